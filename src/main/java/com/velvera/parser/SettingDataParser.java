/*
 * Builds a SettingData from the settings JSON. The strings state, returnstr and aboutuslink are
 * copied directly, and the arrays ad, tels and userlevels are each walked in order and turned
 * element by element into Banner, TELS and USERLEVELS lists by the private helpers. Every key is
 * optional: an absent key leaves its field unset, while a present but empty array gives an empty
 * list. A value of the wrong JSON type makes the matching get call throw JSONException, which
 * reaches the caller.
 */
package com.velvera.parser;

import com.velvera.net.business.main.Banner;
import com.velvera.net.business.main.SettingData;
import com.velvera.net.business.main.TELS;
import com.velvera.net.business.main.USERLEVELS;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SettingDataParser {
	
	private JSONObject object;

	public SettingDataParser(JSONObject object) {
		this.object = object;
	}
	public SettingData parser() throws JSONException{
		SettingData settingData=new SettingData();
		
		if(object.has("state")){
			settingData.setState(object.getString("state"));
		}
		
		if(object.has("returnstr")){
			settingData.setReturnstr(object.getString("returnstr"));
		}
		if(object.has("ad")){
			JSONArray array =object.getJSONArray("ad");
			ArrayList<Banner> banners=new ArrayList<Banner>();
			for(int i=0;i<array.length();i++){
				// The cast means a non-object array element throws ClassCastException rather than
				// JSONException, ending the whole parse.
				JSONObject arrayObject = (JSONObject) array.get(i);
				Banner banner = parserBanner(arrayObject);
				banners.add(banner);
			}
			settingData.setBanners(banners);
		}
		if(object.has("tels")){
			JSONArray array =object.getJSONArray("tels");
			ArrayList<TELS> tels=new ArrayList<TELS>();
			for(int i=0;i<array.length();i++){
				JSONObject arrayObject = (JSONObject) array.get(i);
				TELS tel = parserTel(arrayObject);
				tels.add(tel);
			}
			settingData.setTels(tels);
		}
		if(object.has("aboutuslink")){
			settingData.setAboutuslink(object.getString("aboutuslink"));
		}
		if(object.has("userlevels")){
			JSONArray array =object.getJSONArray("userlevels");
			ArrayList<USERLEVELS> userlevels=new ArrayList<USERLEVELS>();
			for(int i=0;i<array.length();i++){
				JSONObject arrayObject = (JSONObject) array.get(i);
				USERLEVELS userlevel = parserUserlevel(arrayObject);
				userlevels.add(userlevel);
			}
			settingData.setUserlevels(userlevels);
		}
		return settingData;
	}
	
	private Banner parserBanner(JSONObject object ) throws JSONException{
		Banner banner =new Banner();
		if(object.has("imgurl")){
			banner.setImgurl(object.getString("imgurl"));
		}
		if(object.has("linkurl")){
			banner.setLinkurl(object.getString("linkurl"));
		}
		return banner;
	}
	private TELS parserTel(JSONObject object) throws JSONException{
		TELS tel =new TELS();
		if(object.has("telstr")){
			tel.setTelstr(object.getString("telstr"));
		}
		return tel;
	}
	
	/**
	 * levelid is kept as a string, and Constants.getUserType matches against it with equals, so
	 * "200" and 200 from the server end up the same only because getString turns both into text.
	 */
	private USERLEVELS parserUserlevel(JSONObject object) throws JSONException{
		USERLEVELS userlevel =new USERLEVELS();
		if(object.has("levelid")){
			userlevel.setLevelid(object.getString("levelid"));
		}
		if(object.has("levelname")){
			userlevel.setLevelname(object.getString("levelname"));
		}
		if(object.has("levelpay")){
			userlevel.setLevelpay(object.getString("levelpay"));
		}
		return userlevel;
	}
	
	
}
