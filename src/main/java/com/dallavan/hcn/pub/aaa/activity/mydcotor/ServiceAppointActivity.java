/*
 * Shows a family member's unfinished service packages so one can be chosen for a family-doctor
 * booking. On create, GetFamilyInfoTask loads the user's family in the background and keeps only
 * signed members. sortFamily then moves the logged-in user to the front, builds the header of
 * member avatars and starts GetPackageInfoTask for the first member. Tapping another avatar
 * changes index, redraws the header and restarts the package query. Tapping a package row that is
 * still valid opens ChooseServiceItemActivity with the package and the member at index.
 */
package com.dallavan.hcn.pub.aaa.activity.mydcotor;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.service.ServicePackageAppointBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ServiceAppointActivity extends BaseActivity {

    /**
     * Position in familymenberVos of the selected header member; it starts at 0, which after
     * sortFamily is the logged-in user when that user is among the signed members.
     */
    int index = 0;
    /**
     * Replaced as a whole by GetPackageInfoTask. The adapter reads this field on every call, so
     * notifyDataSetChanged is enough to show the new list.
     */
    List<ServicePackageAppointBean> listData;
    LinearLayout llAll;
    LinearLayout llHead;
    ArrayList<FamilymenberVo> familymenberVos;
    ListView listView;
    BaseAdapter baseAdapter;
    GetFamilyInfoTask getFamilyInfoTask;
    GetPackageInfoTask getPackageInfoTask;
    String mpiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_appoint);
        // Used by sortFamily to find the logged-in user's own entry by mpiId.
        mpiId = AppApplication.userInfoVo.mpiId;
        initUI();
        showLoadView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    private void initUI() {
        ImageButton imageButton = addActionBar("家医预约").getRightBtn();
        imageButton.setImageResource(R.drawable.yuyuejilu);
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                IntentHelper.openClass(mContext, AppointHistroyActivityV2.class);
            }
        });

        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llAll = (LinearLayout) findViewById(R.id.lin_all);
        listData=new ArrayList<>();
        listView = (ListView) findViewById(R.id.list);
        baseAdapter = new BaseAdapter() {
            @Override
            public int getCount() {
                return listData.size();
            }

            @Override
            public Object getItem(int position) {
                return listData.get(position);
            }

            @Override
            public long getItemId(int position) {
                return position;
            }

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                ViewHolder holder;
                View convertView1;
                if (convertView==null)
                {
                    holder=new ViewHolder();
                    // Inflated with a null parent, so the row is built without the ListView's
                    // layout parameters.
                    convertView1=LayoutInflater.from(ServiceAppointActivity.this).inflate(R.layout.adapter_service_package,null);
                    holder.tvName= (TextView) convertView1.findViewById(R.id.name);
                    holder.line1= convertView1.findViewById(R.id.line1);
                    holder.line2= convertView1.findViewById(R.id.line2);
                    convertView1.setTag(holder);
                }
                else
                {
                    holder= (ViewHolder) convertView.getTag();
                    convertView1=convertView;
                }
                final ServicePackageAppointBean bean=listData.get(position);
                holder.tvName.setText(bean.spPackName);

                // The colour is changed only when endDate is present; with an empty endDate the
                // row's text colour is left as it was.
                if(!StringUtil.isEmpty(bean.endDate)) {
                    try {

                        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                        // Formatting today to "yyyy-MM-dd" and parsing it back drops the time of
                        // day, so a call at 14:30 gives today at 00:00, matching how endDate is
                        // parsed.
                        Date curDate = format.parse(format.format(new Date()));
                        Date date = format.parse(bean.endDate);
                        // Both dates are midnight of their day, so a package ending today still
                        // matches the equals branch and is not greyed.
                        if ((date.after(curDate) || date.equals(curDate)) && bean.finished.equals("n")) {
                            holder.tvName.setTextColor(Color.parseColor("#323232"));
                        }
                        else
                            holder.tvName.setTextColor(Color.parseColor("#999999"));
                    } catch (java.text.ParseException e) {
                        e.printStackTrace();
                    }
                }


                // The last row shows line1 and hides line2, and every other row does the reverse,
                // so only the bottom row gets the other divider.
                if (position==listData.size()-1) {
                    holder.line1.setVisibility(View.VISIBLE);
                    holder.line2.setVisibility(View.GONE);
                }
                else {
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.VISIBLE);
                }
                convertView1.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Same test as the colouring above. An empty endDate makes the click do
                        // nothing, and an expired or finished package only gives a toast.
                        if(!StringUtil.isEmpty(bean.endDate)) {

                            try {
                                SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
                                Date curDate = format.parse(format.format(new Date()));
                                Date date = format.parse(bean.endDate);
                                if ((date.after(curDate) || date.equals(curDate)) && bean.finished.equals("n")) {
                                    Bundle bundle =new Bundle() ;
                                    bundle.putSerializable("key1",bean);
                                    // Sends the member currently selected in the header, not the
                                    // one the list was first loaded for.
                                    bundle.putSerializable("key2",familymenberVos.get(index));
                                    // Passes on the extra this screen received under "key1", now
                                    // under "key3".
                                    bundle.putSerializable("key3",getIntent().getSerializableExtra("key1"));
                                    IntentHelper.openClass(mContext,ChooseServiceItemActivity.class,bundle);
                                } else
                                    showToast("该服务包已经过期哦~");
                            } catch (java.text.ParseException e) {
                                e.printStackTrace();
                            }
                        }
                    }
                });
                return convertView1;
            }
            class ViewHolder{
                TextView tvName;
                View line1;
                View line2;
            }
        };
        listView.setAdapter(baseAdapter);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    @Override
    public void findView() {

    }

    /**
     * Called only from GetFamilyInfoTask after it has checked that familymenberVos is not empty,
     * so get(0) below has an element. For example, [A, B(user), C] becomes [B, A, C]. If no member
     * matches mpiId, the order is left unchanged.
     */
    public void sortFamily() {


        FamilymenberVo temp = null;
        for (FamilymenberVo familymenberVo : familymenberVos)
            if (familymenberVo.getMpiId().equals(mpiId)) {
                temp = familymenberVo;
                break;
            }
        if (temp != null) {
            familymenberVos.remove(temp);
            familymenberVos.add(0, temp);
        }


        // index is still 0 here on the first load, so the header highlights the member whose
        // packages are about to be queried.
        initHead();
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute(familymenberVos.get(0).getMpiId());
    }

    /**
     * Rebuilds every avatar from scratch. The member at index gets the large layout with green
     * text and the others get the small layout with grey text. A member whose ID number equals the
     * logged-in user's certificate number is labelled "我" instead of by name.
     */
    private void initHead() {
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View view;
            TextView tv;
            if (i == index) {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tv = (TextView) view.findViewById(R.id.tv_name);
                tv.setTextColor(getResources().getColor(R.color.green20));
            } else {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tv = (TextView) view.findViewById(R.id.tv_name);
                tv.setTextColor(getResources().getColor(R.color.gray_text));
            }

            RelativeLayout ll = (RelativeLayout) view.findViewById(R.id.ll_main);
            RoundImageView riv = (RoundImageView) view.findViewById(R.id.riv_head);
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo()))
                tv.setText("我");
            else
                tv.setText(familymenberVos.get(i).getPersonName());
            // The avatar address is a fixed upload path followed by the member's photoFileId, with
            // avatar_none as the fallback image.
            BitmapUtil.showNetWorkImage(baseContext, riv, "http://upload.example/hcn-web/upload/" + familymenberVos.get(i).photoFileId, R.drawable.avatar_none);
            // The tag holds this member's position, and the click handler reads it back to update
            // index.
            view.setTag(i);
            final int position = i;
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int temp = (int) v.getTag();
                    // Tapping the member already selected does nothing, so no new request is sent.
                    if (index != temp) {
                        index = temp;
                        initHead();
                        // The earlier package task is cancelled so only the latest selection
                        // decides the list shown.
                        AsyncTaskUtil.cancelTask(getPackageInfoTask);
                        getPackageInfoTask = new GetPackageInfoTask();
                            getPackageInfoTask.execute(familymenberVos.get(position).getMpiId());
                    }
                }
            });
            llHead.addView(view);
        }
    }

    /**
     * Takes a single mpiId and asks pcn.pcnSignPackService.queryPcnSignPackNotFinished for that
     * member's packages. Any further parameters are ignored.
     */
    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServicePackageAppointBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageAppointBean>> doInBackground(String... params) {
            List<Object> array = new ArrayList<>();
            array.add( params[0]);
            return HttpApi2.parserArray(ServicePackageAppointBean.class,
                    "*.jsonRequest",
                    "pcn.pcnSignPackService",
                    "queryPcnSignPackNotFinished",array);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageAppointBean>> resultModel) {
            super.onPostExecute(resultModel);
            // A null list or non-1 status counts as failure and clears the previous member's
            // packages from the screen.
            if (resultModel.statue == 1 && resultModel.list != null) {
                // Both branches show the returned list. An empty list also clears any packages
                // from the previous member and adds a toast.
                if (resultModel.list.size() > 0) {
                    listData=resultModel.list;
                    baseAdapter.notifyDataSetChanged();
                } else {
                    listData=resultModel.list;
                    baseAdapter.notifyDataSetChanged();
                    Toast.makeText(baseContext, "ta没有可用服务包", Toast.LENGTH_SHORT).show();
                }
            } else {
                listData=new ArrayList<>();
                baseAdapter.notifyDataSetChanged();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Sends a fixed first argument and the logged-in user's userId to
     * fds.residentSignService.queryFamily. Both the empty and the failed result end in the empty
     * view.
     */
    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> array = new ArrayList<>();
            array.add( "hcn.baoshihua");
            array.add( loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class,
                    "*.jsonRequest",
                    "fds.residentSignService",
                    "queryFamily", array);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> resultModel) {
            super.onPostExecute(resultModel);
            if (resultModel.statue == 1 && resultModel.list != null) {
                if (resultModel.list.size() > 0) {

                    // A fresh list is built, so members from any earlier result are not kept.
                    familymenberVos = new ArrayList<>();
                    // Only members with a non-null status and signStatus "1" are kept. Members
                    // with a null signStatus are skipped rather than compared.
                    for (FamilymenberVo familymenberVo : resultModel.list)
                        if (familymenberVo.getStatus() != null && familymenberVo.signStatus != null && familymenberVo.signStatus.equals("1"))
                            familymenberVos.add(familymenberVo);

                    if (familymenberVos.size()>0) {
                        hideLoadView();
                        sortFamily();
                    } else {
                        // When the family exists but nobody is signed, the whole content area is
                        // hidden before the empty view is shown.
                        llAll.setVisibility(View.GONE);
                        showEmptyView("还没有已签约的家人", R.drawable.icon_no_data);
                    }
                } else
                    showEmptyView("没有家人信息", R.drawable.icon_no_data);
            } else
                showEmptyView("查询家人信息失败", R.drawable.icon_no_data);
        }
    }
}
