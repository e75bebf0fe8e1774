/*
 * Shows the detail screen of one follow-up prescription consultation and offers the actions
 * allowed by its status. onCreate reads a summary object from the launching intent, binds the
 * views, then runs an AsyncTask that fetches the full detail by its consultId. On success setData
 * fills the doctor, patient, visit, drug and photo views, and setClick picks the buttons from the
 * consult status. Two separate timers may run: a Handler runnable for the status-10 payment
 * countdown and an RxJava interval for the status-21 countdown. onDestroy cancels the task and
 * stops both timers.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineConsultPayActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetail;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.EffectUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.NumUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.LinearLineWrapLayout;
import com.dallavan.opcommon.utils.ToastUtil;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.net.URLDecoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

/**
 * 复诊开药 咨询详情
 * */
public class ReVisitMedicineConsultDetailActivity extends XBaseActivity {
	private TextView tvTimes;//倒计时的文本
	private TextView tv_date;//创建咨询时候的时间
	private TextView professionaltitle;//医生级别
	private LinearLayout midlayout;

	private LinearLayout ll_head;
	private RoundImageView header;//医生头像
	/**
	 * Photo file ids split from the detail's comma-separated photoIds; showBigImage builds its
	 * URLs from these.
	 */
	private String[] pictures;
	/**
	 * Full detail returned by the server; it is the object passed on to the pay and cancel
	 * screens.
	 */
	private ConsultDetailVo mConsultDetailVo;
	private TextView tv_doc_name;//医生名称
	private TextView tv_hos_name;//所属医院
	private TextView tv_depart_name;//所属科室
	private TextView tv_consult_type;//咨询类型
	private TextView tv_price;//价钱
	private TextView tv_patient_name;//病人名称 (性别 ，年龄)
	private TextView tv_content;//病症详情
	private LinearLineWrapLayout imageLayout;
	private TextView tv_cancel;//取消
	private TextView tv_pay;
	private GetConsultDetailDataTask mGetConsultDetailDataTask;
	/**
	 * Summary received through the "consultDetial" extra; only its consultId is used, for the
	 * detail request.
	 */
	private ConsultDetailVo mConsultHistoryVo;//复诊开药列表传递过来
	private TextView tv_visit_date;//就诊日期
	private RelativeLayout rl_content;
	private TextView tv_disease;//就诊疾病
	private TextView tv_medicine_list;



	private TextView tv_hos_depart;//就诊科室
	/**
	 * Handle of the status-21 countdown subscription, kept so onDestroy can dispose it.
	 */
	private Disposable mDisposable;

	/**
	 * Full image URLs, built lazily on the first photo tap and reused for later taps.
	 */
	String[] paths;
	/**
	 * Remaining payment time; the runnable subtracts 1000 on each one-second tick, so it is
	 * treated as milliseconds.
	 */
	private long countdownTime;
	Handler handler=new Handler();
	/**
	 * One tick of the payment countdown: it decrements, prints, and reposts itself one second
	 * later.
	 */
	Runnable runnable=new Runnable() {
		@Override
		public void run() {
			countdownTime -= 1000;

			// The pattern prints only the minute and second fields, so any hours in countdownTime
			// are not shown.
			SimpleDateFormat formatter = new SimpleDateFormat("mm分ss秒");

			Object time = formatter.format(countdownTime);

			tvTimes.setText("未支付,  剩余 时间:  " + time);
			// Reposts before the end check; removeCallbacks below then cancels that pending post
			// once the text reaches zero.
			handler.postDelayed(this, 1000);

			// Ends the countdown by comparing the formatted text, hiding the timer and the pay
			// button together.
			if (time.equals("00分00秒")) {
				tvTimes.setVisibility(View.GONE);
				handler.removeCallbacks(runnable);
				tv_pay.setVisibility(View.GONE);
			}

		}
	};


