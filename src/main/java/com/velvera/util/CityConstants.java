/*
 * Holds a fixed table from id to the name of a listing region or category, then derives from it
 * CITY_LIST of City objects and the CITIES name array. The static blocks run in source order, so
 * TOTAL_CITY is full before CITIES is sized from it, at 20 entries.
 */
package com.velvera.util;

import com.velvera.model.City;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class CityConstants {
	
	public static HashMap<Integer, String> TOTAL_CITY = new HashMap<Integer, String>();
	static{
		TOTAL_CITY.put(0,"全部");
		TOTAL_CITY.put(1,"葡萄牙");
		TOTAL_CITY.put(23,"德国");
		TOTAL_CITY.put(24,"商业地产");
		TOTAL_CITY.put(25,"农田和果园");
		TOTAL_CITY.put(28, "豪宅");
		TOTAL_CITY.put(36,"岛屿");
		TOTAL_CITY.put(37,"英国");
		TOTAL_CITY.put(38,"法国");
		TOTAL_CITY.put(39,"瑞士");
		TOTAL_CITY.put(40,"西班牙");
		TOTAL_CITY.put(42,"塞浦路斯");
		TOTAL_CITY.put(43,"荷兰");
		TOTAL_CITY.put(44,"希腊");
		TOTAL_CITY.put(45,"意大利");
		TOTAL_CITY.put(46,"瑞典");
		TOTAL_CITY.put(47,"丹麦");
		TOTAL_CITY.put(48,"奥地利");
		TOTAL_CITY.put(49,"挪威");
		TOTAL_CITY.put(50,"新楼盘");
	}
	
	public static ArrayList<City> CITY_LIST = new ArrayList<City>();
	public static String CITIES[] = new String[TOTAL_CITY.size()];
	static{
		int counter = 0;
		// HashMap iteration does not follow insertion order. Even so, CITY_LIST.get(i) and
		// CITIES[i] always describe the same entry, because both are filled in this one pass.
		Iterator<Map.Entry<Integer, String>> it = TOTAL_CITY.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry<Integer,String> entry = it.next();
			Integer key = entry.getKey();  
			String val = entry.getValue(); 
			City city = new City(key, val);
			CITY_LIST.add(city);
			CITIES[counter] = val;
			counter++;
		}
	}
}
