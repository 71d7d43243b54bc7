/*
 * Wraps the UNFSource singleton so callers can switch and preview input sources, read signal
 * state, adjust picture geometry, pick the HDMI RX EDID, and control standby, auto source
 * switching, HDMI out, OPS and SDM power, the power-on source and the USB hub channel. Most
 * methods forward one call and return its result, sometimes logging around it. A few translate
 * between SDK codes and platform values: EDID versions are remapped, and a start mode is split
 * into a power-on type plus an appointed source, then joined back on read. The shared-USB follow
 * mode goes through the generic function API, is mirrored into persistent system properties on
 * success, and is read back from those properties. ISourceNotifyListener adapts the platform
 * callback interface to plain abstract methods.
 */
package com.talrarex.sdk3.Source;

import android.os.RemoteException;

import com.talrarex.unf.Dao.UNFDatabase;
import com.talrarex.unf.Source.UNFSource;
import com.talrarex.unf.Source.UNFSourceNotifyListener;
import com.talrarex.unf.client.API;
import com.talrarex.unf.client.PlatformLogUtil;
import com.talrarex.unf.client.UNF_ID;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds no state beyond constant property keys, so any instance behaves the same as any other;
 * every call goes to the platform singleton at call time.
 */
public class SourceHelper {

    private static final String TAG = "SourceHelper";

    /**
     * Property keys that hold the last successfully set follow mode for each shared USB device,
     * stored as a decimal string (mode 2 is stored as "2"). Only setPublicUsbDeviceFollowMode
     * writes them and getPublicUsbDeviceFollowMode reads them.
     */
    private final String PERSIST_FOLLOWMODE_USB_PORT = "persist.xbh.usbport.followmode";
    private final String PERSIST_FOLLOWMODE_CAMERA = "persist.xbh.camera.followmode";
    private final String PERSIST_FOLLOWMODE_MIC = "persist.xbh.mic.followmode";

    public int getCurSourceId() {
        int curId = UNFSource.getInstance().UNFGetCurSourceId();
        PlatformLogUtil.d(TAG, "getCurSourceId: " + curId);
        return curId;
    }

    /**
     * The platform's success flag is only logged, not returned, so callers of this method cannot
     * detect a failed switch.
     */
    public void changeToSource(int sourceId) {
        PlatformLogUtil.d(TAG, "changeToSource:  srcIdx = " + sourceId);
        boolean ret = UNFSource.getInstance().UNFChangeToSource(sourceId);
        PlatformLogUtil.d(TAG, "changeToSource: ret = " + ret);
    }

    /**主单双模下，切到非主源*/
    public void changeToSourceInMultiWindowMode(int sourceID, int windowId) {
        UNFSource.getInstance().UNFChangeToSourceInMultiWindowMode(sourceID, windowId);
    }

    public String getSourceName(final int id) {
        PlatformLogUtil.d(TAG, "getSourceName: id = " + id);
        String soureName = UNFSource.getInstance().UNFGetSourceName(id);
        PlatformLogUtil.d(TAG, "getSourceName: soureName = " + soureName);
        return soureName;
    }


    /**
     * @return 返回值与 SIGNAL_XXX匹配如下:
     *         2 UN_SUPPORT,
     *         1 NO_SIGNAL,
     *         0 SUPPORT,
     *         3 UNSTABLE
     */
    public int getCurSignalStatus() {
        int status = UNFSource.getInstance().UNFGetCurSignalStatus();
        PlatformLogUtil.d(TAG, "getCurSignalStatus: " + status);
        return status;
    }

    /**
     * Both this method and setPreViewSourceWindow call UNFChangeSourceAndSetWindow with the same
     * id and rectangle; they differ only in the second argument, false here and true there.
     */
    public boolean changePreViewSource(final int id, final int left, final int top, final int width, final int height) {
        PlatformLogUtil.d(TAG, "changePreViewSource: id = " + id + ", x:" + left + ",y:" + top + ",w:" + width + ",h:" + height);
        boolean ret = UNFSource.getInstance().UNFChangeSourceAndSetWindow(id, false, left, top, width, height);
        PlatformLogUtil.d(TAG, "changePreViewSource: ret = " + ret);
        return ret;
    }

