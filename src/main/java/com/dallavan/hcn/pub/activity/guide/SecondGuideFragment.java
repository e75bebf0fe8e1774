/*
 * Runs one page of the guide. After inflation the three CircleView instances are looked up once,
 * and startHint then fades in two text views, shows mindView and gives each circle a center, start
 * number, duration, image views and this fragment before starting it. endHint resets the circles
 * and hides the text views so the page can be shown again. doSomeingListener places a single image
 * view at a given point and fades it in.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.app.tanklib.util.DensityUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.CircleImageModel;
import com.dallavan.hcn.pub.util.WidgetControllerUtil;
import com.dallavan.hcn.pub.view.CircleView;

public class SecondGuideFragment extends BaseGuideFragment
{
    public final long ANIMATION_DURATION = 400L;
    public final long ANIMATION_OFFSET = 200L;
    private CircleView circleView1;
    private CircleView circleView2;
    private CircleView circleView3;
    private View mainView;
    private int duration = 3000;

    @Override
    public int[] getChildViewIds()
    {
        return new int[0];
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // Kept in mainView because every later lookup, in onViewCreated, startHint and endHint
        // alike, goes through this field rather than the view argument. It is the same object
        // onViewCreated receives.
        mainView = inflater.inflate(R.layout.fragment_guide_second, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
        // The circles are found only here, so startHint and endHint depend on onViewCreated having
        // run first.
        circleView1 = mainView.findViewById(R.id.circleView1);
        circleView2 = mainView.findViewById(R.id.circleView2);
        circleView3 = mainView.findViewById(R.id.circleView3);

    }

    @Override
    public void startHint()
    {
        doAnimation();
        mainView.findViewById(R.id.mindView).setVisibility(View.VISIBLE);
        // All three circles get the same first two arguments: half the screen width, and (height −
        // dip2px(120)) / 2. Only the third differs, being (width − dip2px(80)) divided by 2, 3 and
        // 6. On a 1080-pixel-wide screen where dip2px(80) returns 240, that gives 420, 280 and
        // 140.
        circleView1.setCenter(AppApplication.getWidthPixels() / 2, (AppApplication.getHeightPixels() - DensityUtil.dip2px(getActivity(), 120)) / 2, (AppApplication.getWidthPixels() - DensityUtil.dip2px(getActivity(), 80)) / 2);
        circleView1.setAngle(0);
        circleView1.setDuration(duration);
        // Each CircleImageModel pairs a number with one image view from the layout. This circle
        // gets five, the second gets two and the third gets one.
        circleView1.addCImgModel(new CircleImageModel(45, mainView.findViewById(R.id.guide2_m1)));
        circleView1.addCImgModel(new CircleImageModel(75, mainView.findViewById(R.id.guide2_x1)));
        circleView1.addCImgModel(new CircleImageModel(135, mainView.findViewById(R.id.guide2_m2)));
        circleView1.addCImgModel(new CircleImageModel(225, mainView.findViewById(R.id.guide2_m3)));
        circleView1.addCImgModel(new CircleImageModel(301, mainView.findViewById(R.id.guide2_x2)));
        circleView1.setFragment(this);
        circleView1.start();

        circleView2.setCenter(AppApplication.getWidthPixels() / 2, (AppApplication.getHeightPixels() - DensityUtil.dip2px(getActivity(), 120)) / 2, (AppApplication.getWidthPixels() - DensityUtil.dip2px(getActivity(), 80)) / 3);
        circleView2.setAngle(45);
        circleView2.setDuration(duration);
        circleView2.addCImgModel(new CircleImageModel(235, mainView.findViewById(R.id.guide2_x3)));
        circleView2.addCImgModel(new CircleImageModel(295, mainView.findViewById(R.id.guide2_m4)));
        circleView2.setFragment(this);
        circleView2.start();

        circleView3.setCenter(AppApplication.getWidthPixels() / 2, (AppApplication.getHeightPixels() - DensityUtil.dip2px(getActivity(), 120)) / 2, (AppApplication.getWidthPixels() - DensityUtil.dip2px(getActivity(), 80)) / 6);
        circleView3.setAngle(75);
        circleView3.setDuration(duration);
        circleView3.addCImgModel(new CircleImageModel(85, mainView.findViewById(R.id.guide2_m5)));
        circleView3.setFragment(this);
        circleView3.start();

        // Set only after all three circles have been started.
        isLoaded = true;
    }

    @Override
    public void endHint()
    {
        circleView1.reset();
        circleView2.reset();
        circleView3.reset();
        mainView.findViewById(R.id.guide2_t1).setVisibility(View.GONE);
        mainView.findViewById(R.id.guide2_t2).setVisibility(View.GONE);
    }

    @Override
    public int getRootViewId()
    {
        return R.id.layout_guide_second;
    }

    public void doSomeingListener(View imageView, int left, int top)
    {
        // Half the view's height is used as the offset on both axes, so the point is shifted
        // equally left and up. For example, a 60-pixel-high view at (300, 400) is passed as (270,
        // 370).
        int size = WidgetControllerUtil.getHeight(imageView) / 2;
        WidgetControllerUtil.setLayout(imageView, left - size, top - size);
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.splash_guide_items);
        animation.setDuration(ANIMATION_DURATION);
        // There is no delay here, unlike the text views, so the image animates as soon as it is
        // placed.
        animation.setStartOffset(0l);
        imageView.startAnimation(animation);
        imageView.setVisibility(View.VISIBLE);
    }


    public void doAnimation()
    {
        // Each view is made visible before its animation starts. guide2_t1 waits ANIMATION_OFFSET
        // (200 ms) and guide2_t2 waits twice that (400 ms), and each runs 400 ms, so the second
        // one finishes at 800 ms, 200 ms after the first.
        mainView.findViewById(R.id.guide2_t1).setVisibility(View.VISIBLE);
        Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        animation.setDuration(ANIMATION_DURATION);
        animation.setStartOffset(ANIMATION_OFFSET);
        mainView.findViewById(R.id.guide2_t1).startAnimation(animation);

        mainView.findViewById(R.id.guide2_t2).setVisibility(View.VISIBLE);
        Animation animation2 = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
        animation2.setDuration(ANIMATION_DURATION);
        animation2.setStartOffset(ANIMATION_OFFSET * 2);
        mainView.findViewById(R.id.guide2_t2).startAnimation(animation2);
    }
}
