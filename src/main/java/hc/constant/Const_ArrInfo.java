/*
 * Holds shared lookup tables: localized labels for the screen-time, server and cycle choices, and
 * seven index-aligned tables describing the installed test apps. The label arrays are filled from
 * Base_Application string resources when the class first loads, so they use the language active at
 * that moment. InitEnglish rebuilds those label arrays from resources so they reflect the current
 * language. The number arrays, package names and folder names are fixed and are never rebuilt.
 */
package hc.constant;

import com.hc.start.R;

import hc.base.Base_Application;

public class Const_ArrInfo {

    /**
     * Five labels whose positions line up with mArrTimes: index 0 is the "never" entry and index 4
     * is the 60-minute entry.
     */
    public static String[] mArrScreenTime = {
            Base_Application.getInstance().getString(R.string.永不),
            Base_Application.getInstance().getString(R.string.分钟10),
            Base_Application.getInstance().getString(R.string.分钟20),
            Base_Application.getInstance().getString(R.string.分钟30),
            Base_Application.getInstance().getString(R.string.分钟60)};


    /**
     * Millisecond values for mArrScreenTime by index, with -1 for "never"; for example 10 * 60 *
     * 1000 = 600000 for the 10-minute label.
     */
    public static int[] mArrTimes = {-1, 10 * 60 * 1000, 20 * 60 * 1000, 30 * 60 * 1000, 60 * 60 * 1000};

    /**
     * Six entries starting at -1, then rising from 30 to 30 * 60 = 1800.
     */
    public static int[] mArrScreenTimeValue = {-1, 30, 60, 300, 600, 30 * 60};

    /**
     * Two choices: index 0 is the default server and index 1 is a custom one.
     */
    public static String[] mArrServerName = {
            Base_Application.getInstance().getString(R.string.默认),
            Base_Application.getInstance().getString(R.string.自定义)};

    /**
     * Seven app labels, index-aligned with nApkPic, strApppackage and both network-folder arrays;
     * index 0 is the main program.
     */
    public static String[] strAPK = {
            Base_Application.getInstance().getString(R.string.超声主程序),
            Base_Application.getInstance().getString(R.string.基桩超声波检测),
            Base_Application.getInstance().getString(R.string.混凝土强度检测),
            Base_Application.getInstance().getString(R.string.混凝土内部缺陷检测),
            Base_Application.getInstance().getString(R.string.混凝土裂缝深度检测),
            Base_Application.getInstance().getString(R.string.混凝土裂缝宽度检测),
            Base_Application.getInstance().getString(R.string.基桩动测仪),
    };

    /**
     * Four cycle labels, from half a year at index 0 up to three years at index 3.
     */
    public static String[] strCycle = {
            Base_Application.getInstance().getString(R.string.半年),
            Base_Application.getInstance().getString(R.string.一年),
            Base_Application.getInstance().getString(R.string.两年),
            Base_Application.getInstance().getString(R.string.三年)
    };

    /**
     * Reassigns only the four label arrays, with the same resources in the same order, so every
     * index stays valid. Callers that copied an old array reference keep the old strings.
     */
    public static void InitEnglish() {
        mArrScreenTime = new String[]{
                Base_Application.getInstance().getString(R.string.永不),
                Base_Application.getInstance().getString(R.string.分钟10),
                Base_Application.getInstance().getString(R.string.分钟20),
                Base_Application.getInstance().getString(R.string.分钟30),
                Base_Application.getInstance().getString(R.string.分钟60)};
        mArrServerName = new String[]{
                Base_Application.getInstance().getString(R.string.默认),
                Base_Application.getInstance().getString(R.string.自定义)};
        strAPK = new String[]{
                Base_Application.getInstance().getString(R.string.超声主程序),
                Base_Application.getInstance().getString(R.string.基桩超声波检测),
                Base_Application.getInstance().getString(R.string.混凝土强度检测),
                Base_Application.getInstance().getString(R.string.混凝土内部缺陷检测),
                Base_Application.getInstance().getString(R.string.混凝土裂缝深度检测),
                Base_Application.getInstance().getString(R.string.混凝土裂缝宽度检测),
                Base_Application.getInstance().getString(R.string.基桩动测仪),
        };
        strCycle = new String[]{
                Base_Application.getInstance().getString(R.string.半年),
                Base_Application.getInstance().getString(R.string.一年),
                Base_Application.getInstance().getString(R.string.两年),
                Base_Application.getInstance().getString(R.string.三年)
        };
    }

    /**
     * One drawable per entry of strAPK, in the same order.
     */
    public static int[] nApkPic = {R.drawable.aa, R.drawable.png_zhuang, R.drawable.png_qiang, R.drawable.png_que, R.drawable.png_feng, R.drawable.kuan, R.drawable.dt_56};

    /**
     * Package names by strAPK index; index 0 is this app's own package.
     */
    public static String[] strApppackage = {"com.hc.start", "com.hc.cezhuang", "com.example.u8x_ceqiang", "com.hc.u8x_ceque", "com.hc.u8x_cesheng", "com.ck.u8x_ck", "com.hc.dt5x.main"};

    /**
     * Network folder names by strAPK index.
     */
    public static String[] strNetworkFolders_4 = {"U96_START", "U96_CEZHUANG", "U96_CEQIANG", "U96_CEQUE", "U96_CESHEN", "U96_CEKUAN", "U96_DIYINGBIAN"};
    /**
     * Same order as strNetworkFolders_4, with "_6" appended to each name.
     */
    public static String[] strNetworkFolders_6 = {"U96_START_6", "U96_CEZHUANG_6", "U96_CEQIANG_6", "U96_CEQUE_6", "U96_CESHEN_6", "U96_CEKUAN_6", "U96_DIYINGBIAN_6"};


}
