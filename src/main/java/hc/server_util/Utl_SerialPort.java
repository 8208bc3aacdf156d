/*
 * Wraps an android_serialport_api SerialPort. Construction tries three USB tty devices in order,
 * keeps the first that opens and broadcasts its path. The streams are cached in public fields for
 * writeData, readResult and available. closeSerialPort closes the port and then runs
 * COM3_ResetCP2102, which briefly opens another tty at a low baud rate, writes one zero byte,
 * waits a second and closes it. Read and write failures return status codes instead of throwing.
 */
package hc.server_util;

import android.content.Intent;
import android.util.Log;

import android_serialport_api.SerialPort;

import hc.base.Base_Application;
import hc.constant.Const_BroadcastAction;
import hc.server_thread.Thrd_Sleep;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.InvalidParameterException;

public class Utl_SerialPort {
	public InputStream m_InputStream = null;
	public OutputStream m_OutputStream = null;
	public int m_iLength = 0;
	// 放在流字段之后初始化，以免打开的流被字段初始值覆盖
	public SerialPort m_SerialPort = getSerialPort();

	public SerialPort getSerialPort() {
		int nConSerialPortTimes = 0;
		String strPath[] = new String[] { "/dev/ttyUSB0", "/dev/ttyUSB1", "/dev/ttyUSB2" };
		// Each failure moves on to the next path, so after three failures the field is left null;
		// a successful open broadcasts ReloadUSB with the chosen path.
		while (nConSerialPortTimes < 3) {
			try {
				if (m_SerialPort == null) {
					String path = strPath[nConSerialPortTimes];
					int baudrate = 2000000;
					if ( (path.length() == 0) || (baudrate == -1)) {
						throw new InvalidParameterException();
					}
					m_SerialPort = new SerialPort(new File(path), baudrate, 0);
					m_InputStream = m_SerialPort.getInputStream();
					m_OutputStream = m_SerialPort.getOutputStream();
					Intent intentBroadcast = new Intent(Const_BroadcastAction.ReloadUSB);
					intentBroadcast.putExtra("usb", path);
					Base_Application.getInstance().sendBroadcast(intentBroadcast);
					Log.i("main", "SerialPort path = " + path);
					return m_SerialPort;
				}
			} catch (Exception e) {
				e.printStackTrace();
				// Closes a port that opened but whose streams or broadcast then failed, before the
				// next path is tried.
				if(m_SerialPort != null){
					m_SerialPort.close();
				}
				m_SerialPort = null;
				nConSerialPortTimes++;
			}
		}
		m_SerialPort = null;
		return m_SerialPort;
	}
	
	public void COM3_ResetCP2102() throws SecurityException, IOException,
			InvalidParameterException {
		// Runs only when no port is held, which is why closeSerialPort nulls m_SerialPort before
		// calling it.
		if (m_SerialPort == null) {
			try {
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			String path = "/dev/ttymxc3";
			int baudrate = 1200;
			if ((path.length() == 0) || (baudrate == -1)) {
				throw new InvalidParameterException();
			}
			// Opens the second tty at 1200 baud, writes one zero byte, waits one second, then
			// closes everything.
			m_SerialPort = new SerialPort(new File(path), baudrate, 0);
			m_InputStream = m_SerialPort.getInputStream();
			m_OutputStream = m_SerialPort.getOutputStream();
			byte[] sendByte = new byte[] { 0 };
			m_OutputStream.write(sendByte);
			m_OutputStream.flush();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			m_InputStream.close();
			m_OutputStream.close();
			m_SerialPort.close();
			// Nulled again so the instance holds no port once the reset is done.
			m_SerialPort = null;
		}
	}
	
	/**
	 * Closes the port's streams and then the port, then runs the reset; any exception, including
	 * one from the reset, is swallowed.
	 */
	public void closeSerialPort(){
		if(m_SerialPort != null){
			try {
				m_SerialPort.getInputStream().close();
				m_SerialPort.getOutputStream().close();
				m_SerialPort.close();
				m_SerialPort = null;
				COM3_ResetCP2102();
				Log.i("main", " closeSerialPort ");
				Log.i("main", "  ");
				Log.i("main", "  ");
			} catch (Exception e) {

			}
		}
	}

	/**
	 * Returns 0 only on IOException and otherwise 1, including when no stream exists and nothing
	 * is written; the 5 ms sleep paces consecutive writes.
	 */
	public int writeData(byte[] b) {
		try {
			if (m_OutputStream == null && m_SerialPort != null) {
				m_OutputStream = m_SerialPort.getOutputStream();
			}
			if(m_OutputStream != null){
				m_OutputStream.write(b);
				m_OutputStream.flush();
			}
			Thrd_Sleep.getInstance().setSleepTime(5);
		} catch (IOException e) {
			return 0;
		}
		return 1;
	}

	/**
	 * Fetches the stream from the port on each call; with no port the NullPointerException is
	 * caught and 0 is returned.
	 */
	public int available() {
		try {
			m_InputStream = m_SerialPort.getInputStream();
			return m_InputStream.available();
		} catch (Exception e) {
			return 0;
		}
	}

	/**
	 * Returns the count read, or -1 when nothing was read, no stream exists or an exception
	 * occurred.
	 */
	public int readResult(byte[] readResult) {
		try {
			if(m_InputStream == null && m_SerialPort !=null){
				m_InputStream = m_SerialPort.getInputStream();
			}
			if(m_InputStream != null){
				m_iLength = m_InputStream.read(readResult);
				if (m_iLength > 0) {
					return m_iLength;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return -1;
	}
	
	/**
	 * Unlike the one-argument version, this returns 0 rather than -1 when nothing is read.
	 */
	public int readResult(byte[] readResult, int offset, int length) {
		try {
			m_InputStream = m_SerialPort.getInputStream();
			if(m_InputStream != null && m_SerialPort != null){
				m_iLength = m_InputStream.read(readResult, offset, length);
				if (m_iLength > 0) {
					return m_iLength;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Closes and forgets the cached streams but leaves the port object itself open.
	 */
	public void closeSocket() {
		try {
			if(m_OutputStream != null){
				m_OutputStream.close();
				m_OutputStream = null;
			}
			if(m_InputStream != null){
				m_InputStream.close();
				m_InputStream = null;
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Discards whatever input is waiting, reading it in one call.
	 */
	public void clearAvailable(){
		int nAvailValue = available();
		if(nAvailValue > 0){
			readResult(new byte[nAvailValue]);
		}
	}
}
