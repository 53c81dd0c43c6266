/*
 * ORMLite row of the house_history table, with one viewed house per row. The id column is the
 * primary key, so two rows never share a house ID.
 */
package com.velvera.db.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * 浏览历史的房子，一行一套；id即房子ID，列表行显示标题、价格和封面图
 */
@DatabaseTable(tableName = "house_history")
public class HouseHistory {
	@DatabaseField(id = true, columnName = "id")
	public Integer id;
	@DatabaseField
	public String title;
	@DatabaseField
	public String price;
	@DatabaseField
	public String topimgurl1;

	public HouseHistory() {
		// ORMLite 通过无参构造创建行对象
	}
}
