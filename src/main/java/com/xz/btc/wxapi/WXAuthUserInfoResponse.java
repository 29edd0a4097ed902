/*
 * Plain data holder: five public fields, with no methods or behaviour.
 */
package com.xz.btc.wxapi;

/**
 * WeChat's user info after sign-in (sns/userinfo).
 */
public class WXAuthUserInfoResponse {
	public String openid;
	public String unionid;
	public String nickname;
	public String headimgurl;
	public int sex;
}
