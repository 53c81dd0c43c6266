/*
 * Turns one JSON response into an AdvisorsMessage. The constructor stores the object, and parser()
 * copies the state and returnstr strings before walking the data.item array. That method hands
 * each element to arrayParser and sets the resulting AdvisorMs list on the message. Every key is
 * optional, so absent keys simply leave fields unset, while a data value or item element of the
 * wrong JSON type makes the call throw.
 */
package com.velvera.parser;

import com.velvera.net.business.main.AdvisorMs;
import com.velvera.net.business.main.AdvisorsMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisorsMsParser {
	private JSONObject object;

	public AdvisorsMsParser (JSONObject object) {
		this.object = object;
	}
	/**
	 * With data present but no item array, the returned message keeps state and returnstr and has
	 * no advisor list set, so callers cannot rely on that list being non-null.
	 */
	public AdvisorsMessage  parser()throws JSONException{
		AdvisorsMessage am=new AdvisorsMessage();
		if(object.has("state")){
			String state=object.getString("state");
			am.setState(state);
		}
		if(object.has("returnstr")){
			String returnstr=object.getString("returnstr");
			am.setReturnstr(returnstr);
		}
		if(object.has("data")){
			JSONObject objectData=object.getJSONObject("data");
			if(objectData.has("item")){
				ArrayList<AdvisorMs> advisorMs=new ArrayList<AdvisorMs>();
				JSONArray arrayItem=objectData.getJSONArray("item");
				for (int i = 0; i < arrayItem.length(); i++) {
					// The cast fails with ClassCastException if an array element is not a JSON
					// object, aborting the whole parse.
					AdvisorMs ad=arrayParser((JSONObject)arrayItem.get(i));
					 advisorMs.add(ad);
				}
				am.setAdvisorMs(advisorMs);
				return am;
			}else{
				return am;
			}
		}else{
			return am;
		}
	}
	/**
	 * Copies up to eleven optional string keys, covering the user, consultant and agent names,
	 * face URLs and ids plus email and mobile, onto a new AdvisorMs.
	 */
	private AdvisorMs arrayParser(JSONObject object)throws JSONException{
		AdvisorMs advisor=new AdvisorMs();
		if(object.has("nickname")){
			advisor.setNickname(object.getString("nickname"));
		}
		if(object.has("faceurl")){
				advisor.setFaceurl(object.getString("faceurl"));
			}
		if(object.has("usergrade")){
				advisor.setUsergrade(object.getString("usergrade"));
			}
		if(object.has("consultantid")){
				advisor.setConsultantid(object.getString("consultantid"));
			}
		if(object.has("consultantname")){
				advisor.setConsultantname(object.getString("consultantname"));
			}
		if(object.has("consultantfaceurl")){
			advisor.setConsultantfaceurl(object.getString("consultantfaceurl"));
			}
		if(object.has("agentid")){
				advisor.setAgentid(object.getString("agentid"));
			}
		if(object.has("agentname")){
				advisor.setAgentname(object.getString("agentname"));
			}
		if(object.has("agentfaceurl")){
				advisor.setAgentfaceurl(object.getString("agentfaceurl"));
			}
		if(object.has("email")){
				advisor.setEmail(object.getString("email"));
			}
		if(object.has("mobile")){
				advisor.setMobile(object.getString("mobile"));
			}
		return advisor;
	}
}
