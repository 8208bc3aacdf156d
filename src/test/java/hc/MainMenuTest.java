/*
 * Checks the main menu and the application class by starting Act_Main over and over with a chosen
 * model file and inspecting what it shows, launches, counts and sends. setUp deletes the model
 * file and the usage-count files and empties the registration table, so every test starts
 * unregistered with the default model. The start helper writes the model file before building the
 * activity, because the menu reads it during setup. Some tests add a Board to capture frames, or
 * broadcasts to drive the application, and HostApplication.freshProcess simulates a restart, which
 * proves the counts were persisted.
 */
package hc;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.net.Uri;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.concurrent.TimeUnit;

import com.hc.start.R;

import hc.activity.Act_Main;
import hc.base.Base_Application;
import hc.bean.Bean_UserInfo;
import hc.constant.Const_BroadcastAction;
import hc.service.RemoteManager;
import hc.useroperation.Utl_UserOperation;
import hc.util.Utl_PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The main menu's jobs (Act_Main, Pster_Act_Main) and Base_Application's own. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class MainMenuTest {
    private final Base_Application app = Base_Application.getInstance();
    private final File type = new File(HostApplication.SDCARD, "HC-U9/type.txt");
    /**
     * Folder holding the per-day usage-count files that the entry test reads.
     */
    private final File usage = new File(HostApplication.SDCARD, "UserOperation");

    @Before
    public void setUp() {
        type.delete();
        // listFiles would return null for a missing folder, so an empty array stands in for it.
        for (File f : usage.exists() ? usage.listFiles() : new File[0]) {
            f.delete();
        }
        // Deletes the users the application has loaded in m_ListUser, then reloads.
        for (Bean_UserInfo user : app.m_ListUser) {
            app.m_DbManage.DeleteUserInfo(user);
        }
        app.init(true);
    }

    @After
    public void tearDown() {
        HostApplication.shutDown();
    }

    /**
     * A null model leaves type.txt missing, so the menu falls back to U96. Idling lets posted work
     * run, such as the calibration reminder, which becomes the latest dialog.
     */
    private Act_Main start(String model) throws Exception {
        if (model != null) {
            Files.write(type.toPath(), model.getBytes("gbk"));
        }
        ActivityController<Act_Main> controller = Robolectric.buildActivity(Act_Main.class).setup();
        ShadowLooper.idleMainLooper();
        return controller.get();
    }

    /**
     * Inserts the row directly and reruns init so the application's user list contains it.
     */
    private void register() {
        Bean_UserInfo user = new Bean_UserInfo();
        user.strDevNo = "19001";
        user.strUserName = "user";
        app.m_DbManage.SetUserInfo(user);
        app.init(true);
    }

    /**
     * One character per view, in the order listed in the comment inside menuFollowsTheModel: "1"
     * means visible. For example, "00010011000" for CS202 shows only csheng, set and close.
     */
    private static String shown(Act_Main act) {
        int[] ids = {R.id.cz, R.id.cqiang, R.id.cque, R.id.csheng, R.id.ckuan, R.id.dt52, R.id.set,
                R.id.close, R.id.btn_set, R.id.btn_close, R.id.mLayDingZhi};
        StringBuilder s = new StringBuilder();
        for (int id : ids) {
            s.append(act.findViewById(id).getVisibility() == View.VISIBLE ? '1' : '0');
        }
        return s.toString();
    }

    @Test
    public void menuFollowsTheModel() throws Exception {
        Act_Main act = start(null);
        assertEquals("HC-U96", act.m_tvYiQiType.getText().toString());
        assertEquals("软件版本：V1.0.0.1", ((TextView) act.findViewById(R.id.tv_version)).getText().toString());
        // entries: cz cqiang cque csheng ckuan dt52 set close btn_set btn_close dingzhi
        String[][] models = {
                {"U96", "11110000110", "多通道超声测桩仪"}, {"U93", "11110000110", "多通道超声测桩仪"},
                {"U92", "11111000110", "多功能混凝土超声波检测仪"}, {"U82", "11111000110", "多功能混凝土超声波检测仪"},
                {"U91", "01111000110", "混凝土超声波检测仪"}, {"U81", "01111000110", "混凝土超声波检测仪"},
                {"F900", "00111000110", "混凝土裂缝缺陷综合测试仪"}, {"F800", "00111000110", "混凝土裂缝缺陷综合测试仪"},
                {"CS202", "00010011000", "裂缝深度测试仪"}, {"F600", "00011011000", "裂缝综合测试仪"},
                {"U96S", "11110100110", "多功能超声低应变测桩仪"}, {"MRH-600", "00010011000", "裂缝深度测试仪"},
                {"JK-U01", "00000000111", "混凝土超声检测仪"}};
        for (String[] m : models) {
            // Each model gets a freshly built menu; U92 differs from U96 only in ckuan, the fifth
            // position.
            act = start(m[0]);
            assertEquals(m[0], m[1], shown(act));
            assertEquals(m[0], m[2], act.mTvAppName.getText().toString());
        }
        // Unlike the default, which shows HC-U96, JK-U01 is shown without the prefix and also gets
        // its own logo and title colour.
        assertEquals("JK-U01", act.m_tvYiQiType.getText().toString());
        assertEquals(Color.parseColor("#005B81"), act.mTvAppName.getCurrentTextColor());
        assertEquals(View.VISIBLE, act.mImgJKU01Logo.getVisibility());
        act = start("CS202");
        assertEquals("裂缝测深", ((TextView) act.findViewById(R.id.mTv_fengsheng)).getText().toString());
        act = start("MRH-600");
        // MRH-600 is also shown without the prefix, and the company text is empty.
        assertEquals("MRH-600", act.m_tvYiQiType.getText().toString());
        assertEquals("", act.mTvCompany.getText().toString());
    }

    @Test
    public void entryLaunchesInstalledAppAndCountsUse() throws Exception {
        // Registration is required for any launch, as the gating test shows.
        register();
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.hc.cezhuang");
        // Only one package has a launcher activity, so cz can launch and cqiang cannot.
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(new ComponentName("com.hc.cezhuang", "com.hc.cezhuang.Main"));
        IntentFilter filter = new IntentFilter(Intent.ACTION_MAIN);
        filter.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(new ComponentName("com.hc.cezhuang", "com.hc.cezhuang.Main"), filter);
        Act_Main act = start(null);
        assertNotNull(RemoteManager.mProxy);
        // Index 2 is passed to the launched app as the Screentime extra 60.
        Utl_PreferenceHelper.setScreentimeNidx(act, 2);

        act.findViewById(R.id.cqiang).performClick();
        assertEquals("程序未安装", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(act).getNextStartedActivity());
        // A failed launch keeps the service bound; a successful one unbinds before the other app
        // starts.
        assertNotNull("still bound when nothing was launched", RemoteManager.mProxy);

        act.findViewById(R.id.cz).performClick();
        Intent started = shadowOf(act).getNextStartedActivity();
        assertEquals("com.hc.cezhuang", started.getComponent().getPackageName());
        assertEquals("19001", started.getStringExtra("strDevNo"));
        assertFalse(started.getBooleanExtra("Voice", true));
        assertEquals(60, started.getIntExtra("Screentime", 0));
        assertEquals(0, started.getIntExtra("nZhuTi", -1));
        assertTrue(started.hasExtra("Screen_Value"));
        assertNull("unbound before the other app starts", RemoteManager.mProxy);

        // Today's counts and the totals are kept as JSON and read back by a new process.
        String label = "HC超声检测仪";
        // The file name is the label plus the date as yy_MM_dd plus .u9, and the content is GBK
        // JSON. The failed cqiang tap was counted too.
        String today = new String(Files.readAllBytes(new File(usage, label + new SimpleDateFormat("yy_MM_dd").format(new Date()) + ".u9").toPath()), Charset.forName("gbk"));
        assertTrue(today, today.contains("\"测桩\":1") && today.contains("\"测强\":1"));
        // Clearing the singleton makes getInstance rebuild the counts from the files just written.
        HostApplication.freshProcess();
        assertEquals(1, Utl_UserOperation.getInstance().mToday.测桩);
        assertEquals(1, Utl_UserOperation.getInstance().mAll.测强);
    }

    @Test
    public void launchIsGatedByTrialAndRegistration() throws Exception {
        Act_Main act = start(null);
        act.findViewById(R.id.cz).performClick();
        assertEquals("仪器未注册", ShadowToast.getTextOfLatestToast());

        register();
        // A trial that started 40 days ago has expired, so the menu shows a toast at start and an
        // entry tap opens a dialog instead of launching.
        Utl_PreferenceHelper.setTiYanTime(act, "体验," + new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(System.currentTimeMillis() - 40L * 24 * 3600 * 1000)));
        act = start(null);
        assertEquals("已过体验期，请联系销售", ShadowToast.getTextOfLatestToast());
        act.findViewById(R.id.cque).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("体验时间已到期，请联系销售。", ((TextView) dialog.findViewById(R.id.tv_message_value)).getText().toString());
        assertNull(shadowOf(act).getNextStartedActivity());
        // A blocked launch adds nothing to the totals.
        assertEquals("nothing is counted", 0, Utl_UserOperation.getInstance().mAll.测缺);
    }

    @Test
    public void powerOffAsksOnceAndSendsShutdownToTheMcu() throws Exception {
        try (Board board = new Board()) {
            Act_Main act = start(null);
            act.findViewById(R.id.btn_close).performClick();
            Dialog dialog = ShadowDialog.getLatestDialog();
            assertTrue(dialog.isShowing());
            // A second tap reuses the open dialog rather than creating another, but the count of 2
            // shows that both taps were counted.
            act.findViewById(R.id.btn_close).performClick();
            assertTrue(dialog == ShadowDialog.getLatestDialog());
            assertEquals(2, Utl_UserOperation.getInstance().mToday.关机);

            // Frames are counted before confirming, so await looks only at frames sent after the
            // tap.
            int mark = board.frames.size();
            dialog.findViewById(R.id.bt_yes).performClick();
            assertFalse(dialog.isShowing());
            // The frame must be at least 50 bytes, since byte 49 is read.
            byte[] frame = board.await(mark, 4, 1);
            assertEquals((byte) 0xA0, frame[0]);
            assertEquals((byte) 0xA5, frame[49]);
        }
    }

    @Test
    public void calibrationReminderWithinThirtyDays() throws Exception {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        Calendar last = Calendar.getInstance();
        last.add(Calendar.MONTH, -6);
        // Six months back plus 20 days: with the half-year cycle the due date is about 20 days
        // away, which is under 30.
        last.add(Calendar.DAY_OF_MONTH, 20);
        // Cycle index 0 is half a year: due in 20 days.
        Utl_PreferenceHelper.setDevInfo(app, new String[]{"", "", "", "", "", format.format(last.getTime()), "0", "1"});
        start(null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("距离下次检定已不足30天", ((TextView) dialog.findViewById(R.id.tv_message_value)).getText().toString());
        dialog.dismiss();

        // Index 3 is three years: not due; without the flag nothing is checked.
        Utl_PreferenceHelper.setDevInfo(app, new String[]{"", "", "", "", "", format.format(last.getTime()), "3", "1"});
        start(null);
        // The dismissed reminder stays the latest dialog, so "not showing" means that no new
        // reminder was opened.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        Utl_PreferenceHelper.setDevInfo(app, new String[]{"", "", "", "", "", format.format(last.getTime()), "0", "0"});
        start(null);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void sleepTimeAndClockFollowBroadcasts() throws Exception {
        Act_Main act = start(null);
        // Starting the menu sets the screen timeout to Integer.MAX_VALUE; the broadcast makes it
        // reread the stored index, and index 2 gives 20 minutes.
        assertEquals(Integer.MAX_VALUE, Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));
        Utl_PreferenceHelper.setScreentimeNidx(act, 2);
        act.sendBroadcast(new Intent(Const_BroadcastAction.XiuMianTime));
        ShadowLooper.idleMainLooper();
        assertEquals(20 * 60 * 1000, Settings.System.getInt(act.getContentResolver(), Settings.System.SCREEN_OFF_TIMEOUT));

        // The time extra is applied to the clock; only minutes are compared, because the clock
        // keeps moving after it is set.
        act.sendBroadcast(new Intent("Action_SetTime").putExtra("time", "2031-05-06 07:08:09"));
        ShadowLooper.idleMainLooper();
        assertEquals("2031-05-06 07:08", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date(ShadowSystem.currentTimeMillis())));
    }

    @Test
    public void serviceIsBoundWhileTheMenuLives() throws Exception {
        // The controller is kept so the activity can be destroyed; destroying it must clear the
        // proxy and record exactly one unbound connection.
        ActivityController<Act_Main> controller = Robolectric.buildActivity(Act_Main.class).setup();
        ShadowLooper.idleMainLooper();
        assertNotNull(RemoteManager.mProxy);
        controller.destroy();
        assertNull(RemoteManager.mProxy);
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void applicationKeepsSerialUsbScreenAndCrashLog() throws Exception {
        String serial = app.m_SysPara.strDevRegistSN;
        // 149 followed by 14 digits, 17 characters in all; running initRegisterTime again keeps
        // the same serial.
        assertTrue(serial, serial.matches("149\\d{14}"));
        app.initRegisterTime();
        assertEquals(serial, app.m_SysPara.strDevRegistSN);

        // Runs two seconds of delayed main-looper work before the storage broadcasts are sent.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        // Mounting sets the external directory from the broadcast's URI path; ejecting sets it
        // back to null.
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_MOUNTED, Uri.parse("file:///mnt/usbhost")));
        ShadowLooper.idleMainLooper();
        assertEquals("/mnt/usbhost", app.GetExternalStorageDirectory());
        assertEquals("U盘已插入", ShadowToast.getTextOfLatestToast());
        app.sendBroadcast(new Intent(Intent.ACTION_MEDIA_EJECT, Uri.parse("file:///mnt/usbhost")));
        ShadowLooper.idleMainLooper();
        assertNull(app.GetExternalStorageDirectory());
        assertEquals("U盘已移除", ShadowToast.getTextOfLatestToast());

        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
        ShadowLooper.idleMainLooper();
        assertTrue(app.m_SysPara.bCloseScreen);
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        ShadowLooper.idleMainLooper();
        assertFalse(app.m_SysPara.bCloseScreen);

        File log = new File(HostApplication.SDCARD, "HC-U9/Log");
        // The handler is taken from the thread default, called directly, and put back in finally
        // whatever it throws.
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        Thread.setDefaultUncaughtExceptionHandler(null);
        try {
            handler.uncaughtException(Thread.currentThread(), new IllegalStateException("测试崩溃"));
        } catch (IllegalStateException passedOn) {
            // handed on to the previous handler
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        boolean found = false;
        // Any file in the log folder that contains the message counts as the crash log.
        for (File f : log.listFiles()) {
            found |= new String(Files.readAllBytes(f.toPath()), "UTF-8").contains("测试崩溃");
        }
        assertTrue(found);
    }
}
