/*
 * data stays null when the reply has none.
 */
package com.xz.btc.protocol;

/**
 * Reply of /share/index.
 */
public class GetShareContentResponse {
	public int status;
	public String error_desc;
	public GetShareContentData data;
}
