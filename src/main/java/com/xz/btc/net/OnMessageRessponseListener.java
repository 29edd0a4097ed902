/*
 * The url lets one implementer tell its different requests apart, as ProductDetailsActivity does
 * by suffix.
 */
package com.xz.btc.net;

import com.xz.btc.protocol.STATUS;

import org.json.JSONObject;

/**
 * Told the result of a model's request on the main thread: the api called, the reply and its status.
 */
public interface OnMessageRessponseListener {
	void OnRessponse(String url, JSONObject responst, STATUS status);
}
