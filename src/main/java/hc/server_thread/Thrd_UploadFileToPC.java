/*
 * Uploads one file on its own thread through Manager_File.uploadFile, mapping FilePathInfo into a
 * Bean_FileConfiguration the same way the download thread does. The caller polls m_iResult, which
 * moves to RUNING, then to SUCCESS or FAILURE from the callbacks, or to FAILURE if an exception
 * escapes; m_strErrInfo holds the error text. No progress is tracked, since onLoading is empty.
 * finish() clears the static Manager_File.m_bRun flag.
 */
package hc.server_thread;

import android.util.Log;

import hc.server_net.Bean_FileConfiguration;
import hc.server_net.Manager_File;
import hc.server_net.OnNetWorkListener;
import hc.service.FilePathInfo;

/**
 * 
 * 文件上传
 */
public class Thrd_UploadFileToPC extends Thread {

	public int m_iResult;
	public String m_strErrInfo;
	public static final int RUNING = -1 ;//业务执行中
	public static final int SUCCESS = 1 ;//成功
	public static final int FAILURE = 0; //失败
	FilePathInfo m_DownloadInfo;
	
	public void finish(){
		Manager_File.m_bRun = false;
	}

	/*********************************************************************
	* 文件上传
	*
	* 参数1：FilePathInfo
	*********************************************************************/
	public Thrd_UploadFileToPC(FilePathInfo DownloadInfo) {
		m_DownloadInfo = DownloadInfo;
		// 0 equals FAILURE until run() sees non-null input.
		m_iResult = 0;
	}
	
	@Override
	public void run() {
		try {
			// With null input the thread ends as FAILURE before any network call.
			if(m_DownloadInfo == null){
				m_iResult = 0;
				m_strErrInfo = "下载信息null";
				return;
			}
			m_strErrInfo = "";
			m_iResult = RUNING;
			Log.i("main", "下载文件");
			Bean_FileConfiguration c= new Bean_FileConfiguration();
			c.strServerPath = m_DownloadInfo.strServerPath;
			c.strClientFilePath = m_DownloadInfo.strClientFilePath;
			c.strDevID = m_DownloadInfo.strDevID;
			// Every request reports the fixed version string "1.00".
			c.strDevVer = "1.00";
			Log.i("main", "strServerPath **********************************= " + c.strServerPath);
			Manager_File.uploadFile(c, new OnNetWorkListener() {
						
						public void onSuccess() {
							Log.i("main", "onSuccess");
							m_iResult = SUCCESS;
						}
						
						public void onLoading(long count,long current) {
							
						}
		
						public void onFailure(String strException) {
							m_iResult = FAILURE;
							m_strErrInfo = strException;
							Log.i("main", "onFailure = " + strException);	
						}
		
					});
			Log.i("main", "下载结束");	
		} catch (Exception e) {
			e.printStackTrace();
			m_iResult = FAILURE;
			m_strErrInfo = e.getMessage();
		}
	}
}
