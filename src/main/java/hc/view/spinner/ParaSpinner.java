/*
 * Replaces the platform spinner popup with a custom dialog. A click inflates a titled list of the
 * spinner's strings, sizes it from one measured row, and shows it at a third of the display width.
 * Picking a row records the index, moves the spinner's own selection to it, stores the chosen
 * string as text and closes the dialog. The back area only closes the dialog. The strings come
 * from setStrData or from the items of a ParaSpinnerAdapter passed to setParaSpinnerAdapter, and
 * the title from setTitle; all are read at click time, so they should be set before the user opens
 * the dialog.
 */
package hc.view.spinner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.hc.start.R;

public class ParaSpinner extends Spinner implements View.OnClickListener, AdapterView.OnItemClickListener {
    /**
     * Points at the current dialog; both close paths reset it to null so the next click builds a
     * new one.
     */
    private ParaSpinnerDialog m_SpinnerDialog = null;
    private ParaSpinnerListAdapter m_ListAdapters = null;
    private TextView m_tv_title = null;
    private LinearLayout m_ll_back = null;

    private WindowManager wm = null;

    private String[] m_StrData = null;
    private String m_StrTitle = "";
    /**
     * Index of the highlighted row, -1 for none; it is kept in step with the spinner selection and
     * passed to each new list adapter.
     */
    private int m_nSelect = -1;
    private float m_nHeight = 0;
    private int m_ntotalHei = 0;
    public String text;

    public ParaSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Returns true without calling the superclass, so the platform dropdown never opens and this
     * dialog takes its place.
     */
    @Override
    public boolean performClick() {
        Context context = this.getContext();
        if (wm == null) {
            wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        }
        View parentView = LayoutInflater.from(context).inflate(R.layout.dialog_spinner, null);
        if (parentView != null) {
            m_tv_title = parentView.findViewById(R.id.tv_title);
            if (m_tv_title != null) {
                m_tv_title.setText("" + m_StrTitle);
            }

            ListView mListview = parentView.findViewById(R.id.lv_para);
            if (mListview != null) {
                mListview.setOnItemClickListener(this);
                m_ListAdapters = new ParaSpinnerListAdapter(context, getStrData());
                m_ListAdapters.setSelection(m_nSelect);
                mListview.setAdapter(m_ListAdapters);
                // Row height comes from row 0 measured unconstrained, and is applied to every row.
                View listItem = m_ListAdapters.getView(0, null, mListview);
                listItem.measure(0, 0);
                // One extra row is reserved: for example a 40 px row, a 2 px divider and 4 items
                // give (40 + 2) * 5 = 210 px.
                m_ntotalHei = (listItem.getMeasuredHeight() + mListview.getDividerHeight()) * (m_StrData.length + 1);
                mListview.getLayoutParams().height = m_ntotalHei;
            }

            m_ll_back = parentView.findViewById(R.id.ll_back);
            if (m_ll_back != null) {
                m_ll_back.setOnClickListener(this);
            }
            // No second dialog opens while one is still showing.
            if (m_SpinnerDialog == null || !m_SpinnerDialog.isShowing()) {
                m_SpinnerDialog = new ParaSpinnerDialog(context, R.style.dialog);
                if (m_StrData != null) {
                    // With more than six items the dialog shows seven rows plus the title and scrolls
                    if (m_StrData.length > 6) {
                        // Integer division recovers one row's height: with 10 items and the same
                        // 42 px row, 462 / 11 * 7 = 294, plus the title's measured height.
                        m_nHeight = ((m_ntotalHei / (m_StrData.length + 1) * 7) + m_tv_title.getMeasuredHeight());
                        mListview.setVerticalScrollBarEnabled(true);
                    } else {
                        m_nHeight = m_ntotalHei;
                        mListview.setVerticalScrollBarEnabled(false);
                    }
                }
                // Width is a third of the display width; height is the value chosen above,
                // truncated to int.
                ViewGroup.LayoutParams params = new ViewGroup.LayoutParams((wm.getDefaultDisplay().getWidth()) / 3, (int) m_nHeight);
                m_SpinnerDialog.setCanceledOnTouchOutside(true);
                m_SpinnerDialog.show();
                m_SpinnerDialog.addContentView(parentView, params);
            }
        }
        return true;
    }

    @Override
    public void setSelection(int position) {
        super.setSelection(position);
        // Stored so the next dialog highlights this row.
        m_nSelect = position;
    }

    public void setTitle(String strTitle) {
        m_StrTitle = strTitle;
    }

    public String[] getStrData() {
        return m_StrData;
    }

    public void setStrData(String[] StrData) {
        m_StrData = StrData;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        m_nSelect = position;
        if (m_ListAdapters != null) {
            m_ListAdapters.setSelection(position);
        }
        // Goes through the override above, so the spinner's own adapter shows the item as well.
        this.setSelection(position);
        this.setText(m_StrData[position]);
        if (m_SpinnerDialog != null) {
            m_SpinnerDialog.dismiss();
            m_SpinnerDialog = null;
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.ll_back) {
            if (m_SpinnerDialog != null) {
                m_SpinnerDialog.dismiss();
                m_SpinnerDialog = null;
            }
        }
    }

    public void setParaSpinnerAdapter(ParaSpinnerAdapter m_AdapterRule) {
        m_StrData = m_AdapterRule.items;
        this.setAdapter(m_AdapterRule);
    }
}
