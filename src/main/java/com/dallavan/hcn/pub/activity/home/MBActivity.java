/*
 * Handles special links in a web screen. handleUri checks each URI string for a
 * com_dallavan_app_business_type marker and then opens a native screen, shows a toast, asks for
 * the camera before a scanner, or starts a background lookup. It returns true in each of those
 * cases and defers to XWebActivity otherwise. The two AsyncTask subclasses share one shape:
 * onPreExecute shows the loading dialog, and doInBackground sends a positional argument list
 * through HttpApi.parserData. onPostExecute closes the dialog and, on statue 1 with data, builds a
 * value object and starts the next activity with it.
 */
package com.dallavan.hcn.pub.activity.home;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;
import android.widget.Toast;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.activity.app.appoint.area.AppointByHosActivity1;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineDocDetailActivity;
import com.dallavan.hcn.pub.activity.home.model.QueryOrgIdVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultHotDoctorVo;
import com.dallavan.hcn.pub.activity.my.card.add.CreateRecordOnlineActivity;
import com.dallavan.hcn.pub.activity.service.cyclopedia.drug.CaptureActivity;
import com.dallavan.hcn.pub.activity.service.healthyNews.HealthyNewsActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.CertificateVo;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.newbase.XWebActivity;
import com.dallavan.hcn.pub.util.StringUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Web page that intercepts special links by their com_dallavan_app_business_type value and opens
 * native screens instead.
 */
public class MBActivity extends XWebActivity {
	/**
	 * The request code passed with the scanner intent.
	 */
	private int REQUEST_CODE=999;
	/**
	 * Holds only the latest task started from a type=16 link, so onDestroy cancels that one.
	 */
	private QueryOrgIdTask mQueryOrgIdTask;
	@Override
	protected boolean handleUri(Uri uri) {
		Log.e("TAG==",uri.toString());
		// Markers are matched as substrings of the whole URI, in this order. They may therefore
		// appear anywhere in it, and a longer value that shares the leading digits, such as =100,
		// is taken by the =10 branch.
		if (uri.toString().contains("com_dallavan_app_business_type=10")){
		    Intent intent = new Intent(baseContext,AppointByHosActivity1.class);
            startActivity(intent);
		    return true;
        }else if (uri.toString().contains("com_dallavan_app_business_type=12")){
            Intent intent = new Intent(baseContext,HealthyNewsActivity.class);
            intent.putExtra("key1",701);
            startActivity(intent);
            return true;
        }else if (uri.toString().contains("com_dallavan_app_business_type=13")){
            // This marker is consumed without any navigation; only a long toast appears.
            ToastUtil.showLong("开发中...");
            return true;
        }else if (uri.toString().contains("com_dallavan_app_business_type=16")){
			// The three values are read from the URI under the keys orgId, departmentId and docid,
			// and are handed to the task in that order.
			mQueryOrgIdTask  = new QueryOrgIdTask(StringUtils.getValueByKey(uri.toString(),"orgId"), StringUtils.getValueByKey(uri.toString(),"departmentId"), StringUtils.getValueByKey(uri.toString(),"docid"));
			mQueryOrgIdTask.execute();
			return true;
		}else if (uri.toString().contains("com_dallavan_app_business_type=11")||uri.toString().contains("com_dallavan_app_business_type=14")){
			// The permission result arrives asynchronously, so true is returned before the user
			// answers. Only when CAMERA is granted does the scanner open, with type "06" and a
			// title; otherwise a toast explains the refusal.
			rxPermissions.request(Manifest.permission.CAMERA).subscribe(granted -> {
				if(granted) {
					Intent intent1 = new Intent(baseContext,CaptureActivity.class);
					intent1.putExtra("type", "06");
					intent1.putExtra("title", "扫一扫");
					startActivityForResult(intent1,REQUEST_CODE);
				}else {
					ToastUtil.showLong("未获取到拍照权限，无法拍照");
				}
			});
			return true;
		}else if (uri.toString().contains("com_dallavan_app_business_type=18")){
			String orgId = StringUtils.getValueByKey(uri.toString(), "orgId");
			String mpiId = StringUtils.getValueByKey(uri.toString(), "mpiId");
			new GetInfoTask(orgId,mpiId).execute();
			return true;
		}
		return super.handleUri(uri);
	}
	@Override
	public void onDestroy()
	{
		super.onDestroy();
		AsyncTaskUtil.cancelTask(mQueryOrgIdTask);
	}
	class QueryOrgIdTask extends AsyncTask<String, Object, ResultModel<QueryOrgIdVo>>
	{
		String orgId;
		String departmentId;
		String docid;

