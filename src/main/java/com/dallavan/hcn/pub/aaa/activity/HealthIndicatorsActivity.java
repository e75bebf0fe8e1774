/*
 * Shows the health indicator ranges of the user's signed family members, one member at a time.
 * onCreate starts GetFamilyInfoTask, which keeps only members whose status is "2". sortFamily then
 * moves the member matching mpiId to the front, builds the avatar row and starts
 * GetHealthyDataTask for that first member. Tapping another avatar changes index, rebuilds the row
 * and fetches that member's data, which setHealthyData renders as grouped ranges. familymenberVos,
 * index and the two task fields are shared by all of these steps, and onDestroy cancels both
 * tasks.
 */
package com.dallavan.hcn.pub.aaa.activity;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsBean;
import com.dallavan.hcn.pub.model.healthyindicators.HealthyIndicatorsDataBean;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.List;

public class HealthIndicatorsActivity extends BaseActivity {
    LinearLayout llHead;
    LinearLayout llHealthy;
    RelativeLayout rlAll;

    /**
     * Read from the "Key1" extra; the family member with this id is moved to position 0 so it is
     * selected first.
     */
    String mpiId;
    /**
     * Position in familymenberVos of the highlighted member; its starting value 0 matches the
     * member that sortFamily puts at the front.
     */
    int index = 0;

    /**
     * Each field holds only the most recently started task, so a health query replaced by a later
     * tap is no longer reachable for cancelling.
     */
    GetFamilyInfoTask getFamilyInfoTask;
    GetHealthyDataTask gethealthyDataTask;

