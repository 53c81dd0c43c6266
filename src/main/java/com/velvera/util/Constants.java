/*
 * Central static configuration: preference keys for the saved login, server and gateway base
 * addresses, endpoint URLs built from them, screen metrics, the fetched SettingData, and user
 * level ids. The URL fields are concatenated once during class initialisation. Reassigning
 * URL_BASE_BASE later therefore changes none of them, so the velvera.server system property must
 * be set before this class loads.
 */
package com.velvera.util;

import android.text.TextUtils;

import com.velvera.net.business.main.SettingData;
import com.velvera.net.business.main.USERLEVELS;

public class Constants {

	public static String TEST_URL= "http://www.site-test.example/list.txt";
	public static String LOGIN_SP="VELVERA";
	public static String LOGIN_NAME="LOGIN_NAME";
	public static String LOGIN_PW="LOGIN_PW";
	public static String LOGIN_USERTYPE="LOGIN_USERTYPE";
	public static String LOGIN_USERID="LOGIN_USERID";
	public static String LOGIN_LEVELID="LOGIN_LEVELID";
	public static final String KEY_EXTRA = "KEY_EXTRA";
	
	//服务器与支付网关地址，可由系统属性 velvera.server / velvera.gateway 指向本机
	public static String URL_BASE_BASE=System.getProperty("velvera.server", "http://www.site-main.example");
	public static String GATEWAY_URL=System.getProperty("velvera.gateway", "https://wappaygw.alipay.com/service/rest.htm");
	/**
	 * The five %s placeholders take, in order, hot, page, page_size, price_min and price_max.
	 */
	public static String BASE_URL=URL_BASE_BASE+"/i/list.asp?hot=%s&page=%s&page_size=%s&price_min=%s&price_max=%s";
	public static String IMAGE_BASE_URL=URL_BASE_BASE+"/";
	public static String ABOUT_URL=URL_BASE_BASE+"/i/about.html";
	public static String SHARE_PATH=URL_BASE_BASE+"/team.asp?id=%s";
	public static String SHARE_PATH_NEW=URL_BASE_BASE+"/team_show_m.asp?id=%s";
	/**
	 * These hold zero until some code assigns them.
	 */
	public static float screen_density;
	public static int screen_width;
	public static int screen_height;

	//客户端信息请求链接
	public static String URL_BASE1="http://www.site-alt.example/appi/";
	public static String URL_BASE=URL_BASE_BASE+"/appi/";
	public static String URL_HOUSELIST=URL_BASE+"houselist.asp";
	public static String URL_REGISTER=URL_BASE+"userregie.asp";
	public static String URL_LOGIN=URL_BASE+"userlogin.asp";
	public static String URL_INVESTMENT=URL_BASE+"userinvestment.asp";
	public static String URL_SYSTEM=URL_BASE+"sysdefault.asp";
	public static String URL_SHOWUSERINFO=URL_BASE+"showuserinfo.asp";
	public static String URL_UPDATEPWD=URL_BASE+"updatePwd.asp";
	public static String URL_EDITUSERINFO=URL_BASE+"edituserinfo.asp";
	public static String URL_SHOWUSERLIST=URL_BASE+"showuserlist.asp";
	public static String URL_HOUSEDISPLAY=URL_BASE+"housedisplay.asp";
	public static String URL_CHECKUSER=URL_BASE+"checkUser.asp";
	public static String URL_UPLOADCERTIFICATION=URL_BASE+"uploadCertification.asp";
	public static String URL_FAVORITE=URL_BASE+"favorite.asp";
	public static String URL_CHARGE=URL_BASE+"charge.asp";
	public static String URL_HOUSELIST_USER=URL_BASE+"houselist_user.asp";
	/**
	 * Stays null until assigned. getUserType dereferences it, so it must be set before any
	 * non-empty level id is looked up.
	 */
	public static SettingData settingData;
	public static String SP_FILE_NAME="fang_sp_file";
	
	public static String VERSION="1";
	
	/**vip等级*/
	public static String VIPLEVE="200";
	
	/** vip倾产家*/
	public static String GLADLEVE="100";
	
	/**普通一级*/
	public static String USERLEVE="1";
	
	/**
	 * Searches the setting data's user levels one by one for an equal levelid, so "200" returns
	 * the entry whose levelid is "200" if the server sent one. Returns null for a null or empty
	 * id, or when nothing matches.
	 */
	public static USERLEVELS getUserType(String levelid){
		if(!TextUtils.isEmpty(levelid)){
			for(int i=0;i<settingData.getUserlevels().size();i++){
				USERLEVELS userlevels = settingData.getUserlevels().get(i);
				if(levelid.equals(userlevels.getLevelid())){
					return userlevels;
				}
			}
		}
		return null;
	}
	
	/**1：IOS 2：安卓  3：PC  4：WAP*/
	public static int CLIENTTYPE=2;
	
	/**
     * 微信开放平台与商家的唯一标识
     */
    public static final String APP_ID = "YOUR_WECHAT_APP_ID";
}
