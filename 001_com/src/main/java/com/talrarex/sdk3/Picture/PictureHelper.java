/*
 * Wraps the picture-quality controls of the UNFPicture singleton, plus HDMI mode through
 * UNFSource, in instance methods. Most of them log the argument and the result with
 * PlatformLogUtil and return the lower layer's value unchanged. The helper holds no state; each
 * call fetches the singleton with getInstance(). Blue-light-filter state is kept twice, as a
 * persisted system property written through UNFDatabase and as a setting-database entry read back
 * through UNFSystem, and setColorTempMode and setBlueLightFilter both write the two together.
 * Events from the lower layer reach callers through IPictrueNotifyListener subclasses passed to
 * registerNotifyListener.
 */
package com.talrarex.sdk3.Picture;

import com.talrarex.sdk3.System.GammaItem;
import com.talrarex.unf.Dao.UNFDatabase;
import com.talrarex.unf.Picture.UNFPictrueNotifyListener;
import com.talrarex.unf.Picture.UNFPicture;
import com.talrarex.unf.Source.UNFSource;
import com.talrarex.unf.System.UNFSystem;
import com.talrarex.unf.client.PlatformLogUtil;

public class PictureHelper {
    private static final String TAG = "PictureHelper";
    /**
     * Setting-database key for the blue-light-filter flag. It is stored as the string "true" or
     * "false", and getBlueLightFilter reads the same key back.
     */
    private static String SETTING_BLUELIGHTFILTER_ENABLE = "setting_bluelightfilter_enable";

    //*************************************************************
    //backlight
    //*************************************************************
    public boolean enableBacklight(boolean enable) {
        return UNFPicture.getInstance().UNFEnableBacklight(enable);
    }

    public boolean isBacklightEnable() {
        return UNFPicture.getInstance().UNFIsBacklightEnable();
    }

    public int getBacklightMode() {
        int ret = UNFPicture.getInstance().UNFGetBacklightMode();

        PlatformLogUtil.d(TAG, "getBacklightMode: ret = " + ret);

        return ret;
    }

    public boolean setBacklightMode(int mode) {
        PlatformLogUtil.d(TAG, "setBacklightMode: mode = " + mode);

        boolean ret = UNFPicture.getInstance().UNFSetBacklightMode(mode);

        PlatformLogUtil.d(TAG, "setBacklightMode: ret = " + ret);

        return ret;
    }

    public boolean setBacklight(int value) {
        PlatformLogUtil.d(TAG,"setBacklight: value = " + value);

        boolean ret = UNFPicture.getInstance().UNFSetBacklight(value);

        PlatformLogUtil.d(TAG, "setBacklight: ret = " + ret);

        return ret;
    }

    /**
     * Same call pattern as setBacklight but through UNFSetBacklightNoSave; only a failure is
     * logged, at error level, and a success leaves no log line.
     */
    public boolean setBacklightNoSave(int value) {
        PlatformLogUtil.d(TAG,"setBacklightNoSave: value = " + value);

        boolean ret = UNFPicture.getInstance().UNFSetBacklightNoSave(value);

        if(ret == false){
            PlatformLogUtil.e(TAG,"setBacklightNoSave failed!!!!  ret = " + ret);
        }
        return ret;
    }

    /**
     * 获取背光值
     */
    public int getBacklight() {
        int value = UNFPicture.getInstance().UNFGetBacklight();

        PlatformLogUtil.d(TAG,"getBacklight:  value = " + value);

        return value;
    }

    //*************************************************************
    //contrast
    //*************************************************************

    public boolean setContrast(int value) {
        PlatformLogUtil.d(TAG,"setContrast: value = " + value);

        boolean ret = UNFPicture.getInstance().UNFSetContrast(value);

        PlatformLogUtil.d(TAG, "setContrast: ret = " + ret);

        return ret;
    }

    public int getContrast() {
        int value = UNFPicture.getInstance().UNFGetContrast();

        PlatformLogUtil.d(TAG, "getContrast: value = " + value);

        return value;
    }

