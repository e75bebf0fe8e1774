/*
 * Lists TestOrCheckItemVo rows from a list kept by reference, which addData grows in place; a null
 * page only redraws. Each bound row shows one of two names chosen by type. It also gets a new
 * click listener that opens TestItemDetailActivity with the row's item and the same type as
 * extras.
 */
package com.dallavan.hcn.pub.adapter.cyclopedia;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.CycloTestOrCheckActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.testorcheck.TestItemDetailActivity;
import com.dallavan.hcn.pub.model.cyclopedia.TestOrCheckItemVo;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of one test (type 0: examineName) or check (type 1: inspectionName) category; a tap
 * opens the item's detail. As a search list (isSearch) the rows have no divider.
 */
public class CycloTestItemAdapter extends BaseAdapter {
    private final Context context;
    private final List<TestOrCheckItemVo> data;
    private final boolean isSearch;
    private final int type;

    public CycloTestItemAdapter(Context context, List<TestOrCheckItemVo> data, boolean isSearch, int type) {
        this.context = context;
        // A null list becomes an empty one; otherwise addData appends to the caller's own list.
        this.data = data == null ? new ArrayList<TestOrCheckItemVo>() : data;
        this.isSearch = isSearch;
        this.type = type;
    }

    public void addData(List<TestOrCheckItemVo> more) {
        if (more != null) {
            data.addAll(more);
        }
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public TestOrCheckItemVo getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_cyclo_test_item, parent, false);
        }
        // The item is final so that the click listener below can capture it. Only a type equal to
        // TEST_CYCLOPEDIA shows examineName; any other value shows inspectionName.
        final TestOrCheckItemVo vo = getItem(position);
        ((TextView) convertView.findViewById(R.id.tv_name)).setText(
                type == CycloTestOrCheckActivity.TEST_CYCLOPEDIA ? vo.examineName : vo.inspectionName);
        // The visibility is set both ways because a recycled row keeps whatever visibility it had
        // before.
        convertView.findViewById(R.id.v_divider).setVisibility(isSearch ? View.GONE : View.VISIBLE);
        // The listener is replaced on every bind. Otherwise a recycled row would still open the
        // item it showed before.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, TestItemDetailActivity.class);
                intent.putExtra("data", vo);
                intent.putExtra("type", type);
                context.startActivity(intent);
            }
        });
        return convertView;
    }
}
