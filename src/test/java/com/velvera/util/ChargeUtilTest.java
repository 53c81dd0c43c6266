/*
 * Checks the request parameters ChargeUtil builds for a charge and for the two payment gateway
 * calls. The first gateway call creates the trade. The second sends the request_token read from
 * the first call's res_data reply. map turns the params' toString into a key-to-value map so that
 * each field can be asserted on its own.
 */
package com.velvera.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.loopj.android.http.RequestParams;
import com.velvera.AppCase;
import com.velvera.net.datasource.main.RechType;

import java.util.HashMap;
import java.util.Map;

import org.junit.Test;

public class ChargeUtilTest extends AppCase {

	private static Map<String, String> map(RequestParams p) {
		Map<String, String> m = new HashMap<String, String>();
		// Splits each pair on its first '=' only, so a value may itself contain '='. A key that
		// appears twice keeps its last value.
		for (String kv : p.toString().split("&")) {
			m.put(kv.substring(0, kv.indexOf('=')), kv.substring(kv.indexOf('=') + 1));
		}
		return m;
	}

	@Test
	public void chargeParamsCarryLevelForTag0AndHidForTag1() {
		// Trace: tag 0 sends level 100 and no hid. Tag 1 sends hid from the fourth argument ("3")
		// and no level, so its second argument, 0, is dropped.
		Map<String, String> level = map(ChargeUtil.getChargeParams(0, 100, "101", "3"));
		assertEquals("0|100|101", level.get("tag") + "|" + level.get("level") + "|" + level.get("userid"));
		assertFalse(level.containsKey("hid"));
		Map<String, String> deposit = map(ChargeUtil.getChargeParams(1, 0, "101", "3"));
		assertEquals("1|3|101", deposit.get("tag") + "|" + deposit.get("hid") + "|" + deposit.get("userid"));
		assertFalse(deposit.containsKey("level"));
		// Both variants carry s, whatever the tag.
		assertTrue(level.containsKey("s") && deposit.containsKey("s"));
	}

	@Test
	public void createCallCarriesTheTradeAndPayPageTheTokenFromResData() {
		RechType t = new RechType();
		t.setTid("VT9");
		t.setCall_back("/appi/notify_deposit.asp");
		// Trace: tid VT9 becomes both req_id and out_trade_no, and 3000 becomes total_fee.
		// notify_url is Constants.URL_BASE_BASE followed by the call_back path.
		Map<String, String> create = map(ChargeUtil.getAuthorParams("付定金", "3000", t, "13800000001"));
		assertEquals("alipay.wap.trade.create.direct|VT9", create.get("service") + "|" + create.get("req_id"));
		String req = create.get("req_data");
		assertTrue(req, req.startsWith("<direct_trade_create_req><subject>付定金</subject><out_trade_no>VT9</out_trade_no><total_fee>3000</total_fee>")
				&& req.contains("<notify_url>" + Constants.URL_BASE_BASE + "/appi/notify_deposit.asp</notify_url><out_user>13800000001</out_user>"));
		// The reply is parsed as '&'-separated fields, and the request_token inside res_data,
		// RT7-VT9, is copied into auth_and_execute_req.
		Map<String, String> pay = map(ChargeUtil.getTransactionParams("partner=P&req_id=VT9&res_data=<?xml version=\"1.0\" encoding=\"utf-8\"?>"
				+ "<direct_trade_create_res><request_token>RT7-VT9</request_token></direct_trade_create_res>&sec_id=MD5&v=2.0"));
		assertEquals("alipay.wap.auth.authAndExecute", pay.get("service"));
		assertEquals("<auth_and_execute_req><request_token>RT7-VT9</request_token></auth_and_execute_req>", pay.get("req_data"));
		// A reply with res_error and no res_data still gives a request, with an empty token,
		// rather than failing.
		String refused = map(ChargeUtil.getTransactionParams("partner=P&res_error=<err><code>0005</code></err>&v=2.0")).get("req_data");
		assertEquals("<auth_and_execute_req><request_token></request_token></auth_and_execute_req>", refused);
	}
}
