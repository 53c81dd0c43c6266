// Stand-in for the WeChat share SDK (com.tencent.mm.sdk.modelmsg.SendMessageToWX), written for this project; not the vendor's code.
package com.tencent.mm.sdk.modelmsg;

public final class SendMessageToWX {
	private SendMessageToWX() {
	}

	/** A share request; scene 0 is a chat with a friend, 1 the friends' timeline. */
	public static class Req {
		public String transaction;
		public WXMediaMessage message;
		public int scene;
	}
}