    public boolean setPreViewSourceWindow(final int id, final int left, final int top, final int width, final int height) {
        PlatformLogUtil.d(TAG, "setPreViewSourceWindow: id = " + id + ", x:" + left + ",y:" + top + ",w:" + width + ",h:" + height);
        boolean ret = UNFSource.getInstance().UNFChangeSourceAndSetWindow(id, true, left, top, width, height);
        PlatformLogUtil.d(TAG, "setPreViewSourceWindow: ret = " + ret);
        return ret;
    }

    /**
     * Always returns a list: when the platform returns a null array the result is empty, not null.
     */
    public List<Integer> getAvailSourceList() {
        List<Integer> list = new ArrayList<>();
        int[] srclist = UNFSource.getInstance().UNFGetAvailSourceList();
        if(null != srclist) {
            for (int i = 0; i < srclist.length; i++) {
                list.add(srclist[i]);
            }
        }
        return list;
    }

    /**
     * Unlike getAvailSourceList, the list is created lazily on the first element, so this returns
     * null both when the platform array is null and when it is empty; callers must null-check.
     */
    public List<Integer> getAllSourceIdList() {
        List<Integer> list = null;
        int[] allSources = UNFSource.getInstance().UNFGetAllSourceIdList();
        if (null != allSources) {
            for (int i = 0; i < allSources.length; i++) {
                if (null == list) {
                    list = new ArrayList<>();
                }
                list.add(allSources[i]);
            }
        }
        return list;
    }

    /**
     * The geometry setters and getters below forward raw values; any range checking is left to the
     * platform.
     */
    public void autoAdjust() {
        UNFSource.getInstance().UNFAutoAdjust();
    }

    public boolean setHPosition(final int value) {
        return UNFSource.getInstance().UNFSetHPosition(value);
    }

    public int getHPosition() {
        return UNFSource.getInstance().UNFGetHPosition();
    }

    public boolean setVPosition(final int value) {
        return UNFSource.getInstance().UNFSetVPosition(value);
    }

    public int getVPosition() {
        return UNFSource.getInstance().UNFGetVPosition();
    }

    public boolean setClock(final int value) {
        return UNFSource.getInstance().UNFSetClock(value);
    }

    public int getClock() {
        return UNFSource.getInstance().UNFGetClock();
    }

    public boolean setPhase(final int value) {
        return UNFSource.getInstance().UNFSetPhase(value);
    }

    public int getPhase() {
        return UNFSource.getInstance().UNFGetPhase();
    }

    /**
     *
     * 设置HDMI RX端接收的Type
     */
    public boolean setHdmirxEdidType(final int version) {
        // Out-of-range versions are logged and rejected with false before any platform call is
        // made.
        if (version < 0 || version > 2) {
            PlatformLogUtil.e(TAG, "version is not 0,1 or 2 !!!!");
            return false;
        }
        PlatformLogUtil.d(TAG, "setHdmirxEdidType: version = " + version);
        // The type starts at 2 so EDID_AUTO needs no case; EDID2_0 (0) becomes type 1 and EDID1_4
        // (1) becomes type 0. For example, version 0 sends 1 to the platform.
        int type = 2;
        switch (version) {
            case SourceConstant.EDID2_0:
                type = 1;
                break;
            case SourceConstant.EDID1_4:
                type = 0;
                break;
        }
        return UNFSource.getInstance().UNFSetHdmirxEdidType(type);
    }

