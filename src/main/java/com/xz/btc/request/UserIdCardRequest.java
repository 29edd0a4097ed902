/*
 * pic holds the encoded picture text, and type the card side.
 */
package com.xz.btc.request;

/**
 * Uploads an ID card picture (Base64 JPEG): type 1 the front, 2 the back.
 */
public class UserIdCardRequest {
	public String pic;
	public int type;
}
