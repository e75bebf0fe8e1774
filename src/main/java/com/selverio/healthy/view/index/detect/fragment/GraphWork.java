/*
 * Fetches one kind of health reading for the cached card from the server and draws it in the
 * owning fragment as a day, week or month line chart. Execute takes one of the three graph ids,
 * and initData(int) turns it into a date range and a day count. One of two request methods then
 * sends the range; its response handler turns list items into MonitorDataBean readings, keeping
 * only the fields the instance's category selects, and hands them to initGraph. initGraph builds
 * the X slots with createXAis, sets fixed Y labels and one or two lines, fixes the viewport and
 * zoom, and after a delay animates placeholder points up to the real readings.
 */
package com.selverio.healthy.view.index.detect.fragment;

import android.graphics.Color;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.netv2.ALDBaseHttpClient;
import com.selverio.android.common.netv2.ALDResult;
import com.selverio.android.common.netv2.HttpRequestPath;
import com.selverio.android.common.utils.CacheManager;
import com.selverio.android.common.utils.DateFormatUtils;
import com.selverio.android.common.utils.KeyValueUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.midefen.http.utils.StringUtil;
import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.ListItemBean;
import com.selverio.healthy.bean.MonitorDataBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.net.IndexHttpClient;
import com.selverio.healthy.utils.StandardValueUtils;
import com.selverio.healthy.view.base.BaseActivity;
import com.selverio.healthy.view.base.BaseFragment;
import com.selverio.healthy.view.base.IWork;
import com.selverio.healthy.view.base.IWorkResult;
import com.selverio.healthy.widget.chart.gesture.ZoomType;
import com.selverio.healthy.widget.chart.model.Axis;
import com.selverio.healthy.widget.chart.model.AxisValue;
import com.selverio.healthy.widget.chart.model.Line;
import com.selverio.healthy.widget.chart.model.LineChartData;
import com.selverio.healthy.widget.chart.model.PointValue;
import com.selverio.healthy.widget.chart.model.Viewport;
import com.selverio.healthy.widget.chart.view.LineChartView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Task handler for one reading category, fixed at construction; each Execute call redraws the
 * chart from a fresh request.
 */
public class GraphWork extends IWork {

	
	int pageNo=0;
	/**
	 * Task ids for Execute; initGraph and createXAis also compare taskId and type against 0 for
	 * day, 1 for week and 2 for month.
	 */
	public static final int SHOW_DAY_GRAPH=0;
	public static final int SHOW_WEEK_GRAPH=1;
	public static final int SHOW_MONTH_GRAPH=2;
	/**
	 * Zoom divisor shared by initGraph, which resets it to 4, and the quxian_text click listener,
	 * which raises it by 0.1 on each tap.
	 */
	float zoom;
	/**
	 * Holds only this instance's category and meter type; parsed readings go into fresh
	 * MonitorDataBean objects.
	 */
	private MonitorDataBean mMonitorDataBean = new MonitorDataBean();

	/**
	 * category decides which response fields are kept, which Y labels are shown, how many lines
	 * are drawn and which colors and limits they use.
	 */
	public GraphWork(BaseFragment fragment,int category){
		super(fragment);
		mMonitorDataBean.category=category;
		mMonitorDataBean.meter_type=10;
	}
	@Override
	public <T> T Execute(int taskId, IWorkResult callback, Object... params) {
		// Any other id does nothing. The chart is drawn as a side effect, and the method always
		// returns null.
		switch (taskId) {
		case SHOW_DAY_GRAPH:
		case SHOW_WEEK_GRAPH:
		case SHOW_MONTH_GRAPH:
			initData(taskId);
			break;
		default:
			break;
		}
		return null;
	}

