/*
 * Serializable holder of a house list response with an ad flag, ad image and URL, status and a
 * HouseNew list, all as public fields without accessors.
 */
package com.velvera.net.datasource.main;

import com.velvera.net.business.main.HouseNew;
import com.velvera.net.datasource.BaseInputDataObject;

import java.util.ArrayList;

/**
 * 获取首页房产列表
 * 
 * 
 */
public class HotPlaceListData extends BaseInputDataObject {
	private static final long serialVersionUID = -3140668473234816138L;
	public int ad_active;
    public String ad_image;
    public String ad_url;
    public String status;
    public ArrayList<HouseNew> data;
}
