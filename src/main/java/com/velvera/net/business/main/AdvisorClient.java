/*
 * Response holder for a consultant's client list: a state string, a return message and the list of
 * Client entries that AdvisorClientAdapter displays.
 */
package com.velvera.net.business.main;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * 顾问的客户列表
 */
public class AdvisorClient implements Serializable {
	private static final long serialVersionUID = -1186330787316436012L;
	private String state;
	private String returnstr;
	/**
	 * Stays null until setClients is called, so code reading it must allow for a response that had
	 * no list.
	 */
	private ArrayList<Client> clients;
	/**
	 * @param state the state to set
	 */
	public void setState(String state) {
		this.state = state;
	}
	/**
	 * @param returnstr the returnstr to set
	 */
	public void setReturnstr(String returnstr) {
		this.returnstr = returnstr;
	}
	/**
	 * @return the clients
	 */
	public ArrayList<Client> getClients() {
		return clients;
	}
	/**
	 * @param clients the clients to set
	 */
	public void setClients(ArrayList<Client> clients) {
		this.clients = clients;
	}
}
