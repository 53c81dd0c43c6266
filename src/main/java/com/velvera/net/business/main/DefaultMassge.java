/*
 * Plain response object whose public state and returnstr fields are assigned and read directly,
 * without accessors.
 */
package com.velvera.net.business.main;

import com.velvera.net.datasource.BaseInputDataObject;

/**
 * 默认信息，输入数据对象
 */
public class DefaultMassge  extends BaseInputDataObject {
	private static final long serialVersionUID = -1545266538682306499L;
	
	public String state;
	public String returnstr;
	
	
	
}
