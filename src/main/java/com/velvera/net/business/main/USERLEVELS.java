/*
 * Serializable bean for one user level: its id, display name and pay value, all kept as strings.
 */
package com.velvera.net.business.main;

import java.io.Serializable;

public class USERLEVELS implements Serializable {
	private static final long serialVersionUID = -4215367960126573341L;
	private String levelid;
	private String levelname;
	/**
	 * levelpay is text, so any arithmetic on it needs parsing first.
	 */
	private String levelpay;
	/**
	 * @return the levelid
	 */
	public String getLevelid() {
		return levelid;
	}
	/**
	 * @param levelid the levelid to set
	 */
	public void setLevelid(String levelid) {
		this.levelid = levelid;
	}
	/**
	 * @return the levelname
	 */
	public String getLevelname() {
		return levelname;
	}
	/**
	 * @param levelname the levelname to set
	 */
	public void setLevelname(String levelname) {
		this.levelname = levelname;
	}
	/**
	 * @param levelpay the levelpay to set
	 */
	public void setLevelpay(String levelpay) {
		this.levelpay = levelpay;
	}
}
