/*
 * Holds string keys for twelve input sources as static fields, each the text HHT_INPUT_SOURCE_
 * followed by the source name; the class has no methods, so callers read the keys straight from
 * these fields.
 */
package com.telteren.android.tvapi.common.vo;

public class HhtInputSource {

	public static String HHT_VGA = "HHT_INPUT_SOURCE_VGA";
	public static String HHT_ATV = "HHT_INPUT_SOURCE_ATV";
	public static String HHT_DTV = "HHT_INPUT_SOURCE_DTV";
	public static String HHT_OPS = "HHT_INPUT_SOURCE_OPS";
	/**
	 * HDMI ports one to four each get their own key.
	 */
	public static String HHT_HDMI1 = "HHT_INPUT_SOURCE_HDMI1";
	public static String HHT_HDMI2 = "HHT_INPUT_SOURCE_HDMI2";
	public static String HHT_HDMI3 = "HHT_INPUT_SOURCE_HDMI3";
	public static String HHT_HDMI4 = "HHT_INPUT_SOURCE_HDMI4";
	public static String HHT_YPBPR = "HHT_INPUT_SOURCE_YPBPR";
	public static String HHT_AV = "HHT_INPUT_SOURCE_AV";
	public static String HHT_DP = "HHT_INPUT_SOURCE_DP";
	public static String HHT_ANDROID = "HHT_INPUT_SOURCE_ANDROID";
	
}
