/*
 * Public fields named after the reply's keys; data.lists holds one TreasureData per record, with
 * amount and show_time kept as the strings sent.
 */
package com.xz.btc.protocol;

import java.util.List;

/**
 * Reply of /CreditDetail/lists: one page of credit records (收入, 提现, 待确认, 支出).
 */
public class TreasureBean {
	public int status;
	public String error_desc;
	public Data data;

	public static class Data {
		public List<TreasureData> lists;
	}

	public static class TreasureData {
		public String title;
		public String show_time;
		public String amount;
		public String img;
	}
}