    //*************************************************************
    //brightness
    //*************************************************************

    public boolean setBrightness(int value) {
        PlatformLogUtil.d(TAG, "setBrightness: value = " + value);

        boolean ret = UNFPicture.getInstance().UNFSetBrightness(value);

        PlatformLogUtil.d(TAG, "setBrightness: ret = " + ret);

        return ret;
    }

    public int getBrightness() {
        int value = UNFPicture.getInstance().UNFGetBrightness();

        PlatformLogUtil.d(TAG, "getBrightness: value = " + value);

        return value;
    }

    //*************************************************************
    //sharpness
    //*************************************************************

    public boolean setSharpness(int value) {
        PlatformLogUtil.d(TAG, "setSharpness: value = " + value);

        boolean ret = UNFPicture.getInstance().UNFSetSharpness(value);

        PlatformLogUtil.d(TAG, "setSharpness: ret = " + ret);

        return ret;
    }

    public int getSharpness() {
        int value = UNFPicture.getInstance().UNFGetSharpness();

        PlatformLogUtil.d(TAG, "getSharpness: value = " + value);

        return value;
    }

    //*************************************************************
    //hue
    //*************************************************************

    public boolean setHue(int value) {
        PlatformLogUtil.d(TAG, "setHue: value = " + value);

        boolean ret = UNFPicture.getInstance().UNFSetHue(value);

        PlatformLogUtil.d(TAG, "setHue: ret = " + ret);

        return ret;
    }

    public int getHue() {
        int value = UNFPicture.getInstance().UNFGetHue();

        PlatformLogUtil.d(TAG, "getHue: value = " + value);

        return value;
    }

    //*************************************************************
    //saturation
    //*************************************************************

    public boolean setSaturation(int value) {
        PlatformLogUtil.d(TAG, "setSaturation: value = " + value);

        boolean ret = UNFPicture.getInstance().UNFSetSaturation(value);

        PlatformLogUtil.d(TAG, "setSaturation: ret = " + ret);

        return ret;
    }

    public int getSaturation() {
        int value = UNFPicture.getInstance().UNFGetSaturation();

        PlatformLogUtil.d(TAG, "getSaturation: value = " + value);

        return value;
    }

    //*************************************************************
    //color temp
    //*************************************************************
    /**
     * 标准	0
     * 暖	1
     * 冷	2
     * 用户	3
     **/
    public boolean setColorTempMode(int mode) {
        // The mode is logged under the label "value".
        PlatformLogUtil.d(TAG,"setColorTempMode:  value = " + mode);

        boolean ret = UNFPicture.getInstance().UNFSetColorTempMode(mode);

        PlatformLogUtil.d(TAG,"setColorTempMode:  ret = " + ret);
        // The check runs after the mode is applied, whatever ret is. Choosing any mode other than
        // USER while the flag reads true writes "false" to both the property and the setting, so
        // getBlueLightFilter then returns false. Picking USER leaves the flag as it is.
        if(getBlueLightFilter() == true
            && mode != PictureConstant.PICTURE_COLOR_TEMP_USER) {
            // The results of both writes are ignored; the caller only sees ret from the mode
            // change.
            UNFDatabase.getInstance().UNFSetStringSystemProperties("persist.sys.bluelightfilter.enable", "false");
            UNFSystem.getInstance().UNFSetSettingDatabase(0, 3, SETTING_BLUELIGHTFILTER_ENABLE, "false");
        }

        return ret;
    }

    /**
     * 标准	0
     * 暖	1
     * 冷	2
     * 用户	3
     **/
    public int getColorTempMode() {
        int ret = UNFPicture.getInstance().UNFGetColorTempMode();

        PlatformLogUtil.d(TAG,"getColorTempMode:  ret = " + ret);

        return ret;
    }



    //*************************************************************
    //aspect
    //*************************************************************

    public boolean setAspectMode(int mode) {
        PlatformLogUtil.d(TAG, "setAspectMode: value = " + mode);

        boolean ret = UNFPicture.getInstance().UNFSetAspectMode(mode);

        PlatformLogUtil.d(TAG, "setAspectMode: ret = " + ret);

        return ret;
    }

