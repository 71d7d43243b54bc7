/*
 * Holds hour, minutes and seconds, seven weekday fields stored as shorts, and a timer-enable flag.
 */
package com.telteren.android.tvapi.common.vo;

public class HhttimeType {
	public short Hour;
	public short Minutes;
	public short Second;
	public short Week_Mon;
	public short Week_Tue;
	public short Week_Wed;
	public short Week_Thu;
	public short Week_Fri;
	public short Week_Sat;
	public short Week_Sun;
	public boolean TimerEnable; 
}
