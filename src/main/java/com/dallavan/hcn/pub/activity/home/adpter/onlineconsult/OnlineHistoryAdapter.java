package com.dallavan.hcn.pub.activity.home.adpter.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.BadgeView;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.cloud.CloudPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineGoEvaluateActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.helper.ChatHelper;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.ReVisitConsultCancelActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.WebLookPrescriptionActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.activity.home.adpter.revisit.ReVisitMedicineHistoryAdapter;
import com.hyphenate.chat.EMClient;
import com.hyphenate.chat.EMConversation;

import java.text.SimpleDateFormat;

/**
 * Consultation history rows: status text, unread badge, payment countdown and the action button
 * all depend on consultStatus and consultType.
 */
public class OnlineHistoryAdapter extends CommonAdapter<ConsultDetailVo> {

	int mType;

	ChatHelper mChatHelper;

	public void setHelper(ChatHelper chatHelper) {
		this.mChatHelper = chatHelper;
	}

	public OnlineHistoryAdapter(Context context, int layoutResId) {
		super(layoutResId);
	}

	@Override
	protected void convert(final ViewHolder holder, final ConsultDetailVo item, final int position) {
		RoundImageView headerImage = (RoundImageView) holder.getView(R.id.header);
		TextView tvPatientName = (TextView) holder.getView(R.id.tv_patient_name);
		TextView tvDate = (TextView) holder.getView(R.id.tv_date);
		TextView tvStateText = (TextView) holder.getView(R.id.tv_stateText);
		TextView tvDocName = (TextView) holder.getView(R.id.tv_doc_name);
		TextView tvDocDepart = (TextView) holder.getView(R.id.tv_doc_depart);
		TextView tvSpecility = (TextView) holder.getView(R.id.tv_specility);
		TextView tvPrescription = (TextView) holder.getView(R.id.tv_prescription);
		TextView tvDiagnose = (TextView) holder.getView(R.id.tv_diagnose);

		TextView tvPerson = (TextView) holder.getView(R.id.tv_person);
		TextView tvType = (TextView) holder.getView(R.id.tv_type);
		TextView tvTime = (TextView) holder.getView(R.id.tv_time);
		TextView tvEvaluate = (TextView) holder.getView(R.id.tv_evaluate);
		TextView tvState = (TextView) holder.getView(R.id.tv_state);
		BadgeView msg_num_tv = (BadgeView) holder.getView(R.id.msg_num_tv);
		TextView tv_look_prescription = (TextView) holder.getView(R.id.tv_look_prescription);
		String appointTime = "";
		// With appointment times the date part of appointmentDate plus the time range is shown,
		// e.g. "2020-01-02 08:00-09:00"; otherwise the creation time is shown as is.
		if(!StringUtil.isEmpty(item.getAppointmentTimes())){//处方的时间是预约时间+预约事实
			appointTime = DateUtil.formatDateStr(item.getAppointmentDate(),"yyyy-MM-dd HH:mm:ss","yyyy-MM-dd");
			appointTime = appointTime + " " + item.getAppointmentTimes();
		}else{//处方的时间是创建时间
			appointTime = item.getCreateTime();
		}
		tvDate.setText("问诊时间: " + appointTime);

		Pair pair = item.getPair();
		tvStateText.setText((CharSequence) pair.first);
		// The pair holds the status label and a colour resource id that is resolved here.
		tvStateText.setTextColor(holder.getContext().getResources().getColor((int) pair.second));

		tvDocName.setText(StringUtil.notNull(item.getDoctorName()));
		tvDocDepart.setText(StringUtil.notNull(item.getDeptName()));
		tvSpecility.setText("病情  " + StringUtil.notNull(ReVisitMedicineHistoryAdapter.decodeQuestion(item.getQuestion())));
		tvPerson.setText("就诊人 " + item.getPersonName());

		if(StringUtil.isEmpty(item.getConfirmedDiagnosis())){
			tvDiagnose.setVisibility(View.GONE);
		}else{
			tvDiagnose.setVisibility(View.VISIBLE);
			tvDiagnose.setText("诊断  " +StringUtil.notNull(item.getConfirmedDiagnosis()));
		}

		// Reset first because the row may be recycled; only status 22 can show the badge.
		msg_num_tv.setVisibility(View.GONE);
		/*收入多少条新消息*/
		if (item.getConsultStatus() == 22) {

			EMConversation conversation = getConversationByGroupId(item.getRoomId());
			if (conversation != null) {
				int num = conversation.getUnreadMsgCount();
				if (num > 0) {
					// Counts above 99 are capped at "99+".
					msg_num_tv.setText(num > 99 ? "99+" : num + "");
					msg_num_tv.setVisibility(View.VISIBLE);
				} else {
					msg_num_tv.setVisibility(View.GONE);
				}
			} else {
				msg_num_tv.setVisibility(View.GONE);
			}
		}

		Drawable drawable;
		// consultType must not be null here or equals throws; unknown types fall back to the
		// image-and-text icon.
		if(item.getConsultType().equals("imageAble")) {
			drawable = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_twzx);
		}else if(item.getConsultType().equals("telephone")) {
			drawable = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_dhzx);
		}else if(item.getConsultType().equals("video")){
			drawable = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_spzx);
		}else if(item.getConsultType().equals("returnVisit")){
			drawable = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_fzpy);
		}else{
			drawable = holder.getContext().getResources().getDrawable(R.drawable.wzjl_icon_twzx);
		}
		// setCompoundDrawables needs explicit bounds, so the drawable's own minimum size is used.
		drawable.setBounds(0, 0,drawable.getMinimumWidth(),drawable.getMinimumHeight());
		tvType.setCompoundDrawables(drawable,null,null,null);
		tvType.setText(StringUtil.notNull(item.initConsultType().get(item.getConsultType())));

		// Default button style is set first so a recycled row from status 21 does not keep the
		// orange style, nor a row whose timer or status hid the button stay hidden.
		tvState.setVisibility(View.VISIBLE);
		tvState.setBackgroundResource(R.drawable.white_green_corners_8dp);
		tvState.setTextColor(holder.getContext().getResources().getColor(R.color.actionbar_bg));
		final SimpleDateFormat minforamt = new SimpleDateFormat("mm分ss秒");
		// Timers are keyed by the TextView's hash, so a recycled row's old countdown is cancelled
		// before a new one is started for the new item.
		CountDownTimer downCounter = countDownCounters.get(tvTime.hashCode());
		if (downCounter != null) {
			downCounter.cancel();
		}

		long computTime = item.getPayRemainingSeconds();
		// Countdown runs only while unpaid (status 10) with time left; the remaining value is used
		// directly as milliseconds.
		if (item.getPayRemainingSeconds() > 0 && 10==item.getConsultStatus()) {
			final TextView tvTimeLocal = tvTime;
			final TextView tvStateLocal = tvState;
			downCounter = new CountDownTimer(computTime, 1000) {
				@Override
				public void onTick(long millisUntilFinished) {
					// The latest remaining time is saved on the item so the pay screen opened
					// below starts from it.
					item.localCurrentTime = millisUntilFinished;
					// Formatting as "mm分ss秒" shows only minutes and seconds; an hour or more
					// wraps.
					tvTimeLocal.setText("(剩余"+minforamt.format(millisUntilFinished)+")");
					tvTimeLocal.setVisibility(View.VISIBLE);
				}

				@Override
				public void onFinish() {
					tvTimeLocal.setText("");
					tvTimeLocal.setVisibility(View.GONE);
					tvStateLocal.setVisibility(View.GONE);
					tvStateText.setText("已关闭");
				}
			}.start();
			countDownCounters.put(tvTime.hashCode(), downCounter);
		} else {
			tvTime.setText("");
			tvTime.setVisibility(View.GONE);
		}

		if (item.getConsultStatus() == 10) {
			tvState.setText("去支付");
		} else if (item.getConsultStatus() == 21) {
			tvState.setText("取消预约");
			tvState.setBackgroundResource(R.drawable.orange_stroke_corners_selector);
			tvState.setTextColor(holder.getContext().getResources().getColor(R.color.orange_text));
		} else if (item.getConsultStatus() == 13) {
			tvState.setVisibility(View.GONE);
		} else if(item.getConsultStatus() == 22){
			tvState.setVisibility(View.GONE);
		} else {
			// The button is made visible for every row above; this state sets it again.
			tvState.setText("再次咨询");
			tvState.setVisibility(View.VISIBLE);
		}

		if (item.getConsultStatus() == 11) {
			// The evaluate button shows only for status 11 with no evaluation yet.
			if (item.getEvaluationId() == 0)
				tvEvaluate.setVisibility(View.VISIBLE);
			else
				tvEvaluate.setVisibility(View.GONE);
		} else {
			tvEvaluate.setVisibility(View.GONE);
		}

		BitmapUtil.showNetWorkImage(holder.getContext(), headerImage, "http://hospital.example/hcn-web/upload/"+item.getAvatarFileId(), R.drawable.avatar_none_doctor);

		// Sets the doctor title on the item from its level on every bind.
		item.setDoctorTitle(item.initConsultDocTitle().get(item.getLevel()));

		tvState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (item.getConsultStatus() == 10) {
					//跳转支付界面
					if(item.getConsultType().equals("cloudClinic")){
						// Copies the live countdown into the item before passing it on; if no tick
						// has happened yet localCurrentTime holds its default.
						item.setPayRemainingSeconds(item.localCurrentTime);
						Intent intent = new Intent(holder.getContext(), CloudPayActivity.class);
						intent.putExtra("consultDetial", item);
						intent.putExtra("arouter", "2");
						holder.getContext().startActivity(intent);
					}else{
						Intent intent = new Intent(holder.getContext(), OnLineConsultPayActivity.class);
						item.setPayRemainingSeconds(item.localCurrentTime);
						intent.putExtra("consultDetial", item);
						intent.putExtra("arouter", "2");
						holder.getContext().startActivity(intent);
					}

				} else if (item.getConsultStatus() == 21) {
					if(item.getConsultType().equals("returnVisit")){
						Intent intent = new Intent(holder.getContext(), ReVisitConsultCancelActivity.class);
						intent.putExtra("item", item);
						holder.getContext().startActivity(intent);
					}else {
						Intent intent = new Intent(holder.getContext(), OnLineConsultCancelActivity.class);
						intent.putExtra("item", item);
						holder.getContext().startActivity(intent);
					}
				}else if(item.getConsultStatus() == 22){//咨询中
					//进入IM
					if(mChatHelper == null)
						mChatHelper = new ChatHelper((XBaseActivity) holder.getContext());
					handleUriToChat(item);
				} else {
					//再次咨询(点击跳转至医生详细界面)
					Intent intent = new Intent(holder.getContext(), OnLineDocDetailActivity.class);
					ConsultHotDoctorVo consultHotDoctorVo = new ConsultHotDoctorVo();
					consultHotDoctorVo.setDoctorId(item.getDoctorId());
					consultHotDoctorVo.setOrgId(item.getOrgId());
					consultHotDoctorVo.setDeptId(item.getDeptId());
					intent.putExtra("item", consultHotDoctorVo);
					holder.getContext().startActivity(intent);
				}
			}
		});

		tvEvaluate.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(holder.getContext(), OnLineGoEvaluateActivity.class);
				intent.putExtra("item", item);
				holder.getContext().startActivity(intent);
			}
		});

		// Only the exact status "0" hides the prescription link; null or any other value shows it.
		if("0".equals(item.getPrescriptionStatus())){
			tv_look_prescription.setVisibility(View.GONE);
		}else{
			tv_look_prescription.setVisibility(View.VISIBLE);
			tv_look_prescription.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(holder.getContext(), WebLookPrescriptionActivity.class);
					String url = H5ParamsUtil.mDistH5Url+"/#/onlineConsultation/recipe?type=2&dcid=&localOrgId=&consultId="+item.getConsultId()+"&patientMpiId="+item.getConsultMpiId()+"&token="+LocalDataUtil.getInstance().getAccessToken()+"&from=app";
					intent.putExtra("url", url);
					intent.putExtra("title","电子处方");
					intent.putExtra("item",item);
					// source is "2" for cloud clinic, "1" for return visit, and left unset for
					// other types.
					if(item.getConsultType().equals("cloudClinic")){
						intent.putExtra("source","2");
					}else if(item.getConsultType().equals("returnVisit")){
						intent.putExtra("source","1");
					}
					holder.getContext().startActivity(intent);
				}
			});
		}
	}

	/**
	 * Builds the order info for the chat screen; stops with a toast when consultId is empty.
	 */
	private void handleUriToChat(ConsultDetailVo item) {
		OrderInfoVo orderInfoVo = new OrderInfoVo();
		orderInfoVo.consultId = item.getConsultId();
		if (TextUtils.isEmpty(orderInfoVo.consultId)) {
			ToastUtil.showShort("consultId为空");
			return;
		}

		orderInfoVo.status=item.getConsultStatus()+"";
		orderInfoVo.doctorId = item.getDoctorId();
		orderInfoVo.doctorCode = item.getLocalDoctorId();
		orderInfoVo.doctorName = item.getDoctorName();
		orderInfoVo.consultType = item.getConsultType();
		orderInfoVo.evaluateId = item.getEvaluationId();
		orderInfoVo.consultId = item.getConsultId();

		// Return visits and cloud clinics both set isFzpy; only cloud clinics also set isCloud.
		if(!TextUtils.isEmpty(orderInfoVo.consultType)&&orderInfoVo.consultType.equals("returnVisit")){//复诊随访
			orderInfoVo.isFzpy = true;
		}else if(!TextUtils.isEmpty(orderInfoVo.consultType)&&orderInfoVo.consultType.equals("cloudClinic")){
			orderInfoVo.isFzpy = true;
			orderInfoVo.isCloud = true;
		}
		mChatHelper.setConsultId(item.getConsultId());
		mChatHelper.setOrderInfoVo(orderInfoVo);
		mChatHelper.checkLocalIMUserInfo();
	}

	public void setType(int type) {
		mType = type;
	}

	private SparseArray<CountDownTimer> countDownCounters = new SparseArray<>();


	/**
	 * Call when the list goes away so running countdowns stop updating views; the timers stay in
	 * the map.
	 */
	public void cancelAllTimers() {
		if (countDownCounters == null) {
			return;
		}
		int len = countDownCounters.size();
		for (int i = 0; i < len; i++) {
			int key = countDownCounters.keyAt(i);
			CountDownTimer timer = countDownCounters.get(key);
			if (timer != null) {
				timer.cancel();
			}
		}
	}

	/**
	 * 通过id获取会话窗口
	 *
	 * @param id 群id
	 */
	public static EMConversation getConversationByGroupId(String id) {
		// Linear scan over all conversations; returns null when none has this id.
		for (EMConversation conversationIm : EMClient.getInstance().chatManager().getAllConversations().values()) {
			String conversationId = conversationIm.conversationId();
			if (conversationId.equals(id)) {
				return conversationIm;
			}
		}
		return null;
	}


}
