/*
 * Pairs a package name with a status string; both start null.
 */
package com.evmerel;

public class LockAppInfo {

	
	public String pkgName = null;
	public String status = null;
}
