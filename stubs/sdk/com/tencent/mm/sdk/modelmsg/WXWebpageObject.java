// Stand-in for the WeChat share SDK (com.tencent.mm.sdk.modelmsg.WXWebpageObject), written for this project; not the vendor's code.
package com.tencent.mm.sdk.modelmsg;

/** A shared web page. */
public class WXWebpageObject {
	public String webpageUrl;
}
