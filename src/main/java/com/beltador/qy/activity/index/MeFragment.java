/*
 * Shows the personal screen: the current enterprise's name and round logo, the on-disk cache size,
 * and entry points for clearing the cache, changing the password, language, about and logout. The
 * cache size is fetched asynchronously into cacheSize and drawn by showCacheSize, which skips
 * drawing while the view does not exist, so the fetch can start in onCreate before any view is
 * built. The enterprise listener registered in initView redraws name and logo whenever the
 * enterprise index changes, and onDestroyView unregisters it, so the registration lasts as long as
 * the view, not the fragment.
 */
package com.beltador.qy.activity.index;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.activity.AboutActivity;
import com.beltador.qy.activity.LanguageActivity;
import com.beltador.qy.activity.LoadingDialog;
import com.beltador.qy.activity.user.ModifyPasswordActivity;
import com.beltador.qy.core.OnResultListener;
import com.beltador.qy.core.app.BaseFragment;
import com.beltador.qy.core.app.PathConfig;
import com.beltador.qy.core.imageloader.DiskCacheImageLoader;
import com.beltador.qy.core.imageloader.ImageLoadOptions;
import com.beltador.qy.core.imageloader.ImageLoadSize;
import com.beltador.qy.core.imageloader.ImageLoader;
import com.beltador.qy.core.imageloader.ImageScaleType;
import com.beltador.qy.core.imageloader.ImageloadListener;
import com.beltador.qy.core.imageloader.view.CircledDrawable;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.enterprise.EnterpriseIndex;
import com.beltador.qy.manager.enterprise.EnterpriseManager;
import com.beltador.qy.manager.user.UserManager;

public class MeFragment extends BaseFragment {

	@FindViewById(R.id.me_head_view)
	private ImageView headView;

	@FindViewById(R.id.me_enterprise_name)
	private TextView enterpriseNameView;

	/**
	 * Stays null until onCreateView injects it, which is why showCacheSize checks it before
	 * writing.
	 */
	@FindViewById(R.id.me_cache_size)
	private TextView cacheSizeView;

	/**
	 * Last known cache size in bytes, turned into megabytes only for display; set to 0 after a
	 * successful clear rather than measured again.
	 */
	private long cacheSize = 0l;
	
	/**
	 * Kept in a field so the same instance is passed both to register in initView and to
	 * unregister in onDestroyView.
	 */
	private EnterpriseManager.OnEnterpriseIndexChangeListener onEnterpriseIndexChangeListener = new EnterpriseManager.OnEnterpriseIndexChangeListener() {
		
		@Override
		public void onEnterpriseIndexChange(EnterpriseIndex newEnterpriseIndex) {
			initUserInfo(newEnterpriseIndex);
		}
	};
	
