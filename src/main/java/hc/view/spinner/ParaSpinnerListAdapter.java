/*
 * Backs the list inside the ParaSpinner dialog, with one row per string and the position as the
 * item id. Rows are recycled through a ViewHolder kept in the view tag. setSelection redraws the
 * list so the chosen row turns grey, while the other rows take a background that depends on the
 * app's current theme.
 */
package hc.view.spinner;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.hc.start.R;

import hc.base.Base_Application;

public class ParaSpinnerListAdapter extends BaseAdapter {
    private Context m_context;
    private String[] m_strData = null;
    private LayoutInflater m_Inflater;
    /**
     * Index of the row to highlight; -1 matches no position, so no row is grey.
     */
    public int selectItem = -1;

    public ParaSpinnerListAdapter(Context context, String[] strData) {
        this.m_strData = strData;
        this.m_context = context;
        m_Inflater = LayoutInflater.from(m_context);
    }

    public void setSelection(int sel) {
        selectItem = sel;
        this.notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return m_strData.length;
    }

    @Override
    public Object getItem(int position) {
        return m_strData[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public final class ViewHolder {
        public LinearLayout layout;
        public TextView tv_content;
        public TextView tv_content_flag;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A new row is inflated and its child views are looked up once; a recycled row gets them
        // back from its tag.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = m_Inflater.inflate(R.layout.item_para, null);
            holder.tv_content = convertView.findViewById(R.id.tv_content);
            holder.tv_content_flag = convertView.findViewById(R.id.tv_content_flag);
            holder.layout = convertView.findViewById(R.id.ui_list_project);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.tv_content.setText("" + m_strData[position]);
        // Both branches set the background, because a recycled view may still carry the grey of
        // the row it showed before.
        if (selectItem == position) {
            holder.layout.setBackgroundColor(Color.rgb(222, 222, 222));
        } else {
            holder.layout.setBackgroundColor(
                    Base_Application.getInstance().nTheme == R.style.AppTheme_Black ? Color.BLACK : Color.parseColor("#f4f4f4"));
        }
        return convertView;
    }
}
