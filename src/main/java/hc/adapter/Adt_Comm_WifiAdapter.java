/*
 * Adapts a list of ClasWifiInfo to rows showing the network name, a signal icon picked from the
 * level band, and a connected/not-connected label. setwifiList, setnWifiPosition and
 * setstrWifiStatus each store their value and call notifyDataSetChanged, so getView redraws from
 * the new state. getView combines the live SSID and wifi status from NetManager with the stored
 * highlighted position and status text. The highlighted row can show the stored status instead of
 * the live label; other rows alternate grey and white.
 */
package hc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.service.ClasWifiInfo;
import hc.util.NetManager;

import java.util.List;

/**
 * wifi listView适配器
 */
public class Adt_Comm_WifiAdapter extends BaseAdapter {
	private Context mContext;
	List<ClasWifiInfo> mWifiList;
	public final static int File = 0x00;
	ViewHolder holder;
	/**
	 * Index of the highlighted row; starting at 0 means the first row is highlighted before
	 * setnWifiPosition is ever called.
	 */
	private int m_nWifiPosition = 0;        								//选中的Wifi项
	/**
	 * Resolved through Base_Application.getInstance() when the adapter is built, so the
	 * application's onCreate must already have run or this throws NullPointerException.
	 */
	private String m_strWifiStatus = Base_Application.getInstance().getString(R.string.未连接);//Wifi状态
	/**
	 * Network name that m_strWifiStatus belongs to; getView shows the status only on the
	 * highlighted row whose name equals it.
	 */
	private String m_strConnWifiName = "";

	public Adt_Comm_WifiAdapter(Context context, final List<ClasWifiInfo> wifiList) {
		mContext = context;
		mWifiList = wifiList;
	}

	public void setwifiList(List<ClasWifiInfo> wifiList) {
		mWifiList = wifiList;
		notifyDataSetChanged();
	}


	public void setnWifiPosition(int nWifiPosition) {
		m_nWifiPosition = nWifiPosition;
		notifyDataSetChanged();
	}

	public void setstrWifiStatus(String strWifiStatus, String strConnWifiName) {
		m_strWifiStatus = strWifiStatus;
		m_strConnWifiName = strConnWifiName;
		notifyDataSetChanged();
	}

	/**
	 * Clears the list object in place without notifyDataSetChanged, and because the adapter keeps
	 * the caller's reference, the caller's list is emptied too.
	 */
	public void clearList() {
		if (mWifiList != null) {
			mWifiList.clear();
		}
	}
	public List<ClasWifiInfo> getData(){
		return mWifiList;
	}
	@Override
	public int getCount() {
		// A null list passed to the constructor or setwifiList makes this throw
		// NullPointerException.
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
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled rows reuse the ViewHolder stored in the tag, so every view is set again below
		// rather than relying on inflate defaults.
		if (convertView == null) {
			convertView = View.inflate(mContext, R.layout.dlg_item_comm_wificon, null);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ClasWifiInfo wifitemInfo = mWifiList.get(position);
		holder.mTvWifiName.setText(wifitemInfo.mStrWifiName);

		int nResource = R.drawable.single4;//信号

		// Level is read as dBm in bands: e.g. -65 fails the first test (below -50) and lands in
		// -50..-70, giving single3; any positive value or anything below -100 falls to single5.
		if (wifitemInfo.m_nWifiLevel <= 0 && wifitemInfo.m_nWifiLevel >= -50) {
			nResource = R.drawable.single4;
		} else if (wifitemInfo.m_nWifiLevel < -50 && wifitemInfo.m_nWifiLevel >= -70) {
			nResource = R.drawable.single3;
		} else if (wifitemInfo.m_nWifiLevel < -70 && wifitemInfo.m_nWifiLevel >= -80) {
			nResource = R.drawable.single2;
		} else if (wifitemInfo.m_nWifiLevel < -80 && wifitemInfo.m_nWifiLevel >= -100) {
			nResource = R.drawable.single1;
		} else {
			nResource = R.drawable.single5;
		}
		holder.mIvWifiStart.setImageResource(nResource);

		// Queried for every row bound.
		String strWifiSSID = NetManager.getInstance().getSSID(mContext);
		// The current SSID without its quotes must equal the item name, and the wifi status must
		// also be nonzero.
		if(strWifiSSID.replace("\"", "").equals(wifitemInfo.mStrWifiName)&& NetManager.getInstance().getWifiStatus() != 0) {
			holder.mTvWifiFlag.setText(Base_Application.getInstance().getString(R.string.已连接));
		}else{
			holder.mTvWifiFlag.setText(Base_Application.getInstance().getString(R.string.未连接));
		}

		// On the highlighted row the stored status replaces the live label only when names match:
		// with position 2 highlighted and m_strConnWifiName "X", row 2 named "X" shows
		// m_strWifiStatus, while a row 2 named "Y" keeps the live label.
		if (m_nWifiPosition == position) {
			if (m_strConnWifiName.equals(wifitemInfo.mStrWifiName))
				holder.mTvWifiFlag.setText("" + m_strWifiStatus);
			holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
		} else {
			// Even positions get light grey and odd ones white, which also clears the pressed
			// drawable left on a recycled view.
			if (position % 2 == 0)
				holder.mBackGround.setBackgroundColor(Color.parseColor("#F4F4F4"));
			else
				holder.mBackGround.setBackgroundColor(Color.WHITE);
		}
		return convertView;
	}

	/**
	 * Caches the four child views of dlg_item_comm_wificon so getView avoids repeated findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView mTvWifiName;
		TextView mTvWifiFlag;                       //连接成功与失败标志
		ImageView mIvWifiStart;                     //wifi信号强度
		LinearLayout mBackGround;                                      //标志行颜色

		public ViewHolder(View mView) {
			mTvWifiName = mView.findViewById(R.id.tv_wifiName);
			mTvWifiFlag = mView.findViewById(R.id.tv_content_flag);
			mIvWifiStart = mView.findViewById(R.id.wifi_state);
			mBackGround = mView.findViewById(R.id.ll_item_datast);
		}
	}

}