    /**
     * 获取HDMI RX端Type
     * @return
     * 0: 2.0 EDID
     * 1: 1.4 EDID
     * 2: Auto
     */
    public int getHdmirxEdidType() {
        int type = UNFSource.getInstance().UNFGetHdmirxEdidType();
        // This is the reverse of the mapping in setHdmirxEdidType, with EDID_AUTO as the fallback:
        // platform 1 reads as EDID2_0 (0), platform 0 as EDID1_4 (1), and any other platform value
        // reads as EDID_AUTO.
        int ret = SourceConstant.EDID_AUTO;
        switch (type) {
            case 0:
                ret = SourceConstant.EDID1_4;
                break;
            case 1:
                ret = SourceConstant.EDID2_0;
                break;
        }
        PlatformLogUtil.d(TAG, "getHdmirxEdidType: version = " + ret);
        return ret;
    }

    /**
     * The standby enable flag and the standby time are separate settings with separate getters and
     * setters, and neither value is validated here.
     */
    public boolean setNoSignalStandbyEnable(final boolean enable) {
        return UNFSource.getInstance().UNFSetNoSignalStandbyEnable(enable);
    }

    public boolean getNoSignalStandbyEnable() {
        return UNFSource.getInstance().UNFGetNoSignalStandbyEnable();
    }

    public int getNoSignalStandby() {
        return UNFSource.getInstance().UNFGetNoSignalStandby();
    }

    public void setNoSignalStandby(final int time) {
        UNFSource.getInstance().UNFSetNoSignalStandby(time);
    }

    public boolean getAutoSourceSwitch() {
        return UNFSource.getInstance().UNFGetAutoSourceSwitch();
    }

    /**
     * Both flags go to the platform unchanged; isUser is just passed through.
     */
    public void setAutoSourceSwitch(final boolean enable, final boolean isUser) {
        UNFSource.getInstance().UNFSetAutoSourceSwitch(enable, isUser);
    }

    public boolean setAutoSourceUiEnable(final boolean enable) {
        return UNFSource.getInstance().UNFSetAutoSourceUIEnable(enable);
    }

    /**
     * 获取自动信源切换UI窗口的设置
     */
    public int getAutoSourceUiEnable() {
        return UNFSource.getInstance().UNFGetAutoSourceUIEnable();
    }

    /**
     * Subclasses implement the seven abstract methods; each UNF callback forwards its arguments
     * unchanged to the matching method. Pass an instance to registerNotifyListener, and pass the
     * same instance to unregisterNotifyListener to stop the callbacks.
     */
    public static abstract class ISourceNotifyListener implements UNFSourceNotifyListener {

        abstract public void onSourcePlugIn(int id);

        abstract public void onSourcePlugOut(int id);

        abstract public void onBeforeSourceSwitch(int id);

        abstract public void onSourceSelectComplete(int id);

        abstract public void onSourceSignalChanged(int id);

        abstract public void onSourceNameChanged(int id);

        abstract public void onAvailableInputsChanged(int id, boolean input);

        @Override
        public void UNFOnSourcePlugIn(int id) {
            onSourcePlugIn(id);
        }

        @Override
        public void UNFOnSourcePlugOut(int id) {
            onSourcePlugOut(id);
        }

        @Override
        public void UNFOnBeforeSourceSwitch(int id) {
            onBeforeSourceSwitch(id);
        }

        @Override
        public void UNFOnSourceSelectComplete(int id) {
            onSourceSelectComplete(id);
        }

        @Override
        public void UNFOnSourceSignalChanged(int id) {
            onSourceSignalChanged(id);
        }

        @Override
        public void UNFOnSourceNameChanged(int id) {
            onSourceNameChanged(id);
        }

        @Override
        public void UNFOnAvailableInputsChanged(int id, boolean input) {
            onAvailableInputsChanged(id, input);
        }
    }

    public void registerNotifyListener(ISourceNotifyListener listener) {
        UNFSource.getInstance().UNFRegisterUNFSourceListener(listener);
    }

    /**
     * Removal is by the listener object, so this must be the same instance that was registered.
     */
    public void unregisterNotifyListener(ISourceNotifyListener listener) {
        UNFSource.getInstance().UNFUnregisterUNFSourceListener(listener);
    }

