/*
 * Turns one JSON response into an AdvisorClient. The constructor keeps the object, and parser()
 * first copies the top-level state and returnstr strings. It then maps each element of the
 * data.item array to a Client through arrayParser and stores the list. Each key is read only when
 * present, so a missing key leaves its field unset, and each parser() call builds a new result
 * from the same stored object.
 */
package com.velvera.parser;

import com.velvera.net.business.main.AdvisorClient;
import com.velvera.net.business.main.Client;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AdvisorClientParser {
	private JSONObject object;

	public AdvisorClientParser (JSONObject object) {
		this.object = object;
	}
	/**
	 * Returns a partly filled result when data or data.item is absent, but throws if data is not a
	 * JSON object or an item element is not an object.
	 */
	public AdvisorClient  parser()throws JSONException{
		AdvisorClient ac=new AdvisorClient();
		if(object.has("state")){
			String state=object.getString("state");
			ac.setState(state);
		}
		if(object.has("returnstr")){
			String returnstr=object.getString("returnstr");
			ac.setReturnstr(returnstr);
		}
		if(object.has("data")){
			JSONObject objectData=object.getJSONObject("data");
			if(objectData.has("item")){
				ArrayList<Client> clients=new ArrayList<Client>();
				JSONArray arrayItem=objectData.getJSONArray("item");
				for (int i = 0; i < arrayItem.length(); i++) {
					Client client=arrayParser((JSONObject)arrayItem.get(i));
					clients.add(client);
				}
				ac.setClients(clients);
				return ac;
			}else{
				return ac;
			}
		}else{
			return ac;
		}
	}
	/**
	 * Copies up to nine optional string keys onto a new Client; an element with none of them
	 * yields an empty Client rather than being skipped.
	 */
	private Client arrayParser(JSONObject object)throws JSONException{
		Client client=new Client();
		if(object.has("userid")){
			client.setUserid(object.getString("userid"));
		}
		if(object.has("faceurl")){
				client.setFaceurl(object.getString("faceurl"));
			}
		if(object.has("nickname")){
				client.setNickname(object.getString("nickname"));
			}
		if(object.has("grade")){
				client.setGrade(object.getString("grade"));
			}
		if(object.has("mobile")){
				client.setMobile(object.getString("mobile"));
			}
		if(object.has("weichat")){
				client.setWeichat(object.getString("weichat"));
			}
		if(object.has("weichatlink")){
			client.setWeichatlink(object.getString("weichatlink"));
			}
			
		if(object.has("introduce")){
			client.setIntroduce(object.getString("introduce"));
		}
		if(object.has("email")){
				client.setEmail(object.getString("email"));
			}
		return client;
	}
}
