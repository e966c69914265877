/*
 * Shows one ad image inside the home pager. It reads its URL from the arguments that MainAdAdapter
 * set under KEY_AD_URL and passes AsyncImageView both PathConfig.getEnterpriseIndexCover(url) and
 * the raw url.
 */
package com.beltador.qy.activity.index;

import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.beltador.qy.R;
import com.beltador.qy.core.app.BaseFragment;
import com.beltador.qy.core.app.PathConfig;
import com.beltador.qy.core.imageloader.view.AsyncImageView;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;

public class MainAdFragment extends BaseFragment{
	
	public static final String KEY_AD_URL = "key_ad_url";
	
	@FindViewById(R.id.main_enterprise_ad_img)
	private AsyncImageView imageView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		Log.e("zqf", "onCreateView:MainAdFragment");
		View rootView = inflater.inflate(R.layout.activity_main_ad, container, false);
		ViewInjecter.inject(this, rootView);
		
		// The fragment must be created with arguments, as MainAdAdapter.getItem does; otherwise
		// getArguments() returns null.
		String url = getArguments().getString(KEY_AD_URL);
		imageView.loadImage(PathConfig.getEnterpriseIndexCover(url), url);
		return rootView;
	}
}
