/*
 * One shared instance holds the two rule lists. Each setter drops the old rules and parses the new
 * text, and null just clears them. The checks report whether any rule is a substring of the URL.
 * Every public method is synchronized, so a list is never read while it is being replaced.
 */
package com.xz.btc.webview;

import org.json.JSONArray;

import java.util.ArrayList;
import java.util.List;

/**
 * The URL rules the pages set: which links open in a new web window, and which pages are loaded
 * afresh whenever they are entered. A rule matches a URL that contains it.
 */
public class WebviewUtil {

	private static WebviewUtil instance;
	private final List<String> openWindowUrls = new ArrayList<String>();
	private final List<String> needReloadUrls = new ArrayList<String>();

	public static synchronized WebviewUtil getInstance() {
		if (instance == null) {
			instance = new WebviewUtil();
		}
		return instance;
	}

	/** urls: a JSON array or a comma-separated list; replaces the rules set before. */
	public synchronized void setOpenWindowUrls(String urls) {
		set(openWindowUrls, urls);
	}

	public synchronized void setNeedReloadUrls(String urls) {
		set(needReloadUrls, urls);
	}

	public synchronized boolean isNeedOpenWindow(String url) {
		return matches(openWindowUrls, url);
	}

	public synchronized boolean isNeedReloadUrl(String url) {
		return matches(needReloadUrls, url);
	}

	private static void set(List<String> rules, String urls) {
		rules.clear();
		if (urls == null) return;
		try {
			// JSON is tried first, as in ["/cart","/pay"]. Text that is not a JSON array, such as
			// "/cart, /pay", throws and falls to the comma split; both give /cart and /pay.
			JSONArray array = new JSONArray(urls);
			for (int i = 0; i < array.length(); i++) {
				add(rules, array.optString(i));
			}
		} catch (Exception e) {
			for (String rule : urls.split(",")) {
				add(rules, rule);
			}
		}
	}

	private static void add(List<String> rules, String rule) {
		// Entries that are blank after trimming are dropped, so "a,,b" gives two rules.
		rule = rule.trim();
		if (rule.length() > 0) rules.add(rule);
	}

	private static boolean matches(List<String> rules, String url) {
		if (url == null) return false;
		for (String rule : rules) {
			if (url.contains(rule)) return true;
		}
		return false;
	}
}
