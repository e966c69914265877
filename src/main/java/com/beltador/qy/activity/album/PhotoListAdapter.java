/*
 * Lays the album's photos out two to a row. The adapter keeps one flat list of photos, reports
 * half as many rows rounded up, and in getView maps row n to photos 2n and 2n+1. setData and
 * addData both end with notifyDataSetChanged, so the list redraws after a replace or an append.
 * Tapping either cell opens ImageBrowseActivity with the album id, that photo's flat index and the
 * adapter's photo list. getRealCount gives the flat size so callers can compare it with a server
 * total.
 */
package com.beltador.qy.activity.album;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.app.PathConfig;
import com.beltador.qy.core.imageloader.view.AsyncImageView;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.enterprise.EnterprisePhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 图片列表适配器
 *
 */
public class PhotoListAdapter extends BaseAdapter {

    // 上下文对象
    private Context context;

    // 企业图册图片列表
    private ArrayList<EnterprisePhoto> enterprisePhotos = new ArrayList<EnterprisePhoto>();

    // 企业图册id
    private String albumId;

    /**
     * Stores the context and albumId. The context inflates rows and starts the browser. The
     * albumId goes into PathConfig.getAlbumPhoto for every cell and into the browser.
     */
    public PhotoListAdapter(Context context, String albumId) {
        this.context = context;
        this.albumId = albumId;
    }

    /**
     * 重设数据
     *
     * @param enterprisePhotos 数据列表
     */
    public void setData(List<EnterprisePhoto> enterprisePhotos) {
        // Clears the list and then reuses addData, so a replace triggers a single
        // notifyDataSetChanged.
        this.enterprisePhotos.clear();
        addData(enterprisePhotos);
    }

    /**
     * 添加数据
     *
     * @param enterprisePhotos 数据列表
     */
    public void addData(List<EnterprisePhoto> enterprisePhotos) {
        // The argument must not be null, because ArrayList.addAll throws NullPointerException on
        // null.
        this.enterprisePhotos.addAll(enterprisePhotos);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // Row count, not photo count. For example, 5 photos give 5 / 2 = 2 full rows plus 5 % 2 =
        // 1 row holding only a left photo, so 3 rows. 0 photos give 0 rows.
        return enterprisePhotos.size() / 2 //加入多少个双数量行
                + (enterprisePhotos.size() % 2); //最后还有一个行时
    }

    /**
     * 真实数据数量，getCount返回的图片数量一半,一般用于与totalCount作比较
     */
    public int getRealCount() {
        return enterprisePhotos.size();
    }

    @Override
    public EnterprisePhoto getItem(int position) {
        // Takes a flat photo index, not a row index. It returns null past the end instead of
        // throwing, and getView relies on that to spot the missing right photo in the last row.
        return position >= enterprisePhotos.size() ? null : enterprisePhotos.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_photo_list, parent, false);
            viewHolder = new ViewHolder();
            // 注入view
            ViewInjecter.inject(viewHolder, convertView);
            // 设置view缓存
            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // Row 2, for example, shows photos 4 and 5.
        int leftPosition = position * 2;
        // 找到左边的数据
        final EnterprisePhoto leftEnterprisePhoto = getItem(leftPosition);
        viewHolder.leftName.setText(leftEnterprisePhoto.getImgName());
        viewHolder.leftImage.loadImage(PathConfig.getAlbumPhoto(albumId, true, leftEnterprisePhoto),
                leftEnterprisePhoto.getThumbUrl());
        // A new listener is made on each bind with the flat index, so a recycled row opens the
        // photo it now shows.
        viewHolder.leftTouchView.setOnClickListener(new OnItemClickListener(leftPosition));

        int rightPosition = position * 2 + 1;
        // 找到右边的数据
        EnterprisePhoto rightEnterprisePhoto = getItem(rightPosition);
        // With an odd count the last row's right index equals the list size, so getItem returns
        // null. INVISIBLE hides the cell but keeps the space it takes up in the row.
        if (rightEnterprisePhoto == null) {
            // 没有右边的数据，隐藏container
            viewHolder.rightContainer.setVisibility(View.INVISIBLE);
        } else {
            // 有右边的数据，显示数据
            viewHolder.rightContainer.setVisibility(View.VISIBLE);
            // The container was made VISIBLE just above because a recycled row may come from an
            // odd last row where it had been hidden.
            viewHolder.rightName.setText(rightEnterprisePhoto.getImgName());
            viewHolder.rightImage.loadImage(PathConfig.getAlbumPhoto(albumId, true, rightEnterprisePhoto),
                    rightEnterprisePhoto.getThumbUrl());
            viewHolder.rightTouchView.setOnClickListener(new OnItemClickListener(rightPosition));
        }
        return convertView;
    }

    /**
     * Fields are filled by ViewInjecter from the inflated row, and the holder is stored as the
     * row's tag for reuse.
     */
    private static class ViewHolder {
        // 左边的TouchView
        @FindViewById(R.id.adapter_photo_list_cover_touch_left)
        View leftTouchView;
        // 右边container
        @FindViewById(R.id.adapter_photo_list_container_right)
        View rightContainer;
        // 左边item_image
        @FindViewById(R.id.adapter_photo_list_cover_left)
        AsyncImageView leftImage;
        // 右边item_image
        @FindViewById(R.id.adapter_photo_list_cover_right)
        AsyncImageView rightImage;
        // 左边name
        @FindViewById(R.id.adapter_photo_list_name_left)
        TextView leftName;
        // 右边name
        @FindViewById(R.id.adapter_photo_list_name_right)
        TextView rightName;
        // 右边的TouchView
        @FindViewById(R.id.adapter_photo_list_cover_touch_right)
        View rightTouchView;

    }

    // item点击监听
    public class OnItemClickListener implements View.OnClickListener {
        // 当前的位置
        private int position;

        public OnItemClickListener(int position) {
            this.position = position;
        }

        /**
         * Passes the adapter's own list field at click time, not a copy made when the listener was
         * created.
         */
        @Override
        public void onClick(View v) {
            // 启动图片浏览Activity
            ImageBrowseActivity.startActivity(context, albumId, position, enterprisePhotos);
        }
    }
}
