/*
 * Seeds one shared SignApplyVo in onCreate, fills it further each time a resident is tapped, and
 * hands that same object on to the next screen. Loading runs in GetFamilyInfoTask, whose result
 * replaces familymenberVoArrayList, after which setAdapter splits it into the two grids by
 * SIGNED_STATES. A broadcast receiver registered in onCreate and removed in onDestroy reruns the
 * load whenever a family or signing change is announced, so the grids refresh without restarting
 * the screen.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.ChooseResidentActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail.NewestSignHistoryDetailsActivity;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyAddActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 选择签约居民 (new signing flow): the login user's family (fds.residentSignService queryFamily) in
 * two grids, the unsigned ones and the signed ones. Choosing an unsigned member goes on to the
 * address step (NewMyInfoAddarssActivity, "item" = the SignApplyVo with this member), which leads
 * to the team choice, or - when entered from a scanned doctor's code ("source"
 * "intent.qrcode.sign", team in "item", chosen packages in "signVo") - straight to the sign
 * detail of that team. The last cell of the unsigned grid adds a family member.
 */
public class NewChooseResidentActivity extends BaseActivity {

    /**
     * Compared with the "source" extra; only this value, together with a team in "item", switches
     * the screen into the scanned-code flow.
     */
    public static final String SOURCE_QRCODE = "intent.qrcode.sign";
    /** Sign states that count as signed (or on the way); anything else, or none, is unsigned. */
    static final List<String> SIGNED_STATES = Arrays.asList(
            "11", "13", "16", "41", "43", "31", "32", "21", "22", "23", "24", "42", "34", "44");
    /** Signed states whose signing is still in progress; tapping one shows its detail. */
    static final List<String> IN_PROGRESS_STATES = Arrays.asList("11", "41", "21", "22", "31");

    GridView gv_unsign;
    GridView gv_signed;
    /**
     * Replaced wholesale after every load, never merged, so a reload drops members the server no
     * longer returns.
     */
    ArrayList<FamilymenberVo> familymenberVoArrayList = new ArrayList<>();
    /**
     * Shared across taps: each choice overwrites the member, mpiId and phone fields, so the object
     * sent on reflects only the latest tap.
     */
    SignApplyVo signApplyVo;
    TeamsBean teamsBean;
    String intentSource;
    /**
     * Kept so a new load or onDestroy can cancel the one still running.
     */
    GetFamilyInfoTask getFamilyInfoTask;

