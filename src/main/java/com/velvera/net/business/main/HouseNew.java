/*
 * Serializable summary of a property listing: ids, title, counts, price and currency text, image
 * strings, summary and detail text, dates and coordinates, all as Strings behind getters and
 * setters. toString builds one bracketed line of name=value pairs covering every field except
 * CoordinateX and CoordinateY.
 */
package com.velvera.net.business.main;

import java.io.Serializable;

public class HouseNew implements Serializable{
	/**
	 * The fixed ID keeps serialized listings loadable across recompiles of a compatible class.
	 */
	private static final long serialVersionUID = 172379414860644598L;
	private String CoordinateY;
	private String CoordinateX;
	private String investtime;
	

	



	public String getInputtime() {
		return inputtime;
	}
	public void setInputtime(String inputtime) {
		this.inputtime = inputtime;
	}
	/**
	 * The =null initializers equal the default, so every field here, with or without one, is null
	 * until its setter runs.
	 */
	private String fcount=null   ;// 项目在售
	private String isolddata=null ;// 最近成功数据统计
	private String hid=null ;//房子ID编号
	private String title=null ;//房事标题
	private String hcode=null ;//房子编号
	private String visitcount=null ;// 访问次数
	/**
	 * price and team_price are separate strings, and priceunit and currencysymbol are never
	 * applied to either inside this class.
	 */
	private String price=null; //定金 deposit
	private String topimgurl1=null ;//封面图片
	private String priceunit=null ;// 货币的单位文字
	private String currencysymbol=null ;// 货币的单位符号
	/**
	 * ID and hid are separate fields with separate accessors, and nothing keeps them equal.
	 */
	private String  ID=null  ;// 房子ID
	private String city_id=null ;// 城市ID
	private String summary=null ;// 简述
	private String team_price=null ;//最后交易价格
	/**
	 * image, image1 and image2 are three independent strings rather than a list, so a fourth image
	 * would need a new field and accessors.
	 */
	private String image=null ;
	private String image1=null ;
	private String image2=null ;
	private String detail=null ;
	private String start_time=null;  //项目发布时间
	private String pre_number=null; //项目交通
	private String notice=null; //本月公告
	
	/**
	 * Returns the stored string unchanged; no parsing or format check is applied to investtime or
	 * the other time fields.
	 */
	public String getInvesttime() {
		return investtime;
	}
	public void setInvesttime(String investtime) {
		this.investtime = investtime;
	}
	public String getStart_time() {
		return start_time;
	}
	public void setStart_time(String start_time) {
		this.start_time = start_time;
	}
	public String getPre_number() {
		return pre_number;
	}
	public void setPre_number(String pre_number) {
		this.pre_number = pre_number;
	}
	public String getNotice() {
		return notice;
	}
	public void setNotice(String notice) {
		this.notice = notice;
	}
	public String getFcount() {
		return fcount;
	}
	public void setFcount(String fcount) {
		this.fcount = fcount;
	}
	public String getIsolddata() {
		return isolddata;
	}
	public void setIsolddata(String isolddata) {
		this.isolddata = isolddata;
	}
	public String getHid() {
		return hid;
	}
	public void setHid(String hid) {
		this.hid = hid;
	}
	public String getTitle() {
		return title;
	}
	public void setTitle(String title) {
		this.title = title;
	}
	public String getHcode() {
		return hcode;
	}
	public void setHcode(String hcode) {
		this.hcode = hcode;
	}
	public String getVisitcount() {
		return visitcount;
	}
	public void setVisitcount(String visitcount) {
		this.visitcount = visitcount;
	}
	public String getPrice() {
		return price;
	}
	public void setPrice(String price) {
		this.price = price;
	}
	public String getTopimgurl1() {
		return topimgurl1;
	}
	public void setTopimgurl1(String topimgurl1) {
		this.topimgurl1 = topimgurl1;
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
	public String getID() {
		return ID;
	}
	/**
	 * Parameter iD differs from field ID only by case, so the plain assignment writes the field;
	 * the coordinate setters rely on the same pattern.
	 */
	public void setID(String iD) {
		ID = iD;
	}
	public String getCity_id() {
		return city_id;
	}
	public void setCity_id(String city_id) {
		this.city_id = city_id;
	}
	public String getSummary() {
		return summary;
	}
	public void setSummary(String summary) {
		this.summary = summary;
	}
	public String getTeam_price() {
		return team_price;
	}
	public void setTeam_price(String team_price) {
		this.team_price = team_price;
	}
	public String getImage() {
		return image;
	}
	public void setImage(String image) {
		this.image = image;
	}
	public String getImage1() {
		return image1;
	}
	public void setImage1(String image1) {
		this.image1 = image1;
	}
	public String getImage2() {
		return image2;
	}
	public void setImage2(String image2) {
		this.image2 = image2;
	}
	public String getDetail() {
		return detail;
	}
	public void setDetail(String detail) {
		this.detail = detail;
	}
	/**
	 * Concatenation prints unset fields as "null" and leaves out both coordinates; a field added
	 * to the class is not printed unless it is added here too.
	 */
	@Override
	public String toString() {
		return "HouseNew [fcount=" + fcount + ", isolddata=" + isolddata
				+ ", hid=" + hid + ", title=" + title + ", hcode=" + hcode
				+ ", visitcount=" + visitcount + ", price=" + price
				+ ", topimgurl1=" + topimgurl1 + ", priceunit=" + priceunit
				+ ", currencysymbol=" + currencysymbol + ", ID=" + ID
				+ ", city_id=" + city_id + ", summary=" + summary
				+ ", team_price=" + team_price + ", image=" + image
				+ ", image1=" + image1 + ", image2=" + image2 + ", detail="
				+ detail + ", start_time=" + start_time + ", pre_number="
				+ pre_number + ", notice=" + notice + ", inputtime="
				+ inputtime + ", investtime=" + investtime + "]";
	}
	
	
	/**
	 * Declared after toString, yet still in scope for getInputtime and toString above, because
	 * field scope is the whole class body.
	 */
	private String  inputtime;
	public String getCoordinateY() {
		return CoordinateY;
	}
	public void setCoordinateY(String coordinateY) {
		CoordinateY = coordinateY;
	}
	public String getCoordinateX() {
		return CoordinateX;
	}
	public void setCoordinateX(String coordinateX) {
		CoordinateX = coordinateX;
	}

}
