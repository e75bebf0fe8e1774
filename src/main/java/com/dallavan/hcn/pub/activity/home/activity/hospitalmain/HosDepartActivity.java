/*
 * Shows a hospital's departments as a paged list. onCreate reads the hospital from the "vo" extra,
 * builds the views and starts GetDepartDataTask. The task queries departments by the hospital's
 * orgId with the inherited pageNo and pageSize, then replaces or appends the adapter's rows. The
 * adapter is wrapped in a LoadMoreWrapper whose load-more callback increments pageNo and calls
 * onRefresh, so paging, retry and the first load all share one task field and that page counter.
 * Tapping a row opens HosDepartDetailActivity, and the search action opens
 * HosDepartSearchActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreView;
import com.ralvomex.ylibs.recyleviewadapter.wrapper.LoadMoreWrapper;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.CommonAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.MultiItemTypeAdapter;
import com.dallavan.hcn.pub.adapter.recyclerviewbaseadapter.ViewHolder;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.BaseRecyclerViewActivity;
import com.dallavan.hcn.pub.util.RecyclerViewUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室列表
 */
public class HosDepartActivity extends BaseRecyclerViewActivity {

  /**
   * Replaced each time a fetch starts, so onDestroy cancels only the most recently started task.
   */
  private GetDepartDataTask mGetDepartDataTask;
  private RecyclerView recyclerview;
  private HotHospitalVo hotHospitalVo;
  private MyDepartAdapter adapter;
  private LoadMoreWrapper mLoadMoreWrapper;
  private LoadMoreView loadView;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.base_ultra_recyclerview);
    StatusBarUtil.setRootViewFitsSystemWindows(this, true);

    // Every fetch reads orgId from this object in the background, so the "vo" extra must be
    // present; it is also forwarded to the search and detail screens.
    hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");

    // findView must run before initRcyclerView, because it assigns recyclerview, which
    // initRcyclerView configures and attaches the adapter to.
    findView();
    initPtrFrameLayout();
    initRcyclerView();
    mGetDepartDataTask = new GetDepartDataTask();
    mGetDepartDataTask.execute();
  }

  /**
   * Starts a fresh task with whatever pageNo currently holds; the load-more listener and the
   * load-more error listener both come through here.
   */
  @Override
  public void onRefresh() {
    mGetDepartDataTask = new GetDepartDataTask();
    mGetDepartDataTask.execute();
  }

  @Override
  public boolean isEmpty() {
    // A null adapter counts as empty.
    return adapter == null || adapter.isEmpty();
  }

  @Override
  public void findView() {
    findActionBar();
    recyclerview = (RecyclerView) findViewById(R.id.recyclerview);
    actionBar.setTitle("科室介绍");
    actionBar.setBackAction(new DallavanActionBar.Action() {
      @Override
      public void performAction(View view) {
        finish();
      }

      @Override
      public int getDrawable() {
        return R.drawable.btn_back;
      }
    });
    actionBar.addAction(new DallavanActionBar.Action() {
      @Override
      public void performAction(View view) {
        Intent intent = new Intent(baseContext, HosDepartSearchActivity.class);
        intent.putExtra("vo", hotHospitalVo);
        startActivity(intent);
      }

      @Override
      public int getDrawable() {
        return R.drawable.icon_common_search;
      }
    });
  }


  private void initRcyclerView() {
    adapter = new MyDepartAdapter(baseActivity, R.layout.item_hos_depart);
    loadView = new LoadMoreView(baseContext);
    loadView.setErrorListener(new LoadMoreView.OnErrorListener() {
      @Override
      public void onErrorListener() {
        // A retry re-requests the current pageNo rather than advancing it.
        onRefresh();
      }
    });
    // The wrapper, not the adapter, is set on the RecyclerView, so change notifications go through
    // mLoadMoreWrapper.
    mLoadMoreWrapper = new LoadMoreWrapper<>(adapter);
    mLoadMoreWrapper.setLoadMoreView(loadView);
    mLoadMoreWrapper.setOnLoadMoreListener(new LoadMoreWrapper.OnLoadMoreListener() {
      @Override
      public void onLoadMoreRequested() {
        // pageNo is advanced only when loadView reports it can load; the following onRefresh then
        // fetches that next page.
        if (loadView.canLoad()) {
          pageNo++;
          onRefresh();
        }
      }
    });
    adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
      @Override
      public void onItemClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
        // The position indexes the adapter's own data list, so the cast relies on it holding only
        // HosDepartVo items.
        HosDepartVo vo = (HosDepartVo) datas.get(position);
        Intent intent = new Intent(baseContext, HosDepartDetailActivity.class);
        intent.putExtra("item", vo);
        intent.putExtra("vo", hotHospitalVo);
        startActivity(intent);
      }

      @Override
      public boolean onItemLongClick(ViewGroup parent, View view, ViewHolder holder, List datas, int position) {
        return false;
      }

      @Override
      public void onItemViewClick(View view, ViewHolder holder, Object item, int position, int viewId) {
      }
    });
    RecyclerViewUtil.initLinearV(baseContext, recyclerview, R.color.bg, R.dimen.dp_0_5,
        R.dimen.dp_15,
        R.dimen.dp0);
    recyclerview.setAdapter(mLoadMoreWrapper);
  }

  private class GetDepartDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<HosDepartVo>>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showLoadingDialog();
    }

    @Override
    protected ResultModel<ArrayList<HosDepartVo>> doInBackground(Void... arg0) {
      List<Object> args = new ArrayList<>();
      // The arguments are positional for queryAllDeptListByOrgId: orgId, an empty string, page
      // number, page size.
      args.add(hotHospitalVo.orgId);
      args.add("");
      args.add(pageNo);
      args.add(pageSize);
      return HttpApi.parserArray(HosDepartVo.class, "*.jsonRequest",
          "hcn.department", "queryAllDeptListByOrgId", args);
    }

    @Override
    protected void onPostExecute(ResultModel<ArrayList<HosDepartVo>> result) {
      super.onPostExecute(result);
      closeLoadingDialog();
      if (result != null) {
        if (result.statue == 1) {
          refreshComplete();
          if (result.list != null && result.list.size() > 0) {
            restoreView();
            // a page shorter than pageSize is the last one
            loadView.setState(result.list.size() < pageSize ? 3
                : 1);
            // The first page replaces any old rows and later pages append to them; either way the
            // wrapper must be notified so the footer row updates too.
            if (isFirstPage()) {
              adapter.setDatas(result.list);
            } else {
              adapter.addDatas(result.list);
            }
            mLoadMoreWrapper.notifyDataSetChanged();
          } else {
            // An empty first page clears the stale rows and shows the empty view, while an empty
            // later page only sets the footer state and keeps the rows already loaded.
            if (isFirstPage()) {
              adapter.clear();
              showEmptyView();
            } else {
              loadView.setState(3);
            }
          }
        } else {
          // On a non-success status the error view is shown; a null result is treated the same
          // way below.
          showErrorView();
          refreshComplete();
        }
      } else {
        // A null result gets the same handling as a non-success status.
        showErrorView();
        refreshComplete();
      }
    }
  }


  class MyDepartAdapter extends CommonAdapter<HosDepartVo> {

    public MyDepartAdapter(Context context, int layoutId) {
      super(layoutId);
    }

    @Override
    protected void convert(ViewHolder holder, HosDepartVo hosDepartVo, int position) {
      ((TextView) holder.getView(R.id.tv_name)).setText(StringUtil.notNull(hosDepartVo.getName()));
    }
  }


  @Override
  public void onDestroy() {
    super.onDestroy();
    // Stops a fetch still running after the screen is gone, so onPostExecute does not touch
    // destroyed views.
    AsyncTaskUtil.cancelTask(mGetDepartDataTask);
  }
}
