/*
 * Hosts the consultation reply screen. findView sets the title and prepares a pull-to-refresh list
 * with pulling turned off and dividers removed, plus the bottom bar with its send and evaluation
 * panels. setClick makes the back action finish the activity and attaches click listeners to the
 * detail view and the send text. setBottom picks the visible bottom panel from the evaluate field
 * and a status code, and showClose adds a close action that routes to showCancelAlert. onCreate
 * runs findView, setClick and getData in that order.
 */
package com.dallavan.hcn.pub.aaa.activity.consul;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.dialog.AlertDialogWithButton;
import com.app.tanklib.dialog.ProgressDialog;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.EvaluateVo;

public class ConsullationActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_consullation);

        findView();
        setClick();
        getData();
    }

    View laySend;
    View layEval;
    View layBottom;
    EditText etContent;
    ListView listView;
    TextView tvSend;
    PullToRefreshListView mPullRefreshListView;
    ProgressBar emptyProgress;
    EvaluateVo evaluate;
    AlertDialogWithButton closeDialog;
    ProgressDialog progressDialog;

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询回复");
        mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.pull_refresh_list);
        // Mode DISABLED turns off the pull gesture, so the list is not refreshed by pulling; the
        // inner ListView is taken out on the next line.
        mPullRefreshListView.setMode(PullToRefreshBase.Mode.DISABLED);

        listView = mPullRefreshListView.getRefreshableView();
        listView.setDividerHeight(0);

        tvSend = (TextView) findViewById(R.id.tv_send);
        layBottom = findViewById(R.id.lay_bottom);
        laySend = findViewById(R.id.lay_send);
        layEval = findViewById(R.id.lay_eval);
        etContent = (EditText) findViewById(R.id.et_content);
    }

    void setClick() {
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
        findViewById(R.id.detail).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });

        tvSend.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
            }
        });
    }

    private void getData() {
    }

    /**
     * Hides all three layouts first so that each call starts from a clean state, whatever the last
     * call showed. Then an existing evaluate shows the bottom bar with the evaluation panel,
     * whatever the status. Otherwise any status except 5 shows the bottom bar with the send panel,
     * and status 5 leaves everything hidden. Example: evaluate null with status 3 shows bottom and
     * send; evaluate null with status 5 shows nothing.
     */
    public void setBottom(int status) {
        layBottom.setVisibility(View.GONE);
        laySend.setVisibility(View.GONE);
        layEval.setVisibility(View.GONE);
        if (evaluate != null) {
            layBottom.setVisibility(View.VISIBLE);
            layEval.setVisibility(View.VISIBLE);
        } else if (status != 5) {
            layBottom.setVisibility(View.VISIBLE);
            laySend.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示关闭咨询
     */
    public void showClose() {
        actionBar.setRefreshTextView("关闭", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                showCancelAlert();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    public void doSuccess() {
    }

    public void showCancelAlert() {

    }
}