    /**
     * Unlike the other HDMI-out setters, the platform result is dropped here.
     */
    public void setHdmiOutHdcp(boolean enable) {
        UNFSource.getInstance().UNFSetHdmiOutHdcpEnable(enable);
    }

    public boolean getHdmiOutHdcpEnable() {
        return UNFSource.getInstance().UNFGetHdmiOutHdcpEnable();
    }

    public boolean isHdmiOutConnected() {
        return UNFSource.getInstance().UNFGetHdmiOutConnectStatus();
    }

    public int getHdmiOutTimmingFormat() {
        return UNFSource.getInstance().UNFGetHdmiOutTimming();
    }

    public boolean setHdmiOutTimmingFormat(int format) {
        return UNFSource.getInstance().UNFSetHdmiOutTimming(format);
    }

    public boolean getHdmiOutEnable() {
        return UNFSource.getInstance().UNFGetHdmiOutEnable();
    }

    public boolean setHdmiOutEnable(final boolean enable) {
        return UNFSource.getInstance().UNFSetHdmiOutEnable(enable);
    }

    public boolean setOpsStartMode(final String mode) {
        return UNFSource.getInstance().UNFSetOpsStartMode(mode);
    }

    public String getOpsStartMode() {
        return UNFSource.getInstance().UNFGetOpsStartMode();
    }

    public boolean setOpsPowerEnable(boolean enable) {
        return UNFSource.getInstance().UNFSetOpsPowerEnable(enable);
    }

    public boolean isOpsOn() {
        return UNFSource.getInstance().UNFIsOpsOn();
    }

    public boolean isOpsPlugIn() {
        return UNFSource.getInstance().UNFIsOpsPlugIn();
    }

    public boolean setOpsPowerLongPress() {
        return UNFSource.getInstance().UNFSetOpsPowerLongPress();
    }

    public boolean setOpsFollowBoot(boolean enable) {
        return UNFSource.getInstance().UNFSetOpsFollowBoot(enable);
    }

    public boolean setOpsPowerTurnOff() {
        return UNFSource.getInstance().UNFSetOpsPowerTurnOff();
    }

    public boolean setOpsPowerTurnOn() {
        return UNFSource.getInstance().UNFSetOpsPowerTurnOn();
    }

    public boolean getOpsFollowBoot() {
        return UNFSource.getInstance().UNFGetOpsFollowBoot();
    }

    public int getPowerOnChangeSourceType() {
        return UNFSource.getInstance().UNFGetPowerOnChangeSourceType();
    }

    /**
     * Type 1 means power on to the last source. Type 0 means power on to the source set by
     * setAppointSourcePowerOn. setStartSource and getStartSource rely on this split.
     */
    public boolean setPowerOnChangeSourceType(int type) {
        PlatformLogUtil.d(TAG, "setPowerOnChangeSourceType:  " + type);
        boolean ret = UNFSource.getInstance().UNFSetPowerOnChangeSourceType(type);
        PlatformLogUtil.d(TAG, "");
        return ret;
    }

    public int getAppointSourcePowerOn() {
        int sourceId = UNFSource.getInstance().UNFGetAppointSourcePowerOn();
        PlatformLogUtil.d(TAG, "getAppointSourcePowerOn: sourceId = " + sourceId);
        return sourceId;
    }

    public boolean setAppointSourcePowerOn(int sourceId) {
        PlatformLogUtil.d(TAG, "setAppointSourcePowerOn: sourceId = " + sourceId);
        boolean ret = UNFSource.getInstance().UNFSetAppointSourcePowerOn(sourceId);
        PlatformLogUtil.d(TAG, "setAppointSourcePowerOn: ret = " + ret);
        return ret;
    }

