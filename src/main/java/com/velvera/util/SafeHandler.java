/*
 * Handler that delivers messages to the given Callback on the given Looper and adds no behavior of
 * its own.
 */
package com.velvera.util;

import android.os.Handler;
import android.os.Looper;

/**
 * 独立的Handler类：消息交给传入的Callback处理，不持有外部类引用，避免内部类Handler造成的泄漏
 */
public class SafeHandler extends Handler {

	public SafeHandler(Looper looper, Handler.Callback callback) {
		super(looper, callback);
	}
}
