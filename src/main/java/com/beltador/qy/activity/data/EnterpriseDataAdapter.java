package com.beltador.qy.activity.data;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.data.EnterpriseData;
import com.beltador.qy.view.listview.SimpleBaseAdapter;

/**
 * 企业资料列表适配器
 */
public class EnterpriseDataAdapter extends SimpleBaseAdapter<EnterpriseData> {

    // 企业数据点击事件的监听
    private OnEnterpriseDataClickListener onEnterpriseDataClickListener;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final ViewHolder viewHolder;
        // The tag and the injection are set only when a view is inflated. Recycled views reuse the
        // holder from the tag.
        if (convertView == null) {
            // 创建 viewHolder
            viewHolder = new ViewHolder();
            // 为convertView 填充布局
            convertView = getInflater().inflate(R.layout.adapter_enterprise_data, parent, false);
            // 把viewHolder设置到convertView的tag中
            convertView.setTag(viewHolder);
            // 注入控件
            ViewInjecter.inject(viewHolder, convertView);
        } else {
            // 获得viewHolder
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // 找到当前的数据
        final EnterpriseData enterpriseData = getItem(position);
        // 设置企业资料名称
        viewHolder.nameView.setText(enterpriseData.getName());
        // 设置企业资料日期
        viewHolder.dateView.setText(enterpriseData.getFormatDate());
        // 设置点击事件监听
        viewHolder.container.setOnClickListener(new View.OnClickListener() {
            // The listener captures the item bound on this pass. A recycled row gets a new
            // listener, so clicks report the current item.
            @Override
            public void onClick(View v) {
                // The field is read at click time, so a listener set after binding still takes
                // effect. With none set, clicks do nothing.
                if (onEnterpriseDataClickListener != null) {
                    onEnterpriseDataClickListener.onEnterpriseDataClick(enterpriseData);
                }
            }
        });
        return convertView;
    }

    /**
     * 设置点击的监听
     *
     * @param onEnterpriseDataClickListener
     */
    public void setOnEnterpriseDataClickListener(OnEnterpriseDataClickListener onEnterpriseDataClickListener) {
        this.onEnterpriseDataClickListener = onEnterpriseDataClickListener;
    }

    public interface OnEnterpriseDataClickListener {
        /**
         * 企业资料项点击的回调
         *
         * @param enterpriseData 企业资料对象
         */
        void onEnterpriseDataClick(EnterpriseData enterpriseData);
    }

    public EnterpriseDataAdapter(Context context) {
        super(context);
    }

    private class ViewHolder {
        // 资料名称控件
        @FindViewById(R.id.enterprise_data_name)
        TextView nameView;

        // 资料日期控件
        @FindViewById(R.id.enterprise_data_date)
        TextView dateView;

        // 容器
        @FindViewById(R.id.enterprise_data_container)
        View container;
    }
}
