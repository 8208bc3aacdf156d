/*
 * Reads the CPU temperature and sets the cpufreq governor and frequency limits through sysfs
 * files. Write failures are only printed, and a failed temperature read returns
 * Bean_CollectCtrl.nCpuTemp.
 */
package hc.server_util;

import hc.server_bean.Bean_CollectCtrl;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;

/**
 * CPU 温度和调频(sysfs)
 */
public class Utl_Cpu {
	/** 温度文件，单位千分之一摄氏度 */
	public static String strTempPath = "/sys/class/thermal/thermal_zone0/temp";

	private static String cpufreqPath(int nCpu, String strName) {
		// For example, cpu 1 with scaling_max_freq gives
		// /sys/devices/system/cpu/cpu1/cpufreq/scaling_max_freq.
		return "/sys/devices/system/cpu/cpu" + nCpu + "/cpufreq/" + strName;
	}

	/**
	 * 摄氏度；读不到时保持上一次的温度
	 */
	public static int getCPUTemp() {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(strTempPath));
			String strLine = reader.readLine();
			reader.close();
			int nTemp = Integer.parseInt(strLine.trim());
			// Values above 1000 are taken as millidegrees, so 45000 gives 45, while 45 is returned
			// as it is.
			return nTemp > 1000 ? nTemp / 1000 : nTemp;
		} catch (Exception e) {
			return Bean_CollectCtrl.nCpuTemp;
		}
	}

	private static void write(String strPath, String strValue) {
		try {
			FileWriter writer = new FileWriter(strPath);
			writer.write(strValue);
			writer.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public static void setGovernor(int nCpu, String strGovernor) {
		write(cpufreqPath(nCpu, "scaling_governor"), strGovernor);
	}

	public static void setMaxCpuFreq(int nCpu, String strFreq) {
		write(cpufreqPath(nCpu, "scaling_max_freq"), strFreq);
	}

	public static void setMinCpuFreq(int nCpu, String strFreq) {
		write(cpufreqPath(nCpu, "scaling_min_freq"), strFreq);
	}
}
