/*
 * Serializable carrier for one property's detail: status, title, identifiers, price and currency
 * text, location, building facts, nearby school data, last deal and deposit figures, plus two
 * lists of TELS image entries. Every scalar is kept as a String, so floors, areas, prices and
 * coordinates arrive as text and any parsing falls to the caller. Getters and setters only read
 * and assign. Nothing validates, trims or defaults a value, so an unset field stays null.
 */
package com.velvera.net.business.main;

import java.io.Serializable;
import java.util.ArrayList;

/**房产信息实体类
 */
public class HouseDetail implements Serializable {

	/**
	 * Fixing the ID keeps previously serialized instances readable across recompiles. Without it
	 * the JVM derives one from the class shape, and small edits would make old data fail to load.
	 */
	private static final long serialVersionUID = 4712817067048096528L;
	
	/**
	 * Capitalized field names (HStatus, VisitCountNum, CoordinateX, CoordinateY) differ only in
	 * case from their setter parameters, which is why those setters assign without this.
	 */
	private String HStatus;//当前房屋的状态(和会员状态无关)
	private String title;//房事标题
	private String hid;//房子ID编号
	private String hcode;//房子编号
	private String VisitCountNum;//访问次数
	private String team_price;
	private String priceunit;
	private String currencysymbol;
	private String start_time;
	private String summary;//简述
	private String detail;//内容
	private String housetype;//产权属性
	private String city;//城市
	/**
	 * Coordinates are strings with no range check; a null or non-numeric value passes through
	 * unchanged, so callers parse them before any numeric use.
	 */
	private String CoordinateX;
	private String CoordinateY;
	private String address;//房屋地址
	private String postcode;//邮政编码
	private String buildtime;//建造年份
	private String publishtime;//项目发布时间
	private String cfloor;//所在楼层
	private String tfloors;//总楼层
	private String bedrooms;//卧室数量
	private String bathrooms;//浴室数量
	private String others;//其他房间
	private String areacovered;//项目面积
	private String areaindoor;//室内面积
	private String maintenance;//物业维护费
	private String propertytax;//每年财产税
	/**
	 * Each school has three parallel strings (name, grade, distance) with separate setters, so
	 * nothing keeps the three consistent when one is updated.
	 */
	private String elementaryschool;//小学
	private String elementaryschoolgrade;//小学分数
	private String elementaryschooldistance;//小学距离
	private String middleschool;//中学
	private String middleschoolgrade;//中学分数
	private String middleschooldistance;//中学距离
	private String highschool;//高中
	private String highschoolgrade;//高中分数
	private String highschooldistance;//高中距离
	private String lastdealtime;//最后交易时间
	private String lastdealtotal;//最后交易价格
	private String coulddeposit;//已定金额
	private String deposit;
	/**
	 * Both image lists hold TELS, which is Serializable, so the whole object can serialize; both
	 * lists start null.
	 */
	private ArrayList<TELS> topimgs;//房子图片
	private ArrayList<TELS> teamimgs;//封面图
	
