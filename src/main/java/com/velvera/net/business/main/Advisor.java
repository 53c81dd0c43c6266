/*
 * Serializable bean holding one person's profile as nine strings: user id, avatar URL, nickname,
 * grade, mobile, weichat, weichatlink, introduction and email. A parser fills it field by field
 * through the setters, and list adapters such as AdvisorClientAdapter read it back through the
 * getters. Client extends it without adding anything, so advisors and clients share every field
 * and accessor. Being Serializable lets an instance travel in an Intent or Bundle extra.
 */
package com.velvera.net.business.main;

import java.io.Serializable;

/**
 * 顾问/客户信息，MyadvisorParser与AdvisorClientParser读取相同的九个节点
 */
public class Advisor implements Serializable {
	/**
	 * A fixed serialVersionUID keeps serialized instances readable across builds, provided later
	 * field changes stay compatible.
	 */
	private static final long serialVersionUID = -5160813209384436715L;
	private String userid;
	/**
	 * faceurl is passed straight to the image loader, whose options show the default picture when
	 * it is empty.
	 */
	private String faceurl;
	private String nickname;
	private String grade;
	private String mobile;
	private String weichat;
	/**
	 * weichatlink is kept apart from weichat, so one can be present without the other.
	 */
	private String weichatlink;
	/**
	 * introduce can be longer free text, unlike the single-value fields around it.
	 */
	private String introduce;
	private String email;
	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}
	/**
	 * @param userid the userid to set
	 */
	public void setUserid(String userid) {
		this.userid = userid;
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
	 * @return the grade
	 */
	public String getGrade() {
		return grade;
	}
	/**
	 * @param grade the grade to set
	 */
	public void setGrade(String grade) {
		this.grade = grade;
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
	/**
	 * @return the weichat
	 */
	public String getWeichat() {
		return weichat;
	}
	/**
	 * @param weichat the weichat to set
	 */
	public void setWeichat(String weichat) {
		this.weichat = weichat;
	}
	/**
	 * @return the weichatlink
	 */
	public String getWeichatlink() {
		return weichatlink;
	}
	/**
	 * @param weichatlink the weichatlink to set
	 */
	public void setWeichatlink(String weichatlink) {
		this.weichatlink = weichatlink;
	}
	/**
	 * @return the introduce
	 */
	public String getIntroduce() {
		return introduce;
	}
	/**
	 * @param introduce the introduce to set
	 */
	public void setIntroduce(String introduce) {
		this.introduce = introduce;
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
}
