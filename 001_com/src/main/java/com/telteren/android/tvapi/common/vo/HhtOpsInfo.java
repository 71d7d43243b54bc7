/*
 * Holds string keys as static fields: seven begin cmd_ops_ and name an OPS reading or status, and
 * three begin set_ or start_ and name an Android app name, Android icon or Windows app name.
 */
package com.telteren.android.tvapi.common.vo;

public class HhtOpsInfo {
	public static String OPS_MODEL_NUM =  "cmd_ops_model_num";
	public static String OPS_ID = "cmd_ops_id";
	public static String OPS_BOARD_TEMP = "cmd_ops_board_temp";
	public static String OPS_FAN_SPEED = "cmd_ops_fan_speed";
	public static String OPS_CPU_TEMP = "cmd_ops_cpu_temp";
	public static String ANDROID_APPNAME = "set_android_appname";
	public static String START_WINDOWS = "start_windows_appname";
	public static String ANDROID_ICON = "set_android_icon";
	public static String OPS_RUN_STATUS = "cmd_ops_run_status";
	public static String OPS_SCREW_FIX = "cmd_ops_screw_fix";
}
