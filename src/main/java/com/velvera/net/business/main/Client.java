/*
 * Has the same fields as Advisor and keeps its own type for client lists.
 */
package com.velvera.net.business.main;

/**
 * 顾问的客户，节点与Advisor相同
 */
public class Client extends Advisor {
	private static final long serialVersionUID = 4652130358974467125L;
}
