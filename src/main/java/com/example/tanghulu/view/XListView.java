/*
 * A ListView with a collapsible header for pull-to-refresh and a footer for loading more, both
 * driven by its own touch handling. The constructor inflates both rows and collapses the header to
 * zero height. onTouchEvent grows the header on downward drags at the top and adds up upward drags
 * at the bottom; on release it may start a refresh or a load and notify the listener. The
 * refreshing and loading flags block new starts until the caller calls stopRefresh or
 * stopLoadMore.
 */
package com.example.tanghulu.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.example.tanghulu.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的ListView
 */
public class XListView extends ListView {
	private View headerContent;
	private TextView headerText, footerText;
	/**
	 * Layout height of the header content as inflated; it is the release-to-refresh threshold and
	 * also the upward distance needed to load more.
	 */
	private int headerHeight;
	/**
	 * lastY is the raw Y of the previous event, so each move adds only its own delta; pullUp is
	 * the upward distance gathered in the current gesture.
	 */
	private float lastY, pullUp;
	/**
	 * Refresh starts enabled, while load-more stays off until setPullLoadEnable(true).
	 */
	private boolean refreshEnable = true, loadEnable, refreshing, loading;
	private IXListViewListener listener;

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		LayoutInflater inflater = LayoutInflater.from(context);
		View header = inflater.inflate(R.layout.xlistview_header, null);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerText = (TextView) header.findViewById(R.id.xlistview_header_hint_textview);
		// Read before setVisibleHeight(0) overwrites the same layout params, so the full height
		// survives as the threshold.
		headerHeight = headerContent.getLayoutParams().height;
		setVisibleHeight(0);
		// Added as the first, non-selectable header, so getFirstVisiblePosition() == 0 means this
		// row is at the top.
		addHeaderView(header, null, false);
		View footer = inflater.inflate(R.layout.xlistview_footer, null);
		footerText = (TextView) footer.findViewById(R.id.xlistview_footer_hint_textview);
		footerText.setVisibility(View.GONE);
		footer.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		addFooterView(footer, null, false);
	}

	/**
	 * Uses the layout height, not the measured height, so it returns the last value set even
	 * before a layout pass.
	 */
	private int getVisibleHeight() {
		return headerContent.getLayoutParams().height;
	}

	private void setVisibleHeight(int height) {
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) headerContent.getLayoutParams();
		// Clamped at zero, so an upward drag on a collapsed header cannot give it a negative
		// height.
		lp.height = Math.max(height, 0);
		headerContent.setLayoutParams(lp);
	}

	public void setPullRefreshEnable(boolean enable) {
		refreshEnable = enable;
	}

	public void setPullLoadEnable(boolean enable) {
		loadEnable = enable;
		footerText.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	public void setXListViewListener(IXListViewListener l) {
		listener = l;
	}

	/**
	 * Does nothing unless a refresh is running; otherwise it collapses the header and restores the
	 * hint.
	 */
	public void stopRefresh() {
		if (refreshing) {
			refreshing = false;
			setVisibleHeight(0);
			headerText.setText("下拉刷新");
		}
	}

	public void stopLoadMore() {
		if (loading) {
			loading = false;
			footerText.setText("查看更多");
		}
	}

	/**
	 * Allows one load at a time: loading stays true until stopLoadMore, so footer taps and drags
	 * in between are ignored.
	 */
	private void startLoadMore() {
		if (loadEnable && !loading) {
			loading = true;
			footerText.setText("正在加载...");
			if (listener != null) {
				listener.onLoadMore();
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pullUp = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			// Positive when the finger moves down.
			float dy = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			// The header tracks the finger only while its row is at the top and it is already open
			// or the drag goes down, so an upward drag on a collapsed header scrolls normally.
			if (refreshEnable && !refreshing && getFirstVisiblePosition() == 0 && (getVisibleHeight() > 0 || dy > 0)) {
				// The drag is damped: a 90 px downward move adds 50 px, and the cast drops any
				// fraction.
				setVisibleHeight(getVisibleHeight() + (int) (dy / 1.8f));
				headerText.setText(getVisibleHeight() > headerHeight ? "松开刷新数据" : "下拉刷新");
				setSelection(0);
			} else if (loadEnable && !loading && getLastVisiblePosition() == getCount() - 1 && dy < 0) {
				pullUp -= dy;
				footerText.setText(pullUp > headerHeight ? "松开载入更多" : "查看更多");
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			// On release, a header opened past headerHeight snaps to that height and stays open
			// until stopRefresh; a shorter pull collapses. During a refresh the header is left as
			// it is.
			if (!refreshing && getVisibleHeight() > headerHeight && refreshEnable) {
				refreshing = true;
				setVisibleHeight(headerHeight);
				headerText.setText("正在刷新...");
				if (listener != null) {
					listener.onRefresh();
				}
			} else if (!refreshing) {
				setVisibleHeight(0);
			}
			// startLoadMore still checks loadEnable and loading, so a long upward drag with
			// loading off does nothing.
			if (pullUp > headerHeight) {
				startLoadMore();
			}
			pullUp = 0;
		}
		// The event always reaches ListView as well, so normal scrolling and item clicks keep
		// working.
		return super.onTouchEvent(ev);
	}

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
