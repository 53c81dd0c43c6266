/*
 * Builds a HouseDetailNewMessage from a house detail response. parser() copies the top-level state
 * and returnstr strings, then passes the single object at data.item to parserItemObject. That
 * method copies dozens of optional string keys onto a HouseDetail and builds two TELS lists from
 * the topimgs and teamimgs arrays through parserItem. Because state and returnstr are set first, a
 * later JSONException still discards them, since the exception leaves parser() without returning
 * the message.
 */
package com.velvera.parser;

import com.velvera.net.business.main.HouseDetail;
import com.velvera.net.business.main.TELS;
import com.velvera.net.datasource.main.HouseDetailNewMessage;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HouseDetailNewParser {
	private JSONObject object;

	public HouseDetailNewParser (JSONObject object) {
		this.object = object;
	}
	/**
	 * Unlike the list parsers, this expects data.item to be one JSON object; if item is an array,
	 * getJSONObject throws JSONException.
	 */
	public HouseDetailNewMessage  parser()throws JSONException{
		HouseDetailNewMessage detailMessage=new HouseDetailNewMessage();
		if(object.has("state")){
			String state=object.getString("state");
			detailMessage.setState(state);
		}
		if(object.has("returnstr")){
			String returnstr=object.getString("returnstr");
			detailMessage.setReturnstr(returnstr);
		}
		if(object.has("data")){
			JSONObject objectData=object.getJSONObject("data");
			if(objectData.has("item")){
				// A missing item leaves houseDetail null in the returned message, which still
				// carries state and returnstr.
				JSONObject objectItem=objectData.getJSONObject("item");;
				HouseDetail houseDetail=parserItemObject(objectItem);
				detailMessage.setHouseDetail(houseDetail);
				return detailMessage;
			}else{
				return detailMessage;
			}
		}else{
			return detailMessage;
		}
	}
	/**
	 * Every scalar value, including counts, prices, coordinates and school distances, is read with
	 * getString and stored as a string; keys are matched case-sensitively, so HStatus,
	 * VisitCountNum and CoordinateX must keep their capitals.
	 */
	private HouseDetail parserItemObject(JSONObject object)throws JSONException{
		HouseDetail houseDetail=new HouseDetail();
		if(object.has("HStatus")){
			houseDetail.setHStatus(object.getString("HStatus"));
				}
		if(object.has("title")){
			houseDetail.setTitle(object.getString("title"));
				}
		if(object.has("hid")){
			houseDetail.setHid(object.getString("hid"));
				}
		if(object.has("hcode")){
			houseDetail.setHcode(object.getString("hcode"));
				}
		if(object.has("VisitCountNum")){
			houseDetail.setVisitCountNum(object.getString("VisitCountNum"));
				}
		if(object.has("team_price")){
			houseDetail.setTeam_price(object.getString("team_price"));
				}
		if(object.has("priceunit")){
			houseDetail.setPriceunit(object.getString("priceunit"));
				}
		if(object.has("currencysymbol")){
			houseDetail.setCurrencysymbol(object.getString("currencysymbol"));
				}
		if(object.has("start_time")){
			houseDetail.setStart_time(object.getString("start_time"));
				}
		if(object.has("summary")){
			houseDetail.setSummary(object.getString("summary"));
				}
		if(object.has("detail")){
			houseDetail.setDetail(object.getString("detail"));
				}
				
		if(object.has("housetype")){
			houseDetail.setHousetype(object.getString("housetype"));
				}
		if(object.has("city")){
			houseDetail.setCity(object.getString("city"));
				}
		if(object.has("CoordinateX")){
			houseDetail.setCoordinateX(object.getString("CoordinateX"));
				}	
		if(object.has("CoordinateY")){
			houseDetail.setCoordinateY(object.getString("CoordinateY"));
				}
		
		if(object.has("address")){
			houseDetail.setAddress(object.getString("address"));
				}
		if(object.has("postcode")){
			houseDetail.setPostcode(object.getString("postcode"));
				}
		if(object.has("buildtime")){
			houseDetail.setBuildtime(object.getString("buildtime"));
				}
		if(object.has("publishtime")){
			houseDetail.setPublishtime(object.getString("publishtime"));
				}
		// The cfloor and tfloors values are stored unchanged; nothing here checks that one is
		// within the other.
		if(object.has("cfloor")){
			houseDetail.setCfloor(object.getString("cfloor"));	
				}
		if(object.has("tfloors")){
			houseDetail.setTfloors(object.getString("tfloors"));
				}
		if(object.has("bedrooms")){
			houseDetail.setBedrooms(object.getString("bedrooms"));
				}
		if(object.has("bathrooms")){
			houseDetail.setBathrooms(object.getString("bathrooms"));
				}
		if(object.has("others")){
			houseDetail.setOthers(object.getString("others"));
				}
		if(object.has("areacovered")){
			houseDetail.setAreacovered(object.getString("areacovered"));
				}
		if(object.has("areaindoor")){
			houseDetail.setAreaindoor(object.getString("areaindoor"));
				}				
		if(object.has("maintenance")){
			houseDetail.setMaintenance(object.getString("maintenance"));
				}
		if(object.has("propertytax")){
			houseDetail.setPropertytax(object.getString("propertytax"));
				}
				
		// The school block is three parallel triples of name, grade and distance keys for
		// elementary, middle and high school, each key optional on its own.
		if(object.has("elementaryschool")){
			houseDetail.setElementaryschool(object.getString("elementaryschool"));
				}
		if(object.has("elementaryschoolgrade")){
			houseDetail.setElementaryschoolgrade(object.getString("elementaryschoolgrade"));
				}
		if(object.has("elementaryschooldistance")){
			houseDetail.setElementaryschooldistance(object.getString("elementaryschooldistance"));
				}
				
		if(object.has("middleschool")){
			houseDetail.setMiddleschool(object.getString("middleschool"));
				}
		if(object.has("middleschoolgrade")){
			houseDetail.setMiddleschoolgrade(object.getString("middleschoolgrade"));
				}
		if(object.has("middleschooldistance")){
			houseDetail.setMiddleschooldistance(object.getString("middleschooldistance"));
				}
				
		if(object.has("highschool")){
			houseDetail.setHighschool(object.getString("highschool"));
				}
		if(object.has("highschoolgrade")){
			houseDetail.setHighschoolgrade(object.getString("highschoolgrade"));
				}
		if(object.has("highschooldistance")){
			houseDetail.setHighschooldistance(object.getString("highschooldistance"));
				}
		if(object.has("lastdealtime")){
			houseDetail.setLastdealtime(object.getString("lastdealtime"));
				}
		if(object.has("lastdealtotal")){
			houseDetail.setLastdealtotal(object.getString("lastdealtotal"));
				}
		if(object.has("coulddeposit")){
			houseDetail.setCoulddeposit(object.getString("coulddeposit"));
				}
		if(object.has("deposit")){
			houseDetail.setDeposit(object.getString("deposit"));
				}
		// Each topimgs element must be a JSON object or the cast throws; an empty array still sets
		// an empty list, while a missing key leaves the list unset.
		if(object.has("topimgs")){
			ArrayList<TELS> topImgs=new ArrayList<TELS>();
			JSONArray topImgsArray=object.getJSONArray("topimgs");
			for (int i = 0; i < topImgsArray.length(); i++) {
				TELS topImg=parserItem((JSONObject)topImgsArray.get(i));
				topImgs.add(topImg);
			}
			houseDetail.setTopimgs(topImgs);;
		}
		// Both outcomes return the same object; the branch only decides whether a teamimgs list is
		// attached before returning.
		if(object.has("teamimgs")){
			ArrayList<TELS> teamImgs=new ArrayList<TELS>();
			JSONArray teamImgsArray=object.getJSONArray("teamimgs");
			for (int i = 0; i < teamImgsArray.length(); i++) {
				TELS teamImg=parserItem((JSONObject)teamImgsArray.get(i));
				teamImgs.add(teamImg);
			}
			houseDetail.setTeamimgs(teamImgs);
			return houseDetail;
		}else{
			return houseDetail;
		}
	}
	/**
	 * Used for both image arrays, so it reads both the topimgurl and teamimgurl keys; a topimgs
	 * entry holding only topimgurl yields a TELS whose teamimgurl stays unset.
	 */
	private TELS parserItem(JSONObject object)throws JSONException{
		TELS topImg=new TELS();
		if(object.has("topimgurl")){
			topImg.setTopimgurl(object.getString("topimgurl"));
			}
		if(object.has("teamimgurl")){
			topImg.setTeamimgurl(object.getString("teamimgurl"));
			}
		return topImg;
	}
}
