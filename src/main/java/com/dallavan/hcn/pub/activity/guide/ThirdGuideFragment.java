/*
 * Runs the last page of the guide. startHint makes fourteen views visible, fades them in on a
 * staggered schedule and wires the goIn view to the host activity's goIn(). endHint hides the same
 * fourteen views so the sequence can play again.
 */
package com.dallavan.hcn.pub.activity.guide;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.dallavan.hcn.pub.R;

public class ThirdGuideFragment extends BaseGuideFragment
{
    public final long ANIMATION_DURATION = 400L;
    public final long ANIMATION_OFFSET = 200L;
    public View mainView;
    /**
     * The order of this array sets the timing. startHint gives the first seven entries staggered
     * delays, the next four a shared delay, and the last three (guide3_t1, guide3_t2 and goIn) the
     * latest one.
     */
    private int[] mAnimationViewIds = {
            R.id.guide3_m1,
            R.id.guide3_m2,
            R.id.guide3_m3,
            R.id.guide3_m4,
            R.id.guide3_m5,
            R.id.guide3_m6,
            R.id.guide3_m7,
            R.id.guide3_m8,
            R.id.guide3_m9,
            R.id.guide3_m10,
            R.id.guide3_m11,
            R.id.guide3_t1,
            R.id.guide3_t2,
            R.id.goIn
    };

    @Override
    public int[] getChildViewIds()
    {
        // These are four of the ids that also appear in mAnimationViewIds.
        return new int[]{
                R.id.guide3_m1,
                R.id.guide3_m3,
                R.id.guide3_m5,
                R.id.guide3_m7
        };
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        mainView = inflater.inflate(R.layout.fragment_guide_third, container, false);
        return mainView;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState)
    {
        super.onViewCreated(view, savedInstanceState);
    }


    @Override
    public int getRootViewId()
    {
        return R.id.layout_guide_third;
    }

    @Override
    public void startHint()
    {
        for (int i = 0;i < mAnimationViewIds.length;i++)
        {
            mainView.findViewById(mAnimationViewIds[i]).setVisibility(View.VISIBLE);
            Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.splash_guide_items);
            animation.setDuration(ANIMATION_DURATION);
            // Index i gets a start offset of i × 200 ms for 0 to 6 (that is, 0 to 1200 ms), 1450
            // ms for 7 to 10, and 2200 ms for 11 to 13. Each animation lasts 400 ms, so goIn
            // finishes appearing at 2600 ms.
            if (i < 7)
            {
                animation.setStartOffset(i * ANIMATION_OFFSET);
            } else if (i < 11)
            {
                animation.setStartOffset(1450l);
            } else
            {
                animation.setStartOffset(2200l);
            }
            mainView.findViewById(mAnimationViewIds[i]).startAnimation(animation);
        }

        // The listener is set on every startHint call and replaces the previous one. The cast
        // requires the host activity to be a GuideActivity.
        mainView.findViewById(R.id.goIn).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                ((GuideActivity) (getActivity())).goIn();
            }
        });
    }

    @Override
    public void endHint()
    {
        for (int i = 0;i < mAnimationViewIds.length;i++)
        {
            mainView.findViewById(mAnimationViewIds[i]).setVisibility(View.GONE);
        }
    }
}
