/*
 * Exposes device and system controls to SDK callers as a thin layer over two platform singletons.
 * Most methods forward straight to UNFSystem. Power, keyboard, OTA environment, touch-wakeup, palm
 * and lock-page settings are read and written as system properties through UNFDatabase. A few
 * methods chain several calls, notably setPowerOption, setEnergySaving and screenShot, and their
 * results depend on the order and outcome of those calls. Events take one path: UNFSystem calls a
 * private bridge listener, which fans each key, local OTA progress or multi-window event out to
 * the SystemNotifyListener objects in a per-instance list. That list is guarded by a static lock
 * shared by every instance, so registration and dispatch in one instance serialize with those of
 * all others.
 */
package com.talrarex.sdk3.System;

import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;

import com.talrarex.middleware.sdkprovider.contentprovider.EnumBooleanProvider;
import com.talrarex.sdk3.database.DatabaseConstants;
import com.talrarex.unf.Dao.UNFDatabase;
import com.talrarex.unf.System.UNFSystem;
import com.talrarex.unf.System.UNFSystemNotifyListener;
import com.talrarex.unf.System.XbhStackInfo;
import com.talrarex.unf.client.PlatformLogUtil;
import com.talrarex.unf.client.UNF_CB_ID;

import io.sentry.instrumentation.file.SentryFileInputStream;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class SystemHelper {
    private static final String TAG = "XBH-SDK-SystemHelper";

    private static String SETTING_POWER_OPTION = "setting_power_option";
    private static String SETTING_ENERGY_SAVING = "setting_energy_saving";
    private static String SETTING_TOUCH_WAKEUP_ENABLED = "setting_touch_wakeup_enable";

    private static final String HDMI_CONTROL_AUTO_DEVICE_OFF_ENABLED = "hdmi_control_auto_device_off_enabled";
    private static final String HDMI_CONTROL_AUTO_WAKEUP_ENABLED = "hdmi_control_auto_wakeup_enabled";
    private static final String PERSIST_PROP_KEYBOARD_ENABLE = "persist.sys.keyboard.enable";
    /**
     * Read back by getPowerOption with false as the default, so an unset property reports mode 1.
     * setPowerOption writes it as the string "true" or "false".
     */
    private static final String PERSIST_PROP_POWER_SHUTDOWN = "persist.xbh.powershortpress.shutdown";
    /**
     * Written only by setPowerOption, together with PERSIST_PROP_POWER_SHUTDOWN: "1" for mode 0
     * and "0" for mode 1. No getter in this class reads it.
     */
    private static final String PERSIST_PROP_POWER_OFF_BEHAVIOR = "persist.xbh.ir_powershortpress.behavior";

    /**
     * Power-on mode codes. setPowerOnMode passes any int to UNFSystem without checking it against
     * these values.
     */
    public final static int POWER_ON_MODE_ON = 0;
    public final static int POWER_ON_MODE_STANDBY = 1;
    public final static int POWER_ON_MODE_MEMORY = 2;

    /**
     * Per-instance and kept in registration order. Every access, in register, unregister and the
     * dispatch bridge, holds listenerLock.
     */
    private List<SystemNotifyListener> mSystemNotifyListenerList = new ArrayList<>();

    /**
     * Removing before adding keeps each listener in the list at most once and moves a
     * re-registered one to the end of the dispatch order. The bridge is then registered for all
     * three callback IDs on every call. Because && short-circuits, a failed registration skips the
     * ones after it, and the method returns true only when all three succeed. The listener stays
     * in the local list even when the result is false.
     */
    public boolean registerNotifyListener(SystemNotifyListener listener) {
        synchronized (listenerLock) {
            mSystemNotifyListenerList.remove(listener);
            mSystemNotifyListenerList.add(listener);
        }
        // 24577：按键事件，36864：本地OTA检查进度，24579：多窗口
        return UNFSystem.getInstance().UNFRegisterNotifyListener(UNF_CB_ID.CALLBACK_SYSTEM_USERKEY_KEYEVENT, mUNFSystemNotifyListener)
                && UNFSystem.getInstance().UNFRegisterNotifyListener(UNF_CB_ID.CALLBACK_CUSTOMER_LOCAL_OTA_CHECK_PROGRESS_START, mUNFSystemNotifyListener)
                && UNFSystem.getInstance().UNFRegisterNotifyListener(UNF_CB_ID.CALLBACK_SYSTEM_MULTIWINDOW_CHANGE, mUNFSystemNotifyListener);
    }

    /**
     * The shared bridge is detached from UNFSystem only when the last local listener is removed,
     * so the other listeners of this instance keep receiving events. The result is true whether or
     * not the listener was in the list, because the outcome of remove is not checked.
     */
    public boolean unregisterNotifyListener(SystemNotifyListener listener) {
        synchronized (listenerLock) {
            if (mSystemNotifyListenerList != null) {
                mSystemNotifyListenerList.remove(listener);
                if (mSystemNotifyListenerList.size() == 0) {
                    UNFSystem.getInstance().UNFUnregisterNotifyListener(mUNFSystemNotifyListener);
                }
            } else {
                PlatformLogUtil.d(TAG, "unregisterNotifyListener [ERROR]: mSystemNotifyListenerList is null.");
                return false;
            }
            return true;
        }
    }

    /**
     * Static, so one monitor serializes list access across all SystemHelper instances, even though
     * each instance has its own list and bridge. The monitor is reentrant. A callback that
     * registers or unregisters on the dispatch thread would therefore change the list while it is
     * being iterated, and the iterator would throw ConcurrentModificationException.
     */
    private static final Object listenerLock = new Object();

    /**
     * There is one bridge per SystemHelper instance. It hands each UNF message to every registered
     * SystemNotifyListener in list order, synchronously on the thread that calls notifyMessage,
     * while holding the lock that register and unregister take. A slow callback therefore delays
     * the listeners after it.
     * Message types other than the three handled are ignored, and arg3 is never forwarded.
     */
    private UNFSystemNotifyListener mUNFSystemNotifyListener = new UNFSystemNotifyListener() {
        @Override
        public void notifyMessage(int msg, int arg1, int arg2, int arg3, List<String> arg4) {
            // msg selects which SystemNotifyListener method is called. arg1 and arg2 pass through
            // unchanged, and only the OTA progress case also passes the arg4 string list.
            switch (msg) {
                // 按键事件
                case UNF_CB_ID.CALLBACK_SYSTEM_USERKEY_KEYEVENT:
                    synchronized (listenerLock) {
                        if (!mSystemNotifyListenerList.isEmpty()) {
                            Iterator<SystemNotifyListener> iterator = mSystemNotifyListenerList.iterator();
                            while (iterator.hasNext()) {
                                SystemNotifyListener listener = iterator.next();
                                listener.onKeyEventCallBack(arg1, arg2);
                            }
                        }
                    }
                    break;
                // 本地OTA检查进度
                case UNF_CB_ID.CALLBACK_CUSTOMER_LOCAL_OTA_CHECK_PROGRESS_START:
                    synchronized (listenerLock) {
                        if (!mSystemNotifyListenerList.isEmpty()) {
                            Iterator<SystemNotifyListener> iterator = mSystemNotifyListenerList.iterator();
                            while (iterator.hasNext()) {
                                SystemNotifyListener listener = iterator.next();
                                listener.onLocalOtaCheckProgress(arg1, arg2, arg4);
                            }
                        }
                    }
                    break;
                // 多窗口
                case UNF_CB_ID.CALLBACK_SYSTEM_MULTIWINDOW_CHANGE:
                    synchronized (listenerLock) {
                        if (!mSystemNotifyListenerList.isEmpty()) {
                            Iterator<SystemNotifyListener> iterator = mSystemNotifyListenerList.iterator();
                            while (iterator.hasNext()) {
                                SystemNotifyListener listener = iterator.next();
                                listener.onMultiWindowCallBack(arg1, arg2);
                            }
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * @brief SystemHelper类的构造函数
     * @param 无
     * @return 无
     */
    public SystemHelper() {

    }

    /**
     * @brief 执行一条Linux命令
     * @param command：命令
     * @return 返回执行结果
     */
    public String executeCommand(String command) {
        return UNFSystem.getInstance().UNFExecuteCommand(command);
    }

    /**
     * @brief 获取屏保模式是否启用
     * @param 无
     * @return true：启用， false：未启用
     */
    public boolean getBurnInModeState() {
        return UNFSystem.getInstance().UNFGetBurnInModeState();
    }

    /**
     * @brief 设置屏保模式状态
     * @param enable：true(开启),false(关闭)
     * @return true：成功， false：失败
     */
    public boolean setBurnInModeState(boolean enable) {
        return UNFSystem.getInstance().UNFSetBurnInModeState(enable);
    }

    /**
     * @brief 更新系统
     * @param path:系统固件路径
     * @param isReboot:是否重启
     * @return true：成功， false：失败
     */
    public boolean updateSystem(String path, boolean isReboot) {
        PlatformLogUtil.d(TAG, "path=" + path + ", isReboot = " + isReboot);
        return UNFSystem.getInstance().UNFUpdateSystemExt(path, isReboot);
    }

    /**
     * @brief 设置关机设置
     * @param mode：0(按键关机)，1(按键休眠)
     * @return true：成功， false：失败
     */
    public boolean setPowerOption(int mode) {
        // Only 0 and 1 are accepted. Any other value is logged and rejected with false before any
        // property is touched.
        if(mode < 0 || mode > 1) {
            PlatformLogUtil.d(TAG, "setPowerOption:  mode not 0 or 1  !!!!!");
            return false;
        }
        PlatformLogUtil.d(TAG, "setPowerOption: mode = " + mode);
        boolean isOK = false;
        // Mode 0 writes shutdown "true" and behavior "1", then enables the shutdown countdown.
        // Mode 1 writes "false" and "0", then disables it. The &= operator evaluates both property
        // writes even if the first fails. The result reflects only those two writes, not
        // UNFSetShutdownEnable.
        if(mode == 0) {
            isOK = UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_POWER_SHUTDOWN, "true");
            isOK &= UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_POWER_OFF_BEHAVIOR, "1");
            UNFSystem.getInstance().UNFSetShutdownEnable(true);
        } else {
            isOK = UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_POWER_SHUTDOWN, "false");
            isOK &= UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_POWER_OFF_BEHAVIOR, "0");
            UNFSystem.getInstance().UNFSetShutdownEnable(false);
        }

        return isOK;
    }

    /**
     * @brief 获取关机设置
     * @param 无
     * @return 0(关机)，1(休眠)
     */
    public int getPowerOption() {
        // Maps the stored boolean back to a mode, matching the encoding setPowerOption writes:
        // true gives 0, and false or an unset property gives 1.
        boolean bRet = UNFDatabase.getInstance().UNFGetBooleanSystemProperties(PERSIST_PROP_POWER_SHUTDOWN, false);
        return bRet == true ? 0 : 1;
    }

    /**
     * @brief 设置外接键盘使能
     * @param enable  0-关,1-开
     * @return true：成功， false：失败
     */
    public boolean setKeyboardEnable(int enable) {
        // Only 0 and 1 are accepted. Any other value returns false without writing the property.
        if(enable < 0 || enable > 1) {
            PlatformLogUtil.d(TAG, "setPowerOption:  mode not 0 or 1  !!!!!");
            return false;
        }
        PlatformLogUtil.d(TAG, "setKeyboardEnable: enable = " + enable);
        boolean isOK = false;
        // 1 stores "true" and 0 stores "false". The result is that of the single property write.
        if(enable == 1) {
            isOK = UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_KEYBOARD_ENABLE, "true");
        } else {
            isOK = UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_KEYBOARD_ENABLE, "false");
        }
        return isOK;
    }

    /**
     * @brief 获取外接键盘使能
     * @param 无
     * @return 1(开)，0(关)
     */
    public int getKeyboardEnable() {
        // An unset property defaults to true, so a device that never called setKeyboardEnable
        // reports 1.
        boolean bret = UNFDatabase.getInstance().UNFGetBooleanSystemProperties(PERSIST_PROP_KEYBOARD_ENABLE, true);
        return bret == true ? 1 : 0;
    }

