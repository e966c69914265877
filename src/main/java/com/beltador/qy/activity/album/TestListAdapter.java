/*
 * Fills list rows from TestItem data with the holder pattern. A new row is inflated and its three
 * text views are bound once by ViewInjecter. A recycled row gets its holder back from the view
 * tag. Either way, only the three texts are rewritten for the item at that position.
 */
package com.beltador.qy.activity.album;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.report.TestItem;
import com.beltador.qy.view.listview.SimpleBaseAdapter;

import java.util.List;

/**
 * Rows of an inspection report: one test item each, with its name, result and standard.
 */
public class TestListAdapter extends SimpleBaseAdapter<TestItem> {

    public TestListAdapter(List<TestItem> testItems, Context context) {
        super(context);
        setData(testItems);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = getInflater().inflate(R.layout.adapter_test_list, parent, false);
            // ViewInjecter.inject looks up the holder's @FindViewById fields under this row and
            // throws ViewInjectException when an id is missing. The holder's class name starts
            // with com.beltador.qy., so its fields are scanned.
            ViewInjecter.inject(viewHolder, convertView);
            convertView.setTag(viewHolder);
        } else {
            // A recycled row carries the holder that was stored when it was inflated, so the view
            // lookups are not repeated.
            viewHolder = (ViewHolder) convertView.getTag();
        }
        TestItem testItem = getItem(position);
        viewHolder.name.setText(testItem.getTestName());
        viewHolder.result.setText(testItem.getTestResult());
        viewHolder.standard.setText(testItem.getTestStandard());
        return convertView;
    }

    private class ViewHolder {

        @FindViewById(R.id.adapter_test_list_name)
        private TextView name;

        @FindViewById(R.id.adapter_test_list_result)
        private TextView result;

        @FindViewById(R.id.adapter_test_list_standard)
        private TextView standard;
    }
}
