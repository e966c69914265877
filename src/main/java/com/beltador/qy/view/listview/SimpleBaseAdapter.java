/*
 * A list adapter over an internal ArrayList. setData replaces the contents, and the addData
 * overloads append or insert items. Each change calls notifyDataSetChanged so the list redraws.
 * Subclasses still have to supply getView.
 */
package com.beltador.qy.view.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 提供基本的数据管理，基本的数据设置和绑定
 */
public abstract class SimpleBaseAdapter<Data> extends BaseAdapter
{
    private Context context;
    private List<Data> datas = new ArrayList<>();

    public SimpleBaseAdapter(Context context)
    {
        this.context = context;
    }

    public Context getContext()
    {
        return context;
    }

    public LayoutInflater getInflater()
    {
        return LayoutInflater.from(context);
    }

    public List<Data> getData()
    {
        // Returns a copy, so edits to the returned list do not reach the adapter; setData or
        // addData must be used to change the data.
        return new ArrayList<>(datas);
    }

    public void setData(List<Data> data)
    {
        datas.clear();
        // Clears and then appends, so a single notifyDataSetChanged covers the whole replacement.
        // Passing in the result of getData works because that list is a copy.
        addData(data);
    }

    public void addData(List<Data> data)
    {
        datas.addAll(data);
        notifyDataSetChanged();
    }

    public void addData(int position, Data data)
    {
        datas.add(position, data);
        notifyDataSetChanged();
    }

    public void addData(int position, List<Data> data)
    {
        datas.addAll(position, data);
        notifyDataSetChanged();
    }

    @Override
    public int getCount()
    {
        return datas.size();
    }

    @Override
    public Data getItem(int position)
    {
        return datas.get(position);
    }

    @Override
    public long getItemId(int position)
    {
        // The position serves as the id, so ids shift when items are inserted before it.
        return position;
    }

}
