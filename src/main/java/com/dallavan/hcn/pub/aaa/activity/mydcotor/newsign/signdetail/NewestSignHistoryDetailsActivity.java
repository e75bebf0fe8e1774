/*
 * Loads one sign-up application record from the server and shows it as a detail page, with actions
 * that depend on the record's status. The applyId comes from the SignApplyVo passed in the
 * launching intent. onCreate binds the views and starts GetSignHistoryDetailTask, whose success
 * path stores the response in detailVo and then runs setData, getStreet and setClick in that
 * order. Every click handler later reads the shared detailVo, so none of them can work before that
 * fetch succeeds. The payment, unbind and cancel actions each open another screen or run a task
 * that ends by finishing this page or fetching the record again.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.signdetail;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.design.widget.AppBarLayout;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.alibaba.fastjson.JSON;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.AgreementDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetail;
import com.dallavan.hcn.pub.aaa.activity.model.SignHistoryDetailVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignInfo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewServiceDetailActivity;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.UnsignNewReasonActivity;
import com.dallavan.hcn.pub.adapter.sign.SignServicePackageAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.model.SignApply;
import com.dallavan.hcn.pub.model.SignPersonBean;
import com.dallavan.hcn.pub.model.SignResultBean;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.CommonUtil;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * The screen is filled in two passes. The synchronous pass in setData and setStatus fills
 * everything except the address. The address is composed later on the main thread, after
 * getStreet's background lookup posts to hander.
 */
public class NewestSignHistoryDetailsActivity extends XBaseActivity {
    /**
     * Holds one of the two service-grid display modes. The value is passed to
     * SignServicePackageAdapter.setType, and the tv_more click swaps it.
     */
    public static final int TYPEUP = 1;
    public static final int TYPEDOWN = 2;
    /**
     * Starts at TYPEUP, whose button text is the "查看更多" (see more) label. Clicking tv_more
     * switches to TYPEDOWN, whose button text is "收起" (collapse).
     */
    public int currenType = TYPEUP;

    /**
     * Taken from the launching intent. Its FamilymenberVo must carry an applyId, because the
     * detail task reads it. The modify-apply click also writes packages and person data into this
     * same object before passing it on.
     */
    private SignApplyVo signApplyVo;
    /**
     * Stays null until a fetch returns both applySignInfo and applyPackageInfo. setData,
     * setStatus, getStreet and every listener they bind dereference it without first checking for
     * null.
     */
    private SignHistoryDetailVo detailVo;

    private LinearLineWrapLayout layApp;
    private RoundImageView riv_head;

    private TextView tv_status;
    private TextView tv_name;
    private TextView tv_age;
    private TextView tv_sex;
    private TextView tv_cardtype;
    private TextView tv_cardnumber;
    private TextView tv_phonenumber;
    private TextView tv_address;
    private TextView tv_team_name;
    private TextView tv_doc_name;
    private TextView tv_organization;
    private TextView tv_sign_cycle;

    private TextView tv_service_num;
    private TextView tv_more;

    private TextView tvTimes;
    private LinearLayout ll_break;
    private TextView tv_modify_apply;
    private TextView tv_concel_break;
    private LinearLayout ll_doc;
    private MaxGridView mgv_service;
    private SignServicePackageAdapter signServicePackageAdapter;

    /**
     * Held in a field so onDestroy can cancel it. CancelReliceTask replaces it with a fresh task
     * when it fetches the record again.
     */
    private GetSignHistoryDetailTask mGetSignHistoryDetailTask;
    /**
     * Created only when the user confirms the cancel dialog, so it stays null if that never
     * happens.
     */
    private CancelSignTask cancekSignTask;
    private View toolbar2;
    private ImageView iv_finish;
    private ImageView ivback2;

