/*
 * Drives the account tab: it shows the signed-in user's name, avatar and real-name certification
 * badge, and sends taps on its rows to other screens. Most routes first pass a consent gate kept
 * in TPreferences under mPermissionRequest and NeedShowDialog. When the gate fails,
 * showServiceConfrimFirstDialog asks again; its callbacks rewrite those keys and push the privacy
 * switch to the server through SaveSettingTask. User data comes from AppApplication.userInfoVo,
 * from LocalDataUtil, and from GetAppInfoByDeviceTask, which writes its reply back into
 * LocalDataUtil. onActivityCreated must run findView before setClick, and the receiver it
 * registers is released in onDestroy.
 */
package com.dallavan.hcn.pub.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.AIJKMallconfig;
import com.ralvomex.ylibs.core.bridge.IntentHelper;
import com.ralvomex.ylibs.utils.DensityUtil;
import com.app.tanklib.TPreferences;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.MainTabActivity;
import com.dallavan.hcn.pub.activity.app.appoint.history.AppointHistroyActivityV2;
import com.dallavan.hcn.pub.activity.app.medicalappointment.MedicalAppointmentAct;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.dialog.ServiceFirstConfirmDialog;
import com.dallavan.hcn.pub.activity.my.HelpInstructionActivity;
import com.dallavan.hcn.pub.activity.my.MyTwoBarActivity;
import com.dallavan.hcn.pub.activity.my.SettingActivity;
import com.dallavan.hcn.pub.activity.my.authentication.AuthenticationActivity;
import com.dallavan.hcn.pub.activity.my.card.MyCardsActivity;
import com.dallavan.hcn.pub.activity.my.evaluate.EvaluateActivity;
import com.dallavan.hcn.pub.activity.my.family.MyFamilyActivity;
import com.dallavan.hcn.pub.activity.my.info.NewMyInfoActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.DeviceVo;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Also serves as the shared click listener for the header views and the certification badge,
 * dispatching by view id in onClick.
 */
public class MyFragment extends BaseFragment implements View.OnClickListener {
    private SwipeRefreshLayout swipeRefreshLayout;

    private AppBarLayout mAppBarLayout;
    private View mToolbar1;
    private View mToolbar2;

    private ImageView ivCode, ivSetting;
    private ImageView ivSetting2;
    private TextView tv_name, tv_name2, tv_info;
    private RoundImageView iv_avatar;
    private RoundImageView iv_avatar2;
    /**
     * Latest user snapshot, replaced from AppApplication in onActivityResult and from the server
     * reply in GetAppInfoByDeviceTask.
     */
    UserInfoVo userInfoVo;
    /**
     * Settings object shared between the consent dialog callbacks, which set privacySwitch on it,
     * and SaveSettingTask, which reads it on its background thread and caches it on success; it
     * must be assigned before that task is started.
     */
    private SettingMsgVo settingMsgVo;

    private TextView tvAuther;

    private RelativeLayout rl_elec_invoice, rl_fifling_appoint_record, rl_topView;

