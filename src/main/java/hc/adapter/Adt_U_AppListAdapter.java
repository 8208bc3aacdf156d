/*
 * Lists application names from a string array using the same row layout as the wifi list, with the
 * signal icon and status label hidden so only the name shows. setnAppPosition stores the
 * highlighted index and refreshes; getView gives that row the pressed drawable and alternates grey
 * and white on the rest.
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

public class Adt_U_AppListAdapter extends BaseAdapter {

    private Context mContext;
    String[] mArrAppNames;
    ViewHolder holder;

    /**
     * Starts at 0, so the first name is highlighted until setnAppPosition is called.
     */
    private int m_nWifiPosition = 0;                //选中的项

    public Adt_U_AppListAdapter(Context context, String[] arrAppNames) {
        mContext = context;
        mArrAppNames = arrAppNames;
    }

    public void setnAppPosition(int nWifiPosition) {
        m_nWifiPosition = nWifiPosition;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null array makes this throw NullPointerException.
        return mArrAppNames.length;
    }

    @Override
    public Object getItem(int position) {
        return mArrAppNames[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, R.layout.dlg_item_comm_wificon, null);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.mTvWifiName.setText(mArrAppNames[position]);

        // Hidden on every bind, not just on inflate, because the layout's icon and flag views are
        // visible by default.
        holder.mIvWifiStart.setVisibility(View.GONE);
        holder.mTvWifiFlag.setVisibility(View.GONE);
        // Row at the stored index gets the pressed drawable; others alternate, even positions
        // light grey and odd positions white.
        if (m_nWifiPosition == position) {
            holder.mBackGround.setBackground(mContext.getResources().getDrawable(R.drawable.list_item_press_back));
        } else {
            if (position % 2 == 0)
                holder.mBackGround.setBackgroundColor(Color.parseColor("#F4F4F4"));
            else
                holder.mBackGround.setBackgroundColor(Color.WHITE);
        }
        return convertView;
    }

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