/**
     * @brief 休眠
     * @param 无
     * @return false：失败， ture：成功
     */
    public boolean sleep() {
        // Calls the same UNFSystem method as gotoSleep.
        return UNFSystem.getInstance().UNFGotoSleep();
    }

    /**
     * @brief 关机
     * @param 无
     * @return false：失败， ture：成功
     */
    public boolean powerOff() {
        return UNFSystem.getInstance().UNFPowerOff();
    }

    /**
     * @brief 重启
     * @param 无
     * @return false：失败， ture：成功
     */
    public boolean reboot() {
        return UNFSystem.getInstance().UNFReboot();
    }

    /**
     * @brief 设置节能
     * @param durationInMinute 单位：分钟、0(关闭)
     * @return false：失败， ture：成功
     */
    public boolean setEnergySaving(int durationInMinute) {
        PlatformLogUtil.d(TAG, ">>>> setEnergySaving: durationInMinute = " + durationInMinute);
        // Zero or negative means disable: the shutdown countdown is switched off and both sleep
        // and shutdown times are set to 0. All three calls run because &= does not short-circuit,
        // and the result is true only if every one succeeds.
        if(durationInMinute <= 0) {
            PlatformLogUtil.e(TAG, "setEnergySaving: time <= 0 , means disable energy saving");
            boolean ret = true;
            ret &=UNFSystem.getInstance().UNFSetShutdownEnable(false);
            ret &= UNFSystem.getInstance().UNFSetSleepTime(0);
            ret &= UNFSystem.getInstance().UNFSetShutdownTime(0);
            return ret;
        } else if(durationInMinute < 3) {
            PlatformLogUtil.e(TAG, "setEnergySaving: time cant't be 1 or 2 !!!");
            return false;
        } else {
            PlatformLogUtil.d(TAG, "setEnergySaving: set timeOut = " + durationInMinute);
            // For 3 or more, the value becomes the sleep time, the shutdown time is reset to 0,
            // and the shutdown countdown follows the stored power option. Example: 10 with
            // getPowerOption() == 0 sets sleep time 10, shutdown time 0 and shutdown enable true.
            // With option 1, the last step sets shutdown enable to false.
            boolean ret = true;
            ret &=  UNFSystem.getInstance().UNFSetSleepTime(durationInMinute);
            ret &=  UNFSystem.getInstance().UNFSetShutdownTime(0);
            if(getPowerOption() == 0) {
                ret &=  UNFSystem.getInstance().UNFSetShutdownEnable(true);
            }  else {
                ret &=  UNFSystem.getInstance().UNFSetShutdownEnable(false);
            }
            return ret;

        }
    }

    /**
     * @brief 获取节能
     * @param 无
     * @return 节能时间，单位：分钟，0(表示关闭节电功能)
     */
    public int getEnergySaving() {
        // Reads the sleep time, the value setEnergySaving writes, so after a disable it reads back
        // 0. getSleepTime makes the same call.
        int ret = UNFSystem.getInstance().UNFGetSleepTime();
        PlatformLogUtil.d(TAG, "getEnergySaving: ret = " + ret);
        return ret;
    }

    /**
     * @brief 获取上电模式
     * @param 无
     * @return 返回0/1/2/3
     */
    public int getPowerOnMode() {
        int ret = UNFSystem.getInstance().UNFGetPowerOnMode();
        PlatformLogUtil.d(TAG, "getPowerOnMode: ret = " + ret);
        return ret;
    }

    /**
     * @brief 设置上电模式
     * @param mode 0:开机， 1:待机, 2:记忆，3:不变
     * @return true(成功)，false（失败）
     */
    public boolean setPowerOnMode(int mode) {
        PlatformLogUtil.d(TAG, "getPowerOnMode: mode = " + mode);
        // mode is forwarded without validation. The POWER_ON_MODE_* constants cover 0 to 2, while
        // the documented range also includes 3.
        boolean ret = UNFSystem.getInstance().UNFSetPowerOnMode(mode);
        PlatformLogUtil.d(TAG, "getPowerOnMode: ret = " + ret);
        return ret;
    }

    /**
     * @brief 设置是否启用Sntp服务器
     * @param enable true：启用，false：停用
     * @return true：成功，false：失败
     */
    public boolean setSntpServerEnable(boolean enable) {
        return UNFSystem.getInstance().UNFSetSntpServerEnable(enable);
    }

    /**
     * @brief 获取是否启用Sntp服务器
     * @param 无
     * @return true：启用，false：停用
     */
    public boolean getSntpServerEnable() {
        return UNFSystem.getInstance().UNFGetSntpServerEnable();
    }

    /**
     * @brief 获取当前显示的分辨率
     * @param 无
     * @return 返回值示例（1920x1080）
     */
    public String getPanelResolution() {
        return UNFSystem.getInstance().UNFGetPanelResolution();
    }

    /**
     * @brief 保存截图到指定目录
     * @param dir 保存路径Environment.getExternalStorageDirectory() + "/Pictures"
     * @return 图片保存地址
     */
    public String screenShotWithDirectory(String dir) {
        return UNFSystem.getInstance().UNFScreenShotWithDirectory(dir);
    }

    /**
     * @brief 图像捕获
     * @param 无
     * @return 返回bitmap
     */
    public Bitmap screenShot() {
        // Stays null, and is returned as null, when the file cannot be opened or read, because
        // both exceptions are caught and only printed.
        Bitmap mBitmap = null;
        try {
            // A null directory is passed, so UNFSystem chooses where to write. The returned path
            // must be non-null: new File(null) throws NullPointerException, which is not caught
            // here.
            String cache = UNFSystem.getInstance().UNFScreenShotWithDirectory(null);
            PlatformLogUtil.d(TAG, "cache: " + cache);
            File file = new File(cache);
            // Sentry's factory wraps the plain stream so that file reads are instrumented. Reading
            // still goes through the returned FileInputStream.
            FileInputStream fis = SentryFileInputStream.Factory.create(new FileInputStream(file), file);
            byte[] buffer = new byte[4096];
            ByteArrayOutputStream os = new ByteArrayOutputStream();
            // Copies the file in 4096-byte chunks until read returns -1, so the whole file is held
            // in memory at once.
            while (true) {
                int n = fis.read(buffer);
                if (n == -1) {
                    break;
                }
                os.write(buffer, 0, n);
            }
            byte[] bts = os.toByteArray();
            os.close();
            fis.close();
            if (bts != null) {
                PlatformLogUtil.d(TAG, "Get ScreenCapBuffer Len : " + bts.length);
                // The bitmap size comes from the 4k2k property, not from the file. It is 3840x2160
                // when the property is true and 1920x1080 otherwise, both at 4 bytes per pixel.
                boolean is4k2kMode = UNFDatabase.getInstance().UNFGetBooleanSystemProperties(PERSIST_PROP_DISPLAY_4K2K, false);
                mBitmap = Bitmap.createBitmap(is4k2kMode? 3840 : 1920, is4k2kMode? 2160 :1080, Bitmap.Config.ARGB_8888);
                ByteBuffer byteBuffer = ByteBuffer.wrap(bts);
                byteBuffer.rewind();
                // copyPixelsFromBuffer treats the bytes as raw ARGB_8888 pixels with no header.
                // The file must therefore hold at least width*height*4 bytes: 1920*1080*4 =
                // 8,294,400 or 3840*2160*4 = 33,177,600. Android throws a RuntimeException when
                // the buffer is smaller, and that exception is not caught here.
                mBitmap.copyPixelsFromBuffer(byteBuffer);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return mBitmap;
    }

    /**
     * Read by screenShot with false as the default, which selects the 1920x1080 size when the
     * property is unset.
     */
    private static final String PERSIST_PROP_DISPLAY_4K2K = "persist.sys.display.4k2k";

    public boolean cleanScreenShot(String dir) {
        return false;
    }

    /**
     * @brief 全局屏幕截图
     * @param 无
     * @return true：成功， false：失败
     */
    public boolean screenCaptureGlobal() {
        return  UNFSystem.getInstance().UNFScreenCaptureGlobal();
    }

    /**
     * @brief 局部图像捕获
     * @param 无
     * @return true：成功， false：失败
     */
    public boolean screenCaptureLocal() {
        return UNFSystem.getInstance().UNFScreenCaptureLocal();
    }

    /**
     * @brief 区域图像捕获
     * @param 无
     * @return true：成功， false：失败
     */
    public boolean screenCaptureRegion() {
        return UNFSystem.getInstance().UNFScreenCaptureRegion();
    }

    /**
     * @brief 清除屏幕截图
     * @param 无
     * @return true：成功， false：失败
     */
    public boolean clearScreenShot() {
        return UNFSystem.getInstance().UNFClearScreenShot();
    }

    /**
     * @brief 获取唤醒
     * @param 无
     * @return false：失败， true：成功
     */
    public boolean getWOLStatus() {
        return UNFSystem.getInstance().UNFGetWOLStatus();
    }

    /**
     * @brief 设置唤醒
     * @param status true(开启), false(关闭）
     * @return true：成功 false：失败
     */
    public boolean setWOLStatus(boolean status) {
        return UNFSystem.getInstance().UNFSetWOLStatus(status);
    }

    public float getCPUUsage() {
        return UNFSystem.getInstance().UNFGetCPUUsage();
    }

    /**
     * @brief 未实现
     * @return 始终返回false
     */
    public boolean setRS232Control(boolean locked) {
        return false;
    }

    /**
     * @brief 未实现
     * @return 始终返回false
     */
    public boolean setIRLockState(boolean lock) {
        return false;
    }

    public boolean setChildLockParam(int param) {
        return UNFSystem.getInstance().setChildLockParam(param);
    }

    public int getChildLockParam() {
        return UNFSystem.getInstance().getChildLockParam();
    }

    /**
     * @brief 未实现
     * @return 始终返回false
     */
    public boolean getRS232Control() {
        return false;
    }

    /**
     * @brief 设置Cec使能
     * @param enable：true(开启), false(关闭）
     * @return true：成功 false：失败
     */
    public boolean setCecEnable(boolean enable) {
        return UNFSystem.getInstance().UNFSetCecEnable(enable);
    }

    /**
     * @brief 获取Cec使能状态
     * @param 无
     * @return true(开启), false(关闭）
     */
    public boolean getCecEnable() {
        return UNFSystem.getInstance().UNFGetCecEnable();
    }

    /**
     * @brief 设置Cec自动关机
     * @param enable：true(开启), false(关闭）
     * @return true：成功 false：失败
     */
    public boolean setCecAutoPowerOffEnable(boolean enable) {
        return UNFSystem.getInstance().UNFSetCecAutoPowerOffEnable(enable);
    }

    /**
     * @brief 获取Cec自动关机
     * @param 无
     * @return true(开启), false(关闭）
     */
    public boolean getCecAutoPowerOffEnable() {
        return UNFSystem.getInstance().UNFGetCecAutoPowerOffEnable();
    }

    /**
     * @brief 设置Cec自动唤醒
     * @param enable：true(开启), false(关闭）
     * @return true：成功 false：失败
     */
    public boolean setCecAutoWakeUpEnable(boolean enable) {
        return UNFSystem.getInstance().UNFSetCecAutoWakeUpEnable(enable);
    }

    /**
     * @brief 获取Cec自动唤醒
     * @param 无
     * @return true(开启), false(关闭）
     */
    public boolean getCecAutoWakeUpEnable() {
        return UNFSystem.getInstance().UNFGetCecAutoWakeUpEnable();
    }

    /**
     * @brief 设置调试模式
     * @param enable：true(开启), false(关闭）
     * @return true：成功 false：失败
     */
    public boolean enableDebug(boolean enable) {
        return UNFSystem.getInstance().UNFSetDebugEnable(enable);
    }

    /**
     * @brief 检查调试模式是否开启
     * @param 无
     * @return true(是)， false(否)
     */
    public boolean isDebugEnable() {
        return UNFSystem.getInstance().UNFGetDebugEnable();
    }

    /**
     * @brief 获取内存使用占比
     * @param 无
     * @return 内存百分比
     */
    public float getMemoryUsage() {
        return UNFSystem.getInstance().UNFGetMemoryUsage();
    }

    /**
     * @brief 获取可用存储容量
     * @param 无
     * @return 可用存储容量大小
     */
    public float getFreeStorageCapacity() {
        return UNFSystem.getInstance().UNFGetFreeStorageCapacity();
    }

    /**
     * @brief 获取所有机器储存大小
     * @param 无
     * @return 存储容量大小
     */
    public float getAllStorageCapacity() {
        return UNFSystem.getInstance().UNFGetAllStorageSize();
    }

    /**
     * @brief 设置ADB使能
     * @param enabled：true(开启),false(关闭)
     * @return true：成功， false：失败
     */
    public boolean enableADB(boolean enabled) {
        return UNFSystem.getInstance().UNFEnableADB(enabled);
    }

    /**
     * @brief 获取ADB使能
     * @param 无
     * @return true：开启，false：关闭
     */
    public boolean isADBEnable() {
        return UNFSystem.getInstance().UNFIsADBEnable();
    }

    /**
     * @brief 设置闹钟时间
     * @param hour：时, minute：分, second：秒, day：天, enabled:闹钟模式
     * @return true：设置成功，false：设置失败
     */
    public boolean setAlarmTime(int hour, int minute, int second, int day, boolean enabled) {
        // Passes two fixed zero arguments ahead of the caller's hour, minute, second and day. The
        // seconds overload below uses a different UNFSystem entry point.
        return UNFSystem.getInstance().UNFSetAlarmTime(0, 0, hour, minute, second, day, enabled);
    }

    public boolean setAlarmTime(int seconds) {
        return UNFSystem.getInstance().UNFSetAlarmTime(seconds);
    }

    /**
     * @brief 获取语音麦是否存在
     * @param 无
     * @return true：存在，false：不存在
     */
    public boolean getAnalogMicStatus() {
        return UNFSystem.getInstance().UNFIsMicrophoneExist();
    }

    public boolean isDigitalMicExist() {
        return UNFSystem.getInstance().isDigitalMicExist();
    }

    public String getDigitalMicList() {
        return UNFSystem.getInstance().getDigitalMicList();
    }

    public String getDefaultDigitalMic() {
        return UNFSystem.getInstance().getDefaultDigitalMic();
    }

    public  boolean setDefaultDigitalMic(String usbDevice) {
        // TextUtils.isEmpty rejects both null and an empty string, so UNFSystem never sees either.
        // This method logs through android.util.Log rather than PlatformLogUtil.
        if(TextUtils.isEmpty(usbDevice)) {
            Log.d(TAG, "setDefaultDigitalMic , usbDevice is not valid");
            return false;
        }
        boolean ret = UNFSystem.getInstance().setDefaultDigitalMic(usbDevice);
        Log.d(TAG, "setDefaultDigitalMic , usbDevice = " + usbDevice + ", result = " + ret);
        return ret;
    }

    /**
     * @brief 获取机器设备温度
     * @param 无
     * @return 摄氏度温度
     */
    public int getDeviceTemperature() {
        return UNFSystem.getInstance().UNFGetDeviceTemperature();
    }

    /**
     * @brief 获取温度传感器数据
     * @param 无
     * @return 返回传感器原始值
     */
    public int getTemperatureSensorValue() {
        return UNFSystem.getInstance().UNFGetTemperatureSensorValue();
    }

    /**
     * @brief 获取机器设备湿度
     * @param 无
     * @return 相对湿度大小（%）
     */
    public int getHumidity() {
        return UNFSystem.getInstance().UNFGetHumidity();
    }

    /**
     * @brief 获取光线传感器数值
     * @param 无
     * @return 环境亮度（单位：lux）
     */
    public int getLightSensorValue() {
        return UNFSystem.getInstance().UNFGetLightSensorValue();
    }

    /**
     * @brief 获取当前编译信息
     * @param 无
     * @return 编译时间
     */
    public String getCurrentBuildTime() {
        return UNFSystem.getInstance().getCurrentBuildTime();
    }

    /**
     * @brief 获取当前编译版本
     * @param 无
     * @return 当前编译版本
     */
    public String getCurrentBuildVersion() {
        return UNFSystem.getInstance().getCurrentBuildVersion();
    }

    /**
     * @brief 获取当前机器型号
     * @param 无
     * @return 机器型号
     */
    public String getCurrentModelName() {
        return UNFSystem.getInstance().getCurrentModelName();
    }

    /**
     * @brief 获取当前客户代码
     * @param 无
     * @return 客户代码
     */
    public String getCurrentUserCode() {
        return UNFSystem.getInstance().UNFGetCurrentUserCode();
    }

    /**
     * @brief 获取触摸锁定（禁用）状态
     * @param 无
     * @return true，false
     */
    public boolean getTouchControl() {
        return UNFSystem.getInstance().UNFGetTouchControl();
    }

    /**
     * @brief 设置触摸锁定（禁用）状态
     * @param enable
     * @return true(成功)，false（失败）
     */
    public boolean setTouchControl(boolean enable) {
        return UNFSystem.getInstance().UNFSetTouchControl(enable);
    }

    /**
     * @brief 获取休眠时间
     * @param 无
     * @return 休眠时间
     */
    public int getSleepTime() {
        return UNFSystem.getInstance().UNFGetSleepTime();
    }

    /**
     * @brief 设置休眠时间
     * @param time:时间
     * @return true(成功)，false（失败）
     */
    public boolean setSleepTime(int time) {
        // Writes the same value that setEnergySaving sets, but skips its 1-and-2-minute check and
        // its shutdown-time and countdown updates.
        return UNFSystem.getInstance().UNFSetSleepTime(time);
    }

    /**
     * @brief 获取待机倒计时是否启用
     * @param 无
     * @return true(启用)，false（未启用）
     */
    public boolean getShutdownEnable() {
        return UNFSystem.getInstance().UNFGetShutdownEnable();
    }

    /**
     * @brief 设置待机倒计时是否启用
     * @param enable：true(启用)，false（禁用）
     * @return true(成功)，false（失败）
     */
    public boolean setShutdownEnable(boolean enable) {
        // setEnergySaving and setPowerOption also write this flag. A value set here lasts only
        // until the next call to either of them.
        return UNFSystem.getInstance().UNFSetShutdownEnable(enable);
    }

    /**
     * @brief 获取待机倒计时时间
     * @param 无
     * @return 待机倒计时时间
     */
    public int getShutdownTime() {
        return UNFSystem.getInstance().UNFGetShutdownTime();
    }

    /**
     * setEnergySaving writes 0 here whenever it changes the timeout, so a value set through this
     * method is overwritten by the next setEnergySaving call.
     */
    public boolean setShutdownTime(int time) {
        return UNFSystem.getInstance().UNFSetShutdownTime(time);
    }

    /**
     * @brief 恢复用户设置
     * @param 无
     * @return true(成功)，false（失败）
     */
    public boolean restoreUserSettings() {
        return UNFSystem.getInstance().UNFRestoreUserSettings();
    }

    public boolean restoreSystemSettings() {
        return UNFSystem.getInstance().UNFRestoreSystemSettings();
    }

    public boolean setUsbEnable(boolean enable) {
        return UNFSystem.getInstance().UNFSetUsbEnable(enable);
    }

    public boolean getUsbEnable() {
        return UNFSystem.getInstance().UNFGetUsbEnable();
    }

    public boolean mountUsb(String path) {
        return UNFSystem.getInstance().mountUsb(path);
    }

    public boolean setChipRuntime(long time) {
        return UNFSystem.getInstance().UNFSetChipRuntime(time);
    }

    public long getChipRuntime() {
        return UNFSystem.getInstance().UNFGetChipRuntime();
    }

    public boolean setSystemRuntime(long time) {
        return UNFSystem.getInstance().UNFSetSystemRuntime(time);
    }

    public long getSystemRuntime() {
        return UNFSystem.getInstance().UNFGetSystemRuntime();
    }

    public boolean setOTAServerCustomAddress(String adr) {
        return UNFSystem.getInstance().UNFSetOTAServerAddress(adr);
    }

    public ArrayList<String> getFixedOTAServerList() {
        ArrayList<String> list = new ArrayList<>();
        // The server list arrives as one string joined by underscores. A null return would throw
        // on isEmpty.
        String serverList = UNFSystem.getInstance().UNFGetFixedOTAServerList();
        if(!serverList.isEmpty()) {
            String delims = "_";
            // split takes a regex, but "_" has no special meaning there. Example: "a_b_c" gives
            // [a, b, c]. Trailing empty pieces are dropped, so "a_b_" gives [a, b], while a
            // leading underscore keeps an empty first entry. An empty string skips the split and
            // returns an empty list.
            String[] servers = serverList.split(delims);
            for(String s : servers) {
                list.add(s);
            }
        }
        return list;
    }

    public String getOTAServerCustomAddress() {
        return UNFSystem.getInstance().UNFGetOTAServerCustomAddress();
    }

    public boolean setOTAEnvType(int type) {
        // Stores the type as its decimal string, so 2 becomes "2", and returns true without
        // checking the write. getOTAEnvType reads the value back as an int, with 0 when unset.
        UNFDatabase.getInstance().UNFSetStringSystemProperties("persist.xbh.ota.env", type + "");
        return true;
    }

    public int getOTAEnvType() {
        return UNFDatabase.getInstance().UNFGetIntSystemProperties("persist.xbh.ota.env", 0);
    }

    public boolean setWOSStatus(boolean enable) {
        return UNFSystem.getInstance().UNFSetWOSStatus(enable);
    }

    public boolean getWOSStatus() {
        return UNFSystem.getInstance().UNFGetWOSStatus();
    }

    /**
     * Same UNFSystem call as sleep().
     */
    public boolean gotoSleep() {
        return UNFSystem.getInstance().UNFGotoSleep();
    }

    /**
     * Registers the caller's listener directly with UNFSystem for the given callback type,
     * bypassing mSystemNotifyListenerList. unregisterNotifyListener and the bridge never see it.
     */
    public boolean setOnDatabaseChangeListenner(int type, UNFSystemNotifyListener listener) {
        return UNFSystem.getInstance().UNFRegisterNotifyListener(type, listener);
    }

    public boolean setTouchState(int type, int state) {
        return UNFSystem.getInstance().UNFSetTouchState(type, state);
    }

    public int getTouchState(int type) {
        return UNFSystem.getInstance().UNFGetTouchState(type);
    }

    /**
     * @brief 设置亲子锁是否启用
     * @param enable：false关闭所有功能，true开启所有功能都在规定时间可用
     * @return true：成功，false：失败
     */
    public boolean setChildLockEnable(boolean enable) {
        return UNFSystem.getInstance().UNFSetChildLockState(enable);
    }

    /**
     * @brief 获取亲子锁是否启用
     * @param 无
     * @return false关闭所有功能，true开启所有功能都在规定时间可用
     */
    public boolean getChildLockEnable() {
        return UNFSystem.getInstance().UNFGetChildLockState();
    }

    /**
     * @brief 设置双指构图
     * @param enable：true启用，false禁用
     * @return true：成功，false：失败
     */
    public boolean setTwoFingerGestureEnable(boolean enable) {
        return UNFSystem.getInstance().UNFSetTwoFingerGestureEnable(enable);
    }

    /**
     * @brief 获取双指构图是否可用
     * @return 参数：true启用，false禁用
     */
    public boolean getTwoFingerGestureEnable() {
        return UNFSystem.getInstance().UNFGetTwoFingerGestureEnable();
    }

    /**
     * @brief 设置触控反馈效果
     * @param enable：false关闭，true启用
     * @return true：成功，false：失败
     */
    public boolean setTouchInductoinEnable(boolean enable) {
        return UNFSystem.getInstance().UNFSetTouchInductoinEnable(enable);
    }

    public boolean   getTouchInductoinEnable() {
        return UNFSystem.getInstance().UNFGetTouchInductoinEnable();
    }

    /**
     * @brief 设置无线投屏激活码
     * @param type：激活码类型，0->Miracast, 1->DLNA, 2->Airplay
     * @param code：激活码
     * @return true：成功，false：失败
     */
    public boolean setScreenCastActivationCode(int type, String code) {
        return UNFSystem.getInstance().setScreenCastActivationCode(type, code);
    }

    /**
     * @brief 获取无线投屏激活码
     * @param type：激活码类型，0->Miracast, 1->DLNA, 2->Airplay
     * @return 激活码
     */
    public String getScreenCastActivationCode(int type) {
        return UNFSystem.getInstance().getScreenCastActivationCode(type);
    }

    /**
     * @brief 设置录屏模式
     * @param mode：0->仅录制屏幕；1->仅录制声音；2->同时录制屏幕和声音；3->停用录屏
     * @return true：成功，false：失败
     */
    public boolean setScreenRecorderSoundMode(int mode) {
        return UNFSystem.getInstance().setScreenRecorderSoundMode(mode);
    }

    /**
     * @brief 开启录屏功能
     * @param bitrate：比特率
     * @param fps：帧率
     * @param channel：录音通道，还只是录音的mask
     * @param path：录屏文件存储路径
     * @return true：成功，false：失败
     */
    public boolean startScreenRecorder(int bitrate, int fps, int channel, String path) {
        return UNFSystem.getInstance().startScreenRecorder(bitrate, fps, channel, path);
    }

    /**
     * @brief 暂停录屏
     * @param pause：true：暂停录屏；  false：继续录屏
     * @return true：成功，false：失败
     */
    public boolean pauseScreenRecorder(boolean pause) {
        return UNFSystem.getInstance().pauseScreenRecorder(pause);
    }

    /**
     * @brief 停止录屏
     * @return true：成功，false：失败
     */
    public boolean stopScreenRecorder() {
        return UNFSystem.getInstance().stopScreenRecorder();
    }

    public List<String> getTopTasks() {
        return null;
    }

    public boolean setUsbKeyLockedEnable(boolean enable) {
        return false;
    }

    public boolean getUsbKeyLockedEnable() {
        return false;
    }

    public boolean isUsbKeyLock() {
        return false;
    }

    public boolean setUsbKeyLock(boolean enable) {
        return false;
    }

    public boolean getKeyLockState() {
        return false;
    }

    public boolean setKeyLockState(boolean enable) {
        return false;
    }

    public boolean getIRLockState() {
        return false;
    }

    public boolean getWakeOnProximity() {
        return false;
    }

    public boolean setWakeOnProximity(boolean enable) {
        return false;
    }

    public boolean getFreezeControl() {
        return false;
    }

    public boolean setFreezeControl(boolean enable) {
        return false;
    }

    public boolean getEnvironmentTemperature() {
        return false;
    }

    public boolean setEnvironmentTemperature(int temperature) {
        return false;
    }

    /**
     * @brief 设置源偏移基于9杯
     * @param layout：布局数值
     * @param offset：偏移数值
     * @return true：成功，false：失败
     */
    public boolean setSourceScreenOffset(int layout, int offset) {
        return UNFSystem.getInstance().UNFSetSourceScreenOffset(layout, offset);
    }

    public boolean setMaxTouchCount(int count) {
        return false;
    }

    public boolean setSerialNumber(String num) {
        return UNFSystem.getInstance().UNFSetSerialNumber(num);
    }

    public String getSerialNumber() {
        return UNFSystem.getInstance().UNFGetSerialNumber();
    }

    public boolean setEnvironmentProp(String key, String value) {
        return UNFSystem.getInstance().UNFSetEnvironmentProp(key, value);
    }

    public String getEnvironmentProp(String key, String defaultValue) {
        return UNFSystem.getInstance().UNFGetEnvironmentProp(key, defaultValue);
    }

    /**
     * @brief 开启分屏
     * @param secondaryStack：false->当前使用的是从属分屏窗口, true->当前使用的是上层分屏窗口
     * @param intent: 组件信息
     * @return true：成功，false：失败
     */
    public boolean startSplitScreenMode(boolean secondaryStack, Intent intent) {
        // intent.toUri(0) turns the Intent into a string so it can be passed to UNFSystem. A null
        // intent throws NullPointerException here. replaceSplitSreenStack and the freedom-mode
        // methods use the same conversion.
        String data = intent.toUri(0);
        return UNFSystem.getInstance().startSplitScreenMode(secondaryStack, data);
    }

    /**
    * @brief 取消分屏
    * @param secondaryStack：false->当前使用的是从属分屏窗口, true->当前使用的是上层分屏窗口
     * @return true：成功，false：失败
     */
    public boolean dismissSplitScreenMode(boolean secondaryStack) {
        return UNFSystem.getInstance().dismissSplitScreenMode(secondaryStack);
    }

    public boolean swapDockedAndFullscreenStack() {
        return UNFSystem.getInstance().swapDockedAndFullscreenStack();
    }

    /**
     * @brief 替代分屏界面中的app
     * @param secondaryStack：false->当前使用的是从属分屏窗口, true->当前使用的是上层分屏窗口
     * @param intent: 组件信息
     * @return true：成功，false：失败
     */
    public boolean replaceSplitSreenStack(boolean secondaryStack, Intent intent) {
        String data =  intent.toUri(0);
        return UNFSystem.getInstance().replaceSplitSreenWithStackId(secondaryStack, data);
    }

    /**
     * @brief 判断是否是分屏模式
     * @return true：是，false：否
     */
    public boolean isInMultiWindowMode() {
        return UNFSystem.getInstance().isInMultiWindowMode();
    }

    public XbhStackInfo getSplitScreenPrimaryStack() {
        return UNFSystem.getInstance().getSplitScreenPrimaryStack();
    }

    public XbhStackInfo getSplitScreenSecondStack() {
        return UNFSystem.getInstance().getSplitScreenSecondStack();
    }

    /**
     * @brief 设置非贯通禁触的禁触区域
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return true：成功，false：失败
     */
    public boolean setTouchMaskRegion(int left, int top, int right, int bottom) {
        // Passes -1 as a fixed first argument ahead of the rectangle. deleteTouchMaskRegion sends
        // the same fixed first argument with its own rectangle.
        return UNFSystem.getInstance().UNFSetNonThroughTouchRegion(-1, left, top, right, bottom);
    }

    /**
     * @brief 删除指定的非贯通禁触的禁触区域
     * @param left
     * @param top
     * @param right
     * @param bottom
     * @return true：成功，false：失败
     */
    public boolean deleteTouchMaskRegion(int left, int top, int right, int bottom) {
        return UNFSystem.getInstance().UNFDelNonThroughTouchRegion(-1, left, top, right, bottom);
    }

    //开启/关闭触摸唤醒
    private static final String PERSIST_PROP_TOUCH_WAKEUP = "persist.xbh.touchwakeup.enable";
    public boolean setTouchWakeupEnable(boolean enable) {
        // String concatenation stores "true" or "false". getTouchWakeupEnable parses the value
        // back, with false as the default when unset.
        return  UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_TOUCH_WAKEUP, "" + enable);
    }

    public boolean getTouchWakeupEnable() {
        return UNFDatabase.getInstance().UNFGetBooleanSystemProperties(PERSIST_PROP_TOUCH_WAKEUP,false);
    }

    /**
     * @brief 设置写入模式是否启用
     * @param enable（true 启用，false 不启用）
     * @return true：操作成功，false：操作失败
     */
    public boolean setWritingMode(boolean enable) {
        // Stored as "1" or "0" in the setting database under SETTING_WRITING_MODE_ENABLED, with
        // fixed 0 arguments ahead of the key. getWritingMode reads the same key.
        return UNFSystem.getInstance().UNFSetSettingDatabase(0, 0,
                                    DatabaseConstants.SETTING_WRITING_MODE_ENABLED, enable ? "1" : "0");
    }

    /**
     * @brief 获取写入模式是否启用
     * @param 无
     * @return true：启用，false：不启用
     */
    public boolean getWritingMode() {
        boolean result = false;
        String resultStr = UNFSystem.getInstance().UNFGetSettingDatabase(0,
                                            DatabaseConstants.SETTING_WRITING_MODE_ENABLED);
        // null or empty means disabled. Any other value except "0" counts as enabled, so "1" gives
        // true, and so does "2".
        if(null != resultStr && !resultStr.isEmpty()) {
            PlatformLogUtil.d(TAG, "getWritingMode: status = " + resultStr);
            if(!resultStr.equals("0")) {
                result = true;
            }
        }
        return result;
    }

    //掌拍和擦书点设置
    private static final String PERSIST_PROP_PALMTOUCH = "persist.sys.palmtouchtype";
    public boolean setPalmType(int type) {
        // An out-of-range type is only logged: it is still sent to UNFSystem and written to the
        // property. Both calls run, and the result is true only if both succeed.
        if(type < 0 || type > 1) {
            PlatformLogUtil.e(TAG, "setPalmType: param must be 0 or 1 !!!!");
        }
        PlatformLogUtil.d(TAG, "setPalmType: type = " + type);
        boolean ret = UNFSystem.getInstance().UNFSetPalmType(type);
        ret &= UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_PALMTOUCH, "" + type);
        return ret;
    }

    //获取掌拍和擦书点设置
    public int getPalmType() {
        String propType = UNFDatabase.getInstance().UNFGetStringSystemProperties(PERSIST_PROP_PALMTOUCH, "0");
        PlatformLogUtil.d(TAG, "getPalmType:  type = " + propType);
        // Only "0" and "1" reach parseInt, so it never sees other text. Any other stored value,
        // such as "2" or "abc", reads back as 0. An unset property also gives 0 through the "0"
        // default.
        if(propType.equals("0") || propType.equals("1")) {
            return Integer.parseInt(propType);
        }
        return 0;
    }

    /**
     * @brief 启动自由窗口模式
     * @param intent: 组件信息
     * @param left 自由窗口的左边坐标
     * @param top 自由窗口的上边坐标
     * @param width自由窗口的宽度
     * @param height自由窗口的高度
     * @return true：成功，false：失败
     */
    public boolean startFreedomMode(Intent intent, int left, int top, int width, int height) {
        // The Intent is serialized with toUri(0) and sent with the window's left, top, width and
        // height. A null intent throws here.
        String data = intent.toUri(0);
        return  UNFSystem.getInstance().UNFStartFreedomMode(data, left, top, width, height);
    }

    /**
     * @brief 关闭自由窗口模式
     * @param intent: 组件信息
     * @param finishflag 是Ture的话需要调用finsh来关闭保存的activity，否则是移除自由窗口模式，但是 对应的activity保持后台
     * @return true：成功，false：失败
     */
    public boolean dismissFreedomMode(Intent intent, boolean finishflag) {
        String data = intent.toUri(0);
        return  UNFSystem.getInstance().UNFDismissFreedomMode(data, finishflag);
    }

    /**
     * @brief 判断应用是否支持多窗口模式
     * @param intent: 组件信息
     * @param mode:需要应用支持的分屏或者自由窗口模式
     * @param judgeFlag:Ture的话，也会判断分屏标记
     * @return true：支持，false：不支持
     */
    public boolean isAppSupportMultiWindowMode(Intent intent, int mode, boolean judgeFlag) {
        String data = intent.toUri(0);
        return  UNFSystem.getInstance().UNFIsAppSupportMultiWindowMode(data, mode, judgeFlag);
    }

    //启动和关闭锁页窗口
    private static final String PERSIST_PROP_LOCKPAGE = "sys.product.lockpage";
    /**
     * The key has no persist. prefix, unlike the other property keys here. By Android's property
     * convention, the value is therefore not kept across a reboot. Stored as "true" or "false".
     */
    public boolean setLockPage(boolean enable) {
        boolean ret = false;
        if(enable) {
            ret = UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_LOCKPAGE, "true");
        } else {
            ret = UNFDatabase.getInstance().UNFSetStringSystemProperties(PERSIST_PROP_LOCKPAGE, "false");
        }
        return ret;
    }

    /**
     * @brief 获取堆栈信息
     * @return 返回堆栈信息
     */
    public List<XbhStackInfo> getStackInfos(int stackId, boolean bOnlyVisible) {
        return UNFSystem.getInstance().UNFGetStackInfos (stackId, bOnlyVisible);
    }

    public boolean isLiveTv() {
        // Reads a boolean from the content provider rather than from a system property. Returns
        // false when the key is absent.
        return  UNFDatabase.getInstance().UNFGetBooleanDataFromProvider("sys.livetv.runing", false);
    }

    public int getAutoWakeUpSwStatus() {
        return UNFSystem.getInstance().UNFGetAutoWakeUpSwStatus();
    }

    public boolean setAutoWakeUpSwStatus(int start) {
        return UNFSystem.getInstance().UNFSetAutoWakeUpSwStatus(start);
    }

    public boolean getSensorMotionEnable() {
        // The provider key is the enum constant's name, and setSensorMotionEnable writes the same
        // key. An unset value reads as false.
        return UNFDatabase.getInstance().UNFGetBooleanDataFromProvider(EnumBooleanProvider.PRESENCE_CHECK_ENABLE.name(), false);
    }
    public boolean setSensorMotionEnable(boolean enable) {
        return UNFDatabase.getInstance().UNFSetBooleanDataFromProvider(EnumBooleanProvider.PRESENCE_CHECK_ENABLE.name(), enable);
    }
}
