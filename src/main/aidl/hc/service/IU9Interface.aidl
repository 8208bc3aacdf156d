package hc.service;

import hc.service.ClasWifiInfo;
import hc.service.CommandInfo;
import hc.service.FilePathInfo;
import hc.service.IDeviListener;
import hc.service.UploadFileToDBInfo;

/** What the measurement apps call on the collection service (AIDLService). */
interface IU9Interface {
    void sampleCtrl(boolean bStart, in CommandInfo cmdval);
    boolean getSampleStatus();
    void setFindHeadState(boolean bFindHead, boolean isWait);
    void setBeepTime(int iTime);
    void setGaoYaXuHao(int nIdx);
    void setPowerOff(int nOff);
    void setBackLight(int iLiangDu);
    void setJiShenMaiChong(int nMaiChong);
    void setJiShenPeiDuiEn(int nPeiDuiEn);
    void setJiShenWarnNidx(int nJSWarn);
    void setCurCpuWenDu(int iTemp);
    void setTime(String strTime);
    int getBackLight();
    int getJiShenMaiChong();
    int getJiShenStatus();
    int getBatDianLiang(int iTestPara);
    String getTime();
    void startWifi();
    void disconnectWifi();
    int getWifiStatus();
    void SetWifiPara(String wifiName, String Password);
    int startSearchWifi();
    List<ClasWifiInfo> getSearchResult();
    void setService(String IP, int Port);
    String getNetWorkWiFiName();
    void setNetWorkWiFiName(String wifiName);
    String getNetWorkWiFiPassWord();
    void setNetWorkWiFiPassWord(String wifiPassWord);
    void unRegistDeviListener(IDeviListener listener);
    void registRemoteListener(IDeviListener listener);
    void UploadFileToDB(in UploadFileToDBInfo uploadInfo);
    int getUploadToDBStatus();
    String getUploadToDBErrInfo();
    void UploadFileToPC(in FilePathInfo uploadInfo);
    int getUploadToPCStatus();
    String getUploadToPCErrInfo();
    void DownloadFile(in FilePathInfo info);
    int getDownloadStatus();
    String getDownloadErrInfo();
    int getDownloadProgress();
    double[] getJWDu();
}