	private void initData(final int taskId) {
		switch (taskId) {
		case SHOW_DAY_GRAPH:
			// Day graph: today from 00:00:00 to 23:59:59, with a day count of 1 and the current
			// time as the end date.
			long result = System.currentTimeMillis();
			String start=DateFormatUtils.formatDate(result, "yyyy-MM-dd")+" 00:00:00";
			String end=DateFormatUtils.formatDate(result, "yyyy-MM-dd")+" 23:59:59";
			initData(start, end,1, new Date(),taskId);
			break;
		case SHOW_WEEK_GRAPH:
			Calendar cal3 = Calendar.getInstance();
			// Moves the end one day ahead. With 6 days back, the range runs from five days ago to
			// tomorrow.
			cal3.set(Calendar.DAY_OF_MONTH,cal3.get(Calendar.DAY_OF_MONTH) + 1);//增加一天 
			Date dat3 = cal3.getTime();
			Date data2 = DateFormatUtils.addDate(dat3, -6);
			String beginTime = DateFormatUtils.formatDate(dat3);
			initDailyData(DateFormatUtils.formatDate(data2), beginTime,6, dat3,taskId);
			break;
		case SHOW_MONTH_GRAPH:
			Calendar cal2 = Calendar.getInstance();
			cal2.set(Calendar.DAY_OF_MONTH,cal2.get(Calendar.DAY_OF_MONTH) + 1);//增加一天 
			Date dat2 = cal2.getTime();
			// 28 days back from tomorrow. With day = 28, createXAis places slots at offsets of
			// -28, -21, -14, -7 and 0 days from that end.
			Date data = DateFormatUtils.addDate(dat2, -28);
			String beginTime1 = DateFormatUtils.formatDate(dat2);
			initDailyData(DateFormatUtils.formatDate(data), beginTime1,28, dat2,taskId);
			break;
		default:
			break;
		}
	}

	/**
	 * Requests the readings for the range through getDate. With no cached UpdateBean no request is
	 * sent, and an empty chart is drawn, so the axes still appear.
	 */
	private void initData(String beginTime,String endTime,final int day,final Date endData,final int taskId) {

		final UpdateBean bean = CacheManager.getInstance().getUpdateBean();
		if (bean == null) {
			initGraph(new ArrayList<MonitorDataBean>(), endData,day,taskId);
			return;
		}
		getFragment().getData(new BaseActivity.OnResult() {

			@Override
			public void onResult(ALDBaseHttpClient client, HttpRequestPath path, String code, ALDResult result,
					String hint) {

				// Collects the readings that survive filtering, in the order the server returned
				// them.
				List<MonitorDataBean> list = new ArrayList<MonitorDataBean>();
				List<ListItemBean> list1 = new ArrayList<ListItemBean>();
				List<ListItemBean> listItemBeans = (List<ListItemBean>) result.getObj();
				if (!StringUtils.isEmpty(listItemBeans)) {
					for (ListItemBean listItemBean : listItemBeans) {
						MonitorDataBean monitorDataBean = new MonitorDataBean();
						Map<String, String> map = listItemBean.getDataMap();
						Set<String> set = map.keySet();
						// Each data key is looked up in the item type cache. Its value is kept
						// only when the title equals one of the fixed titles for this category;
						// categories other than 0, 1, 2, 4 and 5 keep nothing.
						for (String key : set) {
							ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(mContext, key);
							if (mMonitorDataBean.category == 0) {
								if ("收缩压".equals(itemTypeBean.title)) {
									monitorDataBean.systolic = map.get(key);
								} else if ("舒张压".equals(itemTypeBean.title)) {
									monitorDataBean.diastolic = map.get(key);
								}
							} else if (mMonitorDataBean.category == 1) {
								if ("血氧饱和度".equals(itemTypeBean.title)) {
									monitorDataBean.value = map.get(key);
								}
							} else if (mMonitorDataBean.category == 2) {
								if ("体温".equals(itemTypeBean.title)) {
									monitorDataBean.value = map.get(key);
								}
							} else if (mMonitorDataBean.category == 4) {
								if ("体重".equals(itemTypeBean.title)) {
									monitorDataBean.value = map.get(key);
								}
							} else if (mMonitorDataBean.category == 5) {
								if ("空腹血糖".equals(itemTypeBean.title)) {
									monitorDataBean.fastingXT = map.get(key);
								} else if ("餐后血糖".equals(itemTypeBean.title)) {
									monitorDataBean.postprandialXT = map.get(key);
								}
							}
						}
						// Drops items with no field set for this category, so the list holds only
						// readings that can be plotted.
						if (StringUtils.isEmpty(monitorDataBean.systolic) && StringUtils.isEmpty(monitorDataBean.diastolic)
								&& StringUtils.isEmpty(monitorDataBean.value)
								&& StringUtils.isEmpty(monitorDataBean.fastingXT) && StringUtils.isEmpty(monitorDataBean.postprandialXT)) {
							continue;
						}
						// measure_date is later parsed in initGraph with the pattern yyyy-MM-dd
						// HH:mm:ss. A date in another form leaves the time fields at their
						// defaults.
						monitorDataBean.id = listItemBean.device_id;
						monitorDataBean.date = listItemBean.measure_date;
						list.add(monitorDataBean);
					}
					initGraph(list, endData,day,taskId);

				} else {
					if (code.equals("-400")) {

					} else if (code.equals("-100")) {

					}
					// An empty result still redraws the chart, so the axes replace any earlier
					// plot.
					initGraph(list, endData,day,taskId);
				}

			}

		}, 1543, IndexHttpClient.class).getDate(KeyValueUtils.getClassifySn(mMonitorDataBean.category),
				bean.cardNo, bean.cardType, beginTime, endTime, 1, 100, bean.dataId);

	}

