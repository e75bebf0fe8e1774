/*
 * Renders the rows of a NewMessageDetailActivity message list and routes a tap on a row to a
 * screen chosen by the row's businessType code and by fields parsed from its JSON extras with
 * fastjson. Each row is an inflated layout wrapped in a FlingRightView that holds a delete
 * checkbox. Wrappers are cached per position in converMap, and findIndex and hideCheckBox2 later
 * scan that cache to read or reset the checkboxes, whose tags are notification ids. The ifCheckBox
 * flag controls whether checkboxes are visible, while isIfCheckBox decides whether a tap toggles
 * the checkbox instead of navigating. Codes 059, 062 and 065 first fetch the family member in
 * GetInfoTask, code 042 goes through the activity's getConsulationInfo, and 056, 057 and 067 may
 * go to chat through ChatHelper. setLongClickListener must be called before any row is
 * long-pressed, because the handler calls the listener without checking it.
 */
package com.dallavan.hcn.pub.adapter.message;

import android.app.Service;
import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.app.tanklib.model.ResultModel;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.mydcotor.newsign.NewSignHistoryListActivity;
import com.dallavan.hcn.pub.activity.app.appoint.NewAppointDetailActivity;
import com.dallavan.hcn.pub.activity.app.report.LisMicroReportActivity;
import com.dallavan.hcn.pub.activity.home.MBActivity;
import com.dallavan.hcn.pub.activity.home.activity.OutHospital.NewOutHosSettlementActivity;
import com.dallavan.hcn.pub.activity.home.activity.cloud.wait.WaitClinicListActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportCheckDeatilActivity;
import com.dallavan.hcn.pub.activity.home.activity.newreport.WebReportExamineDeatilActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.queue.QueueMainActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitMedicineConsultDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.msg.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.message.DoctorNoticeAct;
import com.dallavan.hcn.pub.activity.message.NewMessageDetailActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.hospitalization.activity.HospitalizationAppointmentMainActivity;
import com.dallavan.hcn.pub.model.app.payment.PMSelectHospitalVo;
import com.dallavan.hcn.pub.model.app.report.ReportListVo;
import com.dallavan.hcn.pub.model.message.MessageDetailVo;
import com.dallavan.hcn.pub.model.message.MessageVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.newbase.CommonPictureSelectedWebActivity2;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.helper.HLWPmPayMainActivity;
import com.dallavan.hcn.pub.view.FlingRightView;
import com.dallavan.operationsearch.OperationSearchHomeActivity;
import com.dallavan.operationsearch.callback.organization.OnMultiOrganizationListener;
import com.dallavan.operationsearch.callback.organization.SelectOrganizationCallback;
import com.dallavan.operationsearch.model.OrganizationInfoVo;
import com.dallavan.operationsearch.model.PatientInfoVo;
import com.dallavan.operationsearch.moduleConfig.OpSearchConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

public class NewMessageDetailAdapter extends BaseAdapter {
    /**
     * Starts empty, so getCount returns 0 until refresh is called. refresh replaces this reference
     * with the caller's list.
     */
    private List<MessageDetailVo> dataList = new ArrayList<>();
    /**
     * Kept as the concrete activity type because the 042 branch calls its getConsulationInfo
     * method.
     */
    private NewMessageDetailActivity context;
    /**
     * Every getView call appends the returned wrapper, so a cached wrapper is appended again each
     * time its position is rebound.
     */
    private List<FlingRightView> flingRightViewList;
    private LayoutInflater mLayoutInflater;
    private LongClick longClickListener;
    private MessageVo messageVo;
    /**
     * Maps a position to the FlingRightView built for it. getView takes views from here instead of
     * the recycled convertView, so each position keeps its own view and its checkbox state
     * survives scrolling. This is what lets findIndex read selections on rows that are off screen.
     */
    private Map<Integer, View> converMap;
    /**
     * Read at the end of every getView to show or hide the row's checkbox, and changed by
     * showCheckBox, hideCheckBox and hideCheckBox2.
     */
    private boolean ifCheckBox = false;

