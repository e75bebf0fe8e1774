/*
 * Shows one service appointment passed in the launching Intent under "key1", loads its full record
 * from the server and lets the user cancel it. onCreate starts GetDataTask with the appointment
 * id. Its result is stored in recordDetailVo, and initData then picks which sections to reveal
 * from the appointment's apptStatus code. The show* helpers fill those sections from the shared
 * pcnApptFamilyDoctor and pcnServiceExec fields, so those must be set before the helpers run.
 * CancelTask posts the cancel request; on success it rewrites the local record to status "3", and
 * hasCancel makes back navigation return RESULT_OK.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ralvomex.ylibs.widget.TitleBar;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.StringUtils;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.view.LinearLineWrapLayout;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordDetailVo;
import com.dallavan.hcn.pub.model.app.appoint.ServiceAppointRecordVo;
import com.dallavan.hcn.pub.model.app.appoint.ServiceRecordDetailDoctorVo;
import com.dallavan.hcn.pub.model.app.appoint.ServiceRecordDetailVo;
import com.dallavan.hcn.pub.model.servicerecord.AttchmentVo;
import com.dallavan.hcn.pub.util.BitmapUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ServiceAppointDetailActivity extends BaseActivity{
    TitleBar titleBar;
    /**
     * Appointment record taken from the loaded detail; the show* helpers and CancelTask all read
     * and update it.
     */
    ServiceRecordDetailDoctorVo pcnApptFamilyDoctor;
    ServiceAppointRecordDetailVo recordDetailVo;
    ServiceRecordDetailVo pcnServiceExec;
    GetDataTask task;
    CancelTask cancelTask;
    ServiceAppointRecordVo recordVo;
    View cancelBtn;
    /**
     * Attachments of the service execution, kept so showBigImage can build the full-size image
     * list after the thumbnails are drawn.
     */
    List<AttchmentVo> attas;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appoint_service_detail);
        // If the extra is missing, no request is sent and the screen shows only the title bar.
        recordVo= (ServiceAppointRecordVo) getIntent().getSerializableExtra("key1");
        findView();
        if(recordVo!=null){
            task=new GetDataTask();
            task.execute(recordVo.apptId);
        }
    }
    @Override
    public void findView() {
        titleBar=addActionBar("预约详情");
    }
    private void initData() {
        // A detail without an appointment record leaves every section hidden.
        if(recordDetailVo.pcnApptFamilyDoctor!=null){
            pcnApptFamilyDoctor=recordDetailVo.pcnApptFamilyDoctor;
            showAppointInfo();
            final String status=pcnApptFamilyDoctor.apptStatus;
            switch (status){
                // Status "0" is the only branch that adds the title-bar cancel action, which asks
                // for confirmation before sending anything.
                case "0":
                    VISIBLE(R.id.appoint_status);
                    cancelBtn=addClickEffect(titleBar.getRight("取消预约"));
                    cancelBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            showDialog("提示", "#fb9925", "确定取消预约吗？", "#333333", "取消", "#333333", "确定", "#35b46f", null, new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // The button is disabled before the request so a second tap
                                    // cannot start another cancel; CancelTask re-enables it only
                                    // on failure.
                                    cancelBtn.setEnabled(false);
                                    cancelTask=new CancelTask();
                                    cancelTask.execute(recordVo.apptId);
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                    break;
                case "1":
                    showCheckInfo(status);
                    break;
                case "2":
                    showServiceInfo();
                    showCheckInfo(status);
                    break;
                // Status "3" always shows the cancel section, but the check section and the reason
                // row appear only when a checker name exists; otherwise the early return leaves
                // them hidden.
                case "3":
                    showCancelInfo();
                    if(StringUtils.isEmpty(pcnApptFamilyDoctor.chkUserName))
                        return;
                    showCheckInfo(status);
                    VISIBLE(R.id.cancelReasonLayout);
                    break;
                // Status "4" shows the check rows and the check_status view, but not the member
                // and service-method rows that showCheckInfo adds for "1" to "3".
                case "4":
                    showCheckInfo(status);
                    VISIBLE(R.id.check_status);
                    break;
                default:
            }
        }
    }
    private void showServiceInfo(){
        VISIBLE(R.id.serviceInfoLayout);
        if(recordDetailVo.pcnServiceExecExtVo!=null){
            pcnServiceExec=recordDetailVo.pcnServiceExecExtVo;
            VISIBLE(R.id.serviceInfoLayout);
            if(!StringUtils.isEmpty(pcnServiceExec.createDt))
                setText(R.id.service_time, DateFormatUtils.formatDateStr(pcnServiceExec.createDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
            if(!StringUtils.isEmpty(pcnServiceExec.exeDesc))
                setText(R.id.service_desc,pcnServiceExec.exeDesc);
            if(recordDetailVo.pcnServiceExecExtVo.attas!=null){
                attas=recordDetailVo.pcnServiceExecExtVo.attas;
                // Returns before revealing the image layout when StringUtils reports the list as
                // empty.
                if(StringUtils.isEmpty(attas)){
                    return;
                }
                LinearLineWrapLayout imageLayout= (LinearLineWrapLayout) $(R.id.imageLayout);
                VISIBLE(imageLayout);
                int dp5= DensityUtil.dip2px(mContext,5);
                // three square images per row
                int dp3=(AppApplication.getWidthPixels()-dp5*4)/3;
                // Each cell is a square of a third of the screen width after four 5dp gaps, e.g.
                // 1080 px wide with dp5 = 15 gives (1080 - 60) / 3 = 340 px.
                LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(dp3,dp3);
                for (int i = 0; i < attas.size(); i++) {
                    ImageView iv=new ImageView(mContext);
                    iv.setPadding(dp5,dp5,dp5,dp5);
                    iv.setLayoutParams(lp);
                    // The tag stores the position so the click handler can pass it as the viewer's
                    // start index.
                    iv.setTag(i);
                    imageLayout.addView(iv);
                    // The file address is the fixed upload base plus attaFileId; showBigImage
                    // builds the same string, so both must change together.
                    String url="http://files.example/hcn-web/upload/"+attas.get(i).attaFileId;
                    BitmapUtil.showNetWorkImage(mContext,iv,url,R.drawable.pic);
                    iv.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int index= (int) v.getTag();
                            showBigImage(index);
                        }
                    });
                }
            }
        }
    }

    String [] paths;
    private void showBigImage(int index) {
        // The path array is built once, on the first tap, and reused for later taps.
        if(paths==null){
            paths=new String [0];
            List<String> pathList=new ArrayList<>();
            if(!com.ralvomex.xlibs.utils.StringUtils.isEmpty(attas)){
                for (AttchmentVo uriVo:attas)
                    pathList.add("http://files.example/hcn-web/upload/"+uriVo.attaFileId);
                paths=pathList.toArray(paths);
            }
        }

        Intent intent=new Intent(baseContext, ImageActivity.class);
        // A single image is passed as a plain String rather than a one-element array, so the
        // viewer receives a different extra type in that case.
        if(paths.length>1)
            intent.putExtra("key1",paths);
        else
            intent.putExtra("key1",paths[0]);
        // "key3" carries the tapped image's position as the start index.
        intent.putExtra("key3",index);
        startActivity(intent);
    }

    private void showAppointInfo(){
        VISIBLE(R.id.appointInfoLayout);
        setText(R.id.appoint_service_name, "服务项："+pcnApptFamilyDoctor.serviceName);
        setText(R.id.appoint_pakage_name, pcnApptFamilyDoctor.packName);
        setText(R.id.appoint_service_person, pcnApptFamilyDoctor.personName);
        setText(R.id.appoint_service_team, pcnApptFamilyDoctor.teamName);
        setText(R.id.appoint_appoint_person, pcnApptFamilyDoctor.apptUserName);
        if(!StringUtils.isEmpty(pcnApptFamilyDoctor.apptDt))
            setText(R.id.appoint_service_date, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.apptDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"));
        if(!StringUtils.isEmpty(pcnApptFamilyDoctor.operDt))
            setText(R.id.appoint_time,DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.operDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        if(!StringUtils.isEmpty(pcnApptFamilyDoctor.remark))
            setText(R.id.appoint_remark,pcnApptFamilyDoctor.remark);
    }
    private void showCheckInfo(String status){
        VISIBLE(R.id.checkInfoLayout);
        // The checker name is set unconditionally, while the time and remark rows keep their
        // layout defaults when the values are empty.
        setText(R.id.check_username, pcnApptFamilyDoctor.chkUserName);
        // Dates arrive with seconds and are shown to the minute, the same conversion the other
        // sections use.
        if(!StringUtils.isEmpty(pcnApptFamilyDoctor.chkDt))
            setText(R.id.check_time, DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.chkDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        if(!StringUtils.isEmpty(pcnApptFamilyDoctor.chkInfo))
            setText(R.id.check_remark,pcnApptFamilyDoctor.chkInfo);
        if("1".equals(status)
                ||"2".equals(status)
                ||"3".equals(status)
                ){
            // Only status "1" gets the green badge, whose text reads "pending service".
            if("1".equals(status)){
                TextView statusTv=(TextView) $(R.id.check_status);
                VISIBLE(statusTv);
                statusTv.setText("待服务");
                statusTv.setBackgroundResource(R.drawable.service_rec_green_selector);
            }
            VISIBLE(R.id.serviceMemmberLayout);
            VISIBLE(R.id.serviceWayLayout);
            setText(R.id.service_memmber,pcnApptFamilyDoctor.memberName);
            String exeWay=pcnApptFamilyDoctor.exeWay;
            // Code "01" is labelled as a home visit and "02" as phone service; any other code
            // leaves the row's layout text unchanged.
            switch (exeWay){
                case "01":
                    setText(R.id.service_way,"上门服务");
                    break;
                case "02":
                    setText(R.id.service_way,"电话服务");
                    break;
            }
        }
    }
    private void showCancelInfo(){
        VISIBLE(R.id.cancelInfoLayout);
        // Also called from CancelTask after a successful cancel, with the locally filled cancel
        // time and user.
        setText(R.id.cancel_userName,pcnApptFamilyDoctor.cancelUserName);
        if(!StringUtils.isEmpty(pcnApptFamilyDoctor.cancelDt))
            setText(R.id.cancel_time,DateFormatUtils.formatDateStr(pcnApptFamilyDoctor.cancelDt, "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm"));
        if(!StringUtils.isEmpty(pcnApptFamilyDoctor.cancelInfo))
            setText(R.id.cancel_reason,pcnApptFamilyDoctor.cancelInfo);
    }
    /**
     * Set only by a successful cancel; tells the caller through the activity result that the
     * appointment changed.
     */
    boolean hasCancel;
    @Override
    public void onBackPressed() {
        if(hasCancel){
            setResult(RESULT_OK);
        }
        super.onBackPressed();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both tasks are handed to AsyncTaskUtil when the screen is destroyed; either field may
        // still be null if that task never started.
        AsyncTaskUtil.cancelTask(task);
        AsyncTaskUtil.cancelTask(cancelTask);
    }
    class GetDataTask extends AsyncTask<String,Void,ResultModel<ServiceAppointRecordDetailVo>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Skips the loading dialog when the activity is already closing.
            if(!isFinishing())
                showLoadingDialog();
        }
        @Override
        protected ResultModel<ServiceAppointRecordDetailVo> doInBackground(String... params) {
            final List<Object> parms = new ArrayList<>();
            // The appointment id is sent as the only positional argument of
            // queryPcnApptFamilyDoctorDetail.
            parms.add(params[0]);
            return HttpApi2.parserData(ServiceAppointRecordDetailVo.class, "*.jsonRequest","pcn.pcnApptFamilyDoctorService"
                    ,"queryPcnApptFamilyDoctorDetail",parms);
        }
        @Override
        protected void onPostExecute(ResultModel<ServiceAppointRecordDetailVo> serviceResultModel) {
            super.onPostExecute(serviceResultModel);
            closeLoadingDialog();
            // Status 1 means success; success with null data leaves the screen as it is and shows
            // no toast, while any other status shows the server message.
            if(serviceResultModel.statue==1){
                if(serviceResultModel.data!=null){
                    recordDetailVo=serviceResultModel.data;
                    initData();
                }
            }else
                showToast(serviceResultModel.message);
        }
    }
    class CancelTask extends AsyncTask<String,Void,ResultModel<ServiceAppointRecordDetailVo>>{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            if(!isFinishing())
                showLoadingDialog();
        }
        @Override
        protected ResultModel<ServiceAppointRecordDetailVo> doInBackground(String... params) {
            final List<Object> parms = new ArrayList<>();
            // The cancel call takes a single map argument holding the id and the reason text.
            Map<String, Object> map = new HashMap<>();
            map.put("apptId", params[0]);
            // No reason is collected from the user, so an empty cancel reason is always sent.
            map.put("cancelInfo", "");
            parms.add(map);
            return HttpApi2.parserData(ServiceAppointRecordDetailVo.class, "*.jsonRequest","pcn.pcnApptFamilyDoctorService"
                    ,"cancelAppt",parms);
        }
        @Override
        protected void onPostExecute(ResultModel<ServiceAppointRecordDetailVo> serviceResultModel) {
            super.onPostExecute(serviceResultModel);
            closeLoadingDialog();
            if(serviceResultModel.statue==1){
                hasCancel=true;
                GONE(cancelBtn);
                // Hides the status view that matches the prior state: appoint_status for "0",
                // check_status for "1".
                if("0".equals(pcnApptFamilyDoctor.apptStatus))
                    GONE(R.id.appoint_status);
                else if("1".equals(pcnApptFamilyDoctor.apptStatus))
                    GONE(R.id.check_status);
                // The local record is rewritten instead of reloading from the server; the cancel
                // time comes from the device clock and the name from the logged-in user.
                pcnApptFamilyDoctor.apptStatus="3";
                pcnApptFamilyDoctor.cancelDt=DateFormatUtils.formatDate(new Date(),"yyyy-MM-dd HH:mm");
                pcnApptFamilyDoctor.cancelUserName= AppApplication.userInfoVo.personName;
                showCancelInfo();
            }else {
                // On failure the button is enabled again so the user can retry, and the server
                // message is shown.
                cancelBtn.setEnabled(true);
                showToast(serviceResultModel.message);
            }
        }
    }
}
