/*
 * ListView with a pull-to-refresh header and a load-more footer. Touch events move the header
 * through NONE, PULL, RELEASE and REFRESHING. Releasing after pulling past the header height calls
 * onRefresh, and the caller ends the refresh with onRefreshComplete. A scroll that stops at the
 * bottom calls onLoad, but only after a full page. The caller ends that load with onLoadComplete
 * and reports each result count through setResultSize, which decides the footer message. The
 * header stays hidden by a negative top padding equal to its measured height.
 */
package com.velvera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.velvera.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新、滑到底部加载更多的列表。头部占第0行，所以点击的行号要减1才是数据下标；头部和底部不可点击。
 */
public class AutoListView extends ListView implements AbsListView.OnScrollListener {
	// 每页条数，与调用方请求的 PAGE_SIZE 相同；不足一页说明已全部加载
	private static final int PAGE_SIZE = 10;
	// 手指移动距离与头部下拉距离之比
	private static final int RATIO = 3;
	/**
	 * Header states: NONE is hidden, PULL is pulled down but not far enough, RELEASE is pulled
	 * past the header height, REFRESHING waits for onRefreshComplete.
	 */
	private static final int NONE = 0, PULL = 1, RELEASE = 2, REFRESHING = 3;

	private View header, refreshing, loading, loadFull, noData, more;
	private ImageView arrow;
	private TextView tip, lastUpdate;
	private int headerHeight;
	private int state = NONE;
	/**
	 * -1 means there is no drag baseline yet; pulling is measured only from a baseline taken while
	 * the first row is visible.
	 */
	private float startY = -1;
	// 尚无结果时为-1，底部什么都不显示，也不加载下一页
	private int resultSize = -1;
	/**
	 * isLoading is set just before onLoad and cleared by onLoadComplete, which blocks repeat
	 * loads. atEnd is updated on every scroll callback.
	 */
	private boolean isLoading, atEnd;
	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;

	public AutoListView(Context context) {
		this(context, null);
	}

