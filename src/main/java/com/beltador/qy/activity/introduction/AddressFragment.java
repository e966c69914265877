/*
 * Fills four text views with the contact name, phone number, email and address from the enterprise
 * profile, each inserted into its own formatted string resource.
 */
package com.beltador.qy.activity.introduction;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;

/**
 * 地址 fragment
 */
public class AddressFragment extends BaseIntroductionFragment {
	@FindViewById(R.id.enterprise_introduction_contact)
	private TextView contactView;
	
	@FindViewById(R.id.enterprise_introduction_phone_num)
	private TextView phoneNumView;
	
	@FindViewById(R.id.enterprise_introduction_email)
	private TextView emailView;
	
	@FindViewById(R.id.enterprise_introduction_dz)
	private TextView addressView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_address, container, false);
		ViewInjecter.inject(this, rootView);
		// Must run after injection, since initView writes to the injected views; it also reads
		// enterpriseProfile, which the base class has already set in onAttach.
		initView();
		
		return rootView;
	}
	
	private void initView(){
		contactView.setText(getString(R.string.enterprise_introduction_contact, enterpriseProfile.getContact()));
		phoneNumView.setText(getString(R.string.enterprise_introduction_phone_num, enterpriseProfile.getTelPhone()));
		emailView.setText(getString(R.string.enterprise_introduction_email , enterpriseProfile.getEmail()));
		addressView.setText(getString(R.string.enterprise_introduction_dz , enterpriseProfile.getAddress()));
		
	}

	/**
	 * Only delegates, so the base class still sets enterpriseProfile and still rejects any host
	 * other than EnterpriseIntroductionActivity.
	 */
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

}