    public NewMessageDetailAdapter(MessageVo item, NewMessageDetailActivity activty) {
        mLayoutInflater = (LayoutInflater) activty
                .getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        messageVo = item;
        this.context = activty;
        flingRightViewList = new ArrayList<>();
        deleIndex = new ArrayList<>();
        converMap = new HashMap<Integer, View>();
        // Converts 15 dp to pixels for the long-press highlight padding. For example, density 2.0
        // gives 30 px, and density 1.5 gives 22.5, which Math.round turns into 23.
        paddingLR = Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, context.getResources().getDisplayMetrics()));
    }

    public void refresh(List<MessageDetailVo> data) {
        // Runs before dataList is swapped, so it receives the existing view cache together with
        // the incoming list. notifyDataSetChanged then makes the list call getView again for the
        // visible positions.
        MessageDetailAdapter.keepTicksOfTheirMessages(converMap, data);
        dataList = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return dataList.size();
    }

    @Override
    public MessageDetailVo getItem(int i) {
        return dataList.get(i);
    }

    @Override
    public long getItemId(int i) {
        // The id is the position itself, so an id names a different message after refresh reorders
        // the data.
        return i;
    }

    /**
     * getView fills only text, tv_textType, time, cb_delete, rl_holder and rel_fwjl. The other
     * fields stay null.
     */
    public static class ViewHolder {
        public TextView name;
        public TextView text;
        public TextView tv_textType;
        public TextView time;
        public CheckBox cb_delete;
        public RelativeLayout rl_holder;
        public RelativeLayout rel_fwjl;
        public LinearLayout lin_public;
        public TextView tv_fwjl;
        public LinearLayout lin_fwjl;
        public LinearLayout lin_jkhd;
        public TextView tv_jkhd_title;
        public TextView tv_jkhd_content;
    }

    /**
     * Separate from ifCheckBox and set only through setIfCheckBox. It changes what a tap does, not
     * whether the checkbox is visible.
     */
    private boolean isIfCheckBox = false;

    /**
     * Replaced with a new ChatHelper just before each handleUriToChat call, because that method
     * uses it without creating it.
     */
    private ChatHelper mChatHelper;

    /**
     * A single list that findIndex clears and refills on each call, so a list returned earlier
     * changes when findIndex runs again.
     */
    private List<Object> deleIndex;
    private int paddingLR;

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The recycled convertView passed in by the list is discarded. When the cache has no view
        // for this position, a new wrapper is built below and stored under that position.
        convertView = converMap.get(position);

        if (convertView == null) {

            holder = new ViewHolder();
            FlingRightView flingRightView = (FlingRightView) convertView;

            convertView = mLayoutInflater.inflate(R.layout.new_message_detail_itemx, null);
            flingRightView = new FlingRightView(context);

            holder.text = (TextView) convertView.findViewById(R.id.text);
            holder.tv_textType = (TextView) convertView.findViewById(R.id.tv_textType);
            holder.time = (TextView) convertView.findViewById(R.id.time);
            // The checkbox is looked up on the FlingRightView wrapper, not on the inflated
            // content. findIndex and hideCheckBox2 look it up on the cached wrapper in the same
            // way.
            holder.cb_delete = (CheckBox) flingRightView.findViewById(R.id.cb_delete);
            holder.rl_holder = (RelativeLayout) convertView.findViewById(R.id.rl_holder);
            holder.rel_fwjl = (RelativeLayout) convertView.findViewById(R.id.rel_fwjl);

            // The holder is tagged on the wrapper and the wrapper is returned as the row, so the
            // cached-view branch can cast it back and read the holder from its tag.
            flingRightView.setContentView(convertView);
            flingRightView.setTag(holder);
            converMap.put(position, flingRightView);
            convertView = flingRightView;
        } else {
            FlingRightView flingRightView = (FlingRightView) convertView;
            holder = (ViewHolder) flingRightView.getTag();
        }
        // Binding runs for new and cached views alike, so a cached view shows whatever item is at
        // this position in the current dataList.
        final MessageDetailVo item = dataList.get(position);

        // The notification id is stored on the checkbox so findIndex can collect the ids of the
        // checked rows.
        holder.cb_delete.setTag(item.notificationId);
        holder.time.setText(item.sendTime);
        holder.tv_textType.setText(item.getStateText());
        // Line breaks are removed, not replaced with spaces, so "a\nb" is shown as "ab". content
        // must be non-null here.
        holder.text.setText(item.content.replace("\n", ""));
        // The long-press handler reads the item back from this tag, not from the captured item
        // variable.
        holder.text.setTag(dataList.get(position));
        // businessType must be non-null because equals is called on it. Codes 015 and 057 have
        // click handling below but are not in this list, so rel_fwjl stays hidden on their rows.
        if ((item.businessType.equals("014")) || (item.businessType.equals("016")) ||
                (item.businessType.equals("008")) || (item.businessType.equals("031")) ||
                (item.businessType.equals("042")) || (item.businessType.equals("049")) ||
                (item.businessType.equals("056")) || (item.businessType.equals("067")) ||
                (item.businessType.equals("065")) || (item.businessType.equals("062")) ||
                (item.businessType.equals("059")) || (item.businessType.equals("070")) ||
                (item.businessType.equals("071")) || (item.businessType.equals("074")) ||
                (item.businessType.equals("069")) || (item.businessType.equals("073")) ||
                (item.businessType.equals("075")) || (item.businessType.equals("076")) ||
                (item.businessType.equals("077")) || (item.businessType.equals("078")) ||
                (item.businessType.equals("079")) || (item.businessType.equals("081")) ||
                (item.businessType.equals("084")) || (item.businessType.equals("086")) ||
                (item.businessType.equals("085")) || (item.businessType.equals("087")) ||
                (item.businessType.equals("088")) ||
                (item.businessType.equals("089")) || (item.businessType.equals("090"))) {
            holder.rel_fwjl.setVisibility(View.VISIBLE);
        } else {
            holder.rel_fwjl.setVisibility(View.GONE);
        }
        final ViewHolder viewHolder = holder;
        // Consumes the long press by returning true. The handler looks up the text and rl_holder
        // views inside the pressed row and passes them, with the item, to the listener.
        convertView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {

                View childLabe = v.findViewById(R.id.text);
                View holderView = v.findViewById(R.id.rl_holder);
                longClickListener.longClick(childLabe, (MessageDetailVo) viewHolder.text.getTag(), holderView);
                // This check runs after the listener returns, so the listener decides, through
                // rl_holder's visibility, whether the text gets the select_message background and
                // padding.
                if (holderView.getVisibility() == View.GONE) {
                    viewHolder.text.setBackgroundResource(R.drawable.select_message);
                    viewHolder.text.setPadding(paddingLR, 0, paddingLR, 0);
                }
                return true;
            }
        });
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggling depends on isIfCheckBox alone. showCheckBox makes the boxes visible but
                // does not switch taps into selection mode.
                if (isIfCheckBox) {
                    viewHolder.cb_delete.setChecked(!viewHolder.cb_delete.isChecked());
                } else {
//             跳转至对应详情
                    if ("016".equals(item.businessType)) {
                        // When extras is null or the literal "{}", a toast is shown instead.
                        // Otherwise reportType selects the screen: "1" opens the examine page with
                        // orgId, recordId and patientName, "2" opens the check page with an empty
                        // patient name, "3" opens the microbiology report, and any other value
                        // does nothing.
                        if (item.extras != null && !"{}".equals(item.extras)) {
                            com.alibaba.fastjson.JSONObject json = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            String reportType = json.getString("reportType");
                            String recordId = json.getString("recordId");

                            // reportType is read from extras and compared with equals, so the
                            // extras must contain it.
                            if (reportType.equals("1")) {
                                ReportListVo listVo = new ReportListVo();
                                listVo.odsId = recordId;
                                listVo.reportType = reportType;
                                listVo.readFlag = "0";

                                // clear notification
                                JPushInterface.clearAllNotifications(context);
                                Intent mIntent = new Intent(context, WebReportExamineDeatilActivity.class);
                                mIntent.putExtra("url", H5ParamsUtil.getJYReportPath(json.getString("orgId"), recordId, json.getString("patientName")));
                                mIntent.putExtra("title", "检查详情");
                                context.startActivity(mIntent);

                            } else if (reportType.equals("2")) {
                                ReportListVo listVo = new ReportListVo();
                                listVo.odsId = recordId;
                                listVo.reportType = reportType;
                                listVo.readFlag = "0";

                                // clear notification
                                JPushInterface.clearAllNotifications(context);
                                Intent mIntent = new Intent(context, WebReportCheckDeatilActivity.class);
                                mIntent.putExtra("url", H5ParamsUtil.getJCReportPath(json.getString("orgId"), recordId, ""));
                                mIntent.putExtra("title", "检验详情");
                                context.startActivity(mIntent);

                            } else if (reportType.equals("3")) {
                                ReportListVo listVo = new ReportListVo();
                                listVo.odsId = recordId;
                                // For source type "3" the ReportListVo passed on carries
                                // reportType "2".
                                listVo.reportType = "2";
                                listVo.readFlag = "0";

                                // clear notification
                                JPushInterface.clearAllNotifications(context);
                                // 跳转 微生物检测报告
                                Intent mIntent = new Intent(context, LisMicroReportActivity.class);
                                mIntent.putExtra("listVo", listVo);
                                context.startActivity(mIntent);
                            }

                        } else {
                            Toast.makeText(context, "暂无可查询的报告", Toast.LENGTH_SHORT).show();
                        }

                    } else {
                        if (item.businessType.equals("031")) {
                            Intent intent = new Intent(context, NewSignHistoryListActivity.class);
                            context.startActivity(intent);
                        } else if (item.businessType.equals("042")) {
                            // Only serviceRecordId is taken from extras, and the activity does the
                            // lookup and any navigation from there.
                            com.alibaba.fastjson.JSONObject mExtras = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            String serviceRecordId = mExtras.getString("serviceRecordId");
                            context.getConsulationInfo(serviceRecordId);
                        } else if (item.businessType.equals("049")) {
                            Intent intent = new Intent(context, DoctorNoticeAct.class);
                            intent.putExtra("content", item.content);
                            context.startActivity(intent);

                        } else if (item.businessType.equals("008")) {
                            Intent intent = new Intent(context, NewAppointDetailActivity.class);
                            // When extras parses to null the detail screen still opens, just
                            // without the "id" extra.
                            com.alibaba.fastjson.JSONObject mExtras = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            if (mExtras != null) {
                                intent.putExtra("id", mExtras.getString("registrationId"));
                            }
                            context.startActivity(intent);
                        } else if (item.businessType.equals("014")) {
                            Intent intent = new Intent(context, QueueMainActivity.class);
                            context.startActivity(intent);
                        } else if (item.businessType.equals("059") || item.businessType.equals("065") || item.businessType.equals("062")) {
                            // Nothing happens when extras parses to null, and a missing mpiId
                            // shows a toast. Otherwise GetInfoTask fetches the person and then
                            // opens the screen for the code.
                            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            String orgId, fullName, mpiId;
                            if (obj != null) {
                                orgId = obj.getString("orgId");
                                fullName = obj.getString("hospitalName");
                                mpiId = obj.getString("mpiId");

                                String searchOrgId = orgId;
                                // Only for 065 a non-empty hospitalCode replaces orgId. For
                                // example, with orgId "A" and hospitalCode "B", code 065 searches
                                // with "B" and code 059 with "A".
                                if (item.businessType.equals("065")) {
                                    if (!TextUtils.isEmpty(obj.getString("hospitalCode"))) {
                                        searchOrgId = obj.getString("hospitalCode");
                                    }
                                }
                                if (!TextUtils.isEmpty(mpiId)) {
                                    new GetInfoTask(item.businessType, searchOrgId, fullName, mpiId).execute();
                                } else {
                                    ToastUtil.showLong("暂无此人信息");
                                }
                            }
                        } else if (item.businessType.equals("015")) {
                            //医院缴费
                            com.alibaba.fastjson.JSONObject obj = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            // Builds the hospital and family objects from extras and opens the
                            // payment screen, and only when extras parse. pvo.certificate must
                            // already exist because its fields are written directly.
                            PMSelectHospitalVo mOrg = new PMSelectHospitalVo();
                            if (obj != null) {
                                mOrg.orgId = obj.getString("orgId");
                                mOrg.fullName = obj.getString("orgName");
                                FamilyVo pvo = new FamilyVo();
                                pvo.personName = obj.getString("name");
                                pvo.mpiId = obj.getString("mpiId");
                                pvo.certificate.certificateNo = obj.getString("certificateNo");
                                pvo.certificate.certificateType = obj.getString("certificateType");

                                Intent mIntent = new Intent(context, HLWPmPayMainActivity.class);
                                mIntent.putExtra("family", pvo);
                                mIntent.putExtra("hos", mOrg);
                                context.startActivity(mIntent);
                            }

                        } else if (item.businessType.equals("056") || item.businessType.equals("067")) {
                            // Missing extras or an empty consultStatus returns without action.
                            // Statuses 10, 14 and 21 open a detail screen, the return-visit one
                            // when consultType is "returnVisit", and any other status goes to
                            // chat.
                            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            if (object == null) return;
                            if (TextUtils.isEmpty(object.getString("consultStatus")))
                                return;
                            if (object.getString("consultStatus").equals("10") || object.getString("consultStatus").equals("14") || object.getString("consultStatus").equals("21")) {
                                String consultType = object.getString("consultType");
                                if (!TextUtils.isEmpty(consultType) && consultType.equals("returnVisit")) {
                                    Intent intent = new Intent(context, ReVisitMedicineConsultDetailActivity.class);
                                    ConsultDetailVo consultDetailVo = new ConsultDetailVo();
                                    consultDetailVo.setConsultId(object.getString("consultId"));
                                    intent.putExtra("consultDetial", consultDetailVo);
                                    context.startActivity(intent);
                                } else {
                                    Intent intent = new Intent(context, OnLineConsultDetailActivity.class);
                                    ConsultDetailVo consultDetailVo = new ConsultDetailVo();
                                    consultDetailVo.setConsultId(object.getString("consultId"));
                                    intent.putExtra("consultDetial", consultDetailVo);
                                    context.startActivity(intent);
                                }
                            } else {
                                // A new ChatHelper is created first because handleUriToChat uses
                                // mChatHelper. The extras are parsed a second time for that call.
                                mChatHelper = new ChatHelper(context);
                                handleUriToChat(com.alibaba.fastjson.JSONObject.parseObject(item.extras));
                            }
                        } else if (item.businessType.equals("057")) {
                            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            if (object == null) return;
                            // Unlike 056 and 067, an empty consultStatus is not a stop here and
                            // falls through to chat, and every detail case opens the online
                            // consult screen.
                            if (!TextUtils.isEmpty(object.getString("consultStatus"))
                                    && (object.getString("consultStatus").equals("10") || object.getString("consultStatus").equals("14") || object.getString("consultStatus").equals("21"))) {
                                Intent intent = new Intent(context, OnLineConsultDetailActivity.class);
                                ConsultDetailVo consultDetailVo = new ConsultDetailVo();
                                consultDetailVo.setConsultId(object.getString("consultId"));
                                intent.putExtra("consultDetial", consultDetailVo);
                                context.startActivity(intent);
                            } else {
                                mChatHelper = new ChatHelper(context);
                                handleUriToChat(com.alibaba.fastjson.JSONObject.parseObject(item.extras));
                            }
                        } else if (item.businessType.equals("070") || item.businessType.equals("071") || item.businessType.equals("074")) {
                            // These codes open the waiting list without reading extras.
                            Intent intent = new Intent(context, WaitClinicListActivity.class);
                            context.startActivity(intent);
                        } else if (item.businessType.equals("069") || item.businessType.equals("073") || item.businessType.equals("075")) {
                            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            // A null extras stops the tap. Otherwise the history tab opens with no
                            // extras passed to it.
                            if (object == null) return;
                            Intent intent = new Intent(context, OnLineHistoryTabActivity.class);
                            context.startActivity(intent);
                        } else if (item.businessType.equals("076") || item.businessType.equals("078") || item.businessType.equals("079") || item.businessType.equals("081")) {
                            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            if (object == null) return;
                            // The list carries a single prescriptionInfoId and is passed to the
                            // target screen through the ConsultDetailVo.
                            ArrayList<String> prescriptionIdList = new ArrayList<>();
                            prescriptionIdList .clear();
                            prescriptionIdList.add(object.getString("prescriptionInfoId"));
                            JSONArray jsonArray = new JSONArray(prescriptionIdList);
                            Intent intent = new Intent(context, WebLookPrescriptionActivity.class);

                            // Joins mDistH5Url, a fixed route, consultId, consultMpiId and the
                            // current access token. For example, consultId "c1", consultMpiId "m1"
                            // and token "t" end the URL with
                            // "&consultId=c1&patientMpiId=m1&token=t&from=app".
                            intent.putExtra("url", H5ParamsUtil.mDistH5Url + "/#/onlineConsultation/recipe" +
                                    "?type=2&dcid=&localOrgId=&queryType=1&consultId=" + object.getString("consultId")
                                    + "&patientMpiId=" + object.getString("consultMpiId") + "&token=" + LocalDataUtil.getInstance().getAccessToken() + "&from=app");
                            intent.putExtra("title", "电子处方");
                            ConsultDetailVo vo = new ConsultDetailVo();
                            new ArrayList<>();
                            vo.setConsultId(object.getString("consultId"));
                            vo.setConsultMpiId(object.getString("consultMpiId"));
                            vo.setOrgId(object.getString("orgId"));
                            vo.setPrescriptionStatus(object.getString("prescriptionStatus"));

                            vo.setPrescriptionIdList(prescriptionIdList);
                            intent.putExtra("item", vo);
                            // Both "arouter" and "source" are sent as "1" together with the filled
                            // ConsultDetailVo.
                            intent.putExtra("arouter", "1");
                            intent.putExtra("source", "1");
                            context.startActivity(intent);
                        } else if (item.businessType.equals("077")) {
                            Intent intent = new Intent(context, OnLineHistoryTabActivity.class);
                            context.startActivity(intent);
                        } else if (item.businessType.equals("084") || item.businessType.equals("085") || item.businessType.equals("086") || item.businessType.equals("087")) {
                            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            if (object == null) return;
                            // The title is set before the accompanyId check, so a missing
                            // accompanyId returns without starting the screen.
                            Intent intent = new Intent(context, CommonPictureSelectedWebActivity2.class);
                            intent.putExtra("title", "电子通行证");
                            if (TextUtils.isEmpty(object.getString("accompanyId")))
                                return;
                            intent.putExtra("url", H5ParamsUtil.getDZTXZMsgPath(object.getString("accompanyId")));
                            context.startActivity(intent);

                        } else if (item. businessType.equals("088")) {
                            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            if (object == null) return;
                            Intent intent = new Intent(context, MBActivity.class);
                            intent.putExtra("title", "我的任务");
                            // Only cardNo is required. cardType is passed to getMyTaskPath as
                            // read, even when it is null.
                            if (TextUtils.isEmpty(object.getString("cardNo")))
                                return;
                            intent.putExtra("url",H5ParamsUtil.getMyTaskPath(object.getString("cardNo"), object.getString("cardType")));
                            context.startActivity(intent);
                        }else if (item. businessType.equals("089") || item. businessType.equals("090")) {
                            com.alibaba.fastjson.JSONObject object = com.alibaba.fastjson.JSONObject.parseObject(item.extras);
                            if (object == null) return;
                            Intent intent = new Intent(context, MBActivity.class);
                            intent.putExtra("title", "申请记录");
                            // Without a teamChronicGroupId nothing opens. Otherwise that id is
                            // appended as the only query parameter of a fixed address.
                            if (TextUtils.isEmpty(object.getString("teamChronicGroupId")))
                                return;
                            intent.putExtra("url","http://health.example/common-mobile-dist/#/slowDiseaseManagement/MyApplicationDetail?teamChronicGroupId=" +object.getString("teamChronicGroupId"));
                            context.startActivity(intent);

                        }
                    }
                }
            }
        });
        flingRightViewList.add((FlingRightView) convertView);
        // Visibility is applied again on every bind, which is how showCheckBox's
        // notifyDataSetChanged reaches the rows on screen.
        if (ifCheckBox) {
            ((FlingRightView) convertView).checkBoxShow();
        } else {
            ((FlingRightView) convertView).checkBoxGone();
        }
        return convertView;
    }

    /**
     * Builds an OrderInfoVo from the consult extras and hands it to mChatHelper, so mChatHelper
     * must be set before this call. An empty consultId returns before the helper is touched.
     */
    private void handleUriToChat(final com.alibaba.fastjson.JSONObject object) {
        final OrderInfoVo mOrderInfoVo = new OrderInfoVo();
        mOrderInfoVo.consultId = object.getString("consultId");
        if (TextUtils.isEmpty(object.getString("consultId"))) return;
        // Concatenating with "" turns a missing consultStatus into the text "null" rather than a
        // null reference.
        mOrderInfoVo.status = "" + object.getString("consultStatus");
        mOrderInfoVo.doctorId = object.getString("doctorId");
        mOrderInfoVo.doctorCode = object.getString("localDoctorId");
        mOrderInfoVo.doctorName = object.getString("doctorName");
        mOrderInfoVo.consultType = object.getString("consultType");
        // evaluationId is only read when present; a consult without an evaluation keeps the
        // default value.
        if (!TextUtils.isEmpty(object.getString("evaluationId"))) {
            // Integer.valueOf requires evaluationId to be a decimal integer string, for example
            // "42" becomes 42.
            mOrderInfoVo.evaluateId = Integer.valueOf(object.getString("evaluationId"));
        }
        mOrderInfoVo.consultId = object.getString("consultId");
        // "returnVisit" sets isFzpy, "cloudClinic" sets both isFzpy and isCloud, and any other
        // type leaves both fields untouched.
        if (!TextUtils.isEmpty(mOrderInfoVo.consultType) && (mOrderInfoVo.consultType.equals("returnVisit"))) {
            mOrderInfoVo.isFzpy = true;
        } else if (!TextUtils.isEmpty(mOrderInfoVo.consultType) && (mOrderInfoVo.consultType.equals("cloudClinic"))) {
            mOrderInfoVo.isFzpy = true;
            mOrderInfoVo.isCloud = true;
        }
        // Both setters run before checkLocalIMUserInfo, so the helper already holds the consult id
        // and order when that step starts.
        mChatHelper.setConsultId(object.getString("consultId"));
        mChatHelper.setOrderInfoVo(mOrderInfoVo);
        mChatHelper.checkLocalIMUserInfo();
    }

    /**
     * label is the row's text view and holderView its rl_holder. The item is the MessageDetailVo
     * tagged on the text view.
     */
    public interface LongClick {
        public void longClick(View label, MessageDetailVo item, View holderView);
    }

    public void setLongClickListener(LongClick longClickListener) {
        this.longClickListener = longClickListener;
    }

    /**
     * Sets the flag and refreshes, so the visible rows call checkBoxShow on their next bind.
     */
    public void showCheckBox() {
        ifCheckBox = true;
        notifyDataSetChanged();
    }

    /**
     * Only clears the flag. Without a refresh, rows keep their checkboxes until getView runs for
     * them again, and checked states are kept.
     */
    public void hideCheckBox() {
        ifCheckBox = false;
    }

    /**
     * Unchecks the box in every cached wrapper, visible or not, before refreshing, so a following
     * findIndex returns an empty list.
     */
    public void hideCheckBox2() {
        ifCheckBox = false;

        Iterator<Map.Entry<Integer, View>> entries = converMap.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry<Integer, View> entry = entries.next();

            CheckBox cb = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
            if (cb.isChecked()) {
                cb.setChecked(false);
            }
        }

        notifyDataSetChanged();
    }

    /**
     * Scans every cached wrapper, not only the visible rows, and collects the notificationId tags
     * of the checked boxes. The order follows HashMap iteration, not row position, and the
     * returned list is the shared deleIndex.
     */
    public List<Object> findIndex() {
        deleIndex.clear();
        Iterator<Map.Entry<Integer, View>> entries = converMap.entrySet().iterator();

        while (entries.hasNext()) {
            Map.Entry<Integer, View> entry = entries.next();
            CheckBox cb = (CheckBox) entry.getValue().findViewById(R.id.cb_delete);
            if (cb.isChecked()) {
                deleIndex.add(cb.getTag());
            }
        }
        return deleIndex;
    }

    /**
     * Controls only the tap behaviour in the row click handler. Checkbox visibility is still
     * governed by showCheckBox and the hide methods.
     */
    public void setIfCheckBox(boolean isIfCheckBox) {
        this.isIfCheckBox = isIfCheckBox;
    }

    /**
     * Loads a family member by mpiId off the UI thread, then opens the screen for its type code
     * from onPostExecute on the UI thread.
     */
    class GetInfoTask extends AsyncTask<Void, Object, ResultModel<UserInfoVo>> {

        String orgId, fullName, mpiId;
        String type;

        /**
         * The registerId argument is the mpiId taken from the message extras and is stored as
         * mpiId.
         */
        public GetInfoTask(String type, String orgId, String fullName, String registerId) {
            this.orgId = orgId;
            this.fullName = fullName;
            this.mpiId = registerId;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<UserInfoVo> doInBackground(Void... params) {
            ArrayList<Object> list = new ArrayList<>();
            // The request sends a single argument, the mpiId, to getFamilyMember on the hcn.person
            // service.
            list.add(mpiId);
            return HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMember", list);
        }

        @Override
        protected void onPostExecute(ResultModel<UserInfoVo> model) {
            // Only a result with statue 1 and non-null data leads to navigation, and any other
            // result is dropped silently. An empty orgId then shows a toast instead.
            if (model != null && model.statue == 1 && model.data != null) {
                if (!TextUtils.isEmpty(orgId)) {

                    if (type.equals("059")) {
                        Intent intent = new Intent(context, HospitalizationAppointmentMainActivity.class);
                        intent.putExtra("orgId", orgId);
                        intent.putExtra("orgName", fullName);
                        intent.putExtra("UserInfoVo", model.data);
                        context.startActivity(intent);
                    } else if (type.equals("062")) {
                        // The settlement screen additionally receives isMsg set to true.
                        Intent intent = new Intent(context, NewOutHosSettlementActivity.class);
                        intent.putExtra("orgId", orgId);
                        intent.putExtra("orgName", fullName);
                        intent.putExtra("isMsg",true);
                        intent.putExtra("UserInfoVo", model.data);
                        context.startActivity(intent);
                    } else if (type.equals("065")) {
                        // Sets the access token and a listener whose default organization is built
                        // from orgId and fullName. For 065, orgId may hold the hospitalCode chosen
                        // in the click handler. The multi-select callback does nothing.
                        OpSearchConfig.setToken(LocalDataUtil.getInstance().getAccessToken());
                        OpSearchConfig.getInstance().setOnSelectOrganizationListener(new OnMultiOrganizationListener() {
                            @Override
                            public void onMultiOrganizationSelect(SelectOrganizationCallback callback) {
                            }

                            @Override
                            public OrganizationInfoVo onMultiOrganizationDefaultTransmit() {
                                OrganizationInfoVo organizationInfoVo = new OrganizationInfoVo();
                                organizationInfoVo.setOrgCode(orgId);
                                organizationInfoVo.setOrgName(fullName);
                                return organizationInfoVo;
                            }
                        });
                        UserInfoVo p = model.data;
                        // Patient details come from the returned UserInfoVo, and the mpiId is
                        // passed as the patient code list before the search screen opens.
                        PatientInfoVo vo = new PatientInfoVo();

                        vo.setPatientName(p.personName);
                        vo.setPatientIdCardType(p.certificate.certificateType);
                        vo.setPatientIdCardNumber(p.certificate.certificateNo);
                        vo.setPatientCodeList(p.mpiId);
                        OpSearchConfig.setPatientInfoVo(vo);
                        Intent mIntent = new Intent(context, OperationSearchHomeActivity.class);
                        context.startActivity(mIntent);
                    }
                } else {
                    ToastUtil.showLong("orgId为空");
                }
            }
        }
    }

}
