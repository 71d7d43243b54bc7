/*
 * Gives apps one shared object for the middleware's system functions, and also reads and writes
 * the platform's settings database. Public methods pass their function id to short private helpers
 * (b, i, f, s) that fill every unused slot with the UNF_ID defaults, while json packs several
 * values into the single string slot. Listener registration keeps a map from each app listener to
 * the middleware stub made for it, so the same stub is registered for every id and can later be
 * unregistered in one call. Structured answers, such as stack information, are parsed here from
 * JSON into XbhStackInfo objects or lists. The settings methods do not go through the middleware;
 * they use the content resolver of the context that API holds.
 */
package com.talrarex.unf.System;

import android.content.ContentResolver;
import android.content.Context;
import android.os.RemoteException;
import android.provider.Settings;

import com.talrarex.unf.client.API;
import com.talrarex.unf.client.PlatformJsonUtil;
import com.talrarex.unf.client.UNFFunc;
import com.talrarex.unf.client.UNF_ID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import xbh.platform.middleware.IXBHMessageListener;

/**
 * The middleware's system functions. Each method sends its UNF_ID id through the function
 * interface, a boolean as 1 or 0 and numbers in the int slots, a path, name or command in the
 * string slot (more values than the slots hold are packed as a JSON array of strings there), the
 * unused slots UNF_ID.INT_DEF and UNF_ID.STR_DEF. A failed call (RemoteException, also before
 * API.init) gives false, 0 or "". The settings database is the platform's (Settings), reached
 * through the context API was initialised with.
 */
public class UNFSystem {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to threads that read the field without the lock.
     */
    private static volatile UNFSystem instance;
    /** The middleware callback made for each registered listener, to unregister it again. */
    private final Map<UNFSystemNotifyListener, IXBHMessageListener> mListeners = new HashMap<>();

    /**
     * Private so that getInstance is the only way to obtain the shared object.
     */
    private UNFSystem() {
    }

    /**
     * Double-checked locking: the unlocked read skips synchronisation once the instance exists,
     * and the check inside the lock stops two racing first callers from each creating one.
     */
    public static UNFSystem getInstance() {
        if (instance == null) {
            synchronized (UNFSystem.class) {
                if (instance == null) {
                    instance = new UNFSystem();
                }
            }
        }
        return instance;
    }

    /**
     * true becomes 1, false 0; also turns the boolean answer of UNFGetTouchState into an int.
     */
    private static int on(boolean b) {
        return b ? 1 : 0;
    }

    /**
     * Each value is turned into a string with String.valueOf before packing, so ints appear as
     * decimal text (42 becomes "42"). A null value becomes the four-letter string "null", not a
     * JSON null. The array keeps the argument order.
     */
    private static String json(Object... values) {
        String[] arr = new String[values.length];
        for (int n = 0; n < values.length; n++) {
            arr[n] = String.valueOf(values[n]);
        }
        PlatformJsonUtil j = new PlatformJsonUtil();
        j.putString(arr);
        return j.getJsonString();
    }

