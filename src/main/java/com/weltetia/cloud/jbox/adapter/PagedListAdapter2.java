/*
 * Base adapter that loads a server list page by page into a ListView or GridView. requestPage
 * writes pageSize and startNum (getRealCount plus 1) into the JSON params and posts them with a
 * PageLoadCallback. The response comes back on the UI thread through ResultUpdater or
 * ErrorNotifier, which call the subclass's onDataLoaded or onLoadError. The adapter acts as its
 * views' scroll listener and asks for the next page near the end of the list, while the loaded
 * count is below totalCount and no request is in flight. In list mode a footer row serves as the
 * loading indicator; in grid mode a separate loadingView is shown or hidden.
 */
package com.weltetia.cloud.jbox.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.CommonHttpUtils;

import java.util.ArrayList;

import org.json.JSONException;

public abstract class PagedListAdapter2 extends BaseAdapter implements OnScrollListener{

	protected final String tag = getClass().getName();
	LoadListener loadListener;
	private LinearLayout footerView;
	/**
	 * Entries asked for per request; setPageSize only replaces it with values above 18.
	 */
	protected int pageSize = 18;
	/**
	 * Total reported by the server; compared with getRealCount to decide whether more pages exist.
	 */
	protected Integer totalCount = 0;
	private int lastVisibleIndex;//最後一個可見的item
	/**
	 * Stays -1 until the first onScroll; ResultUpdater restores this position only when it is not
	 * -1.
	 */
	int firstVisibleIndex = -1;//第一個可見的item
	BaseActivity activity;
	/**
	 * Set while a request is in flight; PageLoadCallback clears it on end, error or done, and
	 * neither scroll handler requests while it is set.
	 */
	boolean loading = false;
	ListView listView;
	GridView gridView;
	protected int viewType;//列表视图 0,网格视图1
	private String url;	//传递的URL
	private HttpResponse params;//传递的参数 采用json格式
	private View loadingView;//刷新进度条
	
	public void setLoadingView(View loadingView) {
		this.loadingView = loadingView;
	}
	
	/**
	 * 设置加载监听器
	 * 
	 * @param listener
	 */
	public void setLoadListener(LoadListener listener) {
		this.loadListener = listener;
	}
	
	/**
	 * 处理请求回来的数据
	 * 
	 * @param result
	 */
	public abstract void onDataLoaded(HttpResponse result);
	
	/**
	 * 返回实际成功的条数
	 * 
	 * @return 实际成功的条数
	 */
	public abstract int getRealCount();
	
