/*
 * data has no initializer, so it stays null when the reply has none; each Data field is text.
 */
package com.xz.btc.protocol;

import java.util.List;

/**
 * Reply of /Credit/friends: one page of the user's friends and what each has brought in.
 */
public class FriendBean {
	public int status;
	public String error_desc;
	public List<Data> data;

	public static class Data {
		public String fid;
		public String username;
		public String reg_time;
		public String contribution;
		public String img;
	}
}
