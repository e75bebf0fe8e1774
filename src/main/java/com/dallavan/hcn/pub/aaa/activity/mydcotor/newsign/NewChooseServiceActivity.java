/*
 * Lets a user review and pick service packages for a team sign-up, loading the list in the
 * background from one of four remote calls chosen by the renewal flag and the entry page. onCreate
 * reads the intent extras, wires the action bar, then starts GetServiceInfoTask2; its
 * onPostExecute fills serviceList and calls setServiceList, which pre-checks packages, shows the
 * checked count on the confirm button and binds the list adapter. serviceList is the shared state:
 * the adapter reads and toggles it, and the confirm action collects its checked beans and sends
 * them out as a broadcast before leaving.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.model.NewServicePakageVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ServicePackageBean;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.view.MyActionbar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择服务包
 */
public class NewChooseServiceActivity extends BaseActivity {
    public static final int UNSIGN = 1; //未签约
    public static final int SIGNING = 2; //签约中
    public static final int SIGNED = 3;  //已签约

    /**
     * When true, the renewal query is used whatever whereYouFrom holds.
     */
    private boolean isReSign;  //不管是签约流程中，还是已签约流程报续约，都是续签流程
    ArrayList<ServicePackageBean> chooseService;
    LayoutInflater inflater;
    GetServiceInfoTask2 getServiceInfoTask;
    /**
     * Replaced by a new list in onPostExecute, so the adapter and the confirm action must keep
     * reading through this field rather than holding their own reference.
     */
    ArrayList<ServicePackageBean> serviceList = new ArrayList<>();

    MyActionbar myActionbar;

    ListView bj_listview;
    ListView fj_listview;

    String teamid;
    private int age;
    boolean showRightComfirm;
    /**
     * Static, so it holds the value from the most recent onCreate and is read by both the
     * background task and the adapter's click handler. It is compared against SIGNED and SIGNING;
     * any other value, including the default 0, takes the general package query.
     */
    public static int whereYouFrom = 0;  //不同页面进入这个页面
    private String applyId;

