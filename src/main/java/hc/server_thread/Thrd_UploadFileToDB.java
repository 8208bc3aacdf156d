/*
 * Uploads one local file into the hc_u9 database table on its own thread. It reads the whole file
 * into memory, fetches a server time, deletes any earlier row with the same device, project, GJ
 * name and test type, then inserts a new row with the file bytes bound as a blob. The caller polls
 * m_iUploadResult and m_strErrInfo, which only the insert's callbacks and the exception handler
 * set; the delete's outcome is only logged. finish() clears the static Manager_Db.m_bRun flag.
 */
package hc.server_thread;

import android.util.Log;

import hc.server_net.Bean_SQLConfiguration;
import hc.server_net.Manager_Db;
import hc.server_net.Manager_NetTime;
import hc.server_net.OnNetWorkListener;
import hc.service.UploadFileToDBInfo;

import java.io.FileInputStream;

/**
 * 
 * 上传文件到数据库
 */
public class Thrd_UploadFileToDB extends Thread {

	public int m_iUploadResult;
	public String m_strErrInfo;
	public static final int RUNING = -1 ;//业务执行中
	public static final int SUCCESS = 1 ;//成功
	public static final int FAILURE = 0; //失败
	UploadFileToDBInfo m_UploadInfo;
	
	public void finish(){
		Manager_Db.m_bRun = false;
	}

	/*********************************************************************
	* 上传文件到数据库
	*
	* 参数1：UploadFileToDBInfo
	*********************************************************************/
	public Thrd_UploadFileToDB(UploadFileToDBInfo UploadInfo) {
		m_UploadInfo = UploadInfo;
		// Starts as RUNING, so a poller sees the upload as in progress even before run() begins.
		m_iUploadResult = RUNING;
	}

	// 转义SQL字符串中的单引号
	private static String sqlText(Object value) {
		// Doubles each single quote so that a value like O'Neil becomes O''Neil inside a quoted
		// SQL literal; a null value becomes the text "null".
		return String.valueOf(value).replace("'", "''");
	}
	
	@Override
	public void run() {
		try {
			if(m_UploadInfo == null){
				m_iUploadResult = FAILURE;
				m_strErrInfo = "上传信息null";
				return;
			}
			m_iUploadResult = RUNING;
			m_strErrInfo = "";
			
	        FileInputStream fis = new FileInputStream(m_UploadInfo.mStrFilePath);
	        // The buffer is sized from available() and filled by one read() call.
	        byte[] b = new byte[fis.available()];
            fis.read(b);
            fis.close();
            
            
            //sql连接
            Bean_SQLConfiguration c= new Bean_SQLConfiguration();
            // The same configuration object carries the server-time request first and then both
            // SQL statements.
            String strNetTime = Manager_NetTime.getNetTime(c);
            // Deleting first means the insert replaces, rather than adds to, an earlier upload
            // with the same keys; nTestType is numeric, so it is appended without quotes.
            c.strSQL = "delete from hc_u9 where strDevNo = '" + sqlText(m_UploadInfo.strDevNO) + 
            		   "' and strProName = '" + sqlText(m_UploadInfo.mFileProjectName) + 
            		   "' and strGjName = '" + sqlText(m_UploadInfo.mFileGJName) + 
            		   "' and nTestType = " + m_UploadInfo.nTestType;
			Manager_Db.execSQL(c, new OnNetWorkListener(){

				public void onSuccess() {
					Log.i("main", "delete onSuccess");
				}

				public void onLoading(long count, long current) {
				}

				public void onFailure(String strException) {
					Log.i("main", "delete onFailure");
				}
				
			});
			Log.i("main", "上传文件到数据库");	
			// The task number is fixed at '001'; the upload time is the server time, the test time
			// is the file's last-modified value, and the trailing ? placeholder receives arrBlob.
			c.strSQL = "insert into hc_u9(strTaskNO,strDevNo,strProName,strGjName,nDataType,nTestType,strUploadTime,strTestTime,bData)" +
					   "values('001','" + sqlText(m_UploadInfo.strDevNO) + "','" + sqlText(m_UploadInfo.mFileProjectName) + "','" 
					   + sqlText(m_UploadInfo.mFileGJName) + "'," + m_UploadInfo.nDataType+ "," + m_UploadInfo.nTestType+ ",'" + sqlText(strNetTime) + "','" + sqlText(m_UploadInfo.mLastModifiedDate) + "',?);";
			c.arrBlob = b;
			Manager_Db.execSQL(c, new OnNetWorkListener(){

				public void onSuccess() {
					Log.i("main", "onSuccess");
					m_iUploadResult = SUCCESS;
				}

				public void onLoading(long count, long current) {
					Log.i("main", "onLoading");
				}

				public void onFailure(String strException) {
					m_iUploadResult = FAILURE;
					m_strErrInfo = strException;
					Log.i("main", "onFailure = " + strException);
				}
				
			});
			Log.i("main", "上传结束");
		} catch (Exception e) {
			e.printStackTrace();
			m_iUploadResult = FAILURE;
			m_strErrInfo = e.getMessage();
		}
	}
}
