/*
 * Lets the user pick a family member to sign with a doctor, as one step of the signing flow.
 * onCreate builds a single SignApplyVo, prefilled with team and doctor fields when launched from a
 * QR code, then registers a receiver and starts GetFamilyInfoTask. When the task finishes loading
 * the family list from the server, it calls setAdapter. setAdapter splits members by status into
 * an unsigned grid with a trailing add tile and a signed grid, then sizes both grids so every row
 * shows. Tapping an unsigned member fills the shared SignApplyVo and opens SignDetailActivity,
 * while tapping certain signed members opens SignHistoryDetailActivity; any of four broadcast
 * actions reruns the load.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.history.SignHistoryDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择居民(签约流程之一)
 */
public class ChooseResidentActivity extends BaseActivity {
    //未签约的居民
    GridView gv_unsign;
    //已签约的居民
    GridView gv_signed;
    /**
     * Family members from the last query. GetFamilyInfoTask resets it to an empty list before each
     * load, so setAdapter never sees null, and it stays empty when the query fails or returns no
     * members.
     */
    ArrayList<FamilymenberVo> familymenberVoArrayList;
    ImageView imageTip;
    /**
     * One sign request object shared by every click in both grids. Each tap overwrites its member
     * fields and sends it on, so the sign cycle, tenant and QR-code fields set in onCreate travel
     * with every request from this screen.
     */
    SignApplyVo signApplyVo;
    /**
     * Holds only the most recently started load, so only that one is handed to
     * AsyncTaskUtil.cancelTask in onDestroy.
     */
    GetFamilyInfoTask getFamilyInfoTask;
    /**
     * Value of the "source" extra. "intent.qrcode.sign" prefills the request with the team and
     * doctor from the intent and limits taps to unsigned members.
     */
    String intentSource;
    private BroadcastReceiver receiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Each of the four registered actions reloads the family list the same way, and the
            // finished load rebuilds both grids; the new task replaces the field reference.
            if ("com.dallavan.mhealthp.my.family.add".equals(intent.getAction())) {
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            } else if ("com.dallavan.mhealthp.sign.choosedoctor.cancel".equals(intent.getAction())) {
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            } else if ("com.dallavan.mhealthp.sign.signcomplete".equals(intent.getAction())) {
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            } else if (intent.getAction().equals("com.dallavan.mhealthp.sign.cancel")) {
                getFamilyInfoTask = new GetFamilyInfoTask();
                getFamilyInfoTask.execute();
            }

        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_singdoctor);
        //初始化数据
        signApplyVo = new SignApplyVo();
        // The request needs its SignInfo and an empty pack list before the setters below, because
        // every later step writes through getSignApply(). Sign cycle "1" and the fixed tenant are
        // the defaults for each request made here.
        signApplyVo.setSignApply(new SignInfo());
        signApplyVo.setPcnApplyPack(new ArrayList<>());
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTenantId("hcn.baoshihua");
        intentSource = getIntent().getStringExtra("source");
        // Only a QR-code launch copies team, doctor and organisation from the intent extras;
        // otherwise these fields stay unset on the request.
        if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {
            signApplyVo.setQrcode(true);
            signApplyVo.getSignApply().setTeamname(getIntent().getStringExtra("teamname"));
            signApplyVo.getSignApply().setDoctorId(getIntent().getStringExtra("doctorid"));
            signApplyVo.getSignApply().setOrgId(getIntent().getStringExtra("orgid"));
            signApplyVo.getSignApply().setTeamId(getIntent().getStringExtra("teamid"));
            signApplyVo.getSignApply().setDoctorName(getIntent().getStringExtra("doctorname"));
            signApplyVo.getSignApply().setOrgName(getIntent().getStringExtra("orgname"));
        }
        findView();
        setClick();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.family.add");
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
        filter.addAction("com.dallavan.mhealthp.sign.signcomplete");
        filter.addAction("com.dallavan.mhealthp.sign.cancel");
        // Registered before the first load and released in onDestroy, so every listed broadcast
        // received while this screen exists reloads the list.
        registerReceiver(receiver, filter);
        //查询家庭成员
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The latest load goes to AsyncTaskUtil.cancelTask, and the receiver registered in
        // onCreate is released here to pair with that registration.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        unregisterReceiver(receiver);
    }

    private void setClick() {
        // findActionBar must run before actionBar is used; this screen calls it here rather than
        // in findView.
        findActionBar();
        actionBar.setTitle("家庭");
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
    }

    @Override
    public void findView() {
        gv_signed = (GridView) findViewById(R.id.gv_signed);
        gv_unsign = (GridView) findViewById(R.id.gv_unsign);
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static void setListViewHeightBasedOnChildren(GridView listView) {
        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }
        //每行3列
        double count = (double) listAdapter.getCount();
        int totalHeight = 0;
        for (int i = 0; i < (int) Math.ceil(count / 3); i++) {
            // 每行取一个子项测量
            View listItem = listAdapter.getView(i, null, listView);
            // measure(0, 0) passes an UNSPECIFIED spec for both width and height, so each item
            // reports its natural size.
            listItem.measure(0, 0);
            //计算子项View 的宽高
            totalHeight += listItem.getMeasuredHeight();
            //统计所有行的总高度
        }
        ViewGroup.LayoutParams params = listView.getLayoutParams();
        //listView.getVerticalSpacing()获取行间距
        //params.height最后得到整个GridView完整显示需要的高度
        params.height = totalHeight + (listView.getVerticalSpacing()) * ((int) Math.ceil(listAdapter.getCount() / 3d) - 1);
        listView.setLayoutParams(params);
    }

    /**
     * Runs after familymenberVoArrayList is set; GetFamilyInfoTask.onPostExecute calls it on every
     * load, whether the query succeeded or not.
     */
    public void setAdapter() {
        final ArrayList<FamilymenberVo> unSignedmenbers = new ArrayList<>();
        final ArrayList<FamilymenberVo> signedmenbers = new ArrayList<>();
        for (FamilymenberVo familymenberVo : familymenberVoArrayList) {
            // An empty status puts a member in the unsigned grid. The status codes listed below
            // send a member to the signed grid, and any other code also falls back to unsigned.
            if (StringUtil.isEmpty(familymenberVo.getStatus())) {
                unSignedmenbers.add(familymenberVo);
            } else if (familymenberVo.getStatus().equals("11")
                    || familymenberVo.getStatus().equals("13")
                    || familymenberVo.getStatus().equals("16")
                    || familymenberVo.getStatus().equals("41")
                    || familymenberVo.getStatus().equals("43")
                    || familymenberVo.getStatus().equals("31")
                    || familymenberVo.getStatus().equals("32")
                    || familymenberVo.getStatus().equals("21")
                    || familymenberVo.getStatus().equals("22")
                    || familymenberVo.getStatus().equals("23")
                    || familymenberVo.getStatus().equals("24")
                    || familymenberVo.getStatus().equals("42")
                    || familymenberVo.getStatus().equals("34")
                    || familymenberVo.getStatus().equals("44")
                    ) {
                signedmenbers.add(familymenberVo);
            } else {
                unSignedmenbers.add(familymenberVo);
            }
        }
        gv_unsign.setAdapter(new BaseAdapter() {
            // A single holder field, replaced on every getView call; views are never tagged with
            // it.
            ViewHolder holder;

            @Override
            public int getCount() {
                // One extra slot for the add tile, which always takes the last position; with no
                // unsigned members the grid shows only that tile.
                return unSignedmenbers.size() + 1;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                // Every call inflates a fresh view and ignores the incoming convertView, so the
                // add tile and member cells never receive a recycled view of the other layout.
                if (position == getCount() - 1) {
                    convertView = View.inflate(baseContext, R.layout.aaa_item_signdoctor_add, null);
                    ImageView imageView = (ImageView) convertView.findViewById(R.id.imageview);
                    imageView.setImageResource(R.drawable.icon_family_more);
                    TextView tvname = (TextView) convertView.findViewById(R.id.tv_name);
                    tvname.setText("添加");
                    // This image replaces the one set a few lines above, so the tile shows
                    // add_picture.
                    imageView.setImageResource(R.drawable.add_picture);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Opens the add-member screen; when a family-add broadcast later
                            // arrives, the receiver reloads this list.
                            Intent intent = new Intent(baseContext, MyFamilyAddActivity.class);
                            startActivity(intent);
                        }
                    });
                    return convertView;
                } else {
                    final FamilymenberVo familymenberVo = unSignedmenbers.get(position);
                    holder = new ViewHolder();
                    convertView = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
                    holder.imageview = (RoundImageView) convertView.findViewById(R.id.imageview);
                    holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tv_name.setText(familymenberVo.getPersonName());
                    // The avatar comes from a fixed upload path with the member's photoFileId
                    // appended, and avatar_none is shown as the placeholder.
                    BitmapUtil.showNetWorkImage(baseContext, holder.imageview, "http://images.example/hcn-web/upload/" + familymenberVo.photoFileId, R.drawable.avatar_none);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(baseContext, SignDetailActivity.class);
                            // Writes the tapped member, its mpiId and its phone into the shared
                            // request before passing it to SignDetailActivity; the phone number
                            // fills both phoneNo and tel.
                            signApplyVo.setFamilymenberVo(familymenberVo);
                            signApplyVo.getSignApply().setMpiId(familymenberVo.getMpiId());
                            signApplyVo.getSignApply().setPhoneNo(familymenberVo.getPhoneNo());
                            signApplyVo.getSignApply().setTel(familymenberVo.getPhoneNo());
                            signApplyVo.setFamilymenberVo(familymenberVo);
                            intent.putExtra("signApplyVo", signApplyVo);
                            baseContext.startActivity(intent);
                        }
                    });
                    return convertView;
                }
            }

            class ViewHolder {
                RoundImageView imageview;
                TextView tv_name;
            }
        });
        gv_signed.setAdapter(new BaseAdapter() {
            ViewHolder holder;

            @Override
            public int getCount() {
                // No add tile in this grid: the count is exactly the number of signed members.
                return signedmenbers.size();
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public View getView(final int position, View convertView, ViewGroup parent) {
                final FamilymenberVo familymenberVoss = signedmenbers.get(position);
                holder = new ViewHolder();
                convertView = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
                holder.imageview = (RoundImageView) convertView.findViewById(R.id.imageview);
                holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
                holder.tv_state = (TextView) convertView.findViewById(R.id.tv_state);
                holder.tv_state.setVisibility(View.VISIBLE);
                holder.tv_name.setText(familymenberVoss.getPersonName());
                BitmapUtil.showNetWorkImage(baseContext, holder.imageview, "http://images.example/hcn-web/upload/" + familymenberVoss.photoFileId, R.drawable.avatar_none);
                // Status labels: "11", "23" and "24" show 签约中 and "31" shows 解约中. "21" and "22"
                // show 待付款, and "41" shows 续约中. Every other signed code, e.g. "13" or "44", shows
                // 已签约. Only 签约中 and 续约中 get the yellow background.
                if (familymenberVoss.getStatus().equals("11")
                        || familymenberVoss.getStatus().equals("23")
                        || familymenberVoss.getStatus().equals("24")
                        ) {
                    holder.tv_state.setText("签约中");
                    holder.tv_state.setBackgroundResource(R.drawable.yellow_bigcorners_n);
                } else if (familymenberVoss.getStatus().equals("31")) {
                    holder.tv_state.setText("解约中");
                    holder.tv_state.setBackgroundResource(R.drawable.green_bigcorners_n);
                } else if (familymenberVoss.getStatus().equals("21")
                        || familymenberVoss.getStatus().equals("22")) {
                    holder.tv_state.setText("待付款");
                    holder.tv_state.setBackgroundResource(R.drawable.green_bigcorners_n);
                } else if (familymenberVoss.getStatus().equals("41")) {
                    holder.tv_state.setText("续约中");
                    holder.tv_state.setBackgroundResource(R.drawable.yellow_bigcorners_n);
                } else {
                    holder.tv_state.setText("已签约");
                    holder.tv_state.setBackgroundResource(R.drawable.green_bigcorners_n);
                }
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A QR-code launch already fixes the doctor, so tapping a signed member
                        // here only shows a toast.
                        if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {
                            Toast.makeText(baseContext, "只能选择未签约居民", Toast.LENGTH_SHORT).show();
                        } else {
                            FamilymenberVo familymenberVo = signedmenbers.get(position);

                            // Only these statuses open the history detail. Taps on other signed
                            // members, such as "23" or those labelled 已签约, do nothing.
                            if (familymenberVoss.getStatus().equals("11")
                                    || familymenberVoss.getStatus().equals("41")
                                    || familymenberVoss.getStatus().equals("21")
                                    || familymenberVoss.getStatus().equals("22")
                                    || familymenberVoss.getStatus().equals("31")
                                    || familymenberVoss.getStatus().equals("22")
                                    ) {
                                Intent intent = new Intent(baseContext, SignHistoryDetailActivity.class);
                                signApplyVo.getSignApply().setMpiId(familymenberVo.getMpiId());
                                signApplyVo.getSignApply().setPhoneNo(familymenberVo.getPhoneNo());
                                signApplyVo.getSignApply().setTel(familymenberVo.getPhoneNo());
                                signApplyVo.setFamilymenberVo(familymenberVo);
                                intent.putExtra("signApplyVo", signApplyVo);
                                baseContext.startActivity(intent);
                            }
                        }
                    }
                });
                return convertView;
            }

            class ViewHolder {
                RoundImageView imageview;
                TextView tv_name;
                TextView tv_state;
            }
        });
        // Sizing runs after both adapters are set, because the helper returns early when a grid
        // has no adapter.
        setListViewHeightBasedOnChildren(gv_unsign);
        setListViewHeightBasedOnChildren(gv_signed);
    }

    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {
        @Override
        protected void onPreExecute() {
            // Resetting before the request means a failed load leaves setAdapter with an empty
            // list rather than the previous members.
            familymenberVoArrayList = new ArrayList<>();
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            param.add("hcn.baoshihua");
            param.add(loginUserVo.userId);
            // Queries family members, passing the fixed tenant and then the logged-in user's id as
            // the two parameters.
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "fds.residentSignService", "queryFamily", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> familymenberVoResultModel) {
            super.onPostExecute(familymenberVoResultModel);
            closeLoadingDialog();
            // statue 1 with a non-null list counts as success. An empty list keeps the reset list
            // and shows a toast, and any other result shows the failure toast.
            if (familymenberVoResultModel.statue == 1 && familymenberVoResultModel.list != null) {
                if (familymenberVoResultModel.list.size() > 0) {
                    familymenberVoArrayList = familymenberVoResultModel.list;
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
            // Runs in every case, so the grids are rebuilt even after a failure and the add tile
            // stays reachable.
            ChooseResidentActivity.this.setAdapter();
        }
    }
}