	/**
	 * Counts down whole seconds with RxJava, writing each value to tvTimes on the main thread; a
	 * value of 0 returns at once, so no timer starts.
	 */
	private void startCountDown(long acceptRemainingSeconds) {
		if (acceptRemainingSeconds == 0){
			return;
		}
		// interval emits 0, 1, 2… once a second and take stops after n items; mapping to n - k - 1
		// gives, for n = 3, the values 2, 1, 0, ending exactly at zero.
		Observable.interval(1, TimeUnit.SECONDS)
				.take(acceptRemainingSeconds)
				.map(aLong -> acceptRemainingSeconds - aLong - 1)
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Observer<Long>() {
					@Override
					public void onSubscribe(Disposable d) {
						// Stored so the subscription can be disposed when the activity is
						// destroyed.
						mDisposable = d;
					}

					@Override
					public void onNext(Long aLong) {
						tvTimes.setText("待接诊："+formatSeconds(aLong));
                        // The last emitted value is 0, which hides the action button as the time
                        // runs out.
                        if (aLong == 0){
                            tv_pay.setVisibility(View.GONE);
                        }
					}

					@Override
					public void onError(Throwable e) {

					}

					@Override
					public void onComplete() {

					}
				});
	}

	/**
	 *  倒计时显示
	 * @param remainingSeconds 剩余秒数
	 * @return 倒计时文本
	 */
	private String formatSeconds(Long remainingSeconds) {
		// Splits seconds into hours, minutes and seconds; for example 3725 gives 3725/3600 = 1
		// hour, 3725%3600 = 125, 125/60 = 2 minutes and 125%60 = 5 seconds.
		long hour= remainingSeconds/3600;
		long min = remainingSeconds % 3600 / 60;
		long sec = remainingSeconds % 3600 % 60;
		return hour + "小时" + min + "分" + sec + "秒后自动退款";
	}

	@Override
	public void findView() {
		findActionBar();
		actionBar.setTitle("问诊详情");
		// The back action only finishes this activity.
		actionBar.setBackAction(new DallavanActionBar.Action() {

			@Override
			public void performAction(View view) {
				finish();
			}

			@Override
			public int getDrawable() {
				return R.drawable.btn_back;
			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.revisit_activity_consult_detail);
		StatusBarUtil.setRootViewFitsSystemWindows(this, true);
		// Must be read before the task starts, because doInBackground reads its consultId.
		mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("consultDetial");
		// Views are bound before the request is started, so setData can fill them when the result
		// comes back.
		initView();
		findView();
		mGetConsultDetailDataTask = new GetConsultDetailDataTask();
		mGetConsultDetailDataTask.execute();
	}
	/**
	 *  点击事件
	 * **/
	private void setClick(){
		if(mConsultDetailVo.getConsultStatus() == 14){

			tv_cancel.setVisibility(View.GONE);
			tv_pay.setText("再次咨询");
			tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// If a patient was chosen earlier, that patient is passed straight to the
					// medicine list; otherwise the user picks one first. Both paths pass route
					// "3".
					if(LocalDataUtil.getInstance().getLatestPatient()!=null){
						PatientVo choosePatient=LocalDataUtil.getInstance().getLatestPatient();
						Intent intent = new Intent(baseContext, ReVisitMedicineListActivity.class);
						intent.putExtra("choosePatient",choosePatient);
						intent.putExtra("route","3");
						startActivity(intent);
					}else{
						Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
						intent.putExtra("support", true);
						intent.putExtra("route","3");
						startActivity(intent);
					}
				}
			});
		}else if(mConsultDetailVo.getConsultStatus() == 21){
			tv_cancel.setVisibility(View.GONE);
			// Only the button label depends on the consult type; the cancel flow is the same for
			// both.
			if(mConsultDetailVo.getConsultType().equals("cloudClinic")){
				tv_pay.setText("取消问诊");
			}else{
				tv_pay.setText("取消咨询");
			}
			tv_pay.setBackgroundColor(getResources().getColor(R.color.beginText));
			tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext , ReVisitConsultCancelActivity.class);
					intent.putExtra("type",true);
					intent.putExtra("item",mConsultDetailVo);
					startActivity(intent);
				}
			});
		}else if(mConsultDetailVo.getConsultStatus() == 10){
			EffectUtil.addClickEffect(tv_cancel);
			tv_cancel.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(baseContext , ReVisitConsultCancelActivity.class);
					intent.putExtra("type",true);
					intent.putExtra("item",mConsultDetailVo);
					startActivity(intent);
				}
			});
			EffectUtil.addClickEffect(tv_pay);
			tv_pay.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Opens the payment screen with the detail object, which setData has already
					// filled with the pay remaining seconds and doctor title.
					if(mConsultDetailVo != null){
						Intent intent = new Intent(baseContext , OnLineConsultPayActivity.class);
						intent.putExtra("arouter","3");
						intent.putExtra("consultDetial", mConsultDetailVo);
						startActivity(intent);
					}
				}
			});
		}else{
			tv_cancel.setVisibility(View.GONE);
			tv_pay.setVisibility(View.GONE);
		}

	}

	private void initView() {
		tvTimes = (TextView) findViewById(R.id.tvTimes);
		tv_date = (TextView) findViewById(R.id.tv_date);
		header = (RoundImageView) findViewById(R.id.header);
		tv_doc_name = (TextView) findViewById(R.id.tv_doc_name);
		professionaltitle= (TextView)findViewById(R.id.professionaltitle);
		tv_hos_name = (TextView) findViewById(R.id.tv_hos_name);
		tv_depart_name= (TextView)findViewById(R.id.tv_depart_name);
		midlayout= (LinearLayout)findViewById(R.id.midlayout);
		ll_head = (LinearLayout) findViewById(R.id.ll_head);
		tv_consult_type = (TextView) findViewById(R.id.tv_consult_type);
		tv_price = (TextView) findViewById(R.id.tv_price);
		tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
		tv_content = (TextView) findViewById(R.id.tv_content);
		imageLayout = (LinearLineWrapLayout) findViewById(R.id.imageLayout);
		tv_cancel = (TextView) findViewById(R.id.tv_cancel);
		tv_pay= (TextView)findViewById(R.id.tv_pay);
		tv_visit_date= (TextView)findViewById(R.id.tv_visit_date);
		tv_disease = (TextView) findViewById(R.id.tv_disease);
		tv_medicine_list = (TextView) findViewById(R.id.tv_medicine_list);

		tv_hos_depart= (TextView)findViewById(R.id.tv_hos_depart);
		rl_content = (RelativeLayout) findViewById(R.id.rl_content);
	}

	/**
	 * Fills the screen from the server result and starts the countdown that matches the status. It
	 * returns early when the result holds no detail object, leaving the views empty.
	 */
	private void setData(ConsultDetail consultDetail){
		mConsultDetailVo = consultDetail.getConsultDetail();
		if (mConsultDetailVo == null) {
			return;
		}
		// Copies the avatar id from the outer result onto the detail object, so the copy passed to
		// other screens carries it.
		mConsultDetailVo.setAvatarFileId(consultDetail.getAvatarFileId());
		// Buttons are set up here, before the views are filled.
		setClick();
		if(mConsultDetailVo!=null){
			BitmapUtil.showNetWorkImage(baseContext, header,
					"http://images.example/hcn-web/upload/" + consultDetail.getAvatarFileId(),R.drawable.avatar_none_doctor);
			tv_doc_name.setText(StringUtil.notNull(mConsultDetailVo.getDoctorName()));
			if(!StringUtil.isEmpty(mConsultDetailVo.getLevel())){
				professionaltitle.setText(StringUtil.notNull(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel())));
			}else{
				professionaltitle.setVisibility(View.GONE);
			}

			tv_hos_name.setText(StringUtil.notNull(mConsultDetailVo.getOrgName()));
			tv_depart_name.setText(StringUtil.notNull(mConsultDetailVo.getDeptName()));
			tv_price.setText("¥" + NumUtil.numberFormatString(mConsultDetailVo.getPrice()));
			tv_patient_name.setText(StringUtil.notNull(mConsultDetailVo.getPersonName()) + " " +
					StringUtil.notNull(mConsultDetailVo.getSexValue()) + " " +
					StringUtil.notNull(mConsultDetailVo.getAge()+"岁"));
			if(!StringUtil.isEmpty(mConsultDetailVo.getPastConsultation())){
				// pastConsultation holds the visit date and the department, separated by "/";
				// "A/B" puts A in the visit date view and B in the department view, and the length
				// check lets a value with no "/" fill only the date.
				String [] str =mConsultDetailVo.getPastConsultation().split("/");
				if(!StringUtil.isEmpty(str[0])){
					tv_visit_date.setText(StringUtil.notNull(str[0]));
				}

				if(str.length > 1 && !StringUtil.isEmpty(str[1])){
					tv_hos_depart.setText(StringUtil.notNull(str[1]));
				}

			}
			tv_disease.setText(StringUtil.notNull(mConsultDetailVo.getConfirmedDiagnosis(),"无"));
			if(mConsultDetailVo.getDrugList()!=null&&mConsultDetailVo.getDrugList().size()>0){
				StringBuilder builder = new StringBuilder();

				// Joins the drug names with "、" and no trailing separator; ["a","b","c"] becomes
				// "a、b、c".
				for (int i = 0; i < mConsultDetailVo.getDrugList().size(); i++) {
					String item = mConsultDetailVo.getDrugList().get(i);
					if (i == mConsultDetailVo.getDrugList().size() - 1) {
						builder.append(item);
					} else {
						builder.append(item);
						builder.append("、");
					}
				}
				tv_medicine_list.setVisibility(View.VISIBLE);
				tv_medicine_list.setText(builder.toString());
			}else{
				tv_medicine_list.setText("无");
			}

			// The question text is URL-decoded before display; a null question shows "无".
			tv_content.setText(StringUtil.notNull(mConsultDetailVo.getQuestion() == null ? null : URLDecoder.decode(mConsultDetailVo.getQuestion()),"无"));
			tv_date.setText(StringUtil.notNull(mConsultDetailVo.getCreateTime()));
			if (mConsultDetailVo.getPhotoIds() != null) {
				imageLayout.setVisibility(View.VISIBLE);
				pictures = mConsultDetailVo.getPhotoIds().split(",");
				// Each thumbnail is a square one third of the screen width, after two 15dp
				// margins; for example a 1080px screen at density 3 gives (1080 - 90) / 3 = 330px,
				// with 5dp padding on each side and 10dp on the right.
				int half = DensityUtil.dip2px(baseContext, 5);
				int width = (AppApplication.getWidthPixels() - DensityUtil.dip2px(baseContext, 15) * 2) / 3;
				LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, width);
				for (int i = 0; i < pictures.length; i++) {
					ImageView img = new ImageView(baseContext);
					img.setPadding(half, half, half * 2, half);
					img.setScaleType(ImageView.ScaleType.FIT_XY);
					img.setLayoutParams(params);
					// The tag keeps the photo's index, so the click handler can open the viewer at
					// that picture.
					img.setTag(i);
					imageLayout.addView(img);
					String url = "http://images.example/hcn-web/upload/" + pictures[i];
					BitmapUtil.showNetWorkImage(baseContext, img, url,R.drawable.pic_default);
					img.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							int position = (int) v.getTag();
							showBigImage(position);
						}
					});
				}
			} else {
				imageLayout.setVisibility(View.GONE);
			}
		}
		// Status 14 shows a fixed closed label; status 10 shows the payment countdown only while
		// time remains.
		if(mConsultDetailVo.getConsultStatus() == 14){
			tvTimes.setText("已关闭");
			tvTimes.setVisibility(View.VISIBLE);
		}else if(mConsultDetailVo.getConsultStatus() == 10){
			if(consultDetail!=null && consultDetail.getPayRemainingSeconds()>0){
				setTimeDown(consultDetail.getPayRemainingSeconds());
				tvTimes.setVisibility(View.VISIBLE);
			}else{
				tvTimes.setVisibility(View.GONE);
			}
		}

		// Stores the title and remaining time on the detail object, which the pay and cancel
		// screens receive.
		mConsultDetailVo.setDoctorTitle(mConsultDetailVo.initConsultDocTitle().get(mConsultDetailVo.getLevel()));
		mConsultDetailVo.setPayRemainingSeconds(consultDetail.getPayRemainingSeconds());
		if(mConsultDetailVo.getConsultStatus() == 21){
			tvTimes.setVisibility(View.VISIBLE);
			// The accept time from the server is divided by 1000 before counting down in seconds.
			startCountDown(consultDetail.getAcceptRemainingSeconds() / 1000);
			rl_content.setVisibility(View.VISIBLE);
		}
	}
	/**
	 * Starts the Handler payment countdown; the first tick runs one second later.
	 */
	private void setTimeDown(long payTime){
		countdownTime =payTime;

		handler.postDelayed(runnable, 1000);
	}
	private class GetConsultDetailDataTask extends AsyncTask<Void, Void, ResultModel<ConsultDetail>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<ConsultDetail> doInBackground(Void... params) {
			// The request body is a list holding a single map with the consultId.
			List<Object> data = new ArrayList<Object>();
			Map<String, String> map = new HashMap<String, String>();
			map.put("consultId", mConsultHistoryVo.getConsultId());
			data.add(map);
			return HttpApi.parserData(ConsultDetail.class, "*.jsonRequest", "pcn.returnVisit", "returnVisitDetail", data);

		}

		@Override
		protected void onPostExecute(ResultModel<ConsultDetail> result) {
			super.onPostExecute(result);
			// The loading dialog is closed before any result check, so it is also closed when the
			// result is null.
			closeLoadingDialog();
			if (result == null) {
				return;
			}
			// A statue of 1 with data fills the screen; any other statue shows the server's
			// message as a toast.
			if (result.statue == 1) {
				if (result.data != null) {
					setData(result.data);
				}
			} else {
				ToastUtil.showLength(result.message);
			}
		}
	}
	/**
	 * Opens the full-screen viewer at the tapped photo; several URLs go as an array, a single one
	 * as a plain string, both under "key1", with the position under "key3".
	 */
	private void showBigImage(int position) {
		if(paths == null){
			paths = new String[]{};
			List<String> list = new ArrayList<String>();
			if(pictures != null && pictures.length > 0){
				for (int i = 0; i < pictures.length; i++) {
					String path = "http://images.example/hcn-web/upload/" + pictures[i];
					list.add(path);
				}
				paths = list.toArray(paths);
			}
		}
		Intent intent = new Intent(baseContext, ImageActivity.class);
		if (paths.length > 1) {
			intent.putExtra("key1", paths);
		} else {
			intent.putExtra("key1", paths[0]);
		}
		intent.putExtra("key3", position);
		startActivity(intent);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		// Cancels the pending request and stops both countdowns, so no callback touches views
		// after the activity is gone.
		AsyncTaskUtil.cancelTask(mGetConsultDetailDataTask);
		handler.removeCallbacks(runnable);
		if (mDisposable != null) {
			mDisposable.dispose();
		}
	}
}
