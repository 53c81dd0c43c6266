/*
 * Empty Serializable root type that response holder classes extend so they can be serialized.
 */
package com.velvera.net.datasource;

import java.io.Serializable;

/**
 * 接口输入输出数据基对象
 * 
 */
public class BaseInputDataObject implements Serializable {
	private static final long serialVersionUID = -2621116910300533268L;
}
