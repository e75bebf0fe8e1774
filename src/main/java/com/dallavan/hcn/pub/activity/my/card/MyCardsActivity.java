/*
 * Lists the cards held by one person and keeps the list in step with adds, binds and deletes.
 * onCreate resolves whose cards these are into familyVo, builds the list, registers a broadcast
 * receiver and an EventBus subscriber, then loads through getData. Every later full reload also
 * goes through getData. A card-added broadcast that carries a card inserts it at the top without a
 * reload, while one without a card, or any CardEvent, triggers a reload. Deletion starts from
 * performDelete, called by the adapter, which confirms and then runs DeleteCardTask. onDestroy
 * releases both tasks and both registrations.
 */
package com.dallavan.hcn.pub.activity.my.card;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.card.add.CardEvent;
import com.dallavan.hcn.pub.adapter.MyCardAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.app.tanklib.model.NullModel;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.NewCardVo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;

/**
 * 卡管理：一个人（extra "familyVo"，没有时为登录用户本人）名下的卡。列表由 hcn.person.getCardList 取得；
 * 点删除图标确认后以 hcn.person.removeCard 解绑；"添加卡"打开 NewMyCardAddActivity，
 * 它保存成功后广播 com.dallavan.mhealthp.my.card.add（extra "familyVo" 为新卡），新卡加到列表最前。
 */
public class MyCardsActivity extends BaseActivity {

    private ListView lv_cards;
    private TextView tv_add;
    private MyCardAdapter adapter;
    /**
     * Whose cards these are. Its mpiId is the first parameter of both getCardList and removeCard,
     * and the object itself is passed on to the add page.
     */
    private FamilyVo familyVo;
    private GetCardsTask getCardsTask;
    private DeleteCardTask deleteCardTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_cards);
        familyVo = (FamilyVo) getIntent().getSerializableExtra("familyVo");
        if (familyVo == null) {
            // Without an extra, a fresh FamilyVo stands for the logged-in user. If there is no
            // user info either, mpiId stays null and is still sent to the server.
            familyVo = new FamilyVo();
            if (AppApplication.userInfoVo != null) {
                familyVo.mpiId = AppApplication.userInfoVo.mpiId;
                familyVo.personName = AppApplication.userInfoVo.personName;
            }
        }
        findView();
        IntentFilter intentFilter = new IntentFilter("com.dallavan.mhealthp.my.card.add");
        registerReceiver(broadcastReceiver, intentFilter);
        // The isRegistered check keeps the same subscriber from being registered twice, which
        // EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        getData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("卡管理");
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
        lv_cards = (ListView) findViewById(R.id.lv_cards);
        tv_add = (TextView) findViewById(R.id.tv_add);
        adapter = new MyCardAdapter(this);
        lv_cards.setAdapter(adapter);
        tv_add.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, NewMyCardAddActivity.class);
                intent.putExtra("familyVo", familyVo);
                startActivity(intent);
            }
        });
    }

    private void getData() {
        // A reload can be triggered while an earlier one is still running, so the previous task is
        // handed to AsyncTaskUtil.cancelTask first. A new instance is needed because an AsyncTask
        // runs only once.
        AsyncTaskUtil.cancelTask(getCardsTask);
        getCardsTask = new GetCardsTask();
        getCardsTask.execute();
    }

    /**
     * 删除一张卡（MyCardAdapter 的删除图标调用）：先确认，再请求解绑，成功后从列表移除。
     */
    public void performDelete(final NewCardVo item, final int position) {
        showDialog("删除卡", "确定删除该卡吗？", "确定", "取消", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any earlier delete task is released first. Each deletion gets a new task holding
                // the card and the position captured when the user tapped.
                AsyncTaskUtil.cancelTask(deleteCardTask);
                deleteCardTask = new DeleteCardTask(item, position);
                deleteCardTask.execute();
            }
        }, null);
    }

    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            NewCardVo vo = (NewCardVo) intent.getSerializableExtra("familyVo");
            if (vo != null) {
                // Inserts at index 0 and hides the empty or error view, since the list now has at
                // least one card.
                adapter.addData(vo, 0);
                hideView();
            } else {
                getData();
            }
        }
    };

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCardsBound(CardEvent event) {
        getData();
    }

    private class GetCardsTask extends AsyncTask<Void, Void, ResultModel<ArrayList<NewCardVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<NewCardVo>> doInBackground(Void... voids) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(familyVo.mpiId);
            return HttpApi.parserArray(NewCardVo.class, "*.jsonRequest", "hcn.person", "getCardList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<NewCardVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Status 1 is success. A successful reply with a null or empty list shows the empty
            // view. A failing reply shows its message and the error view, and a null result goes
            // straight to the error view.
            if (result != null && result.statue == 1) {
                adapter.addData(result.list);
                if (result.list == null || result.list.isEmpty()) {
                    showEmptyView();
                } else {
                    hideView();
                }
            } else if (result != null) {
                result.showToast(baseContext);
                showErrorView();
            } else {
                showErrorView();
            }
        }
    }

    private class DeleteCardTask extends AsyncTask<Void, Void, ResultModel<NullModel>> {
        private final NewCardVo item;
        private final int position;

        DeleteCardTask(NewCardVo item, int position) {
            this.item = item;
            this.position = position;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... voids) {
            ArrayList<Object> params = new ArrayList<>();
            params.add(familyVo.mpiId);
            // removeCard takes mpiId, card type, card number and source in that order, read from
            // the card captured at confirmation.
            params.add(item.getCard().getCardType());
            params.add(item.getCard().getCardNo());
            params.add(item.getCard().getSource());
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.person", "removeCard", params);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null && result.statue == 1) {
                Toast.makeText(baseContext, "删除成功", Toast.LENGTH_SHORT).show();
                // The bound check keeps remove from running past the end if the list has shrunk
                // since the tap, for example after a reload returned fewer cards.
                if (position < adapter.getCount()) {
                    adapter.remove(position);
                }
                // Removing the last card switches to the empty view; the list is not reloaded.
                if (adapter.getCount() == 0) {
                    showEmptyView();
                }
            } else if (result != null) {
                result.showToast(baseContext);
            } else {
                Toast.makeText(baseContext, "删除失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks, the receiver and the EventBus subscription are released here, mirroring the
        // setup in onCreate. The receiver field is nulled so a repeat call skips unregistering.
        AsyncTaskUtil.cancelTask(getCardsTask);
        AsyncTaskUtil.cancelTask(deleteCardTask);
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }
}
