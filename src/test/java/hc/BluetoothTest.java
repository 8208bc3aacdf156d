/*
 * Exercises the Bluetooth service under Robolectric through the IBluetoothManager binder it
 * returns from onBind. Both callback stubs turn every call into a prefixed text event in one
 * shared list, which await consumes and seen only inspects, so tests check order and content as
 * strings. Adapter changes are played as broadcasts and delivered with idleMainLooper. The far end
 * of the socket is the shadow socket's feeder and sink: frame builds packets for the service and
 * request decodes what the service writes. setUp binds and registers before each test, and
 * tearDown closes the socket and shuts the host down.
 */
package hc;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowLooper;

import java.io.DataInputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import hc.base.Base_Application;
import hc.bluetooth.BluetoothUtils;
import hc.service.Bean_HtModel;
import hc.service.BluetoothServer;
import hc.service.IBluetoothManager;
import hc.service.IBtActionCallback;
import hc.service.IBtDataCallback;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The Bluetooth service through the binder it hands out; the test plays the host's adapter
 * broadcasts and the rebound hammer at the far end of the RFCOMM socket.
 */
@RunWith(RobolectricTestRunner.class)
public class BluetoothTest {
    /**
     * The address the service connects to and is expected to save as its connect address.
     */
    private static final String HAMMER = "00:11:22:33:44:55";
    private final Base_Application app = Base_Application.getInstance();
    private final BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
    /**
     * Filled by callback threads and read by the test thread, always under its own lock; notifyAll
     * on each add wakes await.
     */
    private final List<String> events = new ArrayList<>();
    private IBluetoothManager manager;
    /**
     * Each callback becomes a prefixed line, such as state: followed by its two values.
     */
    private final IBtActionCallback actions = new IBtActionCallback.Stub() {
        public void btConnectionChangedState(int state, String info) { event("conn:" + state + ":" + info); }
        public void btChangedState(int state, String info) { event("state:" + state + ":" + info); }
        public void btDeviceFound(String name, String address) { event("found:" + name + ":" + address); }
        public void btDiscoveryState(String state, String info) { event("disc:" + state + ":" + info); }
    };

    private void event(String e) {
        synchronized (events) {
            events.add(e);
            events.notifyAll();
        }
    }

    /** Waits for an event that starts with the prefix and returns it. */
    private String await(String prefix) throws InterruptedException {
        // Scans every 100 ms until a 15 second deadline and removes the match, so two awaits on
        // one prefix return two different events in arrival order.
        long end = System.currentTimeMillis() + 15000;
        synchronized (events) {
            while (System.currentTimeMillis() < end) {
                for (String e : events) {
                    if (e.startsWith(prefix)) {
                        events.remove(e);
                        return e;
                    }
                }
                events.wait(100);
            }
        }
        throw new AssertionError("no event " + prefix + " in " + events);
    }

    /**
     * Unlike await, this leaves the event in place, so it can check that something has not arrived
     * yet.
     */
    private boolean seen(String prefix) {
        synchronized (events) {
            for (String e : events) {
                if (e.startsWith(prefix)) {
                    return true;
                }
            }
            return false;
        }
    }