	public AutoListView(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.listViewStyle);
	}

	public AutoListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		LayoutInflater inflater = LayoutInflater.from(context);
		header = inflater.inflate(R.layout.listview_header, this, false);
		arrow = (ImageView) header.findViewById(R.id.arrow);
		tip = (TextView) header.findViewById(R.id.tip);
		lastUpdate = (TextView) header.findViewById(R.id.lastUpdate);
		refreshing = header.findViewById(R.id.refreshing);
		View footer = inflater.inflate(R.layout.listview_footer, this, false);
		loadFull = footer.findViewById(R.id.loadFull);
		noData = footer.findViewById(R.id.noData);
		more = footer.findViewById(R.id.more);
		loading = footer.findViewById(R.id.loading);
		// 量出头部高度，用负的上边距把它藏起来
		int unspecified = MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
		header.measure(unspecified, unspecified);
		// The header height serves both as the hiding offset and as the pull distance that
		// switches PULL to RELEASE.
		headerHeight = header.getMeasuredHeight();
		setHeaderPadding(-headerHeight);
		// Adding the header and footer as non-selectable keeps them from receiving item clicks,
		// while they still count as adapter positions.
		addHeaderView(header, null, false);
		addFooterView(footer, null, false);
		setOnScrollListener(this);
		// Because resultSize starts at -1, this first call hides every footer message.
		refreshFooter();
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	/**
	 * 本次得到的条数：0 显示无数据，不足一页显示已全部加载，否则显示加载更多
	 */
	public void setResultSize(int resultSize) {
		this.resultSize = resultSize;
		refreshFooter();
	}

	public void onRefreshComplete() {
		// A call made while no refresh is running changes nothing, so a late completion after a
		// cancelled pull leaves the header alone.
		if (state == REFRESHING) {
			lastUpdate.setText(getContext().getString(R.string.lastUpdateTime,
					new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA).format(new Date())));
			state = NONE;
			refreshHeader();
		}
	}

	public void onLoadComplete() {
		isLoading = false;
		refreshFooter();
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A touch that starts while the list is scrolled down gets no baseline; MOVE sets one
			// later if the list returns to the top.
			startY = getFirstVisiblePosition() == 0 ? ev.getY() : -1;
			break;
		case MotionEvent.ACTION_MOVE:
			// 列表滑回顶部后才开始计算下拉距离
			if (startY < 0 && getFirstVisiblePosition() == 0) {
				startY = ev.getY();
			}
			if (startY >= 0 && state != REFRESHING) {
				// Worked example with a header height of 60: a 240 px drag gives 80, which is
				// RELEASE with padding 20, while a 120 px drag gives 40, which is PULL with
				// padding -20.
				int space = (int) (ev.getY() - startY) / RATIO;
				state = space <= 0 ? NONE : (space > headerHeight ? RELEASE : PULL);
				refreshHeader();
				// For NONE, refreshHeader has already reset the padding to -headerHeight.
				if (state != NONE) {
					setHeaderPadding(space - headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		// CANCEL is handled like UP, so an interrupted gesture still either refreshes or hides the
		// header.
		case MotionEvent.ACTION_CANCEL:
			// 拉过头部高度后松手即刷新，否则收回头部
			if (state == RELEASE) {
				state = REFRESHING;
				refreshHeader();
				if (onRefreshListener != null) {
					onRefreshListener.onRefresh();
				}
			} else if (state == PULL) {
				state = NONE;
				refreshHeader();
			}
			// Clearing the baseline makes the next gesture take a fresh starting point.
			startY = -1;
			break;
		}
		// The parent still gets every event, so normal scrolling and flinging keep working during
		// a pull.
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// totalItemCount counts the header and the footer, so atEnd is true once the footer row is
		// on screen; for example, first 5 plus visible 6 equals total 11.
		atEnd = firstVisibleItem + visibleItemCount == totalItemCount;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// 停在底部、上一页是满页、且没在加载或刷新时加载下一页
		if (scrollState == SCROLL_STATE_IDLE && atEnd && !isLoading && state != REFRESHING
				&& resultSize >= PAGE_SIZE && onLoadListener != null) {
			// The flag and the footer are updated before onLoad runs, so a listener that completes
			// at once leaves the state consistent.
			isLoading = true;
			refreshFooter();
			onLoadListener.onLoad();
		}
	}

	private void setHeaderPadding(int top) {
		header.setPadding(header.getPaddingLeft(), top, header.getPaddingRight(), header.getPaddingBottom());
	}

	private void refreshHeader() {
		arrow.setVisibility(state == PULL || state == RELEASE ? VISIBLE : GONE);
		// The arrow turns 180 degrees in RELEASE to show that letting go will refresh.
		arrow.setRotation(state == RELEASE ? 180 : 0);
		refreshing.setVisibility(state == REFRESHING ? VISIBLE : GONE);
		switch (state) {
		case NONE:
			setHeaderPadding(-headerHeight);
			break;
		case PULL:
			tip.setText(R.string.pull_to_refresh);
			break;
		case RELEASE:
			tip.setText(R.string.release_to_refresh);
			break;
		case REFRESHING:
			// Zero top padding keeps the whole header visible for the length of the refresh.
			setHeaderPadding(0);
			tip.setText(R.string.not_finish);
			break;
		}
	}

	private void refreshFooter() {
		loading.setVisibility(isLoading ? VISIBLE : GONE);
		// Footer choice: 0 shows noData, 1 to 9 show loadFull, and 10 or more show more; -1 and an
		// ongoing load show only the loading view or nothing.
		noData.setVisibility(!isLoading && resultSize == 0 ? VISIBLE : GONE);
		loadFull.setVisibility(!isLoading && resultSize > 0 && resultSize < PAGE_SIZE ? VISIBLE : GONE);
		more.setVisibility(!isLoading && resultSize >= PAGE_SIZE ? VISIBLE : GONE);
	}

	public interface OnRefreshListener {
		void onRefresh();
	}

	public interface OnLoadListener {
		void onLoad();
	}
}