    /**
     * Boolean helpers take no argument, one int in the first slot, or one string in the string
     * slot; every slot not given gets INT_DEF or STR_DEF.
     */
    private boolean b(int id) {
        return UNFFunc.b(id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    private boolean b(int id, int i1) {
        return UNFFunc.b(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    private boolean b(int id, String s) {
        return UNFFunc.b(id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, s);
    }

    /**
     * Int helpers; the no-argument form sends INT_DEF in the first slot as well.
     */
    private int i(int id, int i1) {
        return UNFFunc.i(id, i1, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    private int i(int id) {
        return i(id, UNF_ID.INT_DEF);
    }

    /**
     * Float answers take no arguments, so every slot carries its default.
     */
    private float f(int id) {
        return UNFFunc.f(id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    /**
     * The full string helper fills the first two int slots and the string slot; the shorter forms
     * below default whatever they omit, and the third int slot is always INT_DEF.
     */
    private String s(int id, int i1, int i2, String s) {
        return UNFFunc.s(id, i1, i2, UNF_ID.INT_DEF, s);
    }

    private String s(int id) {
        return s(id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    private String s(int id, String s) {
        return s(id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, s);
    }

    /**
     * The listener gets the middleware's messages of this id; registering it for more ids reuses
     * its one middleware callback.
     */
    public boolean UNFRegisterNotifyListener(int msgId, UNFSystemNotifyListener listener) {
        IXBHMessageListener messageListener;
        // Lookup and creation happen under the map's lock, so two threads registering the same new
        // listener end up sharing one stub; the remote call below runs outside the lock.
        synchronized (mListeners) {
            messageListener = mListeners.get(listener);
            if (messageListener == null) {
                // The stub forwards every message unchanged, cmd included, so a listener
                // registered for several ids tells them apart by cmd.
                messageListener = new IXBHMessageListener.Stub() {
                    @Override
                    public void notifyMessage(int cmd, int data1, int data2, int data3, List<String> data4) {
                        listener.notifyMessage(cmd, data1, data2, data3, data4);
                    }
                };
                mListeners.put(listener, messageListener);
            }
        }
        // If registration throws, the stub stays in the map, and a later unregister still removes
        // it and unregisters it.
        try {
            API.getInstance().registerMiddlewareListener(msgId, messageListener);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Unregisters the listener from every id it was registered for; false if it never was.
     */
    public boolean UNFUnregisterNotifyListener(UNFSystemNotifyListener listener) {
        IXBHMessageListener messageListener;
        synchronized (mListeners) {
            // Removing under the lock before the remote call means that of two concurrent
            // unregisters of one listener, only the first reaches the middleware; the second sees
            // null.
            messageListener = mListeners.remove(listener);
        }
        if (messageListener == null) {
            return false;
        }
        try {
            // If unregistering throws, the entry is already gone from the map, so the method
            // answers false and a retry also answers false without calling the middleware.
            API.getInstance().unregisterMiddlewareListener(messageListener);
            return true;
        } catch (RemoteException e) {
            e.printStackTrace();
            return false;
        }
    }

    public String UNFExecuteCommand(String command) {
        // The command goes in the string slot and the middleware's answer string is returned as
        // is, "" on a failed call.
        return s(UNF_ID.FUNC_ID_S_SYSTEM_EXECUTECMD, command);
    }

    public boolean UNFGetBurnInModeState() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETBURNINMODESTATE);
    }

    public boolean UNFSetBurnInModeState(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETBURNINMODESTATE, on(enable));
    }

    public boolean UNFUpdateSystemExt(String path, boolean isReboot) {
        // The reboot flag goes first as 1 or 0, and the update path goes in the string slot.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_UPDATESYSTEM_EXT, on(isReboot), UNF_ID.INT_DEF, UNF_ID.INT_DEF, path);
    }

    public boolean UNFSetOTAServerAddress(String address) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETOTASERVERADDR, address);
    }

    public String UNFGetOTAServerCustomAddress() {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETOTACUSTOMADDRESS);
    }

    public String UNFGetFixedOTAServerList() {
        // The list comes back as the middleware's raw string; nothing here parses it.
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETOTAFIXEDSERVERLIST);
    }

    public boolean UNFGotoSleep() {
        // Sleep, power off and reboot each send only their id; the result is the middleware's
        // answer, false on a failed call.
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GOTO_SLEEP);
    }

    public boolean UNFPowerOff() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_POWEROFF);
    }

    public boolean UNFReboot() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_REBOOT);
    }

