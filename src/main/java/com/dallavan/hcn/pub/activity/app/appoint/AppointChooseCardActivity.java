/*
 * Lists the person's cards so one can be chosen for an appointment, with the identity document
 * shown as an extra card-like first entry. onCreate reads the person id, the identity, the area
 * code, the org id and the preselected card from the intent, then GetDataTask fetches the cards
 * from getCards on hcn.person. Pull-to-refresh and the empty layout's error button rerun the same
 * task. The results are filtered by dealData, and the adapter marks the preselected card, or the
 * identity entry when none was passed. setResult hands the picked card back and finishes the
 * screen.
 */
package com.dallavan.hcn.pub.activity.app.appoint;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.app.tanklib.view.EmptyLayout;
import com.app.tanklib.waterdroplistview.WaterDropListView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.appoint.AppointCardAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.cache.ModelCache;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.appiont.DeptModelVo;
import com.dallavan.hcn.pub.model.my.CardVo;

import java.util.ArrayList;
import java.util.List;

public class AppointChooseCardActivity extends BaseActivity implements WaterDropListView.IWaterDropListViewListener {
  public LayoutInflater mLayoutInflater;
  public List<CardVo> dataList;
  boolean firstLoad = false;
  ProgressBar emptyProgress;
  WaterDropListView waterDropListView;
  AppointCardAdapter adapter;
  GetDataTask getDataTask;
  CardVo Card;
  String mpiId;
  CertificateVo identity;
  CardVo indentityCard;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.base_waterlist_nodriver);
    mLayoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    mpiId = getIntent().getStringExtra("mpiId");
    identity = (CertificateVo) getIntent().getSerializableExtra("identity");
    // Here the "area" extra is read as a city code string, which dealData uses to filter type "03"
    // cards.
    currentCityCode = getIntent().getStringExtra("area");
    orgId=getIntent().getStringExtra("orgId");
    // Builds a card-like entry from the identity document so it can be listed and selected
    // alongside the real cards.
    if (identity != null) {
      indentityCard = new CardVo();
      indentityCard.cardNo = identity.certificateNo;
      indentityCard.cardTypeText = ModelCache.getInstance().getMyCardTypeStr1(identity.certificateType);
    }
    Card = (CardVo) getIntent().getSerializableExtra("data");
    findView();
    setClick();
    getDataTask = new GetDataTask();
    getDataTask.execute();

  }

  public void findView() {
    findActionBar();
    actionBar.setTitle("预约卡选择");
    actionBar.setBackAction(new DallavanActionBar.Action() {
      @Override
      public void performAction(View view) {
        back();
      }

      @Override
      public int getDrawable() {
        return R.drawable.btn_back;
      }
    });
    emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
    dataList = new ArrayList<CardVo>();
    adapter = new AppointCardAdapter(baseContext, dataList);
    waterDropListView = (WaterDropListView) findViewById(R.id.waterDropListView);
    waterDropListView.setOverScrollMode(View.OVER_SCROLL_NEVER);
    waterDropListView.setAdapter(adapter);
    waterDropListView.setWaterDropListViewListener(this);
    // Only pull-to-refresh is enabled, which is why onLoadMore is left empty.
    waterDropListView.setPullLoadEnable(false);
    mEmptyLayout = new EmptyLayout(baseContext, waterDropListView);
    mEmptyLayout.setErrorButtonClickListener(mErrorClickListener);
    mEmptyLayout.setEmptyMessage("暂无卡信息");
  }

  private View.OnClickListener mErrorClickListener = new View.OnClickListener() {
    @Override
    public void onClick(View v) {
      getDataTask = new GetDataTask();
      getDataTask.execute();
    }
  };
  @Override
  public void onRefresh() {
    getDataTask = new GetDataTask();
    getDataTask.execute();
  }

  @Override
  public void onLoadMore() {
  }

  void setClick() {
  }

  private class GetDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<CardVo>>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showLoadingView();
    }

    @Override
    protected ResultModel<ArrayList<CardVo>> doInBackground(Void... params) {
      List<Object> datas = new ArrayList<Object>();
      datas.add(mpiId);
      return HttpApi.parserArray(CardVo.class, "*.jsonRequest", "hcn.person", "getCards", datas);
    }

    @Override
    protected void onPostExecute(ResultModel<ArrayList<CardVo>> result) {
      super.onPostExecute(result);
      waterDropListView.stopRefresh();
      // Only a successful, non-empty result replaces the list contents; otherwise the entries
      // already held are kept.
      if (result != null && result.statue == 1 && result.list != null && result.list.size() > 0) {
        dataList.clear();
        dataList.addAll(dealData(result.list));
      }
      // The identity entry is inserted at the top after each load, before the current selection is
      // chosen.
      dataList.add(0, indentityCard);
      if (Card != null) {
        adapter.setCurrentIndex(Card);
      } else {
        adapter.setCurrentIndex(indentityCard);
      }
    }
  }
  /**
   * Drops type "03" cards whose source differs from the current city code, and type "04" cards
   * whose source differs from orgId; each filter applies only when its code is non-empty. For
   * example, with city code C and no orgId, a 03 card from C and every 04 card are kept, while a
   * 03 card from D is dropped.
   */
  private List<CardVo> dealData(ArrayList<CardVo> list){
    List<CardVo> dateNew = new ArrayList<CardVo>();
    for(CardVo vo : list){
      if(!StringUtil.isEmpty(currentCityCode) && "03".equals(vo.cardType) && !vo.source.equals(currentCityCode)){
        continue;
      }else if(!StringUtil.isEmpty(orgId) && "04".equals(vo.cardType) && !vo.source.equals(orgId)){
        continue;
      }
      dateNew.add(vo);
    }
    return dateNew;
  }

  private void setView(ArrayList<CardVo> list) {
  }

  /**
   * Returns the picked card to the caller under "Cardresult" with RESULT_OK, then closes this
   * screen.
   */
  public void setResult(CardVo vo) {
    Intent intent = new Intent();
    intent.putExtra("Cardresult", vo);
    setResult(RESULT_OK, intent);
    finish();
  }

  /**
   * 处理科室
   */
  private List<String> dealwithData(ArrayList<DeptModelVo> data) {
    // Joins the department and org names as "dept-org" and leaves out empty parts. For example, a
    // record with only an org name X gives "-X".
    List<String> deptData = new ArrayList<String>(data.size());
    for (DeptModelVo vo : data) {
      StringBuilder sb = new StringBuilder();
      if (!StringUtil.isEmpty(vo.regDeptName)) {
        sb.append(vo.regDeptName);
      }
      if (!StringUtil.isEmpty(vo.orgName)) {
        sb.append("-" + vo.orgName);
      }
      deptData.add(sb.toString());
    }
    return deptData;
  }
  String currentCityCode;
  String orgId;
  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels the card request through AsyncTaskUtil when the screen is destroyed.
    AsyncTaskUtil.cancelTask(getDataTask);
  }
}
