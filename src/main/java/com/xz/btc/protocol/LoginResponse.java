package com.xz.btc.protocol;

/**
 * Reply of /user/login and /user_bind/callback: the opened session and the user.
 */
public class LoginResponse {
	public int status;
	public String error_desc;
	public LoginData data;

	public static class LoginData {
		public String sid;
		public String uid;
		public String username;
		public USER user;
	}
}
