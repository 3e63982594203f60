package com.evmerel;

/**
 * Ids this app hands to the ad library (com.sm.smadslib).
 */
public class Config {
	/**
	 * BannerAdvertisment passes both ids to the SMAdsController constructor.
	 */
	public static String SMID = "0";
	public static String SM_support_ID = "0";
}
