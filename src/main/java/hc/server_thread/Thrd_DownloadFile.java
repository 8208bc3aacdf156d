/*
 * Runs one file download on its own thread and reports the outcome through public fields that a
 * caller polls. m_iResult moves to RUNING at the start and then to SUCCESS or FAILURE from the
 * listener callbacks, m_iProess holds the percent done, and m_strErrInfo holds the failure text.
 * The FilePathInfo passed to the constructor is copied into a Bean_FileConfiguration and handed to
 * Manager_File.downloadFile. finish() clears the static Manager_File.m_bRun flag, which every user
 * of Manager_File shares.
 */
package hc.server_thread;

import android.util.Log;

import hc.server_net.Bean_FileConfiguration;
import hc.server_net.Manager_File;
import hc.server_net.OnNetWorkListener;
import hc.service.FilePathInfo;

/**
 * 
 * 文件下载
 */
public class Thrd_DownloadFile extends Thread {

	public int m_iResult;
	public int m_iProess;
	public String m_strErrInfo;
	public static final int RUNING = -1 ;//业务执行中
	public static final int SUCCESS = 1 ;//成功
	public static final int FAILURE = 0; //失败
	FilePathInfo m_DownloadInfo;
	
	public void finish(){
		Manager_File.m_bRun = false;
	}

	/*********************************************************************
	* 文件下载
	*
	* 参数1：FilePathInfo
	*********************************************************************/
	public Thrd_DownloadFile(FilePathInfo DownloadInfo) {
		m_DownloadInfo = DownloadInfo;
		// 0 equals FAILURE; run() switches it to RUNING only once it has non-null input.
		m_iResult = 0;
	}
	
	@Override
	public void run() {
		try {
			// With null input the result stays FAILURE and the thread ends before any network
			// call.
			if(m_DownloadInfo == null){
				m_iResult = 0;
				m_strErrInfo = "下载信息null";
				return;
			}
			m_strErrInfo = "";
			m_iProess = 0;
			m_iResult = RUNING;
			Log.i("Thrd_DownloadFile", "下载文件");
			Bean_FileConfiguration c= new Bean_FileConfiguration();
			c.strServerPath = m_DownloadInfo.strServerPath;
			c.strClientFilePath = m_DownloadInfo.strClientFilePath;
			c.strDevID = m_DownloadInfo.strDevID;
			c.strDevVer = "1.00";
			Log.i("Thrd_DownloadFile", "strServerPath **********************************= " + c.strServerPath);
			Manager_File.downloadFile(c, new OnNetWorkListener() {
						
						public void onSuccess() {
							Log.i("Thrd_DownloadFile", "onSuccess");
							m_iResult = SUCCESS;
						}
						
						public void onLoading(long count,long current) {
							// Callbacks with an unknown total or nothing yet received are skipped,
							// which also avoids dividing by zero.
							if(count > 0 && current > 0){
								// The cast to int drops the fraction before the value is stored as
								// a float: current 512 of count 2048 gives 25.0, and 1 of 3 gives
								// 33.0.
								float fProgress = (int) ((float) current / count * 100);
								Log.i("Thrd_DownloadFile", "当前下载 = " + current + "  总数total = " + count + "   当前进度 = " + fProgress);
								// Caps the value at 100 when current runs past count.
								if(fProgress > 100){
									fProgress = 100;
								}
								m_iProess = (int) fProgress;
							}
						}
		
						public void onFailure(String strException) {
							m_iResult = FAILURE;
							m_strErrInfo = strException;
							Log.i("Thrd_DownloadFile", "onFailure = " + strException);	
						}
		
					});
			// Logged once downloadFile returns, whatever the result fields now hold.
			Log.i("Thrd_DownloadFile", "下载结束");	
			Log.i("Thrd_DownloadFile", " ");	
			Log.i("Thrd_DownloadFile", " ");	
		} catch (Exception e) {
			e.printStackTrace();
			m_iResult = FAILURE;
			m_strErrInfo = e.getMessage();
		}
	}
}