    @Before
    public void setUp() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        // Calls onBind directly on the running service and wraps the binder it returns as the
        // manager interface.
        manager = IBluetoothManager.Stub.asInterface(HostApplication.bluetoothServer.get().onBind(new Intent(app, BluetoothServer.class)));
        manager.registerBluetoothAction(actions);
        manager.registerBtDataCallback(new IBtDataCallback.Stub() {
            public void btDataResp(String data) { event("data:" + data); }
            public void btReadDataCount(String crc16, int count) { event("count:" + count); }
            public void btReadCRCError(int count) { event("crc:" + count); }
            // The model is stored before the event is posted, so once await sees ht: the list
            // already holds it.
            public void btHtFileResp(Bean_HtModel model, boolean ok) { synchronized (models) { models.add(model); } event("ht:" + ok); }
            public void btHtFileFinish(boolean ok) { event("finish:" + ok); }
        });
    }

    /**
     * Models in arrival order; JUnit makes a new instance per test, so index 1 is this test's
     * second file response.
     */
    private final List<Bean_HtModel> models = new ArrayList<>();

    @After
    public void tearDown() throws Exception {
        manager.closeBtSocket();
        HostApplication.shutDown();
    }

    private static BluetoothDevice device(String address, String name) {
        BluetoothDevice d = ShadowBluetoothDevice.newInstance(address);
        shadowOf(d).setName(name);
        return d;
    }

    @Test
    public void adapterSwitchesAndScanReportsDevices() throws Exception {
        shadowOf(adapter).setEnabled(false);
        manager.openBt();
        assertTrue(adapter.isEnabled());
        // STATE_ON is 12, which the service forwards together with its text.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED).putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
        ShadowLooper.idleMainLooper();
        assertEquals("state:12:蓝牙打开", await("state:"));

        // startScanBT reports paired devices straight away, with no broadcast, and also starts
        // discovery.
        shadowOf(adapter).setBondedDevices(Collections.singleton(device("AA:AA:AA:AA:AA:01", "HT-225")));
        manager.startScanBT();
        assertEquals("found:HT-225:AA:AA:AA:AA:AA:01", await("found:"));
        assertTrue(adapter.isDiscovering());
        // The three broadcasts wait on the main looper and are delivered only by idleMainLooper,
        // in the order sent.
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_STARTED));
        app.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, device("BB:BB:BB:BB:BB:02", "HT-450")));
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        ShadowLooper.idleMainLooper();
        assertEquals("disc:" + BluetoothAdapter.ACTION_DISCOVERY_STARTED + ":扫描中...", await("disc:"));
        assertEquals("found:HT-450:BB:BB:BB:BB:BB:02", await("found:"));
        assertEquals("disc:" + BluetoothAdapter.ACTION_DISCOVERY_FINISHED + ":扫描结束", await("disc:"));
        manager.startScanBT();
        manager.stopScanBT();
        assertFalse(adapter.isDiscovering());

        // Switching the adapter off is also reported as a failed connection.
        manager.closeBt();
        assertEquals("conn:0:连接失败", await("conn:"));
        assertFalse(adapter.isEnabled());
    }

    /** A host adapter whose switch-on gets under way and then falls back to off. */
    @Implements(BluetoothAdapter.class)
    public static class FailingAdapter extends ShadowBluetoothAdapter {
        /**
         * enable returns true at once but only moves the state to turning on; 300 ms later another
         * thread sets it back to off, so a caller waiting for on never sees it.
         */
        @Implementation
        protected boolean enable() {
            setState(BluetoothAdapter.STATE_TURNING_ON);
            new Thread(() -> {
                try {
                    Thread.sleep(300);
                } catch (InterruptedException e) {
                    return;
                }
                setState(BluetoothAdapter.STATE_OFF);
            }).start();
            return true;
        }
    }

    @Test
    @Config(shadows = FailingAdapter.class)
    public void aFailedSwitchOnReturns() throws Exception {
        shadowOf(adapter).setState(BluetoothAdapter.STATE_OFF);
        shadowOf(adapter).setEnabled(false);
        // openBt runs on its own daemon thread, so a hang shows as a live thread after 5 seconds
        // rather than a blocked test. An exception becomes an event, because an exception on
        // another thread would not fail the test.
        Thread open = new Thread(() -> {
            try {
                manager.openBt();
            } catch (Exception e) {
                event("error:" + e);
            }
        });
        open.setDaemon(true);
        open.start();
        open.join(5000);
        assertFalse("openBt still waits for the adapter", open.isAlive());
    }

    @Test
    public void aListenerLeavesWhileAnotherThreadBroadcasts() throws Exception {
        CountDownLatch inside = new CountDownLatch(1);
        CountDownLatch release = new CountDownLatch(1);
        // This listener holds the broadcasting thread inside btDeviceFound until release opens, so
        // the broadcast stays in progress.
        manager.registerBluetoothAction(new IBtActionCallback.Stub() {
            public void btConnectionChangedState(int state, String info) { }
            public void btChangedState(int state, String info) { }
            public void btDeviceFound(String name, String address) throws android.os.RemoteException {
                inside.countDown();
                try {
                    release.await();
                } catch (InterruptedException e) {
                    throw new android.os.RemoteException();
                }
            }
            public void btDiscoveryState(String state, String info) { }
        });
        Thread receiver = new Thread(() -> BluetoothUtils.getInstance().notifyBtDeviceFound("HT-225", "AA:AA:AA:AA:AA:01"));
        receiver.start();
        inside.await();
        try {
            // Must return while the broadcast is still inside a listener: if it waited for the
            // broadcast, release would never be counted down and the test would hang.
            manager.unregisterBluetoothAction(actions);
        } finally {
            release.countDown();
            receiver.join();
        }
    }

    /**
     * Opens the adapter, connects to the fixed address and waits for success, then returns the
     * service's socket so its shadow streams can be reached.
     */
    private BluetoothSocket connect() throws Exception {
        manager.openBt();
        manager.connectBtSocket(HAMMER);
        assertEquals("conn:1:连接成功", await("conn:"));
        return BluetoothUtils.getInstance().mBluetoothSocket;
    }

    @Test
    public void connectSavesTheAddressAndCloses() throws Exception {
        manager.connectBtSocket("");
        assertEquals("conn:0:连接失败", await("conn:"));
        assertFalse(manager.getConnectState());
        BluetoothSocket socket = connect();
        assertTrue(manager.getConnectState());
        assertEquals(HAMMER, manager.getConnectAddress());
        assertTrue(socket.isConnected());
        manager.closeBtSocket();
        assertFalse(socket.isConnected());

        // With no action listener the state follows all the same.
        manager.unregisterBluetoothAction(actions);
        manager.connectBtSocket("");
        // With no listener there is no event to wait for, so the state is polled up to 100 times
        // at 50 ms, five seconds in all.
        for (int i = 0; i < 100 && manager.getConnectState(); i++) {
            Thread.sleep(50);
        }
        assertFalse(manager.getConnectState());
    }

    /** One frame in the hammer's layout, with a good or a bad checksum. */
    static byte[] frame(int type, int index, byte[] data, boolean good) {
        // Layout: HC at 0 and 1, total length big-endian in 5 and 6, type at 12, checksum at 13,
        // index at 16, data from 17.
        byte[] f = new byte[17 + data.length];
        f[0] = 'H';
        f[1] = 'C';
        f[5] = (byte) (f.length >> 8);
        f[6] = (byte) f.length;
        f[12] = (byte) type;
        f[16] = (byte) index;
        System.arraycopy(data, 0, f, 17, data.length);
        int sum = 0;
        // Checksum: the unsigned sum of every byte but 13, plus the length, halved, with 1 added
        // for a bad frame. For frame(2, 2, OK) the length is 19, the sum 72+67+19+2+2+79+75 = 316,
        // and (316+19)/2 = 167.
        for (int i = 0; i < f.length; i++) {
            sum += i == 13 ? 0 : f[i] & 0xff;
        }
        f[13] = (byte) ((sum + f.length) / 2 + (good ? 0 : 1));
        return f;
    }

    /** The next request frame the service writes to the hammer: type, index and text. */
    static String request(DataInputStream sink) throws Exception {
        // Each request comes from a new writer thread, so wait for its bytes before reading.
        for (int i = 0; i < 100 && sink.available() < 17; i++) {
            Thread.sleep(20);
        }
        // The wait gives up after 100 rounds of 20 ms; the head is then read as 17 bytes.
        byte[] head = new byte[17];
        sink.readFully(head);
        // Bytes 3 to 6 are read as one 32-bit big-endian length; frame sets only 5 and 6, which
        // gives the same value for lengths under 65536.
        int length = ((head[3] & 0xff) << 24) | ((head[4] & 0xff) << 16) | ((head[5] & 0xff) << 8) | (head[6] & 0xff);
        byte[] data = new byte[length - 17];
        sink.readFully(data);
        byte[] whole = new byte[length];
        System.arraycopy(head, 0, whole, 0, 17);
        System.arraycopy(data, 0, whole, 17, data.length);
        assertTrue("HC".equals(new String(head, 0, 2, StandardCharsets.US_ASCII)));
        // Rebuilds the frame with a good checksum and compares byte 13, so a request with a wrong
        // checksum fails here.
        assertEquals(frame(head[12], head[16], data, true)[13], head[13]);
        return head[12] + "/" + head[16] + "/" + new String(data, StandardCharsets.UTF_8);
    }

    private static void send(OutputStream hammer, byte[] frame) throws Exception {
        hammer.write(frame);
        hammer.flush();
        // The pause lets the service read this write before the next arrives; packets meant for
        // one read are joined into one write instead.
        Thread.sleep(150);
    }

    /**
     * The payload of the closing packet; only after it does the service pass on what it gathered.
     */
    private static final byte[] OK = "OK".getBytes(StandardCharsets.US_ASCII);

    @Test
    public void directoryAndReboundFileComeBackFromTheHammer() throws Exception {
        BluetoothSocket socket = connect();
        OutputStream hammer = shadowOf(socket).getInputStreamFeeder();
        DataInputStream sink = new DataInputStream(shadowOf(socket).getOutputStreamSink());

        manager.openDir();
        assertEquals("0/0/RD/?", request(sink));
        // One data packet gives count:1, and its entries A1:3 and B2:5 are passed on as their
        // names, A1,B2, once the OK packet follows.
        send(hammer, frame(2, 1, "A1:3|B2:5|".getBytes(StandardCharsets.US_ASCII), true));
        assertEquals("count:1", await("count:"));
        send(hammer, frame(2, 2, OK, true));
        assertEquals("data:A1,B2,", await("data:"));
        manager.openFolder("A1");
        assertEquals("0/0/RD/A1/?", request(sink));

        manager.openHTFile("F1");
        assertEquals("2/0/RD/HT/F1", request(sink));
        // The file packet and the OK packet give two responses, false then true; the parsed model
        // is the second.
        send(hammer, frame(1, 1, reboundFile(), true));
        send(hammer, frame(1, 3, OK, true));
        assertEquals("ht:false", await("ht:"));
        assertEquals("ht:true", await("ht:"));
        Bean_HtModel model = models.get(1);
        assertEquals("WT001", model.strWeiTuoNo);
        assertEquals("GJ-1", model.strGouJianNo);
        // The averages 355 and 400 from reboundFile are stored in tenths and come back as 35.5 and
        // 40.0, with 37.75 as their mean.
        assertEquals(2, model.strCeQvNum);
        assertEquals(Arrays.asList(35.5f, 40.0f), model.fCeQuAvg);
        assertEquals(37.75f, model.strHtAvg, 1e-6);
        assertEquals("24-05-09", model.strJianCeTime);
        assertEquals(16, model.htList.get(1).length);
        assertEquals(31, model.htList.get(1)[0]);
    }

    /** One component: 40-byte head (byte 18 = 50), two areas of 16 readings, averages 35.5 and 40.0. */
    private static byte[] reboundFile() {
        // The file is 172 bytes long. Offsets count from the data, which starts at packet byte 17,
        // so 141 - 17 = 124 is packet byte 141. Area 0 spans 124 to 147 and area 1 spans 148 to
        // 171, each with 16 readings and a little-endian average at offsets 22 and 23.
        byte[] file = new byte[19 + 62 + 40 + 10 * 2 + 24 * 2 - 17];
        file[1] = 50;
        System.arraycopy("WT001".getBytes(StandardCharsets.US_ASCII), 0, file, 2, 5);
        System.arraycopy("GJ-1".getBytes(StandardCharsets.US_ASCII), 0, file, 23, 4);
        file[65] = 2;
        file[73] = 24;
        file[74] = 5;
        file[75] = 9;
        for (int area = 0; area < 2; area++) {
            int at = 141 - 17 + 24 * area;
            Arrays.fill(file, at, at + 16, (byte) (30 + area));
            int avg = area == 0 ? 355 : 400;
            file[at + 22] = (byte) avg;
            file[at + 23] = (byte) (avg >> 8);
        }
        return file;
    }

    @Test
    public void badChecksumIsCountedAndAskedForAgain() throws Exception {
        BluetoothSocket socket = connect();
        OutputStream hammer = shadowOf(socket).getInputStreamFeeder();
        DataInputStream sink = new DataInputStream(shadowOf(socket).getOutputStreamSink());
        manager.openDir();
        request(sink);
        // A bad packet and a good one in the same read: the good one is kept.
        byte[] bad = frame(2, 4, "A1:3|".getBytes(StandardCharsets.US_ASCII), false);
        byte[] good = frame(2, 5, "B2:5|".getBytes(StandardCharsets.US_ASCII), true);
        byte[] both = Arrays.copyOf(bad, bad.length + good.length);
        System.arraycopy(good, 0, both, bad.length, good.length);
        send(hammer, both);
        // Only the bad packet counts as a checksum error; the good one after it in the same read
        // is still taken.
        assertEquals("crc:1", await("crc:"));
        send(hammer, frame(2, 6, OK, true));
        // After the OK packet the service asks again for index 4, the packet that failed, and
        // passes nothing on yet.
        assertEquals("0/4/RD/?", request(sink));
        assertFalse("nothing handed on before the resend", seen("data:"));
        send(hammer, frame(2, 4, "A1:3|".getBytes(StandardCharsets.US_ASCII), true));
        // The kept packet 5 comes first and the resent 4 after it; count:3 covers packets 5, 6 and
        // the resent 4.
        assertEquals("the resent packet's text too", "data:B2,A1,", await("data:"));
        assertTrue(seen("count:3"));

        // The same for a rebound file: the resent packet is its data.
        manager.openHTFile("F1");
        request(sink);
        // A bad file packet is followed by OK and then by a new request for index 1; the responses
        // come only after the resend.
        send(hammer, frame(1, 1, reboundFile(), false));
        send(hammer, frame(1, 3, OK, true));
        assertEquals("2/1/RD/HT/F1", request(sink));
        send(hammer, frame(1, 1, reboundFile(), true));
        assertEquals("ht:false", await("ht:"));
        assertEquals("ht:true", await("ht:"));
        assertEquals("WT001", models.get(1).strWeiTuoNo);

        manager.resetReadDataCount();
        assertEquals("count:0", await("count:0"));
        assertEquals("crc:0", await("crc:0"));
    }

    @Test
    public void autoConnectIsKeptAndReconnectsTheSavedHammer() throws Exception {
        connect();
        manager.setAutoConn(true);
        // Clearing the application flag before the new service is created means the true that
        // follows has to be restored, as the assertion message says.
        app.isAutoConn = false;
        Robolectric.buildService(BluetoothServer.class).create();
        assertTrue("restored by the restarted service", manager.isAutoConn());

        manager.connectBtSocket("");
        assertEquals("conn:0:连接失败", await("conn:"));
        assertFalse(manager.getConnectState());
        // The link is down; the host's next RFCOMM socket is a new one.
        ShadowBluetoothDevice.reset();
        // No further call is made: the service reconnects the saved address by itself, and the
        // conn:1 prefix skips failure events.
        assertEquals("conn:1:连接成功", await("conn:1"));
        assertTrue(manager.getConnectState());
    }
}
