/*
 * Drives the settings activity under Robolectric in zh-rCN across its five tabs, its title bar and
 * the frames sent to a Board. setUp deletes the model file type.txt, opens the Board and starts
 * the main activity. openSettings then reaches Act_ParaSet through the menu's settings button and
 * the intent it captured. Tabs are chosen by index on rg_group: 0 device info, 1 network, 2
 * update, 3 system, 4 about. Tests check the shown fragment, stored preferences, Settings.System
 * values, the shadowed clock and the frames the board received. tearDown shuts the application
 * down before closing the board.
 */
package hc;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.ToggleButton;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystem;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.hc.start.R;

import hc.activity.Act_Main;
import hc.activity.Act_ParaSet;
import hc.base.Base_Application;
import hc.fragment.Frag_Act_ParSet_AboutAs;
import hc.fragment.Frag_Act_ParSet_DevInfo;
import hc.fragment.Frag_Act_ParSet_NetWorkSet;
import hc.fragment.Frag_Act_ParSet__SystemSet;
import hc.fragment.Frag_Act_ParSet__UpdateApp;
import hc.util.Utl_PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The settings screen, its title bar, the system tab and the about tab. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class SettingsTest {
    private final Base_Application app = Base_Application.getInstance();
    private Board board;
    private Act_Main main;

    @Before
    public void setUp() throws Exception {
        // modelJkU01HidesTwoTabs writes this file, so each test starts without it and gets the
        // default tab set.
        new File(HostApplication.SDCARD, "HC-U9/type.txt").delete();
        board = new Board();
        main = Robolectric.buildActivity(Act_Main.class).setup().get();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        HostApplication.shutDown();
        board.close();
    }

    /** The settings screen opened from the menu's settings entry. */
    private Act_ParaSet openSettings() {
        main.findViewById(R.id.btn_set).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        Act_ParaSet set = Robolectric.buildActivity(Act_ParaSet.class, intent).setup().get();
        ShadowLooper.idleMainLooper();
        return set;
    }

    /**
     * Returns the fragment in second_fl as an Object; callers check its class.
     */
    private static Object fragment(Act_ParaSet set) {
        return set.getFragmentManager().findFragmentById(R.id.second_fl);
    }

    @Test
    public void tabsSwitchAndTheLastOneReopens() {
        Act_ParaSet set = openSettings();
        assertTrue(fragment(set) instanceof Frag_Act_ParSet_DevInfo);
        RadioGroup tabs = set.findViewById(R.id.rg_group);
        Class<?>[] kinds = {Frag_Act_ParSet_DevInfo.class, Frag_Act_ParSet_NetWorkSet.class,
                Frag_Act_ParSet__UpdateApp.class, Frag_Act_ParSet__SystemSet.class, Frag_Act_ParSet_AboutAs.class};
        // Walking from the last tab down to the first makes every click change the selection,
        // starting from the default tab 0. Each step also checks that nFragmentSelect holds the
        // index.
        for (int i = kinds.length - 1; i >= 0; i--) {
            tabs.getChildAt(i).performClick();
            ShadowLooper.idleMainLooper();
            assertTrue(kinds[i].getSimpleName(), kinds[i].isInstance(fragment(set)));
            assertEquals(i, app.nFragmentSelect);
        }
        // The last tab chosen, 3, is the one a new settings screen opens with.
        tabs.getChildAt(3).performClick();
        set.finish();
        assertTrue(fragment(openSettings()) instanceof Frag_Act_ParSet__SystemSet);
    }

    @Test
    public void modelJkU01HidesTwoTabs() throws Exception {
        Files.write(new File(HostApplication.SDCARD, "HC-U9/type.txt").toPath(), "JK-U01".getBytes());
        main = Robolectric.buildActivity(Act_Main.class).setup().get();
        RadioGroup tabs = openSettings().findViewById(R.id.rg_group);
        // Each character is 1 for a visible tab. "11010" means the JK-U01 model hides tabs 2 and
        // 4.
        assertEquals("11010", "" + vis(tabs, 0) + vis(tabs, 1) + vis(tabs, 2) + vis(tabs, 3) + vis(tabs, 4));
        tabs.getChildAt(1).performClick();
        // Moving to another tab does not bring hidden tab 2 back.
        assertEquals(View.GONE, tabs.getChildAt(2).getVisibility());
    }

    private static int vis(RadioGroup g, int i) {
        return g.getChildAt(i).getVisibility() == View.VISIBLE ? 1 : 0;
    }

    private static int image(View v) {
        return shadowOf(((ImageView) v).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void titleBarShowsClockBatteryAndWifi() throws Exception {
        WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
        WifiInfo info = wifi.getConnectionInfo();
        // A connected network id with a signal of -50 yields the wifi3 icon in the title bar.
        shadowOf(info).setNetworkId(3);
        shadowOf(info).setRssi(-50);
        shadowOf(wifi).setConnectionInfo(info);
        Act_ParaSet set = openSettings();
        // Waiting for two frames of this kind and then 600 ms of looper time lets the title bar
        // apply the board's readings before they are asserted.
        board.await(21, 0x20);
        board.await(21, 0x20);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("80%", ((TextView) set.findViewById(R.id.title_dl)).getText().toString());
        assertEquals(R.drawable.dl_80, image(set.findViewById(R.id.title_dl_pic)));
        assertEquals(R.drawable.wifi3, image(set.findViewById(R.id.title_wifi_state)));
        String clock = ((TextView) set.findViewById(R.id.title_time)).getText().toString();
        // The clock is shown as date, three spaces, then hours and minutes, and it must be within
        // 2 minutes of real time.
        long shown = new SimpleDateFormat("yyyy-MM-dd   HH:mm").parse(clock).getTime();
        assertTrue(clock, Math.abs(System.currentTimeMillis() - shown) < 120000);

        // A negative reading is charging: the same band's charging image.
        board.status[1] = (byte) -75;
        board.await(21, 0x20);
        board.await(21, 0x20);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals("75%", ((TextView) set.findViewById(R.id.title_dl)).getText().toString());
        assertEquals(R.drawable.dl_80_cd, image(set.findViewById(R.id.title_dl_pic)));

        // The reconnect popup disconnects, then connects with the stored network.
        app.m_WifiInfo.mStrWifiName = "HC-LAB";
        app.m_WifiInfo.mStrWiFiPassWord = "12345678";
        set.findViewById(R.id.title_wifi_state).performClick();
        shadowOf(app).getLatestPopupWindow().getContentView().findViewById(R.id.bt_wifi_con).performClick();
        // Waits up to 40 × 50 ms = 2 s of real time for the stored network's configuration to
        // appear.
        for (int i = 0; i < 40 && wifi.getConfiguredNetworks().isEmpty(); i++) {
            Thread.sleep(50);
        }
        WifiConfiguration config = wifi.getConfiguredNetworks().get(0);
        assertEquals("\"HC-LAB\"", config.SSID);
        assertEquals("\"12345678\"", config.preSharedKey);
    }

    @Test
    public void systemTabKeepsBeepSleepBrightnessAndTheme() throws Exception {
        Act_ParaSet set = openSettings();
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        ToggleButton beep = set.findViewById(R.id.PhoneBeepTogBtn);
        // Beep starts off, and one click stores true in the preferences.
        assertFalse(beep.isChecked());
        beep.performClick();
        assertTrue(Utl_PreferenceHelper.getIsPlayMusic(app));
        // Remembering the frame count lets await consider only frames sent after this point.
        int mark = board.frames.size();
        set.findViewById(R.id.btn_time).performClick();
        assertEquals(5, board.await(mark, 2, 5)[2]);

        set.findViewById(R.id.screen_time).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.lv_para);
        // Row 3 stores index 3 and sets SCREEN_OFF_TIMEOUT to 30 min = 1 800 000 ms.
        shadowOf(list).performItemClick(3);
        ShadowLooper.idleMainLooper();
        assertEquals(3, Utl_PreferenceHelper.getScreentimeNidx(app));
        assertEquals(30 * 60 * 1000, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        SeekBar bar = set.findViewById(R.id.seekBar1);
        // Progress 10 is stored as 10 but gives system brightness 40, while 200 passes as is.
        bar.setProgress(10);
        assertEquals(10, Utl_PreferenceHelper.getLiangDu(app));
        assertEquals(40, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));
        bar.setProgress(200);
        assertEquals(200, Settings.System.getInt(app.getContentResolver(), Settings.System.SCREEN_BRIGHTNESS));

        RadioGroup theme = ((android.app.Fragment) fragment(set)).getView().findViewById(R.id.radioGroup1);
        // Neither theme button can be chosen.
        assertFalse(theme.getChildAt(0).isEnabled() || theme.getChildAt(1).isEnabled());
    }

    @Test
    public void timeIsSetOnlyWhenPaid() throws Exception {
        Act_ParaSet set = openSettings();
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        // A trial value stored as the mode makes the time button show the trial-mode alert instead
        // of the date dialog.
        Utl_PreferenceHelper.setTiYanTime(app, "体验,2026-12-01 00:00:00");
        set.findViewById(R.id.btn_time).performClick();
        Dialog alert = ShadowDialog.getLatestDialog();
        assertEquals("体验模式不允许修改时间", ((TextView) alert.findViewById(R.id.tv_message_value)).getText().toString());
        alert.dismiss();

        // The paid value lets the date dialog open.
        Utl_PreferenceHelper.setTiYanTime(app, "已付费");
        set.findViewById(R.id.btn_time).performClick();
        Dialog date = ShadowDialog.getLatestDialog();
        ((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(2032, 0, 2);
        ((TimePicker) date.findViewById(R.id.timePicker1)).setHour(3);
        ((TimePicker) date.findViewById(R.id.timePicker1)).setMinute(4);
        int mark = board.frames.size();
        date.findViewById(R.id.dialog_querDate_btnOK).performClick();
        assertEquals("2032-01-02 03:04:00", ((Button) set.findViewById(R.id.btn_time)).getText().toString());
        // Confirming sets both the button text and the shadowed system clock to the chosen time.
        assertEquals("2032-01-02 03:04", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ShadowSystem.currentTimeMillis())));
        byte[] frame = board.await(mark, 18, 0x32);
        // Bytes 12 to 18 start with seconds 0, minute 4 and hour 3. They end with 0x32, which read
        // as BCD is 3 * 10 + 2 = 32, matching the year 2032.
        assertEquals(Arrays.toString(new byte[]{0, 4, 3, 1, 2, 1, 0x32}), Arrays.toString(Arrays.copyOfRange(frame, 12, 19)));
    }

    @Test
    public void englishButtonReopensSettingsInEnglish() {
        Act_ParaSet set = openSettings();
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(3).performClick();
        ShadowLooper.idleMainLooper();
        set.findViewById(R.id.mBtnEnglish).performClick();
        // The language button finishes the screen and starts a new Act_ParaSet. The new screen
        // shows English titles and English entries in the static Const_ArrInfo screen-time array,
        // and stores language 1.
        assertTrue(set.isFinishing());
        Intent again = shadowOf(set).getNextStartedActivity();
        assertEquals(Act_ParaSet.class.getName(), again.getComponent().getClassName());
        Act_ParaSet english = Robolectric.buildActivity(Act_ParaSet.class, again).setup().get();
        ShadowLooper.idleMainLooper();
        assertEquals("Settings", ((TextView) english.findViewById(R.id.title_name)).getText().toString());
        assertEquals("Never", hc.constant.Const_ArrInfo.mArrScreenTime[0]);
        assertEquals(1, Utl_PreferenceHelper.getLanguage(app));

        // A second press switches back, with Chinese titles and language 0.
        english.findViewById(R.id.mBtnEnglish).performClick();
        Act_ParaSet chinese = Robolectric.buildActivity(Act_ParaSet.class, shadowOf(english).getNextStartedActivity()).setup().get();
        assertEquals("系统设置", ((TextView) chinese.findViewById(R.id.title_name)).getText().toString());
        assertEquals(0, Utl_PreferenceHelper.getLanguage(app));
    }

    @Test
    public void aboutOkAndCancelClose() {
        Act_ParaSet set = openSettings();
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(4).performClick();
        ShadowLooper.idleMainLooper();
        // OK and Cancel on the about tab each finish the settings screen.
        set.findViewById(R.id.Btn_OK).performClick();
        assertTrue(set.isFinishing());
        set = openSettings();
        set.findViewById(R.id.Btn_Cancel).performClick();
        assertTrue(set.isFinishing());
    }
}
