/*
 * A dialog without a title bar, requested in the constructor before any content is set.
 */
package hc.view.spinner;

import android.app.Dialog;
import android.content.Context;
import android.view.Window;

/**
 * The dialog that ParaSpinner fills with its list.
 */
public class ParaSpinnerDialog extends Dialog {

    public ParaSpinnerDialog(Context context, int theme) {
        super(context, theme);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }
}
