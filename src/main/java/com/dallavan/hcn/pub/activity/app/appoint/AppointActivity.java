/*
 * Serves as the appointment entry screen, and its behaviour depends on the integer "type" extra.
 * In area mode (the default) the user picks a city and browses by hospital or by department. In
 * hospital mode the same two tiles become normal and expert clinic options that fetch data before
 * they navigate. onCreate builds the views, fills three history rows from LocalDataUtil, wires the
 * clicks, and registers a receiver that rebuilds the history after a confirmed appointment and
 * updates the chosen city. cityResult is shared state that is passed as the "area" extra to the
 * screens opened from here, and onDestroy cancels the tasks and unregisters the receiver.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputFilter;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.searchbox.SearchBox;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByDeptActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointChooseDoctorActivity;
import com.dallavan.hcn.pub.activity.app.appoint.area.DeptInHosActivity1;
import com.dallavan.hcn.pub.activity.app.map.DoctorActivity1;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.common.CityChooseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointHosAdater;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.RegionCache;
import com.dallavan.hcn.pub.model.HosVo;
import com.dallavan.hcn.pub.model.app.appoint.AppointHosVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.region.BaseRegionVo;
import com.dallavan.hcn.pub.util.LocalDataUtil;

import java.io.Serializable;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AppointActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Currently chosen city, forwarded as "area" to launched screens and used as the region code
     * for searches. It is set from RegionCache in area mode or by the city broadcast; in hospital
     * mode it stays null until such a broadcast arrives.
     */
    BaseRegionVo cityResult;
    LinearLayout ll_hisDept, ll_hisHos, ll_hisDoc;
    RelativeLayout rl_hospital_or_normal, rl_section_or_expert;
    /**
     * Values of the "type" intent extra. With any other value the action bar gets empty text and
     * no action, and both tiles do nothing on click.
     */
    public static final int AREA_VERSION = 0;
    public static final int HOS_VERSION = 1;
    /**
     * Holds only the most recently started task of each kind, so onDestroy cancels just the latest
     * click task and the latest search.
     */
    GetDataTask task;
    SearchTask searchTask;
    private int type;
    SearchBox searchBox;
    LinearLayout ll_search;
    AppointHosAdater searchAdapter;
    TextView tv_emptyView;
    /**
     * Right-hand action bar text, obtained by reflection in area mode only. In hospital mode it
     * stays null, so a city broadcast then updates cityResult without changing the display.
     */
    TextView tv_titleText;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint);
        // Read before findView because the search adapter and the action bar setup both depend on
        // the mode.
        type = getIntent().getIntExtra("type", AREA_VERSION);
        findView();
        // Must follow findView, which assigns the history containers and the empty view that this
        // method fills.
        createHisView();
        setOnclick();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.dallavan.mhealthp.pubappoint.confirm");
        intentFilter.addAction("com.dallavan.mhealthp.my.card.add.city");
        // Registered for the activity's lifetime and unregistered in onDestroy, so the two calls
        // must stay paired.
        registerReceiver(broadcastReceiver, intentFilter);
    }

    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.mhealthp.pubappoint.confirm".equals(intent.getAction())) {
                // A confirmed appointment changes the stored history, so all three rows are
                // rebuilt from scratch.
                createHisView();
            }else if ("com.dallavan.mhealthp.my.card.add.city".equals(intent.getAction())) {
                // The chosen region arrives under the "vo" extra; later launches and searches use
                // it from here on.
                cityResult = (BaseRegionVo) intent.getSerializableExtra("vo");
                if (tv_titleText != null) {
                    tv_titleText.setText(cityResult.city);
                }
            }
        }
    };

    public void findView() {
        ll_search = (LinearLayout) findViewById(R.id.ll_search);
        ll_hisDept = (LinearLayout) findViewById(R.id.ll_hisDept);
        ll_hisDoc = (LinearLayout) findViewById(R.id.ll_hisDoc);
        ll_hisHos = (LinearLayout) findViewById(R.id.ll_hisHos);
        // The search bar is forced visible, and a tap on it opens AppointSearchActivity through
        // onClick.
        ll_search.setVisibility(View.VISIBLE);
        ((TextView) ll_search.findViewById(R.id.tv_search_hint)).setText("搜索科室、医生、疾病");
        rl_hospital_or_normal = (RelativeLayout) findViewById(R.id.rl_hospital_or_normal);
        rl_section_or_expert = (RelativeLayout) findViewById(R.id.rl_section_or_expert);
        tv_emptyView = (TextView) findViewById(R.id.tv_emptyView);
        searchBox = (SearchBox) findViewById(R.id.searchbox);
        searchBox.enableVoiceRecognition(this);
        // The adapter starts with no data and is filled later by SearchTask.
        searchAdapter = new AppointHosAdater(baseContext, null, type);
        searchBox.setSearchAdapter(searchAdapter);
        initActionBar();
    }

    private void initActionBar() {
        findActionBar();
        actionBar.setTitle("预约挂号");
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
        // Both stay empty or null unless type matches one of the two modes; setRefreshTextView
        // receives them either way.
        String refreshTxt = "";
        DallavanActionBar.Action action = null;
        if (type == AREA_VERSION) {
            refreshTxt = "杭州市";
            action = new DallavanActionBar.Action() {
                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(baseContext, CityChooseActivity.class);
                    startActivity(intent);
                }

                @Override
                public int getDrawable() {
                    return 0;
                }
            };
            // DallavanActionBar has no accessor for its right-hand text view, so the private
            // "refreshTextView" field is read by reflection. If that fails, tv_titleText stays
            // null and later city updates cannot show.
            try {
                Field field = DallavanActionBar.class.getDeclaredField("refreshTextView");
                field.setAccessible(true);
                tv_titleText = (TextView) field.get(actionBar);
                // A six-character length filter keeps long city names from stretching the action
                // bar when setText is called later.
                InputFilter[] inputFilters = new InputFilter[]{new InputFilter.LengthFilter(6)};
                tv_titleText.setFilters(inputFilters);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Starts from a fixed default city taken from RegionCache, so the by-hospital and
            // by-department screens get an area before the user chooses one.
            cityResult = RegionCache.getInstance().getCityVoByName("杭州市");
        } else if (type == HOS_VERSION) {
            refreshTxt = "预约规则";
            action = new DallavanActionBar.Action() {
                @Override
                public void performAction(View view) {
                    Intent intent = new Intent(baseContext, AppointRuleActivity.class);
                    startActivity(intent);
                }

                @Override
                public int getDrawable() {
                    return 0;
                }
            };
            ((TextView)findViewById(R.id.tv_byhos_or_normal)).setText("按普通门诊预约");
            ((TextView)findViewById(R.id.tv_bysec_or_expert)).setText("按专家门诊预约");
            ((ImageView)findViewById(R.id.iv_byhos_or_normal)).setImageResource(R.drawable.appoint_by_normal);
            ((ImageView)findViewById(R.id.iv_bysec_or_expert)).setImageResource(R.drawable.appoint_by_expert);
        }
        // Installs the mode's right-hand text together with its tap action: city choice in area
        // mode, the rules screen in hospital mode.
        actionBar.setRefreshTextView(refreshTxt, action);
    }

    private void setOnclick() {
        ll_search.setOnClickListener(this);
        rl_hospital_or_normal.setOnClickListener(this);
        rl_section_or_expert.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            // In area mode this tile opens the hospital list for the chosen city. In hospital mode
            // it fetches with expert flag 0 (flag 1 for the other tile), and the screen it opens
            // is decided when the result arrives.
            case R.id.rl_hospital_or_normal:
                if (type == AREA_VERSION) {
                    intent = new Intent(baseContext, AppointByHosActivity.class);
                    intent.putExtra("area", cityResult);
                    startActivity(intent);
                } else if (type == HOS_VERSION){
                    task = new GetDataTask(0);
                    task.execute();
                }
                break;
            case R.id.rl_section_or_expert:
                if (type == AREA_VERSION) {
                    intent = new Intent(baseContext, AppointByDeptActivity.class);
                    intent.putExtra("area", cityResult);
                    startActivity(intent);
                } else if (type == HOS_VERSION){
                    task = new GetDataTask(1);
                    task.execute();
                }
                break;
            case R.id.ll_search:
                intent = new Intent(baseContext, AppointSearchActivity.class);
                intent.putExtra("area", cityResult);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both pending tasks are cancelled through AsyncTaskUtil when the screen is destroyed.
        AsyncTaskUtil.cancelTask(searchTask);
        AsyncTaskUtil.cancelTask(task);
        // Resetting the field to null after unregistering means a second pass through this code
        // skips the unregister call.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }
    /**
     * Org id of the most recent hospital chip added. getTextView skips a hospital equal to it, so
     * only consecutive duplicates are dropped: orgs A, A, B, A give chips A, B, A.
     */
    private String lastHosOrgId;
    void createHisView() {
        // Old chips are cleared first so that repeated rebuilds from the broadcast do not
        // duplicate them.
        ll_hisDept.removeAllViews();
        ll_hisHos.removeAllViews();
        ll_hisDoc.removeAllViews();
        // Reset so the duplicate check does not carry over from the previous rebuild.
        lastHosOrgId = "";
        List<DeptModelVo> hisDeptList = LocalDataUtil.getInstance().getHistiryDepts(baseContext);
        List<DeptModelVo> hisDocList = LocalDataUtil.getInstance().getHistiryDocs(baseContext);
        // Each stored department record yields both a department chip and a hospital chip, and
        // chips returned as null because of missing fields are skipped. The empty view is hidden
        // as soon as either list has entries.
        if (hisDeptList != null && hisDeptList.size() > 0) {
            tv_emptyView.setVisibility(View.GONE);
            for (final DeptModelVo vo : hisDeptList) {
                View deptView = getTextView(1, vo);
                if (deptView != null) {
                    ll_hisDept.addView(deptView);
                }
                View hosView = getTextView(2, vo);
                if (hosView != null) {
                    ll_hisHos.addView(hosView);
                }
            }
            ll_hisDept.setVisibility(View.VISIBLE);
            ll_hisHos.setVisibility(View.VISIBLE);
        }
        if (hisDocList != null && hisDocList.size() > 0) {
            tv_emptyView.setVisibility(View.GONE);
            // Doctor history is stored as DeptModelVo records whose doctor field carries the name
            // and the id.
            for (final DeptModelVo vo : hisDocList) {
                Log.e("a", vo.toString());
                View docView = getTextView(3, vo);
                if (docView != null) {
                    ll_hisDoc.addView(docView);
                }
            }
            ll_hisDoc.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Inflates one history chip, and the type argument (which shadows the field) selects 1
     * department, 2 hospital or 3 doctor. It returns null when required fields are empty, or for a
     * hospital that repeats the previous chip, so callers must check for null.
     */
    private View getTextView(int type, final DeptModelVo vo) {
        final View docView = LayoutInflater.from(baseContext).inflate(R.layout.city_popup_item, null);
        // Half of padding10, applied on the left and right only.
        int padding = getResources().getDimensionPixelOffset(R.dimen.padding10) / 2;
        docView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        docView.setPadding(padding, 0, padding, 0);
        TextView docTextView = (TextView) docView.findViewById(R.id.text);
        if (type == 1) {
            if (StringUtil.isEmpty(vo.regDeptId) || StringUtil.isEmpty(vo.regDeptName)) {
                return null;
            }
            docTextView.setText(vo.regDeptName);
            docTextView.setTextColor(getResources().getColor(R.color.white));
            docTextView.setBackgroundResource(R.drawable.appoint_green_his_item_selector);
            docTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, AppointChooseDoctorActivity.class);
                    // The whole history record goes to the doctor chooser together with the
                    // current area.
                    intent.putExtra("data", vo);
                    intent.putExtra("area", cityResult);
                    startActivity(intent);
                }
            });
        } else if (type == 2) {
            Log.e("1", vo.orgId + vo.orgFullName);
            if (StringUtil.isEmpty(vo.orgId) || StringUtil.isEmpty(vo.orgFullName)) {
                return null;
            }
            // Compares only with the immediately preceding hospital chip, not with all earlier
            // ones.
            if (!StringUtil.isEmpty(lastHosOrgId) && lastHosOrgId.equals(vo.orgId)) {
                return null;
            }
            docTextView.setText(vo.orgFullName);
            // Recorded only after the chip has passed both checks, so rejected records never
            // become the comparison value.
            lastHosOrgId = vo.orgId;
            docTextView.setBackgroundResource(R.drawable.appoint_purple_his_item_selector);
            docTextView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, DeptInHosActivity1.class);
                    // The hospital screen takes a HosVo, so one is built here with just orgId and
                    // fullName copied from the record.
                    HosVo hosVo = new HosVo();
                    hosVo.orgId = vo.orgId;
                    hosVo.fullName = vo.orgFullName;
                    intent.putExtra("hosVo", hosVo);
                    intent.putExtra("area", cityResult);
                    startActivity(intent);
                }
            });
        } else if (type == 3) {
            if (vo.doctor == null || StringUtil.isEmpty(vo.doctor.name) || StringUtil.isEmpty(vo.doctor.doctorId)) {
                Log.e("3", "1");
                return null;
            }
            Log.e("3", vo.doctor.name+vo.doctor.name);
            docTextView.setText(vo.doctor.name);
            docTextView.setBackgroundResource(R.drawable.appoint_orange_his_item_selector);
            docTextView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(baseContext, DoctorActivity1.class);
                    intent.putExtra("data", vo);
                    intent.putExtra("area", cityResult);
                    startActivity(intent);
                }
            });
        }


        return docView;
    }

    /**
     * Hides the inline search box with its circular animation; the search listener calls this when
     * the box reports it has closed.
     */
    protected void closeSearch() {
        searchBox.hideCircularly(this);
    }

    /**
     * 打开搜索框
     */
    public void openSearch() {
        // Reveals the search box from the search bar's position and then installs the listeners.
        // Of these, only onSearch and onSearchClosed do any work.
        searchBox.revealFromMenuItem(R.id.ll_search, this);
        searchBox.setMenuListener(new SearchBox.MenuListener() {

            @Override
            public void onMenuClick() {
                Toast.makeText(baseContext, "Menu click", Toast.LENGTH_LONG).show();
            }
        });
        searchBox.setSearchListener(new SearchBox.SearchListener() {
            @Override
            public void onSearchOpened() {

            }

            @Override
            public void onSearchCleared() {

            }

            @Override
            public void onSearchClosed() {
                closeSearch();
            }

            @Override
            public void onSearchTermChanged() {

            }

            @Override
            public void onSearch(String searchTerm) {
                // Each submission starts a new task and replaces the reference that onDestroy
                // cancels.
                searchTask = new SearchTask();
                searchTask.execute(searchBox.getSearchText());
            }
        });
    }

    private class SearchTask extends AsyncTask<String, Void, ResultModel<ArrayList<HosVo>>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            searchBox.showLoading(true);
        }

        @Override
        protected ResultModel<ArrayList<HosVo>> doInBackground(String... params) {
            // The request arguments are the chosen city's region code, or an empty list when no
            // city is set.
            List<Object> datas = new ArrayList<>();
            if (cityResult != null) {
                datas.add(cityResult.regionCode);
            }
            // Calls getAreaOrgList on hcn.organization and parses the reply into a list of HosVo.
            ResultModel<ArrayList<HosVo>> result = HttpApi.parserArray(HosVo.class, "*.jsonRequest", "hcn.organization", "getAreaOrgList", datas);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HosVo>> result) {
            super.onPostExecute(result);
            // A non-empty result is added to the adapter. Otherwise the adapter gets the list or
            // null and a toast reports an empty search. The loading indicator is hidden in both
            // cases.
            if (result != null && result.list != null && result.list.size() > 0) {
                searchAdapter.addData(result.list);
            } else {
                searchAdapter.addData(result != null ? result.list : null);
                Toast.makeText(baseContext, "搜索结果为空", Toast.LENGTH_SHORT).show();
            }
            searchBox.showLoading(false);
        }
    }

    /**
     * Fetches hospital orgs or departments for one clinic kind and chooses the next screen from
     * the outcome.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<AppointHosVo>> {
        int expertFlag;

        public GetDataTask (int expertFlag) {
            this.expertFlag = expertFlag;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AppointHosVo> doInBackground(Void... params) {
            List<Object> datas = new ArrayList<Object>();
            // Sent in this order: the expert flag, then two "0" strings.
            datas.add(expertFlag);
            datas.add("0");
            datas.add("0");
            ResultModel<AppointHosVo> result = HttpApi.parserData(AppointHosVo.class, "*.jsonRequest", "hcn.registration", "getHospitalOrgOrDept", datas);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<AppointHosVo> result) {
            super.onPostExecute(result);
            // A status of 1 with a non-empty list opens AppointByHosActivity with that list and
            // the flag. Any other outcome, including a null result, falls back to
            // DeptInHosActivity1 with only the mode.
            if (result != null && result.statue == 1 && result.data != null && result.data.list != null
                    && result.data.list.size() > 0) {
                Intent intent = new Intent(baseContext, AppointByHosActivity.class);
                intent.putExtra("expertFlag", expertFlag);
                intent.putExtra("type", type);
                // The cast relies on the list's runtime class being Serializable so that it can
                // travel as an intent extra.
                intent.putExtra("data", (Serializable)result.data.list);
                startActivity(intent);
                actionBar.endTitleRefresh();
            } else {
                Intent intent = new Intent(baseContext, DeptInHosActivity1.class);
                intent.putExtra("type", type);
                startActivity(intent);
                actionBar.endTitleRefresh();
            }
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes an open search box first instead of leaving the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && searchBox.searchOpen()) {
            searchBox.toggleSearch();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
