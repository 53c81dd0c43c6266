// Stands in for the payment gateway (billing), written for this project. The create call
// (alipay.wap.trade.create.direct) hands out a request token for the trade in req_data; the pay
// page (alipay.wap.auth.authAndExecute) shows that trade as unpaid. Nothing is ever paid here.
package com.velvera.standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

class PayGateway implements HttpHandler {
	/** request token -> subject, out_trade_no, total_fee of the trade it was made for */
	private final Map<String, String[]> trades = new HashMap<String, String[]>();

	@Override
	public void handle(HttpExchange ex) throws IOException {
		try {
			Map<String, String> p = StandInServer.params(ex, new HashMap<String, byte[]>());
			String service = p.get("service"), req = p.get("req_data");
			if ("alipay.wap.trade.create.direct".equals(service)) {
				String tid = tag(req, "out_trade_no"), fee = tag(req, "total_fee");
				String head = "partner=" + p.get("partner") + "&req_id=" + p.get("req_id");
				String tail = "&sec_id=MD5&service=" + service + "&v=2.0";
				String res;
				if (tid.isEmpty() || !fee.matches("\\d+(\\.\\d+)?")) {
					res = head + "&res_error=" + URLEncoder.encode("<?xml version=\"1.0\" encoding=\"utf-8\"?><err><code>0005</code>"
							+ "<detail>out_trade_no or total_fee missing</detail></err>", "UTF-8") + tail;
				} else {
					String token;
					synchronized (trades) {
						token = "RT" + (trades.size() + 1) + "-" + tid;
						trades.put(token, new String[] { tag(req, "subject"), tid, fee });
					}
					res = head + "&res_data=" + URLEncoder.encode("<?xml version=\"1.0\" encoding=\"utf-8\"?><direct_trade_create_res>"
							+ "<request_token>" + token + "</request_token></direct_trade_create_res>", "UTF-8") + tail;
				}
				StandInServer.send(ex, 200, "text/plain; charset=utf-8", res);
			} else if ("alipay.wap.auth.authAndExecute".equals(service)) {
				String[] t;
				synchronized (trades) {
					t = trades.get(tag(req, "request_token"));
				}
				if (t == null) {
					StandInServer.send(ex, 404, "text/html; charset=utf-8", page("交易不存在 (unknown request token)", ""));
				} else {
					StandInServer.send(ex, 200, "text/html; charset=utf-8", page("收银台", "<p>商品：" + esc(t[0]) + "</p><p>订单号："
							+ esc(t[1]) + "</p><p>金额：￥" + esc(t[2]) + "</p><p>状态：待支付 (unpaid)</p>"));
				}
			} else {
				StandInServer.send(ex, 400, "text/html; charset=utf-8", page("不支持的接口 (unsupported service)", ""));
			}
		} finally {
			ex.close();
		}
	}

	private static String tag(String xml, String name) {
		Matcher m = Pattern.compile("<" + name + ">(.*?)</" + name + ">", Pattern.DOTALL).matcher(xml == null ? "" : xml);
		return m.find() ? m.group(1).trim() : "";
	}

	private static String page(String title, String body) {
		return "<html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h3>" + title + "</h3>" + body
				+ "</body></html>";
	}

	private static String esc(String s) {
		return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
	}
}
