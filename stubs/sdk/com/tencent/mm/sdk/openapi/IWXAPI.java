// Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi.IWXAPI), written for this project; not the vendor's code.
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public interface IWXAPI {
	/** Registers the app id the requests are sent under; true when done. */
	boolean registerApp(String appId);

	/** Hands the request to the share app; false when it could not be started. */
	boolean sendReq(SendMessageToWX.Req req);
}
