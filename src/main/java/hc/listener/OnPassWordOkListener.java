/*
 * Callback that receives the password string once it is accepted.
 */
package hc.listener;

public interface OnPassWordOkListener {
    void onSuccess(String str_password);
}
