/*
 * Holds page, page size, hot and min/max price as public strings, unchecked.
 */
package com.velvera.net.business.main;

import com.velvera.net.business.BaseOutputDataObject;

public class HotPlaceList  extends BaseOutputDataObject {
	public String page;
	public String page_size;
	public String hot;
	public String price_min;
	public String price_max;
}
