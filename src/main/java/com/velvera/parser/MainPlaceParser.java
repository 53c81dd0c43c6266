/*
 * Parses house list responses into HotPlaceListDataNew objects. The two parser overloads share the
 * same state and returnstr handling but expect different shapes for data, and both send each house
 * object to parserItem. That method copies optional string keys onto a HouseNew. The nested
 * SortByHid comparator orders HouseNew values by numeric hid.
 */
package com.velvera.parser;

import com.velvera.net.business.main.HouseNew;
import com.velvera.net.datasource.main.HotPlaceListDataNew;

import java.util.ArrayList;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MainPlaceParser {
	private JSONObject object;

	public MainPlaceParser(JSONObject object) {
		this.object = object;
	}

	/**
	 * Expects data to be an object holding an item array, e.g. {"data":{"item":[{...},{...}]}}
	 * gives a two-element list. If item is absent, the list is left unset instead of empty.
	 */
	public HotPlaceListDataNew parser() throws JSONException {
		HotPlaceListDataNew listData = new HotPlaceListDataNew();
		if (object.has("state")) {
			String state = object.getString("state");
			listData.setState(state);
		}
		if (object.has("returnstr")) {
			String returnstr = object.getString("returnstr");
			listData.setReturnstr(returnstr);
		}
		if (object.has("data")) {
			JSONObject objectData = object.getJSONObject("data");
			if (objectData.has("item")) {
				JSONArray arrayItem = objectData.getJSONArray("item");
				ArrayList<HouseNew> houseNews = new ArrayList<HouseNew>();
				for (int i = 0; i < arrayItem.length(); i++) {
					JSONObject objectItem = (JSONObject) arrayItem.get(i);
					HouseNew houseNew = parserItem(objectItem);
					houseNews.add(houseNew);
				}
				listData.setData(houseNews);
				return listData;
			} else {
				return listData;
			}
		} else {
			return listData;
		}
	}

	/**
	 * Expects data to be an array of groups, each with its own item array, and flattens all groups
	 * in order into one list. For data [{item:[a,b]},{item:[c]}] the list is a, b, c.
	 */
	public HotPlaceListDataNew parser(String type) throws JSONException {
		HotPlaceListDataNew listData = new HotPlaceListDataNew();
		if (object.has("state")) {
			String state = object.getString("state");
			listData.setState(state);
		}
		if (object.has("returnstr")) {
			String returnstr = object.getString("returnstr");
			listData.setReturnstr(returnstr);
		}
		if (object.has("data")) {
			ArrayList<HouseNew> houseNews = new ArrayList<HouseNew>();
			// getJSONArray throws JSONException if data is an object here, so a response in the
			// shape the other overload reads cannot be parsed by this one.
			JSONArray arrayData = object.getJSONArray("data");
			for (int i = 0; i < arrayData.length(); i++) {
				JSONObject objectItem = (JSONObject) arrayData.get(i);
				// Groups without an item key are skipped silently, so a data array with no items
				// still sets an empty list rather than none.
				if (objectItem.has("item")) {
					JSONArray arrayItem = objectItem.getJSONArray("item");
					for (int j = 0; j < arrayItem.length(); j++) {
						JSONObject jsonObject = (JSONObject) arrayItem.get(j);
						HouseNew houseNew = parserItem(jsonObject);
						houseNews.add(houseNew);
					}
				}
			}
			listData.setData(houseNews);
			return listData;
		} else {
			return listData;
		}
	}

	/**
	 * Copies up to twenty-five optional string keys, so a house object missing most of them still
	 * yields a HouseNew with those fields unset.
	 */
	private HouseNew parserItem(JSONObject object) throws JSONException {
		HouseNew houseNew = new HouseNew();
		if (object.has("fcount")) {
			houseNew.setFcount(object.getString("fcount"));
		}
		if (object.has("isolddata")) {
			houseNew.setIsolddata(object.getString("isolddata"));
		}
		if (object.has("hid")) {
			houseNew.setHid(object.getString("hid"));
		}
		if (object.has("title")) {
			houseNew.setTitle(object.getString("title"));
		}
		if (object.has("hcode")) {
			houseNew.setHcode(object.getString("hcode"));
		}
		if (object.has("visitcount")) {
			houseNew.setVisitcount(object.getString("visitcount"));
		}
		if (object.has("price")) {
			houseNew.setPrice(object.getString("price"));
		}
		if (object.has("topimgurl1")) {
			houseNew.setTopimgurl1(object.getString("topimgurl1"));
		}
		if (object.has("priceunit")) {
			houseNew.setPriceunit(object.getString("priceunit"));
		}
		if (object.has("currencysymbol")) {
			houseNew.setCurrencysymbol(object.getString("currencysymbol"));
		}
		if (object.has("ID")) {
			houseNew.setID(object.getString("ID"));
		}
		if (object.has("city_id")) {
			houseNew.setCity_id(object.getString("city_id"));
		}
		if (object.has("summary")) {
			houseNew.setSummary(object.getString("summary"));
		}
		if (object.has("team_price")) {
			houseNew.setTeam_price(object.getString("team_price"));
		}
		if (object.has("image")) {
			houseNew.setImage(object.getString("image"));
		}
		if (object.has("image1")) {
			houseNew.setImage1(object.getString("image1"));
		}
		if (object.has("image2")) {
			houseNew.setImage2(object.getString("image2"));
		}
		if (object.has("detail")) {
			houseNew.setDetail(object.getString("detail"));
		}
		if (object.has("start_time")) {
			houseNew.setStart_time(object.getString("start_time"));
		}
		if (object.has("pre_number")) {
			houseNew.setPre_number(object.getString("pre_number"));
		}
		if (object.has("notice")) {
			houseNew.setNotice(object.getString("notice"));
		}
		if (object.has("inputtime")) {
			houseNew.setInputtime(object.getString("inputtime"));
		}
		if (object.has("investtime")) {
			houseNew.setInvesttime(object.getString("investtime"));
		}
		if (object.has("CoordinateY")) {
			houseNew.setCoordinateY(object.getString("CoordinateY"));
		}
		if (object.has("CoordinateX")) {
			houseNew.setCoordinateX(object.getString("CoordinateX"));
		}
		return houseNew;
	}

	// 按照HID进行比较
	class SortByHid implements Comparator {
		/**
		 * Converts both hids to integers before comparing, so "9" sorts before "12", which plain
		 * string order would reverse; a hid that is null or not a number makes Integer.valueOf
		 * throw NumberFormatException.
		 */
		@Override
		public int compare(Object o1, Object o2) {
			HouseNew s1 = (HouseNew) o1;
			HouseNew s2 = (HouseNew) o2;
			if (Integer.valueOf(s1.getHid()) > Integer.valueOf(s2.getHid())) {
				return 1;
			}
			if (Integer.valueOf(s1.getHid()) < Integer.valueOf(s2.getHid())) {
				return -1;
			}
			return 0;
		}
	}
}
