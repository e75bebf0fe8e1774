/*
 * Hosts a FragmentMallMall in R.id.container, forwarding the "Key1" intent extra as the fragment's
 * "Key1" argument. The extra is the search term sent by the search screen.
 */
package com.ralvomex.mall.view;

import android.os.Bundle;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.core.MallBaseActivity;

/**
 * 搜索
 */
public class ShopSearchResultAct extends MallBaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_mall_search_result);

        FragmentMallMall fragmentMallMall = new FragmentMallMall();
        Bundle bundle = new Bundle();
        bundle.putString("Key1", getIntent().getStringExtra("Key1"));
        fragmentMallMall.setArguments(bundle);
        addFragmentContainer(contentFragment, fragmentMallMall, R.id.container);
    }
}
