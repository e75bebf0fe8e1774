/*
 * Runs a five-step print application wizard in one activity. Each step has a fragment in
 * R.id.container, and the fragment is created on first use and then hidden or shown rather than
 * replaced. A move through previous() or next(int) sets the step index and direction, then slides
 * a marker image along the step bar. When that animation ends, the toolbar title, the step colors
 * and the visible fragment all change to match. The activity also holds the values gathered across
 * steps behind public getters and setters, seeded from an optional launch bundle.
 */
package com.dallavan.blfy.activity;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.content.ContextCompat;
import android.view.Menu;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.view.round.RoundTextView;
import com.dallavan.blfy.R;
import com.dallavan.blfy.activity.base.BlfyBaseActivity;
import com.dallavan.blfy.fragment.FillInfoFragment;
import com.dallavan.blfy.fragment.MedicalRecordUseFragment;
import com.dallavan.blfy.fragment.SelectMedicalRecordFragment;
import com.dallavan.blfy.fragment.SubmitFragment;
import com.dallavan.blfy.fragment.UploadPicFragment;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyBillRuleVo;
import com.dallavan.blfy.model.BlfyInHospRecordVo;
import com.dallavan.blfy.model.BlfyPatientVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyPrintContentItemVo;
import com.dallavan.blfy.model.BlytItemVo;
import com.dallavan.blfy.util.RxUtil;

import java.util.List;

/**
 * 类描述：申请打印
 */
@Route(path = "/blfy/ApplyPrintActivity")
public class ApplyPrintActivity extends BlfyBaseActivity {

    /**
     * Zero-based step index, 0 to 4. It selects the title, the fragment and the marker offset,
     * which is dp_68 times the index.
     */
    private int mCurrentPosition;
    /**
     * Time of the last back press that was accepted. A later press counts only if it comes more
     * than 500 ms after this one.
     */
    private long lastTime = 0;

    /**
     * Direction of the latest step change. LEFT turns the passed-over indicators gray, and RIGHT
     * turns the reached step's indicators the main color.
     */
    private enum OrientationEnum {
        LEFT,
        RIGHT
    }

    /**
     * Stays null until the first previous() or next() call. changeColor only runs after one of
     * those calls.
     */
    private OrientationEnum mOrientation;

    private TextView mTitleTv;
    /**
     * Connector lines between step circles. Each gap between two steps has a right line on the
     * earlier step and a left line on the later step, and both are recolored together.
     */
    private View mFillInfoRightLine;
    private View mUploadPicLeftLine;
    private View mUploadPicRightLine;
    private View mXzblLeftLine;
    private View mXzblRightLine;
    private View mBlytLeftLine;
    private View mBlytRightLine;
    private View mSubmitLeftLine;

    /**
     * Circles for steps 1 to 4. The step 0 circle has no field because its color never changes
     * here.
     */
    private RoundTextView mUploadPicCycle;
    private RoundTextView mXzblCycle;
    private RoundTextView mBlytCycle;
    private RoundTextView mSubmitCycle;

    private TextView mUploadPicTv;
    private TextView mXzblTv;
    private TextView mBlytTv;
    private TextView mSubmitTv;

    /**
     * Marker that slides over the current step circle. locateProcessIv places it over step 0, and
     * startAnimation moves it by translationX.
     */
    private ImageView mProcessIv;

    /**
     * Each step fragment is cached here after its first show, so returning to a step reuses the
     * same instance and keeps its state. A null field means that step has never been shown.
     */
    private FillInfoFragment mFillInfoFragment;
    private UploadPicFragment mUploadPicFragment;
    private SelectMedicalRecordFragment mSelectMedicalRecordFragment;
    private MedicalRecordUseFragment mMedicalRecordsUseFragment;
    private SubmitFragment mSubmitFragment;

    /**
     * Parcelable from the launch bundle. It is null when the activity starts without a bundle.
     */
    private BlfyApplyRecordDetailVo mDetailVo;
    private BlfyPatientVo mPatientVo;
    private BlfyInHospRecordVo mInHospRecordVo;
    private BlfyBillRuleVo mBillRuleVo;
    private List<BlfyPrintContentItemVo> mPrintContentList;
    private int mPrintNum;

