package hc.persenter;

import hc.base.Base_Presenter;
import hc.fragment.Frag_Act_ParSet_NetWorkSet;

/**
 * Presenter for the network settings fragment; it adds no members.
 */
public class Pster_Frag_NetWorkSet extends Base_Presenter<Frag_Act_ParSet_NetWorkSet> {
    
}
