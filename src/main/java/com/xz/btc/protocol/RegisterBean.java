/*
 * Holds only the status flag and the result text of the reply.
 */
package com.xz.btc.protocol;

/**
 * Reply of /sms/getVcode: status 1 when the code was sent, result says why not.
 */
public class RegisterBean {
	public int status;
	public String result;
}
