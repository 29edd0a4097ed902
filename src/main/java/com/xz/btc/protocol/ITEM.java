/*
 * Only a title and a picture, with no id or price.
 */
package com.xz.btc.protocol;

/**
 * A product of a discount activity as the order page lists it.
 */
public class ITEM {
	public String title;
	public String img;
}
