/*
 * Shows a pager of category tabs for either health news or health activities, picked by the "key1"
 * intent extra. onCreate sets up the tab strip and pager, then starts GetDataTask, which fetches
 * the tag list off the main thread. Its onPostExecute hands the list to initTags, or an empty list
 * on failure. initTags prepends a default tag, drops disabled tags and builds one fragment per
 * remaining tag. It keeps fragments and the outer tagVos index-aligned, which TabAdapter relies on
 * for its titles.
 */
package com.dallavan.hcn.pub.activity.service.healthyNews;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import com.dalroro.android.common.utils.LogCat;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.fragment.healthyActivities.HealthyActivitiesFragment;
import com.dallavan.hcn.pub.fragment.healthyNews.HealthyNewsFragment;
import com.dallavan.hcn.pub.model.TagVo;

import java.util.ArrayList;
import java.util.List;

public class HealthyNewsActivity extends BaseActivity{
    /**
     * Kept so onDestroy can cancel the fetch if it is still running.
     */
    GetDataTask dataTask;
    private TabLayout tab;
    private ViewPager viewpager;
    private TabAdapter adapter;
    List<Fragment> fragments;
    int type;//标识

    public static final int HEALTHY_NEWS = 701;
    public static final int HEALTHY_ACTIVITIES = 702;
    List<TagVo> tagVos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_healthy_news);
        // Falls back to HEALTHY_NEWS when the extra is missing; any other value is treated as the
        // activities mode throughout.
        type = getIntent().getIntExtra("key1",HEALTHY_NEWS);
        initUI();
        dataTask = new GetDataTask();
        dataTask.execute();
    }

    private void initUI() {
        addActionBar(type==HEALTHY_NEWS?"健康资讯":"健康活动");
        tab = (TabLayout) findViewById(R.id.tab);
        viewpager = (ViewPager) findViewById(R.id.viewpager);
        // The pager has no adapter yet; tabs appear once initTags attaches one.
        tab.setupWithViewPager(viewpager);
        fragments = new ArrayList<>();
    }

    private void initTags(List<TagVo> tagVos) {
        if (type==HEALTHY_NEWS) {
            // Mutates the caller's list so the default tag becomes the first tab; its category key
            // matches the one sent in doInBackground.
            tagVos.add(0, new TagVo("0", 0, "最新", "hcn.zhongshan", "healthNewsType", -1));
        }else{
            tagVos.add(0,new TagVo("0", 0, "全部", "hcn.zhongshan", "healthActivitType", -1));

        }
        // Holds only the enabled tags, in the same order as fragments, so position i gives both
        // the page and its title.
        this.tagVos = new ArrayList<>();
        for (TagVo tag : tagVos) {
            LogCat.w(tag.toString());
            // Only isEnable 0 is skipped; every other value, including the default tag's, keeps
            // the tag.
            if (tag.isEnable == 0) {
                continue;
            }else {
                this.tagVos.add(tag);
            }
            if (type==HEALTHY_NEWS) {
                fragments.add(HealthyNewsFragment.newInstance(tag.tagCode));
            }else {
                fragments.add( HealthyActivitiesFragment.newInstance(tag.tagCode));
            }
        }

        adapter = new TabAdapter(getSupportFragmentManager(), fragments);
        int size = fragments.size();
        // Example: one tag hides the strip and shows default_tab with that tag's name; 2 to 6 tags
        // use fixed tabs; 7 or more scroll.
        if (size == 1) {
            GONE(tab);
            VISIBLE($(R.id.default_tab));
            setText(R.id.top, this.tagVos.get(0).tagName);
        } else if(size<=6){
            tab.setTabMode(TabLayout.MODE_FIXED);
        }else{
            tab.setTabMode(TabLayout.MODE_SCROLLABLE);
        }
        // Keeps every page alive instead of recreating fragments while swiping.
        viewpager.setOffscreenPageLimit(fragments.size());
        viewpager.setAdapter(adapter);
    }

    @Override
    public void findView() {

    }

    public class TabAdapter extends FragmentPagerAdapter {
        private List<Fragment> fragments;
        public TabAdapter(FragmentManager fm, List<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }
        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }
        @Override
        public int getCount() {
            return fragments.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Indexes tagVos directly, so it must stay aligned with the fragment list.
            return tagVos.get(position).tagName;
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(dataTask);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only HealthyNewsFragment pages are refreshed, so in activities mode this loop changes
        // nothing.
        if (requestCode == 100 && resultCode == RESULT_OK) {
            String tagCode = data.getStringExtra("key1");
            for (int i = 0; i < fragments.size(); i++) {
                Fragment fragment = fragments.get(i);
                if (fragment instanceof HealthyNewsFragment) {
                    // The first page is always reloaded along with any page whose tag code matches
                    // the returned one.
                    if (i == 0 || ((HealthyNewsFragment) fragment).getTagCode().equals(tagCode)) {
                        ((HealthyNewsFragment) fragment).loadData(false);
                    }
                }
            }
        }
    }

    private class GetDataTask extends AsyncTask<Object, Void, ResultModel<ArrayList<TagVo>>> {

        @Override
        protected ResultModel<ArrayList<TagVo>> doInBackground(Object... params) {
            List<Object> obj = new ArrayList<>();
            obj.add((type==HEALTHY_NEWS?"healthNewsType":"healthActivitType"));
            return HttpApi2.parserArray(TagVo.class, "*.jsonRequest",
                    "pcn.pcnTagsService", "findList", obj);
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TagVo>> result) {
            closeLoadingDialog();
            // Success needs statue 1 and a non-empty list; otherwise the empty list still yields
            // the single default tab.
            if (result != null && result.statue == 1 && result.list != null && result.list.size() > 0) {
                initTags(result.list);
            } else {
                initTags(new ArrayList<TagVo>());
            }
        }
    }

}
