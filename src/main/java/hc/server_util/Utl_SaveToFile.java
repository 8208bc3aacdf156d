/*
 * Writes and reads a single fixed file, HC-U9/test.xl under external storage, silently ignoring
 * any exception.
 */
package hc.server_util;

import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class Utl_SaveToFile {

	public static String PATH = Environment.getExternalStorageDirectory().getPath()+("/HC-U9/test.xl");

	// 向文件中写入字节码
	public static void saveToFile(byte[] b) {
		try {
			File file = new File(PATH);
			if (!file.exists()) {
				// Only the file is created, not the HC-U9 directory.
				file.createNewFile();
			}
			FileOutputStream fos = new FileOutputStream(file);
			fos.write(b);
			fos.flush();
			fos.close();
		} catch (Exception e) {
		}
	}

	// 读取文件字节码
	public static void readFile(byte[] b) {
		try {
			File file = new File(PATH);
			if (!file.exists()) {
				return;
			}
			FileInputStream in = new FileInputStream(file);
			// size 为字串的长度 ，这里一次性读完
			Log.i("main", "in.available() = " + in.available());
			// Reads at most available() bytes into b from index 0 in one call; if b is shorter,
			// the read throws and the error is ignored.
			in.read(b, 0, in.available());
			in.close();
		} catch (Exception e) {
		}
	}
}
