/*
 * Converts between request parameter objects and the server's JSON by reflection. getFormatUrl
 * turns an object's declared fields into name=value pairs appended to Constants.BASE_URL, and the
 * status helpers read the integer "status" key of a reply. json2Object fills a new instance of a
 * class field by field from a JSON object. It hands HashMap fields to jsonDeep2Map, ArrayList
 * fields to jsonArray2List or jsonDeep2List, and other object fields back to itself. Most parse
 * and reflection failures are printed and turned into a null, false or -1 result rather than
 * thrown.
 */
package com.velvera.net;

import android.net.Uri;

import com.velvera.util.Constants;
import com.velvera.util.Logger;

import java.lang.reflect.Field;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 网络接口工具类
 */
public class Apis {
	
	/**
	 * JSON数据响应状态码key
	 */
	public static final String TAG_STATUS = "status";

	
	
	/**
	 * 根据接口名获得请求参数
	 * 
	 * @param clazz 接口参数类；<b>此入参的成员变量个数与具体接口参数个数要保持一致</b>；
	 * eg.MemLogin、MemReg类
	 * @return 完整的请求URL
	 */
	public static String getFormatUrl(Object clazz) {
		// No '?' or other separator is added before the first pair, so the pairs follow BASE_URL
		// directly.
		StringBuilder result = new StringBuilder(Constants.BASE_URL);
		// Every declared field must hold a String; another type throws ClassCastException out of
		// this method. Example: CONTROLER_NAME="x", API_NAME="y", uid="3" gives BASE_URL +
		// "c=x&a=y&uid=3". Values are URL-encoded.
		Field[] fields = clazz.getClass().getDeclaredFields();

		for (Field field : fields) {
			try {
				// Needed so that private fields of the parameter object can be read.
				field.setAccessible(true);
				String fieldName = field.getName();
				String value = (String) field.get(clazz);
				// The two special field names are sent under the short keys c and a; every other
				// field is sent under its own name.
				if ("CONTROLER_NAME".equals(fieldName)) {
					result.append("c=" + Uri.encode(value) + "&");

				} else if ("API_NAME".equals(fieldName)) {
					result.append("a=" + Uri.encode(value) + "&");
				} else {
					result.append(fieldName + "=" + Uri.encode(value) + "&");
				}
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
				result = null;
			} catch (IllegalAccessException e) {
				e.printStackTrace();
				result = null;
			}
		}

		if (result == null) {
			return null;
		} else {
			// Trims the '&' left after the final pair, so "c=x&a=y&" becomes "c=x&a=y".
			result.delete(result.length() - 1, result.length());
		}

		return result.toString();
	}

