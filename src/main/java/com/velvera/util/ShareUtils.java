/*
 * Shares a listing page to WeChat. One IWXAPI is created and registered with APP_ID when the class
 * loads. shareToWX then builds a webpage message whose URL is SHARE_PATH_NEW filled with the house
 * id, so id 12 gives ".../team_show_m.asp?id=12".
 */
package com.velvera.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.velvera.FangApplication;
import com.velvera.R;
import com.tencent.mm.sdk.modelmsg.SendMessageToWX;
import com.tencent.mm.sdk.modelmsg.WXMediaMessage;
import com.tencent.mm.sdk.modelmsg.WXWebpageObject;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

public class ShareUtils {

	private static IWXAPI WXAPI = WXAPIFactory.createWXAPI(FangApplication.getInstance(), Constants.APP_ID, true);
	
	static {
		WXAPI.registerApp(Constants.APP_ID);
	}
	
	public static void shareToWX(Activity context, int type, int houseId, String title, Bitmap thumb) {
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = String.format(Constants.SHARE_PATH_NEW, houseId);
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = title;
		msg.description = title;
		
		// With no thumb, the small launcher icon is decoded and the second argument is true. A
		// supplied bitmap is passed with false.
		msg.thumbData = CommonUtil.bmpToByteArray(null == thumb ? BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_launcher_small) : thumb, null == thumb);
		
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		// type is passed straight through as the WeChat scene.
		req.scene = type;
		WXAPI.sendReq(req);
	}
}
