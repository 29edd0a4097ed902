/*
 * An int id and a type string pick the share content.
 */
package com.xz.btc.request;

/**
 * Asks what to share for a page.
 */
public class GetShareContentRequest {
	public int id;
	public String type;
}
