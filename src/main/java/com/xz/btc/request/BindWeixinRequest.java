/*
 * Carries the WeChat openid, unionid, nickname and avatar URL as strings.
 */
package com.xz.btc.request;

/**
 * Signs in with, or binds, a WeChat account.
 */
public class BindWeixinRequest {
	public String openid;
	public String unionid;
	public String nickname;
	public String headimgurl;
}
