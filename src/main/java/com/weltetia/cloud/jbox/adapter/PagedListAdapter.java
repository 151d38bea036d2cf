/*
 * Abstract adapter that pulls list data page by page from requestUrl by posting JSON, and asks for
 * the next page as the user scrolls. Scroll callbacks record the visible range and call
 * requestPage when the end is reached or fewer than a page of rows is loaded, provided currentPage
 * is below totalPages and loading is false. requestPage writes page and pageSize into params,
 * shows a footer, and hands a PageRequestCallback to CommonHttpUtils. Subclasses own the rows
 * through getItems, getCount and onDataLoaded; loadState selects between the list footer and
 * loadingView.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class PagedListAdapter extends BaseAdapter implements AbsListView.OnScrollListener {
	protected int loadState;
	private LinearLayout footerView;
	protected final String logTag = this.getClass().getName();
	private String requestUrl;
	private HttpResponse params;

	// 数据加载相关
	/**
	 * 初始页数
	 */
	private final int initialPage = 0;
	/**
	 * 滚动时会通过此视图告诉用户正在加载更多
	 */
	private View loadingView;
	/**
	 * 滚动的时候，记录最后出现的ListView
	 */
	private int lastVisibleIndex;
	/**
	 * 每页最大记录数，默认是18
	 */
	protected int pageSize = 18;
	/**
	 * 数据集合的总页数
	 */
	Integer totalPages = 0;
	/**
	 * 数据集合的当前页数
	 */
	protected Integer currentPage = 0;
	ListView listView;
	GridView gridView;
	/**
	 * -1 means no scroll position has been recorded since construction or reset.
	 */
	int firstVisibleIndex = -1;

	/**
	 * Set when a request is sent; while true, neither scroll callback sends another.
	 */
	boolean loading = false;

	BaseActivity activity;
	/**
	 * 子类中绑定的页码变化监听事件
	 */
	PageListener pageListener;

	/**
	 * 构造方法
	 * 
	 * @param listView
	 * @param pageSize
	 * @param params
	 */
	public PagedListAdapter(BaseActivity activity, ListView listView, int pageSize, String requestUrl, HttpResponse params) {
		this.listView = listView;
		this.pageSize = pageSize;
		this.requestUrl = requestUrl;
		this.params = params;
		this.activity = activity;
		bindScrollListeners();
	}

	/**
	 * 构造方法
	 * 
	 * @param activity
	 * @param listView
	 * @param requestUrl
	 * @param params
	 */
	public PagedListAdapter(BaseActivity activity, ListView listView, String requestUrl, HttpResponse params) {
		// pageSize keeps its default of 18 with this constructor.
		this.listView = listView;
		this.requestUrl = requestUrl;
		this.params = params;
		this.activity = activity;
		bindScrollListeners();
	}

	/**
	 * 对页面参数进行修改
	 * <p>
	 * page pageSize
	 */
	private void addPageParams() {
		if (params == null) {
			return;
		}
		try {
			// The server page number is one-based: currentPage 0 sends page 1, and with
			// currentPage 2 and the default size the params hold page 3 and pageSize 18.
			params.put("page", (currentPage + 1));
			params.put("pageSize", pageSize);
		} catch (JSONException e) {
			if (Logger.debugEnabled) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 绑定滚动加载事件
	 */
	private void bindScrollListeners() {
		if (listView != null) {
			listView.setOnScrollListener(this);
		}
		if (gridView != null) {
			gridView.setOnScrollListener(this);
		}
	}

	/**
	 * 重置数据内容
	 */
	public void reset() {
		totalPages = 0;
		lastVisibleIndex = 0;
		currentPage = 0;
		this.firstVisibleIndex = -1;
		loading = false;
		// The page listener is dropped too, so callers must set it again after a reset.
		this.pageListener = null;
		hideFooter();
		// Rows are cleared only when the subclass list exists, and notifyDataSetChanged then
		// redraws the emptied list.
		if (getItems() != null) {
			getItems().clear();
		}
		this.notifyDataSetChanged();
	}

	/**
	 * 页码发生变化时，触发的事件
	 * 
	 * @param currentPageNum
	 */
	public abstract void onPageChanged(int currentPageNum, String newTitle);

	/**
	 * 设置页码变化监听
	 * 
	 * @param pageListener
	 */
	public void setPageListener(PageListener pageListener) {
		this.pageListener = pageListener;
	}

	/**
	 * 指定处理页的请求参数
	 * 
	 * @param params
	 */
	public void setParams(HttpResponse params) {
		this.params = params;
	}

	/**
	 * 请求下一页的数据
	 * 
	 * @param installBottomBar
	 */
	public void requestPage(boolean installBottomBar) {
		// 修改要发送的内容
		addPageParams();
		// loading is set before the post so scroll events during the request cannot send a
		// duplicate page request.
		loading = true;
		if (installBottomBar) {
			showFooter();
		}
		activity.resetActiveTime();
		CommonHttpUtils.postJsonTimed(requestUrl, this.params == null ? null : this.params.toJSONObject(), new PageRequestCallback(this), BaseActivity.lastActiveTime);

	}

	/**
	 * 获取数据适配器对应的数据集合
	 * 
	 * @return
	 */
	public abstract ArrayList getItems();

	/**
	 * 分页请求完成之后的数据处理方法
	 * 
	 * @param response
	 */
	public abstract void onDataLoaded(HttpResponse response);

	/**
	 * 判断是否是第一页请求
	 * 
	 * @return
	 */
	public boolean isFirstPage() {
		return loadState == 0;
	}

	/**
	 * 重新请求第一页的数据
	 * 
	 */
	public void refresh() {
		// Does nothing when no list or grid view is attached; otherwise state is cleared before
		// the first page is requested, and a tip dialog is then shown.
		if (listView != null || gridView != null) {
			reset();
			loadFirstPage();
			BaseActivity.showTipDialog(activity);
		}
	}

	public void loadFirstPage() {
		hideFooter();
		requestPage(false);
	}

	/**
	 * 显示文件列表页脚，只有在文件上拉加载或者是第一次加载的时候显示
	 */
	protected void showFooter() {
		if (isFirstPage()) {
			// The count check keeps repeated calls from stacking a second footer on the list.
			if (listView.getFooterViewsCount() == 0) {
				footerView = createFooter();
				listView.addFooterView(footerView);
			}
		} else {
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
	}

	/**
	 * 隐藏页尾部分
	 */
	public void hideFooter() {
		if (isFirstPage()) {
			if (footerView != null) {
				try {
					if (listView.getFooterViewsCount() != 0) {
						if (listView.getAdapter() != null) {
							// ListView wraps its adapter in a HeaderViewListAdapter once footers
							// exist, so the footer is removed only in that case; the other
							// outcomes are just logged.
							if (listView.getAdapter() instanceof HeaderViewListAdapter) {
								listView.removeFooterView(footerView);
								Logger.info(logTag, "removeFootView success");
							} else {
								Logger.info(logTag, "removeFootView fail");
							}
						} else {
							Logger.info(logTag, "removeFootView listView.getAdapter() == null");
						}
					} else {
						Logger.info(logTag, "removeFootView listView.getFooterViewsCount() == 0");
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		} else {
			if (loadingView != null) {
				loadingView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * 获取数据集中的总数
	 */
	@Override
	public abstract int getCount();

	protected LinearLayout createFooter() {
		LinearLayout footer = (LinearLayout) LayoutInflater.from(activity).inflate(R.layout.loading, null);
		return footer;
	}

	/**
	 * 滚动的时候触发的事件，主要完成加载最新页的完成
	 */
	@Override
	public void onScroll(AbsListView absListView, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 找到最后出现的ListView
		// and 判断当前出现的数据是否小于pageSize
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		// lastVisibleIndex above is zero-based: firstVisibleItem 10 with 8 visible rows gives 17.
		firstVisibleIndex = firstVisibleItem;
		// Auto-loads when fewer rows than one page are present and more pages remain, e.g. 5 rows
		// with pageSize 18, currentPage 1 and totalPages 3; a getCount of -1 means no row list
		// exists.
		if (this.getCount() != -1 && this.getCount() < pageSize && totalPages > currentPage && !loading) {
			this.requestPage(true);
		}
	}

	/**
	 * 滚动状态变化时触发的事件，停止滚动且到达最后一项时加载下一页
	 */
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_IDLE) {
			// 判断是否已经滚动到最后一项
			int l = lastVisibleIndex + 1;
			// Requests the next page only once scrolling stops with the last row shown: with 18
			// rows and lastVisibleIndex 17, l is 18, which meets the count, so a request is sent
			// if currentPage is below totalPages and none is in flight.
			if (getCount() != -1 && l >= getCount() && !loading && this.currentPage < this.totalPages) {
				this.requestPage(true);
			}
			Logger.info(logTag, "lastVisibleIndex = " + lastVisibleIndex + " firstVisiableIndex = " + firstVisibleIndex + " count = " + getCount() + " currentPageNum = "
					+ this.currentPage + " totalPageCount = " + totalPages);

		}
	}

}
