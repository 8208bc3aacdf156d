/*
 * Application class used under Robolectric in place of the app's own. onCreate prepares external
 * storage and clears static state left by earlier tests before the app's own start runs. After
 * that it creates both services and registers their binders, so the app's bindService calls get an
 * answer. Tests call freshProcess to simulate a restart and shutDown in their tearDown.
 */
package hc;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Environment;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.lang.reflect.Field;

import hc.base.Base_Application;
import hc.bluetooth.BluetoothUtils;
import hc.service.AIDLService;
import hc.service.BluetoothServer;
import hc.service.RemoteManager;
import hc.useroperation.Utl_UserOperation;
import hc.util.NetManager;
import hc.util.Util_BaiDuMap;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of the start under Robolectric: external storage is mounted (at target/sdcard,
 * the same folder for every test, since the app keeps its paths in static fields), the process's
 * static service proxy starts empty, and the two services are created and their binders registered
 * as the system would bind them.
 */
public class HostApplication extends Base_Application {
    /**
     * Made absolute when the class loads, so the paths the app builds from it do not depend on the
     * working directory at a later time.
     */
    public static final File SDCARD = new File("target/sdcard").getAbsoluteFile();
    /**
     * Static so that each test's tearDown can reach the controller through shutDown.
     */
    public static ServiceController<AIDLService> aidlService;
    public static ServiceController<BluetoothServer> bluetoothServer;

    @Override
    public void onCreate() {
        // Storage is mounted before super.onCreate() runs, so the app finds it already in place
        // when it starts.
        SDCARD.mkdirs();
        ShadowEnvironment.setExternalStorageDirectory(SDCARD.toPath());
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        freshProcess();
        super.onCreate();

        aidlService = Robolectric.buildService(AIDLService.class).create();
        // This intent must match the one the app binds with, including its action and package, or
        // the registered binder is not returned.
        Intent aidl = new Intent("com.example.sampleuser.aidlproject.MyService").setPackage(getPackageName());
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(aidl,
                new ComponentName(this, AIDLService.class), aidlService.get().onBind(aidl));

        bluetoothServer = Robolectric.buildService(BluetoothServer.class).create();
        Intent bt = new Intent(this, BluetoothServer.class);
        shadowOf(this).setComponentNameAndServiceForBindServiceForIntent(bt,
                new ComponentName(this, BluetoothServer.class), bluetoothServer.get().onBind(bt));
    }

    /** A new process starts without the singletons and the service proxy of the last one. */
    public static void freshProcess() {
        // Removes the handler installed by an earlier test's application, so the new one does not
        // pass exceptions on to it.
        Thread.setDefaultUncaughtExceptionHandler(null);
        RemoteManager.mProxy = null;
        try {
            // The fields are private, so they are cleared through reflection; a null receiver
            // addresses the static field.
            for (Field instance : new Field[]{Utl_UserOperation.class.getDeclaredField("mInstance"),
                    Util_BaiDuMap.class.getDeclaredField("instance"), NetManager.class.getDeclaredField("mInstance"),
                    BluetoothUtils.class.getDeclaredField("instance")}) {
                instance.setAccessible(true);
                instance.set(null, null);
            }
        } catch (ReflectiveOperationException e) {
            // A field that is missing or renamed makes the application fail at start instead of
            // keeping stale state.
            throw new IllegalStateException(e);
        }
    }

    /** Stops the services' threads, as the system does when the process ends. */
    public static void shutDown() {
        aidlService.destroy();
    }
}
