/*
 * Callback for a pull-down refresh, given the view that triggered it.
 */
package com.beltador.qy.view.listview;

public interface OnPullRefreshListener
{
    void onPullDownRefresh(PullRefreshView callerInstance);
}
