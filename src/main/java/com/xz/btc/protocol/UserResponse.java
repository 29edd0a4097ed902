/*
 * The profile arrives as a USER in data, next to status and error_desc.
 */
package com.xz.btc.protocol;

/**
 * Reply of /user/get and /user/update: the logged-in user's profile.
 */
public class UserResponse {
	public int status;
	public String error_desc;
	public USER data;
}