    /**
     * @param mode: 0(START_SROUCE_ANDROID)
     *              1(START_SROUCE_OPS)
     *              2(START_SROUCE_LAST)
     */
    public boolean setStartSource(final int mode){
        boolean ret = false;
        // Modes outside 0 to 2 are rejected with false before anything is written.
        if (mode < 0 || mode > 2) {
            PlatformLogUtil.d(TAG, "setStartSource:  mode shuold be 0~2");
            return false;
        }
        switch (mode) {
            case SourceConstant.START_SROUCE_ANDROID:
                // The non-short-circuit & makes both calls run even if the first fails, and the
                // result is true only if both succeed. For example, mode 1 writes type 0 and
                // appoints source 19.
                ret = UNFSource.getInstance().UNFSetPowerOnChangeSourceType(0)
                        & setAppointSourcePowerOn(SourceConstant.PL_SOURCE_ANDROID);
                break;

            case SourceConstant.START_SROUCE_OPS:
                ret = UNFSource.getInstance().UNFSetPowerOnChangeSourceType(0)
                        & setAppointSourcePowerOn(SourceConstant.PL_SOURCE_OPS1);
                break;

            case SourceConstant.START_SROUCE_LAST:
                // Only the type changes here; the previously appointed source stays stored but is
                // ignored while the type is 1.
                ret = UNFSource.getInstance().UNFSetPowerOnChangeSourceType(1);
                break;

            default:
                break;
        }
        PlatformLogUtil.d(TAG, "setStartSource: ret = " + ret);
        return ret;
    }

    /**
     * 值含义如下:
     * @return 0(START_SROUCE_ANDROID)
     *         1(START_SROUCE_OPS)
     *         2(START_SROUCE_LAST)
     */
    public int getStartSource() {
        // The start mode is rebuilt from two platform values. Type 1 gives START_SROUCE_LAST.
        // Otherwise the appointed source decides: id 19 gives OPS, and any other id, such as HDMI1
        // (9) set through setAppointSourcePowerOn, reads back as ANDROID.
        int type = UNFSource.getInstance().UNFGetPowerOnChangeSourceType();
        PlatformLogUtil.d(TAG, "getStartSource: type = " + type);
        // Both branches below overwrite this initial value.
        int ret = SourceConstant.START_SROUCE_LAST;
        if (type == 1) {
            ret = SourceConstant.START_SROUCE_LAST;
        } else {
            // otherwise a specific source is appointed for power on
            int sourcId = UNFSource.getInstance().UNFGetAppointSourcePowerOn();
            PlatformLogUtil.d(TAG, "getStartSource: sourcId = " + sourcId);
            switch (sourcId) {
                case SourceConstant.PL_SOURCE_OPS1:
                    ret = SourceConstant.START_SROUCE_OPS;
                    break;
                case SourceConstant.PL_SOURCE_ANDROID:
                default:
                    ret = SourceConstant.START_SROUCE_ANDROID;
                    break;
            }
        }
        PlatformLogUtil.d(TAG, "getStartSource: ret = " + ret);
        return ret;
    }

    public boolean setCustomSourceName(final int id, final String name) {
        return UNFSource.getInstance().UNFSetCustomSourceName(id, name);
    }

    public String getCustomSourceName(final int sourceID) {
        return UNFSource.getInstance().UNFGetCustomSourceName(sourceID);
    }

    /**
     * Overload that returns a string: after a successful switch it returns the platform input id
     * for the source, and if the platform reports failure it returns an empty string.
     */
    public String changePreViewSource(int id) {
        PlatformLogUtil.d(TAG, "changePreViewSource: " + id);
        String tvInputIdStr = "";
        // Uses the same platform call as changeInputSource, with the two flags swapped (true,
        // false here).
        boolean ret = UNFSource.getInstance().UNFChangePreViewSource(id, true, false);
        if (ret) {
            tvInputIdStr = UNFSource.getInstance().UNFGetCurPlatformSourceInputID(id);
            PlatformLogUtil.d(TAG, "changePreViewSource:  tvInputIdStr = " + tvInputIdStr);
        } else {
            PlatformLogUtil.d(TAG, "change source failed !!!!");
        }
        return tvInputIdStr;
    }

