/*
 * Shows a pull-to-refresh list of queue entries for one patient and opens a tapped entry's detail
 * URL in a web screen. The patient comes from the latest locally stored patient, or else the
 * logged-in user. EventBus patient changes can replace it later. GetFamilyDataTask posts the
 * patient's ID card number to the "hcn.pdjhService" service, method "listPdjh", and fills the
 * list. onCreate and onNewIntent run the same setup, in an order where initView and initData must
 * both finish before setHeaderFamily reads the views and the patient.
 */
package com.dallavan.hcn.pub.activity.home.activity.queue;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.outdepartment.OutFeeMainActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.appoint.BaseMainOrg;
import com.dallavan.hcn.pub.model.event.ClinicPayEvent;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Also acts as the list's pull listener, so a pull-down reaches onRefresh.
 */
public class QueueMainActivity1 extends XBaseActivity implements WaterDropListView.IWaterDropListViewListener {

    private ImageView iv_back;
    private TextView tv_family_number;
    private List<Fragment> fragments=new ArrayList<>();
    private TabAdapter pagerAdapter;
    private OutFeeMainActivity mGetFamilyDataTask;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initView looks up its views.
        setContentView(R.layout.activity_queue_main1);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        getIntentData();
        initView();
        initData();
        setOnClick();
        intoview();
        setHeaderFamily();
        // The check matters because onNewIntent runs this registration again, and EventBus throws
        // if the same subscriber registers twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");

    }
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the held intent makes getIntentData and initData read the new extras instead
        // of the launching ones.
        setIntent(intent);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        getIntentData();
        initView();
        initData();
        setOnClick();
        intoview();
        setHeaderFamily();
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.mhealthp.visit.hos.his");

    }

    private BaseMainOrg baseMainOrg;
    PListvoAdapter adapter;
    WaterDropListView waterDropListView;
    ArrayList<pListVo> data;
    GetFamilyDataTask task;
    /**
     * Builds a fresh adapter on each call, so every load replaces the whole list rather than
     * appending.
     */
    private void setAdapter(ArrayList<pListVo> data) {
         adapter = new PListvoAdapter(baseContext,data);
        waterDropListView.setAdapter(adapter);
    }

    private void initView() {
        iv_back=findViewById(R.id.iv_back);
        tv_family_number=findViewById(R.id.tv_family_number);
        waterDropListView = (WaterDropListView)findViewById(R.id.waterDropListView);
        waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        waterDropListView.setWaterDropListViewListener(this);
        // With pull-to-load turned off, only pull-to-refresh can start a reload; onLoadMore does
        // nothing.
        waterDropListView.setPullLoadEnable(false);
    }
    /**
     * Shows the patient's name under a limit of 3 passed to StringUtil.getTextLimit, then starts a
     * fresh load for the current family. Each patient change comes through here.
     */
    private void setHeaderFamily() {
        tv_family_number.setText(StringUtil.getTextLimit(family.personName,3));

        new GetFamilyDataTask().execute();
        waterDropListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list reports positions one ahead of data, so tapping position 3 opens
                // data.get(2). data is filled only by a successful load.
                pListVo cell= data.get(position-1);

                Intent intent=new Intent(baseContext, newwebactivity.class);
                intent.putExtra("url",cell.getDetailURl());
                // Request code 1 marks the result as coming from the detail page.
                startActivityForResult(intent,1);
            }
        });
    }

    private void setOnClick() {
        iv_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        EffectUtil.addClickEffect(tv_family_number);
        tv_family_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                // The "support" extra is sent as true. A selection made there comes back through
                // the EventBus handlers below, not through an activity result.
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });
    }

    @Override
    public void findView() {

    }

    public void initData() {
        // A missing "flag" extra defaults to false.
        flag = getIntent().getBooleanExtra("flag", false);


        family = new FamilyVo();
        // The latest stored patient takes priority. The logged-in user's details are used only
        // when no patient has been stored.
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            PatientVo patientVo = LocalDataUtil.getInstance().getLatestPatient();
            family.personName = patientVo.getPersonName();
            family.mpiId = patientVo.getMpiId();
            family.sex = patientVo.getSex();
            family.dob = patientVo.getDob();
            // Writes into family.certificate, which must already exist on a new FamilyVo. The same
            // holds for the stored patient's and user's certificates.
            family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
            family.certificate.certificateType = patientVo.getCertificate().certificateType;
        } else {
            family.personName = AppApplication.userInfoVo.personName;
            family.mpiId = AppApplication.userInfoVo.mpiId;
            family.sex = AppApplication.userInfoVo.sex;
            family.dob = AppApplication.userInfoVo.dob;
            family.certificate.certificateNo = AppApplication.userInfoVo.certificate.certificateNo;
            family.certificate.certificateType = AppApplication.userInfoVo.certificate.certificateType;
        }
    }
    private int currentYear;
    public FamilyVo family;
    private boolean flag;


    private void intoview(){

        pagerAdapter = new TabAdapter(getSupportFragmentManager(), fragments);


    }

    /**
     * Serves pages straight from the given list, so its page count is that list's size.
     * getPageTitle gives no titles.
     */
    public class TabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;

        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return null;
        }
    }
    private List<pListVo> fruitList = new ArrayList<pListVo>();


    private void getIntentData() {
        // Reads the "data" extra as a BaseMainOrg. It is null when the launcher sent none.
        baseMainOrg = (BaseMainOrg) getIntent().getSerializableExtra("data");
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void refresh(FamilyVo familyVo) {
        // A posted FamilyVo replaces the patient object entirely, and the list reloads for its
        // certificate number.
        family = familyVo;
        setHeaderFamily();
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        event.getCardsInfoVo();
        PatientVo patientVo = event.getPatientVo();

        // Only the name, mpiId and certificate are copied from the chosen patient. sex and dob
        // keep their earlier values.
        family.personName = patientVo.getPersonName();
        family.mpiId = patientVo.getMpiId();
        family.certificate.certificateNo = patientVo.getCertificate().certificateNo;
        family.certificate.certificateType = patientVo.getCertificate().certificateType;
        setHeaderFamily();
    }




    @Subscribe(threadMode = ThreadMode.MAIN)
    public void paySuccess(ClinicPayEvent event) {
    }


    private class GetFamilyDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<pListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute closes it, on every result branch.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<pListVo>> doInBackground(Void... params) {
            String methodName = "listPdjh";
            List<Object> list = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<>();
            // The request body is a one-element list holding a map with a single "idCard" key. It
            // is read from family when the task runs, so the patient at that moment decides the
            // query.
            map.put("idCard",family.certificate.certificateNo);
            list.add(map);
            return HttpApi.parserArray(pListVo.class, "*.jsonRequest",            "hcn.pdjhService", methodName, list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<pListVo>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();

            // statue 1 means success. Any other non-null result shows its own message, and a null
            // result shows a fixed failure toast.
            if (result != null && result.statue == 1) {
                // An empty or missing list hides the list view and returns early, so data keeps
                // its previous contents.
                if (result.list == null || result.list.size() <= 0) {
                    waterDropListView.setVisibility(View.GONE);
                    return;
                }

                data=new ArrayList<>();
                // data must hold the same list the adapter shows, because item clicks index into
                // it.
                data=result.list;
                setAdapter(result.list);
                waterDropListView.setVisibility(View.VISIBLE);

                // Ends the pull-to-refresh animation started by a pull in onRefresh.
                waterDropListView.stopRefresh();

            } else if (result != null) {
                result.showToast(baseContext);
                waterDropListView.stopRefresh();
            } else {
                Toast.makeText(baseContext, "加载失败", Toast.LENGTH_SHORT).show();
                waterDropListView.stopRefresh();

            }
        }
    }
    private void taskGetData() {
        // Keeps this task in task so onDestroy can cancel it.
        task = new GetFamilyDataTask();
        task.execute();
    }

    @Override
    public void onDestroy(){
        super.onDestroy();

        // Cancels the task held in task, which is the one started by the last pull-to-refresh.
        AsyncTaskUtil.cancelTask(task);

    }

    @Override
    public void onRefresh() {
        System.out.println("1111");
        // A pull-down reloads using whatever family is current at that moment.
        taskGetData();
    }

    @Override
    public void onLoadMore() {

    }
}
