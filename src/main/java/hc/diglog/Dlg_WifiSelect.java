/*
 * Shows a full-screen dialog that turns Wi-Fi on, scans, and lists nearby networks with a signal
 * icon, a mark on the network the device is already on, and a highlight on the tapped row.
 * Construction starts the first scan. onCreate binds the views and posts message 1 after 500 ms,
 * whose handler copies the scan results into m_WifiInfoData, wraps them in a new WifiAdapter and
 * hides the progress bar. Tapping a row sets nWifiPosition and m_SelWifiInfo, which the connect
 * button hands to Dlg_WifiPassword together with mWifiConHandler before this dialog closes.
 * Message 0 then pushes the chosen name and password to the application state and, when a proxy is
 * bound, to RemoteManager.mProxy.
 */
package hc.diglog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.bean.Bean_WifiInfo;
import hc.constant.Const_Info;
import hc.service.RemoteManager;
import hc.util.Utl_NetWorkInfo;
import hc.server_util.Utl_WiFi;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists scanned Wi-Fi networks. The password dialog opened from here reports back through
 * mWifiConHandler with message 0. Message 1 loads the scan results into the list.
 */
public class Dlg_WifiSelect extends Dialog implements View.OnClickListener,AdapterView.OnItemClickListener {

    /**
     * Recreated on every startScan call, so InitAdapter's lookUpScan reads from whichever helper
     * ran the latest scan.
     */
    private Utl_WiFi g_wiFiUtils;
    /**
     * Same list object the adapter holds, so clearing through the adapter also empties this list;
     * onItemClick indexes into it by row position.
     */
    List<Bean_WifiInfo> m_WifiInfoData;
    WifiAdapter mWifiAdapter;

    private ListView m_lvWifiList;
    private ProgressBar m_Bar;
    private Button m_btnCon;

    private Button m_btnScan;

    private Context mContext = null;
    /**
     * Network the connect button passes on; null until a load finds something, set to the first
     * result after each non-empty load, and replaced on each row tap.
     */
    private Bean_WifiInfo m_SelWifiInfo;
    private Button m_btnBack;
    private Base_Application mApp;
    /**
     * Row index that getView draws with the pressed background.
     */
    int nWifiPosition = 0;

    public Dlg_WifiSelect(Context context) {
        super(context);

        this.mContext = context;
        // Runs before onCreate, so the scan is already under way when the first delayed load
        // fires.
        startScan();//启动Wifi搜索
        this.mApp = (Base_Application)mContext.getApplicationContext();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Must come before setContentView, because Android rejects a window feature request once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setCanceledOnTouchOutside(false);
        setContentView(R.layout.dlg_wificon);

        super.onCreate(savedInstanceState);
        InitView();
        // Posted only after InitView, because the load in InitAdapter sets the adapter on
        // m_lvWifiList.
        mWifiConHandler.sendEmptyMessageDelayed(1, 500);//WiFi搜索界面初始化
        WindowManager.LayoutParams lp = this.getWindow().getAttributes();
            lp.dimAmount = 0f; // 设置对话框后面背景黑暗度的值
        this.getWindow().setAttributes(lp);

    }

    private void startScan() {
        g_wiFiUtils = new Utl_WiFi(mContext);
        g_wiFiUtils.setContext(mContext);
        g_wiFiUtils.openWifi();
        g_wiFiUtils.startScan();
    }

