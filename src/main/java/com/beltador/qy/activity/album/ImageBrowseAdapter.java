/*
 * Pager adapter that builds one page for each photo. Each page inflates its own layout and shows a
 * report link only when the photo's product id is not "0". Tapping the photo closes the activity,
 * and the page starts an image load with a percentage label. Loads target 1.5 times the screen
 * size and use only the memory cache. The callbacks either put the bitmap into the page's
 * PhotoView or hide the label. Pages are added to and removed from the container directly, and the
 * returned page view is the key that isViewFromObject compares.
 */
package com.beltador.qy.activity.album;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.app.PathConfig;
import com.beltador.qy.core.imageloader.ImageLoadOptions;
import com.beltador.qy.core.imageloader.ImageLoadSize;
import com.beltador.qy.core.imageloader.ImageLoader;
import com.beltador.qy.core.imageloader.ImageScaleType;
import com.beltador.qy.core.imageloader.ImageloadListener;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.enterprise.EnterprisePhoto;
import com.beltador.qy.view.image.photoview.PhotoView;
import com.beltador.qy.view.image.photoview.PhotoViewAttacher;

import java.util.ArrayList;

public class ImageBrowseAdapter extends PagerAdapter {
    private ImageLoader imageLoader;
    private ArrayList<EnterprisePhoto> enterprisePhotos;
    private Activity context;
    private ImageLoadSize imageLoadSize;
    private String albumId;

    public ImageBrowseAdapter(Activity context, String albumId, ArrayList<EnterprisePhoto> enterprisePhotos) {
        this.context = context;
        this.enterprisePhotos = enterprisePhotos;
        imageLoader = ImageLoader.getInstance();
        this.albumId = albumId;
        initImageSize(context);
    }

    /**
     * Decode size example: a 1080x1920 screen gives a 1620 by 2880 target. CENTER_INSIDE keeps the
     * image within those bounds.
     */
    private void initImageSize(Activity context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        imageLoadSize = new ImageLoadSize();
        imageLoadSize.setHeight((int) (displayMetrics.heightPixels * 1.5f));
        imageLoadSize.setWidth((int) (displayMetrics.widthPixels * 1.5f));
        imageLoadSize.setImageScaleType(ImageScaleType.CENTER_INSIDE);
    }

    @Override
    public int getCount() {
        return enterprisePhotos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // This identity check works because instantiateItem returns the page's root view as its
        // key object.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View rootView = LayoutInflater.from(context).inflate(R.layout.adapter_image_browse, container, false);
        final ViewHolder viewHolder = new ViewHolder(rootView);
        EnterprisePhoto enterprisePhoto = enterprisePhotos.get(position);
        final String productId = enterprisePhoto.getProductId();
        // Only a product id equal to "0" hides the report link. A null id would throw here.
        if (productId.equals("0")) {
            viewHolder.mtvBrowseReport.setVisibility(View.GONE);
        } else {
            viewHolder.mtvBrowseReport.setVisibility(View.VISIBLE);
        }
        viewHolder.mtvBrowseReport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, InspectReportBrowseActivity.class);
                Bundle bundle = new Bundle();
                // The product id is passed in a Bundle, which is what InspectReportBrowseActivity
                // reads through getExtras().
                bundle.putString(InspectReportBrowseActivity.PRODUCT_ID, productId);
                intent.putExtras(bundle);
                context.startActivity(intent);
            }
        });
        viewHolder.photoView.setOnPhotoTapListener(new PhotoViewAttacher.OnPhotoTapListener() {
            @Override
            public void onPhotoTap(View view, float x, float y) {
                // Tapping the photo anywhere closes the whole browser with a fade, not just this
                // page.
                context.finish();
                context.overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            }
        });
        // The label starts at 0.00% before the first progress callback arrives.
        viewHolder.progress.setText("0.00%");
        String filePath = PathConfig.getAlbumPhoto(albumId, false, enterprisePhoto);
        ImageLoadOptions.Builder builder = new ImageLoadOptions.Builder(filePath, enterprisePhoto.getImgUrl());
        // Full-size photos are kept in the memory cache only, with disk caching turned off for
        // this load.
        builder.setDiskCacheEnable(false);
        builder.setMemoryCacheEnable(true);
        builder.setImageLoadSize(imageLoadSize);
        imageLoader.loadImage(builder.build(), new ImageloadListener() {
            @Override
            public void onLoadFailed(String msg) {
                viewHolder.progress.setVisibility(View.GONE);
            }

            @Override
            public void onLoadSuccessful(BitmapSource bitmapSource, Bitmap bitmap) {
                viewHolder.progress.setVisibility(View.GONE);
                viewHolder.photoView.setImageBitmap(bitmap);
            }

            @Override
            public void onLoadProgressChange(int totalSize, int currentSize) {
                // The label is made visible before it is updated. The check avoids a visibility
                // call on every progress tick.
                if (viewHolder.progress.getVisibility() != View.VISIBLE) {
                    viewHolder.progress.setVisibility(View.VISIBLE);
                }
                // Example: 512 of 2048 bytes gives 0.25, shown as "25.00%". Because the division
                // is on floats, a totalSize of 0 gives NaN or infinity rather than an exception.
                float fraction = (float) currentSize / totalSize;
                float progress = fraction * 100f;
                viewHolder.progress.setText(String.format("%.2f%%", progress));
            }
        });
        // The page must be in the container before it is returned, since destroyItem later removes
        // that same view.
        container.addView(rootView);
        return rootView;
    }

    private static class ViewHolder {

        @FindViewById(R.id.adapter_image_browse_photoView)
        private PhotoView photoView;

        @FindViewById(R.id.adapter_image_browse_progress)
        private TextView progress;

        @FindViewById(R.id.adapter_iamge_browse_report)
        private TextView mtvBrowseReport;

        private ViewHolder(View view) {
            ViewInjecter.inject(this, view);
        }
    }
}
