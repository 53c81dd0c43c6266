package com.velvera.net.business;

/**
 * 输出数据对象基类
 */
public class BaseOutputDataObject {

}
