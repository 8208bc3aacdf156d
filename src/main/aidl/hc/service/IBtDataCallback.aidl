package hc.service;

import hc.service.Bean_HtModel;

/** Data read from the rebound hammer by the Bluetooth service. */
interface IBtDataCallback {
    void btDataResp(String data);
    void btReadDataCount(String readLen, int readDataCount);
    void btReadCRCError(int readCrcErrorCount);
    void btHtFileResp(in Bean_HtModel model, boolean isSuccess);
    void btHtFileFinish(boolean isSuccess);
}
