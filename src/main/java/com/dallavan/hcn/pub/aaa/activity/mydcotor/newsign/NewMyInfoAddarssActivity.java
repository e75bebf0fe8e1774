/*
 * Lets the user set a family member's home address (province, city, district, street and a
 * free-text detail) and save it to a server. On start it prefills the form from the family member
 * in the "item" extra. It resolves the stored region codes through RegionCache and loads that
 * district's street list on a worker thread, whose result reaches the UI through a Handler. Region
 * and street choices made in separate chooser screens come back as a broadcast that overwrites the
 * province, city, district and street fields. Saving runs SaveAddressTask; on success it
 * broadcasts the updated member, opens a sign-detail screen or opens the doctor-team chooser,
 * depending on the "flag" and "source" extras.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.GetOrgVOByOrgIdVo;
import com.dallavan.hcn.pub.aaa.activity.model.SignApplyVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.NewAddressVo;
import com.dallavan.hcn.pub.aaa.activity.model.newsign.TeamsBean;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoAddressChooseActivity;
import com.dallavan.hcn.pub.activity.my.info.MyInfoAddressStreetActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.StreetVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

/**
 * Screen for entering a family member's residence. The four BaseRegionVo fields are shared by the
 * receiver, the prefill loaders and both confirm handlers, and whichever writes last wins.
 */
public class NewMyInfoAddarssActivity extends BaseActivity {
    RelativeLayout layout1;
    RelativeLayout layout2;
    TextView tv_address;
    TextView tv_street;
    EditText et_detail;
    TextView tv_back;

    TextView tv_save;
    TextView tv_title;
    UserInfoVo userDetailVo;
    private SignApplyVo signApplyVo;
    FamilymenberVo mFamilymenberVo;
    /**
     * Street options for the current district. The background street fetch and the chooser
     * broadcast both replace this list, and the action-bar confirm forwards it as "streetList".
     */
    List<StreetVo> streetVoList = new ArrayList<StreetVo>();

    /**
     * District code used as the parentKey of the street query, falling back to the district's
     * parent when its code is empty.
     */
    private String parentKey;
    /**
     * True when the "flag" extra is set; after a successful save it selects the
     * broadcast-and-finish path instead of opening another screen.
     */
    private boolean flag = false;

    private TeamsBean mTeamsBean;
    private String regionParentKey;//默认编码

