/*
 * Spinner whose tap opens a dialog listing the strings given to setOptions, in place of the
 * platform dropdown. A row tap only marks a tentative choice in m_nSelect and the adapter. The Yes
 * button commits that choice through setSelection and stores the row's text for getText, while
 * Cancel resets m_nSelect to the spinner's current position. setOptions must supply data before
 * the first tap, because performClick sizes the list from that array.
 */
package hc.view;

import android.app.Dialog;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hc.start.R;

public class ZView_Common_ParaSpinner extends Spinner implements android.view.View.OnClickListener, AdapterView.OnItemClickListener {
    private Dialog m_SpinnerDialog = null;
    private Adt_Comm_ParaSpinnerList m_ListAdapters = null;
    private TextView m_tv_title = null;
    private Button m_bt_cancel = null;
    private Button m_bt_yes;
    private String[] m_StrData = null;
    private String m_StrTitle = "";
    /**
     * The tentative choice marked in the dialog. It equals the committed spinner position except
     * between a row tap and Yes or Cancel.
     */
    private int m_nSelect = 0;
    /**
     * Text of the last committed option. It stays null until Yes is first pressed, since neither
     * setOptions nor setSelection sets it.
     */
    private String text;
    private WindowManager wm = null;
    private LinearLayout m_ll_bottom;
    private int m_ntotalHei = 0;

    public ZView_Common_ParaSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean performClick() {
        Context context = getContext();
        if (wm == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        View view = LayoutInflater.from(context).inflate(R.layout.view_common_paraspinner, null);
        if (view != null) {
            m_tv_title = view.findViewById(R.id.tv_title);
            m_ll_bottom = view.findViewById(R.id.ll_bottom);
            if (m_tv_title != null) {
                m_tv_title.setText("" + m_StrTitle);
            }
            ListView lv_para = view.findViewById(R.id.lv_para);
            if (lv_para != null) {
                lv_para.setOnItemClickListener(this);
                // The adapter is built at first open and again after setOptions gives new data.
                if (m_ListAdapters == null) {
                    m_ListAdapters = new Adt_Comm_ParaSpinnerList(context, getStrData());
                }
                m_ListAdapters.setSelection(m_nSelect);
                lv_para.setAdapter(m_ListAdapters);
                // The list height is the first row's unconstrained height plus one divider, times
                // one more than the option count. For example, 60 px rows, 1 px dividers and 5
                // options give 61 × 6 = 366 px.
                View listItem = m_ListAdapters.getView(0, null, lv_para);
                listItem.measure(0, 0);
                m_ntotalHei = (listItem.getMeasuredHeight() + lv_para.getDividerHeight()) * (m_StrData.length + 1);
                lv_para.getLayoutParams().height = m_ntotalHei;
            }
            m_bt_yes = view.findViewById(R.id.bt_yes);
            if (m_bt_yes != null) {
                m_bt_yes.setOnClickListener(this);
            }
            m_bt_cancel = view.findViewById(R.id.bt_cancel);
            if (m_bt_cancel != null) {
                m_bt_cancel.setOnClickListener(this);
            }

            // If a dialog is already showing, the newly inflated view is never attached and that
            // dialog is left as it is.
            if (m_SpinnerDialog == null || !m_SpinnerDialog.isShowing()) {
                m_SpinnerDialog = new Dialog(context, R.style.dialog);
                if (m_StrData!=null){
                    // A vertical scroll bar is enabled only when there are more than four options.
                    if (m_StrData.length > 4) {
                        lv_para.setVerticalScrollBarEnabled(true);
                    } else {
                        lv_para.setVerticalScrollBarEnabled(false);
                    }
                }
                // The content is given a fixed 530 by 430 pixel size whatever the option count,
                // and it is added after show().
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(530, 430);
                m_SpinnerDialog.setCanceledOnTouchOutside(true);
                m_SpinnerDialog.show();
                m_SpinnerDialog.addContentView(view, params);
            }
        }
        return true;
    }

    /**
     * Also records the position so that the next dialog marks the committed row.
     */
    public void setSelection(int position) {
        super.setSelection(position);
        m_nSelect = position;
    }

    public void setTitle(String StrTitle) {
        m_StrTitle = StrTitle;
    }

    public String[] getStrData() {
        return m_StrData;
    }

    public void setOptions(String[] StrData) {
        m_StrData = StrData;
        m_ListAdapters = null;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public void onItemClick(AdapterView<?> view, View itemView, int position, long id) {
        m_nSelect = position;
        if (m_ListAdapters != null) {
            m_ListAdapters.setSelection(position);
        }
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_yes:
                // Yes commits the tentative row. Clearing the dialog reference makes the next tap
                // build a new dialog.
                setSelection(m_nSelect);
                setText(m_StrData[m_nSelect]);
                if (m_SpinnerDialog != null) {
                    m_SpinnerDialog.dismiss();
                    m_SpinnerDialog = null;
                }
                break;
            case R.id.bt_cancel:
                // Cancel drops the tentative row by copying back the spinner's committed position.
                m_nSelect = getSelectedItemPosition();
                if (m_SpinnerDialog != null) {
                    m_SpinnerDialog.dismiss();
                    m_SpinnerDialog = null;
                }
                break;
            default:
                break;
        }
    }

}
