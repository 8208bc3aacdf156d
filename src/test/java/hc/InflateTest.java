/*
 * Smoke test showing that the screens inflate: it builds the main menu and settings activity,
 * clicks through every settings tab, opens each dialog class with minimal arguments (often null
 * listeners), and builds the first row of each list adapter. Fake Wi-Fi scan results and a fake
 * USB folder give the Wi-Fi and update dialogs one entry each, so they have a row to build.
 * Nothing is checked beyond views being present, dialogs showing and one list count.
 */
package hc;

import android.app.Dialog;
import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioGroup;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.util.Arrays;
import java.util.concurrent.TimeUnit;

import com.hc.start.R;

import hc.activity.Act_Main;
import hc.activity.Act_ParaSet;
import hc.adapter.Adt_SelectDev;
import hc.bean.Bean_UserInfo;
import hc.diglog.DLG_Comm_WifiCon;
import hc.diglog.DLG_Comm_WifiSet;
import hc.diglog.DLG_UpdateForU;
import hc.diglog.Dlg_Act_ParSet_PassWord;
import hc.diglog.Dlg_Act_ParSet_RegistDev;
import hc.diglog.Dlg_Act_ParSet_RegistDevOK;
import hc.diglog.Dlg_Act_ParSet_SelectDev;
import hc.diglog.Dlg_Act_ParSet_SetDate;
import hc.diglog.Dlg_Act_ParSet_UpdatePassWord;
import hc.diglog.Dlg_Alert;
import hc.diglog.Dlg_ClosePhone;
import hc.diglog.Dlg_Comm_MsgAlert10;
import hc.diglog.Dlg_Comm_ServerSet;
import hc.diglog.Dlg_WifiPassword;
import hc.diglog.Dlg_WifiSelect;
import hc.service.ClasWifiInfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Every activity, settings tab, dialog and list row of the app inflates with its resources. */
@RunWith(RobolectricTestRunner.class)
public class InflateTest {

    @After
    public void tearDown() {
        HostApplication.shutDown();
    }

    /**
     * Idling lets work the dialog posts when shown run while it is open; the dialog's class name
     * is used as the failure message. Dismissing it keeps the next dialog independent.
     */
    private static void open(Dialog dialog) {
        dialog.show();
        ShadowLooper.idleMainLooper();
        assertTrue(dialog.getClass().getSimpleName(), dialog.isShowing());
        dialog.dismiss();
    }

    /**
     * Builds row 0 directly through the adapter with no view to reuse; an empty adapter fails
     * here.
     */
    private static View row(ListView list) {
        return list.getAdapter().getView(0, null, list);
    }

    @Test
    public void everyScreenDialogAndRowInflates() throws Exception {
        // The main menu is built first so that the application has started and its services are
        // bound before the settings screen is built.
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        Act_ParaSet set = Robolectric.buildActivity(Act_ParaSet.class).setup().get();
        RadioGroup tabs = set.findViewById(R.id.rg_group);
        // Clicks the tabs from last to first, ending on tab 0; after each click the container
        // second_fl must hold a view.
        for (int i = tabs.getChildCount() - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertNotNull(((ViewGroup) set.findViewById(R.id.second_fl)).getChildAt(0));
        }
        // The update tab's rows (item_update_info) and the spinners' lists (item_para,
        // adt_comm_li_paraspinnerlist) are there.
        tabs.getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(((ViewGroup) set.findViewById(R.id.scroll_layout)).getChildCount() > 0);
        tabs.getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        // The spinner opens a dialog whose lv_para list must yield a row.
        set.findViewById(R.id.screen_time).performClick();
        assertNotNull(row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_para)));
        tabs.getChildAt(1).performClick();
        ShadowLooper.idleMainLooper();
        set.findViewById(R.id.sp_network_server).performClick();
        assertNotNull(row((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.lv_para)));
        // Only checked to run without an exception.
        set.findViewById(R.id.title_wifi_state).performClick();

        Context c = set;
        open(new Dlg_Alert(c, "t", "m", true));
        open(new Dlg_ClosePhone(c));
        open(new Dlg_Comm_MsgAlert10(c, "t", "m", true));
        open(new Dlg_Comm_ServerSet(c));
        open(new Dlg_Act_ParSet_PassWord(c, true, null));
        open(new Dlg_Act_ParSet_UpdatePassWord(c));
        open(new Dlg_Act_ParSet_RegistDev(c, null));
        open(new Dlg_Act_ParSet_RegistDevOK(c));
        open(new Dlg_Act_ParSet_SetDate(c, null, false));
        Bean_UserInfo user = new Bean_UserInfo();
        user.strDevNo = "19001";
        Dlg_Act_ParSet_SelectDev select = new Dlg_Act_ParSet_SelectDev(c);
        open(select);
        // The adapter must build a row even with a null parent view.
        assertNotNull(new Adt_SelectDev(c, Arrays.asList(user)).getView(0, null, null));

        WifiManager wifi = (WifiManager) c.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        ScanResult scan = new ScanResult();
        scan.SSID = "HC-LAB";
        scan.level = -60;
        // One scan result on the shadow WifiManager gives both Wi-Fi lists exactly one entry.
        shadowOf(wifi).setScanResults(Arrays.asList(scan));
        DLG_Comm_WifiCon wifiCon = new DLG_Comm_WifiCon(c, null);
        wifiCon.show();
        ShadowLooper.idleMainLooper();
        assertNotNull(row((ListView) wifiCon.findViewById(R.id.wifi_list)));
        wifiCon.dismiss();
        ClasWifiInfo info = new ClasWifiInfo();
        info.mStrWifiName = "HC-LAB";
        open(new DLG_Comm_WifiSet(c, info, null));
        open(new Dlg_WifiPassword(c, info, null));
        Dlg_WifiSelect wifiSelect = new Dlg_WifiSelect(c);
        wifiSelect.show();
        // Advances the looper 600 ms so delayed tasks run before the list is counted.
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(1, ((ListView) wifiSelect.findViewById(R.id.wifi_list)).getAdapter().getCount());
        assertNotNull(row((ListView) wifiSelect.findViewById(R.id.wifi_list)));
        wifiSelect.dismiss();
        // A folder under the shared sdcard acts as the USB drive; pointing m_strESDir at it gives
        // DLG_UpdateForU one file to list.
        File drive = new File(HostApplication.SDCARD, "usb");
        new File(drive, "HC_APP").mkdirs();
        new File(drive, "HC_APP/start.apk").createNewFile();
        ((HostApplication) c.getApplicationContext()).m_SysPara.m_strESDir = drive.getPath();
        DLG_UpdateForU forU = new DLG_UpdateForU(c);
        open(forU);
        assertNotNull(row((ListView) forU.findViewById(R.id.wifi_list)));
        // This layout is not opened by any screen above, so it is inflated directly.
        assertNotNull(main.getLayoutInflater().inflate(R.layout.dialog_setting_lb, null));
    }
}
