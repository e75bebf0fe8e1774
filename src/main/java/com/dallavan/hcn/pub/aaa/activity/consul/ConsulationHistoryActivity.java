package com.dallavan.hcn.pub.aaa.activity.consul;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

/**
 * Lists consultations in two lists, lvOpen and lvClose; only lvOpen gets an adapter, and it
 * reports zero items, so no rows are ever built.
 */
public class ConsulationHistoryActivity extends BaseActivity {
    LinearLayout llHistory;
    ListView lvOpen;
    ListView lvClose;
    LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_consulationhistory);
        // Obtained before setClick runs, because the adapter's getView inflates rows through this
        // field.
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        findView();
        setClick();
    }

    private void setClick() {
        actionBar.setTitle("历史咨询");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // getCount returns 0, so getView, getItem and getItemId are never called by the list as it
        // stands.
        lvOpen.setAdapter(new BaseAdapter() {

            /**
             * How many items are in the data set represented by this Adapter.
             *
             * @return Count of items.
             */
            @Override
            public int getCount() {
                return 0;
            }

            /**
             * Get the data item associated with the specified position in the data set.
             *
             * @param position Position of the item whose data we want within the adapter's
             *                 data set.
             * @return The data at the specified position.
             */
            @Override
            public Object getItem(int position) {
                return null;
            }

            /**
             * Get the row id associated with the specified position in the list.
             *
             * @param position The position of the item within the adapter's data set whose row id we want.
             * @return The id of the item at the specified position.
             */
            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // The holder caches the row's child views so that recycled rows skip findViewById;
                // nothing is written to them yet, so rows keep the layout's default text.
                ViewHold viewHold;
                if (convertView == null) {
                    // Passing a null parent means the layout params of the item root are ignored
                    // when inflating.
                    convertView = inflater.inflate(R.layout.aaa_item_consulationhistory, null);
                    viewHold = new ViewHold();
                    viewHold.rivHead = (RoundImageView) convertView.findViewById(R.id.riv_head);
                    viewHold.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    viewHold.tvState = (TextView) convertView.findViewById(R.id.tv_state);
                    viewHold.tvTime = (TextView) convertView.findViewById(R.id.tv_time);
                    viewHold.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                    convertView.setTag(viewHold);
                } else {
                    viewHold = (ViewHold) convertView.getTag();
                }

                return convertView;
            }

            class ViewHold {
                RoundImageView rivHead;
                TextView tvName;
                TextView tvState;
                TextView tvTime;
                TextView tvDesc;
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        lvOpen = (ListView) findViewById(R.id.lv_open);
        lvClose = (ListView) findViewById(R.id.lv_close);
        llHistory = (LinearLayout) findViewById(R.id.ll_history);
    }
}
