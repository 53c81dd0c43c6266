package com.velvera.net.datasource.main;

import com.velvera.net.business.main.House;
import com.velvera.net.datasource.BaseInputDataObject;

import java.util.ArrayList;

/**
 * 获取首页房产列表
 * 
 * 
 */
public class HotPlaceListData extends BaseInputDataObject {
	/**
	 * Serializing this object also writes data, so House must be Serializable or writeObject
	 * fails.
	 */
	private static final long serialVersionUID = -3140668473234816138L;
	public int ad_active;
    public String ad_image;
    public String ad_url;
    public String status;
    public ArrayList<House> data;
}
