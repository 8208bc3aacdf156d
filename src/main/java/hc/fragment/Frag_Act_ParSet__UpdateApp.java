/*
 * Android fragment screen for updating the bundled apps over the network or from a USB drive, with
 * a Pster_Frag_UpdateApp presenter doing the work. The fragment builds the layout, passes
 * lifecycle events to the presenter, and exposes view methods that the presenter can call. Those
 * methods add one row per app (InitItemView), attach progress display to one row (initProgressBar,
 * then setProgress), and enable or disable the update buttons (setBtnCheckUpadteEnable). onClick
 * sends each button to the Wi-Fi dialog, a per-row update, a network update, a USB-drive update or
 * closing the activity. The network and USB paths run only when the stored trial-time value equals
 * 已付费.
 */
package hc.fragment;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.base.Base_Fragment;
import hc.bean.Bean_UpdateAppInfo;
import hc.constant.Const_ArrInfo;
import hc.diglog.DLG_UpdateForU;
import hc.diglog.Dlg_Alert;
import hc.persenter.Pster_Frag_UpdateApp;
import hc.service.RemoteManager;
import hc.useroperation.Utl_UserOperation;
import hc.util.NetManager;
import hc.util.Utl_NetWorkInfo;
import hc.util.Utl_PreferenceHelper;

public class Frag_Act_ParSet__UpdateApp extends Base_Fragment<Frag_Act_ParSet__UpdateApp, Pster_Frag_UpdateApp> implements View.OnClickListener {

    private Base_Application m_App;
    private Context mContext;
    View mView;
    Dlg_Alert m_UIAlertDialog;

    private Button mBtnWifiCon;
    private Button mBtnCheckUpadte;
    private Button mBtnCheckUpadteForUP;
    private TextView mTotalTextView;
    private TextView mPercent;
    /**
     * Holds the progress bar of the row last chosen by initProgressBar; setProgress and
     * getProgress act only on that row.
     */
    public ProgressBar mProgressBar;
    String m_UPath;
    /**
     * Scratch reference reused by setBtnCheckUpadteEnable and initProgressBar for the row being
     * handled.
     */
    View item;
    /**
     * Replaced by a new dialog only when it is null or no longer showing, so repeated clicks do
     * not stack USB update dialogs.
     */
    DLG_UpdateForU forU;
    private LinearLayout m_Scroll;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected Pster_Frag_UpdateApp createPresenter() {
        return new Pster_Frag_UpdateApp();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mContext and the view fields are assigned before the presenter's onCreateView runs, so
        // any call back into this fragment's view methods from there finds them set.
        mView = inflater.inflate(R.layout.ui_net_softupdate, container, false);
        mContext = getActivity();
        m_App = (Base_Application) mContext.getApplicationContext();
        InitView(mView);

        mPresenter.onCreateView();
        return mView;
    }

    @Override
    public void onDestroy() {
        // The presenter is torn down before the base fragment's own onDestroy runs.
        mPresenter.onDestroy();
        super.onDestroy();
    }

