/*
 * Sends requests to Constants.BASE_URL and delivers each reply to a callback registered under a
 * caller-chosen name. The single instance keeps a name-to-CommunicationCallback map; callers
 * register a callback, then call post, get or httpPost with that name and a request code. post and
 * get share one AsyncHttpClient that keeps a persistent cookie store, and each request's handler
 * looks up its callback once, when the request is made. httpPost runs on its own thread with a
 * fresh DefaultHttpClient and sends its result as a message to mHandler, which looks up the
 * callback when the message arrives. On success, both paths parse the body with Apis.json2Object
 * into outputClazz, or pass the raw JSON text when outputClazz is null.
 */
package com.velvera.net;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.velvera.FangApplication;
import com.velvera.net.business.BaseOutputDataObject;
import com.velvera.net.datasource.BaseInputDataObject;
import com.velvera.util.Constants;
import com.velvera.util.Logger;
import com.velvera.util.SafeHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestParams;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import org.apache.http.HttpStatus;
import org.apache.http.HttpResponse;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.cookie.Cookie;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.params.CoreConnectionPNames;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * 单例模式的服务器请求类<p>
 * 
 * <b>注意:</b> <br/>
 * 在上次调用{@link #post(Object, int, Class, String)}或{@link #get(Object, int, Class, String)}还未收到服务器响应时，请不要马上发起下一次请求，<br/>
 * 因为CommunicationClient类的底层具有异步请求操作，所以即使接着发起下次请求并不能保证此次请求会得到下一个请求请求同样的服务器资源
 */
public class CommunicationClient {
	/**
	 * cookie-token
	 */
	public static String COOKIE_TOKEN;
	private static final String TAG = CommunicationClient.class.getSimpleName();
	/**
	 * 超时时间
	 */
	private static final int TIMEOUT = 20 * 1000;

	/**
	 * Shared by the post and get methods, so the 20-second timeout and the cookie store set in the
	 * static block below apply to all of them.
	 */
	private static AsyncHttpClient ASYNC_HTTP_CLIENT = new AsyncHttpClient();

	/**
	 * Session value captured from httpPost replies and sent back as a Cookie header by later
	 * httpPost calls; the post and get methods rely on COOKIE instead.
	 */
	public static String COOKIE_SESSION;

	/**
	 * Reads FangApplication.getInstance() while the class is being initialized, so the application
	 * object has to exist before this class is first used.
	 */
	private static PersistentCookieStore COOKIE = new PersistentCookieStore(FangApplication.getInstance());

	static {
		ASYNC_HTTP_CLIENT.setTimeout(TIMEOUT);
		ASYNC_HTTP_CLIENT.setCookieStore(COOKIE);
	}

	/**
	 * Bundle keys for what httpPost passes to mHandler: the target class, the response text and,
	 * under KEY_NAME, the callback name.
	 */
	private static final String KEY_JSON_OBJECT_CLASS = "KEY_JSON_OBJECT_CLASS";
	private static final String KEY_JSON = "KEY_JSON";

	/** 请求回调 */
	private static final int COMMUNICATION_SUCCESS = 111;
	private static final int COMMUNICATION_FAILURE = 112;

	/**
	 * Receives the messages that httpPost's worker thread sends. Since it is given the main
	 * looper, the callbacks it invokes run on that looper's thread.
	 */
	private SafeHandler mHandler = new SafeHandler(Looper.getMainLooper(), new Handler.Callback() {

		@Override
		public boolean handleMessage(Message retMsg) {

			Bundle bundle = retMsg.getData();
			String name = bundle.getString(KEY_NAME);
			// httpPost's failure messages carry only the name, so their response text is null.
			CommunicationCallback callback = callbackMap.get(name);

			// arg1 carries the request code set by httpPost.
			int requestCode = retMsg.arg1;

			String jsonData = bundle.getString(KEY_JSON);

			switch (retMsg.what) {
			case COMMUNICATION_SUCCESS:
				// The callback is looked up only now, so a name unregistered before the reply
				// arrives is skipped without notice.
				if (callback != null) {
					Class<?> outputClazz = (Class<?>) bundle
							.getSerializable(KEY_JSON_OBJECT_CLASS);

					Logger.d(TAG, "requestCode --> " + requestCode);
					Logger.d(TAG, "json response --> " + jsonData);

					if (outputClazz == null) {
						callback.onSuccess(jsonData, requestCode);
					} else {
						callback.onSuccess(Apis.json2Object(outputClazz,
								jsonData), requestCode);
					}
				}
				break;
			case COMMUNICATION_FAILURE:
				if (callback != null) {
					callback.onFailure(jsonData, requestCode);
				}
				break;
			}

			// Returning false lets the Handler go on to its own handleMessage, as the
			// Handler.Callback contract defines.
			return false;
		}
	});

	private static final String KEY_NAME = "KEY_NAME";

	/**
	 * Keyed by the caller-chosen name. It is filled and emptied by the register methods, read by
	 * mHandler and by each new MultiAsyncHttpResponseHandlers.
	 */
	private HashMap<String, CommunicationCallback> callbackMap = new HashMap<String, CommunicationCallback>();

	/**
	 * 向映射中添加callback函数
	 * 
	 * @param callback
	 * @param name
	 *        一般为调用者的类名（此名字key唯一）
	 */
	public void registerCommunicationCallback(CommunicationCallback callback,
			String name) {
		if (callbackMap != null) {
			Logger.e(TAG, "add [ " + name + " ] callback into callback map.");
			// Registering an existing name replaces the earlier callback, so later replies for
			// either registration go to the latest one.
			callbackMap.put(name, callback);
		}
	}

	public CommunicationCallback getCommunicationCallback(String name) {
		return callbackMap != null ? callbackMap.get(name) : null;
	}

	/**
	 * 注销时移除映射中的callback函数
	 * 
	 * @param name
	 */
	public void unRegisterCommunicationCallback(String name) {
		// Removing an unknown name does nothing. Handlers created by post and get already hold
		// their callback and still deliver to it, whereas later httpPost replies for this name are
		// dropped.
		CommunicationCallback callback = callbackMap.get(name);
		if (callback != null) {
			Logger.e(TAG,
					"remove [ " + name + " ] callback from callback map.");
			callbackMap.remove(name);
		}
	}

	/**
	 * 私有构造函数，构造单例对象
	 */
	private CommunicationClient() {
	}

	private static CommunicationClient CLIENT = null;

	/**
	 * 获取本类对象
	 * 
	 * @return CommunicationClient 实例
	 */
	public static CommunicationClient getClient() {
		// Creates the single instance lazily on the first call and returns it to every later
		// caller.
		if (CLIENT == null) {
			CLIENT = new CommunicationClient();
		}
		return CLIENT;
	}

	/**
	 * 向服务器发起post表单请求</br>
	 * 
	 * <b>注意:</b><br/>
	 * <p>
	 * 在调用{@link CommunicationClient#cancelRequests(Context, boolean)}
	 * 后再调用此方法，callback.onFinish(request)将得不到及时调用； <br/>
	 * 返回服务器数据结果时,如果{@link CommunicationClient#post(Object, int, Class, String)}\
	 * {@link CommunicationClient#get(Object, int, Class, String)}方法的第三个参数outputClazz不为空，则<b>requestCode
	 * /主线程中的Object data将返回一个具体的类型对象</b>；对于此类型，请参照{@link CommunicationClient}文档最上方的说明
	 * </p>
	 * 
	 * @param parameter
	 *        请求的数据参数类；<b>此入参的成员变量个数与具体接口参数个数要保持一致</b>；
	 *        eg.MemLogin、MemReg类
	 * @param requestCode
	 *        此请求码会在未来的Callback函数里返回
	 * @param outputClazz
	 *        为{@link CommunicationCallback}
	 *        onSuccess(data)中Object data<br>
	 *        若此值为null，则data为json数据组成的字符串，否则data为对象
	 * @param name
	 *        callback映射后的唯一标识,一般为调用者的类名
	 */
	public void post(Object parameter, int requestCode,
			Class<? extends BaseInputDataObject> outputClazz, String name) {
		// createRequestParams runs here on the calling thread and throws IllegalArgumentException
		// when parameter is not a BaseOutputDataObject or declares no fields.
		ASYNC_HTTP_CLIENT.post(Constants.BASE_URL,
				createRequestParams(parameter),
				new MultiAsyncHttpResponseHandlers(requestCode, outputClazz,
						name));
	}

	/**
	 * 向服务器发起post表单请求</br>
	 * 
	 * <b>注意:</b><br/>
	 * <p>
	 * 在调用{@link CommunicationClient#cancelRequests(Context, boolean)}
	 * 后再调用此方法，callback.onFinish(request)将得不到及时调用； <br/>
	 * 返回服务器数据结果时,如果{@link CommunicationClient#post(Object, int, Class, String)}\
	 * {@link CommunicationClient#get(Object, int, Class, String)}方法的第三个参数outputClazz不为空，则<b>requestCode
	 * /主线程中的Object data将返回一个具体的类型对象</b>；对于此类型，请参照{@link CommunicationClient}文档最上方的说明
	 * </p>
	 * 
	 * @param parameter
	 *        请求的数据参数
	 * @param requestCode
	 *        此请求码会在未来的Callback函数里返回
	 * @param outputClazz
	 *        为{@link CommunicationCallback}
	 *        onSuccess(data)中Object data<br>
	 *        若此值为null，则data为json数据组成的字符串，否则data为对象
	 * @param name
	 *        callback映射后的唯一标识,一般为调用者的类名
	 */
	public void post(RequestParams parameter, int requestCode,
			Class<? extends BaseInputDataObject> outputClazz, String name) {
		// The RequestParams are sent exactly as given: no field reflection or type check is
		// applied.
		ASYNC_HTTP_CLIENT.post(Constants.BASE_URL, parameter,
				new MultiAsyncHttpResponseHandlers(requestCode, outputClazz,
						name));
	}

	/**
	 * 向服务器发起get请求
	 * <p>
	 * <b>注意:</b><br/>
	 * 在调用{@link CommunicationClient#cancelRequests(Context, boolean)}
	 * 后再调用此方法，callback.onFinish(request)将得不到及时调用
	 * </p>
	 * 
	 * @param parameter
	 *        请求的数据参数类；<b>此入参的成员变量个数与具体接口参数个数要保持一致</b>；
	 *        eg.MemLogin、MemReg类
	 * @param requestCode
	 *        此请求码会在未来的Callback函数里返回
	 * @param outputClazz
	 *        为{@link CommunicationCallback}
	 *        onSuccess(data)中Object data<br>
	 *        若此值为null，则data为json数据组成的字符串，否则data为对象
	 * @param name
	 *        callback映射后的唯一标识
	 */
	public void get(Object parameter, int requestCode,
			Class<? extends BaseInputDataObject> outputClazz, String name) {
		// Builds the parameters by the same reflection as post, but the library sends them in the
		// query string of a GET.
		ASYNC_HTTP_CLIENT.get(Constants.BASE_URL,
				createRequestParams(parameter),
				new MultiAsyncHttpResponseHandlers(requestCode, outputClazz,
						name));
	}

	/**
	 * 发起一个post请求
	 * 
	 * @param requestUrl
	 *        another request url
	 * @param responseHandler
	 *        callback handler
	 */
	public void post(String requestUrl,
			AsyncHttpResponseHandler responseHandler) {
		// Bypasses the callback map: the given handler receives the response directly, and the URL
		// is used as given instead of BASE_URL.
		ASYNC_HTTP_CLIENT.post(requestUrl, responseHandler);
	}

	/**
	 * 发起一个get请求
	 * 
	 * @param requestUrl
	 *        another request url
	 * @param responseHandler
	 *        callback handler
	 */
	public void get(String requestUrl, AsyncHttpResponseHandler responseHandler) {
		ASYNC_HTTP_CLIENT.get(requestUrl, responseHandler);
	}

	/**
	 * 发起一个get请求
	 * 
	 * @param requestUrl
	 *        another request url
	 * @param params
	 *        RequestParams d add kv
	 * @param responseHandler
	 *        callback handler
	 */
	public void get(String requestUrl, RequestParams params,
			AsyncHttpResponseHandler responseHandler) {
		ASYNC_HTTP_CLIENT.get(requestUrl, params, responseHandler);
	}

	/**
	 * 获取cookie的sessionid
	 */
	public void getCookie() {
		// The handler only calls the default failure handling; any cookie the server sets on this
		// reply lands in the client's COOKIE store.
		ASYNC_HTTP_CLIENT.get(Constants.BASE_URL + "a=getcookie",
				new AsyncHttpResponseHandler() {

					@Override
					public void onFailure(Throwable error, String content) {
						super.onFailure(error, content);
					}

				});
	}

	/**
	 * Cancels any pending (or potentially active) requests associated with the
	 * passed Context.
	 * <p>
	 * <b>Note:</b> This will only affect requests which were created with a
	 * non-null android Context. This method is intended to be used in the
	 * onDestroy method of your android activities to destroy all requests which
	 * are no longer required.
	 * 
	 * @param context
	 *        the android Context instance associated to the request
	 * @param mayInterruptIfRunning
	 *        specifies if active requests should be cancelled along with
	 *        pending requests
	 */
	public void cancelRequests(Context context, boolean mayInterruptIfRunning) {
		ASYNC_HTTP_CLIENT.cancelRequests(context, mayInterruptIfRunning);
	}

	/**
	 * get saved session id
	 */
	public String getCookieString() {
		// Cached once found, so later calls return the same value without reading COOKIE again. If
		// several cookies share the name, the last one wins; with none, the value stays null and
		// the store is scanned again on the next call.
		if (COOKIE_TOKEN == null) {
			List<Cookie> cookies = COOKIE.getCookies();
			for (Cookie cookie : cookies) {
				if ("sportslottery".equals(cookie.getName())) {
					COOKIE_TOKEN = cookie.getValue();
				}
			}
		}
		return COOKIE_TOKEN;
	}

	/**
	 * create request params
	 * 
	 * @param parameter
	 *        request params
	 * @return request params
	 */
	private RequestParams createRequestParams(Object parameter) {
		if (!(parameter instanceof BaseOutputDataObject)) {
			throw new IllegalArgumentException(
					"parameter must be extends BaseOutputDataObject !");
		}

		Class<?> clazz = parameter.getClass();
		Field[] fields = clazz.getDeclaredFields();

		// Only fields declared by the parameter's own class are sent, not inherited ones.
		if (fields.length == 0) {
			throw new IllegalArgumentException("parameter have no fields !");
		}

		RequestParams result = new RequestParams();

		// Built only for the debug log below; it is never sent.
		StringBuilder urlResult = new StringBuilder(Constants.BASE_URL);
		try {
			for (Field field : fields) {
				field.setAccessible(true);
				Object fieldValue = field.get(parameter);

				// 只添加那些值存在的
				if (fieldValue != null && !"".equals(fieldValue)) {
					String fieldName = field.getName();

					Class fieldClass = field.getType();

					// A field declared as InputStream goes out as a stream part under the fixed
					// key "head", whatever its own name. Every other field must hold a String, or
					// the cast below throws a ClassCastException that these catch blocks do not
					// handle.
					if (InputStream.class == fieldClass) {
						// 是stream
						result.put("head", (InputStream) fieldValue);

					} else {
						urlResult.append(fieldName);
						urlResult.append("=");
						urlResult.append(fieldValue);
						urlResult.append("&");

						result.put(fieldName, (String) fieldValue);
					}

				}
			}

			Logger.d(TAG, "url ---> " + urlResult.toString());

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Reflection errors lead to a null result instead of an exception.
			result = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			result = null;
		} catch (SecurityException e) {
			e.printStackTrace();
			result = null;
		}

		return result;

	}

	/**
	 * 向服务器发起一个post请求
	 * 
	 * @param parameter
	 *        参数对象
	 * @param requestCode
	 *        请求码
	 * @param outputClazz
	 *        json要转成的对象
	 * @param name
	 *        callback映射后的唯一标识
	 */
	public void httpPost(final Object parameter, final int requestCode,
			final Class<? extends BaseInputDataObject> outputClazz,
			final String name) {
		// Each call starts its own thread and HttpClient. This path never uses ASYNC_HTTP_CLIENT
		// or COOKIE, and it never calls onStart or onFinish.
		new Thread(new Runnable() {

			@Override
			public void run() {
				DefaultHttpClient httpClient = new DefaultHttpClient();
				try {

					HttpPost httpPost = new HttpPost(Constants.BASE_URL);

					// Only the connect timeout is set here, to 10 seconds; the 20-second TIMEOUT
					// of the shared client does not apply.
					httpPost.getParams().setParameter(
							CoreConnectionPNames.CONNECTION_TIMEOUT, 10000); // 连接超时

					// createParams throws for a parameter with no fields; that, like any exception
					// in this block, ends in a COMMUNICATION_FAILURE message.
					LinkedList<BasicNameValuePair> nameValuePairs = createParams(parameter);

					httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs,
							HTTP.UTF_8));

					// Replays the session taken from an earlier successful reply, because this
					// fresh client starts with an empty cookie store.
					if (COOKIE_SESSION != null) {
						httpPost.setHeader("Cookie", "sportslottery="
								+ COOKIE_SESSION);
					}

					HttpResponse response = httpClient.execute(httpPost);
					// Only status 200 counts as success; any other code sends a failure message
					// and leaves the body unread.
					if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
						// 请求成功
						String jsonData = EntityUtils.toString(response
								.getEntity());

						// 储存token
						List<Cookie> cookies = httpClient.getCookieStore()
								.getCookies();
						Iterator<Cookie> cookieIterator = cookies.iterator();
						while (cookieIterator.hasNext()) {
							Cookie cookie = cookieIterator.next();
							String cookieName = cookie.getName();
							String cookieValue = cookie.getValue();

							// Keeps the first matching cookie and stops scanning. COOKIE_SESSION
							// is left unchanged when the reply sets no such cookie.
							if ("sportslottery".equals(cookieName)) {
								COOKIE_SESSION = cookieValue;
								break;
							}
						}

						// outputClazz travels in the Bundle as a Serializable, which Class is. If
						// it is null, the handler passes the raw JSON text on.
						Message msg = mHandler.obtainMessage();

						Bundle bundle = new Bundle();
						bundle.putString(KEY_JSON, jsonData);
						bundle.putSerializable(KEY_JSON_OBJECT_CLASS,
								outputClazz);
						bundle.putString(KEY_NAME, name);
						msg.what = COMMUNICATION_SUCCESS;
						msg.arg1 = requestCode;
						msg.setData(bundle);
						mHandler.sendMessage(msg);
					} else {
						Message msg = mHandler.obtainMessage();
						msg.what = COMMUNICATION_FAILURE;
						msg.arg1 = requestCode;
						msg.getData().putString(KEY_NAME, name);
						mHandler.sendMessage(msg);
					}
				} catch (Exception e) {
					e.printStackTrace();

					Message msg = mHandler.obtainMessage();
					msg.what = COMMUNICATION_FAILURE;
					msg.arg1 = requestCode;
					msg.getData().putString(KEY_NAME, name);
					mHandler.sendMessage(msg);
				} finally {
					// 释放连接（含非200响应未读取的实体）
					httpClient.getConnectionManager().shutdown();
				}

			}
		}).start();
	}

	/**
	 * 创建参数对儿
	 * 
	 * @param parameter
	 * @return
	 */
	private LinkedList<BasicNameValuePair> createParams(Object parameter) {
		// Unlike createRequestParams, this sends every non-null value through toString, empty
		// strings included, and appends a "sign" pair at the end.
		Class<?> clazz = parameter.getClass();
		Field[] fields = clazz.getDeclaredFields();

		if (fields.length == 0) {
			throw new IllegalArgumentException("object have no fields !");
		}

		// 构造log输出
		StringBuilder urlResult = new StringBuilder(Constants.BASE_URL);

		LinkedList<BasicNameValuePair> nameValuePairs = new LinkedList<BasicNameValuePair>();

		try {
			for (Field field : fields) {
				field.setAccessible(true);
				Object fieldValue = field.get(parameter);

				// 只添加那些值存在的
				if (fieldValue != null) {
					String fieldName = field.getName();

					if ("CONTROLER_NAME".equals(fieldName)) {
						nameValuePairs.add(new BasicNameValuePair("c",
								fieldValue.toString()));

						urlResult.append("c=");
						urlResult.append(fieldValue);
						urlResult.append("&");

					} else if ("API_NAME".equals(fieldName)) {
						nameValuePairs.add(new BasicNameValuePair("a",
								fieldValue.toString()));

						urlResult.append("a=");
						urlResult.append(fieldValue);
						urlResult.append("&");

					} else {
						nameValuePairs.add(new BasicNameValuePair(fieldName,
								fieldValue.toString()));

						urlResult.append(fieldName);
						urlResult.append("=");
						urlResult.append(fieldValue);
						urlResult.append("&");
					}
				}
			}

			// 获取签名
			Method method = clazz.getMethod("getMD5Sign", Object.class);
			method.setAccessible(true);
			// getMethod finds public methods, inherited ones included, so getMD5Sign may be
			// declared in a superclass. The parameter is passed to itself as the argument. The
			// sign is computed only after the loop, so it always comes last.
			String sign = (String) method.invoke(parameter, parameter);
			nameValuePairs.add(new BasicNameValuePair("sign", sign));

			urlResult.append("sign=");
			urlResult.append(sign);

			Logger.d(TAG, "post url ---> " + urlResult.toString() + "&debug=1");

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			// Any reflection or signing failure returns null rather than a partial list.
			nameValuePairs = null;
		} catch (IllegalAccessException e) {
			e.printStackTrace();
			nameValuePairs = null;
		} catch (SecurityException e) {
			e.printStackTrace();
			nameValuePairs = null;
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
			nameValuePairs = null;
		} catch (InvocationTargetException e) {
			e.printStackTrace();
			nameValuePairs = null;
		}
		return nameValuePairs;
	}

	/**
	 * 多接口共用的handler
	 */
	final class MultiAsyncHttpResponseHandlers extends
			AsyncHttpResponseHandler {
		private int requestCode;
		private Class<? extends BaseInputDataObject> outputClazz;
		private CommunicationCallback callback;

		public MultiAsyncHttpResponseHandlers(int requestCode,
				Class<? extends BaseInputDataObject> outputClazz, String name) {
			this.requestCode = requestCode;
			this.outputClazz = outputClazz;
			// Looked up once, when the request is created. A callback registered later under the
			// same name is not used, and unregistering does not stop this one.
			this.callback = callbackMap.get(name);
		}

		@Override
		public void onSuccess(String content) {
			if (callback != null) {
				Logger.d(TAG, "requestCode --> " + requestCode);
				Logger.d(TAG, "json response --> " + content);
				if (outputClazz == null) {
					callback.onSuccess(content, requestCode);
				} else {
					// json2Object runs inside this success callback, so a body that cannot be
					// parsed reaches onSuccess as null data rather than going to onFailure.
					callback.onSuccess(Apis.json2Object(outputClazz, content),
							requestCode);
				}
			}
		}

		@Override
		public void onStart() {
			if (callback != null) {
				callback.onStart(requestCode);
			}
		}

		@Override
		public void onFinish() {
			if (callback != null) {
				callback.onFinish(requestCode);
			}
		}

		@Override
		public void onFailure(Throwable error, String content) {
			if (callback != null) {
				// content is whatever response text the library passes on failure, which can be
				// null.
				callback.onFailure(content, requestCode);
			}
		}
	}
}
