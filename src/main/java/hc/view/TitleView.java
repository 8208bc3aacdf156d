/*
 * Title bar view that shows a title, the current time, a percentage level with an icon, and a
 * Wi-Fi signal icon, and lets the user reconnect Wi-Fi from a popup. Each constructor inflates the
 * layout and queues message 0. The handler then refreshes the time, the level and Wi-Fi from
 * RemoteManager.mProxy and reposts itself every 500 ms until the view is detached. Tapping the
 * Wi-Fi icon opens a popup whose button disconnects, then reconnects with the name and password
 * held by the application object. Taps on the title text go to the listener set through
 * setTitleOnClickListener.
 */
package hc.view;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.diglog.Dlg_Alert;
import hc.service.RemoteManager;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TitleView extends LinearLayout {
    private TextView mTvTitle, mTvTime, mTvDL;
    private ImageView mImgWifi, mImgDL_Pic;
    private View.OnClickListener mListener;
    Context mContext;
    Base_Application mApp;
    Listener m_Listener;
    PopupWindow m_ConWifiWindow;
    Dlg_Alert m_UIAlertDialog;
    /**
     * Set on detach so that the handler ignores any message delivered afterwards. This includes
     * message 1, which onDetachedFromWindow does not remove.
     */
    boolean bDestroy = false;
    /**
     * Icon for the Wi-Fi-off state, used both for status 0 and while ConWifi reconnects.
     */
    int m_nCloseWifi = R.drawable.single5;
    /**
     * Counts refresh ticks at which the level is 1, where a reading of 0 also counts as 1. It is
     * reset only when the stored system level is 15 or more.
     */
    int nDLWarnTime = 0;

    Handler mHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (bDestroy) {
                return;
            }
            // Message 0 is the periodic refresh. Message 1, sent from ConWifi's worker thread,
            // switches the Wi-Fi icon to the off state on the handler's own thread.
            switch (msg.what) {
                case 0:
                    try {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd   HH:mm");
                        Date date = new Date();
                        mTvTime.setText(formatter.format(date));

                        if (RemoteManager.mProxy != null) {
                            int nDL = RemoteManager.mProxy.getBatDianLiang(0);
                            // A reading of 0 is treated as 1, so it takes the low-level counting
                            // path and the dl_10 icon.
                            if (nDL == 0) {
                                nDL = 1;
                            }
                            // Only a level of exactly 1 passes this test. After 10 such ticks,
                            // about 5 seconds at 500 ms each, m_bShowDLWarn is cleared.
                            if (nDL <= 1 && nDL > 0) {
                                nDLWarnTime += 1;
                                if (Base_Application.getInstance().m_bShowDLWarn) {
                                    if (nDLWarnTime >= 10) {
                                        Base_Application.getInstance().m_bShowDLWarn = false;
                                    }
                                }
                            } else {
                                // Re-arming looks at the level stored in the application's system
                                // parameters, not at nDL. The counter and m_bShowDLWarn reset only
                                // when that stored value is 15 or more.
                                if (Base_Application.getInstance().m_SysPara.nDL >= 15) {
                                    nDLWarnTime = 0;
                                    Base_Application.getInstance().m_bShowDLWarn = true;
                                }
                            }

                            // Values of 101 and up hide the icon but leave the previous percentage
                            // text in place.
                            if (nDL < 101) {
                                mTvDL.setText(Math.abs(nDL) + "%");
                                mImgDL_Pic.setVisibility(View.VISIBLE);
                            } else {
                                mImgDL_Pic.setVisibility(View.INVISIBLE);
                            }
                            // Negative readings select the _cd images and are shown by their
                            // magnitude. For example, -75 gives "75%" with dl_80_cd, while 95
                            // gives "95%" with dl_100.
                            if (Math.abs(nDL) >= 90) {
                                if (nDL > 0) {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_100);
                                } else {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_100_cd);
                                }
                            } else if (Math.abs(nDL) >= 70) {
                                if (nDL > 0) {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_80);
                                } else {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_80_cd);
                                }
                            } else if (Math.abs(nDL) >= 50) {
                                if (nDL > 0) {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_60);
                                } else {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_60_cd);
                                }
                            } else if (Math.abs(nDL) >= 20) {
                                if (nDL > 0) {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_40);
                                } else {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_40_cd);
                                }
                            } else if (Math.abs(nDL) >= 10) {
                                if (nDL > 0) {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_20);
                                } else {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_20_cd);
                                }
                            } else {
                                // Here nDL lies between -9 and 9. Negative values pick dl_10_cd,
                                // and 0 cannot occur after the mapping above.
                                if (nDL >= 0) {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_10);
                                } else {
                                    mImgDL_Pic.setImageResource(R.drawable.dl_10_cd);
                                }
                            }

                            int nWifiStatus = RemoteManager.mProxy.getWifiStatus();

                            // Statuses 0 to 4 map to the off icon and four signal icons. Any other
                            // value leaves the icon as it was.
                            switch (nWifiStatus) {
                                case 0:
                                    mImgWifi.setImageResource(m_nCloseWifi);
                                    break;
                                case 1:
                                    mImgWifi.setImageResource(R.drawable.wifi0);
                                    break;
                                case 2:
                                    mImgWifi.setImageResource(R.drawable.wifi1);
                                    break;
                                case 3:
                                    mImgWifi.setImageResource(R.drawable.wifi2);
                                    break;
                                case 4:
                                    mImgWifi.setImageResource(R.drawable.wifi3);
                                    break;
                            }

                        } else {
                            // While there is no proxy, binding is attempted again on every tick.
                            RemoteManager.bind(mContext);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // Reposting in finally keeps the 500 ms loop going even when a proxy call
                        // throws. Only onDetachedFromWindow ends it.
                        mHandler.sendEmptyMessageDelayed(0, 500);
                    }
                    break;
                case 1:
                    mImgWifi.setImageResource(m_nCloseWifi);
                    break;
            }
        }
    };

    public void setTitleOnClickListener(View.OnClickListener listener) {
        mListener = listener;
    }

    public void setTitle(String strTitle) {
        mTvTitle.setText(strTitle);
    }

    public TitleView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        mApp = (Base_Application) mContext.getApplicationContext();
        InitView(mContext);
    }

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        mApp = (Base_Application) mContext.getApplicationContext();
        InitView(mContext);
    }

    public TitleView(Context context) {
        super(context);
        mContext = context;
        mApp = (Base_Application) mContext.getApplicationContext();
        InitView(mContext);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Removing the pending message 0 stops the refresh loop, so the handler stops touching
        // this detached view.
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
        bDestroy = true;
    }

    private void InitView(Context context) {
        m_Listener = new Listener();
        LayoutInflater layoutInflater = LayoutInflater.from(context);
        layoutInflater.inflate(R.layout.title_bar, this, true);
        mTvTime = findViewById(R.id.title_time);
        mTvTitle = findViewById(R.id.title_name);
        mImgWifi = findViewById(R.id.title_wifi_state);
        mTvDL = findViewById(R.id.title_dl);
        mImgDL_Pic = findViewById(R.id.title_dl_pic);

        // Queues the first refresh tick, which then reposts itself.
        mHandler.sendEmptyMessage(0);

        mImgWifi.setOnClickListener(m_Listener);
        // Forwards the tap with the title text view as the argument. Nothing happens until
        // setTitleOnClickListener has supplied a listener.
        mTvTitle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null) {
                    mListener.onClick(mTvTitle);
                }
            }

        });

    }

    public void showWifiPic() {
        if (mImgWifi != null) {
            mImgWifi.setVisibility(View.VISIBLE);
        }
    }

    private void showConWifiWindow() {
        View contentView = LayoutInflater.from(mContext).inflate(R.layout.item_conwifi, null);
        // The last argument makes the popup focusable, so it takes input while it hangs below the
        // Wi-Fi icon.
        m_ConWifiWindow = new PopupWindow(contentView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        Button m_bt_wifi_con = contentView.findViewById(R.id.bt_wifi_con);
        m_bt_wifi_con.setOnClickListener(m_Listener);
        // 控制popupwindow点击屏幕其他地方消失
        m_ConWifiWindow.setBackgroundDrawable(new BitmapDrawable());// 设置空的背景
        m_ConWifiWindow.showAsDropDown(mImgWifi);
    }

    /**
     * Reached only from the popup's button, so m_ConWifiWindow was already created by
     * showConWifiWindow. A new thread disconnects, shows the off icon through message 1, waits one
     * second, then passes the stored name and password to the proxy. If the proxy is null, the
     * thread does nothing.
     */
    private void ConWifi() {
        m_ConWifiWindow.dismiss();
        new Thread() {
            public void run() {
                if (RemoteManager.mProxy != null) {
                    try {
                        RemoteManager.mProxy.disconnectWifi();
                        mHandler.sendEmptyMessage(1);
                        Thread.sleep(1000);
                        RemoteManager.mProxy.SetWifiPara(Base_Application.getInstance().m_WifiInfo.mStrWifiName, Base_Application.getInstance().m_WifiInfo.mStrWiFiPassWord);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }.start();
    }

    /**
     * Creates a new alert only when none is showing, so repeated calls while one is open do not
     * stack dialogs. The OK button just dismisses it.
     */
    public void UiDialog(String strPro) {
        if (m_UIAlertDialog == null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Alert(mContext, getContext().getString(R.string.提示信息), strPro, false);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            m_UIAlertDialog.setBtnOKOnClick(new android.view.View.OnClickListener() {
                public void onClick(View arg0) {
                    m_UIAlertDialog.dismiss();
                }
            });
            return;
        }
    }

    /**
     * Routes clicks by view id: the Wi-Fi icon opens the popup, and the popup's button starts the
     * reconnect.
     */
    class Listener implements OnClickListener {

        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.bt_wifi_con://连接wifi
                    ConWifi();
                    break;
                case R.id.title_wifi_state://显示连接窗口
                    showConWifiWindow();
                    break;
                default:
                    break;
            }
        }

    }

}
