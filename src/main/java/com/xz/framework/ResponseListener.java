/*
 * A single callback with the request url, the parsed JSON reply and the call's AjaxStatus.
 */
package com.xz.framework;

import com.androidquery.callback.AjaxStatus;

import org.json.JSONObject;

/**
 * Registered on a model: told of each reply the model accepted, with the HTTP status of the call.
 */
public interface ResponseListener {
	void OnMessageResponse(String url, JSONObject jo, AjaxStatus status);
}
