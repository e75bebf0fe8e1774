/*
 * Lists the cities from RegionCache and filters them as the search text changes. Tapping a row
 * sends that city as the "vo" extra in an ACTION_CITY broadcast and closes the screen. The caller
 * therefore only gets the choice if a receiver for that action is registered. CityAdapter holds
 * the list currently shown and shows one city name per row; setData swaps in a new list and
 * refreshes.
 */
package com.dallavan.hcn.pub.activity.common;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.util.ArrayList;

/**
 * 选择城市：列出区域缓存中的城市（可按名称或拼音搜索），点中的城市以广播
 * "com.dallavan.mhealthp.my.card.add.city"（extra "vo"）发回，然后关闭。
 */
public class CityChooseActivity extends BaseActivity {
    /**
     * Receivers register for this exact string, so any change here must be matched wherever they
     * listen.
     */
    public static final String ACTION_CITY = "com.dallavan.mhealthp.my.card.add.city";

    private EditText et_search;
    private ListView listView;
    private CityAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        findView();
        ArrayList<BaseRegionVo> cities = RegionCache.getInstance().getCityList();
        // A missing city list is replaced with an empty one, so getCount never reads null and the
        // screen simply shows no rows.
        adapter = new CityAdapter(cities == null ? new ArrayList<BaseRegionVo>() : cities);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(ACTION_CITY);
                // The item comes from the adapter's current list. After a search, the position
                // therefore refers to the filtered results, not the full city list.
                intent.putExtra("vo", adapter.getItem(position));
                sendBroadcast(intent);
                finish();
            }
        });
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Without a cached list the search is ignored and the list stays empty.
                if (RegionCache.getInstance().getCityList() == null) return;
                // The search runs on every text change; clearing the box passes an empty string to
                // searchCity.
                adapter.setData(RegionCache.getInstance().searchCity(s.toString().trim()));
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择城市");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        et_search = (EditText) findViewById(R.id.et_search);
        listView = (ListView) findViewById(R.id.listView);
    }

    private class CityAdapter extends BaseAdapter {
        /**
         * setData replaces this list as a whole; the adapter never copies or edits it.
         */
        private ArrayList<BaseRegionVo> data;

        CityAdapter(ArrayList<BaseRegionVo> data) {
            this.data = data;
        }

        void setData(ArrayList<BaseRegionVo> data) {
            this.data = data;
            notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            return data.size();
        }

        @Override
        public BaseRegionVo getItem(int position) {
            return data.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // A row is inflated only when there is no view to recycle; a recycled view just
                // gets its text replaced.
                convertView = LayoutInflater.from(CityChooseActivity.this).inflate(R.layout.item_city_choose, parent, false);
            }
            ((TextView) convertView.findViewById(R.id.tv_name)).setText(getItem(position).city);
            return convertView;
        }
    }
}
