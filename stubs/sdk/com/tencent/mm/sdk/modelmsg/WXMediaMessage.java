// Stand-in for the WeChat share SDK (com.tencent.mm.sdk.modelmsg.WXMediaMessage), written for this project; not the vendor's code.
package com.tencent.mm.sdk.modelmsg;

/** What is shared: a web page with title, description and thumbnail (image bytes). */
public class WXMediaMessage {
	public WXWebpageObject mediaObject;
	public String title;
	public String description;
	public byte[] thumbData;

	public WXMediaMessage(WXWebpageObject mediaObject) {
		this.mediaObject = mediaObject;
	}
}