        private void InitAdapter() {
        // Wrapped in a new ArrayList, so clearing the adapter's list empties this copy and not the
        // collection lookUpScan returned.
        m_WifiInfoData = new ArrayList<Bean_WifiInfo>(g_wiFiUtils.lookUpScan());
        // With no results yet, the scan restarts and message 1 is posted again. This repeats every
        // 500 ms until at least one network appears or the dialog closes; a scan press does not
        // start a second loop.
        if(m_WifiInfoData.size() == 0){
            startScan();
            mWifiConHandler.removeMessages(1);
            mWifiConHandler.sendEmptyMessageDelayed(1,500);
        }
        if(m_WifiInfoData.size() > 0){
            // The first result becomes the default selection, so the connect button works without
            // a tap.
            m_SelWifiInfo = m_WifiInfoData.get(0);
        }
        mWifiAdapter = new WifiAdapter(mContext, m_WifiInfoData);
        m_lvWifiList.setAdapter(mWifiAdapter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // 关闭后不再重新搜索
        mWifiConHandler.removeMessages(1);
    }

    private void InitView() {

        m_lvWifiList = findViewById(R.id.wifi_list);
        m_btnCon = findViewById(R.id.rb_con);
        m_btnBack = findViewById(R.id.rb_back);
        m_btnScan = findViewById(R.id.rb_Scan);
        m_Bar = findViewById(R.id.progressBar1);
        m_btnCon.setOnClickListener(this);
        m_btnScan.setOnClickListener(this);
        m_btnBack.setOnClickListener(this);
        m_lvWifiList.setOnItemClickListener(this);

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        //Back键关闭对话框
        if ((keyCode == KeyEvent.KEYCODE_BACK)
                && (event.getRepeatCount() == 0)) {
            // Only the first press of Back cancels, so repeats from a held key do nothing; the
            // method still reports the key as not consumed.
            cancel();
        }

        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rb_Scan: {
                // Empties the visible list and shows the bar right away; the reload is posted 1000
                // ms after the new scan starts.
                m_Bar.setVisibility(View.VISIBLE);
                if(mWifiAdapter != null){
                    mWifiAdapter.clearList();
                    mWifiAdapter.notifyDataSetChanged();
                }
                startScan();
                mWifiConHandler.sendEmptyMessageDelayed(1,1000);
                break;
            }
            case R.id.rb_back:
                dismiss();
                break;

            case R.id.rb_con:
                if (m_SelWifiInfo != null) {
                    // The password dialog gets this dialog's handler, which remains a live object
                    // after the dismiss below and later receives message 0.
                    Dlg_WifiPassword wifiSet = new Dlg_WifiPassword(mContext, m_SelWifiInfo, mWifiConHandler);
                    wifiSet.show();
                    WindowManager wm = (WindowManager) (mContext
                            .getSystemService(Context.WINDOW_SERVICE));
                    // Integer division keeps about half of each side: on a 1280 by 800 display,
                    // 1280/4*2 = 640 wide and 800/8*4 = 400 high.
                    int width = wm.getDefaultDisplay().getWidth() /4*2;
                    int height = wm.getDefaultDisplay().getHeight() /8*4;
                    // 设置窗口大小
                    final Window win = wifiSet.getWindow();
                    win.getDecorView().setPadding(0, 0, 0, 0);
                    // Pans the window instead of resizing it when the soft keyboard opens over the
                    // password field.
                    win.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
                    WindowManager.LayoutParams lp = win.getAttributes();
                    lp.width = width;
                    lp.height = height;
                    win.setAttributes(lp);

                    dismiss();
                }

                break;
        }

    }

