/*
 * Request body holding the activity id as an int.
 */
package com.xz.btc.request;

/**
 * An activity's page.
 */
public class activityDetailRequest {
	public int activity_id;
}
