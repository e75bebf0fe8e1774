/*
 * Display operations a day-step screen provides: loading state, step count, target, distance,
 * calories and date label.
 */
package com.selverio.healthy.view.run;

public interface RunDayView {
    public void showLoading();

    public void hideLoading();

    public void showKm(String s);

    public void showCalory(String s);

    public void showStepCount(int i, boolean b);

    public void showStepTargetCount(int i);

    public void showToday(String s);

}
