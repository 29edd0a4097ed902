/*
 * Request body: the phone number and the password, both plain strings.
 */
package com.xz.btc.request;

/**
 * Logs in with phone and password.
 */
public class LoginRequest {
	public String tele;
	public String password;
}
