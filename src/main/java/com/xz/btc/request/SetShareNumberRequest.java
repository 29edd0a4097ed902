/*
 * The one field, type, is a string naming what kind of thing was shared.
 */
package com.xz.btc.request;

/**
 * Counts one share.
 */
public class SetShareNumberRequest {
	public String type;
}
