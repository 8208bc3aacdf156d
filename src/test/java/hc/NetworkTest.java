/*
 * Exercises the settings screen's network tab under Robolectric in the zh-rCN locale. setUp seeds
 * three Wi-Fi scan results on the shadowed WifiManager, opens the main activity, clicks its
 * settings button, builds Act_ParaSet from the intent that click started and selects tab 1. Each
 * test then drives the dialogs it opens, reaching them through ShadowDialog.getLatestDialog. It
 * advances the main looper by fixed amounts so timed refreshes and connection timeouts fire.
 * Results are read back from views, from the shadowed Wi-Fi state and from the static
 * RemoteManager.mProxy and Bean_Info. tearDown calls HostApplication.shutDown after every test.
 */
package hc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowSystem;

import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import com.hc.start.R;

import hc.activity.Act_Main;
import hc.activity.Act_ParaSet;
import hc.base.Base_Application;
import hc.server_net.Bean_Info;
import hc.service.RemoteManager;
import pcserver.PcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The network tab: Wi-Fi search and connect, the stored network, the server choice and address, time sync. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class NetworkTest {
    private final Base_Application app = Base_Application.getInstance();
    private final WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
    /**
     * Every result stays in this list, so each scan call publishes the full set rather than only
     * the newest entry.
     */
    private final List<ScanResult> scans = new ArrayList<>();
    private Act_ParaSet set;

    @Before
    public void setUp() {
        // The three levels are asserted later, by row, as icons single4, single3 and single1.
        // HC-LAB must stay first because several steps pick row 0.
        scan("HC-LAB", -45);
        scan("OFFICE", -65);
        scan("FAR", -90);
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        // Runs work that Act_Main posted while it was set up, before the settings button is
        // clicked.
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_set).performClick();
        // getNextStartedActivity hands back the intent the click issued, so the settings activity
        // is built with whatever extras the main screen put in it.
        set = Robolectric.buildActivity(Act_ParaSet.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() {
        HostApplication.shutDown();
    }

    private void scan(String ssid, int level) {
        ScanResult result = new ScanResult();
        result.SSID = ssid;
        result.level = level;
        scans.add(result);
        // A copy is passed, so later additions to scans reach the shadow only through another
        // setScanResults call.
        shadowOf(wifi).setScanResults(new ArrayList<>(scans));
    }

    /** The host's Wi-Fi joins (or leaves, with -1) a network. */
    private void connected(int networkId, String ssid) {
        // Reuses the current WifiInfo and replaces it on the shadow. A network id of -1 with
        // "<unknown ssid>" is how the tests model having no connection, and the signal is always
        // set to -45.
        WifiInfo info = wifi.getConnectionInfo();
        shadowOf(info).setNetworkId(networkId);
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setRssi(-45);
        shadowOf(wifi).setConnectionInfo(info);
    }

    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_message_value)).getText().toString();
    }

    /**
     * Builds a fresh row view from the adapter, so the status text reflects the adapter's current
     * data rather than a row already on screen.
     */
    private static String flag(ListView list, int row) {
        return ((TextView) list.getAdapter().getView(row, null, list).findViewById(R.id.tv_content_flag)).getText().toString();
    }

    /** Picks a row of the network list and submits the password. */
    private void pick(Dialog list, int row, String password) {
        shadowOf((ListView) list.findViewById(R.id.wifi_list)).performItemClick(row);
        // The item click is expected to open the password dialog, which becomes the latest dialog.
        Dialog pw = ShadowDialog.getLatestDialog();
        ((EditText) pw.findViewById(R.id.et_gj_name)).setText(password);
        pw.findViewById(R.id.bt_yes).performClick();
    }

    @Test
    public void searchAndConnectSavesTheNetwork() throws Exception {
        set.findViewById(R.id.btn_search).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ListView list = dialog.findViewById(R.id.wifi_list);
        // One row per seeded scan result.
        assertEquals(3, list.getAdapter().getCount());
        int[] icons = {R.drawable.single4, R.drawable.single3, R.drawable.single1};
        for (int i = 0; i < icons.length; i++) {
            ImageView icon = list.getAdapter().getView(i, null, list).findViewById(R.id.wifi_state);
            assertEquals(icons[i], shadowOf(icon.getDrawable()).getCreatedFromResId());
        }
        // A fourth result appears only in the shadow. The list reaches 4 rows after 10 s of looper
        // time, so it rescans on a timer shorter than that.
        scan("NEW", -75);
        ShadowLooper.idleMainLooper(10, TimeUnit.SECONDS);
        assertEquals(4, list.getAdapter().getCount());

        shadowOf(list).performItemClick(0);
        ShadowDialog.getLatestDialog().findViewById(R.id.bt_yes).performClick();
        // An empty password is rejected with an alert. Because of this, the HC-LAB configuration
        // read below is at index 0, which holds only if this attempt added nothing.
        assertEquals("密码不能为空", message(ShadowDialog.getLatestDialog()));
        ShadowDialog.getLatestDialog().dismiss();
        ShadowDialog.getLatestDialog().dismiss();

        // The host's Wi-Fi connects at once.
        pick(dialog, 0, "12345678");
        ShadowLooper.idleMainLooper();
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        // WifiConfiguration requires a plain-text SSID and WPA passphrase in double quotes, so
        // both are stored quoted.
        assertEquals("\"HC-LAB\"", config.SSID);
        assertEquals("\"12345678\"", config.preSharedKey);
        assertEquals("已连接", flag(list, 0));
        // Confirming the connected network copies its name into the tab's field and its name and
        // password into the service proxy.
        dialog.findViewById(R.id.rb_con).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("HC-LAB", ((EditText) set.findViewById(R.id.netset_wifiname)).getText().toString());
        assertEquals("HC-LAB", RemoteManager.mProxy.getNetWorkWiFiName());
        assertEquals("12345678", RemoteManager.mProxy.getNetWorkWiFiPassWord());

        // A network that does not come up: connecting, then not connected after about 10 s.
        set.findViewById(R.id.btn_search).performClick();
        dialog = ShadowDialog.getLatestDialog();
        list = dialog.findViewById(R.id.wifi_list);
        pick(dialog, 1, "abcdefgh");
        // Runs single tasks until the OFFICE configuration exists. This makes the disconnected
        // state below take effect before any timed check runs.
        while (wifi.getConfiguredNetworks().size() < 2) {
            shadowOf(Looper.getMainLooper()).runOneTask();
        }
        int office = wifi.getConfiguredNetworks().get(1).networkId;
        connected(-1, "<unknown ssid>");
        // At 5 s the row still reads as connecting and confirming is blocked. By 11 s in total it
        // has become not connected, so the give-up point lies between 5 and 11 s.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals("连接中", flag(list, 1));
        assertFalse(dialog.findViewById(R.id.rb_con).isEnabled());
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertEquals("未连接", flag(list, 1));
        // Back disconnects.
        connected(office, "\"OFFICE\"");
        dialog.findViewById(R.id.rb_back).performClick();
        // With the host now on OFFICE, the back button disables that network as well as closing
        // the list dialog.
        assertFalse(shadowOf(wifi).isNetworkEnabled(office));
        assertFalse(dialog.isShowing());
    }

    @Test
    public void storedNetworkIsShownByTheTab() throws Exception {
        // A fresh service reports "-1" for both stored values, and the tab shows an empty name for
        // it rather than the "-1" itself.
        assertEquals("-1", RemoteManager.mProxy.getNetWorkWiFiName());
        assertEquals("-1", RemoteManager.mProxy.getNetWorkWiFiPassWord());
        assertEquals("", ((EditText) set.findViewById(R.id.netset_wifiname)).getText().toString());
        // Selecting tab 0 and then tab 1 rebuilds the network tab, which reads the name back from
        // the proxy.
        RemoteManager.mProxy.setNetWorkWiFiName("HC-LAB");
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(0).performClick();
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("HC-LAB", ((EditText) set.findViewById(R.id.netset_wifiname)).getText().toString());
    }

    @Test
    public void customServerIsNotOffered() {
        Spinner spinner = set.findViewById(R.id.sp_network_server);
        spinner.performClick();
        Dialog choice = ShadowDialog.getLatestDialog();
        // Row 1 of the server choice list is the custom server. Confirming it yields a
        // contact-the-maker alert, and the spinner stays on row 0.
        shadowOf((ListView) choice.findViewById(R.id.lv_para)).performItemClick(1);
        choice.findViewById(R.id.bt_yes).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("请联系厂家", message(ShadowDialog.getLatestDialog()));
        assertEquals(0, spinner.getSelectedItemPosition());
    }

    /**
     * Returns null when no alert appeared, meaning the latest dialog is still d. Otherwise it
     * dismisses the alert and returns its message, whose view is still readable after dismissal.
     */
    private String submit(Dialog d, String ip, String port) {
        ((EditText) d.findViewById(R.id.et_serverIp)).setText(ip);
        ((EditText) d.findViewById(R.id.et_serverPort)).setText(port);
        d.findViewById(R.id.bt_sure).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        if (alert == d) {
            return null;
        }
        alert.dismiss();
        return message(alert);
    }

    @Test
    public void serverAddressIsCheckedAndReachesTheService() {
        set.findViewById(R.id.server_set).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertEquals("203.0.113.138", ((EditText) d.findViewById(R.id.et_serverIp)).getText().toString());
        // Covers an empty IP, an octet of 300, a three-part address, port 70000 and a port too
        // large for an int. The dialog stays open through all five rejections.
        assertEquals("输入数据不能为空值", submit(d, "", "2234"));
        assertEquals("IP地址格式错误", submit(d, "300.1.1.1", "2234"));
        assertEquals("IP地址格式错误", submit(d, "10.1.1", "2234"));
        assertEquals("端口号取值范围[0,65535]", submit(d, "127.0.0.129", "70000"));
        assertEquals("端口号取值范围[0,65535]", submit(d, "127.0.0.129", "99999999999"));
        assertTrue(d.isShowing());
        // bt_moRen restores the default port, 2234.
        d.findViewById(R.id.bt_moRen).performClick();
        assertEquals("2234", ((EditText) d.findViewById(R.id.et_serverPort)).getText().toString());
        submit(d, "127.0.0.129", "2500");
        assertFalse(d.isShowing());
        // The service receives the address with its last part lowered by 128: 129 - 128 = 1 gives
        // 127.0.0.1. The port passes as entered.
        assertEquals("127.0.0.1", Bean_Info.IP);
        assertEquals(2500, Bean_Info.Port);
        set.findViewById(R.id.server_set).performClick();
        // Reopening the dialog shows the address in the form it was typed, with 129, not the
        // lowered one.
        assertEquals("127.0.0.129", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_serverIp)).getText().toString());
    }

    @Test
    public void wifiConnectSyncsTheClockWithTheServer() throws Exception {
        // Port 0 lets the server bind any free port, which getPort then reports for setService.
        PcServer server = new PcServer(0, Files.createTempDirectory("pcserver").toFile());
        server.start();
        try (Board board = new Board()) {
            RemoteManager.mProxy.setService("127.0.0.1", server.getPort());
            NetworkInfo up = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
            // A Wi-Fi CONNECTED broadcast is what starts the clock sync against the configured
            // server.
            app.sendBroadcast(new Intent(WifiManager.NETWORK_STATE_CHANGED_ACTION).putExtra(WifiManager.EXTRA_NETWORK_INFO, up));
            ShadowLooper.idleMainLooper();
            // Byte 13 of the frame is read as BCD minutes. For example, 0x37 gives 3 * 10 + 7 =
            // 37. The delta of 1 tolerates a minute boundary passing between sending and checking.
            byte[] frame = board.await(15, 1);
            long now = System.currentTimeMillis();
            assertEquals(Integer.parseInt(new java.text.SimpleDateFormat("mm").format(now)), (frame[13] >> 4) * 10 + (frame[13] & 15), 1);
            // The shadowed system clock must end up within 2 minutes of real time, which shows the
            // clock was set from the server's answer.
            assertTrue(Math.abs(ShadowSystem.currentTimeMillis() - now) < 120000);
        } finally {
            server.close();
        }
    }
}
