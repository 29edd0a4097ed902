/*
 * Serializable, so it can travel in an Intent. SESSION.user holds it, and every field, sex and
 * birthday too, is a string.
 */
package com.xz.btc.protocol;

/**
 * The logged-in user's profile.
 */
public class USER implements java.io.Serializable {
	public String id;
	public String name;
	public String tele;
	public String email;
	public String sex;
	public String birthday;
	public String sign;
	public String idcard;
	public String idcard_front;
	public String idcard_back;
	public String avatarimg;
}
