/*
 * The phone, new password, SMS code and an int type go together.
 */
package com.xz.btc.request;

/**
 * Sets a new password with the SMS code sent to the phone.
 */
public class ForgetPswRequest {
	public String tele;
	public String password;
	public String vcode;
	public int type;
}
