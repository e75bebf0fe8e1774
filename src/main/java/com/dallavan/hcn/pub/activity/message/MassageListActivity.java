/*
 * Hosts a MessageFragment as the message list screen, with a "消息" title and a back action, and
 * places the fragment into R.id.container while the activity is being created.
 */
package com.dallavan.hcn.pub.activity.message;

import android.os.Bundle;
import android.view.View;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.fragment.MessageFragment;

public class MassageListActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_massage_list);
        findView();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("消息");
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
        MessageFragment messageFragment=new MessageFragment();
        Bundle bundle=new Bundle();
        // The fragment gets a single boolean argument, "key1" set to true, and setArguments has to
        // run before the fragment is attached.
        bundle.putBoolean("key1",true);
        messageFragment.setArguments(bundle);

        // addFragmentContainer receives the inherited contentFragment together with the new
        // fragment and the target container id.
        addFragmentContainer(contentFragment,messageFragment,R.id.container);

    }
}
