/*
 * Serializable entry of three strings, teamimgurl, topimgurl and telstr, used as the element type
 * of HouseDetail's topimgs and teamimgs and SettingData's tels.
 */
package com.velvera.net.business.main;

import java.io.Serializable;

public class TELS implements Serializable{
	/**
	 * Implementing Serializable with a fixed ID is what lets HouseDetail's ArrayList<TELS> fields
	 * serialize.
	 */
	private static final long serialVersionUID = -8988236003124713842L;
	private String teamimgurl;
	private String topimgurl;
	private String telstr;
	/**
	 * @return the teamimgurl
	 */
	public String getTeamimgurl() {
		return teamimgurl;
	}
	/**
	 * @param teamimgurl the teamimgurl to set
	 */
	public void setTeamimgurl(String teamimgurl) {
		this.teamimgurl = teamimgurl;
	}
	/**
	 * @return the topimgurl
	 */
	public String getTopimgurl() {
		return topimgurl;
	}
	/**
	 * @param topimgurl the topimgurl to set
	 */
	public void setTopimgurl(String topimgurl) {
		this.topimgurl = topimgurl;
	}
	/**
	 * @return the telstr
	 */
	public String getTelstr() {
		return telstr;
	}
	/**
	 * @param telstr the telstr to set
	 */
	public void setTelstr(String telstr) {
		this.telstr = telstr;
	}

}
