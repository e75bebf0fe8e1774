/*
 * Shows a swipeable image banner: a ViewPager of image views with a row of dot indicators laid
 * over its bottom edge. setAdvertData builds both the pages and the dots from resource ids, URL
 * strings or objects with a URL field, so setLoop, setClipRounded, setShowLastFlag and
 * setDefImgResId must be called before it. With looping on, the list is padded with a copy of the
 * last item in front and of the first at the end. onPageScrollStateChanged silently jumps off
 * those copies. Auto-advance uses this class as a Runnable: start posts it after a delay, and each
 * page selection reposts it while auto-run is on.
 */
package com.ralvomex.xlibs.widget;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ralvomex.mall.R;
import com.ralvomex.xlibs.utils.LogCat;
import com.ralvomex.xlibs.utils.Utils;
import com.ralvomex.xlibs.utils.ViewUtil;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class AdvertLayout extends RelativeLayout implements Runnable, ViewPager.OnPageChangeListener {
    private int circleColor;
    private GradientDrawable soildCircle;
    /**
     * A single drawable is shared by every unselected dot, so recolouring it changes all of them
     * at once.
     */
    private GradientDrawable whiteCircle;
    /**
     * Dots in page order; each carries a Boolean tag telling whether it shows the selected
     * drawable.
     */
    private ArrayList<ImageView> mAdvertFlag;
    private LinearLayout mFlagLayout;
    private boolean isShowFlagWithData;
    private OnAdvertClick onAdvertClick;
    private OnPagerChanged onPagerChanged;
    private ViewPagerAdapter viewPagerAdapter;
    private boolean showLastFlag;
    private int mDefImgResId;

    public AdvertLayout(Context context) {
        super(context);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public AdvertLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private ViewPager viewPager;
    /**
     * Set by start and cleared by stop; onPageSelected reposts the timer only while it is true.
     */
    private boolean isAutoRun;


    public void setLoop(boolean isLoop) {
        this.isLoop = isLoop;
    }

    private boolean isLoop;

    public void setClipRounded(boolean clipRounded) {
        isClipRounded = clipRounded;
    }

    private boolean isClipRounded;

    public void reset() {
        // A fresh empty adapter removes all pages, but the dots and their list are left unchanged.
        viewPagerAdapter = new ViewPagerAdapter(null);
        viewPager.setAdapter(viewPagerAdapter);
    }

    private void init() {
        showLastFlag = true;
        viewPager = new ViewPager(getContext());
        viewPagerAdapter = new ViewPagerAdapter(null);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.setOnPageChangeListener(this);
        // The id must be set before the dot row's ALIGN_BOTTOM rule below refers to it.
        viewPager.setId(R.id.ad_viewpager);

        // 控制viewpager的滑动速度
        new ViewPagerScroller(getContext())
                .initViewPagerScroll(viewPager);

        addView(viewPager);

        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Asks ancestors not to intercept this gesture, so an enclosing scroller does not
                // take the swipes; returning false leaves the event to normal handling.
                requestDisallowInterceptTouchEvent(true);
                return false;
            }
        });

        mDefImgResId = R.drawable.pic;

        mFlagLayout = new LinearLayout(getContext());
        mFlagLayout.setPadding(0, 10, 0, 10);
        mFlagLayout.setGravity(Gravity.CENTER);
        LayoutParams layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(ALIGN_BOTTOM, viewPager.getId());
        layoutParams.bottomMargin = 5;
        mFlagLayout.setLayoutParams(layoutParams);
        addView(mFlagLayout);

        int size = ViewUtil.dip2px(getContext(), 10);
        // This drawable must exist before createSolidCircle runs, because setFlagState resizes and
        // recolours it.
        whiteCircle = new GradientDrawable();
        whiteCircle.setSize(size, size);
        whiteCircle.setColor(0xffffffff);
        whiteCircle.setCornerRadius(5);
        whiteCircle.setShape(GradientDrawable.OVAL);

        circleColor = getResources().getColor(R.color.mall_theme_color);
        createSolidCircle(circleColor, 0xffffffff);

    }

    public ViewPager getViewPager() {
        return viewPager;
    }

    public void setOnPagerChanged(OnPagerChanged onPagerChanged) {
        this.onPagerChanged = onPagerChanged;
    }

    public AdvertLayout setFlagPoint(FlagPoint flagPoint) {
        switch (flagPoint) {
            case LEFT:
                mFlagLayout.setGravity(Gravity.LEFT);
                break;
            case RIGHT:
                mFlagLayout.setGravity(Gravity.RIGHT);
                break;
            case CENTER:
                mFlagLayout.setGravity(Gravity.CENTER);
                break;
        }
        return this;
    }

    /**
     * @param soildColor Set selected colors
     * @param whiteColor Set the unselected color
     */
    public AdvertLayout createSolidCircle(int soildColor, int whiteColor) {
        setFlagState(soildColor, whiteColor, ViewUtil.dip2px(getContext(), 10));
        return this;
    }

    /**
     * Rebuilds the selected drawable and recolours existing dots by their Boolean tags.
     */
    public AdvertLayout setFlagState(int soildColor, int whiteColor, int size) {
        // Each call makes a new selected drawable; setAdvertData marks the selected dot by
        // identity against this instance.
        soildCircle = new GradientDrawable();
        soildCircle.setSize(size, size);
        whiteCircle.setSize(size, size);

        soildCircle.setColor(soildColor);
        whiteCircle.setColor(whiteColor);

        soildCircle.setCornerRadius(5);
        soildCircle.setShape(GradientDrawable.OVAL);
        if (!Utils.isEmpty(mAdvertFlag)) {
            for (ImageView iv : mAdvertFlag) {
                // Unboxing assumes every dot was tagged with a Boolean, as setAdvertData and
                // onPageSelected do.
                boolean b = (boolean) iv.getTag();
                if (b) {
                    iv.setImageDrawable(soildCircle);
                } else {
                    iv.setImageDrawable(whiteCircle);
                }
            }
        }
        return this;
    }


    public AdvertLayout hideFlags() {
        mFlagLayout.setVisibility(View.GONE);
        return this;
    }

    public AdvertLayout setShowLastFlag(boolean showLastFlag) {
        this.showLastFlag = showLastFlag;
        return this;
    }

    public AdvertLayout setDefImgResId(int defImgResId) {
        mDefImgResId = defImgResId;
        return this;
    }

    public AdvertLayout setFlagShowWithData() {
        isShowFlagWithData = true;
        return this;
    }

    public LinearLayout getFlagLayout() {
        return mFlagLayout;
    }

    public <T> AdvertLayout setAdvertData(List<T> list, String imgUrl) {
        // With no data, the default image becomes the background and the dots are hidden; the
        // adapter keeps whatever pages it already had.
        if (list == null || list.size() == 0) {
            setBackgroundResource(mDefImgResId);
            mFlagLayout.setVisibility(View.GONE);
            return this;
        }

        // 循环滚动
        if (isLoop) {
            // Padding changes the caller's list, which must be modifiable: [A, B, C] becomes [C,
            // A, B, C, A]. A single item is left unpadded.
            int size = list.size();
            if (size > 1) {
                T t = list.get(0);
                list.add(0, list.get(size - 1));
                list.add(t);
            }
        }

        int size = list.size();
        if (isShowFlagWithData)
            mFlagLayout.setVisibility(size == 1 ? View.GONE : View.VISIBLE);

        ArrayList<View> imageViewList = new ArrayList<>();
        mAdvertFlag = new ArrayList<>();

        mFlagLayout.removeAllViews();
        boolean b = true;
        String imgUrlStr;
        for (int i = 0; i < size; i++) {
            T object = list.get(i);
            NetImageView img = new NetImageView(getContext());

            img.setScaleType(ImageView.ScaleType.FIT_XY);
            // In loop mode the reported position is the index in the padded list, so the first
            // real item reports 1.
            advertClick(img, object, i);

            try {
                if (object instanceof Integer) {
                    img.setImageResource((Integer) object);
                } else if (object instanceof String) {
                    if (isClipRounded)
                        img.loadWithRounded((String) object, mDefImgResId);
                    else
                        img.load((String) object, mDefImgResId);
                } else {
                    // Other objects are read through getUrl, using the field name passed as
                    // imgUrl.
                    imgUrlStr = getUrl(object, imgUrl);
                    if (isClipRounded) {
                        img.loadWithRounded(imgUrlStr, mDefImgResId, 10);
                    } else {
                        img.load(imgUrlStr, mDefImgResId);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            imageViewList.add(img);

            //不需要最后一页
            if (i == size - (isLoop ? 2 : 1) && showLastFlag == false) {
                continue;
            }

            ImageView iv = new ImageView(getContext());
            iv.setPadding(5, 0, 5, 0);
            if (isLoop) {
                // The padding pages get hidden dots, so in loop mode a dot's index equals the page
                // position used by onPageSelected. Index 1, the first real page, starts selected.
                if (i == 0 || i == size - 1) {
                    iv.setVisibility(View.GONE);
                }
                if (i == 1 && b) {
                    b = false;
                    iv.setImageDrawable(soildCircle);
                } else {
                    iv.setImageDrawable(whiteCircle);
                }
            } else {
                if (b) {
                    b = false;
                    iv.setImageDrawable(soildCircle);
                } else {
                    iv.setImageDrawable(whiteCircle);
                }
            }

            // The tag records selection by comparing with the current soildCircle instance.
            iv.setTag(iv.getDrawable() == soildCircle);
            mFlagLayout.addView(iv);
            mAdvertFlag.add(iv);
        }

        viewPagerAdapter.setList(imageViewList);
        if (isLoop && imageViewList.size() > 1)
            viewPager.setCurrentItem(1, false);
        return this;
    }


    public class ViewPagerAdapter extends PagerAdapter {
        List<View> viewLists;

        public ViewPagerAdapter(List<View> viewLists) {
            this.viewLists = viewLists == null ? new ArrayList<View>() : viewLists;
        }

        public List<View> getViewLists() {
            return viewLists;
        }

        @Override
        public int getCount() {
            return viewLists.size();
        }

        public void setList(List<View> list) {
            viewLists = list;
            notifyDataSetChanged();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position,
                                Object object) {
            container.removeView((View) object);

        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View v = viewLists.get(position);
            container.addView(v);
            return v;
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes notifyDataSetChanged in setList destroy and rebuild every page
            // instead of keeping the old ones.
            return POSITION_NONE;
        }

        @Override
        public Parcelable saveState() {
            // Returning null means no adapter state is saved with the pager.
            return null;
        }
    }

    public AdvertLayout setOnAdvertClick(OnAdvertClick onAdvertClick) {
        this.onAdvertClick = onAdvertClick;
        return this;
    }

    public interface OnAdvertClick {
        /**
         * @param v        view
         * @param object   数据源
         * @param position 索引
         */
        void onClick(View v, Object object, int position);
    }

    public interface OnPagerChanged {
        /**
         * @param position 当前页面索引
         */
        void onPageChanged(int position);
    }

    /**
     * Delay in milliseconds between automatic page moves.
     */
    private final long loopTime = 4 * 1000L;

    public AdvertLayout start() {
        // Does nothing while the adapter is empty, so it must follow setAdvertData; isAutoRun then
        // stays false.
        if (viewPager.getAdapter().getCount() > 0) {
            viewPager.postDelayed(this, loopTime);
            isAutoRun = true;
        }
        return this;
    }

    public void stop() {
        isAutoRun = false;
        viewPager.removeCallbacks(this);
    }

    @Override
    public void run() {
        // Moves one page forward and wraps from the last page to the first. The next run is posted
        // by onPageSelected, not here, so with a single page setCurrentItem(0) selects nothing new
        // and the cycle stops.
        if (viewPager.getCurrentItem() + 1 == viewPager.getAdapter().getCount()) {
            viewPager.setCurrentItem(0);
        } else {
            viewPager.setCurrentItem(viewPager.getCurrentItem() + 1);
        }
    }

    private void advertClick(View view, final Object object, final int position) {

        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onAdvertClick != null)
                    onAdvertClick.onClick(v, object, position);
            }
        });
    }

    private String getUrl(Object object, String imgUrl) {
        String url = "";
        try {
            Class<?> Ts = object.getClass();
            // getDeclaredField sees only fields declared by the object's own class, not inherited
            // ones. Any failure is printed and leaves the empty string, and a null field value
            // becomes the text null.
            Field field = Ts.getDeclaredField(imgUrl);
            field.setAccessible(true);
            url = field.get(object) + "";
        } catch (Exception e) {
            e.printStackTrace();
        }

        return url;
    }

    @Deprecated
    public void isShowLastFlag(boolean showLastFlag) {
        this.showLastFlag = showLastFlag;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageScrollStateChanged(int state) {
        if (isLoop) {
            switch (state) {
                case ViewPager.SCROLL_STATE_IDLE:
                    // When a swipe settles on a padding copy, the pager jumps without animation to
                    // the real page it duplicates: with five padded pages, position 0 goes to 3
                    // and position 4 goes to 1.
                    if (mCurrentPosition == 0) {
                        viewPager.setCurrentItem(viewPagerAdapter.getCount() - 2, false);
                    } else if (mCurrentPosition == viewPagerAdapter.getCount() - 1) {
                        viewPager.setCurrentItem(1, false);
                    }
                    break;
            }

        }
    }

    /**
     * Last selected position, read by the idle handler above.
     */
    int mCurrentPosition;

    @Override
    public void onPageSelected(int position) {
        mCurrentPosition = position;
        LogCat.e("position=" + position);
        // Updates both drawable and tag for each dot, so a later setFlagState can recolour them
        // correctly.
        for (int i = 0; i < mAdvertFlag.size(); i++) {
            ImageView iv = mAdvertFlag.get(i);
            if (i == position) {
                iv.setImageDrawable(soildCircle);
                iv.setTag(true);
            } else {
                iv.setTag(false);
                iv.setImageDrawable(whiteCircle);
            }
        }
        if (onPagerChanged != null)
            onPagerChanged.onPageChanged(position);

        // Restarting the delay on every selection, manual swipes included, leaves a full interval
        // before the next automatic move.
        if (isAutoRun) {
            viewPager.removeCallbacks(this);
            viewPager.postDelayed(this, loopTime);
        }
    }

    public ViewPagerAdapter getViewPagerAdapter() {
        return viewPagerAdapter;
    }

    public enum FlagPoint {
        LEFT, RIGHT, CENTER
    }
}
