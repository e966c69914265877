/*
 * Lets the user pick the app language from a fixed list of five options and saves the choice
 * through UserManager. currentLanguageId starts from the stored default, changes on row clicks and
 * decides which row shows the check mark. onSaveClick writes it back only when it differs, then
 * closes the screen. initData must fill languageItems before the adapter is attached, because the
 * adapter reads that list directly.
 */
package com.beltador.qy.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.beltador.qy.R;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;
import com.beltador.qy.manager.user.UserManager;

import java.util.ArrayList;
import java.util.List;

/**
 * 语言设置
 */
public class LanguageActivity extends BaseActivity {

    @FindViewById(R.id.language_listView)
    private ListView listView;

    /**
     * The selection shown on screen; it is not persisted until onSaveClick runs.
     */
    private int currentLanguageId;

    private List<LanguageItem> languageItems = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.antivity_language);
        ViewInjecter.inject(this);
        currentLanguageId = getManager(UserManager.class).getDefaultLanguageId();

        initData();
        listView.setAdapter(languageAdapter);
    }

    /**
     * 保存语言
     */
    public void onSaveClick(View view) {
        UserManager userManager = getManager(UserManager.class);
        // Comparing with the stored id skips the write when nothing changed, e.g. stored 2 and
        // selected 2 leaves UserManager untouched; finish runs in both cases.
        int oldId = userManager.getDefaultLanguageId();
        if (oldId != currentLanguageId) {
            userManager.setDefaultLanguageId(currentLanguageId);

        }
        finish();
    }

    /**
     * 初始化数据
     */
    private void initData() {
        // Rows appear in insertion order; if the stored default matches none of these ids, no row
        // is marked until one is clicked.
        languageItems.add(new LanguageItem(UserManager.ID_LANGUAGE_AUTO, getString(R.string.language_auto)));
        languageItems.add(new LanguageItem(UserManager.ID_LANGUAGE_DEFAULT, getString(R.string.language_default)));
        languageItems.add(new LanguageItem(UserManager.ID_LANGUAGE_ZH, getString(R.string.language_zh)));
        languageItems.add(new LanguageItem(UserManager.ID_LANGUAGE_ZH_HK, getString(R.string.language_zh_hk)));
        languageItems.add(new LanguageItem(UserManager.ID_LANGUAGE_ZH_TW, getString(R.string.language_zh_tw)));
    }

    private BaseAdapter languageAdapter = new BaseAdapter() {
        @Override
        public int getCount() {
            return languageItems.size();
        }

        @Override
        public LanguageItem getItem(int position) {
            return languageItems.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Rows are recycled: a new view is inflated and its holder injected once, and reused
            // views get their holder back from the tag instead of looking up views again.
            if (convertView == null) {
                convertView = LayoutInflater.from(LanguageActivity.this)
                        .inflate(R.layout.adapter_language, parent, false);
                viewHolder = new ViewHolder();
                ViewInjecter.inject(viewHolder, convertView);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }
            LanguageItem languageItem = getItem(position);
            viewHolder.titleView.setText(languageItem.title);
            // The mark is cleared explicitly on other rows because a recycled view may still show
            // the image from an earlier position.
            if (currentLanguageId == languageItem.id) {
                Drawable drawable = getResources().getDrawable(R.drawable.icon_language_mark);
                viewHolder.markView.setImageDrawable(drawable);
            } else {
                viewHolder.markView.setImageDrawable(null);
            }
            // A fresh listener on each bind captures this row's id, so a recycled view never keeps
            // the id of the row it showed before.
            viewHolder.container.setOnClickListener(new OnItemClickListener(languageItem.id));
            return convertView;
        }

        class ViewHolder {
            @FindViewById(R.id.adapter_language_title)
            TextView titleView;

            @FindViewById(R.id.adapter_language_mark)
            ImageView markView;

            @FindViewById(R.id.adapter_language_container)
            View container;
        }

        class OnItemClickListener implements View.OnClickListener {

            private int id;

            public OnItemClickListener(int id) {
                this.id = id;
            }

            @Override
            public void onClick(View v) {
                // Changing the selection and calling notifyDataSetChanged rebinds all visible
                // rows, which moves the mark; nothing is saved yet.
                currentLanguageId = id;
                notifyDataSetChanged();
            }
        }
    };

    private class LanguageItem {

        int id;
        String title;

        public LanguageItem(int id, String title) {
            this.id = id;
            this.title = title;
        }
    }
}
