/*
 * Shows one of two ChooseHosFragment instances in R.id.content at a time, created with
 * newInstance(1) and newInstance(2). Switching between them hides the current fragment and adds or
 * shows the other, so neither is destroyed. On first creation both instances are built and the
 * first is shown. On recreation the fragments are looked up by the tags that showFragment gave
 * them, and which one to show is chosen from the class name that onSaveInstanceState stored.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud.cloudpay;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;

import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.XBaseActivity;

import java.util.ArrayList;
import java.util.List;

public class BuyMedicineTabActivity extends XBaseActivity {
    LayoutInflater mLayoutInflater;
    /**
     * 用于保存正在显示的Fragment
     */
    private final static String STATE_FRAGMENT_SHOW = "STATE_FRAGMENT_SHOW";

    /**
     * Tag for the fragment made with newInstance(2). Both fragments share one class, so the
     * class-name tag alone could find only one of them.
     */
    private final static String TAG_DYZQ = ChooseHosFragment.class.getName() + "_dyzq";


    private FragmentManager fragmentManager;

    private ChooseHosFragment mDyzqFragment;
    private ChooseHosFragment mWlpsFragment;
    /**
     * 正在显示的Fragment
     */
    private Fragment currentFragment = new Fragment();

    private List<Fragment> fragments = new ArrayList<>();

    private int currentIndex = 0;//当前显示页面的索引值


    @Override
    public void findView() {

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.cloud_activity_buy_medicine_tab);
        mLayoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        fragmentManager = getSupportFragmentManager();
        findView();
        setListener();



        // On recreation the fragment manager has already re-added any fragments that were added
        // before, so they are fetched by tag instead of being created again.
        if (savedInstanceState != null) {
            String className = savedInstanceState.getString(STATE_FRAGMENT_SHOW);
            mWlpsFragment = (ChooseHosFragment) fragmentManager.findFragmentByTag(ChooseHosFragment.class.getName());
            mDyzqFragment = (ChooseHosFragment) fragmentManager.findFragmentByTag(TAG_DYZQ);
            // The second fragment is only added when it is first shown, so it may not exist in the
            // manager yet; a fresh instance stands in until then.
            if (mDyzqFragment == null) {
                mDyzqFragment = ChooseHosFragment.newInstance(2);
            }
            if (TextUtils.isEmpty(className)) {//如果异常退出，重新显示当前页面
                fragmentManager.beginTransaction()
                        .show(mWlpsFragment)
                        .hide(mDyzqFragment)
                        .commit();
                currentFragment = mWlpsFragment;
            } else if (className.equals(mWlpsFragment.getClass().getName())) {
                fragmentManager.beginTransaction()
                        .show(mWlpsFragment)
                        .hide(mDyzqFragment)
                        .commit();
                currentFragment = mWlpsFragment;
            } else if (className.equals(mDyzqFragment.getClass().getName())) {
                fragmentManager.beginTransaction()
                        .show(mDyzqFragment)
                        .hide(mWlpsFragment)
                        .commit();
                currentFragment = mDyzqFragment;
            }
        } else {//第一次进入
            mWlpsFragment = ChooseHosFragment.newInstance(1);
            mDyzqFragment = ChooseHosFragment.newInstance(2);
            // Only the first fragment is added now; showFragment adds the second one on its first
            // display.
            showFragment(mWlpsFragment);

        }

    }




    private void setListener() {
        getSupportFragmentManager().beginTransaction();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Stores the class name of the fragment on screen; onCreate compares it with the restored
        // fragments' class names to decide which one to show.
        outState.putString(STATE_FRAGMENT_SHOW, currentFragment.getClass().getName());
        super.onSaveInstanceState(outState);
    }


    /**
     * 显示fragment
     *
     * @param fragment
     */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = fragmentManager.beginTransaction();
        if (!fragment.isAdded()) { //如果被添加过，则显示，否则，添加并显示
            // The tag given here is the one onCreate looks up after recreation: TAG_DYZQ for the
            // second fragment, the class name for any other.
            ft.hide(currentFragment).add(R.id.content, fragment, fragment == mDyzqFragment ? TAG_DYZQ : fragment.getClass().getName());
        } else {
            ft.hide(currentFragment).show(fragment);
        }
        // Updated before commit so that the next call hides this fragment.
        currentFragment = fragment;
        ft.commit();
    }

}