    /**
     * The layout must be set before findView can look up views. The views must be bound before the
     * task starts, because onPostExecute writes into them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_new_sign_details_new);
        // The root view stops fitting system windows and the status bar becomes transparent, so
        // the collapsing header draws under the status bar. The AppBarLayout listener switches the
        // status bar color back and forth as the page scrolls.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        // The "signApplyVo" extra is required. The detail task dereferences its FamilymenberVo on
        // a background thread.
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("signApplyVo");
        findView();
        mGetSignHistoryDetailTask = new GetSignHistoryDetailTask();
        mGetSignHistoryDetailTask.execute();
    }

    /**
     * Binds the views and registers the collapsing-header listener. It also attaches an adapter
     * that has no list yet, so the grid exists before the data arrives and setData only has to
     * hand the adapter its list.
     */
    @Override
    public void findView() {
        toolbar2 = findViewById(R.id.toolbar2);
        iv_finish = (ImageView) findViewById(R.id.iv_finish);
        ivback2 = (ImageView) findViewById(R.id.ivback2);
        TextView tv_title = (TextView) findViewById(R.id.tv_title);
        tvTimes = (TextView) findViewById(R.id.tvTimes);
        tv_modify_apply = (TextView) findViewById(R.id.tv_modify_apply);
        tv_title.setText("签约详情");
        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        // Switches between two headers. When the AppBarLayout is fully expanded (offset 0), the
        // floating finish icon shows and toolbar2 hides. When fully collapsed (absolute offset at
        // least getTotalScrollRange), toolbar2 shows with the primary-colored status bar.
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                if (verticalOffset == 0) {
                    toolbar2.setVisibility(View.GONE);
                    iv_finish.setVisibility(View.VISIBLE);
                } else if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                    iv_finish.setVisibility(View.GONE);
                    StatusBarUtil.setStatusBarColor(NewestSignHistoryDetailsActivity.this, getResources().getColor(R.color.colorPrimary));
                    toolbar2.setVisibility(View.VISIBLE);
                } else {
                    // In between the two ends, 255 pixels of scroll is the switch point. At an
                    // offset of -300, 255 - 300 is negative, so toolbar2 shows but the status bar
                    // color is not changed here. At -100 the floating icon returns and the status
                    // bar goes transparent.
                    if (255 - Math.abs(verticalOffset) < 0) {
                        iv_finish.setVisibility(View.GONE);
                        toolbar2.setVisibility(View.VISIBLE);
                    } else {
                        iv_finish.setVisibility(View.VISIBLE);
                        StatusBarUtil.setStatusBarColor(NewestSignHistoryDetailsActivity.this, getResources().getColor(R.color.transparent));
                        toolbar2.setVisibility(View.GONE);
                    }
                }
            }
        });
        tv_more = (TextView) findViewById(R.id.tv_more);
        tv_status = (TextView) findViewById(R.id.tv_status);
        // The status label is made visible here, but its text is written only by setStatus, after
        // the fetch succeeds.
        tv_status.setVisibility(View.VISIBLE);
        riv_head = (RoundImageView) findViewById(R.id.riv_head);
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_age = (TextView) findViewById(R.id.tv_age);
        tv_sex = (TextView) findViewById(R.id.tv_sex);
        tv_cardtype = (TextView) findViewById(R.id.tv_cardtype);
        tv_cardnumber = (TextView) findViewById(R.id.tv_cardnumber);
        tv_phonenumber = (TextView) findViewById(R.id.tv_phonenumber);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_team_name = (TextView) findViewById(R.id.tv_team_name);
        tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
        tv_organization = (TextView) findViewById(R.id.tv_organization);
        tv_sign_cycle = (TextView) findViewById(R.id.tv_sign_cycle);
        tv_service_num = (TextView) findViewById(R.id.tv_service_num);
        mgv_service = (MaxGridView) findViewById(R.id.mgv_service);
        // The adapter is created once and reused. The tv_more toggle and setData both set the list
        // and type on this same instance.
        signServicePackageAdapter = new SignServicePackageAdapter(baseContext, R.layout.item_sign_service_new, false);
        mgv_service.setAdapter(signServicePackageAdapter);
        layApp = (LinearLineWrapLayout) findViewById(R.id.layapp);
        tv_concel_break = (TextView) findViewById(R.id.tv_concel_break);
        ll_break = (LinearLayout) findViewById(R.id.ll_break);
        ll_doc = (LinearLayout) findViewById(R.id.ll_doc);
    }

    /**
     * Wires the back icons, the see-more toggle and the cancel button. It also wires modify-apply
     * when the status is "11". It reads detailVo's status right away, so it runs only from the
     * fetch's success path, after setData and setStatus have already run.
     */
    private void setClick() {
        iv_finish.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        ivback2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Flips currenType and updates the button text. It then hands the adapter its own list
        // again and reattaches it to the grid, which makes the grid build its cells again in the
        // new mode. Nothing here is stored outside currenType and the adapter.
        tv_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (currenType == TYPEUP) {
                    currenType = TYPEDOWN;
                    tv_more.setText("收起");
                    signServicePackageAdapter.setType(currenType);
                    signServicePackageAdapter.setmList(signServicePackageAdapter.getmList());
                    mgv_service.setAdapter(signServicePackageAdapter);
                } else if (currenType == TYPEDOWN) {
                    currenType = TYPEUP;
                    tv_more.setText("查看更多");
                    signServicePackageAdapter.setType(currenType);
                    signServicePackageAdapter.setmList(signServicePackageAdapter.getmList());
                    mgv_service.setAdapter(signServicePackageAdapter);
                }
            }
        });
        // The dialog text uses the renewal wording for status "41" and the first-signing wording
        // otherwise. Confirming starts CancelSignTask, which picks its server endpoint by that
        // same status check.
        findViewById(R.id.tv_cancel_apply).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDialog(null, (detailVo.getApplySignInfo().getStatus().equals("41") ? "确定取消续约吗" : "确定取消签约吗"), "确定", "取消", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        cancekSignTask = new CancelSignTask();
                        cancekSignTask.execute();
                    }
                }, null);
            }
        });
        // Only status "11" gets this listener from setClick. For statuses "21", "22" and "52",
        // setStatus has already bound the same view to payment. Since setClick runs after
        // setStatus, a listener bound here would replace the one bound there.
        if (detailVo.getApplySignInfo().getStatus().equals("11")) {
            // Opens NewestSignDetailActivity with the current application prefilled, so the user
            // can change it. The team, packages, person and sign info are all copied out of
            // detailVo.
            findViewById(R.id.tv_modify_apply).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, NewestSignDetailActivity.class);
                    // The TeamsBean is rebuilt from the record, and both its team leader name and
                    // its team name are set from getTeamName. If the record is missing, an empty
                    // bean is sent instead.
                    TeamsBean teamsBean = new TeamsBean();
                    if (detailVo != null && detailVo.getApplySignInfo() != null) {
                        teamsBean.setTeamLeaderId(detailVo.getApplySignInfo().getDoctorId());
                        teamsBean.setTeamLeaderName(detailVo.getApplySignInfo().getTeamName());
                        teamsBean.setLeaderOrgName(detailVo.getApplySignInfo().getOrgName());
                        teamsBean.setTeamName(detailVo.getApplySignInfo().getTeamName());
                        teamsBean.setOrgId(detailVo.getApplySignInfo().getOrgId());
                        teamsBean.setTeamId(detailVo.getApplySignInfo().getTeamId());
                    }
                    intent.putExtra("item", teamsBean);
                    // Each package and service gets its discountPrice overwritten with its list
                    // price before the lists go onto signApplyVo. This changes the objects inside
                    // detailVo as well, so the discounts the rest of this page sees are also
                    // replaced.
                    if (detailVo != null && detailVo.getApplyPackageInfo() != null && detailVo.getApplyPackageInfo().size() > 0) {
                        for (ServicePackageBean packageBean : detailVo.getApplyPackageInfo()) {
                            packageBean.discountPrice = packageBean.price;
                        }
                        signApplyVo.setPcnApplyPack(detailVo.getApplyPackageInfo());
                    }
                    if (detailVo != null && detailVo.getApplyServiceInfo() != null && detailVo.getApplyServiceInfo().size() > 0) {
                        for (ServicePackageBean packageBean : detailVo.getApplyServiceInfo()) {
                            packageBean.discountPrice = packageBean.price;
                        }
                        signApplyVo.setSpecialServiceListPack(detailVo.getApplyServiceInfo());
                    }
                    // Rebuilds the person record that the next screen expects, using the same
                    // fields as the team-detail click in setStatus. applyId is parsed only when it
                    // is non-empty. A value that is not a number throws NumberFormatException from
                    // Integer.valueOf.
                    FamilymenberVo familymenberVo = new FamilymenberVo();
                    familymenberVo.mpiId = detailVo.getApplySignInfo().getMpiId();
                    familymenberVo.setSex(detailVo.getApplySignInfo().getSex());
                    familymenberVo.setStreet(detailVo.getApplySignInfo().getStreet());
                    familymenberVo.setStatus(detailVo.getApplySignInfo().getStatus());
                    familymenberVo.signStatus = detailVo.getApplySignInfo().getStatus();
                    familymenberVo.setProvince(detailVo.getApplySignInfo().getProvince());
                    familymenberVo.setPhoneNo(detailVo.getApplySignInfo().getTel());
                    familymenberVo.setIdOrNo(detailVo.getApplySignInfo().getIdCard());
                    familymenberVo.idCard = detailVo.getApplySignInfo().getIdCard();
                    detailVo.getApplySignInfo().getIdCard();
                    familymenberVo.setIdType(detailVo.getApplySignInfo().getIdType());
                    familymenberVo.setDob(detailVo.getApplySignInfo().getDob());
                    familymenberVo.setDistrict(detailVo.getApplySignInfo().getDistrict());
                    familymenberVo.setCity(detailVo.getApplySignInfo().getCity());
                    if (!StringUtil.isEmpty(detailVo.getApplySignInfo().getApplyId())) {
                        familymenberVo.setApplyId(Integer.valueOf(detailVo.getApplySignInfo().getApplyId()));
                    }
                    familymenberVo.setApplyDt(detailVo.getApplySignInfo().getApplyDt());
                    familymenberVo.setEndDate(detailVo.endDate);
                    familymenberVo.setPersonName(detailVo.getApplySignInfo().getPersonName());
                    familymenberVo.setNowDate(detailVo.getApplySignInfo().getNowDate());
                    familymenberVo.setAddress(detailVo.getApplySignInfo().getAddress());
                    signApplyVo.setFamilymenberVo(familymenberVo);
                    // The SignInfo carries the person group and pay type, and setApplyDt is given
                    // the applyId value.
                    SignInfo signInfo = new SignInfo();
                    signInfo.setPersonGroup(detailVo.getApplySignInfo().getPersonGroup());
                    signInfo.setApplyDt(detailVo.getApplySignInfo().getApplyId());
                    signInfo.setPayType(detailVo.getApplySignInfo().payType);
                    signApplyVo.setSignApply(signInfo);
                    // "flag" is always true from this screen. "discount" carries the record's
                    // totalFee, and Key3/Key4 carry the emergency contact's name and phone.
                    intent.putExtra("signVo", signApplyVo);
                    intent.putExtra("flag", true);
                    intent.putExtra("discount", detailVo.getApplySignInfo().totalFee);
                    if (detailVo != null && detailVo.getApplySignInfo() != null) {
                        intent.putExtra("Key3", detailVo.getApplySignInfo().contactName);
                        intent.putExtra("Key4", detailVo.getApplySignInfo().contactPhone);
                    }
                    startActivity(intent);

                }
            });
        }


    }

    /**
     * Fills the header, team section and service grid from applySignInfo, and binds the agreement
     * click. It starts the payment countdown if the record has one, and ends with setStatus. It
     * assumes detailVo and its applySignInfo are non-null, which the fetch's success check
     * guarantees.
     */
    @SuppressLint("SetTextI18n")
    public void setData() {
        final SignHistoryDetail detail = detailVo.getApplySignInfo();
        // The avatar field is appended to a fixed upload path prefix, with avatar_none passed as
        // the fallback image resource.
        BitmapUtil.showNetWorkImage(baseContext, riv_head, "http://portal.example/hcn-web/upload/" + detail.getAvatar(), R.drawable.avatar_none);
        String idCar = detail.getIdCard();
        // A missing id type falls back to "01". In the ternaries below, each empty-check falls
        // back to a local that holds the same field, so in effect the card type uses the id type
        // or "01", and the card number and phone use the record's raw fields.
        String idType = StringUtil.isEmpty(detail.getIdType()) ? "01" : detail.getIdType();
        String tel = detail.getTel();
        tv_name.setText(detail.getPersonName());
        tv_age.setText(detail.getAge() + "岁");
        // Only "1" gives 男 (male), and any other value gives 女 (female). A null sex throws on
        // equals.
        tv_sex.setText(detail.getSex().equals("1") ? "男" : "女");
        tv_cardtype.setText(DictionariesUtil.getIdtype(StringUtil.isEmpty(detail.getIdType()) ? idType : detail.getIdType()));
        tv_cardnumber.setText(CommonUtil.getCardStrToHide(StringUtil.isEmpty(detail.getIdCard()) ? idCar : detail.getIdCard()));
        tv_phonenumber.setText(CommonUtil.getPhoneStr(StringUtil.isEmpty(detail.getTel()) ? tel : detail.getTel()));
        tv_team_name.setText(detail.getTeamName());
        tv_doc_name.setText(detail.getDoctorName());
        tv_organization.setText(detail.getOrgName());
        // Shows the sign cycle as 签约周期 N 年 (N-year sign cycle), with N taken straight from the
        // record.
        tv_sign_cycle.setText("签约周期" + detail.getSignCycle() + "年");
        // Packages come first, then services, and this merged order is the order the grid shows
        // and the positions item clicks use. Either list may be missing or empty.
        List<ServicePackageBean> list = new ArrayList<>();
        if (detailVo.getApplyPackageInfo() != null && detailVo.getApplyPackageInfo().size() > 0) {
            list.addAll(detailVo.getApplyPackageInfo());
        }
        if (detailVo.getApplyServiceInfo() != null && detailVo.getApplyServiceInfo().size() > 0) {
            list.addAll(detailVo.getApplyServiceInfo());
        }
        // Up to four items show without the toggle. For example, 3 packages plus 2 services makes
        // 5 items, so tv_more appears and the current mode is applied. With 4 or fewer, the mode
        // is never set and the toggle stays hidden.
        if (list.size() > 4) {
            signServicePackageAdapter.setType(currenType);
            tv_more.setVisibility(View.VISIBLE);
        } else {
            tv_more.setVisibility(View.GONE);
        }
        signServicePackageAdapter.setmList(list);
        // Sets the count label from the merged list size.
        tv_service_num.setText(getServicePackageNum(list.size()));
        // Opens the agreement screen with a bundle. Key1 is the mpiId and Key2 the teamId. Key3 is
        // the signId, added only for statuses "13" and "43". Key4 is a SignPersonBean. The click
        // returns early if the record is missing.
        findViewById(R.id.rl_agreement).setOnClickListener(new View.OnClickListener() {
            @SuppressLint("WrongConstant")
            @Override
            public void onClick(View v) {
                if (detailVo == null || detailVo.getApplySignInfo() == null) {
                    return;
                }
                Bundle bundle = new Bundle();
                bundle.putString("Key1", detailVo.getApplySignInfo().getMpiId());
                bundle.putString("Key2", detailVo.getApplySignInfo().getTeamId());
                if (detailVo.getApplySignInfo().getStatus() != null && (detailVo.getApplySignInfo().getStatus().equals("13") || detailVo.getApplySignInfo().getStatus().equals("43"))) {
                    bundle.putString("Key3", detailVo.getApplySignInfo().signId);
                }
                SignPersonBean bean = new SignPersonBean();
                // The address is read from the view at click time. Before getAddress has run, it
                // holds whatever the layout started with, not the composed address.
                bean.address = tv_address.getText().toString();
                bean.idCard = detail.getIdCard();
                String idType = StringUtil.isEmpty(detail.getIdType()) ? "01" : detail.getIdType();
                bean.idCardType = DictionariesUtil.getIdtype(StringUtil.isEmpty(detail.getIdType()) ? idType : detail.getIdType());
                bean.personName = detail.getPersonName();
                bean.phoneNo = detail.getTel();
                // beginDate is copied only for statuses that already passed signing or renewal
                // ("13", "16", "31", "32", "34", "41", "42", "44") and only when it is non-empty.
                // Otherwise the bean keeps its default.
                if (detailVo.getApplySignInfo() != null && (detailVo.getApplySignInfo().getStatus().equals("13") || detailVo.getApplySignInfo().getStatus().equals("16") || detailVo.getApplySignInfo().getStatus().equals("31") || detailVo.getApplySignInfo().getStatus().equals("32") || detailVo.getApplySignInfo().getStatus().equals("34") || detailVo.getApplySignInfo().getStatus().equals("41") || detailVo.getApplySignInfo().getStatus().equals("42") || detailVo.getApplySignInfo().getStatus().equals("44")) && !StringUtil.isEmpty(detailVo.getApplySignInfo().beginDate)) {
                    bean.beginDate = detailVo.getApplySignInfo().beginDate;
                }
                // Only the package names and service names are passed. Each list is set only when
                // its source list is non-empty.
                if (detailVo.getApplyPackageInfo() != null && detailVo.getApplyPackageInfo().size() > 0) {
                    ArrayList<String> packs = new ArrayList<String>();
                    for (int i = 0; i < detailVo.getApplyPackageInfo().size(); i++) {
                        packs.add(detailVo.getApplyPackageInfo().get(i).getSpPackName());
                    }
                    bean.signPackNameList = packs;
                }
                if (detailVo.getApplyServiceInfo() != null && detailVo.getApplyServiceInfo().size() > 0) {
                    ArrayList<String> service = new ArrayList<String>();
                    for (int i = 0; i < detailVo.getApplyServiceInfo().size(); i++) {
                        service.add(detailVo.getApplyServiceInfo().get(i).getSpServiceName());
                    }
                    bean.signServiceNameList = service;
                }
                bundle.putSerializable("Key4", bean);
                IntentHelper.openClass(baseContext, AgreementDetailActivity.class, bundle);
            }
        });

        // 倒计时签约
        if (detailVo.getApplySignInfo() != null && !StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
            // The countdown field is parsed as a number of seconds. A value that is not a number
            // throws NumberFormatException from Long.valueOf in setTimeDown.
            setTimeDown();
        }
        // Runs last because the status branches replace the layApp panel and may override the
        // bottom bar and break-bar visibility set up above.
        setStatus(detail);
    }

    /**
     * Formats a count as 共N个 (N in total). For example, 5 gives "共5个".
     */
    public String getServicePackageNum(int num) {
        return "共" + num + "个";
    }

    /**
     * Binds the doctor-team and service-grid clicks. It then switches on the status string to set
     * the label, replace the layApp panel with one of five builders, and show the bottom bar or
     * break bar. Switching on a null String throws NullPointerException, and any status not listed
     * falls to default with nothing changed.
     */
    private void setStatus(final SignHistoryDetail detail) {
        // Opens the team detail screen with a fresh local SignApplyVo, which hides the field of
        // the same name. The person record is built the same way as in the modify-apply click.
        ll_doc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, SeeNewTeamDetailActivity.class);
                SignApplyVo signApplyVo = new SignApplyVo();
                TeamsBean teamsBean = new TeamsBean();
                teamsBean.setOrgId(detail.getOrgId());
                // Both setLeaderOrgId and setTeamLeaderId receive the doctorId, and both the team
                // leader name and the leader org name receive the team name.
                teamsBean.setLeaderOrgId(detail.getDoctorId());
                teamsBean.setTeamLeaderName(detail.getTeamName());
                teamsBean.setOrgName(detail.getOrgName());
                teamsBean.setLeaderOrgName(detail.getTeamName());
                teamsBean.setTeamLeaderId(detail.getDoctorId());
                teamsBean.setTeamId(detail.getTeamId());
                FamilymenberVo familymenberVo = new FamilymenberVo();
                familymenberVo.mpiId = detail.getMpiId();
                familymenberVo.setSex(detail.getSex());
                familymenberVo.setStreet(detail.getStreet());
                familymenberVo.setStatus(detail.getStatus());
                familymenberVo.signStatus = detail.getStatus();
                familymenberVo.setProvince(detail.getProvince());
                // An empty phone on the record falls back to the launching intent's person phone.
                // That is why the outer field is reached through the qualified this.
                familymenberVo.setPhoneNo(StringUtil.isEmpty(detail.getTel()) ? NewestSignHistoryDetailsActivity.this.signApplyVo.getFamilymenberVo().getPhoneNo() : detail.getTel());
                familymenberVo.setIdOrNo(detail.getIdCard());
                familymenberVo.idCard = detail.getIdCard();
                familymenberVo.setIdType(detailVo.getApplySignInfo().getIdType());
                familymenberVo.setDob(detail.getDob());
                familymenberVo.setDistrict(detail.getDistrict());
                familymenberVo.setCity(detail.getCity());
                if (!StringUtil.isEmpty(detail.getApplyId())) {
                    familymenberVo.setApplyId(Integer.valueOf(detail.getApplyId()));
                }
                familymenberVo.setApplyDt(detail.getApplyDt());
                familymenberVo.setEndDate(detailVo.endDate);
                familymenberVo.setPersonName(detail.getPersonName());
                familymenberVo.setNowDate(detail.getNowDate());
                familymenberVo.setAddress(detail.getAddress());
                signApplyVo.setFamilymenberVo(familymenberVo);
                intent.putExtra("item", teamsBean);
                intent.putExtra("signVo", signApplyVo);
                intent.putExtra("flag", true);
                startActivity(intent);
            }
        });
        // Resolves the clicked item by position in the merged package-then-service list. spbag is
        // true when that item's service id is nonzero, and isSigned is always false from this
        // screen.
        mgv_service.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                intent.putExtra("service", (ServicePackageBean) signServicePackageAdapter.getItem(position));
                intent.putExtra("isSigned", false);
                intent.putExtra("spbag", ((ServicePackageBean) signServicePackageAdapter.getItem(position)).getSpServiceId() != 0);
                startActivity(intent);
            }
        });
        switch (detail.getStatus()) {
            // Status "11": the confirm panel and the bottom action bar (cancel and modify). If the
            // record's migrationStatus is "1", the label is replaced with 档案迁移中 (record being
            // migrated) and the bar is hidden again, so no action is offered.
            case "11": // 待确认
                tv_status.setText("待确认");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                if ("1".equals(detail.migrationStatus)) {
                    tv_status.setText("档案迁移中");
                    findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                }
                break;
            // Status "12": a cancelled application gets only the confirm panel, with no action
            // bar.
            case "12":
                tv_status.setText("已取消");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Status "13": the signed panel. The break bar shows only when the server's cancel
            // check has isCancel == 1. The button is restyled as a red 解约 (terminate) button.
            // Clicking it opens UnsignNewReasonActivity for result with request code 125, passing
            // the signId as text and the cancel-check object.
            case "13":
                tv_status.setText("已签约");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null && detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                    ll_break.setVisibility(View.VISIBLE);
                }
                tv_concel_break.setBackgroundResource(R.drawable.red_select_bg);
                tv_concel_break.setText("解约");
                tv_concel_break.setTextColor(getResources().getColor(R.color.white));
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Key1", detailVo.getApplySignInfo().signId + "");
                        bundle.putSerializable("pcnSignCancelVo", detailVo.getPcnSignCancelCheckVo());

                        com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(baseContext, UnsignNewReasonActivity.class, 125, bundle);
                    }
                });
                break;
            // Status "43" (renewed) behaves exactly like "13": signed panel, conditional break
            // bar, and the same terminate flow.
            case "43":
                tv_status.setText("已续约");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null && detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                    ll_break.setVisibility(View.VISIBLE);
                }
                tv_concel_break.setBackgroundResource(R.drawable.red_select_bg);
                tv_concel_break.setText("解约");
                tv_concel_break.setTextColor(getResources().getColor(R.color.white));
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Key1", detailVo.getApplySignInfo().signId + "");
                        bundle.putSerializable("pcnSignCancelVo", detailVo.getPcnSignCancelCheckVo());

                        com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(baseContext, UnsignNewReasonActivity.class, 125, bundle);
                    }
                });
                break;
            // Status "41" (renewal awaiting confirmation) mirrors "11", including the migration
            // override. In this state the cancel dialog and CancelSignTask switch to the renewal
            // wording and endpoint.
            case "41":
                tv_status.setText("续约待确认");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                if ("1".equals(detail.migrationStatus)) {
                    tv_status.setText("档案迁移中");
                    findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                }
                break;
            // Statuses "42", "14", "44" and "15" show only the confirm panel. createSignConfirm
            // additionally shows the rejection remark for "14" and "44".
            case "42":
                tv_status.setText("续签已取消");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "14":// 未通过
                tv_status.setText("未通过");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "44":
                tv_status.setText("续签未通过");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "15":// 已过期
                tv_status.setText("已过期");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Status "21": awaiting payment. The bottom bar and countdown text are shown. The pay
            // button label gets the formatted totalFee only when it is positive, so for a zero fee
            // the layout's default text remains.
            case "21":// 待支付
                tv_status.setText("待支付");
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                tvTimes.setVisibility(View.VISIBLE);
                if (detail.totalFee > 0) {
                    tv_modify_apply.setText("支付(¥" + NumUtil.numberFormatString(detail.totalFee) + ")");
                }
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                // Builds a SignResultBean for NewSignPayActivity by copying the application fields
                // into a SignApply. applyId is parsed with Integer.valueOf, so an empty or
                // non-numeric value throws here.
                tv_modify_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SignResultBean bean = new SignResultBean();
                        SignApply signApply = new SignApply();
                        if (detailVo != null && detailVo.getApplySignInfo() != null) {
                            bean.pcnApplyPack = detailVo.getApplyPackageInfo();
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                        signApply.applyDt = detailVo.getApplySignInfo().getApplyDt();
                        signApply.applyId = Integer.valueOf(detailVo.getApplySignInfo().getApplyId());
                        signApply.applyUser = detailVo.getApplySignInfo().getApplyUser();
                        signApply.beginDate = detailVo.getApplySignInfo().beginDate;
                        signApply.endDate = detailVo.endDate;
                        signApply.contactName = detailVo.getApplySignInfo().contactName;
                        signApply.contactPhone = detailVo.getApplySignInfo().contactPhone;
                        signApply.doctorId = detailVo.getApplySignInfo().getDoctorId();
                        signApply.isCancel = detailVo.getApplySignInfo().getIsCancel();
                        signApply.mpiId = detailVo.getApplySignInfo().getMpiId();
                        signApply.orgId = detailVo.getApplySignInfo().getOrgId();
                        signApply.payType = detailVo.getApplySignInfo().payType;
                        signApply.signCycle = detailVo.getApplySignInfo().getSignCycle();
                        signApply.status = detailVo.getApplySignInfo().getStatus();
                        signApply.teamId = detailVo.getApplySignInfo().getTeamId();
                        signApply.tel = detailVo.getApplySignInfo().getTel();
                        signApply.totalFee = detailVo.getApplySignInfo().totalFee;
                        bean.signApply = signApply;
                        bean.totalFee = detailVo.getApplySignInfo().totalFee;
                        // The package count is the package list size. That list is non-null
                        // because the fetch's success path requires it, but services are not
                        // counted.
                        bean.signPackNum = detailVo.getApplyPackageInfo().size() + "";
                        // remainTime is the countdown value the server gave when the page loaded,
                        // in seconds, or 0 when it is empty. Ticks of the on-screen countdown do
                        // not change it.
                        if (!StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
                            bean.remainTime = Long.valueOf(detailVo.getApplySignInfo().countdown);
                        } else {
                            bean.remainTime = 0L;
                        }
                        // This second doctorName assignment replaces the first, so the pay screen
                        // gets doctor name and team name joined with no space.
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                        Intent  intent = new Intent(baseContext, NewSignPayActivity.class);
                        intent.putExtra("vo", bean);
                        startActivity(intent);
                    }
                });
                break;
            // Status "22" (renewal awaiting payment) builds the same payment bean as "21", with
            // totalFee boxed through Double.valueOf.
            case "22": // 续签待支付
                tv_status.setText("续签待支付");
                tvTimes.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                if (detail.totalFee > 0) {
                    tv_modify_apply.setText("支付(¥" + NumUtil.numberFormatString(detail.totalFee) + ")");
                }
                tv_modify_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SignResultBean bean = new SignResultBean();
                        SignApply signApply = new SignApply();
                        if (detailVo != null && detailVo.getApplySignInfo() != null) {
                            bean.pcnApplyPack = detailVo.getApplyPackageInfo();
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                        signApply.applyDt = detailVo.getApplySignInfo().getApplyDt();
                        signApply.applyId = Integer.valueOf(detailVo.getApplySignInfo().getApplyId());
                        signApply.applyUser = detailVo.getApplySignInfo().getApplyUser();
                        signApply.beginDate = detailVo.getApplySignInfo().beginDate;
                        signApply.endDate = detailVo.endDate;
                        signApply.contactName = detailVo.getApplySignInfo().contactName;
                        signApply.contactPhone = detailVo.getApplySignInfo().contactPhone;
                        signApply.doctorId = detailVo.getApplySignInfo().getDoctorId();
                        signApply.isCancel = detailVo.getApplySignInfo().getIsCancel();
                        signApply.mpiId = detailVo.getApplySignInfo().getMpiId();
                        signApply.orgId = detailVo.getApplySignInfo().getOrgId();
                        signApply.payType = detailVo.getApplySignInfo().payType;
                        signApply.signCycle = detailVo.getApplySignInfo().getSignCycle();
                        signApply.status = detailVo.getApplySignInfo().getStatus();
                        signApply.teamId = detailVo.getApplySignInfo().getTeamId();
                        signApply.tel = detailVo.getApplySignInfo().getTel();
                        signApply.totalFee = detailVo.getApplySignInfo().totalFee;
                        bean.signApply = signApply;
                        bean.totalFee = Double.valueOf(detailVo.getApplySignInfo().totalFee);
                        bean.signPackNum = detailVo.getApplyPackageInfo().size() + "";
                        if (!StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
                            bean.remainTime = Long.valueOf(detailVo.getApplySignInfo().countdown);
                        } else {
                            bean.remainTime = 0L;
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                        Intent  intent = new Intent(baseContext, NewSignPayActivity.class);
                        intent.putExtra("vo", bean);
                        startActivity(intent);
                    }
                });
                break;
            // Statuses "23", "24" and "27" show only the confirm panel, with no action bar.
            case "23":
                tv_status.setText("待审核");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "24":
                tv_status.setText("续签待审核");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "27":
                tv_status.setText("支付失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            // Status "28" sets only the label and does not replace layApp, so the panel keeps
            // whatever it held before.
            case "28":
                tv_status.setText("续签支付失败");
                break;
            // Status "31": a termination request is pending. The break-cancel panel hides its
            // reviewer and time rows. The break bar is always shown, and confirming its dialog
            // runs CancelReliceTask with the signId as text. The button keeps its layout styling,
            // since it is not restyled here.
            case "31":
                tv_status.setText("解约申请中");
                layApp.removeAllViews();
                layApp.addView(createSignBreakCancel(detail));
                ll_break.setVisibility(View.VISIBLE);
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        showDialog(null, "确定取消解约吗", "确定", "取消", new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                new CancelReliceTask().execute("" + detailVo.getApplySignInfo().signId);
                            }
                        }, null);
                    }
                });
                break;
            // Status "32": a withdrawn termination shows the break-cancel panel with its reviewer
            // and time rows visible, and no action.
            case "32":
                tv_status.setText("解约取消");
                layApp.removeAllViews();
                layApp.addView(createSignBreakCancel(detail));
                break;
            // Statuses "33" and "34" use the terminated panel. Only "33" lets auditCode hide the
            // remark and reviewer rows.
            case "33":
                tv_status.setText("已解约");
                layApp.removeAllViews();
                layApp.addView(createSignBreak(detail));
                break;

            case "34":
                tv_status.setText("解约未通过");
                layApp.removeAllViews();
                layApp.addView(createSignBreak(detail));
                break;
            // Status "16" (sign about to expire) uses the signed panel with no break bar.
            case "16":
                tv_status.setText("签约即将过期");
                layApp.removeAllViews();
                layApp.addView(createSigned(detail));
                break;
            // Statuses "205" and "206" show the change-sign panel and may show the break bar. No
            // listener is bound to the break button in these branches.
            case "205":
                tv_status.setText("改签退款成功");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null && detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                    ll_break.setVisibility(View.VISIBLE);
                }
                break;
            case "206":// 改签退款失败
                tv_status.setText("改签退款失败");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null && detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                    ll_break.setVisibility(View.VISIBLE);
                }
                break;

            // Status "51" combines the change-sign panel with the same terminate flow as "13".
            case "51":
                tv_status.setText("改签通过");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                if (detailVo.getPcnSignCancelCheckVo() != null && detailVo.getPcnSignCancelCheckVo().getIsCancel() == 1) {
                    ll_break.setVisibility(View.VISIBLE);
                }
                tv_concel_break.setBackgroundResource(R.drawable.red_select_bg);
                tv_concel_break.setText("解约");
                tv_concel_break.setTextColor(getResources().getColor(R.color.white));
                tv_concel_break.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Bundle bundle = new Bundle();
                        bundle.putString("Key1", detailVo.getApplySignInfo().signId + "");
                        bundle.putSerializable("pcnSignCancelVo", detailVo.getPcnSignCancelCheckVo());

                        com.ralvomex.xlibs.core.bridge.IntentHelper.openClassResult(baseContext, UnsignNewReasonActivity.class, 125, bundle);
                    }
                });
                break;

            // Status "52": a change of signing needs payment. The countdown text and bottom bar
            // are shown first.
            case "52":
                tv_status.setText("改签待支付");
                tvTimes.setVisibility(View.VISIBLE);
                findViewById(R.id.ll_bottom).setVisibility(View.VISIBLE);
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                // With no extra money due, the bottom bar is hidden again and the break leaves the
                // switch early, so no payment listener is bound.
                if (detail.extraMoney == 0) {
                    findViewById(R.id.ll_bottom).setVisibility(View.GONE);
                    break;
                }
                // The cancel button is hidden, leaving only pay, and the label shows the extra
                // amount.
                findViewById(R.id.tv_cancel_apply).setVisibility(View.GONE);
                tv_modify_apply.setText("支付(¥" + NumUtil.numberFormatString(detail.extraMoney) + ")");
                tv_modify_apply.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        SignResultBean bean = new SignResultBean();
                        SignApply signApply = new SignApply();
                        if (detailVo != null && detailVo.getApplySignInfo() != null) {
                            bean.pcnApplyPack = detailVo.getApplyPackageInfo();
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + " " + detailVo.getApplySignInfo().getTeamName();
                        signApply.applyDt = detailVo.getApplySignInfo().getApplyDt();
                        signApply.applyId = Integer.valueOf(detailVo.getApplySignInfo().getApplyId());
                        signApply.applyUser = detailVo.getApplySignInfo().getApplyUser();
                        signApply.beginDate = detailVo.getApplySignInfo().beginDate;
                        signApply.endDate = detailVo.endDate;
                        signApply.contactName = detailVo.getApplySignInfo().contactName;
                        signApply.contactPhone = detailVo.getApplySignInfo().contactPhone;
                        signApply.doctorId = detailVo.getApplySignInfo().getDoctorId();
                        signApply.isCancel = detailVo.getApplySignInfo().getIsCancel();
                        signApply.mpiId = detailVo.getApplySignInfo().getMpiId();
                        signApply.orgId = detailVo.getApplySignInfo().getOrgId();
                        signApply.payType = detailVo.getApplySignInfo().payType;
                        signApply.signCycle = detailVo.getApplySignInfo().getSignCycle();
                        signApply.status = detailVo.getApplySignInfo().getStatus();
                        signApply.teamId = detailVo.getApplySignInfo().getTeamId();
                        signApply.tel = detailVo.getApplySignInfo().getTel();
                        signApply.totalFee = detailVo.getApplySignInfo().totalFee;
                        bean.signApply = signApply;
                        // For this case the bean's totalFee is the extra money, while
                        // signApply.totalFee still carries the record's full totalFee.
                        bean.totalFee = Double.valueOf(detailVo.getApplySignInfo().extraMoney);
                        bean.signPackNum = detailVo.getApplyPackageInfo().size() + "";
                        if (!StringUtil.isEmpty(detailVo.getApplySignInfo().countdown)) {
                            bean.remainTime = Long.valueOf(detailVo.getApplySignInfo().countdown);
                        } else {
                            bean.remainTime = 0L;
                        }
                        bean.doctorName = detailVo.getApplySignInfo().getDoctorName() + detailVo.getApplySignInfo().getTeamName();
                        Intent  intent = new Intent(baseContext, NewSignPayActivity.class);
                        intent.putExtra("vo", bean);
                        startActivity(intent);
                    }
                });
                break;

            // Statuses "53", "54" and "55" show only the change-sign panel.
            case "53":
                tv_status.setText("改签支付成功");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                break;

            case "54":
                tv_status.setText("改签支付超时");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                break;


            case "55":
                tv_status.setText("改签支付失败");
                layApp.removeAllViews();
                layApp.addView(createChangeSign(detail));
                break;

            // Status "56": the drop panel shows the deregistration reason, date and operator.
            case "56":
                tv_status.setText("签约注销");
                layApp.removeAllViews();
                layApp.addView(createDropSign(detail));
                break;
            // The refund outcomes "201", "203", "202" and "204" and the payment timeouts "25" and
            // "26" all show only the confirm panel.
            case "201":
                tv_status.setText("退款成功");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "203":
                tv_status.setText("退款失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "202":
                tv_status.setText("续签退款成功");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "204":
                tv_status.setText("续签退款失败");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "25":
                tv_status.setText("支付超时");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;
            case "26":
                tv_status.setText("续签支付超时");
                layApp.removeAllViews();
                layApp.addView(createSignConfirm(detail));
                break;

                // An unknown status leaves the label empty and the panel as it was inflated.
                default:
                    break;

        }
    }

    /**
     * Filled by getStreet from RegionCache and read by getAddress. A code with no cache entry
     * leaves its part null, and that part is skipped in the address.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    /**
     * The region key sent in the street query. It stays null when the record has no district or
     * the district is not in the cache.
     */
    String parentKey;
    /**
     * Written by the background thread and read on the main thread in getAddress, after hander
     * receives the message.
     */
    List<StreetVo> streetVoList;

    /**
     * Resolves province, city and district from the record's codes through RegionCache.allMap. It
     * then fetches the street list under the district on a new thread and posts to hander either
     * way.
     */
    private void getStreet() {
        if (detailVo.getApplySignInfo().getProvince() != null) {
            // RegionCache.getInstance() is called before each read of the static allMap, and its
            // return value is discarded.
            RegionCache.getInstance();
            province = RegionCache.allMap.get(detailVo.getApplySignInfo().getProvince());
        }
        if (detailVo.getApplySignInfo().getCity() != null) {
            RegionCache.getInstance();
            city = RegionCache.allMap.get(detailVo.getApplySignInfo().getCity());
        }
        if (detailVo.getApplySignInfo().getDistrict() != null) {
            RegionCache.getInstance();
            district = RegionCache.allMap.get(detailVo.getApplySignInfo().getDistrict());
            // Prefers the district's own regionCode as the query key and falls back to its parent
            // when that code is empty. A null parentKey is concatenated as the text "null".
            if (district != null && district.regionCode != null && !district.regionCode.equals("")) {
                parentKey = district.regionCode;
            } else if (district != null) {
                parentKey = district.parent;
            }
        }

        new Thread() {
            @Override
            public void run() {
                try {
                    // Sends a dictionary query with sliceType=4 and parses the response's "items"
                    // array into StreetVo objects. Message 1 means streets were found and 2 means
                    // none were found or an exception was caught, but hander treats both the same.
                    String responseJson = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "").responseJson;
                    if (responseJson != null && !responseJson.equals("")) {
                        JSONObject json = new JSONObject(responseJson);
                        streetVoList = JSON.parseArray(json.getString("items"), StreetVo.class);
                        if (streetVoList != null && streetVoList.size() > 0) {
                            hander.sendEmptyMessage(1);
                        } else {
                            hander.sendEmptyMessage(2);
                        }
                    } else {
                        hander.sendEmptyMessage(2);
                    }
                } catch (Exception e) {
                    hander.sendEmptyMessage(2);
                    e.printStackTrace();
                }
            }
        }.start();
    }
    /**
     * Created during construction on the main thread, so handleMessage runs on the UI thread. On
     * the success path this is where the loading dialog opened by the detail task is finally
     * closed, after the street lookup.
     */
    private Handler hander = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();
        }
    };

    /**
     * Joins the province, city and district names, then the text of the first street whose key
     * equals the record's street code, then the free-text address, with no separators. For
     * example, parts "P", "C", "D", a street "S" and address "No.5" give "PCDSNo.5".
     */
    public void getAddress() {
        String address = "";
        if (province != null)
            address += province.province;
        if (city != null)
            address += city.city;
        if (district != null)
            address += district.district;

        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo sVo : streetVoList) {
                if (sVo.key.equals(detailVo.getApplySignInfo().getStreet())) {
                    address += sVo.text;
                    break;
                }
            }
        }
        if (!StringUtil.isEmpty(detailVo.getApplySignInfo().getAddress())) {
            address += detailVo.getApplySignInfo().getAddress();
        }
        tv_address.setText(address);
    }
    /**
     * Builds the panel for pending, cancelled, rejected, expired, payment and refund states. Only
     * this panel masks the emergency phone through getPhoneStr. The other panels show the raw
     * number.
     */
    private View createSignConfirm(SignHistoryDetail detail) {
        LinearLayout lay = (LinearLayout) View.inflate(baseContext, R.layout.item_sing_confirm, null);
        LinearLineWrapLayout.LayoutParams laParams1 = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) lay.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) lay.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) lay.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_apply_time = (TextView) lay.findViewById(R.id.tv_apply_time);
        LinearLayout ll_remark = (LinearLayout) lay.findViewById(R.id.ll_remark);
        TextView tv_remark = (TextView) lay.findViewById(R.id.tv_remark);

        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : CommonUtil.getPhoneStr(detail.contactPhone));
        tv_apply_time.setText(detail.getApplyDt());
        // The remark row appears only for rejections ("14" and "44"), showing the result
        // description or 无 (none) when it is empty.
        if (detail.getStatus().equals("14") || detail.getStatus().equals("44")) {
            ll_remark.setVisibility(View.VISIBLE);
            tv_remark.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());
        } else {
            ll_remark.setVisibility(View.GONE);
        }
        return lay;
    }

    /**
     * Shows the change reason, change date and operator. StringUtil.notNull is applied to each of
     * these three fields before display.
     */
    private View createChangeSign(SignHistoryDetail detail) {
        LinearLayout lay = (LinearLayout) View.inflate(baseContext, R.layout.item_change_sign, null);
        LinearLineWrapLayout.LayoutParams laParams1 = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) lay.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) lay.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) lay.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_change_reason = (TextView) lay.findViewById(R.id.tv_change_reason);
        TextView tv_change_time = (TextView) lay.findViewById(R.id.tv_change_time);
        TextView tv_confirm_people = (TextView) lay.findViewById(R.id.tv_confirm_people);

        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_change_reason.setText(StringUtil.notNull(detail.changeReason));
        tv_change_time.setText(StringUtil.notNull(detail.changeDate));
        tv_confirm_people.setText(StringUtil.notNull(detail.operateUser));
        return lay;
    }
    /**
     * Inflates a different layout but looks up the same view ids as the change panel, filling them
     * with the deregistration reason and date instead.
     */
    private View createDropSign(SignHistoryDetail detail) {
        LinearLayout lay = (LinearLayout) View.inflate(baseContext, R.layout.item_drop_sign, null);
        LinearLineWrapLayout.LayoutParams laParams1 = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) lay.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) lay.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) lay.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_change_reason = (TextView) lay.findViewById(R.id.tv_change_reason);
        TextView tv_change_time = (TextView) lay.findViewById(R.id.tv_change_time);
        TextView tv_confirm_people = (TextView) lay.findViewById(R.id.tv_confirm_people);

        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_change_reason.setText(StringUtil.notNull(detail.dropReason));
        tv_change_time.setText(StringUtil.notNull(detail.dropDate));
        tv_confirm_people.setText(StringUtil.notNull(detail.operateUser));

        return lay;
    }

    /**
     * The confirm time and person come from the record's last-modified fields. The remark text
     * falls back to 无 (none), and the remark row is left as the layout defines it.
     */
    private View createSigned(SignHistoryDetail detail) {
        LinearLayout lay = (LinearLayout) View.inflate(baseContext, R.layout.item_signed, null);
        LinearLineWrapLayout.LayoutParams laParams1 = new LinearLineWrapLayout.LayoutParams(LinearLineWrapLayout.LayoutParams.MATCH_PARENT, LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) lay.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) lay.findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) lay.findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_apply_time = (TextView) lay.findViewById(R.id.tv_apply_time);
        LinearLayout ll_remark = (LinearLayout) lay.findViewById(R.id.ll_remark);
        TextView tv_remark = (TextView) lay.findViewById(R.id.tv_remark);
        TextView tv_confirm_time = (TextView) lay.findViewById(R.id.tv_confirm_time);
        TextView tv_confirm_people = (TextView) lay.findViewById(R.id.tv_confirm_people);

        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_apply_time.setText(detail.getApplyDt());
        tv_confirm_time.setText(detail.lastmodifyDt);
        tv_confirm_people.setText(detail.lastmodifyUser);
        tv_remark.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());

        return lay;
    }

    /**
     * Builds the panel for terminated ("33") and termination-rejected ("34") records.
     */
    private View createSignBreak(SignHistoryDetail detail) {
        LinearLayout lay = (LinearLayout) View.inflate(baseContext,
                R.layout.item_sing_breaked, null);
        LinearLineWrapLayout.LayoutParams laParams1 = new LinearLineWrapLayout.LayoutParams(
                LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
                LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) lay.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) lay
                .findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) lay
                .findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_cancel_time = (TextView) lay
                .findViewById(R.id.tv_cancel_time);
        TextView tv_cancel_reason = (TextView) lay
                .findViewById(R.id.tv_cancel_reason);
        TextView tv_confirm_time = (TextView) lay
                .findViewById(R.id.tv_confirm_time);
        TextView tv_check_people = (TextView) lay
                .findViewById(R.id.tv_check_people);
        LinearLayout ll_remark = (LinearLayout) lay.findViewById(R.id.ll_remark);
        TextView tv_remark = (TextView) lay.findViewById(R.id.tv_remark);
        LinearLayout ll_check_person = (LinearLayout) lay.findViewById(R.id.ll_check_person);
        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact
                .setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_cancel_time.setText(detail.cancelDt);
        tv_check_people.setText(detail.lastmodifyUser);
        // Numbers the comma-separated reasons one per line. For example, "a,b,c" becomes
        // "1.a\n2.b\n3.c", and "a" becomes "1.a". An empty reason leaves the field blank.
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(detail.reason)) {
            String[] reasons = detail.reason.split(",");
            if (reasons.length == 1) {
                sb.append("1." + detail.reason.split(",")[0]);
            } else {
                for (int i = 0; i < reasons.length; i++) {
                    if (i == reasons.length - 1) {
                        sb.append((i + 1) + "." + detail.reason.split(",")[i]);
                    } else {
                        sb.append((i + 1) + "." + detail.reason.split(",")[i] + "\n");
                    }
                }
            }
        }
        tv_cancel_reason.setText(sb.toString());
        tv_confirm_time.setText(detail.getCheckDt());
        // For "33", an auditCode of -1 hides the remark and reviewer rows, and any other value
        // shows them. For "34", the rows keep their layout visibility.
        if (detail.getStatus().equals("33")) {
            if (detailVo.auditCode == -1) {
                ll_remark.setVisibility(View.GONE);
                ll_check_person.setVisibility(View.GONE);
            } else {
                ll_remark.setVisibility(View.VISIBLE);
                ll_check_person.setVisibility(View.VISIBLE);
            }
        }
        tv_remark.setText(StringUtil.isEmpty(detail.getResultDesc()) ? "无" : detail.getResultDesc());

        return lay;
    }

    /**
     * Builds the panel for a pending ("31") or withdrawn ("32") termination request, with the
     * reasons numbered the same way as in createSignBreak.
     */
    private View createSignBreakCancel(SignHistoryDetail detail) {
        LinearLayout lay = (LinearLayout) View.inflate(baseContext,
                R.layout.item_sing_break_cancel, null);
        LinearLineWrapLayout.LayoutParams laParams1 = new LinearLineWrapLayout.LayoutParams(
                LinearLineWrapLayout.LayoutParams.MATCH_PARENT,
                LinearLineWrapLayout.LayoutParams.WRAP_CONTENT);
        TextView tv_pay_type = (TextView) lay.findViewById(R.id.tv_pay_type);
        TextView tv_emergency_contact = (TextView) lay
                .findViewById(R.id.tv_emergency_contact);
        TextView tv_emergency_contact_phone = (TextView) lay
                .findViewById(R.id.tv_emergency_contact_phone);
        TextView tv_cancel_apply_time = (TextView) lay
                .findViewById(R.id.tv_cancel_apply_time);
        TextView tv_cancel_reason = (TextView) lay
                .findViewById(R.id.tv_cancel_reason);
        TextView tv_cancel_person = (TextView) lay
                .findViewById(R.id.tv_cancel_person);
        TextView tv_cancel_time = (TextView) lay
                .findViewById(R.id.tv_cancel_time);

        LinearLayout ll_check_person = (LinearLayout) lay.findViewById(R.id.ll_check_person);
        LinearLayout ll_cancel_time = (LinearLayout) lay.findViewById(R.id.ll_cancel_time);

        tv_pay_type.setText(detail.getPayTypeText());
        tv_emergency_contact.setText(StringUtil.isEmpty(detail.contactName) ? "无" : detail.contactName);
        tv_emergency_contact_phone.setText(StringUtil.isEmpty(detail.contactPhone) ? "无" : detail.contactPhone);
        tv_cancel_time.setText(detail.lastmodifyDt);
        tv_cancel_person.setText(detail.lastmodifyUser);
        StringBuilder sb = new StringBuilder();
        if (!StringUtil.isEmpty(detail.reason)) {
            String[] reasons = detail.reason.split(",");
            if (reasons.length == 1) {
                sb.append("1." + detail.reason.split(",")[0]);
            } else {
                for (int i = 0; i < reasons.length; i++) {
                    if (i == reasons.length - 1) {
                        sb.append((i + 1) + "." + detail.reason.split(",")[i]);
                    } else {
                        sb.append((i + 1) + "." + detail.reason.split(",")[i] + "\n");
                    }
                }
            }
        }
        tv_cancel_reason.setText(sb.toString());
        tv_cancel_apply_time.setText(detail.cancelDt);
        // While the request is pending there is no reviewer or cancel time yet, so those rows are
        // hidden. Any other status shows them.
        if (detail.getStatus().equals("31")) {
            ll_check_person.setVisibility(View.GONE);
            ll_cancel_time.setVisibility(View.GONE);
        } else {
            ll_check_person.setVisibility(View.VISIBLE);
            ll_cancel_time.setVisibility(View.VISIBLE);
        }
        return lay;
    }


    /**
     * Fetches one sign record. It is started from onCreate and again after a successful
     * CancelReliceTask, and each run rebuilds the page and binds its listeners again.
     */
    class GetSignHistoryDetailTask extends
            AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {
        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        /**
         * Sends the applyId as the only parameter to getSignRecordDetail on the resident sign
         * service. It reads the signApplyVo intent extra, so that extra must carry a
         * FamilymenberVo.
         */
        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(Integer.valueOf(signApplyVo.getFamilymenberVo().getApplyId()));
            return HttpApi2.parserData(
                    SignHistoryDetailVo.class,
                    "*.jsonRequest", "fds.residentSignService",
                    "getSignRecordDetail", list);
        }

        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> resultModel) {
            super.onPostExecute(resultModel);
            // A statue of 1 is taken as success, and any other value shows the failure toast. The
            // loading dialog is closed here on both failure paths.
            if (resultModel.statue == 1 && resultModel.data != null) {
                // Success also needs both applySignInfo and applyPackageInfo, while
                // applyServiceInfo may be null. The loading dialog stays open on this path and is
                // closed by hander once the street lookup posts its message.
                if (resultModel.data.getApplySignInfo() != null && resultModel.data.getApplyPackageInfo() != null) {
                    detailVo = resultModel.data;
                    setData();
                    // setData must come first because the status branches build the panels.
                    // setClick comes last because, for status "11", it overrides the modify-apply
                    // listener.
                    getStreet();
                    setClick();
                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "签约信息为空", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "查询签约信息失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    /**
     * 取消签约
     */
    private class CancelSignTask extends
            AsyncTask<Void, Void, ResultModel<SignHistoryDetailVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        /**
         * Sends the applyId to cancelRenewSignInfo on the renewal service when the status is "41",
         * and to cancelSign on the resident service otherwise.
         */
        @Override
        protected ResultModel<SignHistoryDetailVo> doInBackground(Void... params) {
            List<Object> list = new ArrayList<>();
            list.add(detailVo.getApplySignInfo().getApplyId());
            if (detailVo.getApplySignInfo().getStatus().equals("41")) {
                return HttpApi2.parserData(
                        SignHistoryDetailVo.class,
                        "*.jsonRequest", "fds.renewSignService",
                        "cancelRenewSignInfo", list);
            }
            return HttpApi2.parserData(
                    SignHistoryDetailVo.class,
                    "*.jsonRequest", "fds.residentSignService",
                    "cancelSign", list);
        }

        /**
         * Closes the loading dialog first, so it is closed on both success and failure.
         */
        @Override
        protected void onPostExecute(ResultModel<SignHistoryDetailVo> resultModel) {
            closeLoadingDialog();
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1) {

                // The toast wording follows the same "41" check that chose the endpoint.
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约成功" : "取消签约成功", Toast.LENGTH_SHORT).show();
                Intent intent = new Intent();
                // The second setAction call replaces the first, so only the refresh action is
                // broadcast before the page finishes.
                intent.setAction("com.dallavan.mhealthp.sign.choosedoctor.cancel");
                intent.setAction("com.dallavan.mhealthp.sign.refresh");
                sendBroadcast(intent);
                finish();
            } else {
                Toast.makeText(baseContext, detailVo.getApplySignInfo().getStatus().equals("41") ? "取消续约失败" : "取消签约失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * 取消解约申请
     */
    private class CancelReliceTask extends
            AsyncTask<String, Void, ResultModel<NullModel>> {
        /**
         * Withdraws a pending termination request through cancelApply on the sign-cancel service.
         * No loading dialog is shown for this task.
         */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            // params[0] is the signId passed as text from the status "31" confirm dialog.
            list.add(params[0]);
            return HttpApi2.parserArray(NullModel.class, "*.jsonRequest",
                    "fds.pcnSignCancelService", "cancelApply", list);
        }

        /**
         * On success it broadcasts the refresh action, hides the break bar and starts a new detail
         * fetch, which rebuilds the page for the new status. On failure only a toast is shown.
         */
        @Override
        protected void onPostExecute(ResultModel<NullModel> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1) {
                Toast.makeText(baseContext, "解约取消成功", Toast.LENGTH_SHORT).show();

                Intent intent = new Intent();
                intent.setAction("com.dallavan.mhealthp.sign.refresh");
                sendBroadcast(intent);
                ll_break.setVisibility(View.GONE);
                mGetSignHistoryDetailTask = new GetSignHistoryDetailTask();
                mGetSignHistoryDetailTask.execute();
            } else {
                Toast.makeText(baseContext, "解约取消失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Posts the countdown ticks. It is created on the main thread, so the runnable can update
     * tvTimes directly.
     */
    Handler handler = new Handler();
    /**
     * Milliseconds left. It is set by setTimeDown and lowered by 1000 on each tick.
     */
    private long countdownTime;

    /**
     * Converts the server's seconds to milliseconds and schedules the first tick one second later.
     * For example, "900" gives 900000 ms, and the first tick shows 899000 ms as "14分59秒".
     */
    private void setTimeDown() {
        countdownTime = Long.valueOf(detailVo.getApplySignInfo().countdown) * 1000;
        handler.postDelayed(runnable, 1000);
    }

    /**
     * Each tick removes one second, formats only minutes and seconds through SimpleDateFormat,
     * rewrites the "pay soon or it will be cancelled automatically" text, and schedules itself
     * again.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            countdownTime = countdownTime - 1000;
            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat formatter = new SimpleDateFormat("mm分ss秒");
            String hms = formatter.format(countdownTime);
            tvTimes.setText("请尽快支付，在" + hms + "后自动取消签约");
            // 每秒重新投递自身
            handler.postDelayed(this, 1000);
            // The stop check runs after the repost above, so removeCallbacks here cancels that
            // pending repost. The check matches the formatted text, so it fires when the minutes
            // and seconds both read zero.
            if (hms.equals("00分00秒")) {
                tvTimes.setVisibility(View.GONE);
                handler.removeCallbacks(runnable);
            }
        }
    };

    /**
     * Cancels the detail and cancel-sign tasks through AsyncTaskUtil. cancekSignTask is still null
     * if the user never confirmed a cancel.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(cancekSignTask);
        AsyncTaskUtil.cancelTask(mGetSignHistoryDetailTask);
    }

}
