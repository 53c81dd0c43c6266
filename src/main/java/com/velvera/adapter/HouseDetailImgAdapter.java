/*
 * Works exactly like GuideAdapter, adding only a separate type name.
 */
package com.velvera.adapter;

import android.view.View;

import java.util.ArrayList;

/**
 * 老房源详情的图片页，与引导页同样是一组现成的View
 */
public class HouseDetailImgAdapter extends GuideAdapter {

	public HouseDetailImgAdapter(ArrayList<View> views) {
		super(views);
	}
}
