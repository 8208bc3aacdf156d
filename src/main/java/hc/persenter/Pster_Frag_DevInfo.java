package hc.persenter;

import hc.base.Base_Presenter;
import hc.fragment.Frag_Act_ParSet_DevInfo;

/**
 * Presenter for the device info fragment in parameter settings; it adds no members.
 */
public class Pster_Frag_DevInfo extends Base_Presenter<Frag_Act_ParSet_DevInfo> {
 
	
}
