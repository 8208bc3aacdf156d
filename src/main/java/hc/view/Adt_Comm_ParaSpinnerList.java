/*
 * Supplies the rows of a single-choice list from a string array and marks at most one row as
 * chosen. The owner passes a row index to setSelection, which stores it and asks the list to
 * redraw. getView then paints that row with a colored check mark and a yellow-bordered background,
 * and paints every other row plain on white.
 */
package hc.view;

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

public class Adt_Comm_ParaSpinnerList extends BaseAdapter {
    private String[] m_strData = null;
    private LayoutInflater m_Inflater;
    private Context m_context;
    private Base_Application AppDatPara = null;
    /**
     * Index of the marked row. The starting value -1 matches no position, so no row is marked.
     */
    public int selectItem = -1;

    public Adt_Comm_ParaSpinnerList(Context context, String[] strData) {
        m_strData = strData;
        m_context = context;
        m_Inflater = LayoutInflater.from(m_context);
        if (AppDatPara == null) {
            AppDatPara = (Base_Application) m_context.getApplicationContext();
        }
    }

    public void setSelection(int sel) {
        selectItem = sel;
        notifyDataSetChanged();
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
        public LinearLayout ll_spinner_item;
        public TextView tv_content;
        public TextView tv_content_flag;
    }

    /**
     * A recycled view keeps its holder in its tag, so the findViewById lookups run only when a new
     * row is inflated.
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder listHolder = null;
        View itemView = convertView;
        if (itemView == null) {
            listHolder = new ViewHolder();
            itemView = m_Inflater.inflate(R.layout.adt_comm_li_paraspinnerlist, null);
            listHolder.ll_spinner_item = itemView.findViewById(R.id.ll_spinner_item);
            listHolder.tv_content = itemView.findViewById(R.id.tv_content);
            listHolder.tv_content_flag = itemView.findViewById(R.id.tv_content_flag);
            itemView.setTag(listHolder);
        }
        listHolder = (ViewHolder) itemView.getTag();
        // Concatenating with an empty string shows a null element as the text "null" instead of
        // failing.
        listHolder.tv_content.setText("" + m_strData[position]);
        if (selectItem == position) {
            listHolder.tv_content_flag.setTextColor(Color.rgb(88, 198, 203));
            listHolder.tv_content_flag.setText("✓");
            listHolder.ll_spinner_item.setBackgroundResource(R.drawable.bg_yellow_border);
        } else {
            listHolder.tv_content_flag.setTextColor(Color.BLACK);
            listHolder.tv_content_flag.setText(" ");
            listHolder.ll_spinner_item.setBackgroundColor(Color.WHITE);
        }
        return itemView;
    }

}