		public QueryOrgIdTask(String orgId,String departmentId,String docid)
		{
			this.orgId = orgId;
			this.departmentId = departmentId;
			this.docid = docid;
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<QueryOrgIdVo> doInBackground(String... params)
		{
			// The request arguments come from the constructor fields, not from params. Their order
			// in the call is positional: orgId, departmentId, docid.
			List<Object> parames = new ArrayList<>();
			Map<String, Object> par = new HashMap<>();
			parames.add(orgId);
			parames.add(departmentId);
			parames.add(docid);
			return HttpApi.parserData(QueryOrgIdVo.class, "*.jsonRequest", "hcn.orgDoctorsService", "transformDoctor", parames);
		}

		@Override
		protected void onPostExecute(ResultModel<QueryOrgIdVo> resultModel)
		{
			closeLoadingDialog();
			// There are four outcomes. A null result shows a short toast, and statue 1 with data
			// opens OnLineDocDetailActivity. statue 1 without data does nothing, and any other
			// statue lets the result show its own toast.
			if(resultModel != null)
			{
				if(resultModel.statue == 1)
				{
					if (resultModel.data != null)
					{
						Intent intent = new Intent(baseContext,OnLineDocDetailActivity.class);
						// The doctor id, organization id and department id from the response are
						// copied into a ConsultHotDoctorVo, which is passed as the "item" extra.
						ConsultHotDoctorVo consultHotDoctorVo = new ConsultHotDoctorVo();
						consultHotDoctorVo.setDoctorId(resultModel.data.getDoctorId());
						consultHotDoctorVo.setOrgId(resultModel.data.getOrganizationId());
						consultHotDoctorVo.setDeptId(resultModel.data.getDepartmentId());
						intent.putExtra("item",consultHotDoctorVo);
						startActivity(intent);
					}
				}else
				{
					resultModel.showToast(baseContext);
				}
			}else
			{
				Toast.makeText(baseContext,"保存失败",Toast.LENGTH_SHORT).show();
			}
		}
	}
	class GetInfoTask extends AsyncTask<Void, Object, ResultModel<FamilyVo>> {

		String mpiId;
		String orgId;

		public GetInfoTask(String orgId,String mpiId){
			this.orgId = orgId;
			this.mpiId = mpiId;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoadingDialog();
		}

		@Override
		protected ResultModel<FamilyVo> doInBackground(Void... params) {
			// Only mpiId is sent. orgId stays local and is forwarded as an extra.
			List<Object> parames = new ArrayList<>();
			parames.add(mpiId);
			return HttpApi.parserData(FamilyVo.class, "*.jsonRequest", "hcn.person", "getFamilyMember", parames);
		}

		@Override
		protected void onPostExecute(final ResultModel<FamilyVo> resultModel) {
			closeLoadingDialog();
			// A null result only closes the dialog, and a statue other than 1 shows the result's
			// own toast.
			if(resultModel != null)
			{
				if(resultModel.statue == 1)
				{
					if(resultModel.data != null) {
						// phoneNo, dob, personName, mpiId and sex are copied from the member into
						// a PatientVo. It goes to CreateRecordOnlineActivity under the "PatientVo"
						// key, along with orgId.
						PatientVo patientVo = new PatientVo();
						patientVo.setPhoneNo(resultModel.data.phoneNo);
						patientVo.setDob(resultModel.data.dob);
						patientVo.setPersonName(resultModel.data.personName);
						patientVo.setMpiId(resultModel.data.mpiId);
						patientVo.setSex(resultModel.data.sex);
						CertificateVo certificateVo = new CertificateVo();
						// data.certificate may be missing for a member; the certificate fields
						// then stay empty.
						if (resultModel.data.certificate != null) {
							certificateVo.certificateTypeText = resultModel.data.certificate.certificateTypeText;
							certificateVo.certificateType = resultModel.data.certificate.certificateType;
							certificateVo.certificateNo = resultModel.data.certificate.certificateNo;
						}
						// A CertificateVo is attached even when the member has no certificate, in
						// which case it stays empty.
						patientVo.setCertificate(certificateVo);
						patientVo.setPhoneNo(resultModel.data.phoneNo);
						patientVo.setPhoneNo(resultModel.data.phoneNo);
						patientVo.setPhoneNo(resultModel.data.phoneNo);
						patientVo.setPhoneNo(resultModel.data.phoneNo);

						Intent intent = new Intent();
						intent.setClass(baseContext, CreateRecordOnlineActivity.class);
						intent.putExtra("orgId",orgId);
						intent.putExtra("PatientVo",patientVo);
						startActivity(intent);
					}
				}else
				{
					resultModel.showToast(baseContext);
				}
			}

		}
	}
}