	/**
	 * Parses the response the same way as initData but requests through getDailyDate; the week and
	 * month graphs use it.
	 */
	private void initDailyData(String beginTime,String endTime,final int day,final Date endData,final int taskId) {

		final UpdateBean bean = CacheManager.getInstance().getUpdateBean();
		if (bean == null) {
			initGraph(new ArrayList<MonitorDataBean>(), endData,day,taskId);
			return;
		}
		getFragment().getData(new BaseActivity.OnResult() {

			@Override
			public void onResult(ALDBaseHttpClient client, HttpRequestPath path, String code, ALDResult result,
					String hint) {

				List<MonitorDataBean> list = new ArrayList<MonitorDataBean>();
				List<ListItemBean> list1 = new ArrayList<ListItemBean>();
				List<ListItemBean> listItemBeans = (List<ListItemBean>) result.getObj();
				if (!StringUtils.isEmpty(listItemBeans)) {
					for (ListItemBean listItemBean : listItemBeans) {
						MonitorDataBean monitorDataBean = new MonitorDataBean();
						Map<String, String> map = listItemBean.getDataMap();
						Set<String> set = map.keySet();
						for (String key : set) {
							ItemTypeBean itemTypeBean = CacheManager.getInstance().getItemTypeBeanByCode(mContext, key);
							if (mMonitorDataBean.category == 0) {
								if ("收缩压".equals(itemTypeBean.title)) {
									monitorDataBean.systolic = map.get(key);
								} else if ("舒张压".equals(itemTypeBean.title)) {
									monitorDataBean.diastolic = map.get(key);
								}
							} else if (mMonitorDataBean.category == 1) {
								if ("血氧饱和度".equals(itemTypeBean.title)) {
									monitorDataBean.value = map.get(key);
								}
							} else if (mMonitorDataBean.category == 2) {
								if ("体温".equals(itemTypeBean.title)) {
									monitorDataBean.value = map.get(key);
								}
							} else if (mMonitorDataBean.category == 4) {
								if ("体重".equals(itemTypeBean.title)) {
									monitorDataBean.value = map.get(key);
								}
							} else if (mMonitorDataBean.category == 5) {
								if ("空腹血糖".equals(itemTypeBean.title)) {
									monitorDataBean.fastingXT = map.get(key);
								} else if ("餐后血糖".equals(itemTypeBean.title)) {
									monitorDataBean.postprandialXT = map.get(key);
								}
							}
						}
						if (StringUtils.isEmpty(monitorDataBean.systolic) && StringUtils.isEmpty(monitorDataBean.diastolic)
								&& StringUtils.isEmpty(monitorDataBean.value)
								&& StringUtils.isEmpty(monitorDataBean.fastingXT) && StringUtils.isEmpty(monitorDataBean.postprandialXT)) {
							continue;
						}
						monitorDataBean.id = listItemBean.device_id;
						monitorDataBean.date = listItemBean.measure_date;
						list.add(monitorDataBean);
					}
					initGraph(list, endData,day,taskId);

				} else {
					if (code.equals("-400")) {

					} else if (code.equals("-100")) {

					}
					initGraph(list, endData,day,taskId);
				}

			}

		}, 1547, IndexHttpClient.class).getDailyDate(KeyValueUtils.getClassifySn(mMonitorDataBean.category),
				bean.cardNo, bean.cardType, beginTime, endTime, 1, 100, bean.dataId);

	}

