/*
 * Contract for an indicator bound to a ViewPager; it also receives page-change events and accepts
 * one extra listener.
 */
package com.beltador.qy.core.viewpager;

import android.support.v4.view.ViewPager;

public interface PageIndicator extends ViewPager.OnPageChangeListener {
	public void setViewPager(ViewPager view);

	public void setViewPager(ViewPager view, int initialPosition);

	public void setCurrentItem(int item);

	public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener);

	public void notifyDataSetChanged();
}