    private void InitView(View v) {

        (mBtnWifiCon = v.findViewById(R.id.btn_wifi_update)).setOnClickListener(this);// Wifi 升级
		(mBtnCheckUpadte = v.findViewById(R.id.btn_check_update)).setOnClickListener(this);
		(mBtnCheckUpadteForUP = v.findViewById(R.id.btn_check_update_toU)).setOnClickListener(this);
        (v.findViewById(R.id.btn_cancel)).setOnClickListener(this);

        mTotalTextView = v.findViewById(R.id.check_update_textAPKTotal);
        m_Scroll = v.findViewById(R.id.scroll_layout);

        // Any positive Wi-Fi status shows the connected text; if the remote call throws, the label
        // keeps its layout text and only a stack trace is printed.
        try {
            int nState = RemoteManager.mProxy.getWifiStatus();
            ((TextView) v.findViewById(R.id.cur_version_no)).setText(nState > 0 ? getString(R.string.网络已连接) : getString(R.string.网络未连接));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void IntentWifiSoftUpdate() {

        // Removes every app row and blocks further clicks on the Wi-Fi button, then shows the
        // downloading text in amber, rgb(246, 184, 0).
        m_Scroll.removeAllViews();
        (mView.findViewById(R.id.btn_wifi_update)).setClickable(false);//防止多次点连接升级按钮
        ((TextView) mView.findViewById(R.id.cur_version_no)).setTextColor(Color.rgb(246, 184, 0));
        ((TextView) (mView.findViewById(R.id.cur_version_no))).setText(R.string.正在下载文件);
    }

    /**
     * One flag drives the whole screen: true enables the check button and every row's update
     * button in black and shows the download-complete text; false disables them in grey #999999
     * and shows the downloading text.
     */
    public void setBtnCheckUpadteEnable(boolean bEnable, String btnText) {
        mBtnCheckUpadte.setEnabled(bEnable);
        mBtnCheckUpadte.setTextColor(bEnable ? Color.BLACK : Color.parseColor("#999999"));
        ((TextView) (mView.findViewById(R.id.cur_version_no))).setText(bEnable ? R.string.下载完成 : R.string.正在下载文件);

        // Every child of m_Scroll is a row built by InitItemView, so each row holds a btn_update.
        for (int i = 0; i < m_Scroll.getChildCount(); i++) {
            item = m_Scroll.getChildAt(i);
            if (item != null) {
                Button mBtnUpdate = item.findViewById(R.id.btn_update);

                mBtnUpdate.setTextColor(bEnable ? Color.BLACK : Color.parseColor("#999999"));
                mBtnUpdate.setEnabled(bEnable);
            }
        }

        // A null btnText leaves the check button's current label unchanged.
        if (btnText != null) {
            mBtnCheckUpadte.setText(btnText);
            Log.i("main", "********************* btnText = " + btnText);
        }

    }

    /**
     * Appends one row to the end of m_Scroll, so row order follows call order. nApkNidx indexes
     * both Const_ArrInfo.nApkPic and Const_ArrInfo.strAPK, and is stored as the update button's
     * tag so onClick can pass it back.
     */
    public void InitItemView(final int nApkNidx, final Bean_UpdateAppInfo appInfo, boolean bIsNewApp, boolean bIsUpdateInfo) {

        View view = View.inflate(mContext, R.layout.item_update_info, null);
        ImageView mIvApkPic = view.findViewById(R.id.btn_zhuang);

        final TextView mTvApkName = view.findViewById(R.id.apk_name);
        final TextView mTvApkVersion = view.findViewById(R.id.cur_version_no);
        final TextView mTvApkSize = view.findViewById(R.id.apk_size);
        final CheckBox mCbIsShowInfo = view.findViewById(R.id.checkBox1);
        final Button mBtnUpdate = view.findViewById(R.id.btn_update);
        mBtnUpdate.setTag(nApkNidx);
        mBtnUpdate.setOnClickListener(this);

        // Without update info the button is INVISIBLE rather than GONE, so it keeps its space. The
        // button always starts disabled and grey until setBtnCheckUpadteEnable(true).
        mBtnUpdate.setVisibility(bIsUpdateInfo ? View.VISIBLE : View.INVISIBLE);
        mBtnUpdate.setEnabled(false);
        mBtnUpdate.setTextColor(Color.parseColor("#999999"));

        final TextView mTvInfo = view.findViewById(R.id.ver_update_info);

        mIvApkPic.setBackgroundResource(Const_ArrInfo.nApkPic[nApkNidx]);
        // The check box shows or collapses the release-notes text. GONE removes the text's space
        // when it is hidden.
        mCbIsShowInfo.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCbIsShowInfo.setText(R.string.版本内容下三角);
                    mTvInfo.setVisibility(View.VISIBLE);
                } else {
                    mCbIsShowInfo.setText(R.string.版本内容上三角);
                    mTvInfo.setVisibility(View.GONE);
                }
            }
        });
        // With update info, a found new version shows the newer version string; otherwise it shows
        // the installed version in grey. Without update info, the info box is disabled and only
        // the current version is shown.
        if (bIsUpdateInfo) {
            mCbIsShowInfo.setEnabled(true);
            mCbIsShowInfo.setTextColor(Color.parseColor("#4A90E2"));
            if (appInfo.bFindNewVersionFlag) {
                mTvApkVersion.setText(getString(R.string.最新版本) + appInfo.mstrUpdateInfoVersion);
            } else {
                mTvApkVersion.setText(getString(R.string.已是最新版本) + appInfo.mstrVersion);
                mTvApkVersion.setTextColor(Color.parseColor("#999999"));
            }

        } else {
            mCbIsShowInfo.setEnabled(false);
            mCbIsShowInfo.setTextColor(Color.parseColor("#808080"));
            mTvApkVersion.setText(getString(R.string.当前版本) + appInfo.mstrVersion);
        }
        mTvInfo.setText(appInfo.strInfo);

        // The size text is left empty when there is no update info, so the row shows no stale
        // size.
        if (bIsUpdateInfo) {
            mTvApkSize.setText(getString(R.string.大小) + appInfo.strFileSize + "M");
        } else {
            mTvApkSize.setText("");
        }

        mTvApkName.setText(Const_ArrInfo.strAPK[nApkNidx]);
        m_Scroll.addView(view);

    }

    /**
     * Converts an app index to a row position by counting the true entries of bDevTypeToUpload up
     * to and including nAppNidx, then subtracting one. For example, flags {true, false, true} with
     * nAppNidx 2 give a count of 2 and row 1. This matches only when rows exist for exactly the
     * flagged apps, in index order.
     */
    public void initProgressBar(int nAppNidx) {

        int nItemPosition = 0;
        for (int i = 0; i <= nAppNidx; i++) {
            if (mPresenter.bDevTypeToUpload[i]) {
                nItemPosition++;
            }
        }

        nItemPosition--;
        item = m_Scroll.getChildAt(nItemPosition);

        mProgressBar = item.findViewById(R.id.check_update_progressBar);
        mProgressBar.setVisibility(View.VISIBLE);
        mPercent = item.findViewById(R.id.check_update_textPercent);
        mPercent.setVisibility(View.VISIBLE);

        // Resets the chosen row to a determinate 0–100 bar at 0 with the text "0 %".
        mProgressBar.setIndeterminate(false);
        mProgressBar.setMax(100);
        mProgressBar.setProgress(0);
        mPercent.setText("0 %");
    }

    /**
     * The null checks let this run before initProgressBar has picked a row.
     */
    public void setProgress(int nProgress, float cur, float all) {

        if (mPercent != null)
            mPercent.setText(nProgress + " %");
        if (mProgressBar != null)
            mProgressBar.setProgress(nProgress);
        if (mTotalTextView != null) {
            // Rounds to two decimals by scaling by 100, rounding and dividing back. For example,
            // cur 3.14159 becomes 314 and then 3.14, and with all 12.5 the label reads "3.14 /
            // 12.5M".
            double curRounded = (double) Math.round(cur * 100);
            curRounded = curRounded / 100;

            double allRounded = (double) Math.round(all * 100);
            allRounded = allRounded / 100;
            mTotalTextView.setText(curRounded + " / " + allRounded + "M");
        }

    }

    /**
     * -1 means no row's progress bar has been set up yet.
     */
    public int getProgress() {
        return mProgressBar == null ? -1 : mProgressBar.getProgress();
    }

    public void setConState(String strState) {
        ((TextView) mView.findViewById(R.id.cur_version_no)).setText(strState);
    }

    public void setBtnWifiConClickable(boolean bFlag) {
        ((Button) mView.findViewById(R.id.btn_wifi_update)).setClickable(bFlag);
    }

    @Override
    public void onClick(View v) {

        // The click sound plays for every click before the switch dispatches it.
        Base_Application.getInstance().playMusic();

        switch (v.getId()) {

            case R.id.btn_wifi_update:

                showWifiConDlg();
                break;

            case R.id.btn_update:

                // The tag is the Integer that InitItemView set, unboxed back to the app index.
                final int nApkNidx = (int) v.getTag();

                mPresenter.OnBtnUpdateClick(nApkNidx);
                // Today's and all-time Wi-Fi update counters both rise by one, then the counts are
                // saved.
                Utl_UserOperation.getInstance().mToday.软件更新Wifi++;
                Utl_UserOperation.getInstance().mAll.软件更新Wifi++;
                Utl_UserOperation.getInstance().SaveUserOperation();

                break;

            case R.id.btn_check_update:

                // Only the stored value 已付费 allows a network update; any other value shows the
                // trial-mode refusal and returns.
                String time = Utl_PreferenceHelper.getTiYanTime(mContext);
                if (time.equals("已付费")) {

                    // A Wi-Fi name of "-1" means no network, so the user is told to connect and
                    // the upload is not started.
                    if (Utl_NetWorkInfo.getNetWifiName().equals("-1")) {
                        UiDialog(getString(R.string.请连接网络));
                        break;
                    }

                    // The presenter receives the check button's current label text.
                    mPresenter.upload(mBtnCheckUpadte.getText().toString());
                } else {
                    UiDialog("体验模式不允许升级");
                    return;
                }

                break;

            case R.id.btn_check_update_toU:

                // The USB path checks in order that the drive can be read and then that the app
                // folder path exists. The usage counters rise only after both checks pass.
                String time1 = Utl_PreferenceHelper.getTiYanTime(mContext);
                if (time1.equals("已付费")) {
                    if (!mPresenter.checkU()) {
                        UiDialog(getString(R.string.U盘读取失败));
                        break;
                    }
                    if (!mPresenter.checkUAppPath()) {
                        UiDialog(getString(R.string.请将更新文件放入U盘中HC_APP文件夹下));
                        break;
                    }//判断U盘中APP 文件 路径

                    Utl_UserOperation.getInstance().mToday.软件更新Upan++;
                    Utl_UserOperation.getInstance().mAll.软件更新Upan++;
                    Utl_UserOperation.getInstance().SaveUserOperation();

                    // The dialog is created and shown only when none is on screen; in both
                    // branches the click handling ends here.
                    if (forU == null || !forU.isShowing()) {
                        forU = new DLG_UpdateForU(mContext);
                        forU.show();
                        return;
                    }
                } else {
                    UiDialog("体验模式不允许升级");
                    return;
                }

                break;

            case R.id.btn_cancel:
                getActivity().finish();
                break;
        }

    }

    /**
     * While an alert is showing, a new message is dropped rather than queued. The OK button only
     * dismisses the alert, and touching outside it does not close it.
     */
    public void UiDialog(String strPro) {
        if (m_UIAlertDialog != null && m_UIAlertDialog.isShowing()) {
            return;
        }
        m_UIAlertDialog = new Dlg_Alert(mContext,
                getString(R.string.提示信息),
                strPro, false);
        m_UIAlertDialog.setCanceledOnTouchOutside(false);
        m_UIAlertDialog.show();
        m_UIAlertDialog.setBtnOKOnClick(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                m_UIAlertDialog.dismiss();
            }
        });
    }

    public void showWifiConDlg() {
        // Passes null as the second argument to the shared NetManager dialog.
        NetManager.getInstance().showWifiConDlg(mContext, null);
    }

}
