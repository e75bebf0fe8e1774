/*
 * Confirmation screen shown after a submission. It sets the action-bar title and adds a text
 * action that opens the sign history list. It also wires the continue button to the resident
 * chooser and the back button to the main tab screen. findView must run before setClick, because
 * setClick uses the action bar and buttons that findView looks up.
 */
package com.dallavan.hcn.pub.activity.resign;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryListActivity;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;

public class ReSignSuccessActivity extends BaseActivity {
    TextView tvDoctor;
    Button btContinue;
    Button btBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_resign_success);
        // Order matters: setClick dereferences actionBar, btContinue and btBack, and these are
        // only assigned inside findView.
        findView();
        setClick();
    }

    private void setClick() {
        actionBar.setTitle("提交成功");
        actionBar.setRefreshTextView("签约记录", new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return 0;
            }

            @Override
            public void performAction(View view) {
                // Each of the three handlers starts a new activity without finishing this one, so
                // this screen stays on the back stack.
                Intent i  = new Intent(baseContext,SignHistoryListActivity.class);
                startActivity(i);
            }
        });
        btContinue.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(baseContext, ChooseResidentActivity.class);
                startActivity(i);
            }
        });
        btBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(baseContext, MainTabActivity.class);
                startActivity(i);
            }
        });
    }

    @Override
    public void findView() {
        findActionBar();
        btContinue = (Button) findViewById(R.id.bt_continue);
        btBack = (Button) findViewById(R.id.bt_back);
    }
}