    /**
     * Reacts to the actions registered in onActivityCreated: a header update reloads the avatar
     * from a local file, and the info and family actions refetch the user from the server.
     */
    private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if ("com.dallavan.hcn.pub.header.update.action".equals(intent.getAction())) {
                // The extra Key1 carries the path of the new avatar image; it is loaded straight
                // from disk and scaled to a 70dp square, and only iv_avatar is updated here, not
                // the collapsed-toolbar copy.
                String filePath = intent.getStringExtra("Key1");
                File file = new File(filePath);
                Picasso.with(getActivity())
                        .load(file)
                        .resize(DensityUtil.dip2px(getActivity(), 70), DensityUtil.dip2px(getActivity(), 70)).into(iv_avatar);
            } else if ("com.dallavan.hcn.pub.info.action".equals(intent.getAction()) || "com.dallavan.mhealthp.my.family.auther".equals(intent.getAction())) {
                // Same reload as pull-to-refresh, so the name and badge change only once the
                // server answers.
                new GetAppInfoByDeviceTask().execute();
            }
        }
    };

    /**
     * Runs for every returning activity whatever the request or result code, re-reading the
     * app-level user so edits made on other screens show up in the name, avatar and certification
     * badge.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        userInfoVo = AppApplication.userInfoVo;
        if (userInfoVo != null) {
            // An empty personName is handled the same as a missing user: both name views get the
            // prompt text instead of a name.
            if (StringUtil.isEmpty(userInfoVo.personName)) {
                tv_name.setText("请先完善信息");
                tv_name2.setText("请先完善信息");

            } else {
                tv_name.setText(userInfoVo.personName);
                tv_name2.setText(userInfoVo.personName);
            }

        } else {
            tv_name.setText("请先完善信息");
            tv_name2.setText("请先完善信息");
        }
        // Avatar URL is the API base plus upload/ plus the file id, so a photoFileId of abc loads
        // base + upload/abc; without a user or id the placeholder drawable is shown.
        if (AppApplication.userInfoVo != null && !AppApplication.userInfoVo.photoFileId.equals("")) {
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, HttpApi.getBaseUrl() + "upload/" + AppApplication.userInfoVo.photoFileId, R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar2, HttpApi.getBaseUrl() + "upload/" + AppApplication.userInfoVo.photoFileId, R.drawable.avatar_none);
        } else {
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, "null", R.drawable.avatar_none);
        }
        // The certification code is read from LocalDataUtil, not from AppApplication. Code 1 shows
        // the certified text, 0 the go-certify text, 2 pending review, 3 failed; only 0 and 3 get
        // the right arrow and become clickable, leading to the tvAuther case of onClick. Any other
        // non-empty code leaves the badge visible with its earlier text.
        if (LocalDataUtil.getInstance().getUserInfoVo() != null && !StringUtil.isEmpty(LocalDataUtil.getInstance().getUserInfoVo().getCertified())) {
            tvAuther.setVisibility(View.VISIBLE);
            if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("1")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_ysmrz);
                tvAuther.setText("已实名认证");
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("0")) {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
                tvAuther.setCompoundDrawables(null, null, drawable, null);//画在右边
                tvAuther.setBackgroundResource(R.drawable.tab_mine_ysmrz);
                tvAuther.setText("去实名认证");
                tvAuther.setOnClickListener(this);
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("2")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_rzsb);
                tvAuther.setText("待审核");
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("3")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_rzsb);
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
                tvAuther.setCompoundDrawables(null, null, drawable, null);//画在右边
                tvAuther.setText("认证失败");
                tvAuther.setOnClickListener(this);
            }
        } else {
            // INVISIBLE rather than GONE keeps the badge's space in the header layout.
            tvAuther.setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // mainView is the inherited field that findView searches, so it has to be set here before
        // onActivityCreated runs.
        mainView = inflater.inflate(R.layout.fragment_my3, null);
        return mainView;
    }

    @Override
    public void handleUserData() {
        super.handleUserData();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // findView has to run first, because the avatar calls below and setClick use the views it
        // stores.
        findView();
        // The registered actions must match those tested in onReceive. The header get action is
        // registered but not handled.
        IntentFilter filter = new IntentFilter();
        filter.addAction("com.dallavan.hcn.pub.header.get.action");
        filter.addAction("com.dallavan.hcn.pub.header.update.action");
        filter.addAction("com.dallavan.hcn.pub.info.action");
        filter.addAction("com.dallavan.mhealthp.my.family.auther");
        // Registered on the host activity, so onDestroy must unregister it from that same
        // activity.
        getActivity().registerReceiver(broadcastReceiver, filter);
        // Same avatar URL rule as in onActivityResult; when there is no photo id, the image from
        // the layout stays.
        if (AppApplication.userInfoVo != null && !AppApplication.userInfoVo.photoFileId.equals("")) {
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar, HttpApi.getBaseUrl() + "upload/" + AppApplication.userInfoVo.photoFileId, R.drawable.avatar_none);
            BitmapUtil.showNetWorkImage(getActivity(), iv_avatar2, HttpApi.getBaseUrl() + "upload/" + AppApplication.userInfoVo.photoFileId, R.drawable.avatar_none);
        }
        setClick();
    }

    private void setClick() {
        // Fades the header icons as the app bar collapses. verticalOffset is 0 when fully expanded
        // and grows negative while collapsing, down to minus the total scroll range.
        mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Fully expanded: the small avatar and name are hidden and the first toolbar's
                // icons are opaque.
                if (verticalOffset == 0) {
                    iv_avatar2.setVisibility(View.INVISIBLE);
                    tv_name2.setVisibility(View.INVISIBLE);
                    setToolbar1Alpha(255);
                } else {
                    // Fully collapsed: the small avatar and name appear and the second toolbar's
                    // icons are opaque.
                    if (Math.abs(verticalOffset) >= appBarLayout.getTotalScrollRange()) {
                        iv_avatar2.setVisibility(View.VISIBLE);
                        tv_name2.setVisibility(View.VISIBLE);
                        setToolbar2Alpha(255);
                    } else {
                        // Example: an offset of -100 in a 400 range gives alpha 155 for the first
                        // toolbar's icons; an offset of -300 gives -45, so the branch below shows
                        // the small avatar and name and passes 300 to setToolbar2Alpha.
                        int alpha = 255 - Math.abs(verticalOffset);
                        if (alpha < 0) {
                            Log.e("alpha", alpha + "");
                            iv_avatar2.setVisibility(View.VISIBLE);
                            tv_name2.setVisibility(View.VISIBLE);
                            setToolbar2Alpha(Math.abs(verticalOffset));
                        } else {
                            iv_avatar2.setVisibility(View.INVISIBLE);
                            tv_name2.setVisibility(View.INVISIBLE);
                            setToolbar1Alpha(alpha);
                        }
                    }
                }
            }
        });
        // setClick runs after findView, so this listener replaces the one findView put on tv_info,
        // and taps on tv_info come here rather than to onClick.
        tv_info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Consent gate shared by most taps. A stored falsex always reopens the dialog,
                // passing truex when NeedShowDialog is set and falsex otherwise. An empty value
                // reopens it with falsex. A set NeedShowDialog reopens it with truex. Only a
                // non-empty value other than falsex, with NeedShowDialog false, lets the tap
                // through.
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }

                // Reached only when the value is not falsex, so this catches a value that was
                // never stored.
                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                Intent intent = new Intent(getActivity(), NewMyInfoActivity.class);
                startActivity(intent);

            }
        });


        // Settings opens here without the consent gate that the rl_set case in onClick applies.
        ivSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), SettingActivity.class);
                startActivity(intent);

            }
        });


        // Same gate as tv_info, then the two-bar screen, matching the iv_qr_code case in onClick.
        ivCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }

                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                Intent intent = new Intent(getActivity(), MyTwoBarActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Changes the alpha of the icons' drawables rather than of the views, so the value stays until
     * the next offset change writes it again.
     */
    public void setToolbar1Alpha(int alpha) {
        ivCode.getDrawable().setAlpha(alpha);
        ivSetting.getDrawable().setAlpha(alpha);
    }

    /**
     * Touches the same two icons as setToolbar1Alpha plus the collapsed avatar, so whichever
     * helper ran last decides the icons' alpha.
     */
    public void setToolbar2Alpha(int alpha) {
        ivSetting.getDrawable().setAlpha(alpha);
        iv_avatar2.getDrawable().setAlpha(alpha);
        ivCode.getDrawable().setAlpha(alpha);
    }

    /**
     * Looks up the header views from mainView, fills the name from the app-level user, draws the
     * certification badge once through setAuthText, and hooks pull-to-refresh to a server reload.
     */
    public void findView() {
        mAppBarLayout = (AppBarLayout) mainView.findViewById(R.id.appBarLayout);
        mToolbar1 = mainView.findViewById(R.id.toolbar1);
        mToolbar2 = mainView.findViewById(R.id.toolbar2);

        ivSetting = (ImageView) mainView.findViewById(R.id.ivSetting);
        ivCode = (ImageView) mainView.findViewById(R.id.ivCode);
        tv_name2 = (TextView) mainView.findViewById(R.id.tv_name2);
        tvAuther = (TextView) mainView.findViewById(R.id.tvAuther);

        swipeRefreshLayout = (SwipeRefreshLayout) mainView.findViewById(R.id.swipeRefreshLayout);

        $(R.id.rl_card_manage, this);
        $(R.id.rl_myFamily, this);
        $(R.id.rl_myOrders, this);
        $(R.id.rl_appointHistory, this);
        $(R.id.rl_testRecord, this);
        $(R.id.rl_evaluationHistory, this);
        $(R.id.rl_feedback, this);
        $(R.id.rl_set, this);
        iv_avatar = (RoundImageView) $(R.id.iv_avatar, this);
        iv_avatar2 = (RoundImageView) $(R.id.iv_avatar2, this);

        tv_name = (TextView) $(R.id.tv_name);
        tv_info = (TextView) $(R.id.tv_info);
        // hasCompleteInfo also flags a BaseActivity host to open the user info screen when it
        // returns false.
        if (hasCompleteInfo()) {
            tv_name.setText(AppApplication.userInfoVo.personName);
            tv_name2.setText(AppApplication.userInfoVo.personName);
        } else {
            tv_name.setOnClickListener(this);
            tv_info.setOnClickListener(this);
            tv_name.setText("请先完善信息");
            tv_name2.setText("请先完善信息");
        }

        // These run in both branches, so at this point tv_name and tv_info always have this
        // fragment as their listener.
        tv_name.setOnClickListener(this);
        tv_info.setOnClickListener(this);

        setAuthText();
        // Pull-to-refresh refetches from the server; the spinner is turned off in the task's
        // onPostExecute whatever the outcome.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                new GetAppInfoByDeviceTask().execute();
            }
        });
    }

    /**
     * Same status mapping as onActivityResult, except that code 1 sets only the text and keeps the
     * badge's current background.
     */
    private void setAuthText() {
        if (LocalDataUtil.getInstance().getUserInfoVo() != null && !StringUtil.isEmpty(LocalDataUtil.getInstance().getUserInfoVo().getCertified())) {
            tvAuther.setVisibility(View.VISIBLE);
            if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("1")) {
                tvAuther.setText("已实名认证");
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("0")) {
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
                tvAuther.setCompoundDrawables(null, null, drawable, null);//画在右边
                tvAuther.setText("去实名认证");
                tvAuther.setOnClickListener(this);
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("2")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_rzsb);
                tvAuther.setText("待审核");
            } else if (LocalDataUtil.getInstance().getUserInfoVo().getCertified().equals("3")) {
                tvAuther.setBackgroundResource(R.drawable.tab_mine_rzsb);
                Drawable drawable = getResources().getDrawable(R.drawable.arrow_right);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());  //设置边界
                tvAuther.setCompoundDrawables(null, null, drawable, null);//画在右边
                tvAuther.setText("认证失败");
                tvAuther.setOnClickListener(this);
            }
        } else {
            tvAuther.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Complete means a user exists with a non-empty mpiId; a name is not required. When it returns
     * false it also sets mAutoOpenUserInfo on a BaseActivity host, so the check has a side effect.
     */
    public boolean hasCompleteInfo() {
        if (AppApplication.userInfoVo == null || StringUtil.isEmpty(AppApplication.userInfoVo.mpiId)) {
            if (mActivity instanceof BaseActivity) {
                ((BaseActivity) mActivity).mAutoOpenUserInfo = true;
            }
            return false;
        } else {
            return true;
        }
    }

    /**
     * Each case passes the same consent gate as setClick. Cases that need a patient record then
     * call hasCompleteInfo and, when it fails, ask MainTabActivity to show its complete-info
     * dialog instead of navigating.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.info:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }

                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }
                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                startActivity(new Intent(getActivity(), NewMyInfoActivity.class));
                break;
            // The avatar opens the photo chooser without the consent gate.
            case R.id.iv_avatar:
                PhotoPicker.chooseAlertDialog(getActivity());
                break;
            case R.id.iv_qr_code:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }

                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                startActivity(new Intent(getActivity(), MyTwoBarActivity.class));
                break;


            case R.id.rl_appointHistory:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                // The analytics event is sent only after the gate and the info check pass, so
                // blocked taps are not counted.
                MobclickAgent.onEvent(mContext, "regEvaluation");
                startActivity(new Intent(mContext, AppointHistroyActivityV2.class));
                break;

            case R.id.rl_card_manage:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                startActivity(new Intent(mContext, MyCardsActivity.class));
                break;
            case R.id.rl_evaluationHistory:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "evaluationRecord");
                IntentHelper.openClass(mContext, EvaluateActivity.class);
                break;
            case R.id.rl_feedback:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                startActivity(new Intent(mContext, HelpInstructionActivity.class));
                break;
            case R.id.rl_myFamily:
            // rl_myFile shares the family route, gate and event.
            case R.id.rl_myFile:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                MobclickAgent.onEvent(mContext, "famDetail");
                startActivity(new Intent(mContext, MyFamilyActivity.class));
                break;
            case R.id.rl_myOrders:
                // Unlike the other rows, the order event is logged before the gate, so taps that
                // end in the dialog are still counted.
                MobclickAgent.onEvent(mContext, "kMyOrderRecordJMKey");
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }

                // Orders open through the mall library rather than an activity of this app.
                AIJKMallconfig.openMallOrder(mContext);
                break;
            case R.id.rl_set:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }

                startActivity(new Intent(getActivity(), SettingActivity.class));
                break;
            case R.id.rl_testRecord:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                // The certificate number is read only after hasCompleteInfo succeeds.
                if (hasCompleteInfo()) {
                    MedicalAppointmentAct.openMedicalAppointmentRecord(mContext, AppApplication.userInfoVo.certificate.certificateNo);
                } else {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                }
                break;

            case R.id.tvAuther:
                if (!TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest")) && TPreferences.getInstance().getStringData("mPermissionRequest").equals("falsex")) {

                    if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                        showServiceConfrimFirstDialog("truex");
                    } else {
                        showServiceConfrimFirstDialog("falsex");

                    }
                    return;
                }


                if (TextUtils.isEmpty(TPreferences.getInstance().getStringData("mPermissionRequest"))) {
                    showServiceConfrimFirstDialog("falsex");
                    return;
                }

                if (TPreferences.getInstance().getBooleanData("NeedShowDialog")) {
                    showServiceConfrimFirstDialog("truex");
                    return;
                }
                if (!hasCompleteInfo()) {
                    ((MainTabActivity) getActivity()).showPerfectInfoDialog();
                    return;
                }
                // Builds a family entry from the current user's name, mpiId and certificate, so
                // the certification screen receives the user in the same form as a family member,
                // with the extra type set to true.
                Intent intent = new Intent(baseContext, AuthenticationActivity.class);
                FamilyVo familyVo = new FamilyVo();
                familyVo.personName = AppApplication.userInfoVo.personName;
                familyVo.mpiId = AppApplication.userInfoVo.mpiId;
                familyVo.certificate = AppApplication.userInfoVo.certificate;
                intent.putExtra("family", familyVo);
                intent.putExtra("type", true);
                startActivity(intent);

                break;
        }
    }


    @Override
    public void onResume() {
        super.onResume();
        // Paired with onPageEnd in onPause so analytics record the time spent on this tab.
        MobclickAgent.onPageStart("MyFragment");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("MyFragment");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Nulling the field makes a repeated onDestroy skip the unregister, which would otherwise
        // throw for a receiver that is no longer registered.
        if (broadcastReceiver != null) {
            getActivity().unregisterReceiver(broadcastReceiver);
            broadcastReceiver = null;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only request code 7 is handled here; a granted first permission reopens the photo
        // chooser, and an empty result array counts as a denial.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertDialog(getActivity());
            } else {
                Toast.makeText(getActivity(), "Permission Denied", Toast.LENGTH_SHORT)
                        .show();
            }
        }
        // The super call comes after the handling above, so the base class still sees every
        // request code.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Fetches the user, properties and cards for this device with no parameters; started by
     * pull-to-refresh and by the info and family broadcasts.
     */
    public class GetAppInfoByDeviceTask extends AsyncTask<Void, Object, ResultModel<DeviceVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<DeviceVo> doInBackground(Void... voids) {
            return HttpApi.parserData(DeviceVo.class, "*.jsonRequest", "hcn.device", "getAppInfoByDevice", null);
        }

        @Override
        protected void onPostExecute(ResultModel<DeviceVo> result) {
            // A statue of 1 means success; any other result caches nothing, and the screen keeps
            // its old data.
            if (result != null) {
                if (result.statue == 1) {
                    userInfoVo = result.data.user;
                    // Name and badge update only when the reply holds a user; LocalDataUtil gets
                    // the same object so later screens read it.
                    if (userInfoVo != null) {
                        tv_name.setText(userInfoVo.personName);
                        tv_name2.setText(userInfoVo.personName);
                        LocalDataUtil.getInstance().setUserInfo(userInfoVo);
                        setAuthText();
                    }

                    PropertiesVo pvo = result.data.properties;
                    // Properties are stored even when null, while cards are stored only when the
                    // list is non-empty, so an empty list keeps the cards cached earlier.
                    LocalDataUtil.getInstance().setProperties(pvo);
                    if (result.data.cards != null && result.data.cards.size() > 0) {
                        LocalDataUtil.getInstance().setCardVoList(result.data.cards);
                    }
                }
            }
            // Runs on every outcome, a null result included, so the refresh spinner is always
            // turned off.
            swipeRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * The argument goes to the dialog unchanged, as truex or falsex. Confirm stores truex and
     * clears NeedShowDialog, which opens the gate for later taps, and starts SaveConfigVisionTask.
     * Cancel stores falsex, which keeps the gate closed. Both push the new privacy switch only
     * when settings are already cached locally.
     */
    public void showServiceConfrimFirstDialog(String mPermissionRequest) {
        ServiceFirstConfirmDialog.showRadioDialog(baseContext, mPermissionRequest, "", "", "", new ServiceFirstConfirmDialog.DialogClickListener() {
            @Override
            public void confirm() {

                TPreferences.getInstance().setStringData("mPermissionRequest", "truex");
                TPreferences.getInstance().setBooleanData("NeedShowDialog", false);
                new SaveConfigVisionTask().execute();
                // The cached settings object is changed in place before the upload; privacySwitch
                // 1 records consent.
                if (LocalDataUtil.getInstance().getSettingMsg() != null) {
                    settingMsgVo = LocalDataUtil.getInstance().getSettingMsg();
                    if (settingMsgVo == null) settingMsgVo = new SettingMsgVo();
                    settingMsgVo.privacySwitch = "1";
                    new SaveSettingTask().execute();
                }
            }

            @Override
            public void cancel() {

                TPreferences.getInstance().setStringData("mPermissionRequest", "falsex");
                if (LocalDataUtil.getInstance().getSettingMsg() != null) {
                    settingMsgVo = LocalDataUtil.getInstance().getSettingMsg();
                    if (settingMsgVo == null) settingMsgVo = new SettingMsgVo();
                    // Privacy switch 0 records a refusal; the upload sends every other switch as
                    // it was cached.
                    settingMsgVo.privacySwitch = "0";
                    new SaveSettingTask().execute();
                }
            }
        });
    }


    /**
     * Uploads all seven notification and privacy switches from settingMsgVo as one map inside a
     * list, and caches the object locally only after the server accepts it.
     */
    class SaveSettingTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            ArrayList<Object> list = new ArrayList<>();
            Map<String, String> map = new HashMap<>();
            // String concatenation turns each value into text, so a null field is sent as the text
            // null.
            map.put("globalSwitch", settingMsgVo.globalSwitch + "");
            map.put("systemSwitch", settingMsgVo.systemSwitch + "");
            map.put("medicalSwitch", settingMsgVo.medicalSwitch + "");
            map.put("servicePatientSwitch", settingMsgVo.servicePatientSwitch + "");
            map.put("soundSwitch", settingMsgVo.soundSwitch + "");
            map.put("vibrateSwitch", settingMsgVo.vibrateSwitch + "");
            map.put("privacySwitch", settingMsgVo.privacySwitch + "");
            list.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.userPreference",
                    "saveUserPreference", list);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // A reply with another status shows the server's message through showToast; no reply
            // at all shows the save-failed toast.
            if (result != null) {
                if (result.statue == 1) {
                    LocalDataUtil.getInstance().setSettingMsg(settingMsgVo);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "保存失败", Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Empty overrides of the BaseFragment hint hooks; this tab shows no hint.
     */
    @Override
    public void startHint() {
    }

    @Override
    public void endHint() {
    }
}
