/*
 * Lists the service packages of each signed family member. onCreate reads the preferred member's
 * mpiId from "Key1", builds the package list and starts GetFamilyInfoTask behind a loading view.
 * That task keeps the members whose signStatus is "1". sortFamily then moves the preferred member
 * to the front, draws the avatar header through initHead and loads that member's packages with
 * GetPackageInfoTask. Tapping another avatar changes index, redraws the header and reloads the
 * packages. Each package reply replaces listData, which the adapter reads, and tapping a package
 * opens ServiceHistoryListActivity.
 */
package com.dallavan.hcn.pub.activity.my.servicerecord;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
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
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.servicerecord.ServicePackageBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * 我的服务——服务包列表页面
 */
public class ServiceListActivity extends BaseActivity {
    LinearLayout llHead, llAll;
    ListView listView;
    BaseAdapter baseAdapter;
    /**
     * Signed members in header order. After sortFamily, the member matching mpiId is at position 0
     * if one exists.
     */
    ArrayList<FamilymenberVo> familymenberVos;
    /**
     * Position in familymenberVos of the highlighted avatar. It starts at 0, which sortFamily
     * makes the preferred member.
     */
    int index = 0;
    /**
     * Replaced as a whole by each package reply rather than changed in place. getCount and getItem
     * read the field, so notifyDataSetChanged shows the new list.
     */
    List<ServicePackageBean> listData;
    /**
     * mpiId of the member to preselect, taken from the "Key1" string extra.
     */
    String mpiId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_service_record);
        mpiId = getIntent().getStringExtra("Key1");
        initUI();
        showLoadView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    private void initUI() {
        addActionBar("服务记录");
        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llAll = (LinearLayout) findViewById(R.id.lin_all);
        listData = new ArrayList<>();
        listView = (ListView) findViewById(R.id.list);
        baseAdapter = new BaseAdapter() {

            // Caches row views on the convertView tag, so reused rows skip findViewById.
            class ViewHolder {
                TextView tvName;
                View line1, line2;
            }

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
            public View getView(final int position, View convertView, ViewGroup viewGroup) {
                ViewHolder holder = null;
                if (convertView == null) {
                    holder = new ViewHolder();
                    convertView = LayoutInflater.from(ServiceListActivity.this).inflate(
                            R.layout.adapter_service_package, null);
                    holder.tvName = (TextView) convertView.findViewById(R.id.name);
                    holder.line1 = convertView.findViewById(R.id.line1);
                    holder.line2 = convertView.findViewById(R.id.line2);
                    convertView.setTag(holder);
                } else
                    holder = (ViewHolder) convertView.getTag();
                final ServicePackageBean bean = (ServicePackageBean) getItem(position);
                holder.tvName.setText(bean.spPackName);
                // The colour is set only when both currentDate and endDate are non-empty.
                // Otherwise the row's text colour is left as it was.
                if (!StringUtil.isEmpty(bean.currentDate) && !StringUtil.isEmpty(bean.endDate)) {
                    try {
                        // Only the leading yyyy-MM-dd part is used. SimpleDateFormat.parse stops
                        // once the pattern is matched and ignores any trailing time text.
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
                        Date date1 = simpleDateFormat.parse(bean.currentDate);
                        Date date2 = simpleDateFormat.parse(bean.endDate);
                        // Dark text marks an active package: endDate on or after currentDate and
                        // finished equal to "n". A package with a later endDate but finished "y"
                        // is grey.
                        if ((date2.after(date1) || date2.equals(date1)) && bean.finished.equals("n")) {
                            holder.tvName.setTextColor(Color.parseColor("#323232"));
                        } else {
                            holder.tvName.setTextColor(Color.parseColor("#999999"));
                        }
                    } catch (ParseException e) {
                        e.printStackTrace();
                    }
                }
                // The last row shows line1 and hides line2. Every other row does the reverse.
                if (position == listData.size() - 1) {
                    holder.line1.setVisibility(View.VISIBLE);
                    holder.line2.setVisibility(View.GONE);
                } else {
                    holder.line1.setVisibility(View.GONE);
                    holder.line2.setVisibility(View.VISIBLE);
                }
                // The listener is set again on every bind, so a reused row opens the bean now at
                // its position.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Bundle bundle = new Bundle();
                        bundle.putSerializable("Key1", bean);
                        IntentHelper.openClass(mContext, ServiceHistoryListActivity.class, bundle);
                    }
                });
                return convertView;
            }
        };
        listView.setAdapter(baseAdapter);
    }

    @Override
    public void findView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(getPackageInfoTask);
    }

    /**
     * Needs a non-empty familymenberVos, because of get(0). For mpiIds [A, B, C] with mpiId C, the
     * order becomes [C, A, B] and C's packages load. With no match, the order stays and the first
     * member loads. index is still 0 on the first call, so the highlight matches.
     */
    public void sortFamily() {
        FamilymenberVo vo = null;
        for (FamilymenberVo familymenberVo : familymenberVos) {
            if (familymenberVo.getMpiId().equals(mpiId)) {
                vo = familymenberVo;
                break;
            }
        }
        if (vo != null) {
            familymenberVos.remove(vo);
            familymenberVos.add(0, vo);
        }
        initHead();
        getPackageInfoTask = new GetPackageInfoTask();
        getPackageInfoTask.execute(familymenberVos.get(0).getMpiId());
    }

    private void initHead() {
        // Every call rebuilds all avatars, and removeAllViews keeps them from piling up.
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View view;
            TextView tvName;
            // The selected member gets the larger layout with a green name. The others get the
            // small layout in grey.
            if (i == index) {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvName.setTextColor(getResources().getColor(R.color.green20));
            } else {
                view = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                tvName = (TextView) view.findViewById(R.id.tv_name);
                tvName.setTextColor(getResources().getColor(R.color.gray_text));
            }
            RelativeLayout llMain = (RelativeLayout) view.findViewById(R.id.ll_main);
            RoundImageView rivHead = (RoundImageView) view.findViewById(R.id.riv_head);
            // The entry whose idOrNo equals the logged-in user's certificate number is labelled
            // "我".
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())) {
                tvName.setText("我");
            } else {
                tvName.setText(familymenberVos.get(i).getPersonName());
            }
            // The avatar URL is a fixed upload prefix plus photoFileId, with avatar_none as the
            // fallback image.
            BitmapUtil.showNetWorkImage(baseContext, rivHead, "http://health.example/hcn-web/upload/" + familymenberVos.get(i).photoFileId, R.drawable.avatar_none);
            final int index = i;
            // The position is stored as the view tag and read back in the click handler.
            view.setTag(i);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    int ind = (int) view.getTag();
                    // Tapping the avatar already selected does nothing. Any other avatar becomes
                    // selected, and its packages are fetched.
                    if (ServiceListActivity.this.index != ind) {
                        ServiceListActivity.this.index = ind;
                        initHead();
                        getPackageInfoTask = new GetPackageInfoTask();
                        getPackageInfoTask.execute(familymenberVos.get(index).getMpiId());
                    }
                }
            });
            llHead.addView(view);
        }
    }

    GetFamilyInfoTask getFamilyInfoTask;

    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            List<Object> bizParam = new ArrayList<Object>();
            // Two parameters are sent: the fixed "hcn.sample" value, then the logged-in user's id.
            bizParam.add("hcn.sample");
            bizParam.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class, "*.jsonRequest", "fds.residentSignService",
                    "queryFamily", bizParam);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            // A list with signed members hides the loading view and runs sortFamily. Members with
            // none signed hide llAll and show the empty view. An empty list or a failed call shows
            // a toast and then the empty view.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    familymenberVos = new ArrayList<>();
                    for (FamilymenberVo vo : result.list) {
                        // Only signStatus exactly "1" counts. Null and other values are dropped.
                        if (vo.signStatus != null && vo.signStatus.equals("1")) {
                            familymenberVos.add(vo);
                        }
                    }
                    if (familymenberVos.size() > 0) {
                        hideLoadView();
                        sortFamily();
                    } else {
                        llAll.setVisibility(View.GONE);
                        showEmptyView("暂无服务记录", R.drawable.icon_no_data);
                    }
                } else {
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                    showEmptyView("暂无服务记录", R.drawable.icon_no_data);
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
                showEmptyView("暂无服务记录", R.drawable.icon_no_data);
            }
        }
    }

    GetPackageInfoTask getPackageInfoTask;

    private class GetPackageInfoTask extends AsyncTask<String, Void, ResultModel<ArrayList<ServicePackageBean>>> {
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ServicePackageBean>> doInBackground(String... params) {
            List<Object> bizParam = new ArrayList<>();
            // The only parameter is the mpiId passed to execute.
            bizParam.add(params[0]);
            return HttpApi2.parserArray(ServicePackageBean.class, "*.jsonRequest", "pcn.pcnSignPackService",
                    "queryPcnSignPack", bizParam);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ServicePackageBean>> result) {
            super.onPostExecute(result);
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    // An empty or failed result shows a toast and clears the list.
                    listData = result.list;
                    baseAdapter.notifyDataSetChanged();
                } else {
                    // A fresh empty list makes getCount return 0, so the previous member's
                    // packages disappear.
                    listData = new ArrayList<>();
                    baseAdapter.notifyDataSetChanged();
                    Toast.makeText(baseContext, "没有服务包", Toast.LENGTH_SHORT).show();
                }
            } else {
                listData = new ArrayList<>();
                baseAdapter.notifyDataSetChanged();
                Toast.makeText(baseContext, "获取服务包失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
