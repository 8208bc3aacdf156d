/*
 * Builds the app's storage paths as static constants under the external storage directory. When
 * the class first loads, it waits for external storage to be mounted and then creates the system,
 * database and file directories.
 */
package hc.util;

import android.os.Environment;

import java.io.File;

/**
 *
 * @ClassName: Utl_Path
 * YIQI路径
 *
 */
public class Utl_Path {

    //网络软件升级路径
    public static final String NET_SOFT_UPDATE_PATH = "UpdateFile\\PhoneUpdate\\HCU96\\?\\";
    /**
     * 外部存储卡目录
     */
    public static final String ExtSD_PATH = Environment.getExternalStorageDirectory().getPath();

    /**
     * 系统目录
     */
    public static final String SYS_PATH = ExtSD_PATH + "/HC-U9";

    /***
     * 数据库目录
     */
    public static final String DB_PATH = SYS_PATH + "/DB";
    /**
     * LOG日志路径
     */
    public static final String LOG_PATH = SYS_PATH + "/Log";

    /**
     * 数据库文件完整名称
     */
    public static final String DB_PATH_NAME = DB_PATH + "/User.db";

    /**
     * FILE文件路径
     */
    public static final String FILE_PATH = SYS_PATH + "/?/FILE";


    static {
        // 等待外部存储挂载，等待被中断时不再等待
        while (!Environment.getExternalStorageState()
                .equals(Environment.MEDIA_MOUNTED)) {
            // Polls every 500 ms. The first class to touch Utl_Path blocks in class initialization
            // until storage reports mounted.
            try {
                Thread.sleep(500);
            } catch (Exception e) {
                // An interrupt or any other exception ends the wait, so the directory creation
                // below still runs even if storage is not mounted yet.
                e.printStackTrace();
                break;
            }
        }

        File tempf = null;
        tempf = new File(SYS_PATH);
        if (!tempf.exists()) {
            // mkdirs also creates any missing parent directories, and each step is skipped when
            // the directory already exists.
            tempf.mkdirs();
        }
        tempf = new File(DB_PATH);
        if (!tempf.exists()) {
            tempf.mkdirs();
        }

        tempf = new File(FILE_PATH);
        if (!tempf.exists()) {
            tempf.mkdirs();
        }
    }
}
