/*
 * The installed version as an int, with a platform string.
 */
package com.xz.btc.request;

/**
 * Asks for the newest version of the app.
 */
public class UpdateRequest {
	public int version;
	public String platform;
}