    private boolean mIsSelfApply;
    /**
     * Public field that is also reachable through getCertificateType and setCertificateType.
     */
    public int mCertificateType;
    private List<BlfyPicVo> mSelfPicList;
    private List<BlfyPicVo> mOtherPicList;
    private List<BlytItemVo> mBlytItemList;
    private String mRemarkInfo;
    private boolean mIsModify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.blfy_activity_apply_print);
        // With no "key" bundle, mDetailVo stays null and mIsModify stays false.
        Bundle bundle = getIntent().getBundleExtra("key");
        if (bundle != null) {
            mDetailVo = bundle.getParcelable("key1");
            mIsModify = bundle.getBoolean("key2", false);
        }
        // initView runs first so the toolbar title view and the indicator views are bound before
        // the click handler or any step change uses them.
        initView();
        setClick();
        // Step 0 is shown directly, with no animation and no color change. Its look comes from the
        // layout.
        showFillInfoFragment();
    }

    private void initView() {
        // This initial title matches getCurrentTitle() for position 0.
        initToolbar("填写信息");
        mTitleTv = (TextView) mToolbar.findViewById(R.id.title_tv);

        mFillInfoRightLine = findViewById(R.id.fill_info_right_line);
        mUploadPicLeftLine = findViewById(R.id.upload_pic_left_line);
        mUploadPicRightLine = findViewById(R.id.upload_pic_right_line);
        mXzblLeftLine = findViewById(R.id.xzbl_left_line);
        mXzblRightLine = findViewById(R.id.xzbl_right_line);
        mBlytLeftLine = findViewById(R.id.blyt_left_line);
        mBlytRightLine = findViewById(R.id.blyt_right_line);
        mSubmitLeftLine = findViewById(R.id.submit_left_line);

        mUploadPicCycle = (RoundTextView) findViewById(R.id.upload_pic_cycle);
        mXzblCycle = (RoundTextView) findViewById(R.id.xzbl_cycle);
        mBlytCycle = (RoundTextView) findViewById(R.id.blyt_cycle);
        mSubmitCycle = (RoundTextView) findViewById(R.id.submit_cycle);

        mUploadPicTv = (TextView) findViewById(R.id.upload_pic_tv);
        mXzblTv = (TextView) findViewById(R.id.xzbl_tv);
        mBlytTv = (TextView) findViewById(R.id.blyt_tv);
        mSubmitTv = (TextView) findViewById(R.id.submit_tv);

        mProcessIv = (ImageView) findViewById(R.id.process_iv);

        locateProcessIv();
    }

    private void locateProcessIv() {
        // Deferred with post so the code runs after layout. Before layout, getLeft and getTop of
        // fill_info_layout would still be 0.
        mProcessIv.post(() -> {
            LinearLayout fillInfoLayout = (LinearLayout) findViewById(R.id.fill_info_layout);
            // Aims at a point 34dp right of and 4dp below the layout's top-left corner, then sets
            // margins 9dp less. Example: with left = 0 and top = 0, the left margin becomes 25dp
            // and the top margin becomes -5dp.
            int x = fillInfoLayout.getLeft() + ResUtil.getDp(R.dimen.dp_30) + ResUtil.getDp(R.dimen.dp_4);
            int y = fillInfoLayout.getTop() + ResUtil.getDp(R.dimen.dp_4);
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) mProcessIv.getLayoutParams();
            layoutParams.setMargins(x - ResUtil.getDp(R.dimen.dp_9), y - ResUtil.getDp(R.dimen.dp_9), 0, 0);
            mProcessIv.setLayoutParams(layoutParams);
        });
    }

    private void setClick() {
        // The toolbar back arrow closes the activity on step 0 and goes back one step on any other
        // step.
        mToolbar.setNavigationOnClickListener(view -> {
            long currentTime = System.currentTimeMillis();
            // Debounce check. Presses at 1000 ms and 1300 ms differ by only 300, so the second is
            // dropped and lastTime stays 1000. The 500 ms window is longer than the 400 ms marker
            // animation.
            if (currentTime - lastTime > 500) {
                lastTime = currentTime;
                if (mCurrentPosition == 0) {
                    finish();
                } else {
                    previous();
                }
            }
        });
    }

    /**
     * Decrements without a lower bound. The toolbar handler calls it only when mCurrentPosition is
     * not 0.
     */
    public void previous() {
        mCurrentPosition--;
        mOrientation = OrientationEnum.LEFT;
        startAnimation();
    }

    /**
     * Sets the target step absolutely instead of adding one. The caller passes the index of the
     * step to show, and that step's indicators are then colored as reached.
     */
    public void next(int currentPosition) {
        mCurrentPosition = currentPosition;
        mOrientation = OrientationEnum.RIGHT;
        startAnimation();
    }

    private void startAnimation() {
        // translationX is absolute from the position set by locateProcessIv, not added to the
        // current offset. Going to step 3 lands at 3 × dp_68 no matter where the marker started.
        mProcessIv.animate()
                .setDuration(400)
                .translationX(ResUtil.getDp(R.dimen.dp_68) * mCurrentPosition)
                .setListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // Title, colors and fragment change only after the 400 ms slide, and they
                        // read mCurrentPosition at that moment.
                        mTitleTv.setText(getCurrentTitle());
                        changeColor();
                        changeFragment();
                    }
                })
                .start();
    }

    /**
     * The two switches are offset by one, so the same gap and circle are toggled in both
     * directions. Example: going back from 2 to 1 takes case 1 of the LEFT switch and grays
     * mUploadPicRightLine, mXzblLeftLine, the xzbl circle and its text. Going forward to 2 takes
     * case 2 of the RIGHT switch and colors those same four views. Any position outside the listed
     * cases changes no colors.
     */
    private void changeColor() {
        if (mOrientation == OrientationEnum.LEFT) {
            switch (mCurrentPosition) {
                case 0:
                    chanColor(mFillInfoRightLine, mUploadPicLeftLine, mUploadPicCycle, mUploadPicTv);
                    break;
                case 1:
                    chanColor(mUploadPicRightLine, mXzblLeftLine, mXzblCycle, mXzblTv);
                    break;
                case 2:
                    chanColor(mXzblRightLine, mBlytLeftLine, mBlytCycle, mBlytTv);
                    break;
                case 3:
                    chanColor(mBlytRightLine, mSubmitLeftLine, mSubmitCycle, mSubmitTv);
                    break;
            }
        } else {
            switch (mCurrentPosition) {
                case 1:
                    chanColor(mFillInfoRightLine, mUploadPicLeftLine, mUploadPicCycle, mUploadPicTv);
                    break;
                case 2:
                    chanColor(mUploadPicRightLine, mXzblLeftLine, mXzblCycle, mXzblTv);
                    break;
                case 3:
                    chanColor(mXzblRightLine, mBlytLeftLine, mBlytCycle, mBlytTv);
                    break;
                case 4:
                    chanColor(mBlytRightLine, mSubmitLeftLine, mSubmitCycle, mSubmitTv);
                    break;
            }
        }
    }

    /**
     * leftLine and rightLine are the two connectors on either side of one gap, and roundTextView
     * and tv belong to the step after that gap. Gray text uses text_tips, while the line and
     * circle use blfy_gray.
     */
    private void chanColor(View leftLine, View rightLine, RoundTextView roundTextView, TextView tv) {
        int color = mOrientation == OrientationEnum.LEFT ? R.color.blfy_gray : R.color.blfy_main;
        leftLine.setBackgroundColor(ContextCompat.getColor(mContext, color));
        rightLine.setBackgroundColor(ContextCompat.getColor(mContext, color));
        // The circle's fill is set through its delegate, not through setBackgroundColor on the
        // view.
        roundTextView.getDelegate().setBackgroundColor(ContextCompat.getColor(mContext, color));
        tv.setTextColor(ContextCompat.getColor(mContext, mOrientation == OrientationEnum.LEFT ? R.color.text_tips : R.color.blfy_main));
    }

    /**
     * Returns an empty title for any position outside 0 to 4.
     */
    private String getCurrentTitle() {
        switch (mCurrentPosition) {
            case 0:
                return "填写信息";
            case 1:
                return "上传照片";
            case 2:
                return "选择病历";
            case 3:
                return "病历用途";
            case 4:
                return "确认提交";
            default:
                return "";
        }
    }

    /**
     * For positions outside 0 to 4 no case matches, so the fragment already shown stays visible.
     */
    private void changeFragment() {
        switch (mCurrentPosition) {
            case 0:
                showFillInfoFragment();
                break;
            case 1:
                showUploadPicFragment();
                break;
            case 2:
                showSelectMedicalRecordFragment();
                break;
            case 3:
                showMedicalRecordUseFragment();
                break;
            case 4:
                showSubmitFragment();
                break;
        }
    }

    /**
     * Every show method follows the same pattern: create and add the fragment only on first use,
     * hide all created fragments, then show the target. The field is set before hideAllFragment
     * runs.
     */
    private void showFillInfoFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mFillInfoFragment == null) {
            mFillInfoFragment = new FillInfoFragment();
            ft.add(R.id.container, mFillInfoFragment);
        }
        hideAllFragment();
        ft.show(mFillInfoFragment);
        ft.commit();
    }

    private void showUploadPicFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mUploadPicFragment == null) {
            mUploadPicFragment = new UploadPicFragment();
            ft.add(R.id.container, mUploadPicFragment);
        }
        hideAllFragment();
        ft.show(mUploadPicFragment);
        ft.commit();
    }

    private void showSelectMedicalRecordFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mSelectMedicalRecordFragment == null) {
            mSelectMedicalRecordFragment = new SelectMedicalRecordFragment();
            ft.add(R.id.container, mSelectMedicalRecordFragment);
        }
        hideAllFragment();
        ft.show(mSelectMedicalRecordFragment);
        ft.commit();
    }

    private void showMedicalRecordUseFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mMedicalRecordsUseFragment == null) {
            mMedicalRecordsUseFragment = new MedicalRecordUseFragment();
            ft.add(R.id.container, mMedicalRecordsUseFragment);
        }
        hideAllFragment();
        ft.show(mMedicalRecordsUseFragment);
        ft.commit();
    }

    /**
     * Unlike the other steps, a reused submit fragment gets setData() so it reflects values
     * changed in earlier steps. A newly created one does not get this call here.
     */
    private void showSubmitFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mSubmitFragment == null) {
            mSubmitFragment = new SubmitFragment();
            ft.add(R.id.container, mSubmitFragment);
        } else {
            mSubmitFragment.setData();
        }
        hideAllFragment();
        ft.show(mSubmitFragment);
        ft.commit();
    }

    /**
     * Builds and commits its own transaction, separate from the caller's. It skips any step
     * fragment that has not been created yet.
     */
    private void hideAllFragment() {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        if (mFillInfoFragment != null) {
            ft.hide(mFillInfoFragment);
        }
        if (mUploadPicFragment != null) {
            ft.hide(mUploadPicFragment);
        }
        if (mSelectMedicalRecordFragment != null) {
            ft.hide(mSelectMedicalRecordFragment);
        }
        if (mMedicalRecordsUseFragment != null) {
            ft.hide(mMedicalRecordsUseFragment);
        }
        if (mSubmitFragment != null) {
            ft.hide(mSubmitFragment);
        }
        ft.commit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are routed by code. Only the ZYJL request with the ZYJL result goes to the
        // fill-info fragment, and every other result goes to the upload fragment if it exists.
        if (resultCode == FillInfoFragment.ZYJL_RESULT_CODE && requestCode == FillInfoFragment.ZYJL_REQUEST_CODE) {
            mFillInfoFragment.onActivityResult(requestCode, resultCode, data);
        } else {
            if (mUploadPicFragment != null)
                mUploadPicFragment.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Forwards every permission result to the upload fragment, whatever the request code.
        mUploadPicFragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Returns null when the activity was started without a launch bundle.
     */
    public BlfyApplyRecordDetailVo getApplyRecordDetailVo() {
        return mDetailVo;
    }

    public boolean isModify() {
        return mIsModify;
    }

    public void setPatientVo(BlfyPatientVo patientVo) {
        this.mPatientVo = patientVo;
    }

    public BlfyPatientVo getPatientVo() {
        return mPatientVo;
    }

    public void setInHospRecordVo(BlfyInHospRecordVo inHospRecordVo) {
        this.mInHospRecordVo = inHospRecordVo;
    }

    public BlfyInHospRecordVo getInHospRecordVo() {
        return mInHospRecordVo;
    }

    public void setBillRuleVo(BlfyBillRuleVo billRuleVo) {
        this.mBillRuleVo = billRuleVo;
    }

    public BlfyBillRuleVo getBillRuleVo() {
        return mBillRuleVo;
    }

    public void setPrintContentList(List<BlfyPrintContentItemVo> printContentList) {
        this.mPrintContentList = printContentList;
    }

    public List<BlfyPrintContentItemVo> getPrintContentList() {
        return mPrintContentList;
    }

    public void setPrintNum(int printNum) {
        this.mPrintNum = printNum;
    }

    public int getPrintNum() {
        return mPrintNum;
    }

    public void setRemarkInfo(String remarkInfo) {
        this.mRemarkInfo = remarkInfo;
    }

    public String getRemarkInfo() {
        return mRemarkInfo;
    }

    /**
     * The parameter is named isPatient but is stored as the self-apply flag.
     */
    public void setSelfApply(boolean isPatient) {
        this.mIsSelfApply = isPatient;
    }

    public boolean isSelfApply() {
        return mIsSelfApply;
    }

    public void setCertificateType(int certificateType) {
        this.mCertificateType = certificateType;
    }

    public int getCertificateType() {
        return mCertificateType;
    }

    public void setSelfPicList(List<BlfyPicVo> selfPicList) {
        this.mSelfPicList = selfPicList;
    }

    public List<BlfyPicVo> getSelfPicList() {
        return mSelfPicList;
    }

    public void setOtherPicList(List<BlfyPicVo> otherPicList) {
        this.mOtherPicList = otherPicList;
    }

    public List<BlfyPicVo> getOtherPicList() {
        return mOtherPicList;
    }

    public void setBlytItemList(List<BlytItemVo> blytItemList) {
        this.mBlytItemList = blytItemList;
    }

    public List<BlytItemVo> getBlytItemList() {
        return mBlytItemList;
    }


    /**
     * Adds a "关闭" action that ends the whole flow from any step. The back arrow, by contrast,
     * moves one step back.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.blfy_menu_tv, menu);
        TextView tv = (TextView) menu.findItem(R.id.item_common).getActionView();
        tv.setText("关闭");
        RxUtil.setOnClickListener(tv, view -> {
            finish();
        });
        return super.onCreateOptionsMenu(menu);
    }
}
