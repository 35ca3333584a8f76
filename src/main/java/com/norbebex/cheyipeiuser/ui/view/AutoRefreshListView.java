/*
 * Adds paging to the pull-to-refresh list. A footer row shows "more", "loading", "all loaded" or
 * "no data". When a scroll comes to rest on the last row, one load is requested. The caller
 * reports each page's count through setResultSize and calls onLoadComplete when the load ends. No
 * second load starts before that call. After a short page no load is requested until a later
 * setResultSize with a full page clears isLoadFull.
 */
package com.norbebex.cheyipeiuser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;

import com.norbebex.cheyipeiuser.ui.R;

/**
 * 下拉刷新、滚到底部自动加载下一页的 ListView。一页 PAGE_SIZE 条，少于一页说明已全部加载。
 */
public class AutoRefreshListView extends MyListView implements AbsListView.OnScrollListener {

    public interface OnRefreshListener {
        void onRefresh();
    }

    public interface OnLoadListener {
        void onLoad();
    }

    /**
     * A page shorter than this means there are no more rows. For example, 3 results set isLoadFull
     * and 5 leave it clear.
     */
    static final int PAGE_SIZE = 5;

    private final View footer;
    private OnLoadListener onLoadListener;
    private boolean isLoading;
    private boolean isLoadFull;

    public AutoRefreshListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        footer = LayoutInflater.from(context).inflate(R.layout.listview_footer, null);
        // The footer is not selectable, so taps on it reach no item listener.
        addFooterView(footer, null, false);
        setOnScrollListener(this);
    }

    public void setOnRefreshListener(final OnRefreshListener listener) {
        // Wraps the caller's listener in the base class's own listener type, which has the same
        // single method.
        setonRefreshListener(new MyListView.OnRefreshListener() {
            @Override
            public void onRefresh() {
                listener.onRefresh();
            }
        });
    }

    public void setOnLoadListener(OnLoadListener onLoadListener) {
        this.onLoadListener = onLoadListener;
    }

    /**
     * This must follow every onLoad, or isLoading stays true and no later load ever starts.
     */
    public void onLoadComplete() {
        isLoading = false;
    }

    /** Shows below the list whether more can be loaded, after a page of size results came. */
    public void setResultSize(int size) {
        isLoadFull = size < PAGE_SIZE;
        // The adapter count includes the header and footer rows, so a count of 2 or less means
        // there are no data rows. Only then does an empty page show "no data".
        footer.findViewById(R.id.noData).setVisibility(size == 0 && getAdapter().getCount() <= 2 ? View.VISIBLE : View.GONE);
        footer.findViewById(R.id.loadFull).setVisibility(isLoadFull && size > 0 ? View.VISIBLE : View.GONE);
        footer.findViewById(R.id.more).setVisibility(isLoadFull ? View.GONE : View.VISIBLE);
        footer.findViewById(R.id.loading).setVisibility(View.GONE);
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // getCount includes the footer, so the last position is the footer row, and a load starts
        // only once the footer is in view.
        if (scrollState == SCROLL_STATE_IDLE && !isLoading && !isLoadFull && onLoadListener != null
                && getLastVisiblePosition() == getCount() - 1) {
            isLoading = true;
            footer.findViewById(R.id.more).setVisibility(View.GONE);
            footer.findViewById(R.id.loading).setVisibility(View.VISIBLE);
            onLoadListener.onLoad();
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
