/*
 * Backs a list of network entries, showing each entry's name, address and telephone after a label
 * string, and tracks one selected row. addData appends to the backing list and setData replaces
 * it, and both trigger a redraw. getView reuses rows through a ViewHolder filled by ViewInjecter
 * and stored as the row's tag. Tapping a row that is not already selected records its position,
 * redraws so only that row shows the pressed background, and reports the item to the optional
 * listener.
 */
package com.beltador.qy.activity.introduction;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.enterprise.Networks;

import java.util.ArrayList;
import java.util.List;

public class NetworksAdapter extends BaseAdapter {

	/**
	 * addData and setData copy elements into this list, so later changes to the caller's list are
	 * not seen here.
	 */
	private List<Networks> networksList = new ArrayList<Networks>();
	private Context context;
	private OnClickNetworksDataListener onClickNetworksDataListener;
	// 被点击的位置
	private int ClickedPosition = -1;

	public NetworksAdapter(Context context) {
		this.context = context;
	}

	public void setOnClickNetworksDataListener(
			OnClickNetworksDataListener onClickNetworksDataListener) {
		this.onClickNetworksDataListener = onClickNetworksDataListener;
	}

	public void addData(List<Networks> networksList) {
		this.networksList.addAll(networksList);
		notifyDataSetChanged();
	}

	public void setData(List<Networks> networksList) {
		this.networksList.clear();
		this.networksList.addAll(networksList);
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return networksList.size();
	}

	@Override
	public Object getItem(int position) {
		return networksList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id can point to a different item after setData.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Copied into a final local so the click listener made below captures the position of this
		// bind. A recycled row gets a new listener each time it is bound.
		final int currentPosition = position;
		// A null convertView means no recycled row is available. A new row is inflated, and its
		// holder is injected once and cached in the tag; recycled rows read that cached holder
		// back.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.networks_list_item, parent, false);
			viewHolder = new ViewHolder();
			ViewInjecter.inject(viewHolder, convertView);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final Networks networksData = (Networks) getItem(position);
		// Each text is the label string followed directly by the value, with no separator added:
		// label L and name N give LN.
		viewHolder.name.setText(context.getResources().getString(
				R.string.enterprise_commercial_networks_name)
				+ networksData.getName());
		viewHolder.address.setText(context.getResources().getString(
				R.string.enterprise_commercial_networks_address)
				+ networksData.getAddress());
		viewHolder.telePhone.setText(context.getResources().getString(
				R.string.enterprise_commercial_networks_phone)
				+ networksData.getTelephone());
		viewHolder.settingBg.setBackgroundResource(R.color.app_background);
		// The background is set on every bind because a recycled row may still carry the pressed
		// background from another position.
		if (position == ClickedPosition) {
			viewHolder.settingBg
					.setBackgroundResource(R.drawable.me_card_background_pressed);
		} else {
			viewHolder.settingBg.setBackgroundResource(R.color.app_background);
		}
		viewHolder.settingBg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A tap on the row that is already selected does nothing, so the listener fires
				// only when the selection changes.
				if (ClickedPosition != currentPosition) {
					ClickedPosition = currentPosition;
					// Redraws every visible row, so the previously selected row loses its pressed
					// background.
					notifyDataSetChanged();
					if (onClickNetworksDataListener != null) {
						onClickNetworksDataListener
								.onClickNetworksData(networksData);
					}
				}
			}
		});
		return convertView;
	}

	private class ViewHolder {

		/**
		 * 网点名称
		 */
		@FindViewById(R.id.name)
		private TextView name;

		/**
		 * 网点地址
		 */
		@FindViewById(R.id.address)
		private TextView address;

		/**
		 * 联系电话
		 */
		@FindViewById(R.id.phone)
		private TextView telePhone;

		/**
		 * 选中状态
		 */
		@FindViewById(R.id.setting_bg)
		private View settingBg;
	}

	public interface OnClickNetworksDataListener {

		void onClickNetworksData(Networks networks);
	}

}
