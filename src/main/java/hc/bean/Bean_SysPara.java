/*
 * Mutable system parameters shared through the application object; fields are read and written
 * directly, and the device number and register serial start empty rather than null.
 */
package hc.bean;

/**
 * 系统参数
 */
public class Bean_SysPara {
	public String strDevType;              //仪器型号，启动时从 HC-U9/type.txt 读取
	public String strDevNO = "";           //当前选择的仪器编号
	public String strDevRegistSN = "";     //注册序列号
	public int m_nSelectUserNidx = 0;      //当前选择的仪器序号
	public boolean m_bPlayMusic = false;   //按键声音
	public boolean bCloseScreen = false;   //是否熄屏
	public String m_strESDir;              //U盘路径，未插入时为null
	public int nDL;                        //电量
}
