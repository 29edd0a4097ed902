/*
 * Its single string field, avatar, is the whole request body.
 */
package com.xz.btc.request;

/**
 * A new avatar picture, base64 encoded.
 */
public class SaveAvatarRequest {
	public String avatar;
}
