/*
 * Every field, type and f1 to f3, is sent as a string.
 */
package com.xz.btc.request;

/**
 * One statistics entry: its type and up to three fields.
 */
public class StatsLogRequest {
	public String type;
	public String f1;
	public String f2;
	public String f3;
}
