/*
 * Hosts the main screen with two tabs: a home fragment and a "me" fragment take turns in one
 * container, while the tab icons and text colors mark the selected tab. UserManager listeners are
 * registered in onCreate and removed in onDestroy. A logout opens the login screen and finishes
 * this activity, and a language change relaunches this activity. The current tab is saved and
 * restored across recreation. Back must be pressed twice within 2000 ms to leave.
 */
package com.beltador.qy.activity.index;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.activity.LoginActivity;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.imageloader.view.SimpleImageView;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.user.OnLanguageChangeListener;
import com.beltador.qy.manager.user.OnUserChangeListener;
import com.beltador.qy.manager.user.UserInfo;
import com.beltador.qy.manager.user.UserManager;

public class MainActivity extends BaseActivity {

	/**
	 * The tab ids also serve as fragment tags, through tabType + "", which gives "0" or "1".
	 */
	private static final int TAB_HOME = 0;
	private static final int TAB_ME = 1;

	@FindViewById(R.id.main_container)
	private FrameLayout mainContainer;

	@FindViewById(R.id.main_home_icon)
	private SimpleImageView homeIconView;

	@FindViewById(R.id.main_home_text)
	private TextView homeTextView;

	@FindViewById(R.id.main_me_icon)
	private SimpleImageView meIconView;

	@FindViewById(R.id.main_me_text)
	private TextView meTextView;

	/**
	 * -1 means no tab has been shown yet, so the first changeTab call has nothing to detach.
	 */
	private int currentTab = -1;

	/**
	 * Only logout needs handling here; login and user info changes are ignored.
	 */
	private OnUserChangeListener onUserChangeListener = new OnUserChangeListener() {

		@Override
		public void onUserLogout(UserInfo oldUserInfo) {
			startActivity(new Intent(getActiviry(), LoginActivity.class));
			finish();
		}

		@Override
		public void onUserLogin(UserInfo userInfo) {

		}

		@Override
		public void onUserInfoChange(UserInfo newUserInfo) {

		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main);
		ViewInjecter.inject(this);

		UserManager userManager = getManager(UserManager.class);
		userManager.registOnUserChangeListener(onUserChangeListener);
		userManager.addOnLanguageChangeListener(onLanguageChangeListener);

		// After a restart the tab shown before comes back, so its restored fragment stays alone.
		changeTab(savedInstanceState == null ? TAB_HOME : savedInstanceState.getInt("currentTab", TAB_HOME));

		// Moving the timestamp 2000 ms back makes the first press show the hint instead of
		// exiting. For example, with creation at t and a press at t+500, the gap is 2500 ms, which
		// is not under 2000. Without this line, the field's initializer would let a press within 2
		// seconds of launch exit at once.
		lastBackPressedTime = System.currentTimeMillis() - 2000;
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("currentTab", currentTab);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		UserManager userManager = getManager(UserManager.class);
		userManager.unregistOnUserChangeListener(onUserChangeListener);
		userManager.removeOnLanguageChangeListener(onLanguageChangeListener);
	}

	/**
	 * Does nothing if the tab is already current. Otherwise it detaches the old tab's fragment,
	 * which keeps its instance in the manager, then reattaches the target tab's fragment found by
	 * tag or adds a new one.
	 */
	private void changeTab(int tabType) {
		if (currentTab != tabType) {
			FragmentManager fm = getSupportFragmentManager();
			FragmentTransaction ft = fm.beginTransaction();

			if (currentTab != -1) {
				Fragment fragment = fm.findFragmentByTag(currentTab + "");
				// The isDetached check avoids detaching a fragment twice.
				if (fragment != null && !fragment.isDetached()) {
					ft.detach(fragment);
				}
			}

			Fragment fragment = fm.findFragmentByTag(tabType + "");
			// Any tabType other than TAB_HOME gets a MeFragment.
			if (fragment == null) {
				if (tabType == TAB_HOME) {
					fragment = new MainFragment();
				} else {
					fragment = new MeFragment();
				}
				ft.add(R.id.main_container, fragment, tabType + "");
			} else {
				ft.attach(fragment);
			}

			if (tabType == TAB_HOME) {
				homeIconView.setImageDrawable(getResources().getDrawable(
						R.drawable.main_tab_home_pressed));
				meIconView.setImageDrawable(getResources().getDrawable(
						R.drawable.main_tab_me_normal));

				homeTextView.setTextColor(getResources().getColor(
						R.color.main_tab_pressed));
				meTextView.setTextColor(getResources().getColor(
						R.color.main_tab_normal));
			} else {
				homeIconView.setImageDrawable(getResources().getDrawable(
						R.drawable.main_tab_home_normal));
				meIconView.setImageDrawable(getResources().getDrawable(
						R.drawable.main_tab_me_pressed));

				homeTextView.setTextColor(getResources().getColor(
						R.color.main_tab_normal));
				meTextView.setTextColor(getResources().getColor(
						R.color.main_tab_pressed));
			}

			// currentTab is updated before the commit, so onSaveInstanceState stores the newly
			// chosen tab.
			currentTab = tabType;
			// Allowing state loss lets the switch commit even after the state has been saved; such
			// a transaction can be dropped if the activity is later restored from that saved
			// state.
			ft.commitAllowingStateLoss();
		}
	}

	@OnClick(R.id.main_home_tab)
	public void onHomeTabClick(View v) {
		changeTab(TAB_HOME);
	}

	@OnClick(R.id.main_me_tab)
	public void onMeTabClick(View v) {
		changeTab(TAB_ME);
	}

	private long lastBackPressedTime = System.currentTimeMillis();

	@Override
	public void onBackPressed() {
		// Two presses less than 2000 ms apart exit through super. A slower press only restarts the
		// window and shows the hint. For example, presses at 0 and 1500 ms exit, while presses at
		// 0 and 2500 ms show the hint again.
		if (System.currentTimeMillis() - lastBackPressedTime < 2000) {
			lastBackPressedTime = System.currentTimeMillis();
			super.onBackPressed();
		} else {
			lastBackPressedTime = System.currentTimeMillis();
			showToast(R.string.click_to_finish);
		}
	}

	private OnLanguageChangeListener onLanguageChangeListener = new OnLanguageChangeListener() {

		@Override
		public void onLanguageChange(int language) {
			// Finishing and starting a fresh instance rebuilds every view, which picks up the new
			// language.
			finish();
			startActivity(new Intent(getActiviry(), MainActivity.class));
		}
	};
}
