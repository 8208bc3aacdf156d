/*
 * Base activity that applies the application's current theme, creates its presenter through
 * createPresenter and attaches itself as that presenter's view until onDestroy detaches it.
 */
package hc.base;

import android.app.Activity;
import android.os.Bundle;

import hc.util.Utl_PreferenceHelper;

/**
 * Activity 基类：套用当前主题，创建界面逻辑并与本界面关联
 */
public abstract class Base_Activity<V, P extends Base_Presenter<V>> extends Activity {
    protected P mPresenter;
    protected Base_Application mApp;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        mApp = (Base_Application) getApplication();
        // Set before super.onCreate so the theme applies to the window; reload() changes nTheme
        // and recreates the activity, which runs this path again.
        setTheme(mApp.nTheme);
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    protected abstract P createPresenter();

    /**
     * 重新读取主题设置并重建界面
     */
    public void reload() {
        mApp.nTheme = Utl_PreferenceHelper.getTheme(this);
        recreate();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