    /**
     * Any of the four actions added in onCreate triggers a full reload; the intent's contents are
     * not read.
     */
    private final BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // family or signing changed elsewhere: reload
            loadFamily();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_singdoctor);
        // Extras are optional: with none, teamsBean stays null and a fresh SignApplyVo is created
        // below.
        intentSource = getIntent().getStringExtra("source");
        teamsBean = (TeamsBean) getIntent().getSerializableExtra("item");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signVo");
        if (signApplyVo == null) {
            signApplyVo = new SignApplyVo();
        }
        // Missing parts are filled in so later steps can call getSignApply() and getPcnApplyPack()
        // without null checks, even when "signVo" carried a partial object.
        if (signApplyVo.getSignApply() == null) {
            signApplyVo.setSignApply(new SignInfo());
        }
        if (signApplyVo.getPcnApplyPack() == null) {
            signApplyVo.setPcnApplyPack(new ArrayList<>());
        }
        // Runs after the incoming application is adopted, so a cycle or tenant passed in with
        // "signVo" is overwritten every time.
        signApplyVo.getSignApply().setSignCycle("1");
        signApplyVo.getSignApply().setTenantId("hcn.baoshihua");
        // Both conditions are needed; a QR source without a team leaves team, doctor and
        // organization unset, though chooseSigned still refuses signed members because it checks
        // the source alone.
        if (SOURCE_QRCODE.equals(intentSource) && teamsBean != null) {
            signApplyVo.setQrcode(true);
            signApplyVo.getSignApply().setTeamId(teamsBean.getTeamId());
            signApplyVo.getSignApply().setTeamname(teamsBean.getTeamName());
            // The team leader becomes the signing doctor, and the leader's organization, not the
            // team's orgId, becomes the application's organization.
            signApplyVo.getSignApply().setDoctorId(teamsBean.getTeamLeaderId());
            signApplyVo.getSignApply().setDoctorName(teamsBean.getTeamLeaderName());
            signApplyVo.getSignApply().setOrgId(teamsBean.getLeaderOrgId());
            signApplyVo.getSignApply().setOrgName(teamsBean.getLeaderOrgName());
        }
        findView();
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.family.add");
        filter.addAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
        filter.addAction("com.dallavan.mhealthp.sign.signcomplete");
        filter.addAction("com.dallavan.mhealthp.sign.cancel");
        registerReceiver(receiver, filter);
        loadFamily();
    }

    private void loadFamily() {
        // An AsyncTask instance can run only once, so each load builds a new task after passing
        // the previous one to AsyncTaskUtil.cancelTask.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes what onCreate started: the pending load is cancelled and the receiver registered
        // there is removed, so no broadcast reloads this screen after it is gone.
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        unregisterReceiver(receiver);
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("选择签约居民");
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
        gv_signed = (GridView) findViewById(R.id.gv_signed);
        gv_unsign = (GridView) findViewById(R.id.gv_unsign);
    }

    static boolean isSigned(FamilymenberVo vo) {
        // Statuses outside SIGNED_STATES, such as "12" or "14", and empty ones count as unsigned,
        // so those members land in the unsigned grid and go through chooseUnsigned.
        return !StringUtil.isEmpty(vo.getStatus()) && SIGNED_STATES.contains(vo.getStatus());
    }

    /** The sign-state label of a signed member's cell. */
    static String stateText(String status) {
        // Checks run in order and anything unmatched falls through to 已签约; for example "13", "16"
        // or "43" all show that label, while "23" shows 签约中.
        if ("11".equals(status) || "23".equals(status) || "24".equals(status)) {
            return "签约中";
        } else if ("31".equals(status)) {
            return "解约中";
        } else if ("21".equals(status) || "22".equals(status)) {
            return "待付款";
        } else if ("41".equals(status)) {
            return "续约中";
        }
        return "已签约";
    }

    private void chooseUnsigned(FamilymenberVo member) {
        // The same signApplyVo is updated in place, so tapping a second member replaces the first
        // member's mpiId and phone numbers before the next screen starts.
        signApplyVo.setFamilymenberVo(member);
        signApplyVo.getSignApply().setMpiId(member.getMpiId());
        signApplyVo.getSignApply().setPhoneNo(member.getPhoneNo());
        signApplyVo.getSignApply().setTel(member.getPhoneNo());
        Intent intent = new Intent(baseContext, NewMyInfoAddarssActivity.class);
        intent.putExtra("item", signApplyVo);
        // Source and team are forwarded only when present, so the address step receives "beam"
        // just when a team came in with this screen.
        if (intentSource != null) {
            intent.putExtra("source", intentSource);
        }
        if (teamsBean != null) {
            intent.putExtra("beam", teamsBean);
        }
        startActivity(intent);
    }

    private void chooseSigned(FamilymenberVo member) {
        // The scanned-code flow signs a new resident with the scanned team, so signed members are
        // refused with a toast and nothing else happens.
        if (SOURCE_QRCODE.equals(intentSource)) {
            Toast.makeText(baseContext, "只能选择未签约居民", Toast.LENGTH_SHORT).show();
            return;
        }
        // Only in-progress states open the detail; a settled signing such as "13" or "16" is in
        // SIGNED_STATES but not here, so tapping it does nothing.
        if (IN_PROGRESS_STATES.contains(member.getStatus())) {
            signApplyVo.setFamilymenberVo(member);
            signApplyVo.getSignApply().setMpiId(member.getMpiId());
            signApplyVo.getSignApply().setPhoneNo(member.getPhoneNo());
            signApplyVo.getSignApply().setTel(member.getPhoneNo());
            Intent intent = new Intent(baseContext, NewestSignHistoryDetailsActivity.class);
            intent.putExtra("signApplyVo", signApplyVo);
            startActivity(intent);
        }
    }

    public void setAdapter() {
        final ArrayList<FamilymenberVo> unSigned = new ArrayList<>();
        final ArrayList<FamilymenberVo> signed = new ArrayList<>();
        for (FamilymenberVo vo : familymenberVoArrayList) {
            if (isSigned(vo)) {
                signed.add(vo);
            } else {
                unSigned.add(vo);
            }
        }
        gv_unsign.setAdapter(new MemberAdapter(unSigned, false));
        gv_signed.setAdapter(new MemberAdapter(signed, true));
        ChooseResidentActivity.setListViewHeightBasedOnChildren(gv_unsign);
        ChooseResidentActivity.setListViewHeightBasedOnChildren(gv_signed);
    }

    /** One grid of members; the unsigned grid ends with the "添加" cell. */
    private class MemberAdapter extends BaseAdapter {
        final List<FamilymenberVo> members;
        final boolean signed;

        MemberAdapter(List<FamilymenberVo> members, boolean signed) {
            this.members = members;
            this.signed = signed;
        }

        @Override
        public int getCount() {
            // The unsigned grid has one extra cell for adding a member; for example 3 unsigned
            // members give a count of 4 with position 3 as the add cell, and an empty list still
            // shows that cell.
            return members.size() + (signed ? 0 : 1);
        }

        @Override
        public Object getItem(int position) {
            return position < members.size() ? members.get(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is ignored and every cell is inflated afresh, so an add cell and a
            // member cell are never swapped when the grid recycles views.
            if (position >= members.size()) {
                View add = View.inflate(baseContext, R.layout.aaa_item_signdoctor_add, null);
                ImageView imageView = (ImageView) add.findViewById(R.id.imageview);
                imageView.setImageResource(R.drawable.add_picture);
                ((TextView) add.findViewById(R.id.tv_name)).setText("添加");
                add.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startActivity(new Intent(baseContext, MyFamilyAddActivity.class));
                    }
                });
                return add;
            }
            final FamilymenberVo member = members.get(position);
            View cell = View.inflate(baseContext, R.layout.aaa_item_signdoctor, null);
            RoundImageView imageview = (RoundImageView) cell.findViewById(R.id.imageview);
            TextView tv_name = (TextView) cell.findViewById(R.id.tv_name);
            TextView tv_state = (TextView) cell.findViewById(R.id.tv_state);
            tv_name.setText(member.getPersonName());
            BitmapUtil.showNetWorkImage(baseContext, imageview,
                    HttpApi.getBaseUrl() + "upload/" + member.photoFileId, R.drawable.avatar_none);
            // The state label appears only in the signed grid; unsigned cells use GONE so the
            // label takes no space.
            if (signed) {
                tv_state.setVisibility(View.VISIBLE);
                tv_state.setText(stateText(member.getStatus()));
            } else {
                tv_state.setVisibility(View.GONE);
            }
            cell.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (signed) {
                        chooseSigned(member);
                    } else {
                        chooseUnsigned(member);
                    }
                }
            });
            return cell;
        }
    }

    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog opened here is closed first thing in onPostExecute, whatever the result.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> param = new ArrayList<>();
            // Arguments are positional: tenant first, then the login user's id.
            param.add("hcn.baoshihua");
            param.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "fds.residentSignService", "queryFamily", param);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // Reset before checking the result, so a failed or empty load clears members from an
            // earlier load instead of keeping them.
            familymenberVoArrayList = new ArrayList<>();
            // statue == 1 with a non-null list counts as success; a null result, another statue or
            // a missing list falls to the failure toast.
            if (result != null && result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVoArrayList = result.list;
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
            }
            // Always rebuilds the grids, so even after a failure the unsigned grid shows its add
            // cell.
            setAdapter();
        }
    }
}
