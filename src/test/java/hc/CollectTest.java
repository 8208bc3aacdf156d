/*
 * Drives the collection service started by Act_Main through its IU9Interface proxy, with Board on
 * the serial port. The listener copies each report into infos and report waits for one with a
 * given status, while Board.await and after wait for frames. Tests set board fields to shape the
 * replies, then check the command bytes in the frames and the data, counters and getters the
 * service derives from the replies.
 */
package hc;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.RemoteException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.Charset;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;

import hc.activity.Act_Main;
import hc.base.Base_Application;
import hc.server_util.Utl_Cpu;
import hc.service.AIDLService;
import hc.service.CollectInfo;
import hc.service.CommandInfo;
import hc.service.IDeviListener;
import hc.service.IU9Interface;
import hc.service.RemoteManager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The collection service's jobs through the binder it hands out, with the board on the serial port. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "zh-rCN")
public class CollectTest {
    private Board board;
    private IU9Interface service;
    private final List<CollectInfo> infos = new ArrayList<>();

    /**
     * Copies each report's fields and data array, so stored reports keep the values they had when
     * delivered.
     */
    private final IDeviListener listener = new IDeviListener.Stub() {
        @Override
        public void onCollectInfo(CollectInfo info, CommandInfo command) {
            CollectInfo copy = new CollectInfo();
            copy.collectStatus = info.collectStatus;
            copy.collectData = info.collectData == null ? null : info.collectData.clone();
            copy.dataCheck = info.dataCheck;
            copy.errInfo = info.errInfo;
            synchronized (infos) {
                infos.add(copy);
                infos.notifyAll();
            }
        }
    };

    @Before
    public void setUp() throws Exception {
        // Board comes first so the port exists before the activity is set up; the first idle frame
        // shows the service is talking to it.
        board = new Board();
        Robolectric.buildActivity(Act_Main.class).setup();
        ShadowLooper.idleMainLooper();
        service = RemoteManager.mProxy;
        service.registRemoteListener(listener);
        board.await(21, 0x20);
    }

    @After
    public void tearDown() throws Exception {
        HostApplication.shutDown();
        board.close();
    }

