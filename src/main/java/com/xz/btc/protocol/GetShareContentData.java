/*
 * Plain text fields; url and normal_url are two separate links a share can use.
 */
package com.xz.btc.protocol;

/**
 * What a share shows: its text, picture and links.
 */
public class GetShareContentData {
	public String type;
	public String title;
	public String description;
	public String img;
	public String url;
	public String normal_url;
}