    Handler mWifiConHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Name and password come from m_SelWifiInfo, the same object given to the
                    // password dialog; for the current network, getView has already filled its
                    // password.
                    mApp.m_WifiInfo.mStrWifiName = m_SelWifiInfo.mStrWifiName;
                    mApp.m_WifiInfo.mStrWiFiPassWord = m_SelWifiInfo.mStrWiFiPassWord;
                    // The remote step runs only when a proxy is bound; any failure is printed and
                    // the dialog is dismissed all the same.
                    if(RemoteManager.mProxy != null){
                        try {
                            RemoteManager.mProxy.disconnectWifi();
                            RemoteManager.mProxy.setService(Const_Info.IP, Const_Info.Port);
                            RemoteManager.mProxy.SetWifiPara(Base_Application.getInstance().m_WifiInfo.mStrWifiName,
                                    Base_Application.getInstance().m_WifiInfo.mStrWiFiPassWord);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                    dismiss();
                    break;
                case 1:
                    // Builds a new adapter on every load instead of updating the old one.
                    InitAdapter();
                    m_Bar.setVisibility(View.GONE);
                    break;
            }
        }
    };

    class WifiAdapter extends BaseAdapter {
        private Context mContext;
        List<Bean_WifiInfo> mWifiList;
        ViewHolder holder;

        public final static int Folder = 0;
        public final static int File = 0;

        class ViewHolder {
            TextView mTvWifiName ; //wifi名称
            ImageView mIvWifiStart;  //wifi状态图标
            TextView mTvWifiFlag;//wifi连接标记
            LinearLayout mBackGround;
            public ViewHolder(View view) {
                    mTvWifiName = view.findViewById (R.id.tv_wifiName);
                    mTvWifiFlag = view.findViewById (R.id.tv_content_flag);
                    mIvWifiStart = view.findViewById (R.id.wifi_state);
                    mBackGround = view.findViewById (R.id.ll_item_datast);
            }
        }

        /**
         * Keeps a reference to the caller's list without copying it.
         */
        public WifiAdapter(Context context, List<Bean_WifiInfo> wifiList) {
            mContext = context;
            mWifiList = wifiList;
        }

        public void clearList() {
            if (mWifiList != null ) {
                mWifiList.clear();
            }
        }

        public List<Bean_WifiInfo> getData() {
            return mWifiList;
        }


        @Override
        public int getCount() {
            return mWifiList.size();
        }

        @Override
        public Object getItem(int position) {
            return mWifiList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent)
        {
            Bean_WifiInfo wifiInfo = null;
            // Holder reuse: new rows are inflated and tagged, and recycled rows get their holder
            // back from the tag. The holder field is shared across calls and only refers to the
            // row currently being bound.
            if (convertView == null) {
                convertView = View.inflate(mContext, R.layout.item_wificon,null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            }else{
                holder = (ViewHolder) convertView.getTag();
            }
            wifiInfo = mWifiList.get(position);

                holder.mTvWifiName.setText(wifiInfo.mStrWifiName);
                int nResource ;
                // Buckets the level: 0 down to -50 uses single4, below -50 to -70 single3, below
                // -70 to -80 single2, below -80 to -100 single1, and any positive value or value
                // under -100 uses single5. For example, -65 is below -50 and at least -70, so it
                // gets single3.
                if(wifiInfo.m_nWifiLevel <= 0 && wifiInfo.m_nWifiLevel >= -50) {
                    nResource = R.drawable.single4;
                } else if(wifiInfo.m_nWifiLevel < -50 && wifiInfo.m_nWifiLevel >= -70) {
                    nResource = R.drawable.single3;
                } else if(wifiInfo.m_nWifiLevel < -70 && wifiInfo.m_nWifiLevel >= -80) {
                    nResource = R.drawable.single2;
                } else if(wifiInfo.m_nWifiLevel < -80 && wifiInfo.m_nWifiLevel >= -100) {
                    nResource = R.drawable.single1;
                } else {
                    nResource = R.drawable.single5;
                }
                holder.mIvWifiStart.setImageResource(nResource);

                // For the network the device is on, the row gets a mark and its bean takes the
                // password from Utl_NetWorkInfo, so choosing that row carries the password on to
                // the connect path.
                boolean bConnect = wifiInfo.mStrWifiName.equals(Utl_NetWorkInfo.getNetWifiName());
                if(bConnect){
                    holder.mTvWifiFlag.setText(R.string.已设置);
                    wifiInfo.mStrWiFiPassWord = Utl_NetWorkInfo.getNetWifiPass();
                } else {
                    holder.mTvWifiFlag.setText("");
                }

                // The selected row always gets the pressed background. Other rows use a drawable
                // under the black theme; otherwise even rows are #F4F4F4 and odd rows are white.
                if(nWifiPosition == position){
                    holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
                } else {
                    if(mApp.nTheme == R.style.AppTheme_Black){
                        holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.btn_bg_select_back));
                    } else {
                        if (position % 2 == 0) {
                            holder.mBackGround.setBackgroundColor(mApp.nTheme == R.style.AppTheme_Black ? Color.BLACK:Color.parseColor("#F4F4F4"));
                        } else {
                            holder.mBackGround.setBackgroundColor(mApp.nTheme == R.style.AppTheme_Black ? Color.BLACK:Color.WHITE);
                        }
                    }
                }
            return convertView;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Redrawing the whole list moves the pressed background to the tapped row.
        nWifiPosition = position;
        m_SelWifiInfo = m_WifiInfoData.get(nWifiPosition);
        mWifiAdapter.notifyDataSetChanged();
    }

}
