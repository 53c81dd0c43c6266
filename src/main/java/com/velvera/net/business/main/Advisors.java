/*
 * Response holder for the user's list of advisors: a state string, a return message and the
 * Advisor entries.
 */
package com.velvera.net.business.main;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 我的顾问列表
 */
public class Advisors implements Serializable {
	private static final long serialVersionUID = 7715838044512698403L;
	private String state;
	private String returnstr;
	/**
	 * Stays null until setAdvisors is called, so code reading it must allow for a response that
	 * had no list.
	 */
	private ArrayList<Advisor> advisors;
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @param returnstr the returnstr to set
	 */
	public void setReturnstr(String returnstr) {
		this.returnstr = returnstr;
	}
	/**
	 * @return the advisors
	 */
	public ArrayList<Advisor> getAdvisors() {
		return advisors;
	}
	/**
	 * @param advisors the advisors to set
	 */
	public void setAdvisors(ArrayList<Advisor> advisors) {
		this.advisors = advisors;
	}
}
