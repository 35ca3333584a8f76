/*
 * Pull-to-refresh list. A header row inflated at construction sits above the data, hidden by a
 * negative top padding equal to its height. onTouchEvent tracks a drag that begins with row 0
 * visible and reveals the header by half the drag distance, switching between the pull and release
 * states. Letting go in the release state switches to refreshing and calls the listener. The
 * header stays open until onRefreshComplete returns the list to DONE. Every touch still goes on to
 * ListView, so normal scrolling keeps working.
 */
package com.norbebex.cheyipeiuser.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.norbebex.cheyipeiuser.ui.R;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * 下拉刷新的 ListView：表头占第 0 行，下拉超过表头高度后松开即刷新
 */
public class MyListView extends ListView {

    /** Told when the user pulled the list down far enough and let go. */
    public interface OnRefreshListener {
        void onRefresh();
    }

    /**
     * DONE hides the header. PULL_TO_REFRESH and RELEASE_TO_REFRESH track a drag that is short of
     * or past the header height. REFRESHING keeps the header fully shown and blocks new pulls.
     */
    private static final int DONE = 0;
    private static final int PULL_TO_REFRESH = 1;
    private static final int RELEASE_TO_REFRESH = 2;
    private static final int REFRESHING = 3;

    protected final View headView;
    private final TextView tipsTextview;
    private final TextView lastUpdatedTextView;
    private final View progressBar;
    private final int headContentHeight;
    private OnRefreshListener refreshListener;
    private int state = DONE;
    /**
     * The Y where the tracked drag began, or -1 while no drag is tracked.
     */
    private float startY = -1;

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        headView = LayoutInflater.from(context).inflate(R.layout.order_head, null);
        tipsTextview = (TextView) headView.findViewById(R.id.head_tipsTextView);
        lastUpdatedTextView = (TextView) headView.findViewById(R.id.head_lastUpdatedTextView);
        progressBar = headView.findViewById(R.id.head_progressBar);
        // The header is measured before any layout to learn how far to hide it. The height is kept
        // at least 1, so the pull threshold is never zero.
        headView.measure(0, 0);
        headContentHeight = Math.max(headView.getMeasuredHeight(), 1);
        headView.setPadding(0, -headContentHeight, 0, 0);
        addHeaderView(headView, null, false);
    }

    public void setonRefreshListener(OnRefreshListener refreshListener) {
        this.refreshListener = refreshListener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Only a press made while row 0 is visible starts tracking.
                startY = getFirstVisiblePosition() == 0 ? event.getY() : -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // A drag that scrolls the list back up to row 0 starts tracking from that point.
                if (startY < 0 && getFirstVisiblePosition() == 0) {
                    startY = event.getY();
                }
                if (state != REFRESHING && startY >= 0) {
                    // The distance is halved so the header opens slower than the finger. With a 60
                    // px header, a 150 px drag gives 75, which passes 60, so the state becomes
                    // release and the top padding 15.
                    int pulled = (int) ((event.getY() - startY) / 2);
                    // An upward drag leaves the state and the padding as they were.
                    if (pulled > 0) {
                        setState(pulled >= headContentHeight ? RELEASE_TO_REFRESH : PULL_TO_REFRESH);
                        headView.setPadding(0, pulled - headContentHeight, 0, 0);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (state == RELEASE_TO_REFRESH) {
                    setState(REFRESHING);
                    if (refreshListener != null) {
                        refreshListener.onRefresh();
                    }
                } else if (state == PULL_TO_REFRESH) {
                    // A release before the threshold hides the header again without refreshing.
                    setState(DONE);
                }
                startY = -1;
                break;
        }
        // Every event is passed on, so scrolling and item clicks still work during a pull.
        return super.onTouchEvent(event);
    }

    private void setState(int newState) {
        state = newState;
        progressBar.setVisibility(state == REFRESHING ? View.VISIBLE : View.GONE);
        switch (state) {
            case PULL_TO_REFRESH:
                tipsTextview.setText("下拉刷新");
                break;
            case RELEASE_TO_REFRESH:
                tipsTextview.setText("松开刷新");
                break;
            case REFRESHING:
                tipsTextview.setText("正在刷新...");
                headView.setPadding(0, 0, 0, 0);
                break;
            default:
                headView.setPadding(0, -headContentHeight, 0, 0);
        }
    }

    /**
     * Call this when the refresh ends. Until then the header stays open and further pulls are
     * ignored.
     */
    public void onRefreshComplete() {
        setState(DONE);
        lastUpdatedTextView.setText("最近更新:" + new SimpleDateFormat("MM-dd HH:mm", Locale.CHINA).format(new Date()));
    }
}
