package com.velvera.net.datasource.main;

import com.velvera.net.business.main.HouseNew;
import com.velvera.net.datasource.BaseInputDataObject;

import java.util.ArrayList;

/**
 * 获取首页房产列表
 * 
 * 
 */
public class HotPlaceListDataNew extends BaseInputDataObject {
	/**
	 * Serializing this object also writes data, so HouseNew must be Serializable or writeObject
	 * fails.
	 */
	private static final long serialVersionUID = -657180897044418441L;
	private String state;
    private String returnstr;
    /**
     * Filled by MainPlaceParser; parser() leaves it null when the response has no data.item, so
     * callers must check for null.
     */
    public ArrayList<HouseNew> data;
	/**
	 * @param state
	 *            the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param returnstr
	 *            the returnstr to set
	 */
	public void setReturnstr(String returnstr) {
		this.returnstr = returnstr;
	}
	/**
	 * @return the returnstr
	 */
	public String getReturnstr() {
		return returnstr;
	}

	/**
	 * @param data
	 *            the data to set
	 */
	public void setData(ArrayList<HouseNew> data) {
		this.data = data;
	}

	/**
	 * @return the data
	 */
	public ArrayList<HouseNew> getData() {
		return data;
	}

}
