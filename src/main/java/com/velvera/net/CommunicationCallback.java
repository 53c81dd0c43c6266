package com.velvera.net;

/**
 * 提供独立线程请求服务器的callback接口
 * <p>经CommunicationClient处理的callback其onSuccess回调函数：<br/>
 * 如果{@link CommunicationClient#post(Object, int, Class, String)}\ {@link CommunicationClient#get(Object, int, Class, String)}方法的outputClazz参数不为空，则回调onSuccess(Object data, int requestCode)中的data将返回一个具体的类型对象；<br/>
 * 如果{@link CommunicationClient#post(Object, int, Class, String)}\ {@link CommunicationClient#get(Object, int, Class, String)}方法的outputClazz参数为空，则回调onSuccess(Object data, int requestCode)中的data将返回由json数据组成的string串</p>
 */
public interface CommunicationCallback {
	/**
	 * 请求开始时回调
	 * @param requestCode 请求码
	 */
	void onStart(int requestCode);

	/**
	 * 请求结束时回调
	 * @param requestCode
	 */
	void onFinish(int requestCode);

	/**
	 * 请求成功回调
	 * @param data 将要处理的数据对象
	 * @param requestCode 请求码
	 */
	void onSuccess(Object data, int requestCode);

	/**
	 * 请求失败回调
	 * @param content 失败信息
	 * @param requestCode 请求码
	 */
	void onFailure(String content, int requestCode);
}