    public int getAspectMode() {
        int ret = UNFPicture.getInstance().UNFGetAspectMode();

        PlatformLogUtil.d(TAG, "getAspectMode: ret = " + ret);

        return ret;
    }



    //*************************************************************
    //picture mode
    //*************************************************************
    /**
     * 标准	0
     * 动态	1
     * 生动	2
     * 用户	3
     */
    public boolean setPictureMode(int mode) {
        PlatformLogUtil.d(TAG,"setPictureMode: mode = " + mode);

        boolean ret = UNFPicture.getInstance().UNFSetPictureMode(mode);

        PlatformLogUtil.d(TAG,"setPictureMode:  ret = " + ret);

        return ret;
    }

    /**
     * 标准	0
     * 动态	1
     * 生动	2
     * 用户	3
     */
    public int getPictureMode() {
        int ret = UNFPicture.getInstance().UNFGetPictureMode();

        PlatformLogUtil.d(TAG,"getPictureMode:  ret = " + ret);

        return ret;
    }



    //*************************************************************
    //NR
    //*************************************************************
    /**
     * off      0
     * low      1
     * middle   2
     * high     3
     */
    public int getNR() {
        int ret = UNFPicture.getInstance().UNFGetNR();

        PlatformLogUtil.d(TAG,"getNR:  ret = " + ret);

        return ret;
    }

    /**
     * off      0
     * low      1
     * middle   2
     * high     3
     */
    public boolean setNR(int mode) {
        PlatformLogUtil.d(TAG,"setNR:  mode = " + mode);

        boolean ret = UNFPicture.getInstance().UNFSetNR(mode);

        PlatformLogUtil.d(TAG,"setNR:  ret = " + ret);

        return ret;
    }

    //*************************************************************
    //PC mode
    //*************************************************************
    /**
     * AUTO     0
     * PC       1
     * VIDEO    2
     */
    public boolean setPCMode(int mode) {
        PlatformLogUtil.d(TAG,"setPCMode:  mode = " + mode);

        boolean ret = UNFPicture.getInstance().UNFSetPCMode(mode);

        PlatformLogUtil.d(TAG, "setPCMode: ret = " + ret);

        return ret;
    }

    /**
     * AUTO     0
     * PC       1
     * VIDEO    2
     */
    public int getPCMode() {
        int ret = UNFPicture.getInstance().UNFGetPCMode();

        PlatformLogUtil.d(TAG,"getPCMode:  ret = " + ret);

        return ret;

    }


    public boolean setBlueFilterValue(int value) {
        PlatformLogUtil.d(TAG,"setBlueFilterValue:  value    = " + value);

        // Maps a strength value onto a blue gain that falls by 3 per unit from 1024, truncated
        // toward zero. For example, 0 gives 1024, 50 gives 1024 - 150.0 = 874, and 100 gives 724.
        // Nothing clamps value, so 342 and above produce a negative gain.
        int blueGain = (int)(1024 - (value * 300 / 100.0));

        PlatformLogUtil.d(TAG,"setBlueFilterValue:  blueGain = " + blueGain);

        return UNFPicture.getInstance().UNFSetBlueGain(blueGain);
    }


    /**
     * 获取蓝光滤波器强度值
     */
    public int getBlueFilterValue() {
        int blueGain = UNFPicture.getInstance().UNFGetBlueGain();

        PlatformLogUtil.d(TAG,"getBlueFilterValue:  blueGain = " + blueGain);

        // Inverse of setBlueFilterValue, truncated toward zero. Gain 874 gives 150 * 100 / 300.0 =
        // 50, and any gain set through setBlueFilterValue reads back as the same value. A gain set
        // elsewhere that is not 1024 minus a multiple of 3 rounds down: 1001 gives 23 * 100 /
        // 300.0 = 7.67, returned as 7.
        int ret = (int)((1024 - blueGain) * 100 / 300.0);

        PlatformLogUtil.d(TAG,"getBlueFilterValue:  ret      = " + ret);

        return ret;
    }