    /**
     * Stays null until the family query returns a non-empty list, then holds only the members with
     * status "2".
     */
    ArrayList<FamilymenberVo> familymenberVos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.aaa_activity_healthy_indicators);
        mpiId = getIntent().getStringExtra("Key1");
        initUI();

        // The loading view is hidden only when at least one member passes the status filter; every
        // other outcome replaces it with the empty view.
        showLoadView();
        getFamilyInfoTask = new GetFamilyInfoTask();
        getFamilyInfoTask.execute();
    }

    private void initUI(){
        addActionBar("健康指标");

        llHead = (LinearLayout) findViewById(R.id.ll_head);
        llHealthy = (LinearLayout) findViewById(R.id.detail);
        rlAll = (RelativeLayout) findViewById(R.id.rel_data);
    }

    @Override
    public void findView() {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(getFamilyInfoTask);
        AsyncTaskUtil.cancelTask(gethealthyDataTask);
    }

    /**
     * Must run only with a non-empty list, which onPostExecute checks first. If the member with
     * mpiId is found, it is removed and reinserted at 0, so [A, B, C] with C's id becomes [C, A,
     * B]; with no match the order is unchanged. The row is then drawn with index still 0, and data
     * is fetched for position 0.
     */
    public void sortFamily(){
        FamilymenberVo familymenberVo1 = null;
        for (FamilymenberVo familymenberVo:familymenberVos){
            if (familymenberVo.getMpiId().equals(mpiId)){
                familymenberVo1 = familymenberVo;
                break;
            }
        }
        if (familymenberVo1 != null){
            familymenberVos.remove(familymenberVo1);
            familymenberVos.add(0, familymenberVo1);
        }
        initHead();
        gethealthyDataTask = new GetHealthyDataTask();
        gethealthyDataTask.execute(familymenberVos.get(0).getMpiId());

    }

    /**
     * Rebuilds the whole avatar row on every call. The item at index gets the larger layout and
     * green text, and every other item gets the small layout and gray text.
     */
    private void initHead(){
        llHead.removeAllViews();
        for (int i = 0; i < familymenberVos.size(); i++) {
            View viewItem;
            TextView textView;
            if (i == index){
                viewItem = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head, null);
                textView = (TextView) viewItem.findViewById(R.id.tv_name);
                textView.setTextColor(getResources().getColor(R.color.green20));
            }else{
                viewItem = View.inflate(baseContext, R.layout.aaa_item_mydoctor_head_little, null);
                textView = (TextView) viewItem.findViewById(R.id.tv_name);
                textView.setTextColor(getResources().getColor(R.color.gray_text));
            }
            RelativeLayout relativeLayout = (RelativeLayout) viewItem.findViewById(R.id.ll_main);
            RoundImageView imageView = (RoundImageView) viewItem.findViewById(R.id.riv_head);
            // A member whose id number equals the logged-in user's certificate number is labelled
            // "我" instead of their name.
            if (AppApplication.userInfoVo.certificate.certificateNo.equals(familymenberVos.get(i).getIdOrNo())){
                textView.setText("我");
            }else{
                textView.setText(familymenberVos.get(i).getPersonName());
            }
            BitmapUtil.showNetWorkImage(baseContext, imageView, "http://hcn.example/hcn-web/upload/" + familymenberVos.get(i).photoFileId, R.drawable.avatar_none);
            // The tag and the captured j both hold the item's position: the tag is compared with
            // index, and j picks the member to query.
            viewItem.setTag(i);
            final int j = i;
            viewItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index1 = (int) v.getTag();
                    // Tapping the already highlighted member does nothing. index is updated before
                    // initHead so the new item is drawn highlighted. The earlier health task is
                    // not cancelled.
                    if (index != index1){
                        index = index1;
                        initHead();
                        gethealthyDataTask = new GetHealthyDataTask();
                        gethealthyDataTask.execute(familymenberVos.get(j).getMpiId());
                    }
                }
            });
            llHead.addView(viewItem);
        }
    }

    /**
     * Clears the area and adds one section per group, headed by typeName. The divider is hidden
     * only on the first section, so three groups show two dividers. Each item row shows its name,
     * its range joined by a hyphen (lowerLimit 3.9 and upperLimit 6.1 give "3.9-6.1") and its
     * unit.
     */
    private void setHealthyData(List<HealthyIndicatorsBean> layouts){
        llHealthy.removeAllViews();
        for (int i = 0; i < layouts.size(); i++) {
            HealthyIndicatorsBean healthyIndicatorsBean = layouts.get(i);
            View layoutType = LayoutInflater.from(this).inflate(R.layout.layout_healthy_indicators_item, null);
            TextView textView = (TextView) layoutType.findViewById(R.id.type);
            textView.setText(healthyIndicatorsBean.typeName);
            LinearLayout linearLayout = (LinearLayout) layoutType.findViewById(R.id.item);
            View line = layoutType.findViewById(R.id.line);
            if (i == 0){
                line.setVisibility(View.GONE);
            }else{
                line.setVisibility(View.VISIBLE);
            }
            for (HealthyIndicatorsDataBean healthyIndicatorsDataBean:healthyIndicatorsBean.getItemList()) {
                View layoutData = LayoutInflater.from(this).inflate(R.layout.layout_healthy_indicators_data, null);
                TextView name = (TextView) layoutData.findViewById(R.id.name);
                TextView num = (TextView) layoutData.findViewById(R.id.num);
                TextView unit = (TextView) layoutData.findViewById(R.id.unit);
                name.setText(healthyIndicatorsDataBean.hpiName);
                num.setText(healthyIndicatorsDataBean.lowerLimit + "-" + healthyIndicatorsDataBean.upperLimit);
                unit.setText(healthyIndicatorsDataBean.hpiUnit);
                linearLayout.addView(layoutData);
            }
            llHealthy.addView(layoutType);
        }
    }


    private class GetFamilyInfoTask extends AsyncTask<Void, Void, ResultModel<ArrayList<FamilymenberVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<FamilymenberVo>> doInBackground(Void... params) {
            // The request arguments are positional: the fixed first string, then the logged-in
            // user's id.
            List<Object> list = new ArrayList<>();
            list.add("hcn.baoshihua");
            list.add(loginUserVo.userId);
            return HttpApi2.parserArray(FamilymenberVo.class,"*.jsonRequest","fds.residentSignService",  "queryFamily", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<FamilymenberVo>> result) {
            super.onPostExecute(result);
            // Success needs both statue 1 and a non-null list; a failed query and an empty family
            // each show a toast and the empty view.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0){
                    familymenberVos = new ArrayList<>();
                    for (FamilymenberVo f : result.list){
                        if (f.getStatus() != null){
                            if (f.getStatus().equals("2")){
                                familymenberVos.add(f);
                            }
                        }
                    }
                    // If no member passes the filter, the data area is hidden and the empty view
                    // is shown, and no health query is made.
                    if (familymenberVos.size() > 0){
                        sortFamily();
                        hideLoadView();
                    }else {
                        rlAll.setVisibility(View.GONE);
                        showEmptyView("暂无健康指标", R.drawable.icon_404_wsj);
                    }
                }else{
                    Toast.makeText(baseContext, "没有家人信息", Toast.LENGTH_SHORT).show();
                    showEmptyView("暂无健康指标", R.drawable.icon_404_wsj);
                }
            } else {
                Toast.makeText(baseContext, "查询家人信息失败", Toast.LENGTH_SHORT).show();
                showEmptyView("暂无健康指标", R.drawable.icon_404_wsj);
            }
        }
    }

    private class GetHealthyDataTask extends AsyncTask<String, Void, ResultModel<ArrayList<HealthyIndicatorsBean>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // One loading dialog is shown per health query, and onPostExecute closes it first,
            // whatever the outcome.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<HealthyIndicatorsBean>> doInBackground(String... params) {
            List<Object> list = new ArrayList<>();
            list.add(params[0]);
            return HttpApi2.parserArray(HealthyIndicatorsBean.class,"*.jsonRequest","pcn.appPcnHpiService",  "residentHpiList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<HealthyIndicatorsBean>> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result.statue == 1) {
                // An empty or failed result leaves the previous member's indicators on screen,
                // because llHealthy is cleared only inside setHealthyData.
                if (result.list != null && result.list.size() > 0){
                    setHealthyData(result.list);
                }else {
                    Toast.makeText(baseContext, "暂无健康数据", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "获取健康数据失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
