/*
 * Display calls a weekly step screen implements: loading state, week label, step count, distance,
 * calories and the daily step chart.
 */
package com.selverio.healthy.view.run;

import com.selverio.healthy.bean.LineModel;

import java.util.ArrayList;

public interface RunWeekView {
    void showLoading();
    void hideLoading();
    void showToday(String today);
    void showStepCount(int stepCount);
    void showKm(String km);
    void showCalory(int calory);
    void showStepChart(ArrayList<LineModel> data,boolean isNeedAnim);
}
