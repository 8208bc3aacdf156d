/*
 * Binds a client to the AIDL service and keeps the resulting proxy in a static field. When the
 * service connects, a death recipient is linked; if the service process dies, binderDied unlinks,
 * clears the proxy and binds again with the last context. bind and unbind lock on the connection
 * object and treat a null proxy as not connected.
 */
package hc.service;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

public class RemoteManager {
    /**
     * Null until onServiceConnected runs and again after a disconnect or unbind, so callers must
     * check it.
     */
    public static IU9Interface mProxy;

    private static ServiceConnection mConnection =
            new ServiceConnection() {

                @Override
                public void onServiceConnected(ComponentName name, IBinder service) {
                    Log.i("AIDLDATA", "ceshen socketInfo service=" + service);
                    mProxy = IU9Interface.Stub.asInterface(service);
                    Log.i("AIDLDATA", "start mProxy=" + mProxy);

                    try {
                        // If unRegistDeviListener throws, linkToDeath is skipped and the proxy
                        // stays set without a death recipient.
                        mProxy.unRegistDeviListener(null);
                        service.linkToDeath(mDeathRecipient, 0);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onServiceDisconnected(ComponentName name) {
                    Log.i("AIDLDATA", "onServiceDisconnected");
                    // The system keeps the binding after a disconnect, so onServiceConnected sets
                    // the proxy again once the service is back.
                    mProxy = null;
                }
            };
    /**
     * The last context given to bind, reused by binderDied to bind again.
     */
    private static Context mContext;
    // 服务进程死亡后重新绑定
    private static IBinder.DeathRecipient mDeathRecipient = new IBinder.DeathRecipient() {
        @Override
        public void binderDied() {

            // A null proxy means unbind already ran, so no new binding is made.
            if (mProxy == null) {
                return;
            }
            // Unlinks before clearing the proxy, then binds again.
            mProxy.asBinder().unlinkToDeath(mDeathRecipient, 0);
            mProxy = null;
            RemoteManager.bind(mContext);

        }
    };

    public static void bind(Context context) {

        Log.i("AIDLDATA", "ceshen socketInfo bind");

        // Sets a package on the action intent, because Android does not accept an implicit intent
        // for bindService.
        Intent intent = new Intent("com.example.sampleuser.aidlproject.MyService");
        intent.setPackage("com.hc.start");

        mContext = context;

        synchronized (mConnection) {
            if (mProxy == null) {
                // The application context is used so the binding does not depend on the caller's
                // own lifetime.
                mContext.getApplicationContext().bindService(intent, mConnection, Context.BIND_AUTO_CREATE);
            }
        }

    }

    public static void unbind() {
        synchronized (mConnection) {
            if (mProxy != null) {
                // Unlinks the death recipient before unbinding, so this deliberate unbind does not
                // trigger a rebind; with a null proxy nothing happens.
                mProxy.asBinder().unlinkToDeath(mDeathRecipient, 0);
                mContext.getApplicationContext().unbindService(mConnection);
                mProxy = null;
            }
        }
    }


}
