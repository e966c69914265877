/*
 * Keeps pull-to-refresh and load-more state outside a PullRefreshView so the state outlasts any
 * one view. initState wires the listeners, the adapter and the enable flags into a view and shows
 * a refresh that is still pending; uninitState drops the view. The isRefresh and isLoadMore flags
 * block re-entry, so the onPullDownRefresh and onLoadMore hooks run once until the matching
 * stopRefresh or stopLoadMore clears the flag. The setters store their value and pass it on only
 * while a view is attached.
 */
package com.beltador.qy.view.listview;

import android.widget.BaseAdapter;

/**
 * 帮助类，定义了几种回调时机，和几个基本操作
 */
public abstract class RefreshViewStateHelper
{

    private boolean isLoadMore = false;
    private PullRefreshView pullRefreshView;
    /**
     * Repeated load-more triggers are ignored while one is pending, and stopLoadMore re-arms the
     * listener.
     */
    private OnLoadMoreListener onLoadMoreListener = new OnLoadMoreListener()
    {
        @Override
        public void onLoadMore(PullRefreshView callerInstance)
        {
            if (!isLoadMore)
            {
                isLoadMore = true;
                RefreshViewStateHelper.this.onLoadMore();
            }
        }
    };
    private boolean isRefresh = false;
    /**
     * Works the same way for refresh: only the first pull runs the hook until stopRefresh clears
     * isRefresh.
     */
    private OnPullRefreshListener onPullRefreshListener = new OnPullRefreshListener()
    {
        @Override
        public void onPullDownRefresh(PullRefreshView callerInstance)
        {
            if (!isRefresh)
            {
                isRefresh = true;
                RefreshViewStateHelper.this.onPullDownRefresh();
            }
        }
    };
    private boolean loadMoreEnable = false;
    private boolean refreshEnable = true;

    /**
     * 每当页面初始化的时候调用，这个方法应该在使用RefreshViewStateHelperpage.pullRefreshView之前调用
     *
     * @param pullRefreshView 刷新加载页面控件
     */
    public void initState(PullRefreshView pullRefreshView)
    {
        this.pullRefreshView = pullRefreshView;
        pullRefreshView.setOnLoadMoreListener(onLoadMoreListener);
        pullRefreshView.setOnPullRefreshListener(onPullRefreshListener);
        pullRefreshView.setAdapter(getAdapter());
        pullRefreshView.setLoadMoreEnable(loadMoreEnable);
        pullRefreshView.setPullRefreshEnable(refreshEnable);
        // A refresh still pending when a view is attached is shown again, with duration 0.
        if (isRefresh)
        {
            pullRefreshView.startPullRefresh(0);
        }
        else if (isLoadMore)
        {
            pullRefreshView.setPullRefreshEnable(false);
        }
    }

    /**
     * Only the reference is dropped; the flags are kept so the next initState can restore them,
     * and later stop calls change state without touching any view.
     */
    public void uninitState()
    {
        this.pullRefreshView = null;
    }

    /**
     * 设置是否显示可上拉加载功能
     *
     * @param loadMoreEnable true：允许上拉加载，这个不设置默认为false
     */
    public void setloadMoreEnable(boolean loadMoreEnable)
    {
        this.loadMoreEnable = loadMoreEnable;
        if (pullRefreshView != null)
        {
            pullRefreshView.setLoadMoreEnable(loadMoreEnable);
        }
    }

    /**
     * 设置是否显示可下拉刷新功能
     *
     * @param refreshEnable true：允许下拉刷新，这个不设置默认为true
     */
    public void setRefreshEnable(boolean refreshEnable)
    {
        this.refreshEnable = refreshEnable;
        if (pullRefreshView != null)
        {
            pullRefreshView.setPullRefreshEnable(refreshEnable);
        }
    }

    /**
     * 当逻辑层完成上拉加载的时候需要调用这个方法调用改变界面
     */
    public void stopLoadMore()
    {
        // Does nothing unless a load-more is pending, so an extra call has no effect.
        if (isLoadMore)
        {
            isLoadMore = false;
            if (pullRefreshView != null)
            {
                pullRefreshView.stopLoadMore();
                // initState turns pull-to-refresh off while a load-more is pending
                pullRefreshView.setPullRefreshEnable(refreshEnable);
            }
        }
    }

    /**
     * 当逻辑层完成下拉刷新的时候需要调用这个方法调用改变界面
     */
    public void stopRefresh()
    {
        // 400 is the default delay.
        this.stopRefresh(400);
    }

    /**
     * 当逻辑层完成下拉刷新的时候需要调用这个方法调用改变界面
     *
     * @param duration 延迟多久恢复成功/失败的刷新View
     */
    public void stopRefresh(int duration)
    {
        if (isRefresh)
        {
            isRefresh = false;
            if (pullRefreshView != null)
            {
                pullRefreshView.stopPullRefresh(duration);
            }
        }
    }

    public void startRefresh()
    {
        this.startRefresh(400);
    }

    /**
     * 主动请求刷新调用这个方法可以直接修改界面，开始刷新、并回调刷新操作，用户主动刷新页面数据
     *
     * @param duration 传给PullRefreshView.startPullRefresh的时长
     */
    public void startRefresh(int duration)
    {
        // Unlike a user pull, a programmatic start calls onPullDownRefresh itself, and it does so
        // even when no view is attached.
        if (!isRefresh)
        {
            isRefresh = true;
            if (pullRefreshView != null)
            {
                pullRefreshView.startPullRefresh(duration);
            }
            onPullDownRefresh();
        }
    }

    /**
     * 下拉刷新，可以刷新数据
     */
    public void onPullDownRefresh()
    {

    }

    /**
     * 请求加载下一页的数据
     */
    public void onLoadMore()
    {

    }

    /**
     * 返回列表的Adapter，这个方法会在initState的时候调用
     *
     * @return 列表使用的Adapter
     */
    public abstract BaseAdapter getAdapter();
}
