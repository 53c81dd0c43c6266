/*
 * Settings response holding state and returnstr, banner and TELS lists, an aboutuslink string and
 * a USERLEVELS list. Each is read and replaced through a getter and setter that pass the same
 * reference through without copying.
 */
package com.velvera.net.business.main;

import com.velvera.net.datasource.BaseInputDataObject;

import java.util.ArrayList;

public class SettingData extends BaseInputDataObject {

	private static final long serialVersionUID = 4168015348142233220L;
	private String state;
	private String returnstr;
	/**
	 * All three lists start null, so iterating one that was never set throws NullPointerException.
	 */
	private ArrayList<Banner> banners;
	/**
	 * Uses TELS, the same Serializable entry type that HouseDetail uses for its image lists.
	 */
	private ArrayList<TELS> tels;
	private String aboutuslink;
	private ArrayList<USERLEVELS> userlevels;
	/**
	 * @return the state
	 */
	public String getState() {
		return state;
	}
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @return the returnstr
	 */
	public String getReturnstr() {
		return returnstr;
	}
	/**
	 * @param returnstr the returnstr to set
	 */
	public void setReturnstr(String returnstr) {
		this.returnstr = returnstr;
	}
	/**
	 * @return the banners
	 */
	public ArrayList<Banner> getBanners() {
		return banners;
	}
	/**
	 * @param banners the banners to set
	 */
	public void setBanners(ArrayList<Banner> banners) {
		this.banners = banners;
	}
	/**
	 * @return the tels
	 */
	public ArrayList<TELS> getTels() {
		// Returns the live list, so a caller that edits it edits this object; it is null until
		// setTels runs.
		return tels;
	}
	/**
	 * @param tels the tels to set
	 */
	public void setTels(ArrayList<TELS> tels) {
		this.tels = tels;
	}
	/**
	 * @return the aboutuslink
	 */
	public String getAboutuslink() {
		return aboutuslink;
	}
	/**
	 * @param aboutuslink the aboutuslink to set
	 */
	public void setAboutuslink(String aboutuslink) {
		this.aboutuslink = aboutuslink;
	}
	/**
	 * @return the userlevels
	 */
	public ArrayList<USERLEVELS> getUserlevels() {
		return userlevels;
	}
	/**
	 * @param userlevels the userlevels to set
	 */
	public void setUserlevels(ArrayList<USERLEVELS> userlevels) {
		this.userlevels = userlevels;
	}
	
	
}
