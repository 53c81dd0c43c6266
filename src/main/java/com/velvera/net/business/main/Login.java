/*
 * Response object whose public state, returnstr and UserType data fields are assigned and read
 * directly.
 */
package com.velvera.net.business.main;

import com.velvera.net.datasource.BaseInputDataObject;

/**
 * 用户登录数据注册信息获取 ，输入数据对象
 */
public class Login extends BaseInputDataObject {
	private static final long serialVersionUID = -703854130269362959L;

	public String state;
	public String returnstr;
	public UserType data;
	
	
	
}