	/**
	 * 当加载错误时调用
	 * 
	 * @param errorCode 错误码
	 * @param errorInfo 错误信息
	 */
	public abstract void onLoadError(final int errorCode, final String errorInfo);
	
	
	/**
	 * 加载总条数
	 * @param total 每次请求后才会拿到总数
	 */
	public void setTotalAndParent(Integer total,Long parentId){
		// params must be set before this call; parentId is added to the JSON body that later
		// requests send.
		this.totalCount=total;
		try {
			params.put("parentId",parentId);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The footer spinner shows only in list mode, while fewer entries are loaded than the
		// total.
		if (getRealCount() < total && isListMode()) {
			showLoadingIndicator();
		} else {
			hideLoadingIndicator();
		}
	}
	
	/**
	 * 设置访问的URL
	 * 
	 * @param url
	 */
	public void setUrl(String url) {
		this.url = url;
	}

	/**
	 * 设置视图风格
	 * 
	 * @params viewType 0:ListView 1:GridView
	 */
	public void setViewType(int viewType) {
		this.viewType = viewType;
	}
	
	/**
	 * 设置 HTTP 请求参数，已经BODY JSON 格式
	 * 
	 * @param params
	 */
	public void setParams(HttpResponse params) {
		this.params = params;
	}
	
	/**
	 * 填充分页参数到HTTP请求的参数里
	 */
	private void fillPageParams() {
		if (params != null) {
			try {
				params.put("pageSize", pageSize);
				int realCount = getRealCount();
				// A count of -1 and a count of 0 both give startNum 1; 36 loaded entries give 37.
				if (realCount == -1) {
					params.put("startNum", 1);
				} else {
					params.put("startNum", realCount + 1);	
				}
				params.put("flag", true);
			} catch (JSONException e) {
				if (Logger.enabled) {
					e.printStackTrace();
				}
			}
		}
	}
	
	public PagedListAdapter2(BaseActivity activity, ListView listView, GridView gridView, String url, HttpResponse params) {
		this.listView = listView;
		this.gridView = gridView;
		this.pageSize = 18;
		this.url = url;
		this.params = params;
		this.activity = activity;
		registerScrollListeners();
	}
	
	public PagedListAdapter2(BaseActivity activity, ListView listView, String url, HttpResponse params) {
		this.listView = listView;
		this.pageSize = 18;
		this.url = url;
		this.params = params;
		this.activity = activity;
		registerScrollListeners();
	}
	
	/**
	 * 注册列表滚动事件监听器
	 */
	private void registerScrollListeners() {
		if (listView != null) {
			listView.setOnScrollListener(this);
		}
		if (gridView != null) {
			gridView.setOnScrollListener(this);
		}
	}
	
	/**
	 * 请求一页的数据
	 */
	public void requestPage(boolean show) {
		fillPageParams();
		// The flag is set before posting, so a scroll event arriving before the response cannot
		// send a second request.
		loading = true;
		if (show) {
			showLoadingIndicator();
		}
		// resetActiveTime runs before lastActiveTime is read for the timed post.
		activity.resetActiveTime();
		// params must be non-null here, because its JSON form is sent even though fillPageParams
		// skips filling when it is null.
		CommonHttpUtils.postJsonTimed(url, params.toJSONObject(),new PageLoadCallback(this),BaseActivity.lastActiveTime);
	}

	/**
	 * 取Adapter的Items
	 * @return
	 */
	public abstract ArrayList getItems();
	
	/**
	 * 总条数减去num
	 * @param num
	 */
	public void decrementTotal(int num){
		totalCount = totalCount - num;
	}
	
	/**
	 * 清空Adapter的数据项，并隐藏Loading
	 */
	public void reset() {
		lastVisibleIndex = 0;
		totalCount = 0;
		firstVisibleIndex = -1;
		loading = false;
		// The load listener is dropped as well, so callers must set it again after a reset.
		loadListener = null;
		hideLoadingIndicator();
		if (getItems() != null) {
			getItems().clear();
		}
		// Notifying after the clear makes the bound views redraw empty.
		notifyDataSetChanged();
	}
	
	/**
	 * 设置一页多少条
	 * 
	 * @param pageSize
	 */
	public void setPageSize(int pageSize) {
		// Values of 18 or less are ignored, so setPageSize never lowers the size below 18.
		if (pageSize > 18) {
			this.pageSize = pageSize;
		}
	}
	
	/**
	 * 重载当前页数据
	 */
	public void refresh() {
		// When no view is bound, nothing happens; otherwise all state is cleared and a new request
		// is sent without showing the footer.
		if (listView != null || gridView != null) {
			reset();
			reload();
			BaseActivity.dismissTipDialog(activity);
		}
	}
	
	/**
	 * 是否列表模式
	 * 
	 * @return
	 */
	public boolean isListMode() {
		return viewType == 0;
	}
	
	public boolean isLoading() {
		return loading;
	}
	
	/**
	 * 重新加载数据
	 */
	public void reload() {
		hideLoadingIndicator();
		// The footer is hidden first, and requestPage(false) does not add it back; ResultUpdater
		// decides afterwards whether to show it.
		requestPage(false);
	}
	
	/**
	 * 显示加载等待指示器
	 */
	protected void showLoadingIndicator() {
		if (isListMode()) {
			// The footer is added only when the list has none, so repeated calls don't stack
			// spinners; a footer added by other code also prevents it.
			if (listView.getFooterViewsCount() == 0) {
				footerView = createFooterView();
				listView.addFooterView(footerView);
			}
		} else {
			if (loadingView != null) {
				loadingView.setVisibility(View.VISIBLE);
			}
		}
	}
	
	/**
	 * 隐藏加载等待指示器
	 */
	public void hideLoadingIndicator() {
		if (isListMode()) {
			if (footerView != null) {
				try {
					if (listView.getFooterViewsCount() != 0) {
						if (listView.getAdapter() != null) {
							// removeFooterView is called only when the list's adapter is a
							// HeaderViewListAdapter; every other case is just logged.
							if (listView.getAdapter() instanceof HeaderViewListAdapter) {//这里比较严谨一点
								listView.removeFooterView(footerView);
								Logger.debug(tag, "removeFootView success");
							} else {
								Logger.debug(tag, "removeFootView fail");
							}
						} else {
							Logger.debug(tag, "removeFootView listView.getAdapter() == null");
						}
					} else {
						Logger.debug(tag, "removeFootView listView.getFooterViewsCount() == 0");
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
	 * 创建页脚(在列表后的等待动画)
	 * 
	 * @return
	 */
	protected LinearLayout createFooterView() {
		LayoutInflater inflater = LayoutInflater.from(activity);
		// Inflated without a parent, so the root of R.layout.loading becomes the footer row.
		LinearLayout layout = (LinearLayout) inflater.inflate(R.layout.loading, null);
		return layout;
	}
	
	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		// 算出页面中最后可见的一项
		lastVisibleIndex = firstVisibleItem + visibleItemCount - 1;
		this.firstVisibleIndex = firstVisibleItem;

		// Checked on every scroll event: while fewer than 18 entries are loaded and the total is
		// larger, the first scroll event after the previous request ends sends another request, so
		// short first pages fill up without the user scrolling.
		if (getRealCount() != -1 && getRealCount() < 18 && totalCount > getRealCount() && !loading) {
			// 如果当前已加载的记录数小于本页数据应有的大小，并且总数大于实际记录条数，说明当前已加载的结果是不完整的，就要重新加载
			requestPage(true);
		}
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
			// For example, with getCount 18 and last visible index 17, 18 >= 18 holds, so the next
			// page is requested if the total is larger.
			if (getRealCount() != -1 && lastVisibleIndex + 1 >= getCount()
				&& !loading && getRealCount() < totalCount) {
				// 当lastVisibleIndex+1>=getCount()时，说明滚动条快到最后一项了
				requestPage(true);
			}
			Logger.debug(tag, "lastVisibleIndex = " + lastVisibleIndex + " firstVisiableIndex = " + firstVisibleIndex
								+ " getCount() = " + getCount() + " getRealCount() = " + getRealCount() + " totalCount = " + totalCount);
		}
	}
	
}