	/**
	 * Readings match when year, month, day and hour are all equal. Minutes and seconds are
	 * ignored, so 10:05 and 10:55 on the same day compare true.
	 */
	public boolean compare(MonitorDataBean latter, MonitorDataBean former) {
		if (latter.year == former.year && latter.month == former.month && latter.day == former.day
				&& latter.hour == former.hour) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Steps i through every hour from 0 to 24 * day and keeps one slot per label step: every 6
	 * hours for day, every 24 for week, every 168 for month. Day keeps i = 0, 6, 12, 18, 24, which
	 * is 5 slots; week with day 6 keeps 7; month with day 28 keeps 5.
	 */
	public List<MonitorDataBean> createXAis(Date endDate, int day,int type) {
		List<MonitorDataBean> list = new ArrayList<>();
		for (int i = 0; i <= 24 * day; i++) {
			if((type==SHOW_DAY_GRAPH&&i%6!=0)||(type==SHOW_WEEK_GRAPH&&i%24!=0)||(type==SHOW_MONTH_GRAPH&&i%(24*7)!=0)){
				continue;
			}
			MonitorDataBean monitorDataBean = new MonitorDataBean();
			if (type==SHOW_DAY_GRAPH) {
				// For the day graph i never exceeds 24, so hour equals i and the last slot is
				// labelled 24.
				monitorDataBean.hour = i % 666;
			} else {
				monitorDataBean.hour = i % 24;
				
			}
			int space;
			// space counts days from the start of the range. Week and month lower it by one so the
			// first slot falls exactly day days before endDate; for example, week i = 48 gives
			// space 2, which is endDate minus 4 days. For the day graph, i = 24 gives offset +1,
			// the next date.
			space = i / 24 + 1;
			if(type==SHOW_WEEK_GRAPH||type==SHOW_MONTH_GRAPH){
				space--;
			}
			// If a date helper throws, the slot keeps only its hour and default date fields and is
			// still added.
			try {
				Date data = DateFormatUtils.addDate(endDate, (long) (space - day));
				monitorDataBean.date = DateFormatUtils.formatDate(data);
				Calendar calendar = Calendar.getInstance();
				calendar.setTime(data);
				monitorDataBean.day = calendar.get(Calendar.DAY_OF_MONTH);
				monitorDataBean.month = calendar.get(Calendar.MONTH) + 1;
				monitorDataBean.year = calendar.get(Calendar.YEAR);
			} catch (Exception e) {
				e.printStackTrace();
			}

			list.add(monitorDataBean);
		}
		return list;

	}

	/**
	 * The two colors passed with each line's own color to setLevelColor, beside the high and low
	 * limits.
	 */
	public static final int COLOR_HIGH = 0xfff08a00;     //偏高区域的颜色
	public static final int COLOR_LOW = 0xff00b668;   //偏低区域的颜色

	public static final int BLOOD_SUGAR_FAST = Color.parseColor("#8179ef");   //血糖-空腹血糖
	public static final int BLOOD_SUGAR_MEAL = Color.parseColor("#01a3fe");   //血糖-餐后血糖

	public static final int BLOOD_PRESSURES_SYSTOLIC = Color.parseColor("#8179ed");   //血压-收缩压
	public static final int BLOOD_PRESSURES_DIASTOLIC = Color.parseColor("#01a3fd");  //血压-舒张压
	@Deprecated
	public static final int BLOOD_PRESSURES_HEART = Color.parseColor("#01a3fe");      //脉搏
	public static final int HEART_RATE=Color.parseColor("#01a3ff");//心率
	public static final int BODY_FAT = Color.parseColor("#01a3fc");   //体脂率
	public static final int NORMAL_COLOR= Color.parseColor("#01a3fb");//正常
	public static final int XUEYANG_COLOR= Color.parseColor("#01a3f1");//血氧
	public static final int TIWEN_COLOR= Color.parseColor("#01a3f2");//体温
	/**
	 * Draws the chart from parsed readings. Each line starts at placeholder points, and the real
	 * values are applied by a delayed animation.
	 */
	private void initGraph(final List<MonitorDataBean> list,final Date endData,final int day,final int taskId) {
		final LineChartView chart = (LineChartView) getFragment().$(R.id.chart);
		chart.setVisibility(View.VISIBLE);
		getFragment().$(R.id.flags_layout).setVisibility(View.VISIBLE);
    	// Real points for line index 0 or 1. The delayed runnable reads them to set each
    	// placeholder point's target.
    	final SparseArray<List<PointValue>> data2=new SparseArray<List<PointValue>>();
		// Fills the numeric time fields of each reading from its date string; the X positions
		// below are computed from these fields.
		for (MonitorDataBean b : list) {
			try {

				SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
				Date d = sdf.parse(b.date);
				Calendar cal = Calendar.getInstance();
				cal.setTime(d);
				b.day = cal.get(Calendar.DAY_OF_MONTH);
				b.hour = cal.get(Calendar.HOUR_OF_DAY);
				b.month = cal.get(Calendar.MONTH) + 1;
				b.year = cal.get(Calendar.YEAR);
				b.minute = cal.get(Calendar.MINUTE);
				b.second = cal.get(Calendar.SECOND);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

		final List<MonitorDataBean> xList = createXAis(endData, day,taskId);
		List<AxisValue> xAis = new ArrayList<AxisValue>();
		for (int i = 0; i < xList.size(); i++) {
			MonitorDataBean b = xList.get(i);
			if(taskId==0){
				//时
				xAis.add(new AxisValue(i).setLabel(b.hour+""));
			}else if(taskId==2||taskId==1){
				// Week and month label the first and last slots with month and day and the rest
				// with the day of month only.
				if(i==0||i==xList.size()-1){
					xAis.add(new AxisValue(i).setLabel(b.month+"月"+b.day + "日"));
					continue;
				}
				xAis.add(new AxisValue(i).setLabel(b.day+""));
			}else {
				// Reached only for task ids outside 0 to 2. The label is the hour, or day/month at
				// midnight.
				String string;
				string = b.hour==0?(b.day+"/"+b.month):(b.hour + "") ;
			xAis.add(new AxisValue(i).setLabel(string));
			}
		}
		// Each label list ends at the viewport top later set for its category: 200, 100, 41, 120
		// and 30.
		String[] value1 = new String[] { "20", "50", "80", "110", "140", "170", "200" };
		String[] value2 = new String[] { "75", "80", "85", "90", "95", "100" };
		String[] value3 = new String[] { "34", "35", "36", "37", "38", "39" ,"40","41"};
		String[] value4 = new String[] {"0",  "20",  "40",  "60", "80","100","120"};
		String[] value5 = new String[] { "0 ", "5 ", "10 ", "15 ", "20 ", "25 "  ,"30 "};

		// c is the number of lines: two for the paired readings of categories 0 and 5, one for 1,
		// 2 and 4, and none for any other category.
		int c;
		List<String> yValue = new ArrayList<String>();
		if (mMonitorDataBean.category == 0) {
			yValue.addAll(Arrays.asList(value1));
			c = 2;
		} else if (mMonitorDataBean.category == 1) {
			yValue.addAll(Arrays.asList(value2));
			c = 1;
		} else if (mMonitorDataBean.category == 2) {
			yValue.addAll(Arrays.asList(value3));
			c = 1;
		} else if (mMonitorDataBean.category == 4) {
			yValue.addAll(Arrays.asList(value4));
			c = 1;
		} else if (mMonitorDataBean.category == 5) {
			yValue.addAll(Arrays.asList(value5));
			c = 2;
		} else {
			// For any category other than 0, 1, 2, 4 or 5 there are no Y labels.
			c = 0;
		}

		List<AxisValue> yAis = new ArrayList<AxisValue>();

		for (int i = 0; i < yValue.size(); i++) {
			// Labels are trimmed before parsing because value5 entries carry a trailing space; the
			// label text keeps the space.
			yAis.add(new AxisValue(Float.parseFloat(yValue.get(i).trim())).setLabel(yValue.get(i)));
		}
		List<Line> lines = new ArrayList<Line>();
		
		for (int x = 0; x < c; x++) {
			
			List<PointValue> points = new ArrayList<PointValue>();
			List<PointValue> points2 = new ArrayList<PointValue>();
			for (int i = 0; i < list.size(); i++) {
				MonitorDataBean b = list.get(i);
				PointValue p = new PointValue();
				// day2 is the reading's day offset inside the range, derived from getDaySub
				// against endData. hourIndex counts hours from the range start.
				long day2 = day - DateFormatUtils.getDaySub(DateFormatUtils.formatStrToDate(b.date, "yyyy-MM-dd HH:mm:ss"),
						endData);
				int hourIndex = (int) (day2 - 1) * 24 + b.hour;
				float value = 0;
				// Y value the point starts from before the animation moves it to its real value
				float startY = 0;
				// X position in slot units. Day: when day2 is 1, a reading at 14:30 gives 14.5
				// hours and 14.5 / 6 ≈ 2.42, which falls between the 12 and 18 labels. Week: hour
				// / 24 + day2, so one slot is one day. Month: day2 / 7, so one slot is one week.
				float xs = Float.parseFloat(b.minute + "") / 60 + hourIndex;
				if(taskId==0){
					//时
					xs=xs/6;
				}else if(taskId==1){
					xs=Float.parseFloat(b.hour+"")/24 + day2;
				}else if(taskId==2){
					xs=Float.parseFloat(day2+"")/7;
				}
				if (mMonitorDataBean.category == 0) {
					if (x == 0) {
						// Readings kept earlier may still have only one of the two values set;
						// an empty one leaves value at 0 and is skipped.
						if (!TextUtils.isEmpty(b.systolic)) {
							value = Float.parseFloat(b.systolic);
							startY = 1;
						}
					} else if (x == 1) {
						if (!TextUtils.isEmpty(b.diastolic)) {
							value = Float.parseFloat(b.diastolic);
							startY = 2;
						}
					}
					
				} else if (mMonitorDataBean.category == 1) {
					if (!TextUtils.isEmpty(b.value)) {
						value = Float.parseFloat(b.value);
					}
				} else if (mMonitorDataBean.category == 2) {
					if (!TextUtils.isEmpty(b.value)) {
						value = Float.parseFloat(b.value);
					}
				} else if (mMonitorDataBean.category == 4) {
					if (!TextUtils.isEmpty(b.value)) {
						value = Float.parseFloat(b.value);
					}
				} else if (mMonitorDataBean.category == 5) {
					if (x == 0) {
						if (!StringUtil.isEmpty(b.fastingXT)) {
							value = Float.parseFloat(b.fastingXT);
							startY = 1;
						}
					} else if (x == 1) {
						if (!StringUtil.isEmpty(b.postprandialXT)) {
							value = Float.parseFloat(b.postprandialXT);
							startY = 2;
						}
					}
				}
				// A missing reading, or one equal to 0, is left off this line. points and points2
				// are appended together, so they stay aligned by index.
				if (value == 0) {
					continue;
				}
				p.set(xs, value);
				// The Line is built from points2, the placeholders; the real points go into data2
				// for the animation.
				points2.add(new PointValue(xs, startY));
				points.add(p);
			}
			
			data2.put(x, points);
    		Line line = new Line(points2);
    		// Only the day graph draws dashed lines.
    		if(taskId==SHOW_DAY_GRAPH){
    		line.needDashLine=true;
    		}else{
    			line.needDashLine=false;
    		}
			// lineCount is set to the number of Y labels.
			line.lineCount = yAis.size();
			// Each line gets a color and the standard upper and lower limits for its category and
			// line index. The delayed runnable finds a line's real values by this color, so these
			// color constants must stay distinct.
			if (x == 0) {
				if (mMonitorDataBean.category == 0) {
					line.setColor(BLOOD_PRESSURES_SYSTOLIC);
					line.setLevelColor(COLOR_HIGH,BLOOD_PRESSURES_SYSTOLIC, COLOR_LOW);
					line.high = StandardValueUtils.getStandardSystolicUpper(mContext);
					line.low = StandardValueUtils.getStandardSystolicLower(mContext);
				} else if (mMonitorDataBean.category == 1) {
					line.setColor(XUEYANG_COLOR);
					line.setLevelColor(COLOR_HIGH,XUEYANG_COLOR, COLOR_LOW);
					// Category 1 gets only a lower limit, multiplied by 100; the axis for this
					// category runs from 75 to 100.
					line.low = StandardValueUtils.getStandardOxygenLower(mContext) * 100;
				} else if (mMonitorDataBean.category == 2) {
					line.setColor(TIWEN_COLOR);
					line.setLevelColor(COLOR_HIGH,TIWEN_COLOR, COLOR_LOW);
					line.high = StandardValueUtils.getStandardTemperatureUpper(mContext);
					line.low = StandardValueUtils.getStandardTemperatureLower(mContext);
				} else if (mMonitorDataBean.category == 4) {
					line.setColor(NORMAL_COLOR);
					line.setLevelColor(COLOR_HIGH,NORMAL_COLOR, COLOR_LOW);
					line.high = StandardValueUtils.getStandardWeightUpper(mContext);
					line.low = StandardValueUtils.getStandardWeightLower(mContext);
				} else if (mMonitorDataBean.category == 5) {
					line.setColor(BLOOD_SUGAR_FAST);
					line.setLevelColor(COLOR_HIGH,BLOOD_SUGAR_FAST, COLOR_LOW);
					line.high = StandardValueUtils.getStandardFastingBloodUpper(mContext);
					line.low = StandardValueUtils.getStandardFastingBloodLower(mContext);
				}
			} else if (x == 1) {
				if (mMonitorDataBean.category == 0) {
					line.setColor(BLOOD_PRESSURES_DIASTOLIC);
					line.setLevelColor(COLOR_HIGH,BLOOD_PRESSURES_DIASTOLIC, COLOR_LOW);
					line.high = StandardValueUtils.getStandardDiastolicUpper(mContext);
					line.low = StandardValueUtils.getStandardDiastolicLower(mContext);
				} else if (mMonitorDataBean.category == 5) {
					line.setColor(BLOOD_SUGAR_MEAL);
					line.setLevelColor(COLOR_HIGH,BLOOD_SUGAR_MEAL, COLOR_LOW);
					line.high = StandardValueUtils.getStandardPostprandialBloodUpper(mContext);
					line.low = StandardValueUtils.getStandardPostprandialBloodLower(mContext);
				}
			}

			line.setHasLabelsOnlyForSelected(true);
			line.setPointRadius(3);
			line.setStrokeWidth(1);
			lines.add(line);
		}

		final LineChartData data = new LineChartData(lines);
		Axis axisX = new Axis(xAis).setHasLines(true).setLineColor(0).setHasSeparationLine(false);
		axisX.setTextColor(Color.parseColor("#999999"));
		Axis axisY = new Axis(yAis).setHasLines(true).setLineColor(Color.parseColor("#cccccc")).setHasSeparationLine(false);
		axisY.setTextColor(Color.parseColor("#999999"));
		data.setAxisXBottom(axisX);
		data.setAxisYLeft(axisY);
		chart.setLineChartData(data);


		// Viewport calculation is turned off so the fixed range set below is kept instead of one
		// fitted to the data.
		chart.setViewportCalculationEnabled(false);
		chart.setScrollEnabled(false);
		final Viewport v = new Viewport(chart.getMaximumViewport());
		v.bottom = 0;
		// The top matches the category's last Y label; any other category keeps the top of the
		// maximum viewport.
		if(mMonitorDataBean.category==0){
			v.top=200;
		}else if(mMonitorDataBean.category==1){
		v.top=100;
		}else if(mMonitorDataBean.category==2){
			v.top=41;
		}else if(mMonitorDataBean.category==4){
			v.top=120;
		}else if(mMonitorDataBean.category==5){
			v.top=30;
		}
		v.left = 0;
		// One X unit per slot, so right equals the slot count: 5 for day and month, 7 for week.
		v.right = xList.size();


		chart.setMaximumViewport(v);
		chart.setCurrentViewport(v);
		chart.setZoomType(ZoomType.HORIZONTAL);
		// The maximum zoom is the slot count over a per-graph divisor: day 5 / 4 = 1.25, week 7 /
		// 6.45 ≈ 1.09, month 5 / 4.25 ≈ 1.18.
		float xsx=Float.valueOf(""+xList.size())/6.5f;
		if(taskId==0){
			xsx=Float.valueOf(""+xList.size())/4f;
		}else if(taskId==1){
			xsx=Float.valueOf(""+xList.size())/6.45f;
		}else if(taskId==2){
			xsx=Float.valueOf(""+xList.size())/4.25f;
		}
		// Reset on every redraw, so taps on quxian_text start again from 4.
		zoom=4f;
	getFragment().$(R.id.quxian_text).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Each tap adds 0.1 to the divisor. With 7 week slots, the first tap passes 7 /
				// 4.1 ≈ 1.71 as the zoom value.
				zoom=zoom+0.1f;
				float xsx1=Float.valueOf(""+xList.size())/zoom;
				chart.setZoomEnabled(true);
				chart.setZoomType(ZoomType.HORIZONTAL);
				chart.setZoomLevel(1.5f,0,xsx1);
			}
		});
   chart.setMaxZoom(xsx);
		
		if(taskId==1){
			chart.setZoomLevel(1.5f,0,xsx);
		}else{
		chart.setZoomLevel(0,0,xsx);	
		}
		
		// After 500 ms zoom is turned off, each placeholder point gets the Y of the same-index
		// point in data2 as its target, and the move animates over 1000 ms.
		chart.postDelayed(new Runnable() {
			
			@Override
			public void run() {

		
				chart.setZoomEnabled(false);
					
					
					for(Line line:data.getLines()){
						List<PointValue> ps=null;
						int size=line.getValues().size();
						// First-line colors read data2 index 0, and the diastolic and after-meal
						// colors read index 1.
						if(line.getColor()==BLOOD_PRESSURES_SYSTOLIC||line.getColor()==XUEYANG_COLOR||line.getColor()==BLOOD_SUGAR_FAST||line.getColor()==TIWEN_COLOR||line.getColor()==NORMAL_COLOR){
							ps=data2.get(0);
						}else if(line.getColor()==BLOOD_PRESSURES_DIASTOLIC||line.getColor()==BLOOD_SUGAR_MEAL){
							ps=data2.get(1);
						}
						for(int x=0;x<size;x++){
							PointValue p=line.getValues().get(x);
							p.setTarget(p.getX(), ps.get(x).getY());
						}
						
					}

					chart.startDataAnimation(1000);
				
			}
		}, 500);
		// Zoom stays off here; only a quxian_text tap turns it on before zooming.
		chart.setValueSelectionEnabled(true);
		chart.setZoomEnabled(false);
	}
}