    /**
     *  根据当前信源获取对应的InputId
     */
    public String getCurPlatformSourceInputID() {
        String tvInputIdStr;
        // The input id is looked up for whatever source is current at this moment, using a second
        // platform call.
        int xbhSourceId = UNFSource.getInstance().UNFGetCurSourceId();
        PlatformLogUtil.d(TAG, "getCurPlatformSourceInputID:  xbhSourceId = " + xbhSourceId);
        tvInputIdStr = UNFSource.getInstance().UNFGetCurPlatformSourceInputID(xbhSourceId);
        PlatformLogUtil.d(TAG, "tvInputIdStr = " + tvInputIdStr);
        return tvInputIdStr;
    }

    /**
     * Uses the same platform call as changePreViewSource(int) but with flags false, true; it
     * returns the success flag and does not look up an input id.
     */
    public boolean changeInputSource(int sourceId) {
        PlatformLogUtil.d(TAG, "changePreViewSource: " + sourceId);
        return UNFSource.getInstance().UNFChangePreViewSource(sourceId, false, true);
    }

    /**
     * 通用usb设备的跟随信源功能
     *
     * @param usbDeviceId 范围是PUBLIC_USB_XXX
     *
     * @param followMode 范围是FOLLOW_MODE_XXX
     */
    public boolean setPublicUsbDeviceFollowMode(int usbDeviceId, int followMode) {
        boolean ret = false;
        // Both arguments must be inside their exclusive bounds; for example, a device index of 3
        // or a follow mode of 4 returns false without calling the platform.
        if (
                usbDeviceId < 0 ||
                usbDeviceId >= SourceConstant.PUBLIC_USB_MAX ||
                followMode < 0 ||
                followMode >= SourceConstant.FOLLOW_MODE_MAX) {
            PlatformLogUtil.e(TAG, "setPublicUsbDeviceFollowMode: publicUsbDeviceId or follow mode invalid !!! ");
            return false;
        }

        // On a RemoteException, ret stays false, so nothing is persisted and the failure branch
        // logs an error.
        try {
            // The arguments are the function id, the device index, the follow mode, 0 and null.
            ret = API.getInstance().getFuncAPI().executeFunc_B(
                    UNF_ID.FUNC_ID_B_INPUTSRC_SETPUBLICUSBDEVICEFOLLOWMODE,
                    usbDeviceId,
                    followMode,
                    0 /* setting param*/,
                    null);
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        // The property is written only after the platform accepts the mode, so the getter reflects
        // the last successful set and not a rejected one.
        if (ret) {
            switch (usbDeviceId) {
                case SourceConstant.PUBLIC_USB_USBPORT:
                    UNFDatabase.getInstance().UNFSetStringSystemProperties(
                            PERSIST_FOLLOWMODE_USB_PORT,
                            "" + followMode);
                    break;

                case SourceConstant.PUBLIC_USB_CAMERA:
                    UNFDatabase.getInstance().UNFSetStringSystemProperties(
                            PERSIST_FOLLOWMODE_CAMERA,
                            "" + followMode);
                    break;

                case SourceConstant.PUBLIC_USB_MIC:
                    UNFDatabase.getInstance().UNFSetStringSystemProperties(
                            PERSIST_FOLLOWMODE_MIC,
                            "" + followMode);
                    break;
            }
        } else {
            PlatformLogUtil.e(TAG, "setPublicUsbDeviceFollowMode: failed !!!!");
        }

        return ret;
    }

    /**
     * 通用usb设备的跟随信源功能
     *
     * @param usbDeviceId 范围是PUBLIC_USB_XXX
     */
    public int getPublicUsbDeviceFollowMode(int usbDeviceId) {
        // FOLLOW_MODE_CURRENT_SOURCE is the fallback both for an invalid device index and when
        // reading the property fails.
        int followMode = SourceConstant.FOLLOW_MODE_CURRENT_SOURCE;

        // Invalid indexes return the default without reading any property.
        if(usbDeviceId < 0 ||
                usbDeviceId >= SourceConstant.PUBLIC_USB_MAX) {
            PlatformLogUtil.e(TAG, "getPublicUsbDeviceFollowMode: publicUsbDeviceId invalid !!! use default followMode");
            return SourceConstant.FOLLOW_MODE_CURRENT_SOURCE;
        }

        PlatformLogUtil.d(TAG, "getPublicUsbDeviceFollowMode:  publicUsbDeviceId = " + usbDeviceId);

        String key = "";
        // The range check above means one case always matches, so the key is always one of the
        // three property names.
        switch (usbDeviceId) {
            case SourceConstant.PUBLIC_USB_USBPORT:
                key = PERSIST_FOLLOWMODE_USB_PORT;
                break;
            case SourceConstant.PUBLIC_USB_CAMERA:
                key = PERSIST_FOLLOWMODE_CAMERA;
                break;
            case SourceConstant.PUBLIC_USB_MIC:
                key = PERSIST_FOLLOWMODE_MIC;
                break;
        }
        try {
            // If the property is unset, the given default is returned. If a NumberFormatException
            // escapes, followMode keeps its default. The stored value is not range-checked on
            // read.
            followMode = UNFDatabase.getInstance().UNFGetIntSystemProperties(key, SourceConstant.FOLLOW_MODE_CURRENT_SOURCE);
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
        PlatformLogUtil.d(TAG, "modeIndex = " + followMode);
        return followMode;
    }

    /**
     * The SDM methods below mirror the OPS group: each forwards to the matching platform call and
     * returns its result.
     */
    public boolean setSdmStartMode(final String mode){
        return UNFSource.getInstance().UNFSetSdmStartMode(mode);
    }

    public String getSdmStartMode(){
        return UNFSource.getInstance().UNFGetSdmStartMode();
    }

    public boolean setSdmPowerEnable(boolean enable){
        return UNFSource.getInstance().UNFSetSdmPowerEnable(enable);
    }

    public boolean getSdmPowerEnable(){
        return UNFSource.getInstance().UNFGetSdmPowerEnable();
    }

    public boolean isSdmOn(){
        return UNFSource.getInstance().UNFIsSdmOn();
    }

    public boolean isSdmPlugIn(){
        return UNFSource.getInstance().UNFIsSdmPlugIn();
    }

    public boolean setSdmPowerLongPress(){
        return UNFSource.getInstance().UNFSetSdmPowerLongPress();
    }

    public boolean setSdmFollowBoot(boolean enable){
        return UNFSource.getInstance().UNFSetSdmFollowBoot(enable);
    }

    public boolean setSdmPowerTurnOff(){
        return UNFSource.getInstance().UNFSetSdmPowerTurnOff();
    }

    public boolean setSdmPowerTurnOn(){
        return UNFSource.getInstance().UNFSetSdmPowerTurnOn();
    }

    public boolean getSdmFollowBoot(){
        return UNFSource.getInstance().UNFGetSdmFollowBoot();
    }

    public boolean setSdmReset(){
        return UNFSource.getInstance().setSdmReset();
    }

    public int getUsbConnection() {
        return UNFSource.getInstance().UNFGetUsbConnection();
    }

    /**
     * 切换Usb hub的链接通道
     *
     * @param mode 只能是 0 或 1
     */
    public boolean setUsbConnection(int mode) {
        // Only channels 0 and 1 are accepted; for example, mode 2 is logged and returns false
        // without calling the platform.
        if (mode < 0 || mode > 1) {
            PlatformLogUtil.d(TAG, "mode only can be 0 or 1");
            return false;
        }

        PlatformLogUtil.d(TAG, "mode = " + mode);

        return UNFSource.getInstance().UNFSetUsbConnection(mode);
    }
}
