/*
 * Shows the official site and the recommended buying ways taken from the inherited
 * enterpriseProfile. onCreateView inflates the layout, binds the annotated views and formats the
 * site into a string resource. It then appends one inflated TextView per RecommendedBuyWay to the
 * container. A null list leaves the container as the layout defines it.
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
import com.beltador.qy.manager.enterprise.RecommendedBuyWay;

import java.util.List;

/**
 * 推荐平台页面
 * 
 */
public class PlatformFragment extends BaseIntroductionFragment {

	/**
	 * 企业官网地址
	 */
	@FindViewById(R.id.enterprise_introduction_net)
	private TextView netView;

	/**
	 * 推荐平台信息下拉列表
	 */
	@FindViewById(R.id.fragment_platform_container)
	private ViewGroup container;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_platform,
				container, false);
		ViewInjecter.inject(this, rootView);
		netView.setText(getString(R.string.enterprise_introduction_net,
				enterpriseProfile.getOfficialSite()));
		List<RecommendedBuyWay> recommendedInfoList = enterpriseProfile
				.getRecommendedInfoList();
		if (recommendedInfoList != null) {
			for (int i = 0; i < recommendedInfoList.size(); i++) {
				// this.container is the injected field; the bare name container here would mean
				// the onCreateView parameter.
				this.container.addView(makeTextView(recommendedInfoList.get(i)));
			}
		}
		return rootView;
	}

	/**
	 * 下拉item
	 * 
	 * @param recommendedBuyWay
	 * @return
	 */
	private TextView makeTextView(RecommendedBuyWay recommendedBuyWay) {
		// Inflating with the container as parent but without attaching gives the item the
		// container's layout params, and onCreateView adds it. The cast needs the item layout's
		// root to be a TextView.
		TextView textView = (TextView) LayoutInflater.from(getActivity())
				.inflate(R.layout.fragment_platform_item, container, false);
		// Name A and way B give "A： B", with a full-width colon and a space.
		textView.setText(recommendedBuyWay.getName() + "： "
				+ recommendedBuyWay.getWay());
		return textView;
	}
}