    private String mpiId;
    /**
     * Packages passed in by the caller; any loaded package whose id matches one of them is
     * pre-checked in setServiceList.
     */
    private ArrayList<ServicePackageBean> mservicelist;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_chooseservice_new);
        inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        teamid = getIntent().getStringExtra("teamid");
        age = getIntent().getIntExtra("age", 0);
        // Defaults to true, so the confirm button and check icons appear unless the caller passes
        // false.
        showRightComfirm = getIntent().getBooleanExtra("showchoose", true);
        whereYouFrom = getIntent().getIntExtra("whereyoufrom", 0);
        applyId = getIntent().getStringExtra("applyId");

        mpiId = getIntent().getStringExtra("Key1");
        isReSign = getIntent().getBooleanExtra("Key2", false);
        mservicelist = (ArrayList<ServicePackageBean>) getIntent().getSerializableExtra("servicelist");

        // findView must run before setClick and before the task, since both use myActionbar and
        // the list views it looks up.
        findView();
        setClick();
        getServiceInfoTask = new GetServiceInfoTask2();
        getServiceInfoTask.execute();
    }

    private void setClick() {
        myActionbar.setTitle("服务包");
        myActionbar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.back_p;
            }
        });
        if (showRightComfirm) {
            myActionbar.setRefreshTextView("确定",new DallavanActionBar.Action() {
                @Override
                public void performAction(View view) {
                    // Rebuilt on each press, so only the packages checked at this moment are sent.
                    chooseService = new ArrayList<>();
                    for (ServicePackageBean bean : serviceList) {
                        if (bean.isCheck()) {
                            chooseService.add(bean);
                        }
                    }
                    // The chosen packages leave through this broadcast rather than an activity
                    // result, so only a receiver registered for this action gets the list; back()
                    // follows right after sending.
                    Intent intent = new Intent("com.dallavan.mhelthp.sign.chooseservice");
                    intent.putExtra("servicelist", chooseService);

                    sendBroadcast(intent);
                    back();
                }

                @Override
                public int getDrawable() {
                    return 0;
                }
            });

        }
    }

    @Override
    public void findView() {
        myActionbar = findViewById(R.id.actionbar);
        myActionbar.setBackGround(getResources().getColor(getActionBarBg()));
        bj_listview = findViewById(R.id.bj_listview);
        fj_listview = findViewById(R.id.fj_listview);
    }

    /**
     * Pre-checks packages, then counts checks for the button label and binds the adapter. Checks
     * are only ever set here, never cleared, so a package ends up checked if any one rule matches
     * it.
     */
    private void setServiceList() {
        ArrayList<ServicePackageBean> multiServiceBeans = new ArrayList<ServicePackageBean>();
        for (ServicePackageBean bean : serviceList) {
            if (bean.isSelected == 1) {
                bean.setCheck(true);
            }
            // Age rules use exact equality on suitableObject: age 4 with "06" is checked, but a
            // multi-code value such as "06,07" matches neither rule. Age 0, the default when no
            // extra is passed, triggers no age rule.
            if (age>0 && age<=6 && "06".equals(bean.suitableObject)) {
                bean.setCheck(true);
            }
            if (age>=65 && "07".equals(bean.suitableObject)) {
                bean.setCheck(true);
            }
        }

        //居住地址变更流程，里面服务包根据传过来的数据选中
        for (ServicePackageBean bean : serviceList) {
            // The guard is re-evaluated for every bean; with no passed-in list the inner loop is
            // skipped. A bean matches if its spPackId equals either the serviceId or the spPackId
            // of any passed-in package.
            if (mservicelist!=null && mservicelist.size()>0 && serviceList!=null && serviceList.size()>0){
                for (ServicePackageBean signBean:mservicelist) {
                    if (bean.spPackId==signBean.serviceId || bean.spPackId==signBean.spPackId){
                        bean.setCheck(true);
                    }
                }
            }
        }
        // Example: three packages with the first two checked gives the label "确定(2)".
        int count = 0;
        for (ServicePackageBean bean : serviceList) {
            if (bean.isCheck()) {
                count++;
            }
        }
        myActionbar.setRefreshTextView("确定(" + count + ")");
        bj_listview.setAdapter(new BaseAdapter() {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHold holder;
                // Rows are read straight from serviceList by position, and getCount uses its size,
                // so the two stay in step.
                final ServicePackageBean item = serviceList.get(position);
                if (convertView == null) {
                    holder = new ViewHold();
                    convertView = inflater.inflate(R.layout.aaa_item_chooseservice_new, null);
                    holder.ivCheck = (ImageView) convertView.findViewById(R.id.iv_check);
                    holder.tvDesc = (TextView) convertView.findViewById(R.id.tv_desc);
                    holder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
                    holder.tvDetail = (TextView) convertView.findViewById(R.id.tv_detail);
                    holder.mainView = (RelativeLayout) convertView.findViewById(R.id.mainView);
                    convertView.setTag(holder);
                } else {
                    holder = (ViewHold) convertView.getTag();
                }
                // The icon follows the bean's check flag, so the redraw after notifyDataSetChanged
                // shows each toggle.
                holder.ivCheck.setImageResource(item.isCheck() ? R.drawable.btn_checked_n : R.drawable.btn_checked_p);
                holder.tvName.setText(item.getSpPackName());

                // Comma-separated codes are each mapped through DictionariesUtil and re-joined
                // with commas. For example, "06,07" becomes the text for 06, a comma, then the
                // text for 07. A null value leaves the label with only its prefix.
                if(item.getSuitableObject()!=null) {
                    String[] split = item.getSuitableObject().split(",");
                    String ss = "";
                    for (int i = 0; i < split.length; i++) {
                        if (i == split.length - 1) {
                            ss += DictionariesUtil.getServicePackagePerson2Text(split[i]);
                        }else{
                            ss += DictionariesUtil.getServicePackagePerson2Text(split[i]) + ",";
                        }
                    }
                    holder.tvDesc.setText("签约适合对象: " + ss);
                }else{
                    holder.tvDesc.setText("签约适合对象: " );
                }

                //点击服务包，跳转到服务包详情
                holder.mainView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                            final Intent intent = new Intent(baseContext, NewServiceDetailActivity.class);
                            intent.putExtra("service", item);
                            if (whereYouFrom==SIGNED){
                                intent.putExtra("isSigned",true);
                            }else{
                                intent.putExtra("isSigned", false);
                            }
                            startActivity(intent);
                        }
                });

                // With the icon hidden, no toggle listener is attached, so rows cannot change
                // their checks in this mode.
                if (!showRightComfirm) {
                    holder.ivCheck.setVisibility(View.GONE);
                } else {
                    holder.ivCheck.setVisibility(View.VISIBLE);
                    convertView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Toggles the flag, recounts all checked beans for the button label,
                            // and redraws so the icon matches.
                            item.setCheck(!item.isCheck());
                            int count = 0;
                            for (ServicePackageBean bean : serviceList) {
                                if (bean.isCheck()) {
                                    count++;
                                }
                            }
                            myActionbar.setRefreshTextView("确定(" + count + ")");
                            notifyDataSetChanged();
                        }
                    });
                }
                return convertView;
            }

            class ViewHold {
                ImageView ivCheck;
                TextView tvName;
                TextView tvDesc;
                TextView tvDetail;
                RelativeLayout mainView;
            }

            @Override
            public long getItemId(int position) {
                return 0;
            }

            @Override
            public Object getItem(int position) {
                return null;
            }

            @Override
            public int getCount() {
                return serviceList.size();
            }
        });
    }

    /**
     * 获取服务包信息
     */
    private class GetServiceInfoTask2 extends AsyncTask<Void, Void, ResultModel<NewServicePakageVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * isReSign takes precedence over whereYouFrom. Otherwise, SIGNED queries history by mpiId,
         * and SIGNING sends the bare applyId rather than a map. Any other value lists packages for
         * teamid with spType 2.
         */
        @Override
        protected ResultModel<NewServicePakageVo> doInBackground(Void... params) {
            List<Object> arrayList = new ArrayList<>();

            if (isReSign){
                HashMap<String, Object> map = new HashMap<>();
                map.put("teamId", teamid);
                arrayList.add(map);
                return HttpApi2.parserArray(ServicePackageBean.class,"*.jsonRequest","pcn.pcnSignRenewService","getSignRenewSpPack",arrayList);
            }else{
                if (whereYouFrom == SIGNED){
                    Map<String,Object> params1 = new HashMap<>();
                    params1.put("mpiId", mpiId);
                    arrayList.add(params1);
                    return HttpApi2.parserArray(NewServicePakageVo.class, "*.jsonRequest", " pcn.pcnSignResidentPackService", "queryHistorySignPackAndService", arrayList);

                }else if (whereYouFrom==SIGNING){
                    arrayList.add(applyId);
                    return HttpApi2.parserData(ServicePackageBean.class, "*.jsonRequest", "fds.residentSignService", "querySignApplyPackage", arrayList);
                }else{
                    HashMap<String, Object> hashMap = new HashMap<>();
                    hashMap.put("spId", teamid);
                    hashMap.put("spType", 2);
                    arrayList.add(hashMap);
                    return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSpPackService", "spPackList", arrayList);
                }
            }

        }

        @Override
        protected void onPostExecute(ResultModel<NewServicePakageVo> resultModel) {
            super.onPostExecute(resultModel);
            // Starts from an empty list so an empty or failed response leaves no stale packages.
            serviceList = new ArrayList<>();
            // An empty package list and a failed status both end with a toast. setServiceList
            // still runs afterwards and binds whatever was added, so a failure shows an empty list
            // and "确定(0)".
            if (resultModel.statue == 1 && resultModel.data != null) {
                if (resultModel.data.getSignPackList() == null || resultModel.data.getSignPackList().size() <= 0) {
                    Toast.makeText(baseContext, "服务包信息为空", Toast.LENGTH_SHORT).show();
                } else {
                    serviceList.addAll(resultModel.data.getSignPackList());
                }
            } else {
                resultModel.showToast(baseContext);
            }

            setServiceList();

        }
    }

}
