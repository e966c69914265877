/*
 * Loads the enterprise profile behind a loading dialog the user cannot cancel and, once it
 * arrives, shows three pages in a ViewPager: introduction, address and platform. The pages read
 * the profile from the public enterpriseProfile field when they attach, so the adapter is set only
 * after the profile is stored; on failure a toast is shown and the activity finishes. Three
 * indicator views mark the selected page and are kept in step with both swipes and tab clicks
 * through selectTab.
 */
package com.beltador.qy.activity.introduction;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.beltador.qy.R;
import com.beltador.qy.activity.LoadingDialog;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.enterprise.EnterpriseManager;
import com.beltador.qy.manager.enterprise.EnterpriseProfile;

/**
 * 企业简介 - activity
 */
public class EnterpriseIntroductionActivity extends BaseActivity {

	/**
	 * Null until the profile request succeeds; BaseIntroductionFragment reads it in onAttach.
	 */
	public EnterpriseProfile enterpriseProfile;

	@FindViewById(R.id.enterprise_introduction_viewPager)
	ViewPager viewPager;

	@FindViewById(R.id.enterprise_introduction_indicator_1)
	private View indicator1;

	@FindViewById(R.id.enterprise_introduction_indicator_2)
	private View indicator2;

	@FindViewById(R.id.enterprise_introduction_indicator_3)
	private View indicator3;

	private LoadingDialog loadingDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The pages that a restart would restore are dropped: they come before the profile, so
		// only the adapter makes them, once the profile has loaded.
		super.onCreate(null);
		setContentView(R.layout.activity_enterprise_introduction);
		ViewInjecter.inject(this);
		loadingDialog = new LoadingDialog(this);
		// Cannot be canceled, so the user cannot dismiss it and reach the empty pager while
		// loading.
		loadingDialog.setCancelable(false);
		loadingDialog.setText(R.string.loading_please_wait);
		loadingDialog.show();
		getManager(EnterpriseManager.class).getEnterpriseProfile(onResultListener);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// A request still pending must not leave the dialog on a window that is gone.
		loadingDialog.dismiss();
	}

	private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
		public void onPageSelected(int position) {
			selectTab(position);
		}
	};

	private OnResultListener<EnterpriseProfile> onResultListener = new OnResultListener<EnterpriseProfile>() {
		@Override
		public void onResultCallback(int resultCode, EnterpriseProfile resultParams) {
			loadingDialog.dismiss();
			if (resultCode == OnResultListener.RESULT_SUCCESS) {
				// Must be set before setAdapter, since the pages read this field when they attach.
				enterpriseProfile = resultParams;
				viewPager.setAdapter(new MyFragmentPagerAdapter(getSupportFragmentManager()));
				viewPager.setOnPageChangeListener(onPageChangeListener);
			} else {
				showToast(R.string.enterprise_introduction_loading_failed);
				finish();
			}
		}
	};

	private class MyFragmentPagerAdapter extends FragmentPagerAdapter {
		public MyFragmentPagerAdapter(FragmentManager fm) {
			super(fm);
		}
		@Override
		public Fragment getItem(int position) {
			// Positions 0 to 2 match the three indicators and the count of 3 below; any other
			// position throws.
			switch (position) {
			case 0:
				return new IntroductionFragment();
			case 1:
				return new AddressFragment();
			case 2:
				return new PlatformFragment();

			default:
				throw new RuntimeException("不存在的 position");
			}
		}
		@Override
		public int getCount() {
			return 3;
		}
	}

	/**
	 * Tab click handlers, each selecting its page by index through selectTab.
	 */
	public void onIntroductionClick(View view) {
		selectTab(0);
	}

	public void onAddressClick(View view) {
		selectTab(1);
	}

	public void onPlatformClick(View view) {
		selectTab(2);
	}

	/**
	 * Recolors the indicators so only the chosen tab uses the highlight color; an index outside 0
	 * to 2 leaves the colors as they were.
	 */
	private void selectTab(int tabIndex) {
		if (tabIndex == 0) {
			indicator1.setBackgroundColor(getResources().getColor(R.color.enterprise_introduction_text));
			indicator2.setBackgroundColor(getResources().getColor(R.color.enterprise_line));
			indicator3.setBackgroundColor(getResources().getColor(R.color.enterprise_line));
		} else if (tabIndex == 1) {
			indicator1.setBackgroundColor(getResources().getColor(R.color.enterprise_line));
			indicator2.setBackgroundColor(getResources().getColor(R.color.enterprise_introduction_text));
			indicator3.setBackgroundColor(getResources().getColor(R.color.enterprise_line));
		} else if (tabIndex == 2) {
			indicator1.setBackgroundColor(getResources().getColor(R.color.enterprise_line));
			indicator2.setBackgroundColor(getResources().getColor(R.color.enterprise_line));
			indicator3.setBackgroundColor(getResources().getColor(R.color.enterprise_introduction_text));
		}

		// Changes the page only when it differs, so a call that came from onPageSelected does not
		// set the same item again.
		if (viewPager.getCurrentItem() != tabIndex) {
			viewPager.setCurrentItem(tabIndex);
		}
	}
}
