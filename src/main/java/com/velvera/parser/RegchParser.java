/*
 * Reads a charge reply JSON object into a RechType: state and returnstr come from the top level,
 * and tid and call_back from the objects in data.item. Each key is optional; a missing key leaves
 * its field unset.
 */
package com.velvera.parser;

import com.velvera.net.datasource.main.RechType;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RegchParser {
	
	private JSONObject object;

	public RegchParser(JSONObject object) {
		this.object = object;
	}
	public RechType parser() throws JSONException{
		RechType type=new RechType();
		
		if(object.has("state")){
			type.setState(object.getString("state"));
		}
		
		if(object.has("returnstr")){
			type.setReturnstr(object.getString("returnstr"));
		}
		if(object.has("data")){
			JSONObject dataObject=object.getJSONObject("data");
			if(dataObject.has("item")){
				JSONArray array =dataObject.getJSONArray("item");
				// Every item overwrites tid and call_back, so with several items the last one that
				// has the key wins. An empty array sets neither, and an element that is not a
				// JSONObject makes the cast throw ClassCastException.
				for(int i=0;i<array.length();i++){
					JSONObject arrayObject = (JSONObject) array.get(i);
					if(arrayObject.has("tid")){
						type.setTid(arrayObject.getString("tid"));
					}
					if(arrayObject.has("call_back")){
						type.setCall_back(arrayObject.getString("call_back"));
					}
				}
			}
		}
		return type;
	}
}