	/**
	 * Lets overlapping refreshCacheSize calls, such as those from onCreate and onCreateView, start
	 * only one size query; cleared when the result arrives so a later refresh can run.
	 */
	private boolean isRefreshCache = false;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		refreshCacheSize();
	}

	private void refreshCacheSize() {
		if (!isRefreshCache) {
			isRefreshCache = true;
			PathConfig.asyncGetCacheSize(new OnResultListener<Long>() {
				@Override
				public void onResultCallback(int resultCode, Long resultParams) {
					isRefreshCache = false;
					cacheSize = resultParams;
					// If the view is not built yet this draws nothing, and initView's own
					// showCacheSize call writes the value later.
					showCacheSize();
				}
			});
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View rootView = inflater.inflate(R.layout.fragment_me, container, false);
		ViewInjecter.inject(this, rootView);
		initView();
		// Refreshes each time the view is rebuilt; does nothing if the query from onCreate is
		// still pending.
		refreshCacheSize();

		return rootView;
	}

	private void initView() {
		
		EnterpriseManager manager = getManager(EnterpriseManager.class);
		EnterpriseIndex enterpriseIndex = manager.getEnterpriseIndex();
		
		initUserInfo(enterpriseIndex);

		// Registered after the first draw, and paired with the unregister call in onDestroyView.
		manager.registerOnEnterpriseIndexChangeListener(onEnterpriseIndexChangeListener);

		showCacheSize();
	}

	private void showCacheSize() {
		if (cacheSizeView != null) {
			// Bytes to megabytes with two decimals, e.g. 5242880 / 1024 / 1024 gives 5.00MB.
			String cacheSizeText = String.format("%.2fMB", cacheSize / 1024f / 1024f);
			cacheSizeView.setText(cacheSizeText);
		}
	}

	private void initUserInfo(EnterpriseIndex enterpriseIndex) {

		String enterpriseName = enterpriseIndex.getEnterpriseName();
		enterpriseNameView.setText(enterpriseName);

		// The logo is requested at a third of the screen width in both dimensions, e.g. a 1080 px
		// wide screen gives a 360 x 360 target scaled with CENTER_INSIDE.
		int headViewSize = getResources().getDisplayMetrics().widthPixels / 3;
		
		String logoUrl = enterpriseIndex.getLogoUrl();
		// The cache key comes from PathConfig based on the logo URL and serves both the memory and
		// the disk cache.
		String cacheKey = PathConfig.getEnterpriseIndexCover(logoUrl);
		final ImageLoadOptions.Builder builder = new ImageLoadOptions.Builder(cacheKey, logoUrl);
		builder.setDiskCacheEnable(true);
		builder.setMemoryCacheEnable(true);
		builder.setImageLoadSize(new ImageLoadSize(headViewSize, headViewSize, ImageScaleType.CENTER_INSIDE));
		
		ImageloadListener imageloadListener = new ImageloadListener.SimpleImageloadListener() {
			@Override
			public void onLoadSuccessful(ImageloadListener.BitmapSource bitmapSource, Bitmap bitmap) {
				// Wraps the bitmap so the head view shows it as a circle; only success is handled,
				// so after a failed load the head view keeps its previous image.
				CircledDrawable circledDrawable = new CircledDrawable(bitmap);
				headView.setImageDrawable(circledDrawable);
			}
		};
		ImageLoader imageLoader = ImageLoader.getInstance();
		imageLoader.loadImage(builder.build(), imageloadListener);
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		getManager(EnterpriseManager.class).unregisterOnEnterpriseIndexChangeListener(onEnterpriseIndexChangeListener);
	}

	@OnClick(R.id.me_clear_cache)
	private void onClearCacheClick(View view) {

		CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setText(getString(R.string.me_dialog_clear_cache_msg));
		// The cancel listener is empty, so cancel performs no action of its own.
		dialog.setOnCancleClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		dialog.setOnSureClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// A loading dialog covers the asynchronous delete and is dismissed only in the
				// completion callback.
				final LoadingDialog loadingDialog = new LoadingDialog(getActivity());
				loadingDialog.setText(R.string.waiting);
				loadingDialog.show();
				PathConfig.asyncDeleteCache(new DiskCacheImageLoader.OnClearCacheListener() {
					@Override
					public void onClearCacheFinish() {
						loadingDialog.dismiss();
						// The size is set to zero here instead of being queried again after the
						// delete.
						cacheSize = 0;
						showCacheSize();
						getBaseActivity().showToast(R.string.clear_cache_success);
					}
				});
			}
		});
		dialog.show();
	}

	@OnClick(R.id.me_update_pwd)
	private void onUpdatePwdClick(View view) {
		Intent intent = new Intent(getActivity() , ModifyPasswordActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.me_version_info)
	private void onVersionInfoClick(View view) {
	}

	@OnClick(R.id.me_about)
	private void onAboutClick(View view) {
		Intent intent = new Intent(getActivity(), AboutActivity.class);
		startActivity(intent);
	}

	@OnClick(R.id.me_logout)
	private void onLogoutClick(View view) {
		CommonDialog dialog = new CommonDialog(getActivity());
		dialog.setText(getString(R.string.me_dialog_logout_msg));
		dialog.setOnCancleClickListener(new View.OnClickListener() {
			public void onClick(View v) {
			}
		});
		dialog.setOnSureClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Logout is left entirely to UserManager; the fragment does nothing more here.
				getManager(UserManager.class).logout();
			}
		});
		dialog.show();
	}
	
	@OnClick(R.id.me_language_setting)
	private void onLanguageClick(View view) {
		Intent intent = new Intent(getActivity(), LanguageActivity.class);
		startActivity(intent);
	}
}
