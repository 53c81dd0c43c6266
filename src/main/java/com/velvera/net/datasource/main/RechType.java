/*
 * Serializable holder of a response's state, returnstr, tid and call_back strings, filled and read
 * through plain accessors; it implements Serializable directly rather than extending
 * BaseInputDataObject.
 */
package com.velvera.net.datasource.main;

import java.io.Serializable;

public class RechType implements Serializable {
	private static final long serialVersionUID = -5535909651242940461L;
	private String state;
	private String returnstr;
	private String tid;
	private String call_back;

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getReturnstr() {
		return returnstr;
	}

	public void setReturnstr(String returnstr) {
		this.returnstr = returnstr;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getCall_back() {
		return call_back;
	}

	public void setCall_back(String call_back) {
		this.call_back = call_back;
	}

	@Override
	public String toString() {
		return "RechType [state=" + state + ", returnstr=" + returnstr
				+ ", tid=" + tid + ", call_back=" + call_back + "]";
	}

}
