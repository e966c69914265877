/*
 * Backs the selection list with two parallel lists of equal length: the documents, and one Boolean
 * checked flag per document at the same index. setData replaces both and leaves every item
 * unchecked. Tapping a row flips its flag and calls notifyDataSetChanged, so getView redraws the
 * checkbox image. The download screen reads the flags with isCheck when it collects the items to
 * download.
 */
package com.beltador.qy.activity.data;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.imageloader.view.SimpleImageView;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.data.EnterpriseData;

import java.util.ArrayList;
import java.util.List;

/**
 * 企业数据下载列表适配器
 */
public class EnterpriseDataDownloadAdapter extends BaseAdapter {

    // 上下文对象
    private Context context;

    // 企业数据列表
    private List<EnterpriseData> enterpriseDataList = new ArrayList<EnterpriseData>();

    // 每一项的选中状态列表
    private List<Boolean> isCheckList = new ArrayList<Boolean>();

    /**
     * 构造方法
     *
     * @param context 上下文
     */
    public EnterpriseDataDownloadAdapter(Context context) {
        // The context is used for the inflater and for the checkbox drawables.
        this.context = context;
    }

    @Override
    public int getCount() {
        return enterpriseDataList.size();
    }

    @Override
    public EnterpriseData getItem(int position) {
        // Uses List.get, so a position outside 0 to getCount() - 1 throws
        // IndexOutOfBoundsException.
        return enterpriseDataList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Context getContext() {
        return context;
    }

    /**
     * 获得布局填充器
     *
     * @return
     */
    public LayoutInflater getInflater() {
        return LayoutInflater.from(context);
    }

    /**
     * 获得当前的数据
     *
     * @return
     */
    public List<EnterpriseData> getData() {
        // Returns a copy, so a caller that changes the result does not change the adapter's rows.
        return new ArrayList<EnterpriseData>(enterpriseDataList);
    }

    /**
     * 设置数据
     *
     * @param enterpriseDataList 数据列表
     */
    public void setData(List<EnterpriseData> enterpriseDataList) {
        // 设置数据列表
        this.enterpriseDataList.clear();
        // setData does not call notifyDataSetChanged. EnterpriseDataDownloadActivity calls it
        // before setAdapter, so the first layout already sees the data.
        this.enterpriseDataList.addAll(enterpriseDataList);

        // 设置选择列表
        isCheckList.clear();
        // One false flag is added per item, which keeps isCheckList the same length as
        // enterpriseDataList.
        for (int i = 0; i < enterpriseDataList.size(); i++) {
            isCheckList.add(false);
        }
    }

    /**
     * The index must be below getCount(). The stored Boolean is unboxed on return.
     */
    public boolean isCheck(int position) {
        return isCheckList.get(position);
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        if (convertView == null) {
            // 创建 viewHolder
            viewHolder = new ViewHolder();
            // 为convertView 填充布局
            convertView = getInflater().inflate(R.layout.adapter_enterprise_data_download, parent, false);
            // 把viewHolder设置到convertView的tag中
            convertView.setTag(viewHolder);
            // 注入控件
            ViewInjecter.inject(viewHolder, convertView);
        } else {
            // 获得viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 找到当前的数据
        EnterpriseData enterpriseData = getItem(position);
        // 设置名称
        viewHolder.nameView.setText(enterpriseData.getName());
        // 设置点击选择框
        boolean isCheck = isCheck(position);
        // The checkbox image comes only from the flag, so a recycled row always shows the state of
        // the item it now holds.
        if (isCheck) {
            viewHolder.checkboxView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_bg_checked));
        } else {
            viewHolder.checkboxView.setImageDrawable(context.getResources().getDrawable(R.drawable.checkbox_bg_un_checked));
        }
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flips the flag for the position captured at this bind; a recycled view gets a
                // new listener on its next bind. The notify then redraws the row with the other
                // drawable.
                isCheckList.set(position, !isCheck(position));
                notifyDataSetChanged();
            }
        });
        return convertView;
    }

    /**
     * Fields are filled by ViewInjecter from the inflated row, and the holder is kept as the row's
     * tag.
     */
    private static class ViewHolder {
        // 容器
        @FindViewById(R.id.enterprise_data_download_container)
        View container;

        // 资料名称控件
        @FindViewById(R.id.enterprise_data_download_name)
        TextView nameView;

        // 选择框控件
        @FindViewById(R.id.enterprise_data_download_checkbox)
        SimpleImageView checkboxView;
    }
}
