/*
 * Data holds five amounts as text and two page links. data stays null when the reply has none.
 */
package com.xz.btc.protocol;

/**
 * Reply of /user_money/total: the user's money summary and the help and withdraw pages.
 */
public class MyTreasureBean {
	public int status;
	public String error_desc;
	public Data data;

	public static class Data {
		public String pay_total;
		public String pay_leave;
		public String pay_operate;
		public String pay_confirm;
		public String pay_out;
		public String faq_url;
		public String cash_url;
	}
}
