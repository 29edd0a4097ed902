/* Stand-in for the WeChat SDK (not available here): the message shared, with its object (a web page). */
package com.tencent.mm.sdk.modelmsg;

public class WXMediaMessage {
	/**
	 * Empty here, while the SDK's IMediaObject declares methods that each media object implements,
	 * such as type and checkArgs.
	 */
	public interface IMediaObject {
	}

	public String title;
	public String description;
	public byte[] thumbData;
	public IMediaObject mediaObject;

	public WXMediaMessage(IMediaObject object) {
		mediaObject = object;
	}
}
