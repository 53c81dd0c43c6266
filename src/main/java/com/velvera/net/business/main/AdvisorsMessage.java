/*
 * Serializable response holding a state string, returnstr text and a list of AdvisorMs entries,
 * each behind a plain getter and setter.
 */
package com.velvera.net.business.main;

import java.io.Serializable;
import java.util.ArrayList;

public class AdvisorsMessage implements Serializable{
	private static final long serialVersionUID = -3403436569625338761L;
	private String state;
	private String returnstr;
	/**
	 * The list is stored and returned by reference, without copying, and stays null until
	 * setAdvisorMs runs. Serializing a non-empty list also needs AdvisorMs to be Serializable.
	 */
	private ArrayList<AdvisorMs> advisorMs;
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
	 * @return the advisorMs
	 */
	public ArrayList<AdvisorMs> getAdvisorMs() {
		return advisorMs;
	}
	/**
	 * @param advisorMs the advisorMs to set
	 */
	public void setAdvisorMs(ArrayList<AdvisorMs> advisorMs) {
		this.advisorMs = advisorMs;
	}
}
