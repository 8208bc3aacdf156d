/*
 * Robolectric tests of the update tab of Act_ParaSet against a PcServer on a loopback port. setUp
 * clears the model file and the download folders, registers one installed package and writes an
 * UpdateInfo.txt and an APK per app under the server root. It then starts Act_Main, points
 * RemoteManager's proxy at the server, opens Act_ParaSet from the intent Act_Main started and
 * selects the tab. The server answers on its own threads, so tests poll with until(). Installs are
 * read as started VIEW intents, and alerts come from the latest dialog.
 */
package hc;

import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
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

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

import com.hc.start.R;

import hc.activity.Act_Main;
import hc.activity.Act_ParaSet;
import hc.base.Base_Application;
import hc.service.RemoteManager;
import hc.util.Utl_PreferenceHelper;
import pcserver.PcServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The app update tab: the installed versions, the Wi-Fi update from the server, the USB update. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class UpdateTest {
    /**
     * Folders in row order; index i pairs with versions[i], the file app<i>.apk and an APK of
     * 30000 + i bytes.
     */
    private static final String[] FOLDERS = {"U96_START_6", "U96_CEZHUANG_6", "U96_CEQIANG_6", "U96_CEQUE_6", "U96_CESHEN_6"};
    /**
     * The same application object the activities use, so its package manager and preferences are
     * theirs.
     */
    private final Base_Application app = Base_Application.getInstance();
    private PcServer server;
    private File root;
    private Act_ParaSet set;

    @Before
    public void setUp() throws Exception {
        // With no model file the default model applies, whose five rows the tests expect.
        new File(HostApplication.SDCARD, "HC-U9/type.txt").delete();
        for (String folder : FOLDERS) {
            // Earlier tests' downloads are removed so the existence and length checks see only
            // this test's files; listFiles gives null for a missing folder, which the loop below
            // treats as empty.
            File[] files = new File(HostApplication.SDCARD, "HC-U9/" + folder + "/FILE").listFiles();
            for (File f : files == null ? new File[0] : files) {
                f.delete();
            }
        }
        PackageInfo pile = new PackageInfo();
        pile.packageName = "com.hc.cezhuang";
        pile.versionName = "2.0.0.5";
        shadowOf(app.getPackageManager()).installPackage(pile);
        root = Files.createTempDirectory("pcserver").toFile();
        // Port 0 lets the system pick a free port, read back with getPort() when the proxy is
        // pointed at it.
        server = new PcServer(0, root);
        server.start();
        // Newer for the start program, the same for the pile app, and the three apps not installed.
        String[] versions = {"1.0.0.2", "2.0.0.5", "1.0.0.1", "1.0.0.1", "1.0.0.1"};
        for (int i = 0; i < FOLDERS.length; i++) {
            File dir = new File(root, "UpdateFile/PhoneUpdate/HCU96/" + FOLDERS[i]);
            dir.mkdirs();
            Files.write(new File(dir, "UpdateInfo.txt").toPath(),
                    (versions[i] + "/app" + i + ".apk/1.5\r\n修复问题" + i + "\r\n").getBytes(Charset.forName("gbk")));
            // Distinct sizes let each download be checked by length: app0 30000 bytes, app4 30004.
            Files.write(new File(dir, "app" + i + ".apk").toPath(), new byte[30000 + i]);
        }
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        // Runs the posted start work so RemoteManager.mProxy is set before it is used.
        ShadowLooper.idleMainLooper();
        RemoteManager.mProxy.setService("127.0.0.1", server.getPort());
        // Any name but "-1" counts as connected; wifiUpdateRules shows "-1" giving 请连接网络.
        RemoteManager.mProxy.setNetWorkWiFiName("HC-LAB");
        main.findViewById(R.id.btn_set).performClick();
        // Robolectric does not launch the started activity itself, so its intent is taken from the
        // shadow and the activity is built from it.
        set = Robolectric.buildActivity(Act_ParaSet.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        HostApplication.shutDown();
    }

    /**
     * One child per app, in FOLDERS order for the default model.
     */
    private ViewGroup rows() {
        return set.findViewById(R.id.scroll_layout);
    }

    private static String text(View row, int id) {
        // Throws ClassCastException if the id is not a TextView, and NullPointerException if the
        // row has no such view.
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void until(Callable<Boolean> done) throws Exception {
        // At most 600 rounds of 100 ms, about a minute. Each round first sleeps in real time so
        // the server and other threads progress, then advances the main looper by 100 ms and runs
        // what came due, and only then checks the condition.
        for (int i = 0; i < 600; i++) {
            Thread.sleep(100);
            ShadowLooper.idleMainLooper(100, TimeUnit.MILLISECONDS);
            if (done.call()) {
                return;
            }
        }
        throw new AssertionError("timed out");
    }

    private List<Intent> installs() {
        List<Intent> list = new ArrayList<>();
        // Each call removes one intent, so this drains the queue and later calls see only new
        // starts; an empty queue gives an empty list. Every start must be an APK view intent or
        // the test fails.
        for (Intent i; (i = shadowOf(set).getNextStartedActivity()) != null; ) {
            assertEquals(Intent.ACTION_VIEW, i.getAction());
            assertEquals("application/vnd.android.package-archive", i.getType());
            list.add(i);
        }
        return list;
    }

    private String alert() {
        // Null if no dialog was ever shown, which fails below with NullPointerException. If the
        // click showed no new dialog, this reads an earlier one again.
        Dialog d = ShadowDialog.getLatestDialog();
        String s = ((TextView) d.findViewById(R.id.tv_message_value)).getText().toString();
        d.dismiss();
        return s;
    }

    @Test
    public void rowsShowTheModelsAppsAndInstalledVersions() {
        assertEquals(5, rows().getChildCount());
        assertEquals("超声主程序", text(rows().getChildAt(0), R.id.apk_name));
        assertEquals("当前版本：1.0.0.1", text(rows().getChildAt(0), R.id.cur_version_no));
        assertEquals("当前版本：2.0.0.5", text(rows().getChildAt(1), R.id.cur_version_no));
        // The app of row 4 is not installed and shows 0.00.
        assertEquals("当前版本：0.00", text(rows().getChildAt(4), R.id.cur_version_no));
    }

    @Test
    public void wifiUpdateChecksThenInstallsTheNewerApps() throws Exception {
        Button check = set.findViewById(R.id.btn_check_update);
        check.performClick();
        // Checking ends when the button turns into 全部更新; a second click then updates.
        until(() -> "全部更新".equals(check.getText().toString()));
        assertEquals(5, rows().getChildCount());
        View start = rows().getChildAt(0);
        assertEquals("最新版本：1.0.0.2", text(start, R.id.cur_version_no));
        assertEquals("大小：1.5M", text(start, R.id.apk_size));
        ((CheckBox) start.findViewById(R.id.checkBox1)).setChecked(true);
        // Ticking the box shows the notes, with their CRLF kept.
        assertEquals(View.VISIBLE, start.findViewById(R.id.ver_update_info).getVisibility());
        assertEquals("修复问题0\r\n", text(start, R.id.ver_update_info));
        assertEquals("已是最新版本：2.0.0.5", text(rows().getChildAt(1), R.id.cur_version_no));
        // UpdateInfo.txt is downloaded even for an app with nothing new.
        assertTrue(new File(HostApplication.SDCARD, "HC-U9/U96_CEZHUANG_6/FILE/UpdateInfo.txt").exists());

        check.performClick();
        // Waits until the last row's APK is complete and the button is enabled again, which ends
        // the run.
        until(() -> new File(HostApplication.SDCARD, "HC-U9/U96_CESHEN_6/FILE/app4.apk").length() == 30004 && check.isEnabled());
        assertEquals(100, ((ProgressBar) rows().getChildAt(4).findViewById(R.id.check_update_progressBar)).getProgress());
        assertEquals("100 %", text(rows().getChildAt(4), R.id.check_update_textPercent));
        assertFalse("not newer, not fetched", new File(HostApplication.SDCARD, "HC-U9/U96_CEZHUANG_6/FILE/app1.apk").exists());
        List<Uri> installed = new ArrayList<>();
        for (Intent i : installs()) {
            installed.add(i.getData());
        }
        assertEquals(4, installed.size());
        assertTrue(installed.contains(Uri.fromFile(new File(HostApplication.SDCARD, "HC-U9/U96_START_6/FILE/app0.apk"))));
        assertTrue(installed.contains(Uri.fromFile(new File(HostApplication.SDCARD, "HC-U9/U96_CESHEN_6/FILE/app4.apk"))));
    }

    @Test
    public void aRowsOwnButtonUpdatesThatApp() throws Exception {
        Button check = set.findViewById(R.id.btn_check_update);
        check.performClick();
        until(() -> "全部更新".equals(check.getText().toString()));
        Button own = rows().getChildAt(0).findViewById(R.id.btn_update);
        assertTrue(own.isEnabled());
        // A download that fails is not handed to the installer.
        File remote = new File(root, "UpdateFile/PhoneUpdate/HCU96/U96_START_6/app0.apk");
        File aside = new File(root, "app0.apk");
        assertTrue(remote.renameTo(aside));
        own.performClick();
        // Reads the first cur_version_no found from the window root, which turns to 网络不稳定 after
        // the failure.
        until(() -> check.isEnabled() && "网络不稳定".equals(text(set.findViewById(R.id.btn_wifi_update).getRootView(), R.id.cur_version_no)));
        assertTrue(installs().isEmpty());
        assertTrue(aside.renameTo(remote));
        own.performClick();
        // Peeking does not remove the intent, so installs() below still finds it.
        until(() -> check.isEnabled() && shadowOf(set).peekNextStartedActivity() != null);
        // The full 30000-byte file is present, so the retry downloaded it whole.
        assertEquals(30000, new File(HostApplication.SDCARD, "HC-U9/U96_START_6/FILE/app0.apk").length());
        List<Intent> installs = installs();
        assertEquals(1, installs.size());
        assertEquals(Uri.fromFile(new File(HostApplication.SDCARD, "HC-U9/U96_START_6/FILE/app0.apk")), installs.get(0).getData());
    }

    @Test
    public void crackWidthAppIsCheckedInItsSixSeriesFolder() throws Exception {
        // A folder outside FOLDERS, made only for this test; its info file has no notes.
        File dir = new File(root, "UpdateFile/PhoneUpdate/HCU96/U96_CEKUAN_6");
        dir.mkdirs();
        Files.write(new File(dir, "UpdateInfo.txt").toPath(), "1.0.0.9/app5.apk/2.0\r\n".getBytes(Charset.forName("gbk")));
        app.m_SysPara.strDevType = "F600";
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(0).performClick();
        ((RadioGroup) set.findViewById(R.id.rg_group)).getChildAt(2).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(3, rows().getChildCount());
        Button check = set.findViewById(R.id.btn_check_update);
        check.performClick();
        until(() -> "全部更新".equals(check.getText().toString()));
        assertEquals("最新版本：1.0.0.9", text(rows().getChildAt(2), R.id.cur_version_no));
    }

    @Test
    public void wifiUpdateRules() throws Exception {
        Button check = set.findViewById(R.id.btn_check_update);
        // A trial value blocks updating with an alert before any network use; 已付费 lets the check
        // go on.
        Utl_PreferenceHelper.setTiYanTime(app, "体验,2026-12-01 00:00:00");
        check.performClick();
        assertEquals("体验模式不允许升级", alert());
        Utl_PreferenceHelper.setTiYanTime(app, "已付费");
        RemoteManager.mProxy.setNetWorkWiFiName("-1");
        check.performClick();
        assertEquals("请连接网络", alert());

        RemoteManager.mProxy.setNetWorkWiFiName("HC-LAB");
        // With the server closed the connection fails, and the button is enabled again with its
        // WIFI更新 label.
        server.close();
        check.performClick();
        until(() -> "网络不稳定".equals(text(set.findViewById(R.id.btn_wifi_update).getRootView(), R.id.cur_version_no)));
        assertTrue(check.isEnabled());
        assertEquals("WIFI更新", check.getText().toString());
    }

    @Test
    public void usbUpdateHandsTheChosenApkToTheInstaller() throws Exception {
        Button usb = set.findViewById(R.id.btn_check_update_toU);
        Utl_PreferenceHelper.setTiYanTime(app, "体验,2026-12-01 00:00:00");
        usb.performClick();
        assertEquals("体验模式不允许升级", alert());
        Utl_PreferenceHelper.setTiYanTime(app, "已付费");
        usb.performClick();
        // No drive has been mounted yet, so reading the USB drive fails.
        assertEquals("U盘读取失败", alert());

        File drive = Files.createTempDirectory("usb").toFile();
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // The mount broadcast's file URI tells the app where the drive is; an empty drive then
        // asks for an HC_APP folder.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.fromFile(drive)));
        ShadowLooper.idleMainLooper();
        usb.performClick();
        assertEquals("请将更新文件放入U盘中HC_APP文件夹下", alert());

        new File(drive, "HC_APP").mkdirs();
        new File(drive, "HC_APP/readme.txt").createNewFile();
        // Only the .apk is offered: readme.txt is left out, so the list has one entry.
        new File(drive, "HC_APP/cezhuang.apk").createNewFile();
        usb.performClick();
        Dialog list = ShadowDialog.getLatestDialog();
        ListView apks = list.findViewById(R.id.wifi_list);
        assertEquals(1, apks.getAdapter().getCount());
        shadowOf(apks).performItemClick(0);
        // Picking the entry and confirming hands that file's URI to the installer.
        list.findViewById(R.id.rb_con).performClick();
        List<Intent> installs = installs();
        assertEquals(Uri.fromFile(new File(drive, "HC_APP/cezhuang.apk")), installs.get(0).getData());
    }
}
