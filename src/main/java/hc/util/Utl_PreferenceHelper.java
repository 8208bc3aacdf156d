/*
 * Reads and writes app settings through Android SharedPreferences, spread over three preference
 * files: "YIQISet" for instrument and test settings, "ProInfo" for project, pile and device data,
 * and "theme" for the theme id. Each getter returns a built-in default when its key is absent, and
 * each setter saves with commit(), which writes synchronously before returning. Arrays are kept as
 * numbered keys such as "T0_0" to "T0_5", and arbitrary objects as Base64 text of Java
 * serialization. A getter must read a key with the same type its setter wrote, or
 * SharedPreferences throws ClassCastException.
 */
package hc.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.hc.start.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 *
 * @ClassName: Utl_PreferenceHelper
 * SharedPreferences工具类
 *
 */
public class Utl_PreferenceHelper {


    /***
     * 获取对象
     * 需要类实现Serializable接口
     *
     * @param context
     * @param strKey
     * @return
     */
    @SuppressWarnings("unchecked")
    public static <T> T getObject(Context context, String strKey) {
        // Reverses setObject: the stored string is Base64-decoded and then deserialized. Mode 0 is
        // Context.MODE_PRIVATE.
        SharedPreferences preferences = context.getSharedPreferences("YIQISet", 0);
        // An absent key returns null without creating any object streams.
        if (preferences.contains(strKey)) {
            String objectVal = preferences.getString(strKey, null);
            // Base64.decode runs outside the try, so malformed text throws
            // IllegalArgumentException to the caller rather than returning null.
            byte[] buffer = Base64.decode(objectVal, Base64.DEFAULT);
            ByteArrayInputStream bais = new ByteArrayInputStream(buffer);
            ObjectInputStream ois = null;
            try {
                ois = new ObjectInputStream(bais);
                // The cast is unchecked because of erasure: an object of another type only fails
                // with ClassCastException where the caller assigns or uses the result.
                return (T) ois.readObject();
            } catch (Exception e) {
                // Deserialization failures, such as a class that no longer matches the stored
                // bytes, are printed and the method falls through to return null.
                e.printStackTrace();
            } finally {
                // Runs after the return value has been computed. A failure while closing is
                // printed and does not change what is returned.
                try {
                    bais.close();
                    if (ois != null) {
                        ois.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return null;
    }


    /***
     * 保存对象
     *
     * @param context
     * @param strKey
     * @param object
     */
    public static void setObject(Context context, String strKey, Object object) {
        SharedPreferences preferences = context.getSharedPreferences("YIQISet", 0);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        ObjectOutputStream out = null;
        try {
            // The object and everything it references must be Serializable, or writeObject throws
            // and nothing is written to the preferences.
            out = new ObjectOutputStream(baos);
            out.writeObject(object);
            // Base64.DEFAULT wraps output with line breaks. getObject decodes with the same flag,
            // so the stored text round-trips.
            String objectVal = new String(Base64.encode(baos.toByteArray(), Base64.DEFAULT));
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString(strKey, objectVal);
            // Only reached when serialization succeeded, so a failed write leaves any earlier
            // value under strKey untouched.
            editor.commit();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
                if (out != null) {
                    out.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /*****
     * 获取主题
     *
     * @param context
     * @return
     */

    public static int getTheme(Context context) {
        // The theme lives in its own "theme" file. With no saved value, the white app theme style
        // resource id is returned.
        SharedPreferences mdPreferences = context.getSharedPreferences("theme", 0);
        return mdPreferences.getInt("theme", R.style.AppTheme_White);
    }

    /*****
     * 设置主题
     *
     * @param context
     */

    public static void setTheme(Context context, int theme) {
        SharedPreferences mdPreferences = context.getSharedPreferences("theme",
                                                                       0);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        // Writes the same "theme" file and key that getTheme reads. The value is a style resource
        // id, not an index.
        mEditor.putInt("theme", theme).commit();
    }

    /**
     * 获取Idx
     *
     * @param context
     * @return
     */
    public static int getDevNidx(Context context) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet",
                                                                       0);
        // Device index defaults to 0 when it has never been set.
        return mdPreferences.getInt("nIdx", 0);
    }

    /**
     * 设置Idx
     *
     * @param context
     */
    public static void setDevNidx(Context context, int nIdx) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet",
                                                                       0);
        // Writes the "nIdx" key in "YIQISet" that getDevNidx reads.
        mdPreferences.edit().putInt("nIdx", nIdx).commit();
    }

    /**
     * 获取周期
     *
     * @param context
     * @return
     */
    public static int getZhouQi(Context context) {
        // Defaults to 3 when unset. setZhouQi writes the same "zhouqi" key.
        return context.getSharedPreferences("YIQISet", 0).getInt("zhouqi", 3);
    }

    /**
     * 设置周期
     *
     * @param context
     */
    public static void setZhouQi(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putInt("zhouqi", nidx).commit();
    }


    /**
     * 获取测试规则
     *
     * @param context
     * @return
     */
    public static int getRule(Context context) {
        // The test rule is an int key "Rule" that defaults to 0.
        return context.getSharedPreferences("YIQISet", 0).getInt("Rule", 0);
    }

    /**
     * 设置测试规则
     *
     * @param context
     */
    public static void setRule(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putInt("Rule", nidx).commit();
    }

    /**
     * 获取混凝土方向
     *
     * @param context
     * @return
     */
    public static int getPileOrientation(Context context) {
        // The orientation value defaults to 0 when it has never been saved.
        return context.getSharedPreferences("YIQISet", 0).getInt("PileOrientation", 0);
    }

    /**
     * 设置混凝土方向
     *
     * @param context
     */
    public static void setPileOrientation(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putInt("PileOrientation", nidx).commit();
    }


    /**
     * 获取电压
     *
     * @param context
     * @return
     */
    public static int getDianYa(Context context) {
        // Defaults to 2 when unset. setDianYa stores under the lowercase key "dianya", which must
        // match exactly.
        return context.getSharedPreferences("YIQISet", 0).getInt("dianya", 2);
    }

    /**
     * 设置电压
     *
     * @param context
     */
    public static void setDianYa(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putInt("dianya", nidx).commit();
    }


    /**
     * 获取分段数
     *
     * @param context
     * @return
     */
    public static int getSectionCnt(Context context) {
        // The section count is stored under the key "WorkPattern" and defaults to 6. Any other
        // reader of "WorkPattern" in "YIQISet" sees this same value.
        return context.getSharedPreferences("YIQISet", 0).getInt("WorkPattern", 6);
    }

    /**
     * 设置分段数
     *
     * @param context
     */
    public static void setSectionCnt(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putInt("WorkPattern", nidx).commit();
    }

    /**
     * 获取设置的速传上限值
     *
     * @param context
     * @return
     */
    public static float getSVMax(Context context) {
        // The upper limit defaults to 7 and pairs with getSVMin, which defaults to 0. The setters
        // accept any float, including a minimum above the maximum.
        return context.getSharedPreferences("YIQISet", 0).getFloat("SVMax", 7f);
    }

    /**
     * 设置速传上限值
     *
     * @param context
     */
    public static void setSVMax(Context context, float fSVMax) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putFloat("SVMax", fSVMax).commit();
    }

    /**
     * 获取设置的速传下限值
     *
     * @param context
     * @return
     */
    public static float getSVMin(Context context) {
        return context.getSharedPreferences("YIQISet", 0).getFloat("SVMin", 0f);
    }

    /**
     * 设置速传下限值
     *
     * @param context
     */
    public static void setSVMin(Context context, float fSVMin) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putFloat("SVMin", fSVMin).commit();
    }

    /**
     * 获取声幅上限值
     *
     * @param context
     * @return
     */
    public static float getSAMax(Context context) {
        // The upper limit defaults to 150. With getSAMin's default of 50, the unset range is 50 to
        // 150.
        return context.getSharedPreferences("YIQISet", 0).getFloat("SAMax", 150f);
    }

    /**
     * 设置声幅上限值
     *
     * @param context
     */
    public static void setSAMax(Context context, float fSAMax) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putFloat("SAMax", fSAMax).commit();
    }

