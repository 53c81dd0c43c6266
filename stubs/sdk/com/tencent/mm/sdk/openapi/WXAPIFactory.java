// Stand-in for the WeChat share SDK (com.tencent.mm.sdk.openapi.WXAPIFactory), written for this project; not the vendor's code.
// sendReq hands the request to the share app by starting its activity, as the SDK does.
package com.tencent.mm.sdk.openapi;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelmsg.SendMessageToWX;

public final class WXAPIFactory {
	/** The action and extras of the hand-off Intent. */
	private static final String ACTION_SEND = "com.tencent.mm.action.SEND";
	private static final String EXTRA_APP_ID = "appId", EXTRA_TRANSACTION = "transaction", EXTRA_SCENE = "scene",
			EXTRA_URL = "webpageUrl", EXTRA_TITLE = "title", EXTRA_DESCRIPTION = "description", EXTRA_THUMB = "thumbData";

	private WXAPIFactory() {
	}

	/** The api sends from context's application; checkSignature is the SDK's own check of the share app, not made here. */
	public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
		return new Api(context.getApplicationContext(), appId);
	}

	private static class Api implements IWXAPI {
		private final Context context;
		private String appId;

		Api(Context context, String appId) {
			this.context = context;
			this.appId = appId;
		}

		public boolean registerApp(String appId) {
			this.appId = appId;
			return true;
		}

		public boolean sendReq(SendMessageToWX.Req req) {
			Intent intent = new Intent(ACTION_SEND).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra(EXTRA_APP_ID, appId)
					.putExtra(EXTRA_TRANSACTION, req.transaction).putExtra(EXTRA_SCENE, req.scene)
					.putExtra(EXTRA_URL, req.message.mediaObject.webpageUrl).putExtra(EXTRA_TITLE, req.message.title)
					.putExtra(EXTRA_DESCRIPTION, req.message.description).putExtra(EXTRA_THUMB, req.message.thumbData);
			try {
				context.startActivity(intent);
				return true;
			} catch (ActivityNotFoundException e) {
				return false;
			}
		}
	}
}
