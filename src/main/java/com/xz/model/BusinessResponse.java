/*
 * One callback whose default body is empty, so an implementing class overrides it only when it
 * wants the url and the JSON reply.
 */
package com.xz.model;

import org.json.JSONObject;

/**
 * Registered on a model with addResponseListener: sees every reply the model receives. Most screens
 * that implement it take their replies through OnMessageRessponseListener instead, so by default a
 * reply is ignored here.
 */
public interface BusinessResponse {
	default void OnMessageResponse(String url, JSONObject jo) {
	}
}
