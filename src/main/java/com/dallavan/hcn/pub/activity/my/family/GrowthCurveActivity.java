/*
 * Draws a child's growth chart from seven reference curves taken from GrowCache for the child's
 * sex and the selected measure. The child's own points come from the server, along with
 * development and advice text. onCreate reads the id and sex, stops when sex is 0, builds the
 * chart, then starts GetDataTask. The task's onPostExecute stores growModel and calls setMyData to
 * add the child's line and texts. Picking a measure in the popup sets type and calls changeChart,
 * which rebuilds the reference curves and re-adds the child's line from the stored growModel.
 */
package com.dallavan.hcn.pub.activity.my.family;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.GrowCache;
import com.dallavan.hcn.pub.model.my.GrowModel;
import com.dallavan.hcn.pub.model.my.GrowValueModel;
import com.github.mikephil.charting.charts.BarLineChartBase;
import com.github.mikephil.charting.charts.LineChart;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.LineData;
import com.github.mikephil.charting.data.LineDataSet;
import com.github.mikephil.charting.utils.XLabels;
import com.umeng.analytics.MobclickAgent;

import java.text.DecimalFormat;
import java.util.ArrayList;

/**
 * 儿童生长曲线
 *
 */
public class GrowthCurveActivity extends BaseActivity {
    LineChart mChart;
    String mpiId;
    /**
     * The value 1 or 2 picks the GrowCache tables. Any other non-zero value gives an empty axis
     * and empty curves.
     */
    int sex;
    /**
     * Stays null until the request succeeds. Until then only the reference curves are drawn.
     */
    GrowModel growModel;
    LinearLayout typeView;
    TextView tType;
    TextView develop;
    TextView guide;
    PopupWindow popupWindow;
    LayoutInflater mLayoutInflater;
    int type = 1;// 1:体重／年龄; 2:身高/年龄; 3:体重/身高

