/*
 * Sends one CollectInfo and the last command to every registered remote listener. The method is
 * synchronized on the class, and a static flag skips delivery while a broadcast is marked as
 * running, because RemoteCallbackList broadcasts may not be nested.
 */
package hc.service;

import android.os.RemoteCallbackList;

//数据回调
public class CollectInfoCallBack {
    private static boolean mFinishBroadcast = true;

    public static synchronized void onCollectInfoCallBack(final CollectInfo collectInfo, final CommandInfo m_LastCommandInfo, final RemoteCallbackList<IDeviListener> mIDeviListener) {
        if (collectInfo == null) {
            return;
        }

        // When a broadcast is already marked as running, this result is dropped, not queued.
        if (mFinishBroadcast) {
            mFinishBroadcast = false;
            int n = mIDeviListener.beginBroadcast();
            for (int i = 0; i < n; i++) {
                IDeviListener l = mIDeviListener.getBroadcastItem(i);
                if (l != null) {
                    try {
                        l.onCollectInfo(collectInfo, m_LastCommandInfo);
                    } catch (Exception e) {
                        mFinishBroadcast = true;
                    }
                }
            }

            // Every beginBroadcast is closed with finishBroadcast before the flag allows the next
            // delivery.
            mIDeviListener.finishBroadcast();
            mFinishBroadcast = true;
        }
    }
}
