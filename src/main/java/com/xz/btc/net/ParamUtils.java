/*
 * Flattens a request object through a Gson tree into an ordered map of strings. The session's sid
 * and uid are added next, and the token last. A field of the same name put later overwrites an
 * earlier one.
 */
package com.xz.btc.net;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.xz.btc.protocol.SESSION;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Turns a request object into the POST form fields of the API: each field of the request is one
 * form field (a list or object as its JSON text), plus the session's sid and uid.
 */
public class ParamUtils {

	private static final Gson GSON = new Gson();

	public static Map<String, String> formatParam(Object request) {
		// LinkedHashMap keeps the fields in Gson's order in the form.
		Map<String, String> params = new LinkedHashMap<String, String>();
		if (request != null) {
			// Gson leaves out null fields by default, so they send no form field. getAsJsonObject
			// throws if the request does not serialise to an object, such as a bare String.
			JsonObject fields = GSON.toJsonTree(request).getAsJsonObject();
			for (Map.Entry<String, JsonElement> e : fields.entrySet()) {
				JsonElement value = e.getValue();
				// A primitive gives its raw text (abc, not "abc"), while lists and objects give
				// JSON text such as [1,2].
				params.put(e.getKey(), value.isJsonPrimitive() ? value.getAsString() : value.toString());
			}
		}
		SESSION session = SESSION.getInstance();
		// Put after the request fields, so the session values win over request fields named sid or
		// uid.
		if (session.sid != null) params.put("sid", session.sid);
		if (session.uid != null) params.put("uid", session.uid);
		return params;
	}

	public static Map<String, String> formatParam(Object request, String token) {
		Map<String, String> params = formatParam(request);
		if (token != null) params.put("token", token);
		return params;
	}
}