    /**
     * Selected regions, all null until getStreet resolves the member's stored codes or the chooser
     * broadcast supplies them. Save and confirm refuse to proceed while province or street is
     * null.
     */
    BaseRegionVo province;
    BaseRegionVo city;
    BaseRegionVo district;
    BaseRegionVo street;
    private SaveAddressTask mSaveAddressTask;
    /**
     * Value of the "source" extra; "intent.qrcode.sign" routes a successful save to
     * NewSignDetailActivity.
     */
    private String intentSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myinfo_address_new);
        // "item" must carry a SignApplyVo, because its family member is read right away and used
        // for the title and the prefill. "vo" may be absent, since the confirm action checks it
        // for null.
        userDetailVo = (UserInfoVo) getIntent().getSerializableExtra("vo");
        signApplyVo = (SignApplyVo) getIntent().getSerializableExtra("item");
        mFamilymenberVo = signApplyVo.getFamilymenberVo();
        intentSource = getIntent().getStringExtra("source");
        flag = getIntent().getBooleanExtra("flag", false);
        mTeamsBean = (TeamsBean) getIntent().getSerializableExtra("beam");
        findView();
        setClick();

        // The receiver stays registered until onDestroy, so choices made in the chooser screens
        // started from here arrive while this screen is in the background.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.my.address");
        registerReceiver(broadcastReceiver, filter);

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("居住地址");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // Hide the soft keyboard only when some view holds focus with a window token, so
                // going back does not fail when nothing is focused.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            0);
                }
                NewMyInfoAddarssActivity.this.back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // "确定" validates the form and then broadcasts the address to a settings screen instead of
        // saving it. It checks the same three conditions as tv_save, in the same order.
        actionBar.setRefreshTextView("确定", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                if (NewMyInfoAddarssActivity.this.province == null) {
                    Toast.makeText(NewMyInfoAddarssActivity.this.baseContext,
                            "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (NewMyInfoAddarssActivity.this.street == null) {
                    Toast.makeText(NewMyInfoAddarssActivity.this.baseContext, "请选择街道",
                            Toast.LENGTH_SHORT).show();
                    return;
                }
                if (StringUtil.isEmpty(et_detail.getText().toString())) {
                    Toast.makeText(NewMyInfoAddarssActivity.this.baseContext,
                            "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                // The broadcast is restricted to this app's package, and index 6 tags which
                // setting changed. A missing city or district is sent as an empty string rather
                // than left out.
                Intent intent = new Intent("com.dallavan.hcn.pub.info.setting.action");
                intent.setPackage(getPackageName());
                intent.putExtra("index", 6);
                intent.putExtra("detailadr", et_detail.getText().toString());
                intent.putExtra("provinceid", NewMyInfoAddarssActivity.this.province.regionCode);
                if (NewMyInfoAddarssActivity.this.city != null) {
                    intent.putExtra("cityid", NewMyInfoAddarssActivity.this.city.regionCode);
                } else {
                    intent.putExtra("cityid", "");
                }

                if (NewMyInfoAddarssActivity.this.district != null) {
                    intent.putExtra("districtid", NewMyInfoAddarssActivity.this.district.regionCode);
                } else {
                    intent.putExtra("districtid", "");
                }

                // The street id and text come from userDetailVo, not from the street selected on
                // this screen. When userDetailVo or its street is null, streetid is empty and
                // streetText is not sent.
                if (NewMyInfoAddarssActivity.this.userDetailVo != null
                        && NewMyInfoAddarssActivity.this.userDetailVo.street != null) {
                    intent.putExtra("streetid",
                            NewMyInfoAddarssActivity.this.userDetailVo.street);
                    intent.putExtra("streetText",
                            NewMyInfoAddarssActivity.this.userDetailVo.streetText);

                } else {
                    intent.putExtra("streetid", "");
                }

                // This uses the same key as the earlier detailadr put, so the trimmed value with
                // newlines removed replaces the raw text.
                intent.putExtra("detailadr", NewMyInfoAddarssActivity.this.et_detail.getText().toString().trim().replaceAll("\n", ""));
                intent.putExtra("value", getAddressText());
                intent.putExtra("streetList", (Serializable) streetVoList);
                sendBroadcast(intent);
                // The keyboard is closed before back() for the same reason as in the back action.
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            0);
                }
                NewMyInfoAddarssActivity.this.back();
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        layout1 = (RelativeLayout) findViewById(R.id.layout1);
        layout2 = (RelativeLayout) findViewById(R.id.layout2);
        tv_address = (TextView) findViewById(R.id.tv_address);
        tv_street = (TextView) findViewById(R.id.tv_street);
        et_detail = (EditText) findViewById(R.id.et_detail);
        tv_back = (TextView) findViewById(R.id.tv_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_save = (TextView) findViewById(R.id.tv_save);
        tv_title.setText("请输入" + StringUtil.notNull(mFamilymenberVo.getPersonName()) + "的居住地址");


    }

    void setClick() {
        // Prefill runs only when the member already has a province code; otherwise the form starts
        // empty and waits for the chooser broadcast.
        if (signApplyVo != null && signApplyVo.getFamilymenberVo() != null && !StringUtil.isEmpty(signApplyVo.getFamilymenberVo().province)) {
            getStreet();
        }
        layout1.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (getCurrentFocus() != null
                        && getCurrentFocus().getWindowToken() != null) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus()
                                    .getWindowToken(),
                            0);
                }
                // The chooser is launched without extras; the chosen regions come back only
                // through the "com.dallavan.mhealthp.my.address" broadcast.
                Intent intent = new Intent(baseContext,
                        MyInfoAddressChooseActivity.class);
                startActivity(intent);
            }
        });
        layout2.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Picking a street needs all three regions, because the street list is keyed by
                // the district. Type 1 matches the only type the receiver handles.
                if (province != null && city != null && district != null) {
                    Intent intent = new Intent(baseContext,
                            MyInfoAddressStreetActivity.class);
                    intent.putExtra("type", 1);
                    intent.putExtra("province", province);
                    intent.putExtra("city", city);
                    intent.putExtra("district", district);
                    // Same parentKey rule as getStreet: the district code when it is non-empty,
                    // else district.parent.
                    if (district.regionCode != null
                            && !district.regionCode.equals("")) {
                        intent.putExtra("parentKey", district.regionCode);
                    } else {
                        intent.putExtra("parentKey",
                                district.parent);
                    }
                    startActivity(intent);
                } else {
                    Toast.makeText(baseContext, "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                }
            }
        });

        tv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                finish();
            }
        });
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                // Builds the request body from the selected regions: codes go into province, city,
                // district and street, and display names into the *Text fields.
                NewAddressVo vo = new NewAddressVo();
                if (province == null) {
                    Toast.makeText(NewMyInfoAddarssActivity.this.baseContext,
                            "请选择省、市、区（县）", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (street == null) {
                    Toast.makeText(NewMyInfoAddarssActivity.this.baseContext, "请选择街道", Toast.LENGTH_SHORT).show();
                    return;
                }

                if (StringUtil.isEmpty(et_detail.getText().toString())) {
                    Toast.makeText(NewMyInfoAddarssActivity.this.baseContext,
                            "请输入详细地址", Toast.LENGTH_SHORT).show();
                    return;
                }
                vo.province = NewMyInfoAddarssActivity.this.province.regionCode;
                vo.city = NewMyInfoAddarssActivity.this.city.regionCode;
                vo.district = NewMyInfoAddarssActivity.this.district.regionCode;
                vo.street = NewMyInfoAddarssActivity.this.street.regionCode;
                vo.provinceText = NewMyInfoAddarssActivity.this.province.province;
                vo.cityText = NewMyInfoAddarssActivity.this.city.city;
                vo.districtText = NewMyInfoAddarssActivity.this.district.district;
                // The detail text is trimmed and its newlines removed before sending; the flag
                // branch of the save result applies the same cleanup.
                vo.address = NewMyInfoAddarssActivity.this.et_detail.getText().toString().trim().replaceAll("\n", "");
                vo.streetText = NewMyInfoAddarssActivity.this.street.street;
                vo.tenantId = "hcn.baoshihua";
                // mpiId is filled only when the apply record has a family member; otherwise it
                // stays unset in the request.
                if (signApplyVo.getFamilymenberVo() != null) {
                    vo.mpiId = mFamilymenberVo.getMpiId();
                }
                // The task is kept in a field so that onDestroy can cancel it through
                // AsyncTaskUtil.
                mSaveAddressTask = new SaveAddressTask(vo);
                mSaveAddressTask.execute();
            }
        });
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregister once and null the field, so the null check stops a later call from
        // unregistering again.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
        AsyncTaskUtil.cancelTask(mSaveAddressTask);
    }

    /**
     * Posts the address to the server off the UI thread and routes to the next screen on success.
     * The loading dialog stays up from onPreExecute until onPostExecute.
     */
    private class SaveAddressTask extends
            AsyncTask<Void, Void, ResultModel<NullModel>> {
        NewAddressVo mNewAddressVo;

        public SaveAddressTask(NewAddressVo mSignVo) {
            this.mNewAddressVo = mSignVo;
        }

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(Void... params) {
            // The service call takes its arguments as a list, here a single NewAddressVo, and
            // invokes "saveAddress" on "pcn.addressService".
            List<Object> list = new ArrayList<>();
            list.add(mNewAddressVo);
            return HttpApi2.parserData(GetOrgVOByOrgIdVo.class,
                    "*.jsonRequest", "pcn.addressService", "saveAddress", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            // A statue of 1 takes the success branches. Any other value shows the result's message
            // and stays on this screen, so the user can change the input and save again.
            if (result.statue == 1) {
                // Flag path: copies the selected codes, names and cleaned detail into the member,
                // broadcasts it on "com.dallavan.mhealthp.app.change.address.type" and closes the
                // screen.
                if (flag) {
                    Intent intent = new Intent("com.dallavan.mhealthp.app.change.address.type");
                    mFamilymenberVo.street = street.regionCode;
                    mFamilymenberVo.streetText = street.street;
                    mFamilymenberVo.province = province.regionCode;
                    mFamilymenberVo.city = city.regionCode;
                    mFamilymenberVo.district = district.regionCode;
                    mFamilymenberVo.street = street.regionCode;
                    mFamilymenberVo.provinceText = province.province;
                    mFamilymenberVo.cityText = city.city;
                    mFamilymenberVo.districtText = district.district;
                    mFamilymenberVo.address = et_detail.getText().toString().trim().replaceAll("\n", "");
                    mFamilymenberVo.streetText = street.street;
                    intent.putExtra("result", mFamilymenberVo);
                    sendBroadcast(intent);
                    finish();
                } else if (intentSource != null && intentSource.equals("intent.qrcode.sign")) {
                    Intent intent = new Intent(baseContext,
                            NewSignDetailActivity.class);
                    intent.putExtra("item", mTeamsBean);
                    mFamilymenberVo.districtText = mNewAddressVo.districtText;
                    mFamilymenberVo.provinceText = mNewAddressVo.provinceText;
                    mFamilymenberVo.streetText = mNewAddressVo.streetText;
                    mFamilymenberVo.cityText = mNewAddressVo.cityText;
                    mFamilymenberVo.district = mNewAddressVo.district;
                    mFamilymenberVo.province = mNewAddressVo.province;
                    mFamilymenberVo.street = mNewAddressVo.street;
                    mFamilymenberVo.city = mNewAddressVo.city;
                    mFamilymenberVo.address = mNewAddressVo.address;
                    signApplyVo.setFamilymenberVo(mFamilymenberVo);
                    intent.putExtra("signVo", signApplyVo);
                    startActivity(intent);

                } else {
                    // Default path: opens the team chooser with the saved address and the updated
                    // apply record, then finishes.
                    Intent intent = new Intent(baseContext,
                            CHooseMyDoctorTeamActivity.class);
                    intent.putExtra("item", mNewAddressVo);
                    mFamilymenberVo.districtText = mNewAddressVo.districtText;
                    mFamilymenberVo.provinceText = mNewAddressVo.provinceText;
                    mFamilymenberVo.streetText = mNewAddressVo.streetText;
                    mFamilymenberVo.cityText = mNewAddressVo.cityText;
                    mFamilymenberVo.district = mNewAddressVo.district;
                    mFamilymenberVo.province = mNewAddressVo.province;
                    mFamilymenberVo.street = mNewAddressVo.street;
                    mFamilymenberVo.city = mNewAddressVo.city;
                    mFamilymenberVo.address = mNewAddressVo.address;
                    signApplyVo.setFamilymenberVo(mFamilymenberVo);
                    intent.putExtra("signVo", signApplyVo);
                    startActivity(intent);
                    finish();
                }

            } else {
                result.showToast(baseContext);
            }


        }


    }

    /**
     * 街道码表刷新页面时用到的关于选择省、市、区、街道的广播接收器
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        // Only "type" 1 is handled; other types are ignored. Each type-1 message replaces all four
        // region fields and the street list, so a missing extra clears the matching selection.
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.my.address".equals(intent.getAction())) {
                int type = intent.getIntExtra("type", 0);
                if (type == 1) {
                    StringBuilder address = new StringBuilder();
                    province = (BaseRegionVo) intent
                            .getSerializableExtra("province");
                    city = (BaseRegionVo) intent.getSerializableExtra("city");
                    district = (BaseRegionVo) intent
                            .getSerializableExtra("district");
                    street = (BaseRegionVo) intent
                            .getSerializableExtra("street");
                    streetVoList = (List<StreetVo>) intent.getSerializableExtra("streetList");
                    // Each name is appended only when its region is present, with no separator;
                    // for example, province "P", city null and district "D" give "PD".
                    if (province != null) {
                        address.append(province.province);
                    }

                    if (city != null) {
                        address.append(city.city);
                    }

                    if (district != null) {
                        address.append(district.district);
                    }

                    tv_address.setText(address.toString());
                    // A null street shows "暂无街道数据", and save stays blocked until a street arrives.
                    if (NewMyInfoAddarssActivity.this.street != null) {
                        tv_street
                                .setText(NewMyInfoAddarssActivity.this.street.street);
                    } else {
                        tv_street.setText("暂无街道数据");
                    }
                }
            }
        }
    };


    /**
     * Builds the "value" text for the confirm broadcast: region names, then the member's street
     * text, then the raw detail text, with no separators. The street text comes from
     * mFamilymenberVo, gated by its street code, not from the street selected here.
     */
    public String getAddressText() {
        StringBuilder address = new StringBuilder();
        if (province != null) {
            address.append(province.province);
        }

        if (city != null) {
            address.append(city.city);
        }

        if (district != null) {
            address.append(district.district);
        }

        if (mFamilymenberVo.street != null) {
            address.append(mFamilymenberVo.streetText);
        }
        address.append(et_detail.getText().toString());
        return address.toString();
    }


    /**
     * Resolves the member's stored region codes to BaseRegionVo through RegionCache.allMap, then
     * fetches that district's streets on a plain thread. The loading dialog shown here is closed
     * by the handler whatever the outcome.
     */
    private void getStreet() {
        showLoadingDialog();
        // 获取省市区对应的value
        if (mFamilymenberVo.province != null) {
            province = RegionCache.getInstance().allMap
                    .get(mFamilymenberVo.province);
        }
        if (mFamilymenberVo.city != null) {
            city = RegionCache.getInstance().allMap.get(mFamilymenberVo.city);
        }
        // If district is null, parentKey keeps its previous value, which is null on the first
        // call, and is concatenated into the query as it is.
        if (mFamilymenberVo.district != null) {
            district = RegionCache.getInstance().allMap
                    .get(mFamilymenberVo.district);

            if (district != null && district.regionCode != null
                    && !district.regionCode.equals("")) {
                parentKey = district.regionCode;
            } else if (district != null) {
                parentKey = district.parent;
            }


        }
        // streetVoList is assigned on this worker thread and read by getAddress on the UI thread
        // after the handler message.
        new Thread() {
            public void run() {
                try {
                    String result = HttpApi.get("hcn.base.dictionary.region.dic?parentKey=" + parentKey + "&sliceType=4", "", "").responseJson;
                    // The street list is the "items" array of the JSON response, parsed into
                    // StreetVo. An empty body, an empty list or any exception all send message 2.
                    if (result != null && !result.equals("")) {
                        JSONObject json = new JSONObject(result);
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
     * Created as a field while the activity is being built on the UI thread, so messages from the
     * worker run there. Message 1 (streets found) and message 2 (none, or an error) are handled
     * the same way.
     */
    private Handler hander = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            closeLoadingDialog();
            getAddress();

        }

    };


    /**
     * Fills the form from the member and the resolved regions. The street label and a usable
     * street selection come from the member's street code and text; the fetched list only
     * refreshes streetText when one of its keys equals that code. For example, member street "X1"
     * with list keys "X0" and "X1" takes the second entry's text.
     */
    public void getAddress() {
        String value = "";
        if (province != null) {
            value = value + province.province;
        }

        if (city != null) {
            value = value + city.city;
        }

        if (district != null) {
            value = value + district.district;
            mFamilymenberVo.districtText = district.district;
        }
        // regionText is captured before any street name is appended, so tv_address shows only the
        // province, city and district.
        String regionText = value;


        if (streetVoList != null && streetVoList.size() > 0) {
            for (StreetVo vo : streetVoList) {
                if (vo.key.equals(mFamilymenberVo.street)) {
                    value = value + vo.text;
                    mFamilymenberVo.streetText = vo.text;
                    regionParentKey = vo.key;
                    break;
                }
            }
        }

        tv_address.setText(regionText);
        // Building a street object here lets save and confirm pass their street check without
        // reopening the street chooser; it needs both the code and the text.
        if (!StringUtil.isEmpty(mFamilymenberVo.street) && !StringUtil.isEmpty(mFamilymenberVo.streetText)) {
            street = new BaseRegionVo();
            street.street = mFamilymenberVo.streetText;
            street.regionCode = mFamilymenberVo.street;
            tv_street.setText(street.street);
        } else {
            tv_street.setText("请选择街道");
        }
        // The cursor is placed at the end of the prefilled detail so the user can keep typing.
        if (!StringUtil.isEmpty(mFamilymenberVo.address)) {
            et_detail.setText(mFamilymenberVo.address);

            et_detail.requestFocus();
            et_detail.requestFocusFromTouch();
            et_detail.setSelection(mFamilymenberVo.address.length());
        }

    }


}
