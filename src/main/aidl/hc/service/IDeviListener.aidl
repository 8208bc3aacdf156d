package hc.service;

import hc.service.CollectInfo;
import hc.service.CommandInfo;

/** Receives each collected frame (or the stop report) from the collection service. */
interface IDeviListener {
    void onCollectInfo(in CollectInfo collectInfo, in CommandInfo commandInfo);
}