    /**
     * 设置护眼模式开关
     */
    public boolean setEyeComfortableEnable(boolean enable) {
        // Passes the flag straight through; no log line, and the lower layer's result is returned
        // as is.
        return UNFPicture.getInstance().UNFSetEyeConfortEnable(enable);
    }

    /**
     * 获取护眼模式开关的当前值
     */
    public boolean getEyeComfortableEnable() {
        return UNFPicture.getInstance().UNFGetEyeConfortEnable();
    }

    /**
     * 设置DCR开关
     */
    public int enableDCR(boolean enable) {
        // Unlike the other setters this returns an int straight from UNFEnableDCR.
        return UNFPicture.getInstance().UNFEnableDCR(enable);
    }

    /**
     * 获取DCR是否为开启状态
     */
    public boolean isDCREnable() {
        return UNFPicture.getInstance().UNFIsDCREnable();
    }


    /**
     * 判断是否正在播放视频
     */
    public boolean isVideoPlaying() {
        return UNFPicture.getInstance().UNFIsVideoPlaying();
    }

    /**
     * 设置HDMI PQ状态
     */
    public boolean setHDMIPQonOff(boolean enable) {
        // Maps the boolean onto the same PC-mode setting that setPCMode writes: true sends the
        // VIDEO ordinal and false the PC ordinal. This path never selects AUTO.
        if (enable) {
            return UNFPicture.getInstance().UNFSetPCMode(EnumPictureHDMIMode.VIDEO.ordinal());
        } else {
            return UNFPicture.getInstance().UNFSetPCMode(EnumPictureHDMIMode.PC.ordinal());
        }
    }

    /**
     * 获取HDMI PQ状态
     */
    public boolean getHDMIPQonOff() {
        // True only when the current PC mode equals the VIDEO ordinal, so AUTO, PC or any other
        // code reads as false.
        return (UNFPicture.getInstance().UNFGetPCMode() == EnumPictureHDMIMode.VIDEO.ordinal());
    }

    /**
     * 设置Gamma模式
     */
    public boolean setGamma(GammaItem gammaItem) {
        // Sends the enum's ordinal, so the declaration order of the GammaItem constants decides
        // the code the lower layer receives; reordering them changes which gamma is set.
        return UNFPicture.getInstance().UNFSetGamma(gammaItem.ordinal());
    }




    //**********************************************************
    //proprietary
    //**********************************************************
    //hdmi mode
    public boolean setHdmiMode(int mode) {
        PlatformLogUtil.d(TAG,"setHdmiMode: mode = " + mode);

        // HDMI mode goes through UNFSource, a setting separate from the PC mode that setPCMode and
        // setHDMIPQonOff write through UNFPicture.
        boolean ret = UNFSource.getInstance().UNFSetHdmiMode(mode);

        PlatformLogUtil.d(TAG,"setHdmiMode: ret = " + ret);

        return ret;
    }

    public int getHdmiMode() {
        int ret = UNFSource.getInstance().UNFGetHdmiMode();

        PlatformLogUtil.d(TAG,"getHdmiMode:  ret = " + ret);

        return ret;
    }


    //color temp
    public boolean setColorTempPara(int colorTempMode, int[] values) {
        // Only the mode is logged; the contents of values go to the lower layer unlogged.
        PlatformLogUtil.d(TAG,"setColorTempPara:  colorTempMode = " + colorTempMode);

        boolean ret = UNFPicture.getInstance().UNFSetColorTempPara(colorTempMode, values);

        PlatformLogUtil.d(TAG,"setColorTempPara:  ret = " + ret);

        return ret;
    }

    public int[] getColorTempPara(int mode) {
        PlatformLogUtil.d(TAG,"getColorTempPara:  colorTempMode = " + mode);

        int[] ret = UNFPicture.getInstance().UNFGetColorTempPara(mode);

        // Logs each parameter on its own line without its index, then returns the array from the
        // lower layer unchanged.
        for(int i = 0; i < ret.length; i++) {
            PlatformLogUtil.d(TAG,"" + ret[i]);
        }

        return ret;
    }

