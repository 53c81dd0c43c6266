/*
 * Result object that HouseDetailNewParser fills: it carries the response state and returnstr
 * strings plus one parsed HouseDetail, set and read through plain accessors.
 */
package com.velvera.net.datasource.main;

import com.velvera.net.business.main.HouseDetail;
import com.velvera.net.datasource.BaseInputDataObject;

public class HouseDetailNewMessage extends BaseInputDataObject{
	private static final long serialVersionUID = 6744296917135285098L;
	private String state;
	private String returnstr;
	/**
	 * Stays null when the response has no data.item object, so callers must check it before use.
	 */
	private HouseDetail houseDetail;
	public String getState() {
		return state;
	}
	public void setState(String state) {
		this.state = state;
	}
	public String getReturnstr() {
		return returnstr;
	}
	public void setReturnstr(String returnstr) {
		this.returnstr = returnstr;
	}
	public HouseDetail getHouseDetail() {
		return houseDetail;
	}
	public void setHouseDetail(HouseDetail houseDetail) {
		this.houseDetail = houseDetail;
	}
	
}
