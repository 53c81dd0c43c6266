/*
 * Turns a map of request fields into a loopj RequestParams that carries every field as a string
 * plus a signature. The first three overloads sort the keys and hash the smallest key's value with
 * MD5Util. They hash that result again with the sign key and the current date, and send it as "s";
 * two of them also swap the "file" entry for upload content. The last two overloads join all
 * sorted pairs and send MD5.sign of the result as "sign".
 */
package com.velvera.net.asy;

import com.velvera.util.MD5;
import com.velvera.util.MD5Util;
import com.loopj.android.http.RequestParams;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;

public class MyRequestParams{
	
	/**
	 * Only the first sorted key's value is signed: for keys {uid, page}, page sorts first and only
	 * its value is hashed. An empty map throws ArrayIndexOutOfBoundsException at keys[0].
	 */
	public static RequestParams getParams(HashMap<String, Object> params,String SignKey){
		// Month and day are not zero-padded, so the date text is six to eight digits long and is
		// taken in the default time zone.
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMd");//设置日期格式
		Date newDate = new Date();	      
        String date = simpleDateFormat.format(newDate);
        Object[] keys = params.keySet().toArray();
		// Sorting fixes the order, because HashMap iteration order is unspecified and the
		// signature depends on which key comes first.
		Arrays.sort(keys);
		RequestParams requestParams = new RequestParams();
		// String.valueOf turns a null value into the text "null", which is then hashed and sent
		// like any other value.
		String firstValue =String.valueOf(params.get(keys[0]));
		String firstMd5 = MD5Util.md5(firstValue);
		String signature = MD5Util.md5(firstMd5+SignKey+date);
		requestParams.put("s", signature);
		for (int i = 0; i < keys.length; i++) {
			requestParams.put((String) keys[i], String.valueOf(params.get(keys[i])));
		}
		
		return requestParams;
	
	}
	public static RequestParams getParams(HashMap<String, Object> params,String SignKey,byte[] by){
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMd");//设置日期格式
		Date newDate = new Date();	      
        String date = simpleDateFormat.format(newDate);
        Object[] keys = params.keySet().toArray();
		Arrays.sort(keys);
		RequestParams requestParams = new RequestParams();
		String firstValue =String.valueOf(params.get(keys[0]));
		String firstMd5 = MD5Util.md5(firstValue);
		String signature = MD5Util.md5(firstMd5+SignKey+date);
		requestParams.put("s", signature);
		for (int i = 0; i < keys.length; i++) {
			// Only a key exactly equal to "file" gets the bytes, as a stream named file.jpg;
			// without that key the bytes are never attached.
			if("file".equals(keys[i])){
				requestParams.put((String) keys[i], new ByteArrayInputStream(by),"file.jpg");
			}else{
				requestParams.put((String) keys[i], String.valueOf(params.get(keys[i])));
			}
		}
		
		return requestParams;
	
	}
	/**
	 * FileNotFoundException comes from the library's put(String, File) when the file is missing,
	 * and no RequestParams is returned then.
	 */
	public static RequestParams getParams(HashMap<String, Object> params,String SignKey,File file) throws FileNotFoundException{
		SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyyMd");//设置日期格式
		Date newDate = new Date();	      
        String date = simpleDateFormat.format(newDate);
        Object[] keys = params.keySet().toArray();
		Arrays.sort(keys);
		RequestParams requestParams = new RequestParams();
		String firstValue =String.valueOf(params.get(keys[0]));
		String firstMd5 = MD5Util.md5(firstValue);
		String signature = MD5Util.md5(firstMd5+SignKey+date);
		requestParams.put("s", signature);
		for (int i = 0; i < keys.length; i++) {
			if("file".equals(keys[i])){
				requestParams.put((String) keys[i], file);
			}else{
				requestParams.put((String) keys[i], String.valueOf(params.get(keys[i])));
			}
		}
		
		return requestParams;
	
	}
	public static RequestParams getParams(HashMap<String, Object> params) {
		Object[] keys = params.keySet().toArray();
		Arrays.sort(keys);
		RequestParams requestParams = new RequestParams();
		String key = "YOUR_SIGN_KEY";
		String strSign = "";
		// The signing text follows sorted order, e.g. {b=2, a=1} gives "a=1&b=2"; values are
		// concatenated raw, with null appearing as "null".
		for (int i = 0; i < keys.length; i++) {
			if (i == 0) {
				strSign = keys[i] + "=" + params.get(keys[i]);
			} else {
				strSign = strSign + "&" + keys[i] + "=" + params.get(keys[i]);
			}
			requestParams.put((String) keys[i], String.valueOf(params.get(keys[i])));
		}
		String sign = MD5.sign(strSign, key);
		requestParams.put("sign", sign);
		return requestParams;
	}
	
	/**
	 * Yields the same fields and sign entry as the one-argument overload for the same map.
	 */
	public static RequestParams getParams(HashMap<String, Object> params, int type) {
		Object[] keys = params.keySet().toArray();
		Arrays.sort(keys);
		RequestParams requestParams = new RequestParams();
		String key = "YOUR_SIGN_KEY";
		String strSign = "";
		for (int i = 0; i < keys.length; i++) {
			if (i == 0) {
				strSign = keys[i] + "=" + params.get(keys[i]);
			} else {
				strSign = strSign + "&" + keys[i] + "=" + params.get(keys[i]);
			}
			requestParams.put((String) keys[i], String.valueOf(params.get(keys[i])));
		}
		String sign = MD5.sign(strSign, key);
		requestParams.put("sign", sign);
		return requestParams;
	}
}
