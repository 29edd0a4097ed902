/*
 * Public fields named after the reply's keys: data holds four Partner counts, for the total and
 * levels one to three, each as num and title strings, plus two Link urls.
 */
package com.xz.btc.protocol;

/**
 * Reply of /user_partner/total: how many partners the user has in all and on each level, and the
 * invite and partner pages.
 */
public class MyTreasurePartnerNumBean {
	public int status;
	public String error_desc;
	public Data data;

	public static class Data {
		public Partner partner_total;
		public Partner partner_first;
		public Partner partner_second;
		public Partner partner_third;
		public Link next_to_referee;
		public Link read_partner;
	}

	public static class Partner {
		public String num;
		public String title;
	}

	public static class Link {
		public String url;
	}
}
