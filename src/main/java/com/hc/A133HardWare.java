/*
 * Declares static native methods for reading and writing GPIO values and for opening and closing a
 * path, and loads the native-lib library when the class initializes.
 */
package com.hc;

import java.io.FileDescriptor;

public class A133HardWare {

    static {
        System.loadLibrary("native-lib");
    }
    
    public native static int writeGpio(String path,String value);
    public native static int readGpio(String path);

    public native static FileDescriptor openPath(String strPath);
    public native static void close();
}
