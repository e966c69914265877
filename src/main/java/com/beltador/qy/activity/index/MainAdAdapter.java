/*
 * Feeds a view pager with one MainAdFragment per image URL and passes each URL through the
 * fragment's arguments under KEY_AD_URL. The page count is the size of the list.
 */
package com.beltador.qy.activity.index;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MainAdAdapter extends FragmentStatePagerAdapter{

	
	private List<String> urls = new ArrayList<String>();
	
	public MainAdAdapter(FragmentManager fm) {
		super(fm);
	}
	
	public MainAdAdapter(FragmentManager fm, List<String> urls) {
		super(fm);
		// The constructor copies the URLs into the adapter's own list, whereas setUrls keeps the
		// caller's list object itself.
		this.urls.addAll(urls);
	}

	public List<String> getUrls() {
		return urls;
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
		this.notifyDataSetChanged();
	}

	@Override
	public Fragment getItem(int position) {
		Log.e("zqf", "getItemPosition:"+position);
		MainAdFragment fragment = new MainAdFragment();
		Bundle b = new Bundle();
		b.putString(MainAdFragment.KEY_AD_URL, urls.get(position));
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public int getCount() {
		return urls.size();
	}

}
