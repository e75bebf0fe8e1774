/*
 * Shows one day's step count on a ring, with distance and calories derived from it, and lets the
 * user step back through earlier days. Today's count comes from StepService by Messenger polling,
 * and earlier days come from a per-day SPUtils cache that is filled from the server when a day is
 * missing. onCreate binds the service and then either fetches item types first (getData) or goes
 * straight to uploading unsent days (dodo), uploading today's total (commitTodayStep) and drawing
 * (initData). The fields calendar, year/month/day and isToday always describe the shown day, and
 * updateBean is one shared request body that is cleared and refilled before every upload.
 */
package com.selverio.healthy.view.run;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.text.TextUtils;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.base.step.service.StepService;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.Devices;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.Items;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.CommonUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.utils.SPUtils;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.widget.Ring;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.nineoldandroids.animation.ValueAnimator;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Acts as its own RunDayView, click listener and Handler callback, so service replies and delayed
 * poll messages both arrive in handleMessage.
 */
public class RunDayActivity extends BaseActivity implements RunDayView,View.OnClickListener,Handler.Callback{
	/**
	 * Step count of the shown day as text; empty until initData resolves it from todayCount or the
	 * day cache.
	 */
	String step;
	/**
	 * Filled by getDateString from calendar; month is Calendar's 0-based value.
	 */
	int year,month,day;
	Calendar calendar;
	/**
	 * 0 今天 >0 以后 <0 以前 
	 */
	int isToday;
	Ring mRing;
	/**
	 * Latest count reported by the service; it is also handed to the week screen.
	 */
	int todayCount;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.jkjc_act_run_day);
		updateBean = CacheManager.getInstance().getUpdateBean();
		// Extra "key5" defaults to true, meaning item types must be fetched before anything is
		// uploaded or drawn.
		isNeedGetItemType = getIntent().getBooleanExtra("key5", true);
		// initUI must run before the service is bound, because it creates delayHandler, which
		// handleMessage uses as soon as the first reply arrives.
		initUI();
		startServiceForStrategy();
		if(isNeedGetItemType){
			// Clearing this makes getStepData refuse requests until getData has cached the item
			// types.
			isAlreadyGetItemType = false;
			getData();
		}else{
			dodo();
			commitTodayStep();
			initData();
		}
	}
	
	
	/**
	 * Resolves the shown day's step text and draws it; for a past day with no cached value it
	 * requests that day and the seven before it, then returns, and getStepData calls this method
	 * again once the cache is filled.
	 */
	private void initData(){
		mRing.reset();
		step = "";
		// Month is 0-based, so the fourth month (value 3) and day 5 display as "4月5日".
		showToday(month+1+"月"+day+"日");
		if(isToday == 0){
			step = todayCount+"";
		}else{
			step = SPUtils.getDayDate(this, getDateString());
			if(StringUtil.isEmpty(step)){
				if(isToday==0)
					;
				else{
					 // The request window runs from 00:00:10 seven days back to 23:59:50 of the
					 // shown day, eight calendar days in all.
					 Calendar cal = Calendar.getInstance();  
					 cal.set(year,month,day,23,59,50);
					 SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
					 String endDate = df.format(cal.getTime());
					 cal.add(Calendar.DATE, -7);
					 cal.set(cal.get(Calendar.YEAR),cal.get(Calendar.MONTH),cal.get(Calendar.DAY_OF_MONTH),0,0,10);
					 String startDate = df.format(cal.getTime());
					 getStepData(startDate, endDate);
					 return;
				}
			}
		}
		//km = step*0.6/1000  calory = km*60*0.8214
		getWindow().getDecorView().post(new Runnable() {
			@SuppressLint("DefaultLocale")
			@Override
			public void run() {
				hideLoading();
				showStepTargetCount(StandardValueUtils.getStandardStepTarget(context));
	
				if(!StringUtils.isEmpty(step)){
					try{
						int count = Integer.parseInt(step);
						showStepCount(count,true);
						// "#.00" drops the integer zero, so values below 1 get a "0" prefix: 1000
						// steps give 0.6 km, formatted ".60", shown "0.60".
						DecimalFormat df = new DecimalFormat("#.00"); 
						// Example: 5000 steps give 3.0 km, shown "3.00", and 3.0*60*0.8214 =
						// 147.852 kcal, shown "147.85".
						float km = (float)count*0.6f/1000f;
						showKm((km<1.0f?"0":"")+df.format(km));
						float calory = km*60f*0.8214f;
						showCalory((calory<1.0f?"0":"")+df.format(calory));
					}catch(NumberFormatException ex){
					}
				}else{
					if(isToday==0){
						showStepCount(todayCount,true);
						DecimalFormat df = new DecimalFormat("#.00"); 
						float km = (float)todayCount*0.6f/1000f;
						showKm((km<1.0f?"0":"")+df.format(km));
						float calory = km*60f*0.8214f;
						showCalory((calory<1.0f?"0":"")+df.format(calory));
					}else{
						showStepCount(0,true);
						showKm("0");
						showCalory("0");
					}
				}
				
			}
		});
		
	}
	private void initUI(){
		supportLolinpop();
		// The status bar spacer is hidden whenever ApiUtils.isLolinpop() is false.
		if(!ApiUtils.isLolinpop())
			GONE(R.id.run_state_bar);
		mRing = (Ring) $(R.id.run_ring);
		addClickEffect(R.id.run_week, this);
		addClickEffect(R.id.run_back, this);
		addClickEffect(R.id.run_day_left, this);
		addClickEffect(R.id.run_day_right, this);
		calendar = Calendar.getInstance();  
		// Called only to fill year, month and day from the fresh calendar; the returned string is
		// not needed here.
		getDateString();
		delayHandler = new Handler(this);
	}
	
	/**
	 * Builds the yyyy-MM-dd key used by the SPUtils day cache; month<9 tests the 0-based month, so
	 * value 8 becomes "09" and 9 becomes "10".
	 */
	private String getDateString(){
		year = calendar.get(Calendar.YEAR);
       	month = calendar.get(Calendar.MONTH);
       	day = calendar.get(Calendar.DAY_OF_MONTH); 

       	return year+"-"+(month<9?"0":"")+(month+1)+"-"+(day<10?"0":"")+day;
	}
	/**
	 * calendar and isToday must move together, since initData uses isToday to decide between live
	 * and cached counts.
	 */
	private String getYesterday(){
		isToday--;
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return getDateString();
	}
	private String getNextDay(){
		isToday++;
		calendar.add(Calendar.DAY_OF_MONTH, 1);
		return getDateString();
	}
	
	/**
	 * Shared upload body from CacheManager; each upload clears its devices and adds its own, so
	 * its contents reflect the most recent builder.
	 */
	UpdateBean updateBean;
	boolean isNeedGetItemType;
	/**
	 * Defaults to true so the path that skips the item-type fetch is never blocked in getStepData.
	 */
	boolean isAlreadyGetItemType = true;
	/**
	 * Upper bound on days dodo looks back; it matches the 15-slot array dodo allocates.
	 */
	final int maxDay = 15;
	@Override
	public void onClick(View v) {
		int id = v.getId();
		if(id == R.id.run_back){
			finish();
		}else if(id == R.id.run_week){
			JKJCIntentHelper.openClass(RunDayActivity.this, RunWeekAct.class ,todayCount);
		}else if(id == R.id.run_day_left){
			getYesterday();
			initData();
		}else if(id == R.id.run_day_right){
			// Being at offset 0 means today is shown, so there is no later day to move to.
			if(isToday == 0){
				showToast("后面没有了");
				return;
			}
			getNextDay();
			initData();
		}else if(id == R.id.run_day_target){
		
			initData();
		}
	}

	@Override
	public void showLoading() {
		
		VISIBLE(R.id.run_loading);
		if(!TextUtils.equals("0", getTextString(R.id.run_day_count))){
			ObjectAnimator animator = ObjectAnimator.ofFloat($(R.id.run_day_count), "alpha", 1.0f,  0.0f);
			animator.setDuration(500);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					
					setText(R.id.run_day_count, "0");
					ObjectAnimator a = ObjectAnimator.ofFloat($(R.id.run_day_count), "alpha",  0.0f,1.0f);
					a.setDuration(500);
					a.start();
				}
			});
			animator.start();
			animator = ObjectAnimator.ofFloat(mRing, "alpha",  1.0f,0.0f);
			animator.setDuration(500);
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					mRing.reset();
					ObjectAnimator a = ObjectAnimator.ofFloat(mRing, "alpha",  0.0f,1.0f);
					a.setDuration(500);
					a.start();
				}
			});
			animator.start();
		}
	}

	@Override
	public void hideLoading() {
		GONE(R.id.run_loading);
	}

	@Override
	public void showKm(String km) {
		setText(R.id.run_km_count, km);
	}

	@Override
	public void showCalory(String calory) {
		setText(R.id.run_calory_count, calory);
	}

	@Override
	public void showStepCount(final int current,boolean isAnim) {
		if(current==0){
			setText(R.id.run_day_count, "0");
			return;
		}
		mRing.setCurrent(current, new Ring.AnimateStateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				// Example: current 8000 at fraction 0.25 shows 2000; the check keeps the text from
				// going above current.
				int n = (int) (current*animation.getAnimatedFraction());
				setText(R.id.run_day_count, n>current?current+"":n+"");
			}
			
			@Override
			public void onAnimationEnd(Animator animation) {
				setText(R.id.run_day_count, current+"").setEnabled(false);
			}
		},isAnim);
	}

	@Override
	public void showStepTargetCount(int target) {
		// The ring's maximum must be set before setCurrent so the fill is proportional to this
		// target.
		mRing.setMax(target);
		setText(R.id.run_day_target, "目标"+target);
	}

	@Override
	public void showToday(String other) {
		setText(R.id.run_day, other);
	}

	/**
	 * Fetches up to 100 records for the date range, caches each day's step value, marks days with
	 * no record as "0" and redraws; it needs updateBean and the cached item types.
	 */
	private void getStepData(final String startDate,final String endDate){
		if(updateBean==null)updateBean = CacheManager.getInstance().getUpdateBean();
		if(updateBean==null)return;
		if(!isAlreadyGetItemType){
			showToast("数据加载中");
			return;
		}
		showProgressDialog("");
		getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient client,
					HttpRequestPath method, String code, ALDResult data,
					String msg) {
				// Both "1" and "0" are handled as success; all other codes only close the dialog,
				// leaving the screen as it was.
				if(code.equals("1")||code.equals("0")){	
						@SuppressWarnings("unchecked")
						List<ListItemBean> listItemBeans=(List<ListItemBean>) data.getObj();
					if(!StringUtils.isEmpty(listItemBeans)){
						for(ListItemBean itemBean:listItemBeans){
							Map<String, String> dataMap = itemBean.getDataMap();
							Set<String> keySet = dataMap.keySet();
							for(String key:keySet){
								// Each data-map key is an item-type code; only values whose type
								// title is 步数 are kept.
								ItemTypeBean itemTypeBeanByCode = CacheManager.getInstance().getItemTypeBeanByCode(RunDayActivity.this,key);
								if("步数".equals(itemTypeBeanByCode.title)){
									String measure_date = itemBean.measure_date;
									// The cache key is the first ten characters (yyyy-MM-dd), so
									// shorter dates are skipped.
									if(StringUtil.isEmpty(measure_date)||measure_date.length()<=9)continue;
									measure_date = measure_date.substring(0, 10);
									SPUtils.setDayDate(RunDayActivity.this, measure_date, dataMap.get(key));
								}
							}
						}
					}
					
					// Fixed positions match the yyyy-MM-dd HH:mm:ss strings built in initData.
					int startYear = Integer.parseInt(startDate.substring(0, 4));
					int startMonth = Integer.parseInt(startDate.substring(5, 7));
					int startDay = Integer.parseInt(startDate.substring(8, 10));
					
					int endYear = Integer.parseInt(endDate.substring(0, 4));
					int endMonth = Integer.parseInt(endDate.substring(5, 7));
					int endDay = Integer.parseInt(endDate.substring(8, 10));
					
					Calendar tempStart = Calendar.getInstance();  
					// Starting at 00:00:01 and ending at 23:59:59 makes the loop visit every day
					// from the start day through the end day inclusive.
					tempStart.set(startYear,startMonth-1,startDay,0,0,1);
					Calendar tempEnd = Calendar.getInstance();  
					tempEnd.set(endYear,(endMonth-1),endDay,23,59,59);
					
					while(tempStart.before(tempEnd)){
						 int year_ = tempStart.get(Calendar.YEAR);
	                  	 int month_ = tempStart.get(Calendar.MONTH);
	                  	 int day_ = tempStart.get(Calendar.DAY_OF_MONTH); 
						String d = year_+"-"+(month_<9?"0":"")+(month_+1)+"-"+(day_<10?"0":"")+day_;
						// Writing "0" for days the server had no record of gives initData a value
						// next time, so it shows zero instead of requesting again.
						if(StringUtil.isEmpty(SPUtils.getDayDate(RunDayActivity.this, d))){
							if(isToday==0)
								;
							else	
								SPUtils.setDayDate(RunDayActivity.this, d, "0");
						}
						tempStart.add(Calendar.DATE, 1);
					}

					initData();
					dismissProgressDialog();
				
				}else if(code.equals("-400")||code.equals("-100")){	
					dismissProgressDialog();
				}else{
					dismissProgressDialog();
				}
			}
		}, 1543, IndexHttpClient.class).getDate("013",updateBean.cardNo,updateBean.cardType,startDate,endDate,1,100,updateBean.dataId);
	}
	/**
	 * messenger is assigned in onServiceConnected; replies to mGetReplyMessenger are handled by
	 * handleMessage.
	 */
	private Messenger messenger,mGetReplyMessenger = new Messenger(new Handler(this));
	/**
	 * Collects unsent days, from yesterday back to the last committed day or back 15 days, into
	 * allDate oldest-first (filled from the end), then starts the upload chain at index 0.
	 */
	private void dodo() {
		String[] allDate = new String[15];
		String lastCommit = SPUtils.getLastCommit(this);
		Calendar tempStart = Calendar.getInstance();  
		tempStart.add(Calendar.DATE, -1);
		Calendar tempEnd = Calendar.getInstance();
		
		// With no last commit, days one to fourteen back fill slots 14 down to 1, and slot 0 stays
		// null, which addPostData skips.
		if(StringUtil.isEmpty(lastCommit))
			tempEnd.add(Calendar.DATE, -maxDay);
		else if(lastCommit.length()>9){
			int endYear = Integer.parseInt(lastCommit.substring(0, 4));
			int endMonth = Integer.parseInt(lastCommit.substring(5, 7));
			int endDay = Integer.parseInt(lastCommit.substring(8, 10));
			tempEnd.set(Calendar.YEAR,endYear);
			tempEnd.set(Calendar.MONTH,endMonth-1);
			tempEnd.set(Calendar.DAY_OF_MONTH,endDay);
			tempEnd.set(Calendar.HOUR,23);
			tempEnd.set(Calendar.MINUTE,59);
			tempEnd.set(Calendar.SECOND,59);
		}
		int i = maxDay-1;
		// The i>=0 test keeps the walk inside the 15-slot array.
		while(tempStart.after(tempEnd)&&i>=0){
			int year_ = tempStart.get(Calendar.YEAR);
          	int month_ = tempStart.get(Calendar.MONTH);
          	int day_ = tempStart.get(Calendar.DAY_OF_MONTH); 
			String d = year_+"-"+(month_<9?"0":"")+(month_+1)+"-"+(day_<10?"0":"")+day_;
			allDate[i--] = d;
			tempStart.add(Calendar.DATE, -1);
		}
		addPostData(allDate,0);
	}
	/**
	 * Uploads one day per call and advances only from postData's success callback, so days go up
	 * in order and a failure stops the chain.
	 */
	private void addPostData(final String[] allDate,final int index) {
		if(updateBean == null)return;
		
		// Past the end, the last slot is recorded as the last commit if it holds a date.
		if(index>allDate.length-1){
			if(!StringUtil.isEmpty(allDate[index-1]))
				SPUtils.setLastCommit(RunDayActivity.this, allDate[index-1]);
			return;
		}
		final String lastDate = allDate[index];
		if(StringUtil.isEmpty(lastDate)){
			addPostData(allDate, index+1);
			return;
		}
		String step = SPUtils.getDayDate(this, allDate[index]);
		// Days with no cached count or a count of zero are skipped without an upload.
		if(StringUtil.isEmpty(step)||step.equals("0")){
			addPostData(allDate, index+1);
			return;
		}
		Devices d1 = new Devices();
		d1.deviceSn = "00";
		// Each day is sent as a single measurement stamped at the day's last second.
		d1.measureDate = allDate[index]+" 23:59:59";
		Items i1 = new Items();
		ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "步数");
		if(itemTypeBean!=null){
			i1.itemSn = itemTypeBean.sn;
			i1.itemTitle = "步数";
			try{
			i1.measureValue = Integer.parseInt(step)+"";
			i1.upper = StandardValueUtils.getStandardStepTarget(this);
			i1.lower = StandardValueUtils.getStandardStepTarget(this);
			i1.measureTip = "normal";
		}catch(NumberFormatException ex){}
			d1.setItem(i1);
		}
		
		Items i2 = new Items();
		itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "距离");
		if(itemTypeBean!=null){
			i2.itemSn = itemTypeBean.sn;
			i2.itemTitle = "距离";
			try{
				// Distance is truncated to two decimals: 12345 steps give 7.407 km, then 740.7,
				// then 740, then 7.4.
				i2.measureValue = ((int)((float)Integer.parseInt(step)*0.6f/1000f*100)/100f)+"";
			}catch(NumberFormatException ex){}
			d1.setItem(i2);
		}
		
		Items i3 = new Items();
		itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "消耗大卡");
		if(itemTypeBean!=null){
			i3.itemSn = itemTypeBean.sn;
			i3.itemTitle = "消耗大卡";
			try{
				// Example: 12345*60*0.8214*0.6/1000 = 365.0466, which truncates to 365.04.
				float cacl =((int)(Integer.parseInt(step)*60*0.8214*0.6f /1000 *100)/100f);
				i3.measureValue = cacl+"";
			}catch(NumberFormatException ex){}
			d1.setItem(i3);
		}
		
		updateBean.clearDevice();
		updateBean.setDevice(d1);
		postData(updateBean,lastDate,allDate,index);
	}
	/**
	 * Builds one updateBean holding a record for every dated slot with a non-zero count, without
	 * upper, lower or tip, and sends nothing; an empty first slot returns with updateBean
	 * untouched.
	 */
	private void addPostData2(final String[] allDate) {
		if(StringUtil.isEmpty(allDate[0]))return;
		if(updateBean == null)return;
		updateBean.clearDevice();
		for(int index=0;index<allDate.length;index++){
			if(StringUtils.isEmpty(allDate[index]))continue;
			String step = SPUtils.getDayDate(this, allDate[index]);
			if(StringUtil.isEmpty(step)||step.equals("0"))continue;
			Devices d1 = new Devices();
			d1.deviceSn = "00";
			d1.measureDate = allDate[index]+" 23:59:59";
			Items i1 = new Items();
			ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "步数");
			if(itemTypeBean!=null){
				i1.itemSn = itemTypeBean.sn;
				i1.itemTitle = "步数";
			try{
				i1.measureValue = Integer.parseInt(step)+"";
			}catch(NumberFormatException ex){}
			d1.setItem(i1);
			}
			
			Items i2 = new Items();
			itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "距离");
			if(itemTypeBean!=null){
				i2.itemSn = itemTypeBean.sn;
				i2.itemTitle = "距离";
			try{
				i2.measureValue = ((int)((float)Integer.parseInt(step)*0.6f/1000f*100)/100f)+"";
			}catch(NumberFormatException ex){}
			d1.setItem(i2);
			}
			
			Items i3 = new Items();
			itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "消耗大卡");
			if(itemTypeBean!=null){
				i3.itemSn = itemTypeBean.sn;
				i3.itemTitle = "消耗大卡";
			try{
				float cacl =((int)(Integer.parseInt(step)*60*0.8214*0.6f /1000 *100)/100f);
				i3.measureValue = cacl+"";
			}catch(NumberFormatException ex){}
			d1.setItem(i3);
			}
			
			updateBean.setDevice(d1);
		}
	}
	/**
	 * Sends request 1542; on code "1" it records lastDate as the last commit before moving on, so
	 * a later dodo resumes after the last confirmed day.
	 */
	private void postData(final UpdateBean u,final String lastDate,final String[] allDate,final int index){
			getData(new OnResult() {
				@Override
				public void onResult(ALDBaseHttpClient client,
						HttpRequestPath method, String code, ALDResult data,
						String msg) {
					if(code.equals("1")){
						SPUtils.setLastCommit(RunDayActivity.this, lastDate);
						addPostData(allDate, index+1);
					}else if(code.equals("-400")||code.equals("-100")){
					}else{
						
						if(!TextUtils.isEmpty(msg))
							;
						
					}
					
				}
			}, 1542, IndexHttpClient.class).updateData(u);
	}
	
	private void startServiceForStrategy(){
		// The service is bound in both cases and started only when CommonUtils.isServiceWork
		// reports it is not running.
		if(!CommonUtils.isServiceWork(this, StepService.class.getName())){
				setupService(true);
			
		}else{
			setupService(false);
		}
	}
	private void setupService(boolean isStart) {
		Intent intent = new Intent(this,StepService.class);
		// BIND_AUTO_CREATE creates the service for the binding even when it was not started.
		bindService(intent, conn, BIND_AUTO_CREATE);
		if(isStart)
			startService(intent);
	}
	ServiceConnection conn = new ServiceConnection() {
		@Override
		public void onServiceDisconnected(ComponentName name) {
		}
		
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			try {
				messenger = new Messenger(service);
				Message msg = Message.obtain(null, 0);
				msg.replyTo = mGetReplyMessenger;
				messenger.send(msg);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
		}
	};
	/**
	 * Milliseconds between a service reply and the next poll.
	 */
	private long TIME_INTERVAL = 500;
	private Handler delayHandler;

	@Override
	public boolean handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			{
			// While another day is shown, the reading is ignored but polling continues.
			if(isToday!=0){delayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);return false;}
			
			todayCount = msg.getData().getInt("step");
			// Saved so commitTodayStep can upload it on a later launch.
			StandardValueUtils.setTodayStep(this, todayCount);
			if(isToday==0)
			getWindow().getDecorView().post(new Runnable() {
				@SuppressLint("DefaultLocale")
				@Override
				public void run() {
					showStepTargetCount(StandardValueUtils.getStandardStepTarget(context));
					showStepCount(todayCount,false);

					DecimalFormat df = new DecimalFormat("#.00"); 
					float km = (float)todayCount*0.6f/1000f;
					showKm((km<1.0f?"0":"")+df.format(km));
					float calory = km*60f*0.8214f;
					showCalory((calory<1.0f?"0":"")+df.format(calory));
				}
			});
			}
			// Scheduling here, after the reply, means messenger is already set when case 2 runs.
			delayHandler.sendEmptyMessageDelayed(2, TIME_INTERVAL);
			break;
		case 2:
			try {
				Message msg1 = Message.obtain(null, 0);
				msg1.replyTo = mGetReplyMessenger;
				messenger.send(msg1);
			} catch (RemoteException e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
		return false;
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Pending poll messages are removed before unbinding, so none is sent after the service
		// connection is released.
		delayHandler.removeCallbacksAndMessages(null);
		unbindService(conn);
	}

	/**
	 * Loads the item-type list into CacheManager; uploads look up item sn by name, and getStepData
	 * maps codes to titles, so the other steps run only after this succeeds.
	 */
	private  void getData(){
		getData(new OnResult() {
				@SuppressWarnings("unchecked")
				@Override
				public void onResult(ALDBaseHttpClient client,HttpRequestPath method, String code, ALDResult data,String msg){
					if(code.equals("1")){
						try {
								CacheManager.getInstance().setItemType((ArrayList<ItemTypeBean>) data.getObj());
								isAlreadyGetItemType= true;
								commitTodayStep();
								initData();
								dodo();
							}catch (Exception e) {
								e.printStackTrace();
							}
					}else if(code.equals("-400")||code.equals("-100")){	
						showToast(msg);
					}else{
						// Without a server message, a fixed network-error text is shown.
						if(TextUtils.isEmpty(msg))
							msg = "网络异常...";
						showToast(msg);
					}
				}
			},1544, IndexHttpClient.class).getItemType();
	}
	
	/**
	 * Uploads the saved today count, stamped with the current time; it returns without an upload
	 * when the count is empty or "0".
	 */
	private void commitTodayStep() {
		if(updateBean == null)return;
		Devices d1 = new Devices();
		d1.deviceSn = "00";
		SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		d1.measureDate = simple.format(System.currentTimeMillis());
		String step = StandardValueUtils.getTodayStep(this);
		Items i1 = new Items();
		ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "步数");
		if("0".equals(step)||StringUtil.isEmpty(step))return;
			if(itemTypeBean!=null){
				i1.itemSn = itemTypeBean.sn;
				i1.itemTitle = "步数";
			try{
				i1.measureValue = Integer.parseInt(step)+"";
				i1.upper = StandardValueUtils.getStandardStepTarget(this);
				i1.lower = StandardValueUtils.getStandardStepTarget(this);
				i1.measureTip = "normal";
			}catch(NumberFormatException ex){}
			d1.setItem(i1);
			}
			
			Items i2 = new Items();
			itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "距离");
			if(itemTypeBean!=null){
				i2.itemSn = itemTypeBean.sn;
				i2.itemTitle = "距离";
			try{
				i2.measureValue = ((int)((float)Integer.parseInt(step)*0.6f/1000f*100)/100f)+"";
			}catch(NumberFormatException ex){}
			d1.setItem(i2);
			}
			
			Items i3 = new Items();
			itemTypeBean = CacheManager.getInstance().getItemTypeBeanByName(this, "消耗大卡");
			if(itemTypeBean!=null){
				i3.itemSn = itemTypeBean.sn;
				i3.itemTitle = "消耗大卡";
			try{
				float cacl =((int)(Integer.parseInt(step)*60*0.8214*0.6f /1000 *100)/100f);
				i3.measureValue = cacl+"";
			}catch(NumberFormatException ex){}
			d1.setItem(i3);
			}
			
			updateBean.clearDevice();
			// Unlike the per-day uploads, this also sets the body's own measureDate to the record
			// time.
			updateBean.measureDate = d1.measureDate;
			updateBean.setDevice(d1);
		
			postTodayStepData(updateBean);
		
	}
	
	/**
	 * Sends today's record once with request 1542; the result code does not trigger any further
	 * action.
	 */
	private void postTodayStepData(final UpdateBean updateBean) {
		getData(new OnResult() {
			@Override
			public void onResult(ALDBaseHttpClient client,
					HttpRequestPath method, String code, ALDResult data,
					String msg) {
				if(code.equals("1")){			
				}else if(code.equals("-400")||code.equals("-100")){
				}else{
					if(!TextUtils.isEmpty(msg))
						;
				}	
			}
		}, 1542, IndexHttpClient.class).updateData(updateBean);
	}
}
