/*
 * Toggles the app between English and Simplified Chinese, applies the choice to the default locale
 * and the resources, and saves it.
 */
package hc.util;

import android.content.res.Configuration;
import android.content.res.Resources;

import hc.base.Base_Application;

import java.util.Locale;

/**
 * 中英文切换，选择保存在 Utl_PreferenceHelper 的 Language 中(0 中文，1 英文)
 */
public class Utl_English {
	public static void changeSystemLanguage() {
		Base_Application app = Base_Application.getInstance();
		Resources res = app.getResources();
		Configuration config = res.getConfiguration();
		// The current locale decides: English now gives 0 and so Chinese next; anything else gives
		// 1 and English.
		int nLanguage = "en".equals(config.getLocales().get(0).getLanguage()) ? 0 : 1;
		Locale locale = nLanguage == 1 ? Locale.ENGLISH : Locale.SIMPLIFIED_CHINESE;
		Locale.setDefault(locale);
		config.setLocale(locale);
		res.updateConfiguration(config, res.getDisplayMetrics());
		Utl_PreferenceHelper.setLanguage(app, nLanguage);
	}
}