	/**
	 * 获取json数据中某个节点(区别于status节点)的值，例如,<br/>
	 * data数据格式如下：<br/>
	 * { "status":"1", "msg":"not login", "data":{ "isvip": 0 } }<br/>
	 * 
	 * @param data
	 *        接口返回的json数据
	 * @param tagData
	 *        “msg”or"data"或者"data"节点下的某个子节点key
	 * @return 得到“msg”的“not login”，“data”或者data节点下的某个子节点的值(json)
	 */
	public static String getDataByTag(String data, String tagData) {
		String result = null;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// org.json's getString turns a nested object or array into its JSON text. A missing
			// key or unparsable data leaves the result null.
			result = jsonObject.getString(tagData);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * 获取json数据"status"节点的值
	 * 
	 * @param data
	 *        接口返回的数据
	 * @return true："status"为0；false：其他情况
	 */
	public static boolean getDataStatus(String data) {
		boolean result = false;
		try {
			JSONObject jsonObject = new JSONObject(data);
			// True only when "status" reads as the integer 0. A missing key, a non-numeric value
			// or bad JSON leaves the result false.
			result = 0 == jsonObject.getInt(TAG_STATUS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}
	
	/**
	 * 获取json数据"status"节点的值
	 * 
	 * @param data
	 *            接口返回的数据
	 * @return "status"的值，解析失败时返回-1
	 */
	public static int getStatusCode(String data) {
		// -1 is kept when data is not JSON or its "status" cannot be read as an int.
		int result = -1;
		try {
			JSONObject jsonObject = new JSONObject(data);
			result = jsonObject.getInt(TAG_STATUS);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * JSON字符串转存到对象中
	 * 
	 * @param clazz
	 *        存储的容器类，此类定义的属性也就是能够接受的JSON数据节点，<br/>
	 *        JSON节点名称与此类定义的属性成员名称必须一致
	 * @param data
	 *        接受到的json字符串数据
	 * @return JSON数据对象
	 */
	public static <T> T json2Object(Class<T> clazz, String data) {
		T result = null;
		try {
			// Needs an accessible no-arg constructor; otherwise the exception is caught and null
			// is returned. With null data, the fresh instance is returned unfilled.
			result = clazz.newInstance();

			/* 把json数据拆开转存到相应类字段里 */
			if (data != null) {
				JSONObject jsonObject = new JSONObject(data);
				Field[] fields = clazz.getDeclaredFields();
				for (Field field : fields) {
					field.setAccessible(true);
					String fieldName = field.getName();
					Class<?> cla = field.getType();

					// Keys missing from the JSON, and values whose text is "null", leave the field
					// at its default value.
					if (jsonObject.has(fieldName)
							&& !"null".equals(jsonObject.get(fieldName)
									.toString())) {

						// Only String, int, long, double, boolean, HashMap and ArrayList are handled
						// directly; any other field type is parsed by recursion, which gives null
						// for a type without a no-arg constructor.
						if (cla == String.class) {
							field.set(result, jsonObject.getString(fieldName));
						} else if (cla == int.class) {
							field.setInt(result, jsonObject.getInt(fieldName));
						} else if (cla == long.class) {
							field.setLong(result, jsonObject.getLong(fieldName));
						} else if (cla == double.class) {
							field.setDouble(result, jsonObject.getDouble(fieldName));
						} else if (cla == boolean.class) {
							field.setBoolean(result, jsonObject.getBoolean(fieldName));
						} else if (cla == HashMap.class) {
							// The value's JSON text is parsed again into a HashMap, and nested
							// objects inside it also become maps.
							HashMap map = jsonDeep2Map(jsonObject
									.getString(fieldName));
							field.set(result, map);
						} else if (cla == ArrayList.class) {
							ArrayList<Object> list;
							Type type = field.getGenericType();
							// For a field declared as ArrayList<X>, X comes from the type argument
							// and each item is converted by jsonArray2List. A raw ArrayList falls
							// back to jsonDeep2List.
							if(type instanceof ParameterizedType){
								ParameterizedType pt = (ParameterizedType) type;
								
								/*
								 * 注意： 此处认为ArrayList里面的对象都是同一种类型；如果一个List里面对象种类很多，
								 * 请自己处理相应的逻辑 如下简单的获得list泛型的类型
								 */
								Class<?> actualTypeArgument = (Class<?>) pt.getActualTypeArguments()[0];
								Logger.e("Apis", "found generic class --> " + actualTypeArgument);
								list = jsonArray2List(actualTypeArgument, jsonObject
										.getString(fieldName));
							}else{
								list = jsonDeep2List(jsonObject
										.getString(fieldName));
							}
							 field.set(result, list);
						} else {
							Object newObj = json2Object(cla, jsonObject
									.getString(fieldName));
							field.set(result, newObj);
						}
					}
				}
			}

		} catch (IllegalAccessException e) {
			e.printStackTrace();
			// After any of these errors the partly filled object is dropped, so the caller gets
			// null.
			result = null;
		} catch (InstantiationException e) {
			e.printStackTrace();
			result = null;
		} catch (JSONException e) {
			e.printStackTrace();
			result = null;
		}

		return result;

	}

	/**
	 * 递归解析多层json
	 * 
	 * @param json
	 * @return
	 */
	public static HashMap jsonDeep2Map(String json) {
		JSONObject jsonObject;
		HashMap map = null;
		try {
			jsonObject = new JSONObject(json);
			map = new HashMap();
			// Only nested JSONObjects are converted. Arrays and primitives are stored as the
			// org.json values themselves, so {"a":{"b":1},"c":[2]} gives a={b=1}, with c kept as a
			// JSONArray.
			for (Iterator iter = jsonObject.keys(); iter.hasNext();) {
				String key = (String) iter.next();
				Object object = jsonObject.get(key);
				if (object instanceof JSONObject) {
					map.put(key, jsonDeep2Map(object.toString()));
				} else {
					map.put(key, object);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			map = null;
		}
		return map;
	}

	public static ArrayList jsonDeep2List(String json) {
		JSONArray jsonArray;
		ArrayList list = null;
		try {
			jsonArray = new JSONArray(json);
			int size = jsonArray.length();
			// An empty array yields null here, whereas jsonArray2List returns an empty list.
			if (size != 0) {
				list = new ArrayList();
				for (int i = 0; i < size; i++) {
					// Each element must be a JSON object: any other element makes getJSONObject
					// throw, and the whole result becomes null. Each object element is stored as a
					// HashMap built by jsonDeep2Map.
					JSONObject jsonObject = jsonArray.getJSONObject(i);
					if ((Object) jsonObject instanceof JSONArray) {
						list.add(jsonDeep2List(jsonObject.toString()));
					} else if (jsonObject instanceof JSONObject) {
						list.add(jsonDeep2Map(jsonObject.toString()));
					} else {
						list.add(jsonObject);
					}
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			list = null;
		}
		return list;
	}
	
	/**
	 * JSON 某个List只保存一种对象
	 * @param itemClazz List对象的类型
	 * @param data List的JSONArray串
	 * @return
	 */
	public static  ArrayList jsonArray2List(Class<?> itemClazz, String data){
		ArrayList list = null;
		try {
			JSONArray jsonArray = new JSONArray(data);
			int arrayLength = jsonArray.length();
			// Sized to the array, so an empty array gives an empty list.
			list = new ArrayList(arrayLength);
			for(int i = 0; i < arrayLength; i++){
				// String and number elements are read as they are; only objects are parsed.
				Object obj = itemClazz == String.class ? jsonArray.getString(i)
						: itemClazz == Integer.class ? (Object) jsonArray.getInt(i)
						: itemClazz == Long.class ? (Object) jsonArray.getLong(i)
						: itemClazz == Double.class ? (Object) jsonArray.getDouble(i)
						: Apis.json2Object(itemClazz, jsonArray.getString(i));
				list.add(obj);
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// A single element that cannot be read discards the whole list.
			list = null;
		}
		
		return list;
	}
}
