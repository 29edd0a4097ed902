package com.xz.model;

import org.json.JSONObject;

/**
 * Registered on a model with addResponseListener: sees every reply the model receives.
 */
public interface BusinessResponse {
	default void OnMessageResponse(String url, JSONObject jo) {
	}
}
