/*
 * Adapter for the album grid. setData copies the given list into the adapter's own list and tells
 * the grid to redraw. getView binds each tile's photo count, name and cover image, and sets a tap
 * that opens PhotoListActivity with that album's id and name. Rows are recycled through a
 * ViewHolder kept in the view's tag, so view injection runs only once per inflated tile.
 */
package com.beltador.qy.activity.album;

import android.content.Context;
import android.content.Intent;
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
import com.beltador.qy.manager.enterprise.EnterpriseAlbum;

import java.util.ArrayList;
import java.util.List;

public class AlbumListAdapter extends BaseAdapter {

    private List<EnterpriseAlbum> enterpriseAlbums = new ArrayList<>();
    private Context context;

    public AlbumListAdapter(Context context) {
        this.context = context;
    }

    /**
     * The adapter copies the list rather than keeping the caller's instance, so later changes to
     * that list do not reach the grid until setData is called again. A null argument throws in
     * addAll.
     */
    public void setData(List<EnterpriseAlbum> enterpriseAlbums) {
        this.enterpriseAlbums.clear();
        this.enterpriseAlbums.addAll(enterpriseAlbums);
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return enterpriseAlbums.size();
    }

    @Override
    public EnterpriseAlbum getItem(int position) {
        return enterpriseAlbums.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids do not stay attached to an album after setData
        // changes the order.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.adapter_album_list, parent, false);
            ViewInjecter.inject(viewHolder, convertView);
            // The else branch below depends on this tag: every recycled convertView was inflated
            // and tagged here.
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        final EnterpriseAlbum enterpriseAlbum = getItem(position);
        viewHolder.count.setText(getAlbumCountString(enterpriseAlbum.getPhotoCount()));
        viewHolder.name.setText(enterpriseAlbum.getAlbumName());
        String path =  PathConfig.getAlbumCover(enterpriseAlbum);
        viewHolder.asyncImageView.loadImage(path, enterpriseAlbum.getCoverUrl());
        // The listener is replaced on each bind, so a recycled tile opens the album it is bound to
        // now and not the one it showed before.
        viewHolder.touchView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, PhotoListActivity.class);
                intent.putExtra(PhotoListActivity.ALBUM_ID, enterpriseAlbum.getId());
                intent.putExtra(PhotoListActivity.ALBUM_NAME, enterpriseAlbum.getAlbumName());
                context.startActivity(intent);
            }
        });
        return convertView;
    }

    private String getAlbumCountString(int albumCount) {
        // For example, 12 photos becomes "12P". The default locale is used for the digits.
        return String.format("%dP", albumCount);
    }

    private class ViewHolder {

        @FindViewById(R.id.adapter_album_list_cover_touch)
        private View touchView;

        @FindViewById(R.id.adapter_album_list_cover)
        private AsyncImageView asyncImageView;

        @FindViewById(R.id.adapter_album_list_name)
        private TextView name;

        @FindViewById(R.id.adapter_album_list_count)
        private TextView count;
    }
}
