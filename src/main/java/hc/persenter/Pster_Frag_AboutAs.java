package hc.persenter;

import hc.base.Base_Presenter;
import hc.fragment.Frag_Act_ParSet_AboutAs;

/**
 * Presenter for the about fragment in parameter settings; it adds no members.
 */
public class Pster_Frag_AboutAs extends Base_Presenter<Frag_Act_ParSet_AboutAs> {

	
}
