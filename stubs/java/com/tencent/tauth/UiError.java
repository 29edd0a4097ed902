/* Stand-in for the QQ SDK (not available here): why a QQ request failed. */
package com.tencent.tauth;

public class UiError {
	public int errorCode;
	public String errorMessage;
	public String errorDetail;

	public UiError(int code, String message, String detail) {
		errorCode = code;
		errorMessage = message;
		errorDetail = detail;
	}
}
