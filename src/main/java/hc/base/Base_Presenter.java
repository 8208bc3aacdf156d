/*
 * Holds the view between attachView and detachView; getView returns null before the first attach
 * and after a detach.
 */
package hc.base;

/**
 * 界面逻辑的基类，持有它所服务的界面
 */
public class Base_Presenter<V> {
    private V mView;

    public void attachView(V view) {
        mView = view;
    }

    public void detachView() {
        mView = null;
    }

    public V getView() {
        return mView;
    }
}
