/*
 * Turns one JSON response into an Advisors object. parser() copies the top-level state and
 * returnstr strings, then walks the data.item array. It passes each element to parserItem, which
 * builds an Advisor, and stores the resulting list. Each key is optional and read only when
 * present.
 */
package com.velvera.parser;

import com.velvera.net.business.main.Advisor;
import com.velvera.net.business.main.Advisors;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MyadvisorParser {
	private JSONObject object;

	public MyadvisorParser (JSONObject object) {
		this.object = object;
	}
	/**
	 * If data or its item array is missing, the result keeps only state and returnstr and its
	 * advisor list is never set. A data value that is not an object, or an element that is not
	 * one, makes the call throw.
	 */
	public Advisors  parser()throws JSONException{
		Advisors advisors=new Advisors();
		if(object.has("state")){
			String state=object.getString("state");
			advisors.setState(state);
		}
		if(object.has("returnstr")){
			String returnstr=object.getString("returnstr");
			advisors.setReturnstr(returnstr);
		}
		if(object.has("data")){
			JSONObject objectData=object.getJSONObject("data");
			if(objectData.has("item")){
				JSONArray arrayItem=objectData.getJSONArray("item");
				ArrayList<Advisor> advisorList=new ArrayList<Advisor>();
				for (int i = 0; i < arrayItem.length(); i++) {
					JSONObject objectItem=(JSONObject)arrayItem.get(i);
					Advisor advisor=parserItem(objectItem);
					advisorList.add(advisor);
				}
				advisors.setAdvisors(advisorList);;
				return advisors;
			}else{
				return advisors;
			}
		}else{
			return advisors;
		}
	}
	
	/**
	 * Copies up to nine optional string keys onto a new Advisor; these are the same keys
	 * AdvisorClientParser reads for a Client.
	 */
	private Advisor parserItem(JSONObject object)throws JSONException{
		Advisor advisor=new Advisor();
		if(object.has("userid")){
			advisor.setUserid(object.getString("userid"));
		}
		if(object.has("faceurl")){
			advisor.setFaceurl(object.getString("faceurl"));
		}
		if(object.has("nickname")){
				advisor.setNickname(object.getString("nickname"));
			}
		if(object.has("grade")){
				advisor.setGrade(object.getString("grade"));
			}
		if(object.has("mobile")){
				advisor.setMobile(object.getString("mobile"));
			}
		if(object.has("weichat")){
				advisor.setWeichat(object.getString("weichat"));
			}
		if(object.has("weichatlink")){
			advisor.setWeichatlink(object.getString("weichatlink"));
			}
			
		if(object.has("introduce")){
			advisor.setIntroduce(object.getString("introduce"));
		}
		if(object.has("email")){
				advisor.setEmail(object.getString("email"));
			}
		return advisor;
	}
}
