package com.evmerel;

public interface ScreenOnOffListener {
	/**
	 * isScreenOn is true for SCREEN_ON and false for SCREEN_OFF.
	 */
	void ScreenUpdate(boolean isScreenOn);
}
