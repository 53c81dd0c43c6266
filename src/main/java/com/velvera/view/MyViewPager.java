/*
 * Makes a pager scroll endlessly by wrapping the caller's adapter in one that reports
 * Integer.MAX_VALUE pages and maps each position to position % size. Auto-advance lives in the
 * caller's Handler. This view only removes the pending message 2 while a finger is down, reposts
 * it after release if one was pending, and drops it when the view leaves the window.
 * setInfinateAdapter must be called before touches can pause or resume paging.
 */
package com.velvera.view;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

/**
 * 无限循环翻页的ViewPager（首页广告、房源图片）。第 position 页显示原适配器的第 position % size 页，
 * 所以页面监听收到的页号要对 size 取余。自动翻页由调用方的Handler收到消息2时翻到下一页并再发消息2，
 * 这里只在手指按住时暂停、松开后继续，离开窗口后停止。
 */
public class MyViewPager extends ViewPager {
	// 调用方Handler里"翻到下一页"的消息
	private static final int MSG_NEXT = 2;
	/**
	 * Delay in milliseconds before the next tick after a touch ends.
	 */
	private static final int NEXT_DELAY = 2000;
	// 起始页为 size 的整数倍，向前向后都能翻，且对应第0个圆点
	private static final int START_ROUNDS = 100;

	private Handler handler;
	private boolean paused;

	public MyViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setInfinateAdapter(Handler handler, final PagerAdapter adapter) {
		this.handler = handler;
		// The page count is read once here, so later changes to the wrapped adapter's count are
		// not picked up by this wrapper.
		final int size = adapter.getCount();
		setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				// An empty adapter reports 0 pages, so position % size, which would divide by
				// zero, is never reached.
				return size == 0 ? 0 : Integer.MAX_VALUE;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				// Example: with 4 pages, position 401 maps to wrapped page 1.
				return adapter.instantiateItem(container, position % size);
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				adapter.destroyItem(container, position % size, object);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return adapter.isViewFromObject(view, object);
			}
		});
		// Example: with 4 pages the pager starts at 400, which maps to page 0 and leaves 400 pages
		// to scroll back through.
		setCurrentItem(size * START_ROUNDS);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		if (handler != null) {
			switch (ev.getAction()) {
			case MotionEvent.ACTION_DOWN:
				// The pause is remembered only if a tick was pending, so touching a pager that was
				// not auto-paging does not start paging on release.
				paused = handler.hasMessages(MSG_NEXT);
				handler.removeMessages(MSG_NEXT);
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				if (paused) {
					paused = false;
					handler.sendEmptyMessageDelayed(MSG_NEXT, NEXT_DELAY);
				}
				break;
			}
		}
		return super.dispatchTouchEvent(ev);
	}

	@Override
	protected void onDetachedFromWindow() {
		if (handler != null) {
			// Pending ticks are removed so the caller's Handler stops posting page changes to a
			// view that is no longer shown.
			handler.removeMessages(MSG_NEXT);
		}
		super.onDetachedFromWindow();
	}
}
