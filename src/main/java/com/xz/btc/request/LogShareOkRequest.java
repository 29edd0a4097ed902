/*
 * Three string fields, f1 to f3, describe the share.
 */
package com.xz.btc.request;

/**
 * Logs a share that went through.
 */
public class LogShareOkRequest {
	public String f1;
	public String f2;
	public String f3;
}
