/*
 * Defines the integer callback ids that middleware listeners register for and compare against the
 * incoming cmd in notifyMessage. Each group adds a small offset to a base constant, so the
 * presence sensor id is 0x1000 + 3 = 0x1003 and the temperature id is 0x1000 + 1 = 0x1001.
 * UNFPresence and UNFTemperature each register for one of these ids and match on it. The class
 * also offers a helper that finds the source line number of its own method by walking the current
 * stack trace.
 */
package com.talrarex.unf.client;

/**
 * 回调标识
 */
public class UNF_CB_ID {

    /**
     * APK上层应用程序，处理底层或上层入口事件，弹出上层界面等通知
     */
    private static final int CALLBACK_CUSTOMER_APP_START = 0x0000;
    /**
     * Device相关回调消息
     */
    private static final int CALLBACK_CUSTOMER_DEVICE_START = 0x1000;
    /**
     * Sensor相关回调消息
     */
    public static final int CALLBACK_DEVICE_TEMP_SENSOR_VALUE = CALLBACK_CUSTOMER_DEVICE_START + 1;    //温度回调
    public static final int CALLBACK_DEVICE_LIGHT_SENSOR_VALUE = CALLBACK_CUSTOMER_DEVICE_START + 2;  //光照回调
    public static final int CALLBACK_DEVICE_PRESENCE_SENSOR_VALUE = CALLBACK_CUSTOMER_DEVICE_START + 3;  // 人体感应回调

    /**
     * Input相关回调事件
     */
    private static final int CALLBACK_CUSTOMER_INPUT_SOURCE_START = 0x2000;
    /**
     * Source改变
     */
    public static final int CALLBACK_SOURCE_STATUE_CHANGE = CALLBACK_CUSTOMER_INPUT_SOURCE_START + 1;

    /**
     * Network回调
     */
    private static final int CALLBACK_CUSTOMER_INPUT_NETWORK_START = 0x3000;
    /**
     * 网线插拔状态改变
     */
    public static final int CALLBACK_NETWORK_LINE_PLUG_STATUE_CHANGE = CALLBACK_CUSTOMER_INPUT_NETWORK_START + 1;

    /**
     * picture相关回调事件
     */
    private static final int CALLBACK_CUSTOMER_PICTURE_START = 0x4000;
    /**
     * 多窗口背光值改变
     */
    public static final int CALLBACK_PIC_BACKLIGHT_CHANGE = CALLBACK_CUSTOMER_PICTURE_START + 1;
    /**
     * 多窗口护眼值改变
     */
    public static final int CALLBACK_PIC_EYE_PROTECTION_MODE = CALLBACK_CUSTOMER_PICTURE_START +2;
    /**
     * ScreenOffset 状态改变
     */
    public static final int CALLBACK_PIC_SCREEN_OFFSET_STATUS_CHANGE = CALLBACK_CUSTOMER_INPUT_SOURCE_START + 3;
    /**
     * 护眼模式状态改变
     */
    public static final int CALLBACK_PIC_EYECARE_STATUS_CHANGE = CALLBACK_CUSTOMER_INPUT_SOURCE_START + 4;
    /**
     * eyecare 改变
     */
    public static final int CALLBACK_PIC_EYECARE_MODE_CHANGE = CALLBACK_CUSTOMER_INPUT_SOURCE_START + 5;

    /**
     * sound相关回调事件
     */
    private static final int CALLBACK_CUSTOMER_SOUND_START = 0x5000;
    /**
     * 外置扩音器音量改变
     */
    public static final int CALLBACK_SUD_SPEAKER_VOL_CHANGE = CALLBACK_CUSTOMER_SOUND_START + 1;
    /**
     * 外置扩音器状态改变
     */
    public static final int CALLBACK_SUD_SPEAKER_MUTE_STATE_CHANGE = CALLBACK_CUSTOMER_SOUND_START +2;
    /**
     * 是否检测到LINEOUT
     */
    public static final int CALLBACK_SUD_LINE_OUT_DETECTED = CALLBACK_CUSTOMER_SOUND_START + 3;

