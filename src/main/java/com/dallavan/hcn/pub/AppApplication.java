/*
 * onCreate sets the static instance, restores the stored session and settings, and seeds default
 * modules only when none were restored. It then initialises every hospital module. Only after
 * that, if a user was restored, does it bind the modules to that user and log into the mall when
 * the mall is not already logged in. The public statics are shared session state; initUserModules
 * reads accessToken, phone, loginUserVo and userInfoVo, so these must be set before it is called.
 */
package com.dallavan.hcn.pub;

import android.app.Activity;
import android.content.Context;

import com.dallavan.blfy.BlfyConfig;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.model.LoginUserVo;
import com.dallavan.hcn.pub.model.ModuleVo;
import com.dallavan.hcn.pub.model.SettingMsgVo;
import com.dallavan.hcn.pub.model.my.CardVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PropertiesVo;
import com.dallavan.hcn.pub.model.my.UserInfoVo;
import com.dallavan.hcn.pub.model.my.card.CardApplyReturnVo;
import com.dallavan.hcn.pub.util.H5ParamsUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.ModuleUtil;
import com.dallavan.hcn.pub.util.helper.BlfyHelper;
import com.dallavan.hcn.pub.util.helper.CheckAppointmentHelper;
import com.dallavan.hcn.pub.util.helper.DischargeMedicaitonHelper;
import com.dallavan.hcn.pub.util.helper.MallHelper;
import com.dallavan.hcn.pub.util.helper.OperationSearchHelper;
import com.ralvomex.AIJKMallconfig;
import com.ralvomex.xlibs.core.cache.SessionData;

import java.util.ArrayList;
import java.util.List;

/**
 * The app's application: holds the logged-in session in statics (kept in step with the stored
 * copy by LocalDataUtil), tracks the open screens, and on start restores the session and
 * initialises the hospital modules' configs.
 */
public class AppApplication extends SApplication {

    /**
     * Assigned in onCreate; getAppContext dereferences it, so calling that earlier throws
     * NullPointerException.
     */
    public static AppApplication appApplication;

    /**
     * 登录会话；loginUserVo != null 即为已登录
     */
    public static String accessToken;
    /**
     * Passed to BlfyConfig as the login mobile in initUserModules.
     */
    public static String phone;
    public static LoginUserVo loginUserVo;
    /**
     * When null, hasCompleteInfo returns false and initUserModules sends an empty login name.
     */
    public static UserInfoVo userInfoVo;
    public static PropertiesVo propertiesVo;
    /**
     * If the restore leaves this null, onCreate fills it with the default family modules.
     */
    public static List<ModuleVo> moduleVoList;
    public static List<CardVo> cardVoList;
    public static CardApplyReturnVo cardApplyReturnVo;
    public static SettingMsgVo settingMsgVo;
    /**
     * 是否院内（0 否）
     */
    public static int isArea;
    /**
     * 当前选择的家庭成员
     */
    public static FamilyVo selectFamilyVo;
    /**
     * 当前微信支付的appId
     */
    public static String currentWeixinAppId;

    /**
     * 打开的页面
     */
    public static List<BaseActivity> mBaseActivityList = new ArrayList<BaseActivity>();
    /**
     * 住院预约流程的页面，提交后一起关闭
     */
    private static List<Activity> haActivityList = new ArrayList<Activity>();

    @Override
    public String getTag() {
        return "hcnpub";
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before the module inits below, so getAppContext already works while they run.
        appApplication = this;
        //恢复登录信息
        LocalDataUtil.getInstance().getPersonInfo();
        if (moduleVoList == null) {
            LocalDataUtil.getInstance().setModuleVoList(ModuleUtil.familyModules());
        }
        settingMsgVo = LocalDataUtil.getInstance().getSettingMsg();
        H5ParamsUtil.update();
        //初始化各模块
        CheckAppointmentHelper.initCheckAppointment(this);
        DischargeMedicaitonHelper.initDischargeMedication(this);
        OperationSearchHelper.initOperationSearch(this);
        BlfyHelper.initBlfy(this);
        MallHelper.initMall(this);
        //恢复的会话：各模块换上该用户
        if (loginUserVo != null) {
            initUserModules(this);
            // The mall login runs only when the mall's own state says it is not logged in, so an
            // existing mall session is kept.
            if (!AIJKMallconfig.isLogin(this)) {
                MallHelper.login(this);
            }
        }
    }

    /**
     * 登录后或恢复会话时：各模块换上当前用户的 token 和监听，病历复印的登录用户
     */
    public static void initUserModules(Context context) {
        // In onCreate this runs only after every module's general init above.
        CheckAppointmentHelper.init(context, loginUserVo);
        DischargeMedicaitonHelper.init(context, loginUserVo);
        OperationSearchHelper.init(context, loginUserVo);
        BlfyConfig.getInstance().setToken(accessToken)
                .setLoginUserName(userInfoVo == null ? "" : userInfoVo.personName)
                .setLoginUserMobile(phone);
    }

    public static Context getAppContext() {
        return appApplication.getApplicationContext();
    }

    /**
     * 是否已完善信息（有 mpiId）
     */
    public static boolean hasCompleteInfo() {
        // An empty mpiId counts as incomplete, the same as a null mpiId or a null profile.
        return userInfoVo != null && userInfoVo.mpiId != null && userInfoVo.mpiId.length() > 0;
    }

    public void addActivity(BaseActivity activity) {
        // The list allows duplicates and remove drops only the first match, so an activity added
        // twice needs two removes.
        mBaseActivityList.add(activity);
    }

    public void removeActivity(BaseActivity activity) {
        mBaseActivityList.remove(activity);
    }

    public static void addHaActivity(Activity activity) {
        haActivityList.add(activity);
    }

    public static void clearHaActivity() {
        // Finishes each page still open, skipping null entries and pages already finishing, then
        // empties the list so finished pages are no longer referenced.
        for (Activity activity : haActivityList) {
            if (activity != null && !activity.isFinishing()) {
                activity.finish();
            }
        }
        haActivityList.clear();
    }

    /**
     * 退出登录：清除会话
     */
    public void clearInfo() {
        LocalDataUtil.getInstance().clearPersonInfo();
        selectFamilyVo = null;
        SessionData.setObject(this, SessionData.KEY_TOKEN, "");
    }
}
