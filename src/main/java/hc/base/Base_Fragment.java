/*
 * Fragment counterpart of Base_Activity with no theme handling: onCreate builds the presenter and
 * attaches this fragment as its view, and onDestroy detaches it so the presenter no longer holds
 * the fragment.
 */
package hc.base;

import android.app.Fragment;
import android.os.Bundle;

/**
 * Fragment 基类：创建界面逻辑并与本界面关联
 */
public abstract class Base_Fragment<V, P extends Base_Presenter<V>> extends Fragment {
    protected P mPresenter;

    @SuppressWarnings("unchecked")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mPresenter = createPresenter();
        mPresenter.attachView((V) this);
    }

    protected abstract P createPresenter();

    @Override
    public void onDestroy() {
        super.onDestroy();
        mPresenter.detachView();
    }
}
