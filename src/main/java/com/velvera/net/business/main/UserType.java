/*
 * Holds the login or registration result: level id, user id and user type, all as strings.
 */
package com.velvera.net.business.main;

import java.io.Serializable;

/**
 * 登录、注册返回的用户信息(Login.data)，字段名与JSON节点名一致
 */
public class UserType implements Serializable {
	private static final long serialVersionUID = 2871366148036352470L;
	/**
	 * This class has no setters, so these values arrive only through direct field access.
	 */
	private String levelid;
	private String userid;
	private String usertype;
	/**
	 * @return the levelid
	 */
	public String getLevelid() {
		return levelid;
	}
	/**
	 * @return the userid
	 */
	public String getUserid() {
		return userid;
	}
	/**
	 * @return the usertype
	 */
	public String getUsertype() {
		return usertype;
	}
}
