/*
 * Holds eight integer sensor readings in public fields and can print two of them to standard
 * output.
 */
package com.telteren.android.tvapi.common.vo;

public class HhtSensorData {
	public int ambient_temperature;
	public int board_temperature;
	public int humidity;
	public int ambient_light;
	public int extend1;
	public int extend2;
	public int extend3;
	public int extend4;
	
	/**
	 * Gives every field a fixed nonzero value from 1 to 6, so a fresh object never reads as all
	 * zeros.
	 */
	public HhtSensorData() {
		ambient_temperature = 1;
	    board_temperature = 2;
	    humidity = 2;
	    ambient_light = 3;
	    extend1 = 3;
	    extend2 = 4;
	    extend3 = 5;
	    extend4 = 6;
	    
	}
	/**
	 * Prints the label, ambient temperature and ambient light, each line prefixed with testuser;
	 * the other six fields are not printed.
	 */
	public void printf(String label) {
		System.out.println("testuser ===="+label );
	    System.out.println("testuser ambient_temperature ===="+ambient_temperature );
	    System.out.println("testuser ambient_light ===="+ambient_light );
	}
}
