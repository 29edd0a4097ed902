/*
 * Plain data holder: three public fields and no behaviour of its own.
 */
package com.xz.btc.wxapi;

/**
 * WeChat's access token for a sign-in code (sns/oauth2/access_token).
 */
public class WXAuthAccessTokenResponse {
	public String access_token;
	public String openid;
	public int expires_in;
}