    /** The next report with the given status. */
    private CollectInfo report(int status) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        synchronized (infos) {
            // Earlier reports are dropped first, so only one delivered after the call can match;
            // the deadline is 10 seconds.
            infos.clear();
            while (System.currentTimeMillis() < end) {
                for (CollectInfo info : infos) {
                    if (info.collectStatus == status) {
                        return info;
                    }
                }
                infos.wait(100);
            }
        }
        throw new AssertionError("no report with status " + status);
    }

    /**
     * Fills the fields collection commands carry; dataLength goes to nDataLenth and bytes to
     * nAllDataLength.
     */
    private static CommandInfo command(int dataLength, int bytes) {
        CommandInfo cmd = new CommandInfo();
        cmd.nZhouQiNidx = 5;
        cmd.nZhengYi1_2 = 7;
        cmd.nYanShi1_2 = 300;
        cmd.nTDSelect = 0x0F;
        cmd.nDataLenth = dataLength;
        cmd.nAllDataLength = bytes;
        return cmd;
    }

    @Test
    public void collectionSendsCommandAndReportsFrames() throws Exception {
        board.dataLength = 1024;
        service.sampleCtrl(true, command(4, 1024));
        byte[] frame = board.await(21, 0x70);
        // Bytes 23 to 31 carry the period index 5 and the value 7, then nYanShi1_2 = 300 as
        // 0x012C, whose last two bytes are 1 and 44.
        assertArrayEquals(new byte[]{5, 7, 0, 0, 0, 0, 0, 1, 44}, java.util.Arrays.copyOfRange(frame, 23, 32));
        // dataLength 4 gives 3 at byte 42, and nTDSelect reaches byte 43 unchanged.
        assertEquals(3, frame[42]);
        assertEquals(0x0F, frame[43]);
        CollectInfo info = report(1);
        assertEquals(1024, info.collectData.length);
        // The board's payload starts at reply byte 20, so the data runs from 20 up to (byte) 1043
        // = 19.
        assertEquals((byte) 20, info.collectData[0]);
        assertEquals((byte) 1043, info.collectData[1023]);
        assertEquals(0, info.dataCheck);
        // With the head at 0xA1, later reports carry dataCheck 1; the pause lets a few replies
        // pass first.
        board.checked = true;
        Thread.sleep(300);
        assertEquals(1, report(1).dataCheck);
        assertTrue(service.getSampleStatus());

        // Stopping brings back idle frames and a status 0 report with no data.
        service.sampleCtrl(false, command(4, 1024));
        board.await(21, 0x20);
        info = report(0);
        assertEquals(null, info.collectData);
        assertEquals("成功", info.errInfo);
    }

    @Test
    public void longRecordsAreDoubledTo4096Points() throws Exception {
        board.dataLength = 2048;
        service.sampleCtrl(true, command(16, 0));
        byte[] frame = board.await(21, 0x70);
        assertEquals("period index 5 moves to 8", 8, frame[23]);
        assertEquals(7, frame[42]);
        // The 2048 board bytes become 4096 points: each original point, then the mean of it and
        // the next. Point 1 is (20 + 21) / 2 = 20; point 471 mixes reply bytes 255 and 256, read
        // as 255 and 0, giving 127; the last point repeats the one before.
        byte[] data = report(1).collectData;
        assertEquals(4096, data.length);
        assertEquals((byte) 20, data[0]);
        assertEquals((byte) 20, data[1]);
        assertEquals((byte) 21, data[2]);
        assertEquals("the average of 255 and 0", (byte) 127, data[2 * 235 + 1]);
        assertEquals(data[4094], data[4095]);
        // Stray bytes before the frame: the data and the status come from the frame itself.
        board.strayBytes = 3;
        Thread.sleep(500);
        data = report(1).collectData;
        assertEquals((byte) 20, data[0]);
        assertEquals((byte) 21, data[2]);
        // Battery 80 still comes from status byte 1, so the head is found after the three 0x55
        // bytes.
        assertEquals(80, service.getBatDianLiang(0));
        board.strayBytes = 0;
        service.sampleCtrl(false, command(4, 0));
    }

    @Test
    public void reportWithNoDataKeepsItsFieldsAcrossTheBinder() {
        CollectInfo info = new CollectInfo();
        // An empty data array must still let every later field come back from the Parcel.
        info.collectData = new byte[0];
        info.collectStatus = 1;
        info.electricity = 80;
        info.errInfo = "成功";
        info.dataCheck = 1;
        android.os.Parcel parcel = android.os.Parcel.obtain();
        info.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        CollectInfo back = CollectInfo.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        assertEquals(1, back.collectStatus);
        assertEquals(80, back.electricity);
        assertEquals("成功", back.errInfo);
        assertEquals(1, back.dataCheck);
    }

    @Test
    public void moreThanFiveBadFramesStopCollection() throws Exception {
        board.dataLength = 256;
        // Five bad frames in a row do not stop it; the good one after them ends the streak.
        board.badReplies = 5;
        service.sampleCtrl(true, command(4, 256));
        report(1);
        // All five bad replies were used up before the good report arrived.
        assertEquals(0, board.badReplies);
        // Six bad replies in a row stop collection with status 0; idle frames follow and the port
        // is open again.
        board.badReplies = 6;
        report(0);
        board.await(21, 0x20);
        assertEquals(0, board.badReplies);
        assertTrue("the port is reopened", service.getSampleStatus());
    }

    /**
     * Like Runnable, but the lambda may throw the binder's RemoteException.
     */
    interface Command {
        void send() throws RemoteException;
    }

    /** The first frame after the command with byte index == value. */
    private byte[] after(Command command, int index, int value) throws Exception {
        // Marks the frame count before sending, so a matching frame written earlier cannot satisfy
        // the wait.
        int mark = board.frames.size();
        command.send();
        return board.await(mark, index, value);
    }

    @Test
    public void mcuCommandsReachTheNextFrameOnce() throws Exception {
        // Each setting appears in one frame only: the next idle frame has byte 2 back at 0.
        assertEquals(5, after(() -> service.setBeepTime(5), 2, 5)[2]);
        assertEquals(0, board.await(21, 0x20)[2]);
        after(() -> service.setGaoYaXuHao(2), 3, 2);
        after(() -> service.setBackLight(60), 5, 60);
        // Values span bytes big-endian: 0x123456 in 6 to 8, 0x1234 in 9 and 10.
        byte[] frame = after(() -> service.setJiShenMaiChong(0x123456), 6, 0x12);
        assertArrayEquals(new byte[]{0x12, 0x34, 0x56}, java.util.Arrays.copyOfRange(frame, 6, 9));
        assertEquals(0x34, after(() -> service.setJiShenPeiDuiEn(0x1234), 9, 0x12)[10]);
        after(() -> service.setJiShenWarnNidx(3), 19, 3);
        after(() -> service.setCurCpuWenDu(61), 11, 61);
        // Each two-digit field of the time lands as a byte whose hex digits are its decimal
        // digits, from seconds at 12 to the year's last two digits at 18; byte 12 is cleared on
        // the next idle frame.
        frame = after(() -> service.setTime("2026-12-15 10:20:30"), 12, 0x30);
        assertArrayEquals(new byte[]{0x30, 0x20, 0x10, 1, 0x15, 0x12, 0x26}, java.util.Arrays.copyOfRange(frame, 12, 19));
        assertEquals(0, board.await(21, 0x20)[12]);
    }

    @Test
    public void gettersFollowTheBoardsReplies() throws Exception {
        // Status bytes the getters read: 2 backlight, 3 status, 4 to 6 a signed 24-bit count where
        // FF FF FE is -2, 7 to 13 the clock in the same digit coding, and 15 and 16 the two
        // version numbers, shown as V2.30 and V1.05.
        byte[] s = board.status;
        s[2] = 77;
        s[3] = 2;
        s[4] = (byte) 0xFF;
        s[5] = (byte) 0xFF;
        s[6] = (byte) 0xFE;
        s[7] = 0x30; s[8] = 0x15; s[9] = 0x10; s[10] = 2; s[11] = 0x15; s[12] = 0x12; s[13] = 0x26;
        s[15] = 23;
        s[16] = 105;
        // Two idle frames make sure a reply with the new status has been read.
        board.await(21, 0x20);
        board.await(21, 0x20);
        assertEquals(80, service.getBatDianLiang(0));
        assertEquals(77, service.getBackLight());
        assertEquals(2, service.getJiShenStatus());
        assertEquals(-2, service.getJiShenMaiChong());
        String time = service.getTime();
        assertTrue(time, time.startsWith("2026-12-15 10:15,"));
        assertTrue(time, time.contains("硬件V2.30") && time.contains("固件V1.05"));
        assertTrue(service.getSampleStatus());

        // Battery: a drop of less than 10 or any rise is taken, a bigger drop is not.
        // The magnitude counts: -70 (charging) after 75 is taken.
        int[][] steps = {{75, 75}, {60, 75}, {-70, -70}, {90, 90}, {0, 90}};
        // Trace from 80: 75 drops 5 and is taken; 60 drops 15, so 75 stays; -70 has magnitude 70,
        // a drop of 5, and is taken; 90 rises and is taken; 0 drops 90, so 90 stays.
        for (int[] step : steps) {
            s[1] = (byte) step[0];
            board.await(21, 0x20);
            board.await(21, 0x20);
            assertEquals(step[1], service.getBatDianLiang(0));
        }
        // Every taken value is logged in order in a GBK file, and the refused 60 is not.
        String log = new String(Files.readAllBytes(new File(HostApplication.SDCARD, "HC-U9/dianliang.txt").toPath()), Charset.forName("gbk"));
        assertTrue(log, log.matches("(?s).*= 80\n.*= 75\n.*= -70\n.*= 90\n") && !log.contains("= 60\n"));

        // With the find-head flag on, collection frames carry 0x71 at byte 21 instead of 0x70.
        service.setFindHeadState(true, false);
        board.dataLength = 64;
        service.sampleCtrl(true, command(4, 64));
        board.await(21, 0x71);
        service.setFindHeadState(false, false);
        service.sampleCtrl(false, command(4, 64));
    }

    @Test
    public void cpuTemperatureGoesIntoByte11() throws Exception {
        File temp = new File(HostApplication.SDCARD, "thermal_temp");
        // The file holds 47000 and byte 11 gets 47, a thousandth of it; the service is rebuilt so
        // it reads the new path, and finally puts the old one back.
        Files.write(temp.toPath(), "47000\n".getBytes());
        Utl_Cpu.strTempPath = temp.getPath();
        try {
            HostApplication.shutDown();
            HostApplication.aidlService = Robolectric.buildService(AIDLService.class).create();
            assertEquals(47, board.await(11, 47)[11]);
        } finally {
            Utl_Cpu.strTempPath = "/sys/class/thermal/thermal_zone0/temp";
        }
    }

    @Test
    public void gpsGivesTheLastFix() throws Exception {
        // Before any fix the result is -1, -1; after it, longitude comes before latitude.
        assertArrayEquals(new double[]{-1, -1}, service.getJWDu(), 0);
        LocationManager lm = (LocationManager) Base_Application.getInstance().getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLongitude(116.39);
        fix.setLatitude(39.91);
        fix.setAccuracy(5);
        shadowOf(lm).simulateLocation(fix);
        ShadowLooper.idleMainLooper();
        assertArrayEquals(new double[]{116.39, 39.91}, service.getJWDu(), 1e-9);
    }

    @Test
    public void screenOffPausesCollection() throws Exception {
        Base_Application.getInstance().m_SysPara.bCloseScreen = true;
        // The first wait lets a frame in progress finish; then no frame may arrive for a full
        // second, and clearing the flag brings idle frames back.
        Thread.sleep(800);
        int frames = board.frames.size();
        Thread.sleep(1000);
        assertEquals(frames, board.frames.size());
        Base_Application.getInstance().m_SysPara.bCloseScreen = false;
        board.await(21, 0x20);
    }
}
