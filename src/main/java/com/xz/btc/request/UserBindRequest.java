/*
 * keytype and keyid name the outside account; tele and password are filled in only for binding.
 */
package com.xz.btc.request;

/**
 * Logs in with a QQ or WeChat id (/user_bind/callback), or binds one to an account (/user_bind/add,
 * with that account's phone and password).
 */
public class UserBindRequest {
	public String keytype;
	public String keyid;
	public String tele;
	public String password;
}
