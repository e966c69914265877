/*
 * Callback that asks for the next page, given the calling view.
 */
package com.beltador.qy.view.listview;

public interface OnLoadMoreListener
{
    void onLoadMore(PullRefreshView callerInstance);
}
