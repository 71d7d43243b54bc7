/*
 * Holds nine command keys as static fields: one sleeps the device, one sets and one gets the input
 * source, and six detect input on OPS, HDMI one to four and DP.
 */
package com.telteren.android.tvapi.common.vo;

public class HhtTvOsCmd {
	public static String CMD_SLEEP_DEVICE = "cmd_sleep_device";
	/**
	 * The set key begins cmd_ while the get key has no such prefix.
	 */
	public static String SET_HHT_INPUTSOURCE = "cmd_set_hht_inputsource";
	public static String GET_HHT_INPUTSOURCE = "get_hht_inputsource";
	public static String DETECT_INPUTSOURCE_OPS = "detect_inputsource_ops";
	public static String DETECT_INPUTSOURCE_HDMI1 = "detect_inputsource_hdmi1";
	public static String DETECT_INPUTSOURCE_HDMI2 = "detect_inputsource_hdmi2";
	public static String DETECT_INPUTSOURCE_HDMI3 = "detect_inputsource_hdmi3";
	public static String DETECT_INPUTSOURCE_HDMI4 = "detect_inputsource_hdmi4";
	public static String DETECT_INPUTSOURCE_DP = "detect_inputsource_dp";
}
