/*
 * Drives the settings screen's device-information tab through Robolectric the way a user would.
 * Each test starts with an empty registration table and no model file, opens the main menu, taps
 * its settings button and builds Act_ParaSet from the intent that tap started. Helpers click a
 * button, fill the fields of the newest dialog, confirm it and read back the newest dialog's
 * message, so each step depends on the dialog the previous click opened. Outcomes are checked on
 * the screen's fields, in app.m_SysPara and the database, and in preferences or the model file in
 * the shared sdcard folder.
 */
package hc;

import android.app.Dialog;
import android.content.Intent;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Calendar;

import com.hc.start.R;

import hc.activity.Act_Main;
import hc.activity.Act_ParaSet;
import hc.base.Base_Application;
import hc.bean.Bean_UserInfo;
import hc.constant.Const_BroadcastAction;
import hc.util.Utl_PreferenceHelper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The device information tab and its dialogs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class DevInfoTest {
    /**
     * Every activity the tests build uses this same application object, so its database, m_SysPara
     * and recorded broadcasts show what the screens changed.
     */
    private final Base_Application app = Base_Application.getInstance();
    /**
     * The model file lives in the sdcard folder that all tests share; deleting it in setUp gives
     * every test the default model, which the model test expects to see as U96.
     */
    private final File type = new File(HostApplication.SDCARD, "HC-U9/type.txt");
    private Act_ParaSet set;

    @Before
    public void setUp() {
        type.delete();
        // Rows left by an earlier test in the same database would change list sizes, row positions
        // and the selected device, so every row is deleted first.
        for (Bean_UserInfo user : app.m_DbManage.GetUserInfo()) {
            app.m_DbManage.DeleteUserInfo(user);
        }
        // Rerun after the deletions, as MainMenuTest's register() does after inserting, so the
        // application's state matches the emptied table.
        app.init(true);
        // Index 0 makes Act_ParaSet open on the tab whose fields these tests read and click.
        app.nFragmentSelect = 0;
        set = openTab();
    }

    @After
    public void tearDown() {
        // Destroys the AIDL service controller that HostApplication created, once per test.
        HostApplication.shutDown();
    }

    /**
     * The settings screen is built from the intent that the main menu's button recorded on its
     * shadow, so extras Act_Main puts there reach Act_ParaSet. Idling after each build lets posted
     * work run first; the calibration test relies on this, because the reminder dialog must be the
     * latest one once openTab returns.
     */
    private Act_ParaSet openTab() {
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        main.findViewById(R.id.btn_set).performClick();
        Act_ParaSet s = Robolectric.buildActivity(Act_ParaSet.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ShadowLooper.idleMainLooper();
        return s;
    }

    /**
     * Works only for dialogs whose layout has tv_message_value; any other dialog makes the cast or
     * getText fail with an exception.
     */
    private static String message(Dialog d) {
        return ((TextView) d.findViewById(R.id.tv_message_value)).getText().toString();
    }

    /**
     * Stays the last dialog shown even after it is dismissed, so a click that opens nothing leaves
     * the previous dialog here.
     */
    private static Dialog latest() {
        return ShadowDialog.getLatestDialog();
    }

    /**
     * The result of pressing register, whether an error or the success box, becomes the latest
     * dialog, which is what callers read. Idling runs the broadcasts and UI updates that follow.
     */
    private void regist(String no, String user) {
        set.findViewById(R.id.btn_regist_dev).performClick();
        Dialog d = latest();
        ((EditText) d.findViewById(R.id.dev_sn)).setText(no);
        ((EditText) d.findViewById(R.id.dev_username)).setText(user);
        d.findViewById(R.id.btn_regist).performClick();
        ShadowLooper.idleMainLooper();
    }

    private String field(int id) {
        return ((TextView) set.findViewById(id)).getText().toString();
    }

    @Test
    public void registerRejectsBadInputAndSelectsTheNewDevice() {
        // The empty number is reported even though the user name is filled; then a filled number
        // with an empty user name gives the user-name message.
        regist("", "user");
        assertEquals("仪器编号不能为空", message(latest()));
        regist("19001", "");
        assertEquals("用户名不能为空", message(latest()));
        regist("19001", "user");
        Dialog ok = latest();
        assertEquals("注册成功", message(ok));
        ok.findViewById(R.id.bt_yes).performClick();
        assertFalse("确定 closes the box", ok.isShowing());
        // Reads the last broadcast the application recorded, so ParSelect must be the most recent
        // one sent after confirming.
        assertEquals(Const_BroadcastAction.ParSelect, shadowOf(app).getBroadcastIntents().get(shadowOf(app).getBroadcastIntents().size() - 1).getAction());
        // The new number is copied to three places: the tab's at_et01 field, m_SysPara.strDevNO
        // and the Wi-Fi name in m_WifiInfo.
        assertEquals("19001", field(R.id.at_et01));
        assertEquals("19001", app.m_SysPara.strDevNO);
        assertEquals("19001", app.m_WifiInfo.mStrWifiName);
        // A number that is already registered is refused; the count of 2 below shows that no
        // duplicate row was added.
        regist("19001", "user");
        assertEquals("仪器编号已存在", message(latest()));
        // A second number is appended as row index 1 and becomes the active device, while the
        // first stays in the table.
        regist("19002", "user2");
        assertEquals("the first one stays registered", 2, app.m_DbManage.GetUserInfo().size());
        assertEquals("19002", app.m_DbManage.GetUserInfo().get(1).strDevNo);
        assertEquals("19002", app.m_SysPara.strDevNO);
        assertEquals("19002", field(R.id.at_et01));
    }

    /**
     * The selection list is reached through the registration dialog's own button; the list dialog
     * is then the latest one.
     */
    private Dialog selectDialog() {
        set.findViewById(R.id.btn_regist_dev).performClick();
        latest().findViewById(R.id.btn_select_dev).performClick();
        return latest();
    }

    /** Taps a row (or none, with -1), then OK. */
    private void select(int row) {
        // With row -1 nothing is tapped, so OK confirms whatever the list already has selected.
        Dialog select = selectDialog();
        if (row >= 0) {
            shadowOf((ListView) select.findViewById(R.id.select_dev_List)).performItemClick(row);
        }
        select.findViewById(R.id.btn_OK).performClick();
        assertFalse(select.isShowing());
        ShadowLooper.idleMainLooper();
    }

    /** Taps a row, deletes it after the question and returns the still open dialog. */
    private Dialog delete(int row) {
        // The selection dialog is returned still open, so the caller chooses between pressing OK
        // and cancelling.
        Dialog select = selectDialog();
        shadowOf((ListView) select.findViewById(R.id.select_dev_List)).performItemClick(row);
        select.findViewById(R.id.btn_del).performClick();
        Dialog ask = latest();
        // Deletion asks first; only the start of the question is compared.
        assertTrue(message(ask).startsWith("确定要删除选中仪器编号"));
        ask.findViewById(R.id.bt_yes).performClick();
        ShadowLooper.idleMainLooper();
        return select;
    }

    @Test
    public void selectOrDeleteARegisteredDevice() {
        regist("19001", "user");
        regist("19002", "user");
        regist("19003", "user");
        // Rows follow registration order, so row 0 is 19001 and row 2 is 19003. Cancelling changes
        // nothing, and the last registered device stays active.
        assertEquals(3, ((ListView) selectDialog().findViewById(R.id.select_dev_List)).getAdapter().getCount());
        latest().cancel();
        assertEquals("19003", app.m_SysPara.strDevNO);
        select(0);
        assertEquals("19001", app.m_SysPara.strDevNO);
        assertEquals("19001", field(R.id.at_et01));

        // Deleting a device after the active one and pressing OK keeps the active one.
        Dialog select = delete(2);
        // Row 2 was 19003, so 19001 and 19002 remain.
        assertEquals(2, app.m_DbManage.GetUserInfo().size());
        select.findViewById(R.id.btn_OK).performClick();
        assertEquals("19001", app.m_SysPara.strDevNO);

        // Deleting one before the active one keeps it active too.
        select(1);
        assertEquals("19002", app.m_SysPara.strDevNO);
        // Row 0 is 19001 here, which sits before the active 19002.
        delete(0).cancel();
        assertEquals("19002", app.m_SysPara.strDevNO);

        // Deleting the active one falls back to the first; here none is left.
        delete(0).cancel();
        // After the earlier deletions only 19002 was left at row 0, so this removes the active
        // device and empties the table. The number and the field both become empty strings.
        assertEquals(0, app.m_DbManage.GetUserInfo().size());
        assertEquals("", app.m_SysPara.strDevNO);
        assertEquals("", field(R.id.at_et01));
    }

    /**
     * Tapping the rb_GaoJi option opens the password dialog; a right password unlocks the model
     * field at_et02.
     */
    private void password(String pw) {
        set.findViewById(R.id.rb_GaoJi).performClick();
        Dialog d = latest();
        ((EditText) d.findViewById(R.id.et_passwords)).setText(pw);
        d.findViewById(R.id.bt_yes).performClick();
    }

    /**
     * The change-password dialog is opened from inside the password dialog, and its result message
     * is returned.
     */
    private String changePassword(String old, String new1, String new2) {
        set.findViewById(R.id.rb_GaoJi).performClick();
        latest().findViewById(R.id.btn_update_passward).performClick();
        Dialog d = latest();
        ((EditText) d.findViewById(R.id.et_old_passw)).setText(old);
        ((EditText) d.findViewById(R.id.et_new_passw)).setText(new1);
        ((EditText) d.findViewById(R.id.et_new_passw_again)).setText(new2);
        d.findViewById(R.id.bt_yes).performClick();
        return message(latest());
    }

    @Test
    public void advancedPasswordIsCheckedAndChanged() {
        // A wrong password leaves at_et02 disabled; 123456 is the password the preferences hold
        // when a test starts, as the check further down confirms.
        password("654321");
        assertEquals("请输入正确口令密码", message(latest()));
        assertFalse(set.findViewById(R.id.at_et02).isEnabled());
        password("123456");
        assertTrue(set.findViewById(R.id.at_et02).isEnabled());

        // The old password is checked before the two new entries are compared.
        assertEquals("原口令不正确", changePassword("000000", "888888", "888888"));
        assertEquals("俩次输入的新口令不一致", changePassword("123456", "888888", "888889"));
        // A space and an empty string differ as strings, yet the answer is the empty-password
        // message rather than the mismatch one.
        assertEquals("新口令不能为空", changePassword("123456", " ", ""));
        // None of the rejected attempts changed the stored password.
        assertEquals("123456", Utl_PreferenceHelper.getGaoJiPassWard(app));
        assertEquals("修改成功", changePassword("123456", "888888", "888888"));
        assertEquals("888888", Utl_PreferenceHelper.getGaoJiPassWard(app));
    }

    @Test
    public void modelBehindThePasswordIsSavedAndFollowedByTheMenu() throws Exception {
        assertEquals("U96", field(R.id.at_et02));
        password("123456");
        ((EditText) set.findViewById(R.id.at_et02)).setText("F600");
        // Saving a changed model shows a toast, finishes the screen and writes the model to
        // type.txt in GBK. A new Act_Main reads that file and shows the model with the HC- prefix.
        set.findViewById(R.id.Btn_OK).performClick();
        assertEquals("仪器型号已变更", ShadowToast.getTextOfLatestToast());
        assertTrue(set.isFinishing());
        assertEquals("F600", new String(Files.readAllBytes(type.toPath()), "gbk"));
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        assertEquals("HC-F600", main.m_tvYiQiType.getText().toString());
    }

    @Test
    public void calibrationRecordIsSavedShownAndRemindsTheMenu() {
        // The five free-text records become the first five entries of the array saved by
        // getDevInfo, in this order.
        int[] ids = {R.id.at_et03, R.id.at_et04, R.id.at_et05, R.id.at_et06, R.id.at_et07};
        for (int i = 0; i < ids.length; i++) {
            ((EditText) set.findViewById(ids[i])).setText("记录" + i);
        }
        Calendar last = Calendar.getInstance();
        // Twelve months back plus ten days; with cycle row 1 chosen, the reopened tab reports that
        // the next calibration is less than 30 days away.
        last.add(Calendar.MONTH, -12);
        last.add(Calendar.DAY_OF_MONTH, 10);
        set.findViewById(R.id.at_et08).performClick();
        Dialog date = latest();
        ((DatePicker) date.findViewById(R.id.datePicker1)).updateDate(last.get(Calendar.YEAR), last.get(Calendar.MONTH), last.get(Calendar.DAY_OF_MONTH));
        date.findViewById(R.id.dialog_querDate_btnOK).performClick();
        String shownDate = field(R.id.at_et08);
        // The date is shown with seconds fixed at 00, and this text is stored as the sixth entry.
        assertTrue(shownDate, shownDate.matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:00"));
        set.findViewById(R.id.ui_parset_sp_zt).performClick();
        // Opening the spinner shows a dialog list; tapping row 1 and ticking checkBox1 store the
        // last two entries as "1" and "1".
        shadowOf((ListView) latest().findViewById(R.id.lv_para)).performItemClick(1);
        ((CheckBox) set.findViewById(R.id.checkBox1)).setChecked(true);
        set.findViewById(R.id.Btn_OK).performClick();
        assertEquals("[记录0, 记录1, 记录2, 记录3, 记录4, " + shownDate + ", 1, 1]",
                java.util.Arrays.toString(Utl_PreferenceHelper.getDevInfo(app)));

        // Reopening the tab restores every field from preferences, and shows the reminder because
        // the flag is set.
        set = openTab();
        assertEquals("距离下次检定已不足30天", message(latest()));
        assertEquals("记录4", field(R.id.at_et07));
        assertEquals(shownDate, field(R.id.at_et08));
        assertEquals(1, ((android.widget.Spinner) set.findViewById(R.id.ui_parset_sp_zt)).getSelectedItemPosition());
        assertTrue(((CheckBox) set.findViewById(R.id.checkBox1)).isChecked());
        assertEquals(app.m_SysPara.strDevRegistSN, field(R.id.at_et09));
        // at_et09 shows the application's registration serial, which starts with 149.
        assertTrue(app.m_SysPara.strDevRegistSN.startsWith("149"));
    }

    @Test
    public void versionsComeFromTheBoard() throws Exception {
        // The board is closed when the block ends, even if an assertion fails.
        try (Board board = new Board()) {
            // Two status values are set and await is called twice before the tab opens; at_et10
            // must then contain hardware version V2.30, which depends on these values.
            board.status[15] = 23;
            board.status[16] = 105;
            board.await(21, 0x20);
            board.await(21, 0x20);
            set = openTab();
            assertTrue(field(R.id.at_et10), field(R.id.at_et10).contains("硬件V2.30"));
        }
    }
}
