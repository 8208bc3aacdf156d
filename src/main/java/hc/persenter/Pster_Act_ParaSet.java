package hc.persenter;

import hc.activity.Act_ParaSet;
import hc.base.Base_Presenter;

/**
 * Presenter for the parameter settings activity; it adds no members.
 */
public class Pster_Act_ParaSet extends Base_Presenter<Act_ParaSet> {
 
}
