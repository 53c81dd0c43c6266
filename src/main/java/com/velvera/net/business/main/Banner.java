/*
 * One carousel item: the image to show and the link to open on tap.
 */
package com.velvera.net.business.main;

import java.io.Serializable;

public class Banner implements Serializable {
	private static final long serialVersionUID = 6530925412186907153L;
	private String imgurl;
	/**
	 * FlowViewAdapter treats a null or empty linkurl as a banner that is only displayed and not
	 * opened.
	 */
	private String linkurl;
	/**
	 * @return the imgurl
	 */
	public String getImgurl() {
		return imgurl;
	}
	/**
	 * @param imgurl the imgurl to set
	 */
	public void setImgurl(String imgurl) {
		this.imgurl = imgurl;
	}
	/**
	 * @return the linkurl
	 */
	public String getLinkurl() {
		return linkurl;
	}
	/**
	 * @param linkurl the linkurl to set
	 */
	public void setLinkurl(String linkurl) {
		this.linkurl = linkurl;
	}
}