    public int UNFGetPowerOnMode() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETPOWERONMODE);
    }

    public boolean UNFSetPowerOnMode(int mode) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETPOWERONMODE, mode);
    }

    public boolean UNFGetShutdownEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETSHUTDOWNENABLE);
    }

    public boolean UNFSetShutdownEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETSHUTDOWNENABLE, on(enable));
    }

    public int UNFGetSleepTime() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETSLEEPTIME);
    }

    public boolean UNFSetSleepTime(int time) {
        // The time is passed through unchanged in the first slot; no unit conversion happens here,
        // and the same holds for the shutdown time below.
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETSLEEPTIME, time);
    }

    public int UNFGetShutdownTime() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETSHUTDOWNTIME);
    }

    public boolean UNFSetShutdownTime(int time) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETSHUTDOWNTIME, time);
    }

    public boolean UNFGetSntpServerEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETSNTPENABLE);
    }

    public boolean UNFSetSntpServerEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETSNTPENABLE, on(enable));
    }

    public String UNFGetPanelResolution() {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETPANELRESOLUTION);
    }

    /**
     * The middleware saves the screenshot (in its own place when dir is null) and answers the
     * file's path.
     */
    public String UNFScreenShotWithDirectory(String dir) {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_SCREENSHOTWITHDIR, dir);
    }

    public boolean UNFScreenCaptureGlobal() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GLOBAL_SCREENSHOT);
    }

    public boolean UNFScreenCaptureLocal() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_LOCAL_SCREENSHOT);
    }

    public boolean UNFScreenCaptureRegion() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SCREEN_CAPTURE_REGION);
    }

    public boolean UNFClearScreenShot() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_CLEARSCREENSHOT);
    }

    public boolean UNFGetWOLStatus() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETWOLSTATE);
    }

    public boolean UNFSetWOLStatus(boolean status) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETWOLSTATE, on(status));
    }

    public boolean UNFGetWOSStatus() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETWOSSTATUS);
    }

    public boolean UNFSetWOSStatus(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETWOSSTATUS, on(enable));
    }

    public float UNFGetCPUUsage() {
        // Float figures are returned as the middleware gives them, 0 on a failed call.
        return f(UNF_ID.FUNC_ID_F_SYSTEM_GETCPUUSAGE);
    }

    public float UNFGetMemoryUsage() {
        return f(UNF_ID.FUNC_ID_F_SYSTEM_GETMEMUSAGE);
    }

    public float UNFGetFreeStorageCapacity() {
        return f(UNF_ID.FUNC_ID_F_SYSTEM_GETFREESTORAGECAPACITY);
    }

    public float UNFGetAllStorageSize() {
        return f(UNF_ID.FUNC_ID_F_SYSTEM_GETSTORAGESIZE);
    }

    public boolean setChildLockParam(int param) {
        // The parameter is passed through unchanged in the first int slot; its getter answers 0 on
        // a failed call.
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SET_CHILDLOCKPARAMS, param);
    }

    public int getChildLockParam() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GET_CHILDLOCKPARAMS);
    }

    public boolean UNFSetChildLockState(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETCHILDLOCKSTATE, on(enable));
    }

    public boolean UNFGetChildLockState() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETCHILDLOCKSTATE);
    }

    public boolean UNFSetCecEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETCECENABLE, on(enable));
    }

    public boolean UNFGetCecEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETCECENABLE);
    }

    public boolean UNFSetCecAutoPowerOffEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETCECAUTOPOWEROFFENABLE, on(enable));
    }

    public boolean UNFGetCecAutoPowerOffEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETCECAUTOPOWEROFFENABLE);
    }

    public boolean UNFSetCecAutoWakeUpEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETCECAUTOWAKEUPENABLE, on(enable));
    }

    public boolean UNFGetCecAutoWakeUpEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETCECAUTOWAKEUPENABLE);
    }

    public boolean UNFSetDebugEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETENABLEDEBUG, on(enable));
    }

    public boolean UNFGetDebugEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETDEBUGENABLE);
    }

    public boolean UNFEnableADB(boolean enabled) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_ENABLEADB, on(enabled));
    }

    public boolean UNFIsADBEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_ISADBENABLE);
    }

    /**
     * All seven values go as a JSON array in the string slot, the flag as 1 or 0.
     */
    public boolean UNFSetAlarmTime(int year, int month, int hour, int minute, int second, int day, boolean enabled) {
        // Day is packed sixth, after second, so the array order is year, month, hour, minute,
        // second, day, flag; enabled true makes the last element "1".
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETALARM, json(year, month, hour, minute, second, day, on(enabled)));
    }

    /**
     * The alarm in seconds from now, in the first int slot (the string slot stays empty).
     */
    public boolean UNFSetAlarmTime(int seconds) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETALARM, seconds);
    }

    public boolean UNFIsMicrophoneExist() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_ISMICEXIST);
    }

    public boolean isDigitalMicExist() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_ISDIGITALMICEXIST);
    }

    public String getDigitalMicList() {
        // The microphone list is returned as the middleware's raw string, unparsed.
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETDIGITALMICLIST);
    }

    public String getDefaultDigitalMic() {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETDEFAULTDIGITALMIC);
    }

    public boolean setDefaultDigitalMic(String usbDevice) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETDEFAULTDIGITALMIC, usbDevice);
    }

    public int UNFGetDeviceTemperature() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETBOARDTEMPERATURE);
    }

    public int UNFGetTemperatureSensorValue() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETTEMPERATURESENSORVALUE);
    }

    public int UNFGetHumidity() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETHUMIDITY);
    }

    public int UNFGetLightSensorValue() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETLIGHTSENSORVALUE);
    }

    public String getCurrentBuildTime() {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETCURRENTBUILDTIME);
    }

    public String getCurrentBuildVersion() {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETCURRENTBUILDVERSION);
    }

    public String getCurrentModelName() {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETCURRENTMODELNAME);
    }

    public String UNFGetCurrentUserCode() {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETCURRENTUSERCODE);
    }

    public boolean UNFGetTouchControl() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETTOUCHCONTROL);
    }

    public boolean UNFSetTouchControl(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETTOUCHCONTROL, on(enable));
    }

    public boolean UNFSetTouchState(int type, int state) {
        // Type goes in the first int slot and state in the second, both passed through unchanged.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_SETSRCTOUCHSTATE, type, state, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    /**
     * The middleware answers whether touch is on for the type: 1 or 0.
     */
    public int UNFGetTouchState(int type) {
        // The boolean answer is turned into 1 or 0 by on, so a failed call also reads as 0, the
        // same as touch off.
        return on(b(UNF_ID.FUNC_ID_B_SYSTEM_GETSRCTOUCHSTATE, type));
    }

    public boolean UNFSetTwoFingerGestureEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETTWOFINGERGESTUREENABLE, on(enable));
    }

    public boolean UNFGetTwoFingerGestureEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETTWOFINGERGESTUREENABLE);
    }

    public boolean UNFSetTouchInductoinEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETTOUCHINDUCTIONENABLE, on(enable));
    }

    public boolean UNFGetTouchInductoinEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETTOUCHINDUCTIONENABLE);
    }

    public boolean UNFRestoreUserSettings() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_RESTOREUSERSETTINGS);
    }

    public boolean UNFRestoreSystemSettings() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_RESTORESYSTEMSETTINGS);
    }

    public boolean UNFSetUsbEnable(boolean enable) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETUSBENABLE, on(enable));
    }

    public boolean UNFGetUsbEnable() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_GETUSBENABLE);
    }

    public boolean mountUsb(String path) {
        // The mount path goes alone in the string slot.
        return b(UNF_ID.FUNC_ID_B_SYSTEM_USBMOUNT, path);
    }

    /**
     * UNF_ID has getters only for the two runtimes; setting one stores it as the middleware's
     * custom persistent data: the runtime's getter id in the first int slot, the time as a decimal
     * string.
     */
    public boolean UNFSetChipRuntime(long time) {
        // The time travels as text, so a long keeps its full range in this direction; for example
        // 3600 is sent as "3600".
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_SETCUSTOMPERSISTENTDATA, UNF_ID.FUNC_ID_I_SYSTEM_GETCHIPRUNTIME, UNF_ID.INT_DEF, UNF_ID.INT_DEF, String.valueOf(time));
    }

    public long UNFGetChipRuntime() {
        // The getter's answer is an int widened to long, so what comes back lies within the int
        // range; the system runtime getter below works the same way.
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETCHIPRUNTIME);
    }

    public boolean UNFSetSystemRuntime(long time) {
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_SETCUSTOMPERSISTENTDATA, UNF_ID.FUNC_ID_I_SYSTEM_GETSYSTEMRUNTIME, UNF_ID.INT_DEF, UNF_ID.INT_DEF, String.valueOf(time));
    }

    public long UNFGetSystemRuntime() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETSYSTEMRUNTIME);
    }

    public boolean setScreenCastActivationCode(int type, String code) {
        // Type goes in the first int slot and the code in the string slot; the getter below reads
        // with the same type.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_SETACTIVATIONCODE, type, UNF_ID.INT_DEF, UNF_ID.INT_DEF, code);
    }

    public String getScreenCastActivationCode(int type) {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETACTIVATIONCODE, type, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    public boolean setScreenRecorderSoundMode(int mode) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SET_SCREENRECORDER_SOUNDMODE, mode);
    }

    public boolean startScreenRecorder(int bitrate, int fps, int channel, String path) {
        // All three int slots are used, bitrate, fps and channel in that order, and the output
        // path goes in the string slot.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_START_SCREENRECORDER, bitrate, fps, channel, path);
    }

    public boolean pauseScreenRecorder(boolean pause) {
        // pause true sends 1, false 0, both under the same function id.
        return b(UNF_ID.FUNC_ID_B_SYSTEM_PAUSE_SCREENRECORDER, on(pause));
    }

    public boolean stopScreenRecorder() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_STOP_SCREENRECORDER);
    }

    public boolean UNFSetSourceScreenOffset(int layout, int offset) {
        // Layout and offset fill the first two int slots.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_SOURCESCREENOFFSET, layout, offset, UNF_ID.INT_DEF, UNF_ID.STR_DEF);
    }

    public boolean UNFSetSerialNumber(String num) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETSN, num);
    }

    public String UNFGetSerialNumber() {
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETSN);
    }

    public boolean UNFSetEnvironmentProp(String key, String value) {
        // Key and value are packed as a two-element string array, key first.
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETENVIRONMENT, json(key, value));
    }

    public String UNFGetEnvironmentProp(String key, String defaultValue) {
        // The default travels with the key in the same array, and a null default is sent as the
        // string "null" by json.
        return s(UNF_ID.FUNC_ID_S_SYSTEM_GETENVIRONMENT, json(key, defaultValue));
    }

    public boolean UNFSetPalmType(int type) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETPALMTYPE, type);
    }

    public int UNFGetAutoWakeUpSwStatus() {
        return i(UNF_ID.FUNC_ID_I_SYSTEM_GETAUTOWAKEUPSWSTATUS);
    }

    public boolean UNFSetAutoWakeUpSwStatus(int start) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SETAUTOWAKEUPSWSTATUS, start);
    }

    /**
     * The region goes as a JSON array of left, top, right and bottom; id -1 means any region.
     */
    public boolean UNFSetNonThroughTouchRegion(int id, int left, int top, int right, int bottom) {
        // Example: id 2 with edges 0, 0, 100, 50 sends 2 in the first int slot and "0", "0",
        // "100", "50" in the string slot.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_SETNONTHROUGHTOUCHREGION, id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, json(left, top, right, bottom));
    }

    public boolean UNFDelNonThroughTouchRegion(int id, int left, int top, int right, int bottom) {
        // Deletion sends the same layout as setting: the id plus the same four edges.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_DELNONTHROUGHTOUCHREGION, id, UNF_ID.INT_DEF, UNF_ID.INT_DEF, json(left, top, right, bottom));
    }

    /**
     * The intent arguments below are Intent.toUri(0) strings.
     */
    public boolean startSplitScreenMode(boolean secondaryStack, String intentUri) {
        // secondaryStack travels as 1 or 0 in the first int slot, the intent URI in the string
        // slot; the replace call below uses the same layout.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_STARTSPLITSCREENMODE, on(secondaryStack), UNF_ID.INT_DEF, UNF_ID.INT_DEF, intentUri);
    }

    public boolean dismissSplitScreenMode(boolean secondaryStack) {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_DISMISSSPLITSCREENMODE, on(secondaryStack));
    }

    public boolean swapDockedAndFullscreenStack() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_SWAPSPLITSCREEN);
    }

    public boolean replaceSplitSreenWithStackId(boolean secondaryStack, String intentUri) {
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_REPLACESPLITSCREENMODE, on(secondaryStack), UNF_ID.INT_DEF, UNF_ID.INT_DEF, intentUri);
    }

    public boolean isInMultiWindowMode() {
        return b(UNF_ID.FUNC_ID_B_SYSTEM_ISMULTIWINDOWMODE);
    }

    public boolean UNFStartFreedomMode(String intentUri, int left, int top, int width, int height) {
        // The URI is packed first, then left, top, width and height as decimal strings, all in one
        // JSON array, since the URI and the four numbers share the single string slot.
        return b(UNF_ID.FUNC_ID_B_SYSTEM_STARTFREEDOMMODE, json(intentUri, left, top, width, height));
    }

    public boolean UNFDismissFreedomMode(String intentUri, boolean finishflag) {
        // finishflag goes as 1 or 0 in the first slot, and the URI alone in the string slot.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_DISMISSFREEDOMMODE, on(finishflag), UNF_ID.INT_DEF, UNF_ID.INT_DEF, intentUri);
    }

    public boolean UNFIsAppSupportMultiWindowMode(String intentUri, int mode, boolean judgeFlag) {
        // mode fills the first int slot and judgeFlag the second, as 1 or 0.
        return UNFFunc.b(UNF_ID.FUNC_ID_B_SYSTEM_IS_SUPPORTMULTIWINDOWSUBMODE, mode, on(judgeFlag), UNF_ID.INT_DEF, intentUri);
    }

    /**
     * The middleware answers a stack as a JSON object (see XbhStackInfo); none, or an answer that
     * is not one, gives null.
     */
    public XbhStackInfo getSplitScreenPrimaryStack() {
        return stackInfo(s(UNF_ID.FUNC_ID_S_SYSSTEM_GETSPLITSCREENDOCKSTACK));
    }

    public XbhStackInfo getSplitScreenSecondStack() {
        return stackInfo(s(UNF_ID.FUNC_ID_S_SYSTEM_GETSPLITSCREENSECONDSTACK));
    }

    private static XbhStackInfo stackInfo(String answer) {
        try {
            // An empty answer, which a failed call also gives, returns null without parsing; text
            // that fails to parse as a JSON object throws and also returns null.
            return answer.isEmpty() ? null : new XbhStackInfo(new JSONObject(answer));
        } catch (JSONException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * The middleware answers a JSON array of stacks; none, or an answer that is not one, gives an
     * empty list.
     */
    public List<XbhStackInfo> UNFGetStackInfos(int stackId, boolean bOnlyVisible) {
        List<XbhStackInfo> list = new ArrayList<>();
        // stackId goes in the first int slot and the visibility flag as 1 or 0 in the second.
        String answer = s(UNF_ID.FUNC_ID_S_SYSTEM_GETSTACKINFOLIST, stackId, on(bOnlyVisible), UNF_ID.STR_DEF);
        try {
            // An empty answer becomes "[]" so that it parses to an empty list without an
            // exception.
            JSONArray stacks = new JSONArray(answer.isEmpty() ? "[]" : answer);
            for (int n = 0; n < stacks.length(); n++) {
                list.add(new XbhStackInfo(stacks.getJSONObject(n)));
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Clearing drops stacks parsed before the failure, so a caller gets either every stack
            // or none. For example, an array whose second element is a number fails there and
            // returns an empty list.
            list.clear();
        }
        return list;
    }

    private static ContentResolver resolver() {
        // A null context gives a null resolver, which both settings methods treat as failure.
        Context context = API.getInstance().getContext();
        return context == null ? null : context.getContentResolver();
    }

    /**
     * Writes the platform's settings: table 0 System, 1 Secure, 2 Global. Settings keep every
     * value as a string, so the value's type needs no conversion. False before API.init or for
     * another table.
     */
    public boolean UNFSetSettingDatabase(int table, int type, String key, String value) {
        ContentResolver resolver = resolver();
        if (resolver == null) {
            return false;
        }
        // Each case returns the platform putString result unchanged.
        switch (table) {
            case 0:
                return Settings.System.putString(resolver, key, value);
            case 1:
                return Settings.Secure.putString(resolver, key, value);
            case 2:
                return Settings.Global.putString(resolver, key, value);
            default:
                return false;
        }
    }

    /**
     * Reads the platform's settings (tables as above); "" when unset or unreadable.
     */
    public String UNFGetSettingDatabase(int table, String key) {
        ContentResolver resolver = resolver();
        // Starts as null so that no resolver, an unknown table and an unset key all end in the
        // same "" below.
        String value = null;
        if (resolver != null) {
            switch (table) {
                case 0:
                    value = Settings.System.getString(resolver, key);
                    break;
                case 1:
                    value = Settings.Secure.getString(resolver, key);
                    break;
                case 2:
                    value = Settings.Global.getString(resolver, key);
                    break;
                default:
                    break;
            }
        }
        // An unset key and a key set to "" both return "", so callers cannot tell them apart.
        return value == null ? "" : value;
    }
}
