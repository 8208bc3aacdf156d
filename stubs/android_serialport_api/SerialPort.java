/*
 * Stand-in for the serial-port library (android_serialport_api.SerialPort), which opens the port
 * through native code. This one opens the device file for reading and writing with plain file IO
 * and leaves the line settings (baud rate, flags) to whatever the device already has.
 */
package android_serialport_api;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class SerialPort {
	private FileInputStream mInputStream;
	private FileOutputStream mOutputStream;

	/**
	 * Unlike the library, no read/write permission check or su chmod is tried, so a device that
	 * cannot be opened throws FileNotFoundException, not SecurityException.
	 */
	public SerialPort(File device, int baudrate, int flags) throws SecurityException, IOException {
		mInputStream = new FileInputStream(device);
		try {
			mOutputStream = new FileOutputStream(device);
		} catch (IOException e) {
			mInputStream.close();
			throw e;
		}
	}

	public InputStream getInputStream() {
		return mInputStream;
	}

	public OutputStream getOutputStream() {
		return mOutputStream;
	}

	public void close() {
		try {
			mInputStream.close();
			mOutputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
