/*
 * Immutable pair of a city number and its display name.
 */
package com.velvera.model;

/**
 * 城市：编号与名称
 */
public class City {
	private int id;
	private String name;

	public City(int id, String name) {
		this.id = id;
		this.name = name;
	}

	public int getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