    /**
     * system相关回调事件
     */
    private static final int CALLBACK_CUSTOMER_SYSTEM_START = 0x6000;
    /**
     * multiwindow状态改变
     */
    public static final int CALLBACK_SYSTEM_MULTIWINDOW_CHANGE = CALLBACK_CUSTOMER_SYSTEM_START + 3;
    /**
     * 分屏模式下，任务被拖动到其他另一小窗口时发送此回调
     * 传给中间件的值是当前拖动任务的screenInd（0，1，2，...）
     */
    public static final int CALLBACK_SYSTEM_MULTIWINDOW_TASK_DRAG = CALLBACK_CUSTOMER_SYSTEM_START + 4;
    /**
     * 触摸感应改变
     */
    public static final int CALLBACK_SYSTEM_TOUCHINDUCTION_CHANGE = CALLBACK_CUSTOMER_SYSTEM_START +2;
    /**
     * 四通道按键事件（开机键关机键、home键，menu键）
     */
    public static final int CALLBACK_SYSTEM_USERKEY_KEYEVENT = CALLBACK_CUSTOMER_SYSTEM_START + 1;

    /**
     * 负离子状态改变
     */
    public static final int CALLBACK_SYSTEM_AIRIONIZER_STATUS_CHANGE = CALLBACK_CUSTOMER_SYSTEM_START + 5;
    /**
     * 负离子mode改变
     */
    public static final int CALLBACK_SYSTEM_AIRIONIZER_MODE_CHANGE = CALLBACK_CUSTOMER_SYSTEM_START + 6;



    /**
     * 平台数据库相关的回调事件
     */
    public static final int CALLBACK_CUSTOMER_PLATFORM_DATABASE_START = 0x8000;
    /**
     * WB所有的clip切换
     */
    public static final int CALLBACK_CUSTOMER_WB_CLIP_PATH_LIST_CHANGE = 0x7001;

    /**
     * 通用SettingsDatabase的值发送改变的回调
     */
    public static final int CALLBACK_CUSTOMER_COMMON_DATABASE_START = 0x7000;
    /**
     * Evaluates to 0x7000 + 2 = 0x7002, beside CALLBACK_CUSTOMER_WB_CLIP_PATH_LIST_CHANGE at
     * 0x7001. The ids are plain ints, so any new id in this block has to be checked against the
     * existing values by hand to keep them distinct.
     */
    public static final int CALLBACK_CUSTOMER_SOFT_AP_CONNECTED_CLIENTS = CALLBACK_CUSTOMER_COMMON_DATABASE_START + 2;

    /**
     *local ota check progress.
     */
    public static final int CALLBACK_CUSTOMER_LOCAL_OTA_CHECK_PROGRESS_START = 0x9000;

    /**
     * Returns the line number held by this method's own frame in the current stack trace, or 0
     * when no frame matches both the file name and the method name.
     */
    public static int getUNF_CB_ID_LINE() {
        // The trace begins with frames for Thread.getStackTrace itself and then the callers, so
        // the loop searches by name instead of reading a fixed index.
        StackTraceElement[] stacks = Thread.currentThread().getStackTrace();
        int line = 0;
        for (StackTraceElement stack : stacks) {
            // Matching the file name as well as the method name keeps a same-named method
            // elsewhere from being picked. Calling equals on the literal avoids a null dereference
            // when a frame has no file name.
            if ("UNF_CB_ID.java".equals(stack.getFileName())
                    && "getUNF_CB_ID_LINE".equals(stack.getMethodName())) {
                // getLineNumber returns a negative value when the frame has no line information,
                // so a caller may get a negative result as well as 0.
                line = stack.getLineNumber();
                break;
            }
        }
        return line;
    }

}
