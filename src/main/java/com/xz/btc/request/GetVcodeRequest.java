/*
 * The phone number as text, with the code's purpose as an int.
 */
package com.xz.btc.request;

/**
 * Asks for an SMS code: type 1 to register, 2 to reset the password.
 */
public class GetVcodeRequest {
	public String mobile;
	public int type;
}