    /**
     * 设置蓝光滤波器
     */
    public boolean setBlueLightFilter(boolean enable) {
        //blue filter off, set color temp mode to standard
        if (enable == false) {
            // Turning the filter off first resets colour temperature to STANDARD. Because the flag
            // still reads true at that point, setColorTempMode also writes "false" to both stores,
            // and the two writes below repeat it. Turning the filter on leaves the colour
            // temperature mode as it is. Only the setting-database result is returned; the mode
            // change and property write results are dropped.
            setColorTempMode(PictureConstant.PICTURE_COLOR_TEMP_STANDARD);
        }
        //set system property
        UNFDatabase.getInstance().UNFSetStringSystemProperties("persist.sys.bluelightfilter.enable", String.valueOf(enable));

        //save to database
        return UNFSystem.getInstance().UNFSetSettingDatabase(0, 3, SETTING_BLUELIGHTFILTER_ENABLE, enable ? "true" : "false");
    }

    /**
     * 获取当前蓝光滤波器状态
     */
    public boolean getBlueLightFilter() {
        boolean ret = false;
        String result;

        // Read with the same first argument, 0, that the writers pass.
        result = UNFSystem.getInstance().UNFGetSettingDatabase(0, SETTING_BLUELIGHTFILTER_ENABLE);

        PlatformLogUtil.d(TAG,"getBlueLightFilter:  result = " + result);

        // Null, empty, or any string other than exactly "true" leaves ret false; the "false"
        // branch only restates the default.
        if (result != null && !result.isEmpty()) {
            if ("true".equals(result)) ret = true;
            else if ("false".equals(result)) ret = false;
        }

        PlatformLogUtil.d(TAG,"getBlueLightFilter:  ret = " + ret);

        return ret;
    }

    //**********************************************************
    //notify
    //**********************************************************

    public static class IPictrueNotifyListener extends UNFPictrueNotifyListener {

        /**
         * Each UNF callback forwards to an On* method. Callers subclass and override those
         * methods, and the empty defaults below drop any event that is not overridden.
         */
        @Override
        public void UNFOnScreenOffsetStateChanged(int state) {
            OnScreenOffsetStateChanged(state);
        }

        @Override
        public void UNFOnBacklightChanged(int value) {
            OnBacklightChanged(value);
        }

        @Override
        public void UNFOnEyeProtectionModeChanged(int mode) {
            OnEyeProtectionModeChanged(mode);
        }

        /**
         * Empty by default; override to receive the screen-offset state.
         */
        public void OnScreenOffsetStateChanged(int state) {
        }

        public void OnBacklightChanged(int value) {
        }

        public void OnEyeProtectionModeChanged(int value) {
        }
    }

    /**
     * 向UNF注册回调函数
     * @param listener 回调类
     */
    public void registerNotifyListener(IPictrueNotifyListener listener) {
        // The listener goes to the UNFPicture singleton; later events arrive through its UNFOn*
        // overrides.
        UNFPicture.getInstance().UNFRegisterUNFPictrueListener(listener);
    }

    /**
     * 向UNF注销回调函数
     * @param listener 回调类
     */
    public void unregisterNotifyListener(IPictrueNotifyListener listener) {
        // Hands the listener back to UNFPicture for removal; this helper keeps no list of its own.
        UNFPicture.getInstance().UNFUnregisterUNFPictrueListener(listener);
    }


    /**
     * 设置hdmi视频输入的颜色范围
     */
    public int setColorRange(EnumHdmiColorRangeMode mode) {
        // toInt() converts the enum to the code sent; the int result is returned unchanged.
        return UNFPicture.getInstance().UNFSetColorRange(mode.toInt());
    }

    /**
     * 获取当前视频输入的颜色范围
     */
    public int getColorRange() {
        // Returns the lower layer's code as is, with no conversion back to EnumHdmiColorRangeMode.
        return UNFPicture.getInstance().UNFGetColorRange();
    }
}
