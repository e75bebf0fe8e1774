/*
 * Fragment on the shared recycler-view base that supplies its layout resource and leaves the view
 * setup, refresh and hint hooks empty.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.os.Bundle;
import android.view.View;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewFragment;

public class ChooseHosFragment extends BaseRecyclerViewFragment{
    @Override
    protected int getLayoutRes() {
        return R.layout.fragment_wait_pay;
    }

    @Override
    protected void initView(View view) {

    }

    @Override
    public void onRefresh() {

    }

    @Override
    public void endHint() {

    }

    @Override
    public void startHint() {

    }

    /**
     * Returns false on every call, whatever the list holds.
     */
    @Override
    public boolean isEmpty() {
        return false;
    }

    /**
     * Stores the page number in the argument bundle under the key "page".
     */
    public static ChooseHosFragment newInstance(int page){
        ChooseHosFragment chooseHosFragment = new ChooseHosFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("page",page);
        chooseHosFragment.setArguments(bundle);
        return chooseHosFragment;
    }
}
