/*
 * Base for the introduction pages: on attach it copies the host's enterpriseProfile into a field
 * for subclasses, and it throws at once when attached to any other activity.
 */
package com.beltador.qy.activity.introduction;

import android.app.Activity;

import com.beltador.qy.core.app.BaseFragment;
import com.beltador.qy.manager.enterprise.EnterpriseProfile;

public class BaseIntroductionFragment extends BaseFragment {
	protected EnterpriseProfile enterpriseProfile;
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		if(activity instanceof EnterpriseIntroductionActivity){
			enterpriseProfile=((EnterpriseIntroductionActivity)activity).enterpriseProfile;
		}else{
			throw new RuntimeException("BaseIntroductionFragment 类只能在EnterpriseIntroductionActivity中使用");
		}
	}
}
