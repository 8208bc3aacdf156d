/*
 * A lazily created single instance that lists the installer packages in a folder.
 */
package hc.util;

import java.io.File;
import java.io.FilenameFilter;

/**
 * 文件工具
 */
public class Utl_File {
	private static Utl_File mInstance = null;

	public static Utl_File getInstance() {
		if (mInstance == null) {
			mInstance = new Utl_File();
		}
		return mInstance;
	}

	/**
	 * 文件夹中的安装包(.apk)名称，文件夹不可读时返回null
	 */
	public String[] getUAppFileName(File dir) {
		return dir.list(new FilenameFilter() {
			@Override
			public boolean accept(File d, String name) {
				// Lower-casing first makes the match ignore case, so names ending in .APK count
				// too.
				return name.toLowerCase().endsWith(".apk");
			}
		});
	}
}
