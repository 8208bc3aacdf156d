/*
 * Presents the app-update screen: it fetches a per-slot descriptor (UpdateInfo.txt) and APKs
 * through RemoteManager.mProxy, compares versions and hands downloaded packages to the system
 * installer. Worker threads (UpdateAppThread, or the one started in OnBtnUpdateClick) drive the
 * downloads and poll their status every 500 ms. They post messages to handler, which is the only
 * path that touches the view. A slot index i links strNetworkFolders, mAppInfos, bDevTypeToUpload
 * and Const_ArrInfo.strApppackage, so all four must stay aligned. onCreateView must run first to
 * pick the folders, register the receiver and build mAppInfos, and onDestroy sets isDestroy and
 * stops the thread.
 */
package hc.persenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.util.Log;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.base.Base_Presenter;
import hc.bean.Bean_UpdateAppInfo;
import hc.constant.Const_ArrInfo;
import hc.fragment.Frag_Act_ParSet__UpdateApp;
import hc.service.FilePathInfo;
import hc.service.RemoteManager;
import hc.util.Utl_File;
import hc.util.Utl_NetWorkInfo;
import hc.util.Utl_Path;
import hc.server_util.Utl_WiFi;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Pster_Frag_UpdateApp  extends Base_Presenter<Frag_Act_ParSet__UpdateApp>{

	/**
	 * Set only by NetReceiver, when the connected SSID contains the stored Wi-Fi name.
	 */
	private boolean isGPRSConnect = false;
	private boolean isWifiConnect = false;

	/**
	 * Checked by handler and by both polling loops; once it is true, queued messages are dropped
	 * and polling stops.
	 */
	public boolean isDestroy = false;
	/**
	 * Holds one entry per network folder and is rebuilt by InitAppInfo; ReadTxtFileInfo2DispInfo
	 * fills each entry with the remote version, APK name, size and notes.
	 */
	List<Bean_UpdateAppInfo> mAppInfos=new ArrayList<Bean_UpdateAppInfo>();

	/**
	 * Slot i is downloaded only when this is true. onCreateView overwrites the flags per device
	 * type, and unknown types keep all seven true. Loops index this array by folder, so it must be
	 * at least as long as strNetworkFolders.
	 */
	public boolean[] bDevTypeToUpload ={true,true,true,true,true,true,true};//序号与设备下载包对应

	/**
	 * Only one UpdateAppThread runs at a time; upload starts a new one only when this is null or
	 * the old one has finished.
	 */
	UpdateAppThread mUpdateThread=null;
	/**
	 * Set after UpdateApk ends with a successful last download; after that, upload only relaunches
	 * the installers through markApp.
	 */
	boolean bIsUploadeSuccess=false;

	// 已没有了GPRS连接。
	public static final int NO_GPRS = 0;
	public static final int NO_WIFI = 111;//没有了WIFI连接。

	/**
	 * These message codes are sent by the worker threads so that every view update runs in
	 * handleMessage.
	 */
	public static final int HANDEL_ERROR = 2;//网络不稳定
	public static final int HANDEL_INITPROESS = 3;
	public static final int HANDLE_APK = 4;
	public static final int HANDLE_PARSE_FILE = 0;
	public static final int HANDLE_LOADING = 1;
	public static final int HANDEL_BEGIN_INFO = 5;//开始下载info信息
	public static final int HANDEL_SUCCESS = 6;//下载完成
	public static final int HANDEL_Finish  = 7;//全部更新完成
	public static final int HANDEL_BEGIN_APK  = 8;//开始更新APK


	/**
	 * Holds the folder name for each slot, chosen by SDK level in onCreateView; each name replaces
	 * the ? in Utl_Path.FILE_PATH and in the server path.
	 */
	public String[] strNetworkFolders;


	Utl_WiFi g_wiFiUtils;

	/**
	 * 网络接收器
	 */
	NetReceiver netReceiver;
	private IntentFilter netFilter;
	/**
	 * Marks Wi-Fi as the active link when the connected SSID matches the stored name. It also
	 * shows a connecting state on action.conWifi and clears bIsInstall when a package is added.
	 */
	public class NetReceiver extends BroadcastReceiver {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();//wifi连接状态变化
			if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(action)) {
				Parcelable parcelableExtra = intent
						.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
				if (null != parcelableExtra) {
					NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
					NetworkInfo.State state = networkInfo.getState();
					boolean isConnected = state == NetworkInfo.State.CONNECTED;
					// Without a stored Wi-Fi name there is nothing to match, so network state
					// changes are ignored.
					if (Base_Application.getInstance().m_WifiInfo.mStrWifiName==null){
						return;
					}
					if (isConnected) {
						g_wiFiUtils = new Utl_WiFi(getView().getActivity().getApplicationContext());
						g_wiFiUtils.getWifiInfo(getView().getActivity().getApplicationContext());

						// This is a substring match, so an SSID that the platform reports wrapped
						// in quotes still matches the stored name.
						if (g_wiFiUtils.getSSID().contains(Base_Application.getInstance().m_WifiInfo.mStrWifiName)){
							// A Wi-Fi name equal to strDevNO does not count as the update
							// connection.
							if (!Base_Application.getInstance().m_WifiInfo.mStrWifiName.equals(Base_Application.getInstance().m_SysPara.strDevNO)){
								isWifiConnect = true;
								isGPRSConnect = false;
							}
						}
					}
				}
			}
			// Each action test below is independent of the branch above, so one intent is checked
			// against every case.
			if ("action.conWifi"
					.equals(intent.getAction())) {
				getView().setConState(context.getString(R.string.网络正在连接));
			}

			if (intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
				intent.getData().getSchemeSpecificPart();
				bIsInstall=false;
			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_REMOVED")){
				intent.getData().getSchemeSpecificPart();
			}
			if (intent.getAction().equals("android.intent.action.PACKAGE_REPLACED")){
				intent.getData().getSchemeSpecificPart();
			}
		}
	}

	boolean bIsInstall=false;
	// 处理handler
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			if(isDestroy)return;
			switch (msg.what) {
				case HANDLE_PARSE_FILE: //解析 更新文件信息。
					// Parses the freshly downloaded descriptor for slot arg1 and refreshes its
					// item with the update-info flag set.
					ReadTxtFileInfo2DispInfo(msg.arg1, true);
					break;
				case HANDEL_INITPROESS:{
					//执行前初始化进度条
					int nIdx = msg.arg1;
					getView().initProgressBar(nIdx);
				}
					break;
				case HANDLE_LOADING:{ //更新进度显示。
					int nProgres=msg.arg1;
					// Progress values lower than the current bar are ignored, so the bar never
					// moves backwards; values above 100 are capped, so 130 shows as 100.
					if (nProgres < getView().getProgress()){
						return;
					}
					if(nProgres > 100){
						nProgres = 100;
					}
					getView().setProgress(nProgres,1,2);
				}
					break;
				case HANDEL_ERROR:
					/**
					 * 解开按钮锁定状态，显示网络不稳定
					 */
					getView().setBtnWifiConClickable(true);
					getView().setBtnCheckUpadteEnable(true,null);
					getView().setConState(Base_Application.getInstance().getString(R.string.网络不稳定));
					break;
				case HANDLE_APK: {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					// Builds the same local path that UpdateApkSing writes to: FILE_PATH with ?
					// replaced by the slot folder, plus the APK name. The package-archive MIME
					// type routes the file to the system installer.
					String path = Utl_Path.FILE_PATH.replace("?",strNetworkFolders[msg.arg1])+"/"+mAppInfos.get(msg.arg1).mstrUpdateApkName;
					intent.setDataAndType(Uri.fromFile(new File(path)),
							"application/vnd.android.package-archive");
					getView().getActivity().startActivity(intent);
				}
				break;
				case HANDEL_BEGIN_INFO:
					getView().IntentWifiSoftUpdate();//下一步进入wifi更新引导界面
					getView().setBtnCheckUpadteEnable(false,null);

					break;
				case HANDEL_BEGIN_APK:
					getView().setBtnCheckUpadteEnable(false,null);
					break;
				case HANDEL_SUCCESS:
					/**
					 * 下载完成，显示状态
					 */
					getView().setConState(Base_Application.getInstance().getString(R.string.下载完成));
					break;
				case HANDEL_Finish:
					// msg.obj carries the button text to restore.
					getView().setBtnCheckUpadteEnable(true,(String)msg.obj);
					break;
			}
		}
	};

	/**
	 * 下载指定序号的更新APK
	 * 返回下载结果 1 成功，0 失败
	 */
	int UpdateApkSing(int nApkNidx,boolean bIsRuning){
		// Starts the remote download, then polls every 500 ms: status 1 ends in success, 0 ends in
		// failure, and any other value keeps polling. nCnt counts polls since the last progress
		// change, so a stalled download gives up after 300 polls (about 150 s), while one that
		// keeps moving can run longer. Returns the last status with -1 mapped to 0, and returns 0
		// on an exception or when mProxy is null.
		int nResult = 0;
		int nCnt = 0;
		int nPrgress = 0;
		FilePathInfo info = new FilePathInfo();
		info.strDevID = Base_Application.getInstance().m_SysPara.strDevRegistSN;
		// Sends the installed version of the slot's package; getVersionName yields 0.00 if the
		// package is missing.
		info.strDevVer = getVersionName(Const_ArrInfo.strApppackage[nApkNidx]);
		//要下载文件的路径
		info.strServerPath = "UpdateFile\\PhoneUpdate\\HCU96\\?\\".replace("?",strNetworkFolders[nApkNidx])+mAppInfos.get(nApkNidx).mstrUpdateApkName;
		info.strClientFilePath = Utl_Path.FILE_PATH.replace("?",strNetworkFolders[nApkNidx])+"/"+mAppInfos.get(nApkNidx).mstrUpdateApkName;

		Message Handle_ms;
		try {
			if ((RemoteManager.mProxy != null)&&(!isDestroy)&&bIsRuning) {
				RemoteManager.mProxy.DownloadFile(info);
				while(!isDestroy&&bIsRuning&&nCnt < 300){
					Thread.sleep(500);
					nCnt ++;
					nResult = RemoteManager.mProxy.getDownloadStatus();
					Handle_ms= Message.obtain();
					Handle_ms.what = HANDLE_LOADING;

					// 进度有变化时重新计时
					if (nPrgress != RemoteManager.mProxy.getDownloadProgress()) {
						nCnt = 0;
					}
					nPrgress = RemoteManager.mProxy.getDownloadProgress();
					Handle_ms.arg1 = nPrgress;
					handler.sendMessage(Handle_ms);
					if ((nResult == 1)||(nResult == 0)){
						break;
					}
				}
				if (nResult== -1){nResult = 0;}
				if(nResult == 1){
					Log.i("main", "onSuccess");
				}else if(nResult == 0){
					// The error text is only logged; callers report the failure through
					// HANDEL_ERROR.
					String strErrInfo = RemoteManager.mProxy.getUploadToDBErrInfo();
					Log.i("main", "onFailure = "+strErrInfo);

				}
			}

		}	catch (Exception e) {
			e.printStackTrace();
			nResult = 0;
		}
		return nResult;
	}

	/**
	 * Launches the installer for every enabled slot that is flagged as newer and whose APK exists
	 * locally. Each slot opens its own installer activity, so several can stack. This is called
	 * from UpdateApk's worker thread and from upload.
	 */
	public void markApp(){
		for (int i = 0; i < strNetworkFolders.length; i++) {

			if (bDevTypeToUpload[i]) {
				if (mAppInfos.get(i).bFindNewVersionFlag) {
					File apkPath = new File(Utl_Path.FILE_PATH.replace("?", strNetworkFolders[i]) + "/" + mAppInfos.get(i).mstrUpdateApkName);

					if (apkPath.exists()) {
						Intent intent = new Intent(Intent.ACTION_VIEW);
						intent.setDataAndType(Uri.fromFile(apkPath), "application/vnd.android.package-archive");
						getView().getActivity().startActivity(intent);
					}
				}
			}
		}
	}

	public void onCreateView(){
		// KITKAT_WATCH is API 20, so API 19 and below use the _4 folder list and later versions
		// use the _6 list.
		strNetworkFolders = Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH?Const_ArrInfo.strNetworkFolders_4:Const_ArrInfo.strNetworkFolders_6;

		isDestroy=false;
		// Registration needs the view's activity, so the view must be attached before this call;
		// onDestroy unregisters the receiver.
		RegisterReceiver();

		// Must follow the folder choice, because InitAppInfo sizes mAppInfos from
		// strNetworkFolders.
		InitAppInfo();
		String strDevType = Base_Application.getInstance().m_SysPara.strDevType;
		// Each branch enables a fixed set of slots for a device-type code; an unrecognised type
		// leaves the flags as they were, which is all true at construction.
		if((strDevType.equals("U96") || strDevType.equals("U93"))){
			bDevTypeToUpload[0]=true;
			bDevTypeToUpload[1]=true;
			bDevTypeToUpload[2]=true;
			bDevTypeToUpload[3]=true;
			bDevTypeToUpload[4]=true;
			bDevTypeToUpload[5]=false;
			bDevTypeToUpload[6]=false;
		}else if((strDevType.equals("U92") || strDevType.equals("U82"))){
			bDevTypeToUpload[0]=true;
			bDevTypeToUpload[1]=true;
			bDevTypeToUpload[2]=true;
			bDevTypeToUpload[3]=true;
			bDevTypeToUpload[4]=true;
			bDevTypeToUpload[5]=true;
			bDevTypeToUpload[6]=false;
		}else if((strDevType.equals("U91") || strDevType.equals("U81"))){
			bDevTypeToUpload[0]=true;
			bDevTypeToUpload[1]=false;
			bDevTypeToUpload[2]=true;
			bDevTypeToUpload[3]=true;
			bDevTypeToUpload[4]=true;
			bDevTypeToUpload[5]=true;
			bDevTypeToUpload[6]=false;
		}else if((strDevType.equals("F900") || strDevType.equals("F800"))){
			bDevTypeToUpload[0]=true;
			bDevTypeToUpload[1]=false;
			bDevTypeToUpload[2]=false;
			bDevTypeToUpload[3]=true;
			bDevTypeToUpload[4]=true;
			bDevTypeToUpload[5]=true;
			bDevTypeToUpload[6]=false;
		}else if((strDevType.equals("CS202"))){
			bDevTypeToUpload[0]=true;
			bDevTypeToUpload[1]=false;
			bDevTypeToUpload[2]=false;
			bDevTypeToUpload[3]=false;
			bDevTypeToUpload[4]=true;
			bDevTypeToUpload[5]=false;
			bDevTypeToUpload[6]=false;
		}else if((strDevType.equals("F600"))){
			bDevTypeToUpload[0]=true;
			bDevTypeToUpload[1]=false;
			bDevTypeToUpload[2]=false;
			bDevTypeToUpload[3]=false;
			bDevTypeToUpload[4]=true;
			bDevTypeToUpload[5]=true;
			bDevTypeToUpload[6]=false;
		}else if((strDevType.equals("U96S"))){
			bDevTypeToUpload[0]=true;
			bDevTypeToUpload[1]=true;
			bDevTypeToUpload[2]=true;
			bDevTypeToUpload[3]=true;
			bDevTypeToUpload[4]=true;
			bDevTypeToUpload[5]=false;
			bDevTypeToUpload[6]=true;
		}else if((strDevType.equals("MRH-600"))){
			bDevTypeToUpload[0]=true;
			bDevTypeToUpload[1]=false;
			bDevTypeToUpload[2]=false;
			bDevTypeToUpload[3]=false;
			bDevTypeToUpload[4]=true;
			bDevTypeToUpload[5]=false;
			bDevTypeToUpload[6]=false;
		}
		// Reads the descriptor already stored locally for each enabled slot, so the list shows
		// before any download; bIsUpdateInfo false marks this as the initial fill.
		for(int i=0;i<mAppInfos.size();i++){
			if(!bDevTypeToUpload[i]){
				continue;
			}
	        ReadTxtFileInfo2DispInfo(i,false);
		}
	}

	public void onDestroy(){
		Log.i("main", "onDestroy");
		// Set before stopping the thread and unregistering, so the handler and the polling loops
		// stop. setFinish only clears the thread's run flag and does not interrupt a sleep.
		isDestroy=true;

		if (mUpdateThread!=null) {
			mUpdateThread.setFinish();
		}
		getView().getActivity().unregisterReceiver(netReceiver);
	}

	/**
	 * 初始化各应用的更新信息
	 */
	public void InitAppInfo(){
		// Adds one empty bean per folder, keeping the indices aligned with strNetworkFolders.
		mAppInfos.clear();
		for(int i = 0; i< strNetworkFolders.length; i++){
			mAppInfos.add(new Bean_UpdateAppInfo());
		}
	}

	public void upload(String btnText){
		if(bIsUploadeSuccess){
			markApp();
		}else {

			// Stores the current Wi-Fi name and password in application state; NetReceiver later
			// matches connections against this name.
			Base_Application.getInstance().m_WifiInfo.mStrWifiName = Utl_NetWorkInfo.getNetWifiName();
			Base_Application.getInstance().m_WifiInfo.mStrWiFiPassWord = Utl_NetWorkInfo.getNetWifiPass();

			try {
				int nType = 0;
				// A button text equal to R.string.WIFI更新 selects descriptor download; any other
				// text selects APK download.
				if (btnText.equals(Base_Application.getInstance().getString(R.string.WIFI更新))) {
					nType = UpdateAppThread.UploadType_Info;
				} else {
					nType = UpdateAppThread.UploadType_Apk;
				}
				// A running thread is not replaced, so repeated taps start nothing new.
				if (mUpdateThread == null || !mUpdateThread.isAlive()) {
					mUpdateThread = new UpdateAppThread(nType);
					mUpdateThread.start();
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	public void RegisterReceiver() {
		netReceiver = new NetReceiver();
		netFilter = new IntentFilter();
		netFilter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
		netFilter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
		netFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		netFilter.addAction("intent.net.wifi.selected");
		netFilter.addAction("action.conWifi");
		netFilter.addAction(Intent.ACTION_PACKAGE_ADDED);
		netFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
		netFilter.addAction(Intent.ACTION_PACKAGE_REPLACED);
		getView().getActivity().registerReceiver(netReceiver, netFilter);
	}

	public boolean checkU(){
		// True when the application reports an external storage directory.
		if (Base_Application.getInstance().GetExternalStorageDirectory()!=null){
			return true;
		}else{
			return false;
		}
	}

	public boolean checkUAppPath(){
		// Returns true only when HC_APP exists under external storage and Utl_File lists at least
		// one entry in it; a null or empty list gives false.
		File file =new File(Base_Application.getInstance().GetExternalStorageDirectory()+File.separator+"HC_APP");
		if (!file.exists()){
			return false;
		}
		String []appNameList=Utl_File.getInstance().getUAppFileName(file);
		if (appNameList==null){
			return false;
		}else if (appNameList.length==0){
			return false;
		}else {
			return true;
		}
	}

	/**
	 * 下载指定序号的APK并启动安装
	 * @param	nApkNidx
	 */
	public void OnBtnUpdateClick(int nApkNidx){
		// The target file is fixed before the thread starts, using the APK name parsed for this
		// slot.
		File file = new File(Utl_Path.FILE_PATH.replace("?", strNetworkFolders[nApkNidx])+"/"+mAppInfos.get(nApkNidx).mstrUpdateApkName);
		getView().initProgressBar(nApkNidx);
		new Thread() {
			public void run() {
				super.run();
				handler.sendEmptyMessage(HANDEL_BEGIN_APK);
				// bIsRuning is passed as true, so this download is not tied to mUpdateThread. It
				// stops only on isDestroy, a final status or the stall timeout.
				if (UpdateApkSing(nApkNidx, true) != 1) {
					handler.sendEmptyMessage(HANDEL_ERROR);//下载失败，不安装
					return;
				}
				// The installer is skipped if the screen was destroyed during the download.
				// HANDEL_Finish is still posted, and handler then drops it.
				if (!isDestroy) {
					Intent intent = new Intent(Intent.ACTION_VIEW);
					intent.setDataAndType(Uri.fromFile(file),
							"application/vnd.android.package-archive");
					getView().getActivity().startActivity(intent);

				}
				Message msg = Message.obtain();
				msg.obj = Base_Application.getInstance().getString(R.string.全部更新);
				msg.what = HANDEL_Finish;
				handler.sendMessage(msg);
			};

		}.start();
	}

	/**
	 * 获取VersionName
	 */
	public String getVersionName(String strAppPackageName){
		// Any lookup failure, such as a package that is not installed, returns 0.00. That value
		// has no fourth dot-separated part, so ReadTxtFileInfo2DispInfo falls into its catch and
		// flags the slot as needing an update.
		PackageManager packageManager = getView().getActivity().getPackageManager();
		try {

			PackageInfo packageInfo = packageManager.getPackageInfo(strAppPackageName, PackageManager.GET_ACTIVITIES);
			return  packageInfo.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "0.00";
		}
	}



	/**
	 * 检测更新
	 */
	public void ReadTxtFileInfo2DispInfo(int nApkNidx,boolean bIsUpdateInfo) {
		// The descriptor's first line is version/apkName/size separated by slashes; the remaining
		// lines are release notes, joined with CRLF.
		String strUpdateInfoPath = Utl_Path.FILE_PATH.replace("?",strNetworkFolders[nApkNidx])+"/UpdateInfo.txt";
		String strLine = "";
		List<String> listStrInfo = new ArrayList<String>();
		listStrInfo.clear();
		// The flag is cleared first so that no stale true survives, and the installed version is
		// refreshed on each call.
		mAppInfos.get(nApkNidx).bFindNewVersionFlag=false;
		mAppInfos.get(nApkNidx).mstrVersion=getVersionName(Const_ArrInfo.strApppackage[nApkNidx]);
		Log.i("main", Const_ArrInfo.strApppackage[nApkNidx] + " = " + mAppInfos.get(nApkNidx).mstrVersion);
		// Read as GBK text; try-with-resources closes the reader on every path.
		try (BufferedReader bReader = new BufferedReader(new InputStreamReader(
					new FileInputStream(strUpdateInfoPath), "gbk"))) {
			StringBuffer stringBuffer = new StringBuffer();
			if ((strLine = bReader.readLine()) != null) {
			}else{
				// An empty file gives a placeholder first line with only two parts, so no header
				// fields are added and listStrInfo.get(3) throws into the catch.
				strLine = "test/test";
			}
			String[] ResultSplit = strLine.split("/");
			// With fewer than three fields, the list holds only the notes, so get(3) throws and
			// the catch marks the slot.
			if (ResultSplit.length >= 3){
				listStrInfo.add(ResultSplit[0]);
				listStrInfo.add(ResultSplit[1]);
				listStrInfo.add(ResultSplit[2]);
			}
			while ((strLine = bReader.readLine()) != null) {
				stringBuffer.append(strLine + "\r\n");
			}
			strLine = stringBuffer.toString();

			listStrInfo.add(strLine);
			mAppInfos.get(nApkNidx).strInfo = listStrInfo.get(3);  //更新信息
			mAppInfos.get(nApkNidx).strFileSize = listStrInfo.get(2);  //更新文件大小
			mAppInfos.get(nApkNidx).mstrUpdateApkName = listStrInfo.get(1);
			mAppInfos.get(nApkNidx).mstrUpdateInfoVersion = listStrInfo.get(0);//更新的版本号
			boolean bFindSoftVer4 = (Integer.valueOf(mAppInfos.get(nApkNidx).mstrUpdateInfoVersion.split("\\.")[3]).intValue() > Integer.valueOf(mAppInfos.get(nApkNidx).mstrVersion.split("\\.")[3]).intValue());//软件版本号第四字节
			mAppInfos.get(nApkNidx).bFindNewVersionFlag=bFindSoftVer4;
			Log.i("main", "*****************  mAppInfos" + mAppInfos.get(nApkNidx).mstrUpdateInfoVersion + " / " + mAppInfos.get(nApkNidx).mstrVersion);

		} catch (Exception e) {
			// Any failure, including a missing local file, fewer than four version parts or a
			// non-numeric part, marks the slot as having a new version.
			mAppInfos.get(nApkNidx).bFindNewVersionFlag = true;
		}finally{
			// The view item is refreshed on every path; bIsUpdateInfo tells it whether the data
			// comes from a fresh download.
			getView().InitItemView(nApkNidx,mAppInfos.get(nApkNidx),mAppInfos.get(nApkNidx).bFindNewVersionFlag,bIsUpdateInfo);
		}

	}

	/**
	 * Runs one of two batch jobs over all enabled slots: downloading descriptors or downloading
	 * flagged APKs. bIsRuning is the thread's own stop flag, cleared by setFinish and by failures.
	 */
	class UpdateAppThread extends Thread{
		public static final int UploadType_Info = 0;
		public static final int UploadType_Apk = 1;
		private int UploadType;
		private boolean bIsRuning=true;
		public UpdateAppThread(int nType){
			UploadType=nType;
		}
		public void setFinish(){
			bIsRuning=false;
		}
		@Override
		public void run() {
			switch(UploadType){
				case UploadType_Info:
					UpdateInfo();
					break;
				case UploadType_Apk:
					UpdateApk();
					break;
			}

		}
		/**
		 * For each enabled slot, posts overall progress, makes sure the local folder exists,
		 * requests UpdateInfo.txt, waits 2 s, then polls. A success posts HANDLE_PARSE_FILE for
		 * that slot, and a status of 0 posts HANDEL_ERROR and ends the whole batch.
		 */
		void UpdateInfo(){
			int nResult = 0;
			int nCnt = 0;
			int nIdx;
			int nNum = strNetworkFolders.length;
			Message Handle_ms;
			try {
				handler.sendEmptyMessage(HANDEL_BEGIN_INFO);

				for(int i = 0;i < strNetworkFolders.length;i++){
					if (isDestroy||(!bIsRuning)) { break; }
                    if(!bDevTypeToUpload[i]){
						continue;
					}
					// Progress is the slot's position among all slots, not among enabled ones. For
					// example, with 7 folders, i = 2 gives 3/7 ≈ 0.428, shown as 42%; skipped
					// slots post nothing.
					float fw = (float) (i+1) / (float) (nNum);
					int nCnt1 = (int) (fw * 100);// 单位 %
					Handle_ms = Message.obtain();
					Handle_ms.what = HANDLE_LOADING;
					Handle_ms.arg1 = nCnt1;
					handler.sendMessage(Handle_ms);

					nIdx = i;
					//检查文件路径是否存在
					File path = new File(Utl_Path.FILE_PATH.replace("?",strNetworkFolders[nIdx]));
					if (!path.exists()) {
						// Creates the slot folder so the downloaded descriptor has somewhere to
						// land.
						path.mkdirs();
					}
					FilePathInfo info = new FilePathInfo();
					info.strServerPath = "UpdateFile\\PhoneUpdate\\HCU96\\?\\".replace("?",strNetworkFolders[nIdx])+"UpdateInfo.txt";
					info.strClientFilePath = Utl_Path.FILE_PATH.replace("?",strNetworkFolders[nIdx])+"/UpdateInfo.txt";
					info.strDevID = Base_Application.getInstance().m_SysPara.strDevRegistSN;
					info.strDevVer = getVersionName(Const_ArrInfo.strApppackage[nIdx]);
					Log.i("main","目录 = "+info.strServerPath);

					if ((RemoteManager.mProxy != null) && (!isDestroy)&&bIsRuning) {
						nCnt = 0;
						RemoteManager.mProxy.DownloadFile(info);
						Thread.sleep(2000);
						// Unlike in UpdateApkSing, this counter is never reset, so each descriptor
						// waits at most 2 s plus 300 polls of 500 ms.
						while(!isDestroy&&bIsRuning&&nCnt < 300){
							Thread.sleep(500);
							nCnt ++;
							nResult = RemoteManager.mProxy.getDownloadStatus();
							Log.i("main","nResult0 = "+nResult);
							if ((nResult == 1)||(nResult == 0)){
								break;
							}
						}

						Log.i("main","nResult1 = "+nResult);
						if (nResult== -1){nResult = 0;}
						Log.i("main","nResult2 = "+nResult);
						if(nResult == 1 && !isDestroy && bIsRuning){
							Message msg=Message.obtain();
							msg.what=HANDLE_PARSE_FILE;
							msg.arg1=nIdx;
							handler.sendMessage(msg);
						}else if(nResult == 0 && !isDestroy && bIsRuning){
							RemoteManager.mProxy.getUploadToDBErrInfo();
							handler.sendEmptyMessage(HANDEL_ERROR);
							Log.i("main","上传失败 结果为 0 ；");
							return;
						}
					}
					Thread.sleep(100);
				}
				// nResult holds the status of the last slot attempted. If it is still 0 here, that
				// slot did not succeed or no request was made, for example because mProxy was
				// null.
				if (nResult == 0){
					Log.i("main","HANDEL_ERROR_3");
					Message msg_0 = Message.obtain();
					msg_0.what = HANDEL_ERROR;
					handler.sendMessage(msg_0);
					bIsRuning = false;
				}
			}  catch (Exception e) {
				e.printStackTrace();
				handler.sendEmptyMessage(HANDEL_ERROR);
			}finally {
				// HANDEL_Finish is posted only when the last status was 1; otherwise the button
				// stays as HANDEL_ERROR left it.
				if (nResult==1){
					Message msg = Message.obtain();
					msg.obj = Base_Application.getInstance().getString(R.string.全部更新);
					msg.what = HANDEL_Finish;
					handler.sendMessage(msg);
				}
			}
		}
		/**
		 * Downloads APKs only for enabled slots that the descriptor parse flagged. Each slot gets
		 * its own progress bar, with a 500 ms pause so the bar is initialised first. The first
		 * failure posts HANDEL_ERROR and stops the batch; otherwise markApp starts the installers.
		 */
		void UpdateApk(){
			int nResult = 0;
			Message msg;
			try {
				handler.sendEmptyMessage(HANDEL_BEGIN_APK);
				for (int i = 0; i < strNetworkFolders.length; i++) {
					if (isDestroy || (!bIsRuning)) {
						break;
					}
					if (bDevTypeToUpload[i]) {      //要更新的类型。
						if (mAppInfos.get(i).bFindNewVersionFlag) {
							if (isDestroy || (!bIsRuning)) {
								continue;
							}
							msg = Message.obtain();
							msg.arg1 = i;
							msg.what = HANDEL_INITPROESS;
							handler.sendMessage(msg);
							Thread.sleep(500);
							// bIsRuning is passed by value, so a later setFinish does not stop
							// this download's polling, though isDestroy still does.
							nResult = UpdateApkSing(i, bIsRuning);
							if (nResult == 0) {
								handler.sendEmptyMessage(HANDEL_ERROR);
								return;
							}

						}
					}
				}
				// nResult stays 0 when no slot was flagged; nothing is downloaded and
				// bIsUploadeSuccess stays false.
				if (nResult == 0) {
					bIsRuning = false;
				} else {
					handler.sendEmptyMessage(HANDEL_SUCCESS);
					bIsUploadeSuccess = true;
				}
				markApp();

			} catch (Exception e) {
				e.printStackTrace();
			}finally {
				// HANDEL_Finish is posted on every exit, including the early return after a
				// failure, which restores the button text.
				msg = Message.obtain();
				msg.obj = Base_Application.getInstance().getString(R.string.全部更新);
				msg.what = HANDEL_Finish;
				handler.sendMessage(msg);
			}
		  }
		 }
  	}
