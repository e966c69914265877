package com.beltador.qy.view.listview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.qy.R;

/**
 * 下拉刷新、滑到底部加载更多的ListView。
 * The header and footer are TextViews whose height is 0 while hidden; pulling grows the header by
 * half the finger's travel.
 */
public class PullRefreshView extends ListView implements AbsListView.OnScrollListener
{
    private TextView headerView;
    private TextView footerView;
    // 刷新中和加载中头尾的高度，也是下拉松手刷新的阈值
    private int barHeight;
    private int touchSlop;

    private OnPullRefreshListener onPullRefreshListener;
    private OnLoadMoreListener onLoadMoreListener;
    private boolean pullRefreshEnable = true;
    private boolean loadMoreEnable = false;
    private boolean refreshing = false;
    private boolean loadingMore = false;

    // 是否正在下拉，下拉起点和当前下拉出的头部高度
    private boolean pulling = false;
    private float startY;
    private int pullHeight;

    private final Runnable showRefresh = new Runnable()
    {
        @Override
        public void run()
        {
            refreshing = true;
            setHeight(headerView, barHeight, R.string.pull_refresh_refreshing);
        }
    };

    private final Runnable hideRefresh = new Runnable()
    {
        @Override
        public void run()
        {
            refreshing = false;
            setHeight(headerView, 0, R.string.pull_refresh_pull);
        }
    };

    // Posted from onScroll, which may run inside layout, where the footer's new height would be
    // ignored.
    private final Runnable startLoadMore = new Runnable()
    {
        @Override
        public void run()
        {
            setHeight(footerView, barHeight, R.string.load_more_loading);
            onLoadMoreListener.onLoadMore(PullRefreshView.this);
        }
    };

    public PullRefreshView(Context context)
    {
        super(context);
        init();
    }

    public PullRefreshView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        barHeight = (int) (50 * getResources().getDisplayMetrics().density);
        touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
        headerView = createBar();
        setHeight(headerView, 0, R.string.pull_refresh_pull);
        footerView = createBar();
        setHeight(footerView, 0, R.string.load_more_loading);
        // Added before any setAdapter, and not selectable.
        addHeaderView(headerView, null, false);
        addFooterView(footerView, null, false);
        setOnScrollListener(this);
    }

    private TextView createBar()
    {
        TextView textView = new TextView(getContext());
        textView.setGravity(Gravity.CENTER);
        textView.setSingleLine(true);
        return textView;
    }

    /**
     * TextView.setHeight fixes the height exactly, so 0 hides the bar without leaving a gap.
     */
    private void setHeight(TextView bar, int height, int textRes)
    {
        bar.setHeight(height);
        bar.setText(textRes);
    }

    public void setOnPullRefreshListener(OnPullRefreshListener onPullRefreshListener)
    {
        this.onPullRefreshListener = onPullRefreshListener;
    }

    public void setOnLoadMoreListener(OnLoadMoreListener onLoadMoreListener)
    {
        this.onLoadMoreListener = onLoadMoreListener;
    }

    public void setPullRefreshEnable(boolean pullRefreshEnable)
    {
        this.pullRefreshEnable = pullRefreshEnable;
    }

    /**
     * Enabling checks the end at the next layout or scroll, so a short list loads on its own.
     */
    public void setLoadMoreEnable(boolean loadMoreEnable)
    {
        this.loadMoreEnable = loadMoreEnable;
    }

    /**
     * Shows the refreshing header after duration ms. The refresh listener is not called: callers
     * start their own load (PhotoListActivity, RefreshViewStateHelper.startRefresh). Works before
     * the view is laid out.
     */
    public void startPullRefresh(int duration)
    {
        removeCallbacks(hideRefresh);
        runAfter(showRefresh, duration);
    }

    public void stopPullRefresh()
    {
        stopPullRefresh(0);
    }

    /**
     * @param duration 延迟多久隐藏刷新View
     */
    public void stopPullRefresh(int duration)
    {
        removeCallbacks(showRefresh);
        runAfter(hideRefresh, duration);
    }

    public void stopLoadMore()
    {
        loadingMore = false;
        setHeight(footerView, 0, R.string.load_more_loading);
    }

    private void runAfter(Runnable runnable, int delay)
    {
        if (delay > 0)
        {
            postDelayed(runnable, delay);
        }
        else
        {
            runnable.run();
        }
    }

    private boolean isAtTop()
    {
        return getFirstVisiblePosition() == 0 && (getChildCount() == 0 || getChildAt(0).getTop() >= 0);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev)
    {
        switch (ev.getActionMasked())
        {
            case MotionEvent.ACTION_DOWN:
                pulling = false;
                startY = ev.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                if (pulling)
                {
                    pullHeight = Math.max(0, (int) ((ev.getY() - startY) / 2));
                    setHeight(headerView, pullHeight, pullHeight >= barHeight ? R.string.pull_refresh_release
                            : R.string.pull_refresh_pull);
                    return true;
                }
                if (pullRefreshEnable && !refreshing && onPullRefreshListener != null && isAtTop())
                {
                    if (ev.getY() - startY > touchSlop)
                    {
                        // The list stops tracking this gesture, so no item is clicked or long pressed.
                        pulling = true;
                        pullHeight = 0;
                        startY = ev.getY();
                        cancelSuper(ev);
                        return true;
                    }
                }
                else
                {
                    // The pull is measured from where the list reached its top.
                    startY = ev.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling)
                {
                    pulling = false;
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && pullHeight >= barHeight)
                    {
                        showRefresh.run();
                        onPullRefreshListener.onPullDownRefresh(this);
                    }
                    else
                    {
                        hideRefresh.run();
                    }
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onTouchEvent(ev);
    }

    private void cancelSuper(MotionEvent ev)
    {
        MotionEvent cancel = MotionEvent.obtain(ev);
        cancel.setAction(MotionEvent.ACTION_CANCEL);
        super.onTouchEvent(cancel);
        cancel.recycle();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState)
    {

    }

    /**
     * Also runs after every layout, so new data or a short list is checked too. Fires once the last
     * data row is on screen, and not again until stopLoadMore.
     */
    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount)
    {
        int dataCount = totalItemCount - getHeaderViewsCount() - getFooterViewsCount();
        if (loadMoreEnable && !loadingMore && onLoadMoreListener != null && dataCount > 0
                && firstVisibleItem + visibleItemCount >= totalItemCount - getFooterViewsCount())
        {
            loadingMore = true;
            post(startLoadMore);
        }
    }
}
