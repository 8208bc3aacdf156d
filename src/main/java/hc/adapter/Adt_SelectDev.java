/*
 * Shows Bean_UserInfo rows with a 1-based number, device number and user name for picking a
 * device. setSelectItem stores the chosen index and refreshes, and getView paints that row amber
 * with a check mark after its number. Other rows take a white or black background depending on the
 * nTheme value read from the Base_Application obtained through the application context. The remark
 * and pre11 columns are always blanked.
 */
package hc.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.bean.Bean_UserInfo;

import java.util.ArrayList;
import java.util.List;

public class Adt_SelectDev extends BaseAdapter {

    /**
     * Empty default is replaced by the constructor's list; a null list makes getCount throw
     * NullPointerException.
     */
    List<Bean_UserInfo> m_UserInfoList = new ArrayList<Bean_UserInfo>();

    /**
     * 记录选择项
     */
    public int m_iSelectItem = -1;

    Context m_Context;
    LayoutInflater m_Inflater;

    /**
     * 应用的上下文
     */
    private Base_Application m_App = null;

    /**
     * The field initializer leaves m_App null, so the null check always passes here, and the cast
     * requires the application context to be a Base_Application.
     */
    public Adt_SelectDev(Context mContext, List<Bean_UserInfo> s) {
        m_Context = mContext;
        m_UserInfoList = s;
        m_Inflater = LayoutInflater.from(m_Context);

        if (m_App == null) {
            m_App = (Base_Application) mContext.getApplicationContext();
        }
    }

    /**
     * Held in the row tag so recycled rows skip the findViewById lookups.
     */
    static class ViewHolder {
        TextView tv1;       //序号及选择标记
        TextView tv2;       //设备号
        TextView tv3;       //用户名
        TextView tv4;       //备注

        TextView pre11;
    }

    /**
     * 获取选择项
     */
    public int getSelectItem() {
        return m_iSelectItem;
    }

    /**
     * 设置选择项
     */
    public void setSelectItem(int selectItem) {
        m_iSelectItem = selectItem;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_UserInfoList.size();
    }

    @Override
    public Object getItem(int position) {
        return m_UserInfoList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        if (convertView == null) {

            //获取item.xml布局
            convertView = m_Inflater.inflate(R.layout.ui_paraset_select_dev_ck_item, null);
            holder = new ViewHolder();


            //获取item.xml中的控件
            holder.pre11 = convertView.findViewById(R.id.pre11);
            holder.tv1 = convertView.findViewById(R.id.tv1_xuhao);
            holder.tv2 = convertView.findViewById(R.id.tv2_dev_sn);
            holder.tv3 = convertView.findViewById(R.id.tv3_username);
            holder.tv4 = convertView.findViewById(R.id.tv4_beizhu);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        //判断是不是被选中
        if (m_iSelectItem != -1 && m_iSelectItem == position) {
            convertView.setBackgroundColor(Color.rgb(246, 184, 0));
            holder.tv1.setText((position + 1) + " \u221a");
        } else {
            // Unselected rows get white under AppTheme_White and black under any other theme, and
            // their number drops the check mark.
            if (m_iSelectItem != position) {
                if (m_App.nTheme == R.style.AppTheme_White)
                    convertView.setBackgroundColor(Color.WHITE);
                else
                    convertView.setBackgroundColor(Color.BLACK);

                holder.tv1.setText("" + (position + 1));
            }
        }

        //设置数据
        Bean_UserInfo dbu = m_UserInfoList.get(position);

        // pre11 and tv4 are cleared on every bind so a recycled row never keeps text from another
        // item.
        holder.pre11.setText("");
        holder.tv2.setText(dbu.strDevNo);
        holder.tv3.setText(dbu.strUserName);
        holder.tv4.setText("");

        return convertView;
    }

}
