/*
 * Full-screen pager over a list of photos passed in the starting intent. startActivity packs the
 * start index, the photo list and the album id. onCreate reads them back, builds the pager
 * adapter, sets the title for the start page, and only then registers the page listener. After
 * that, every swipe updates the title to "name (n/total)".
 */
package com.beltador.qy.activity.album;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.OnClick;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.enterprise.EnterprisePhoto;

import java.util.ArrayList;

public class ImageBrowseActivity extends BaseActivity {
    public static final String TAG_CURRENT_INDEX = "tag_current_index";
    public static final String TAG_LIST = "tag_list";
    public static final String ALBUM_ID = "album_id";

    @FindViewById(R.id.image_browse_viewpager)
    private ViewPager viewPager;

    @FindViewById(R.id.bar_title)
    private TextView textView;

    private String albumId;

    private int firstIndex;

    private ArrayList<EnterprisePhoto> enterprisePhotos;

    /**
     * The list is sent as a Serializable extra, so every EnterprisePhoto in it must be
     * serializable for the intent to be delivered.
     */
    public static void startActivity(Context context, String albumId, int currentIndex, ArrayList<EnterprisePhoto> enterprisePhotos) {
        Intent intent = new Intent(context, ImageBrowseActivity.class);
        intent.putExtra(TAG_CURRENT_INDEX, currentIndex);
        intent.putExtra(TAG_LIST, enterprisePhotos);
        intent.putExtra(ALBUM_ID, albumId);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_browse);
        ViewInjecter.inject(this);
        initData();
        final ImageBrowseAdapter imageBrowseAdapter = new ImageBrowseAdapter(this, albumId, enterprisePhotos);
        viewPager.setAdapter(imageBrowseAdapter);
        // The listener is not registered until two lines later, so setCurrentItem cannot update
        // the title. onPageSelected is therefore called by hand for the first page. An index
        // outside the list throws here.
        onPageChangeListener.onPageSelected(firstIndex);
        viewPager.setCurrentItem(firstIndex);
        viewPager.setOnPageChangeListener(onPageChangeListener);
    }

    private void initData() {
        // If the extra is missing, the index is 0 and the browser opens on the first photo.
        firstIndex = getIntent().getIntExtra(TAG_CURRENT_INDEX, 0);
        albumId = getIntent().getStringExtra(ALBUM_ID);
        enterprisePhotos = (ArrayList<EnterprisePhoto>) getIntent().getSerializableExtra(TAG_LIST);
    }

    private ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {
            // For example, position 2 in a list of 5 gives " (3/5)", because the title counts from
            // 1.
            String current = " (" + (position + 1) + "/" + enterprisePhotos.size() + ")";
            String title = enterprisePhotos.get(position).getImgName() + current;
            textView.setText(title);
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    };

    @OnClick(R.id.bar_back)
    @Override
    public void onBackClick(View view) {
        finish();
    }

}
