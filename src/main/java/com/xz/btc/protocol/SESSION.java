/*
 * getInstance lazily makes one shared instance without locking. expire nulls all four fields but
 * keeps that instance for the next login.
 */
package com.xz.btc.protocol;

/**
 * The logged-in session: sid and uid go with every request.
 */
public class SESSION {

	private static SESSION instance;

	public String sid;
	public String uid;
	public String username;
	public USER user;

	public static SESSION getInstance() {
		if (instance == null) {
			instance = new SESSION();
		}
		return instance;
	}

	/**
	 * Forgets the session (logout).
	 */
	public void expire() {
		sid = null;
		uid = null;
		username = null;
		user = null;
	}
}
