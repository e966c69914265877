/*
 * Shows the enterprise name and introduction text, and keeps the name current while the view
 * exists. onCreateView inflates the layout, binds the annotated TextViews and fills the
 * introduction from the inherited enterpriseProfile. initView then sets the name from
 * EnterpriseManager's current index and registers a listener for later changes. onDestroyView
 * unregisters that same listener, so each registration is paired with a removal for one view
 * lifetime.
 */
package com.beltador.qy.activity.introduction;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.enterprise.EnterpriseIndex;
import com.beltador.qy.manager.enterprise.EnterpriseManager;

/**
 * 企业简介界面
 * 
 */
public class IntroductionFragment extends BaseIntroductionFragment {

	/**
	 * 企业名称
	 */
	@FindViewById(R.id.fragment_introduction_name)
	private TextView enterpriseNameView;
	/**
	 * 企业简介内容
	 */
	@FindViewById(R.id.fragment_introduction_content)
	private TextView enterpriseIntroductionView;

	/**
	 * Kept in a field so the instance registered in initView is the one passed to unregister in
	 * onDestroyView.
	 */
	private EnterpriseManager.OnEnterpriseIndexChangeListener onEnterpriseIndexChangeListener = new EnterpriseManager.OnEnterpriseIndexChangeListener() {

		@Override
		public void onEnterpriseIndexChange(EnterpriseIndex newEnterpriseIndex) {
			// Only the name is refreshed here; the introduction text is set once in onCreateView
			// and is not updated on index changes.
			enterpriseNameView.setText(newEnterpriseIndex.getEnterpriseName());
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_introduction,
				container, false);
		// Injection fills the annotated view fields from rootView, so it must run before the
		// setText calls that follow.
		ViewInjecter.inject(this, rootView);
		enterpriseIntroductionView.setText(enterpriseProfile.getIntroduction());
		// Runs after injection because it writes to enterpriseNameView and then registers the
		// listener, which writes to the same view.
		initView();
		return rootView;
	}

	/**
	 * 初始化view
	 */
	private void initView() {
		// The current index is read once for the initial name, and later values arrive through the
		// listener.
		EnterpriseManager enterpriseManager = getManager(EnterpriseManager.class);
		String enterpriseName = enterpriseManager.getEnterpriseIndex()
				.getEnterpriseName();
		enterpriseNameView.setText(enterpriseName);
		enterpriseManager
				.registerOnEnterpriseIndexChangeListener(onEnterpriseIndexChangeListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// Removing the listener when the view is destroyed stops later index changes from calling
		// setText on a TextView whose layout is gone.
		getManager(EnterpriseManager.class)
				.unregisterOnEnterpriseIndexChangeListener(
						onEnterpriseIndexChangeListener);
	}
}
