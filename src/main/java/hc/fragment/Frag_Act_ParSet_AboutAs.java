/*
 * Shows the about page inside its host activity, where both buttons play the application's click
 * sound and then close that activity. onCreateView inflates the layout, keeps the activity as the
 * context for alerts and wires the two buttons.
 */
package hc.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.hc.start.R;

import hc.base.Base_Application;
import hc.base.Base_Fragment;
import hc.diglog.Dlg_Alert;
import hc.persenter.Pster_Frag_AboutAs;

public class Frag_Act_ParSet_AboutAs
    extends Base_Fragment<Frag_Act_ParSet_AboutAs, Pster_Frag_AboutAs>
    implements android.view.View.OnClickListener
{
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}


	@Override
	protected Pster_Frag_AboutAs createPresenter() {
		return new Pster_Frag_AboutAs();
	}

    private Base_Application m_App;
    private Context mContext;
    private Button m_btn_Return;
    private Button m_btn_OK;

    /**
     * Kept so that UiDialog can tell whether an alert is already on screen.
     */
    Dlg_Alert m_UIAlertDialog;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.dlg_about_as,container,false);
        mContext = getActivity();
        m_App = (Base_Application) mContext.getApplicationContext();
        InitView(v);
        return v;
    }

    private void InitView(View v) {
        m_btn_OK = v.findViewById(R.id.Btn_OK);
        m_btn_Return = v.findViewById(R.id.Btn_Cancel);
        m_btn_OK.setOnClickListener(this);
        m_btn_Return.setOnClickListener(this);
    }

    protected void UiDialog(String strPro) {
        // A new alert is built only when none exists yet or the last one is no longer showing, so
        // calls made while one is visible do nothing.
        if(m_UIAlertDialog==null || !m_UIAlertDialog.isShowing()) {
            m_UIAlertDialog = new Dlg_Alert(mContext,
                    getString(R.string.提示信息), strPro, true);
            m_UIAlertDialog.setCanceledOnTouchOutside(false);
            m_UIAlertDialog.show();
            // The OK listener is attached after show. It only dismisses, leaving the field set for
            // the next isShowing check.
            m_UIAlertDialog
                    .setBtnOKOnClick(new View.OnClickListener() {
                        @Override
                        public void onClick(View arg0) {
                            m_UIAlertDialog.dismiss();
                        }
                    });
        }
    }

    @Override
    public void onClick(View v) {

        // The sound plays on every click, including clicks on ids that match no case.
        Base_Application.getInstance().playMusic();

        switch (v.getId())
        {

            // Cancel and OK end the activity in the same way, and neither saves anything here.
            case R.id.Btn_Cancel:
                //取消按钮
                getActivity().finish();
                break;
            case R.id.Btn_OK:
                //确定按钮
                getActivity().finish();
                break;
            default:
                break;
        }
    }
}
