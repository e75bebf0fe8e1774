/*
 * Shows one department's description. onCreate reads the department from the "item" extra and the
 * hospital from the "vo" extra, then GetDetailDataTask fetches the department detail by the
 * department's orgId and deptId and writes its description into content. The tv_see_depart_doc
 * view forwards both objects to DoctorIntroduceActivity.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartDetaialVo;
import com.dallavan.hcn.pub.activity.home.model.hospitalmain.HosDepartVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.app.map.HotHospitalVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 科室详情介绍
 */
public class HosDepartDetailActivity extends XBaseActivity {

  private TextView tv_see_depart_doc;
  private TextView content;
  private GetDetailDataTask mGetDetailDataTask;
  private HosDepartVo mHosDepartVo;
  private HotHospitalVo hotHospitalVo;

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_hos_depart_detail);
    StatusBarUtil.setRootViewFitsSystemWindows(this, true);
    // The "item" extra must be present, because doInBackground reads orgId and deptId from it.
    mHosDepartVo = (HosDepartVo) getIntent().getSerializableExtra("item");
    // This object is not used for the request here; it is only passed on to
    // DoctorIntroduceActivity.
    hotHospitalVo = (HotHospitalVo) getIntent().getSerializableExtra("vo");
    findView();
    mGetDetailDataTask = new GetDetailDataTask();
    mGetDetailDataTask.execute();
  }

  @Override
  public void findView() {
    findActionBar();
    actionBar.setTitle("科室详情");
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
    content = (TextView) findViewById(R.id.content);
    tv_see_depart_doc = (TextView) findViewById(R.id.tv_see_depart_doc);
    tv_see_depart_doc.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        Intent intent = new Intent(baseContext, DoctorIntroduceActivity.class);
        intent.putExtra("item",mHosDepartVo);
        intent.putExtra("vo",hotHospitalVo);
        startActivity(intent);
      }
    });
  }

  private class GetDetailDataTask extends AsyncTask<Void, Void, ResultModel<HosDepartDetaialVo>> {

    @Override
    protected void onPreExecute() {
      super.onPreExecute();
      showLoadingDialog();
    }

    @Override
    protected ResultModel<HosDepartDetaialVo> doInBackground(Void... arg0) {
      List<Object> args = new ArrayList<>();
      // The arguments are positional for getDept: the organisation id first, then the department
      // id.
      args.add(mHosDepartVo.getOrgId());
      args.add(mHosDepartVo.getDeptId());
      return HttpApi.parserData(HosDepartDetaialVo.class, "*.jsonRequest",
          "hcn.department", "getDept", args);
    }

    @Override
    protected void onPostExecute(ResultModel<HosDepartDetaialVo> result) {
      super.onPostExecute(result);
      closeLoadingDialog();
      // A null result only closes the dialog; no message is shown and content keeps its layout
      // text.
      if (result != null) {
        if (result.statue == 1) {
          // With success but no data, content is left unchanged.
          if (result.data != null) {
            content.setText(StringUtil.notNull(result.data.getDescription()));
          }
        } else {
          // On a non-success status, the server's message is shown as a toast and content is not
          // touched.
          ToastUtil.showLength(result.message);
        }
      }
    }
  }

  @Override
  public void onDestroy() {
    super.onDestroy();
    // Cancels a request still in flight so its callback does not update views after destruction.
    AsyncTaskUtil.cancelTask(mGetDetailDataTask);
  }
}
