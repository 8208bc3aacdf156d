package hc.persenter;

import hc.base.Base_Presenter;
import hc.fragment.Frag_Act_ParSet__SystemSet;

/**
 * Presenter for the system settings fragment; it adds no members.
 */
public class Pster_Frag_SystemSet extends Base_Presenter<Frag_Act_ParSet__SystemSet> {
  
}
