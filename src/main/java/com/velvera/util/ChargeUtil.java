/*
 * Builds the request parameters for a charge in three steps. getChargeParams prepares the call to
 * the site's charge endpoint, and RegchParser turns that reply into a RechType. getAuthorParams
 * wraps the RechType's tid and call_back in a trade-create XML request for the Alipay WAP gateway.
 * getTransactionParams then pulls the request token out of the gateway's res_data reply and builds
 * the authorise-and-execute request. Each step needs the previous step's output, so they run in
 * that order.
 */
package com.velvera.util;

import android.util.Log;

import com.velvera.net.asy.MyRequestParams;
import com.velvera.net.datasource.main.RechType;
import com.velvera.parser.XmlDomParser;
import com.loopj.android.http.RequestParams;

import java.util.HashMap;

public class ChargeUtil {

	public static RequestParams getChargeParams(int tag, int level,String login_userid, String hid) {

    	HashMap<String, Object> paramsMap = new HashMap<String, Object>();
    	// Tag 0 sends the target level and tag 1 sends hid. Any other tag sends neither, only
    	// userid, tag and version.
    	if(tag == 0){
    		paramsMap.put("level", level);
    	}else if(1 == tag){
    		paramsMap.put("hid", hid);
    	}
    	paramsMap.put("userid", login_userid);
    	paramsMap.put("tag", tag);
    	paramsMap.put("version", Constants.VERSION);
    	RequestParams params = MyRequestParams.getParams(paramsMap, "charge.asp");
    	Log.e("TAG", "升级充值url+++"+Constants.URL_CHARGE+"?"+ params);
		return params;
	}
	
	/**
	 * tid becomes out_trade_no, and urlCallBack is appended directly to URL_BASE_BASE. It
	 * therefore needs its own leading slash: "/notify.asp" gives "<base>/notify.asp". The payment
	 * expiry is fixed at 3600.
	 */
	public static String reqAuthorData(String subject, String total_fee, String tid, String urlCallBack, String login_name) {

		StringBuffer reqData = new StringBuffer();
		reqData.append("<direct_trade_create_req>");
		reqData.append("<subject>" + subject + "</subject>");
		reqData.append("<out_trade_no>" + tid + "</out_trade_no>");
		reqData.append("<total_fee>" + total_fee + "</total_fee>");
		reqData.append("<seller_account_name>seller@site-main.example</seller_account_name>");
		reqData.append("<call_back_url>" + Constants.URL_BASE_BASE + "/</call_back_url>");
		reqData.append("<notify_url>" + Constants.URL_BASE_BASE + urlCallBack + "</notify_url>");
		reqData.append("<out_user>" + login_name + "</out_user>");
		reqData.append("<merchant_url>" +Constants.URL_BASE_BASE + "/</merchant_url>");
		reqData.append("<pay_expire>3600</pay_expire>");
		reqData.append("<agent_id></agent_id>");
		reqData.append("</direct_trade_create_req>");
		return reqData.toString();
	}

	public static RequestParams getAuthorParams(String subject, String total_fee, RechType type, String login_name) {
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("req_data", reqAuthorData(subject, total_fee, type.getTid(), type.getCall_back(), login_name));
		paramsMap.put("service", "alipay.wap.trade.create.direct");
		paramsMap.put("sec_id", "MD5");
		paramsMap.put("partner", "YOUR_ALIPAY_PARTNER_ID");
		// req_id reuses the tid, so one charge record identifies both the trade and the request.
		paramsMap.put("req_id", type.getTid());
		paramsMap.put("format", "xml");
		paramsMap.put("v", "2.0");
		return MyRequestParams.getParams(paramsMap);
	}

	public static String reqTransactionData(String token) {
		StringBuffer reqData = new StringBuffer();
		reqData.append("<auth_and_execute_req>");
		reqData.append("<request_token>" + token + "</request_token>");
		reqData.append("</auth_and_execute_req>");
		return reqData.toString();
	}

	public static RequestParams getTransactionParams(String content) {
		// pull the request token out of the res_data XML in the response
		String token="";
		// The reply is split on & into key=value pairs and only the res_data pair is read. If that
		// pair is absent, token stays empty and the request is still built with an empty
		// request_token.
		String[] tokens = content.split("&");
		for (int i = 0; i < tokens.length; i++) {
			if (tokens[i].startsWith("res_data=")) {
				String resData = tokens[i].split("res_data=")[1];
				token=XmlDomParser.parser(resData);
			}
		}
		
		HashMap<String, Object> paramsMap = new HashMap<String, Object>();
		paramsMap.put("service", "alipay.wap.auth.authAndExecute");
		paramsMap.put("format", "xml");
		paramsMap.put("v", "2.0");
		paramsMap.put("partner", "YOUR_ALIPAY_PARTNER_ID");
		paramsMap.put("sec_id", "MD5");
		paramsMap.put("req_data", reqTransactionData(token));
		RequestParams params = MyRequestParams.getParams(paramsMap);
		Log.e("TAG", "支付宝交易====http://wappaygw.alipay.com/service/rest.htm?"+params);
		return params;
	}

}
