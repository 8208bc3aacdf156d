package hc;

import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.sql.ResultSet;
import java.util.concurrent.Callable;

import com.hc.start.R;

import hc.activity.Act_Main;
import hc.diglog.Dlg_Comm_ServerSet;
import hc.server_net.Bean_Info;
import hc.service.FilePathInfo;
import hc.service.IU9Interface;
import hc.service.RemoteManager;
import hc.service.UploadFileToDBInfo;
import pcserver.PcServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * The service's upload and download jobs against the stand-in company server on loopback, pointed
 * at through the server setting.
 */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {
    private PcServer server;
    private File root;
    private IU9Interface proxy;

    @Before
    public void setUp() throws Exception {
        root = Files.createTempDirectory("pcserver").toFile();
        server = new PcServer(0, root);
        server.start();
        Act_Main main = Robolectric.buildActivity(Act_Main.class).setup().get();
        ShadowLooper.idleMainLooper();
        proxy = RemoteManager.mProxy;

        // The server setting shows and takes the address with its last part moved by 128.
        Dlg_Comm_ServerSet dialog = new Dlg_Comm_ServerSet(main);
        dialog.show();
        ((EditText) dialog.findViewById(R.id.et_serverIp)).setText("127.0.0.129");
        ((EditText) dialog.findViewById(R.id.et_serverPort)).setText(String.valueOf(server.getPort()));
        dialog.findViewById(R.id.bt_sure).performClick();
        assertFalse(dialog.isShowing());
    }

    @After
    public void tearDown() throws Exception {
        server.close();
        HostApplication.shutDown();
    }

    /**
     * Gives the job a 200 ms head start, then polls every 50 ms for up to 200 rounds, about 10 s,
     * while the status is -1. It returns one final reading, which can still be -1 after a timeout.
     */
    static int await(Callable<Integer> status) throws Exception {
        Thread.sleep(200);
        for (int i = 0; i < 200 && status.call() == -1; i++) {
            Thread.sleep(50);
        }
        return status.call();
    }

    @Test
    public void settingPointsServiceAndDownloadWritesFile() throws Exception {
        assertEquals("127.0.0.1", Bean_Info.IP);
        assertEquals(server.getPort(), Bean_Info.Port);
        File remote = new File(root, "UpdateFile/PhoneUpdate/HCU96/U96_START_6/UpdateInfo.txt");
        remote.getParentFile().mkdirs();
        // 20000 bytes of the repeating pattern i mod 256 make any dropped, reordered or duplicated
        // chunk fail the byte comparison.
        byte[] content = new byte[20000];
        for (int i = 0; i < content.length; i++) {
            content[i] = (byte) i;
        }
        Files.write(remote.toPath(), content);

        FilePathInfo info = new FilePathInfo();
        // The server path uses backslash separators, while the client path is a local file path.
        info.strServerPath = "UpdateFile\\PhoneUpdate\\HCU96\\U96_START_6\\UpdateInfo.txt";
        info.strClientFilePath = new File(HostApplication.SDCARD, "HC-U9/U96_START_6/FILE/UpdateInfo.txt").getPath();
        proxy.DownloadFile(info);
        assertEquals(1, await(proxy::getDownloadStatus));
        // On success the progress reads 100 as well as the status 1.
        assertEquals(100, proxy.getDownloadProgress());
        assertArrayEquals(content, Files.readAllBytes(new File(info.strClientFilePath).toPath()));
    }

    @Test
    public void downloadFailuresComeBackWithReason() throws Exception {
        FilePathInfo info = new FilePathInfo();
        info.strServerPath = "UpdateFile\\missing.txt";
        info.strClientFilePath = new File(HostApplication.SDCARD, "missing.txt").getPath();
        proxy.DownloadFile(info);
        assertEquals(0, await(proxy::getDownloadStatus));
        // A missing file fails with status 0, and the server's reason is passed back in the error
        // text.
        assertTrue(proxy.getDownloadErrInfo(), proxy.getDownloadErrInfo().contains("文件不存在"));

        // A path that climbs out of the root with ".." is refused with its own reason rather than
        // being read.
        info.strServerPath = "..\\outside.txt";
        proxy.DownloadFile(info);
        assertEquals(0, await(proxy::getDownloadStatus));
        assertTrue(proxy.getDownloadErrInfo(), proxy.getDownloadErrInfo().contains("路径不在服务目录内"));

        // With the server closed, the failure reason is the connection-refused text from the
        // socket.
        server.close();
        proxy.DownloadFile(info);
        assertEquals(0, await(proxy::getDownloadStatus));
        assertTrue(proxy.getDownloadErrInfo(), proxy.getDownloadErrInfo().contains("refused"));
    }

    @Test
    public void uploadToPcStoresFileUnderRoot() throws Exception {
        File local = new File(HostApplication.SDCARD, "HC-U9/report.txt");
        // Non-ASCII UTF-8 content checks that the bytes pass through the upload unchanged.
        Files.write(local.toPath(), "测试数据".getBytes(StandardCharsets.UTF_8));
        FilePathInfo info = new FilePathInfo();
        // The nested Data\001 folders are created under the root on the server side.
        info.strServerPath = "Data\\001\\report.txt";
        info.strClientFilePath = local.getPath();
        proxy.UploadFileToPC(info);
        assertEquals(1, await(proxy::getUploadToPCStatus));
        assertEquals("测试数据", new String(Files.readAllBytes(new File(root, "Data/001/report.txt").toPath()), StandardCharsets.UTF_8));

        info.strClientFilePath = new File(HostApplication.SDCARD, "absent.txt").getPath();
        proxy.UploadFileToPC(info);
        assertEquals(0, await(proxy::getUploadToPCStatus));
        // A missing local file fails, and the error names that file.
        assertTrue(proxy.getUploadToPCErrInfo().contains("absent.txt"));
    }

    @Test
    public void uploadToDbReplacesTheRowOfTheSameTest() throws Exception {
        File local = new File(HostApplication.SDCARD, "HC-U9/pile.dat");
        UploadFileToDBInfo info = new UploadFileToDBInfo();
        info.mStrFilePath = local.getPath();
        info.strDevNO = "19001";
        // The apostrophe in the project name must survive the insert, and the text is read back
        // below.
        info.mFileProjectName = "O'Neil 工程";
        info.mFileGJName = "1#";
        info.nDataType = 2;
        info.nTestType = 3;
        info.mLastModifiedDate = "2026-12-01 10:00:00";
        // The same test identity is uploaded twice with different file contents. The table must
        // then hold a single row carrying the second content.
        for (String data : new String[]{"first", "second"}) {
            Files.write(local.toPath(), data.getBytes(StandardCharsets.UTF_8));
            proxy.UploadFileToDB(info);
            assertEquals(1, await(proxy::getUploadToDBStatus));
        }
        ResultSet rs = server.getDatabase().createStatement().executeQuery(
                "select strProName, nTestType, strTestTime, strUploadTime, bData from hc_u9");
        assertTrue(rs.next());
        assertEquals("O'Neil 工程", rs.getString(1));
        assertEquals(3, rs.getInt(2));
        assertEquals("2026-12-01 10:00:00", rs.getString(3));
        // 19 characters is the length of a yyyy-MM-dd HH:mm:ss stamp: 4+1+2+1+2+1+2+1+2+1+2.
        assertEquals(19, rs.getString(4).length());
        assertEquals("second", new String(rs.getBytes(5), StandardCharsets.UTF_8));
        assertFalse("one row per test", rs.next());

        // A statement the server refuses comes back as the failure with its reason.
        server.getDatabase().createStatement().execute("drop table hc_u9");
        proxy.UploadFileToDB(info);
        assertEquals(0, await(proxy::getUploadToDBStatus));
        // Once the table is dropped, the upload fails and the database's message naming the table
        // is passed back. The comparison is upper-cased because the database may report the name
        // in capitals.
        assertTrue(proxy.getUploadToDBErrInfo(), proxy.getUploadToDBErrInfo().toUpperCase().contains("HC_U9"));
    }
}