	public String getHStatus() {
		return HStatus;
	}
	/**
	 * Parameter hStatus differs from field HStatus only by case, so the unqualified assignment
	 * writes the field.
	 */
	public void setHStatus(String hStatus) {
		HStatus = hStatus;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHid() {
		return hid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public String getHcode() {
		return hcode;
	}
	public void setHcode(String hcode) {
		this.hcode = hcode;
	}
	public String getVisitCountNum() {
		return VisitCountNum;
	}
	/**
	 * Same case pattern as setHStatus: visitCountNum is the parameter and VisitCountNum the field.
	 */
	public void setVisitCountNum(String visitCountNum) {
		VisitCountNum = visitCountNum;
	}
	/**
	 * team_price comes back exactly as stored; priceunit and currencysymbol are separate strings
	 * and are never combined with it here.
	 */
	public String getTeam_price() {
		return team_price;
	}
	public void setTeam_price(String team_price) {
		this.team_price = team_price;
	}
	public String getPriceunit() {
		return priceunit;
	}
	public void setPriceunit(String priceunit) {
		this.priceunit = priceunit;
	}
	public String getCurrencysymbol() {
		return currencysymbol;
	}
	public void setCurrencysymbol(String currencysymbol) {
		this.currencysymbol = currencysymbol;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	public String getHousetype() {
		return housetype;
	}
	public void setHousetype(String housetype) {
		this.housetype = housetype;
	}
	public String getCity() {
		return city;
	}
	public void setCity(String city) {
		this.city = city;
	}
	public String getCoordinateX() {
		return CoordinateX;
	}
	/**
	 * coordinateX and coordinateY follow the same case pattern, assigning the capitalized fields
	 * directly.
	 */
	public void setCoordinateX(String coordinateX) {
		CoordinateX = coordinateX;
	}
	public String getCoordinateY() {
		return CoordinateY;
	}
	public void setCoordinateY(String coordinateY) {
		CoordinateY = coordinateY;
	}
	public String getAddress() {
		return address;
	}
	public void setAddress(String address) {
		this.address = address;
	}
	public String getPostcode() {
		return postcode;
	}
	public void setPostcode(String postcode) {
		this.postcode = postcode;
	}
	public String getBuildtime() {
		return buildtime;
	}
	public void setBuildtime(String buildtime) {
		this.buildtime = buildtime;
	}
	public String getPublishtime() {
		return publishtime;
	}
	public void setPublishtime(String publishtime) {
		this.publishtime = publishtime;
	}
	/**
	 * cfloor and tfloors are separate strings, so nothing checks that cfloor does not exceed
	 * tfloors.
	 */
	public String getCfloor() {
		return cfloor;
	}
	public void setCfloor(String cfloor) {
		this.cfloor = cfloor;
	}
	public String getTfloors() {
		return tfloors;
	}
	public void setTfloors(String tfloors) {
		this.tfloors = tfloors;
	}
	public String getBedrooms() {
		return bedrooms;
	}
	public void setBedrooms(String bedrooms) {
		this.bedrooms = bedrooms;
	}
	public String getBathrooms() {
		return bathrooms;
	}
	public void setBathrooms(String bathrooms) {
		this.bathrooms = bathrooms;
	}
	public String getOthers() {
		return others;
	}
	public void setOthers(String others) {
		this.others = others;
	}
	public String getAreacovered() {
		return areacovered;
	}
	public void setAreacovered(String areacovered) {
		this.areacovered = areacovered;
	}
	public String getAreaindoor() {
		return areaindoor;
	}
	public void setAreaindoor(String areaindoor) {
		this.areaindoor = areaindoor;
	}
	public String getMaintenance() {
		return maintenance;
	}
	public void setMaintenance(String maintenance) {
		this.maintenance = maintenance;
	}
	public String getPropertytax() {
		return propertytax;
	}
	public void setPropertytax(String propertytax) {
		this.propertytax = propertytax;
	}
	public String getElementaryschool() {
		return elementaryschool;
	}
	public void setElementaryschool(String elementaryschool) {
		this.elementaryschool = elementaryschool;
	}
	public String getElementaryschoolgrade() {
		return elementaryschoolgrade;
	}
	public void setElementaryschoolgrade(String elementaryschoolgrade) {
		this.elementaryschoolgrade = elementaryschoolgrade;
	}
	public String getElementaryschooldistance() {
		return elementaryschooldistance;
	}
	public void setElementaryschooldistance(String elementaryschooldistance) {
		this.elementaryschooldistance = elementaryschooldistance;
	}
	public String getMiddleschool() {
		return middleschool;
	}
	public void setMiddleschool(String middleschool) {
		this.middleschool = middleschool;
	}
	public String getMiddleschoolgrade() {
		return middleschoolgrade;
	}
	public void setMiddleschoolgrade(String middleschoolgrade) {
		this.middleschoolgrade = middleschoolgrade;
	}
	public String getMiddleschooldistance() {
		return middleschooldistance;
	}
	public void setMiddleschooldistance(String middleschooldistance) {
		this.middleschooldistance = middleschooldistance;
	}
	public String getHighschool() {
		return highschool;
	}
	public void setHighschool(String highschool) {
		this.highschool = highschool;
	}
	public String getHighschoolgrade() {
		return highschoolgrade;
	}
	public void setHighschoolgrade(String highschoolgrade) {
		this.highschoolgrade = highschoolgrade;
	}
	public String getHighschooldistance() {
		return highschooldistance;
	}
	public void setHighschooldistance(String highschooldistance) {
		this.highschooldistance = highschooldistance;
	}
	/**
	 * Last deal time and total are free text, with no format enforced here.
	 */
	public String getLastdealtime() {
		return lastdealtime;
	}
	public void setLastdealtime(String lastdealtime) {
		this.lastdealtime = lastdealtime;
	}
	public String getLastdealtotal() {
		return lastdealtotal;
	}
	public void setLastdealtotal(String lastdealtotal) {
		this.lastdealtotal = lastdealtotal;
	}
	
	/**
	 * coulddeposit and deposit are independent strings; no getter or setter derives one from the
	 * other.
	 */
	public String getCoulddeposit() {
		return coulddeposit;
	}
	public void setCoulddeposit(String coulddeposit) {
		this.coulddeposit = coulddeposit;
	}
	public String getDeposit() {
		return deposit;
	}
	public void setDeposit(String deposit) {
		this.deposit = deposit;
	}
	/**
	 * Returns the stored list itself, not a copy, so adding to it changes this object's state.
	 */
	public ArrayList<TELS> getTopimgs() {
		return topimgs;
	}
	/**
	 * Keeps the caller's list reference; later changes the caller makes to that list show up here,
	 * and passing null clears it.
	 */
	public void setTopimgs(ArrayList<TELS> topimgs) {
		this.topimgs = topimgs;
	}
	public ArrayList<TELS> getTeamimgs() {
		return teamimgs;
	}
	public void setTeamimgs(ArrayList<TELS> teamimgs) {
		this.teamimgs = teamimgs;
	}


}
