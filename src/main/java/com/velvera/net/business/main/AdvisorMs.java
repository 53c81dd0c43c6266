/*
 * Serializable bean for the signed-in user's own profile together with the consultant and the
 * agent linked to that user. All eleven values are strings set through setters. The user's
 * nickname, avatar, email and mobile can be read back through getters. Being Serializable lets the
 * whole profile travel in an Intent or Bundle extra between screens.
 */
package com.velvera.net.business.main;

import java.io.Serializable;

/**
 * 我的信息里的顾问/经纪人信息
 */
public class AdvisorMs implements Serializable {
	private static final long serialVersionUID = 3095617462318540716L;
	private String nickname;
	private String faceurl;
	/**
	 * usergrade is the user's own grade, separate from the grade field that Advisor keeps for a
	 * listed person.
	 */
	private String usergrade;
	/**
	 * consultantid, consultantname and consultantfaceurl describe the linked consultant; the three
	 * agent fields below mirror them for the linked agent.
	 */
	private String consultantid;
	private String consultantname;
	private String consultantfaceurl;
	/**
	 * Agent id, name and avatar URL follow the same pattern as the consultant fields.
	 */
	private String agentid;
	private String agentname;
	private String agentfaceurl;
	/**
	 * email and mobile belong to the signed-in user, not to the consultant or the agent.
	 */
	private String email;
	private String mobile;
	/**
	 * @return the nickname
	 */
	public String getNickname() {
		return nickname;
	}
	/**
	 * @param nickname the nickname to set
	 */
	public void setNickname(String nickname) {
		this.nickname = nickname;
	}
	/**
	 * @return the faceurl
	 */
	public String getFaceurl() {
		return faceurl;
	}
	/**
	 * @param faceurl the faceurl to set
	 */
	public void setFaceurl(String faceurl) {
		this.faceurl = faceurl;
	}
	/**
	 * @param usergrade the usergrade to set
	 */
	public void setUsergrade(String usergrade) {
		this.usergrade = usergrade;
	}
	/**
	 * @param consultantid the consultantid to set
	 */
	public void setConsultantid(String consultantid) {
		this.consultantid = consultantid;
	}
	/**
	 * @param consultantname the consultantname to set
	 */
	public void setConsultantname(String consultantname) {
		this.consultantname = consultantname;
	}
	/**
	 * @param consultantfaceurl the consultantfaceurl to set
	 */
	public void setConsultantfaceurl(String consultantfaceurl) {
		this.consultantfaceurl = consultantfaceurl;
	}
	/**
	 * @param agentid the agentid to set
	 */
	public void setAgentid(String agentid) {
		this.agentid = agentid;
	}
	/**
	 * @param agentname the agentname to set
	 */
	public void setAgentname(String agentname) {
		this.agentname = agentname;
	}
	/**
	 * @param agentfaceurl the agentfaceurl to set
	 */
	public void setAgentfaceurl(String agentfaceurl) {
		this.agentfaceurl = agentfaceurl;
	}
	/**
	 * @return the email
	 */
	public String getEmail() {
		return email;
	}
	/**
	 * @param email the email to set
	 */
	public void setEmail(String email) {
		this.email = email;
	}
	/**
	 * @return the mobile
	 */
	public String getMobile() {
		return mobile;
	}
	/**
	 * @param mobile the mobile to set
	 */
	public void setMobile(String mobile) {
		this.mobile = mobile;
	}
}