    /**
     * 获取声幅下限值
     *
     * @param context
     * @return
     */
    public static float getSAMin(Context context) {
        // The lower limit defaults to 50.
        return context.getSharedPreferences("YIQISet", 0).getFloat("SAMin", 50f);
    }

    /**
     * 设置声幅下限值
     *
     * @param context
     */
    public static void setSAMin(Context context, float fSAMin) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putFloat("SAMin", fSAMin).commit();
    }

    /**
     * 获取PSD上限值
     *
     * @param context
     * @return
     */
    public static float getPSDMax(Context context) {
        // Defaults to 10000 when unset. Only an upper PSD limit is stored here.
        return context.getSharedPreferences("YIQISet", 0).getFloat("PSDMax", 10000f);
    }

    /**
     * 设置PSD上限值
     *
     * @param context
     */
    public static void setPSDMax(Context context, float fPSDMax) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putFloat("PSDMax", fPSDMax).commit();
    }

    /**
     * 获取工程名称
     *
     * @param context
     * @return
     */
    public static String getProInfo(Context context) {
        // Read from "ProInfo" and trimmed on the way out. setProInfo stores the text untrimmed, so
        // surrounding spaces stay in the file but never reach callers.
        return context.getSharedPreferences("ProInfo",
                                            0).getString("ProName", "默认工程").trim();
    }

    /**
     * 设置工程名称
     *
     * @param context
     */
    public static void setProInfo(Context context, String pro) {

        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        // A null name acts like removing the key, so the next getProInfo returns the default
        // project name.
        mdPreferences.edit().putString("ProName", pro).commit();
    }


    /**
     * 获取桩号
     *
     * @param context
     * @return
     */
    public static String getPileInfo(Context context) {
        // Same pattern as the project name: trimmed on read, with a fixed default when the key is
        // absent.
        return context.getSharedPreferences("ProInfo", 0).getString("PileName", "默认构件").trim();
    }

    /**
     * 设置桩号
     *
     * @param context
     */
    public static void setPileInfo(Context context, String pileName) {

        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putString("PileName", pileName).commit();
    }

    /**
     * 获取硬件版本
     *
     * @param context
     * @return
     */
    public static String getYingJianBanBen(Context context) {
        // Hardware version text defaults to "V1.0" and is trimmed like the other string getters.
        return context.getSharedPreferences("ProInfo",
                                            0).getString("YingJianBanBen", "V1.0").trim();
    }

    /**
     * 设置硬件版本
     *
     * @param context
     */
    public static void setYingJianBanBen(Context context, String strVersion) {

        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putString("YingJianBanBen", strVersion).commit();
    }


    /**
     * 获取构件长度
     *
     * @param context
     * @return
     */
    public static float getPileLgth(Context context) {
        // Length defaults to 5000 when unset.
        return context.getSharedPreferences("ProInfo", 0).getFloat("PileLgth", 5000f);
    }

    /**
     * 设置构件长度
     *
     * @param context
     */
    public static void setPileLgth(Context context, float fPileLgth) {
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putFloat("PileLgth", fPileLgth).commit();
    }

    /**
     * 获取构件直径
     *
     * @param context
     * @return
     */
    public static float getPileDia(Context context) {
        // Diameter defaults to 100 when unset.
        return context.getSharedPreferences("ProInfo", 0).getFloat("PileDia", 100f);
    }

    /**
     * 设置构件直径
     *
     * @param context
     */
    public static void setPileDia(Context context, float fDia) {
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putFloat("PileDia", fDia).commit();
    }

    /**
     * 获取构件间隔
     *
     * @param context
     * @return
     */
    public static int getPileStep(Context context) {
        // The step is an int that defaults to 10. Storing it with putFloat elsewhere would make
        // this getInt throw.
        return context.getSharedPreferences("ProInfo", 0).getInt("PileStep", 10);
    }

    /**
     * 设置构件间隔
     *
     * @param context
     */
    public static void setPileStep(Context context, int nStep) {
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putInt("PileStep", nStep).commit();
    }


    /**
     * 获取构件T0
     *
     * @param context
     * @return
     */
    public static float[] getT0(Context context) {
        // Reads six keys, "T0_0" to "T0_5", into a new array. Any key never written reads as 0.
        float[] arrT0 = new float[6];
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        for (int i = 0; i < 6; i++) {
            arrT0[i] = (mdPreferences.getFloat("T0_" + i, 0));
        }
        return arrT0;
    }

    /**
     * 设置构件T0
     *
     * @param context
     */
    public static void setT0(Context context, float[] fT0) {
        // fT0 needs at least six elements, or this throws before commit and nothing is saved.
        // Extra elements are ignored. All six keys go in one commit.
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        for (int i = 0; i < 6; i++) {
            // Key names match getT0's "T0_" + i, so both loops must keep the same bound of six.
            mEditor.putFloat("T0_" + i, fT0[i]);
        }
        mEditor.commit();
    }


    /**
     * 获取构件实测半径
     *
     * @param context
     * @return
     */
    public static float[] getRadius(Context context) {
        // Three radius values are stored. Indices 0 and 1 default to -1 and index 2 defaults to
        // 5.3.
        float[] arrRadius = new float[3];
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        for (int i = 0; i < 3; i++) {
            // Only index 2 has a positive default. On a fresh install the result is {-1, -1, 5.3}.
            if (i != 2) {

                arrRadius[i] = (mdPreferences.getFloat("Radius_" + i, -1));
            } else {
                arrRadius[i] = (mdPreferences.getFloat("Radius_" + i, 5.3f));
            }
        }
        return arrRadius;
    }

    /**
     * 设置构件实测半径
     */
    public static void setRadius(Context context, float[] fRadius) {
        // fRadius needs at least three elements. Otherwise ArrayIndexOutOfBoundsException is
        // thrown before commit and the stored values stay unchanged.
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        for (int i = 0; i < 3; i++) {
            mEditor.putFloat("Radius_" + i, fRadius[i]);
        }
        mEditor.commit();
    }

    /**
     * 获取构件实测Gap
     *
     * @param context
     * @return
     */
    public static short[] getGap(Context context) {
        // Each value defaults to 500, is stored as an int and is narrowed to short. An int written
        // under these keys by other code, such as 40000, would read back as 40000 - 65536 =
        // -25536.
        short[] arrGap = new short[6];
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        for (int i = 0; i < 6; i++) {
            arrGap[i] = (short) (mdPreferences.getInt("Gap_" + i, 500));
        }
        return arrGap;
    }

    /**
     * 设置构件实测Gap
     */
    public static void setGap(Context context, short[] arrGap) {
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        SharedPreferences.Editor mEditor = mdPreferences.edit();
        for (int i = 0; i < 6; i++) {
            // Each short widens to int, so values written here always read back unchanged. arrGap
            // needs at least six elements.
            mEditor.putInt("Gap_" + i, arrGap[i]);
        }
        mEditor.commit();
    }

    /**
     * 获取是否播放声音
     *
     * @param context
     * @return
     */
    public static boolean getIsPlayMusic(Context context) {
        // Sound playback defaults to off.
        return context.getSharedPreferences("YIQISet", 0).getBoolean("PlayMusic", false);
    }

    /**
     * 设置是否播放声音
     *
     * @param context
     */
    public static void setIsPlayMusic(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("PlayMusic", b);
        edit.commit();
    }

    /**
     * 获取背光
     *
     * @param context
     * @return
     */
    public static boolean getBLight(Context context) {
        // Backlight defaults to on.
        return context.getSharedPreferences("YIQISet", 0).getBoolean("BLight", true);
    }

    /**
     * 设置背光
     *
     * @param context
     */
    public static void setBLight(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("BLight", b);
        edit.commit();
    }

    /**
     * 波形是否在T0之后
     *
     * @param context
     * @return
     */
    public static boolean getIsAfterT0(Context context) {
        // Defaults to true when unset.
        return context.getSharedPreferences("YIQISet", 0).getBoolean("AfterT0", true);
    }

    /**
     * 波形是否在T0之后
     *
     * @param context
     */
    public static void setIsAfterT0(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("AfterT0", b);
        edit.commit();
    }

    /**
     * 测试方式是否为手动
     *
     * @param context
     * @return
     */
    public static boolean getIsHand(Context context) {
        // Manual test mode defaults to false.
        return context.getSharedPreferences("YIQISet", 0).getBoolean("IsHand", false);
    }

    /**
     * 测试方式是否为手动
     *
     * @param context
     */
    public static void setIsHand(Context context, boolean b) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putBoolean("IsHand", b);
        edit.commit();
    }

    /**
     * 获取JiShen值
     *
     * @param context
     * @return
     */
    public static float getJiShen(Context context) {
        // Defaults to 1 when unset.
        return context.getSharedPreferences("ProInfo", 0).getFloat("JiShen", 1f);
    }

    /**
     * 设置JiShen值
     *
     * @param context
     */
    public static void setJiShen(Context context, float fJiShen) {
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putFloat("JiShen", fJiShen).commit();
    }

    /**
     * 获取布局
     *
     * @param context
     * @return
     */
    public static int getLayout(Context context) {
        // Layout defaults to 2 when unset.
        return context.getSharedPreferences("ProInfo", 0).getInt("Layout", 2);
    }

    /**
     * 设置布局
     *
     * @param context
     */
    public static void setLayout(Context context, int nLayout) {
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putInt("Layout", nLayout).commit();
    }


    /**
     * 获取采样率，默认 1.5
     *
     * @param context
     * @return
     */
    public static float getSS(Context context) {
        return context.getSharedPreferences("YIQISet", 0).getFloat("SS", 1.5f);
    }

    /**
     * 设置采样率
     *
     * @param context
     */
    public static void setSS(Context context, float fSS) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putFloat("SS", fSS).commit();
    }

    /**
     * 获取采集范围
     *
     * @param context
     * @return
     */
    public static float getGS(Context context) {
        // Defaults to 5 when unset.
        return context.getSharedPreferences("YIQISet", 0).getFloat("GS", 5f);
    }

    /**
     * 设置采集范围
     *
     * @param context
     */
    public static void setGS(Context context, float fGS) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putFloat("GS", fGS).commit();
    }


    /**
     * 获取器件信息
     *
     * @param context
     * @return
     */
    public static String[] getDevInfo(Context context) {
        // Always returns eight entries. Unset keys become empty strings, and a null written
        // through setDevInfo removes its key, so no entry is ever null.
        String[] strArr = new String[8];
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        for (int i = 0; i < 8; i++) {
            strArr[i] = mdPreferences.getString("DevInfo" + i, "").trim();
        }
        return strArr;
    }

    /**
     * 设置器件信息
     *
     * @param context
     */
    public static void setDevInfo(Context context, String[] strArrInfo) {
        // Writes and commits one key per element of strArrInfo, each in its own commit. getDevInfo
        // reads only indices 0 to 7, and indices beyond this array's length keep whatever was
        // saved before.
        for (int i = 0; i < strArrInfo.length; i++) {
            SharedPreferences mdPreferences;
            mdPreferences = context.getSharedPreferences("ProInfo", 0);
            SharedPreferences.Editor mEditor = mdPreferences.edit();
            // A null element removes that key, so getDevInfo returns an empty string for it.
            mEditor.putString("DevInfo" + i, strArrInfo[i]).commit();
        }
    }


    /**
     * 获取高级设置密码
     *
     * @param context
     * @return
     */
    public static String getGaoJiPassWard(Context context) {
        // Returns the stored advanced-settings password, trimmed, or a built-in default when none
        // is saved. A password saved with leading or trailing spaces therefore comes back without
        // them.
        return context.getSharedPreferences("ProInfo",
                                            0).getString("GaoJiPassWard", "123456").trim();
    }

    /**
     * 设置高级设置密码
     *
     * @param context
     */
    public static void setGaoJiPassWard(Context context, String pass) {
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putString("GaoJiPassWard", pass).commit();
    }

    /*****
     * 获取屏幕关闭等待时间（index）
     *
     * @param context
     * @return
     */

    public static int getScreentimeNidx(Context context) {
        // Stores an index into a list of timeout choices, not a duration. Defaults to 0.
        return context.getSharedPreferences("YIQISet",
                                            0).getInt("Screentime", 0);
    }

    /*****
     * 设置屏幕关闭等待时间（index）
     *
     * @param context
     */

    public static void setScreentimeNidx(Context context, int nidx) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet",
                                                                       0);
        mdPreferences.edit().putInt("Screentime", nidx).commit();
    }


    /*****
     * 获取屏幕亮度
     *
     * @param context
     * @return
     */

    public static int getLiangDu(Context context) {
        // Brightness defaults to 255 when unset.
        return context.getSharedPreferences("YIQISet", 0).getInt("LiangDu", 255);
    }

    /**
     * 设置屏幕亮度
     */
    public static void setLiangDu(Context context, int nLiangDu) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        mdPreferences.edit().putInt("LiangDu", nLiangDu).commit();
    }

    /*****
     * 获取语言
     *
     * @param context
     * @return
     */

    public static int getLanguage(Context context) {
        // The language is stored as an index that defaults to 0.
        return context.getSharedPreferences("YIQISet", 0).getInt("Language", 0);
    }

    /**
     * 设置语言
     */
    public static void setLanguage(Context context, int nLanguage) {
        SharedPreferences mdPreferences = context.getSharedPreferences("YIQISet", 0);
        SharedPreferences.Editor edit = mdPreferences.edit();
        edit.putInt("Language", nLanguage);
        edit.commit();
    }


    /*****
     * 获取试用期时间
     *
     * @param context
     * @return
     */
    public static String getTiYanTime(Context context) {
        // Returns the stored trial-period text, trimmed. With no saved value it returns a fixed
        // marker string rather than a time.
        return context.getSharedPreferences("ProInfo",
                                            0).getString("TiYanTime", "已付费").trim();
    }

    /**
     * 设置试用期时间
     *
     * @param context
     */
    public static void setTiYanTime(Context context, String pass) {
        SharedPreferences mdPreferences = context.getSharedPreferences("ProInfo", 0);
        mdPreferences.edit().putString("TiYanTime", pass).commit();
    }
}
