/*
 * recommend goes as a string beside the phone, password and SMS code.
 */
package com.xz.btc.request;

/**
 * Registers a phone with the SMS code sent to it.
 */
public class RegisterRequest {
	public String tele;
	public String password;
	public String recommend;
	public String vcode;
}
