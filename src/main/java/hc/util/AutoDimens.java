/*
 * Scales pixel values to the screen. The constructor converts the display height into 160-dpi
 * units, and applyDimension picks a multiplier from the bucket that value falls in.
 */
package hc.util;

import android.content.Context;
import android.util.DisplayMetrics;
import android.view.WindowManager;

public class AutoDimens {

	private static AutoDimens mInstance = null;
	private WindowManager m_WindowManager = null;
	private DisplayMetrics m_DisplayMetrics = null;
	private final int MDPI = 160;

	private int nSw = 0;
	private int nDpi = 0;
	private int nLayoutSize = 0;

	/**
	 * With a null context the fields stay zero, so nLayoutSize is 0 and applyDimension uses the
	 * 0.45 factor.
	 */
	public AutoDimens(Context context) {
		if (context != null) {
			m_WindowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			m_DisplayMetrics = new DisplayMetrics();
			m_WindowManager.getDefaultDisplay().getMetrics(m_DisplayMetrics);

			nSw = m_DisplayMetrics.heightPixels;
			nDpi = m_DisplayMetrics.densityDpi;
			// Example: 1280 px tall at 320 dpi gives 1280*160/320 = 640, which falls in the 0.9
			// bucket.
			nLayoutSize = (nSw * MDPI) / nDpi;
		}
	}

	public static AutoDimens getInstance(Context context) {

		// Only the first context is used; later calls reuse its metrics.
		if (mInstance == null) {
			mInstance = new AutoDimens(context);
		}
		return mInstance;
	}

	/**
	 * Buckets are inclusive at the top: 480 uses 0.6, 481 uses 0.75; 100 at 0.45 rounds 45.
	 */
	public int applyDimension(float fValue) {
		int nValue = 0;
		if (nLayoutSize <= 360) {
			nValue = (int) Math.round(fValue * 0.45);
		} else if (nLayoutSize <= 480) {
			nValue = (int) Math.round(fValue * 0.6);
		} else if (nLayoutSize <= 600) {
			nValue = (int) Math.round(fValue * 0.75);
		} else if (nLayoutSize <= 720) {
			nValue = (int) Math.round(fValue * 0.9);
		} else {
			nValue = Math.round(fValue * 1);
		}
		return nValue;
	}

	/**
	 * Returns the computed layout size, not densityDpi.
	 */
	public int getnDpi() {
		return nLayoutSize;
	}
}
