/*
 * Keeps a type string in a GBK-encoded text file on external storage and reads it back.
 * setYiQiTypeToFile replaces the whole file and syncs it before returning true; getYiQiType
 * returns the file's contents, or "U96" when the file is missing, empty or any step throws.
 */
package hc.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Utl_YiQiType {
    public static boolean setYiQiTypeToFile(String strYiQiType) {
        boolean bFlag = false;
        try {
            File fileType = new File(Environment.getExternalStorageDirectory().getPath() + "/HC-U9/type.txt");
            if (!fileType.exists()) {
                fileType.createNewFile();
            }
            FileOutputStream fOut = new FileOutputStream(fileType, false);
            byte[] bytes = strYiQiType.getBytes("gbk");
            fOut.write(bytes);
            fOut.flush();
            // Forces the written bytes out to the storage device before success is reported, not
            // just into a buffer.
            fOut.getFD().sync();
            fOut.close();
            bFlag = true;
        } catch (Exception e) {
            e.printStackTrace();
            bFlag = false;
        }
        return bFlag;
    }

    public static String getYiQiType() {
        try {
            File fileType = new File(Environment.getExternalStorageDirectory().getPath() + "/HC-U9/type.txt");
            if (!fileType.exists()) {
                return "U96";
            }
            FileInputStream fIS = new FileInputStream(fileType);
            // An existing but empty file counts as unset, the same as a missing one.
            if (fIS.available() == 0) {
                fIS.close();
                return "U96";
            }
            byte[] buffer = new byte[fIS.available()];
            fIS.read(buffer);
            fIS.getFD().sync();
            fIS.close();
            String strType = new String(buffer, "gbk");
            return strType;
        } catch (Exception e) {
            e.printStackTrace();
            return "U96";
        }
    }
}