    /**
     * Started once in onCreate.
     */
    GetDataTask task;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_growth_curve);
        mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mpiId = getIntent().getStringExtra("id");
        sex = getIntent().getIntExtra("sex", 0);

        // A missing "sex" extra defaults to 0, so the activity closes before any view is set up or
        // request is made.
        if (sex == 0) {
            finish();
            return;
        }

        findView();
        // The task starts after findView because its callbacks use actionBar, the text views and
        // the chart.
        task = new GetDataTask();
        task.execute();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("儿童生成曲线");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        typeView = (LinearLayout) findViewById(R.id.typeView);
        tType = (TextView) findViewById(R.id.type);

        typeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showWindow(v);
            }
        });
        develop = (TextView) findViewById(R.id.develop);
        guide = (TextView) findViewById(R.id.guide);

        // The chart is built with type 1 before any child data exists.
        createChart();
    }

    private void showWindow(View vw) {
        // The popup is built once and reused. Its listeners capture popupView, which lets them
        // recolour all three options.
        if (popupWindow == null) {
            // 一个自定义的布局，作为显示的内容
            final View popupView = mLayoutInflater.inflate(R.layout.grown_popup, null);
            TextView text1 = (TextView) popupView.findViewById(R.id.text1);
            // The first option starts highlighted because type starts at 1.
            text1.setTextColor(getResources().getColor(R.color.gray_text));
            popupView.findViewById(R.id.text1).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Choosing the option already selected skips the rebuild, but the popup is
                    // still dismissed.
                    if (1 != type) {
                        type = 1;
                        ((TextView) popupView.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.gray_text));
                        ((TextView) popupView.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.white));
                        ((TextView) popupView.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.white));
                        tType.setText("体重/年龄  ");
                        changeChart();
                    }
                    popupWindow.dismiss();
                }
            });
            popupView.findViewById(R.id.text2).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (2 != type) {
                        type = 2;
                        ((TextView) popupView.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.white));
                        ((TextView) popupView.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.gray_text));
                        ((TextView) popupView.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.white));
                        tType.setText("身高/年龄  ");
                        changeChart();
                    }
                    popupWindow.dismiss();
                }
            });
            popupView.findViewById(R.id.text3).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (3 != type) {
                        type = 3;
                        ((TextView) popupView.findViewById(R.id.text1)).setTextColor(getResources().getColor(R.color.white));
                        ((TextView) popupView.findViewById(R.id.text2)).setTextColor(getResources().getColor(R.color.white));
                        ((TextView) popupView.findViewById(R.id.text3)).setTextColor(getResources().getColor(R.color.gray_text));
                        tType.setText("体重/身高  ");
                        changeChart();
                    }
                    popupWindow.dismiss();
                }
            });
            popupWindow = new PopupWindow(popupView, LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        }

        // 设置好参数之后再show
        popupWindow.setAnimationStyle(android.R.style.Animation_Dialog);

        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        ColorDrawable dw = new ColorDrawable(0x00000000);
        popupWindow.setBackgroundDrawable(dw);

        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
            }
        });
        // The popup opens just below the tapped type selector.
        popupWindow.showAsDropDown(vw);
    }

    void createChart() {
        mChart = (LineChart) findViewById(R.id.chart);
        mChart.setDrawUnitsInChart(true);
        mChart.setStartAtZero(false);
        mChart.setDrawYValues(false);
        mChart.setDrawBorder(true);
        mChart.setBorderPositions(new BarLineChartBase.BorderPosition[]{
                BarLineChartBase.BorderPosition.LEFT, BarLineChartBase.BorderPosition.BOTTOM
        });
        mChart.getXLabels().setPosition(XLabels.XLabelPosition.BOTTOM);
        mChart.setDescription("");
        mChart.setNoDataTextDescription("无数据！");
        mChart.setDrawGridBackground(false);
        mChart.setDrawVerticalGrid(false);
        mChart.setHighlightEnabled(false);

        // enable touch gestures
        mChart.setTouchEnabled(true);

        // enable scaling and dragging
        mChart.setDragEnabled(true);
        mChart.setScaleEnabled(true);
        mChart.setPinchZoom(true);

        // disable the highlight indicators
        mChart.setHighlightIndicatorEnabled(false);
        mChart.setData(getLineDate());
        mChart.animateX(2000);
    }


    /**
     * setData replaces every data set, including any earlier child line, so setMyData must run
     * afterwards to re-add the child's points for the new type.
     */
    void changeChart() {
        mChart.setData(getLineDate());
        mChart.animateX(2000);
        setMyData();
    }

    /**
     * Each entry's x index is a position in the getX label list, so the reference curves and the
     * child's line must use the same list.
     */
    public LineData getLineDate() {
        return new LineData(
                getX(),
                getDataSets()
        );
    }

    /**
     * There are seven curves in a fixed order. Each name serves as both the GrowCache lookup key
     * and the getColor key.
     */
    public ArrayList<LineDataSet> getDataSets() {
        ArrayList<LineDataSet> dataSets = new ArrayList<LineDataSet>();
        dataSets.add(getLineDateSets("SD3neg"));
        dataSets.add(getLineDateSets("SD2neg"));
        dataSets.add(getLineDateSets("SD1neg"));
        dataSets.add(getLineDateSets("SD0"));
        dataSets.add(getLineDateSets("SD1"));
        dataSets.add(getLineDateSets("SD2"));
        dataSets.add(getLineDateSets("SD3"));
        return dataSets;
    }

    public LineDataSet getLineDateSets(String string) {
        // The curve name is also the data set label.
        LineDataSet dateSet = new LineDataSet(getY(string), string);
        dateSet.setColor(getColor(string));
        dateSet.setDrawCircles(false);
        dateSet.setLineWidth(1f);
        return dateSet;
    }

    /**
     * Adds the child's line only when at least one record exists. It then fills the development
     * and advice texts from the guide fields for the current type, showing "正常" and "无" when a
     * field is empty.
     */
    public void setMyData() {
        if (growModel != null) {
            if (growModel.list != null && growModel.list.size() > 0) {
                LineData data = mChart.getData();
                data.addDataSet(getMyLineDateSets("me"));
                // invalidate redraws immediately without the animation used in changeChart.
                mChart.invalidate();
            }
        }

        if (growModel != null && growModel.guide != null) {
            switch (type) {
                case 1:
                    if (!StringUtil.isEmpty(growModel.guide.weightDevelopment)) {
                        develop.setText("生长发育情况：" + growModel.guide.weightDevelopment);
                    } else {
                        develop.setText("生长发育情况：正常");
                    }
                    if (!StringUtil.isEmpty(growModel.guide.weightGuide)) {
                        guide.setText("建议：" + growModel.guide.weightGuide);
                    } else {
                        guide.setText("建议：无");
                    }
                    break;
                case 2:
                    if (!StringUtil.isEmpty(growModel.guide.heightDevelopment)) {
                        develop.setText("生长发育情况：" + growModel.guide.heightDevelopment);
                    } else {
                        develop.setText("生长发育情况：正常");
                    }
                    if (!StringUtil.isEmpty(growModel.guide.heightGuide)) {
                        guide.setText("建议：" + growModel.guide.heightGuide);
                    } else {
                        guide.setText("建议：无");
                    }
                    break;
                case 3:
                    if (!StringUtil.isEmpty(growModel.guide.bmiDevelopment)) {
                        develop.setText("生长发育情况：" + growModel.guide.bmiDevelopment);
                    } else {
                        develop.setText("生长发育情况：正常");
                    }
                    if (!StringUtil.isEmpty(growModel.guide.bmiGuide)) {
                        guide.setText("建议：" + growModel.guide.bmiGuide);
                    } else {
                        guide.setText("建议：无");
                    }
                    break;
            }
        }
    }

    /**
     * Places each record at the index of its key in the current x labels. For types 1 and 2 the
     * key is the month as text, so month 6 looks up "6". For type 3 the key is the height
     * formatted with one decimal, so 85.04 becomes "85.0". Records whose key is not among the
     * labels are dropped.
     */
    public LineDataSet getMyLineDateSets(String string) {
        ArrayList<Entry> values = new ArrayList<Entry>();

        switch (type) {
            case 1:
                for (GrowValueModel model : growModel.list) {
                    int index = getX().indexOf(String.valueOf(model.month));
                    if (index != -1) {
                        values.add(new Entry(model.getWfa(), index));
                    }
                }
                break;
            case 2:
                for (GrowValueModel model : growModel.list) {
                    int index = getX().indexOf(String.valueOf(model.month));
                    if (index != -1) {
                        values.add(new Entry(model.getHfa(), index));
                    }
                }
                break;
            case 3:
                DecimalFormat decimalFormat = new DecimalFormat("#.0");
                for (GrowValueModel model : growModel.list) {
                    int index = getX().indexOf(decimalFormat.format(model.height));
                    if (index != -1) {
                        values.add(new Entry(model.getWfh(), index));
                    }
                }
                break;
        }

        LineDataSet dateSet = new LineDataSet(values, string);
        dateSet.setColor(getResources().getColor(R.color.actionbar_bg));
        dateSet.setCircleColor(getResources().getColor(R.color.actionbar_bg));
        dateSet.setLineWidth(1f);
        dateSet.setCircleSize(2f);
        dateSet.setFillAlpha(65);
        dateSet.setFillColor(getResources().getColor(R.color.actionbar_bg));
        return dateSet;
    }

    /**
     * Picks the x-label list by sex and type. Any other combination returns an empty list, so no
     * child points can be placed.
     */
    public ArrayList<String> getX() {
        if (sex == 1) {
            switch (type) {
                case 1:
                    return GrowCache.getInstanse().getWfaX1();
                case 2:
                    return GrowCache.getInstanse().getHfaX1();
                case 3:
                    return GrowCache.getInstanse().getWfhX1();
            }
        } else if (sex == 2) {
            switch (type) {
                case 1:
                    return GrowCache.getInstanse().getWfaX2();
                case 2:
                    return GrowCache.getInstanse().getHfaX2();
                case 3:
                    return GrowCache.getInstanse().getWfhX2();
            }
        }
        return new ArrayList<>();
    }

    /**
     * Picks the reference-curve table by sex and type and looks up the named curve in it.
     */
    public ArrayList<Entry> getY(String string) {
        if (sex == 1) {
            switch (type) {
                case 1:
                    return GrowCache.getInstanse().getWfa1().get(string);
                case 2:
                    return GrowCache.getInstanse().getHfa1().get(string);
                case 3:
                    return GrowCache.getInstanse().getWfh1().get(string);
            }
        } else if (sex == 2) {
            switch (type) {
                case 1:
                    return GrowCache.getInstanse().getWfa2().get(string);
                case 2:
                    return GrowCache.getInstanse().getHfa2().get(string);
                case 3:
                    return GrowCache.getInstanse().getWfh2().get(string);
            }
        }
        return new ArrayList<>();
    }

    public int getColor(String string) {
        if ("SD3neg".equals(string)) {
            return Color.parseColor("#52524F");
        } else if ("SD2neg".equals(string)) {
            return Color.parseColor("#F20000");
        } else if ("SD1neg".equals(string)) {
            return Color.parseColor("#FF9B26");
        } else if ("SD0".equals(string)) {
            return Color.parseColor("#00BC3D");
        } else if ("SD1".equals(string)) {
            return Color.parseColor("#FF9E2D");
        } else if ("SD2".equals(string)) {
            return Color.parseColor("#F00000");
        } else if ("SD3".equals(string)) {
            return Color.parseColor("#4D4C4A");
        }
        // An unknown curve name gives 0, which is a fully transparent colour.
        return 0;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Umeng page tracking begins here and is ended in onPause.
        MobclickAgent.onPageStart("GrowthCurveActivity"); //统计页面
        MobclickAgent.onResume(baseContext);          //统计时长
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("GrowthCurveActivity"); //统计页面
        MobclickAgent.onPause(baseContext);
    }

    /**
     * Fetches the child's growth status using mpiId as the only request argument. The title
     * refresh indicator runs from onPreExecute until onPostExecute, whether or not the request
     * succeeds.
     */
    private class GetDataTask extends AsyncTask<Void, Void, ResultModel<GrowModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            actionBar.startTitleRefresh();
        }

        @Override
        protected ResultModel<GrowModel> doInBackground(Void... params) {
            try {
                // The request waits one second before it is sent. If that wait is interrupted, the
                // stack trace is printed and the request goes ahead anyway.
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            ArrayList<Object> paramList = new ArrayList<Object>();
            paramList.add(mpiId);
            return HttpApi.parserData(GrowModel.class, "*.jsonRequest", "hcn.growthCurve", "getGrowthStatus", paramList);
        }

        @Override
        protected void onPostExecute(ResultModel<GrowModel> result) {
            super.onPostExecute(result);
            // Data is accepted only when statue is 1 and data is present. Otherwise growModel
            // stays null and the chart keeps only the reference curves.
            if (result != null && result.statue == 1 && result.data != null) {
                growModel = result.data;
                setMyData();
            }
            actionBar.endTitleRefresh();
        }
    }
}
