/*
 * Collects a problem description, a contact phone and up to three images, then posts them as user
 * feedback. Images come back from a camera activity or the system gallery through
 * onActivityResult, which starts an UpLoadTask for each file. When an upload succeeds, the task
 * adds the local path to listStr and redraws the thumbnails. The delete handler in showPhoto
 * removes paths from listStr, and submit joins whatever listStr holds into a comma string and
 * posts it as JSON with the text fields. listStr is created in logicData and shared by these three
 * paths; onResume and onPause bracket each visit with Umeng page tracking.
 */
package com.selsalor.excalibur.view.ui.activity.problem;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import rx.functions.Action1;

/**
 * 用户问题反馈
 */
public class LSeaProblemBackActivity  extends LSeaActionBarActivity {
	
	/**
	 * iv_1 to iv_3 show images by their index in listStr, and iv_4 is the add-image button.
	 */
	private ImageView iv_1;
	private ImageView iv_2;
	private ImageView iv_3;
	private ImageView iv_4;
	private EditText et_phone;
	private EditText et_content;
	private LinearLayout ll_1;
	private TextView tv_complete;// 完成，发布
	private LSeaPhotoDiaLog diaLog;// 选择图片弹框
	private LSeaLocalDataTask task = null;
	private UpLoadTask upLoadTask = null;
	/**
	 * Rebuilt from listStr on each submit.
	 */
	private String pictures = ""; //图片集合
	/**
	 * Local file paths of uploaded images, in upload order; null until logicData runs.
	 */
	private List<String> listStr = null;
	
	@Override
	protected void onResume() {
		super.onResume();
		// The page name must match the one passed to onPageEnd in onPause, or the visit is not
		// paired.
		MobclickAgent.onPageStart("AI_Problem_back"); // 统计页面
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("AI_Problem_back");//统计页面
		MobclickAgent.onPause(this);
	}

	@Override
	protected void loadViewLayout() {
		tv_title_center.setText("问题反馈");
		setContentView(R.layout.activity_lsea_problem_back);
	}

	@Override
	protected void findViews() {
		iv_1 = (ImageView) findViewById(R.id.iv_1);
		iv_2 = (ImageView) findViewById(R.id.iv_2);
		iv_3 = (ImageView) findViewById(R.id.iv_3);
		iv_4 = (ImageView) findViewById(R.id.iv_4);
		ll_1 = (LinearLayout) findViewById(R.id.ll_1);
		et_phone = (EditText) findViewById(R.id.et_phone);
		et_content = (EditText) findViewById(R.id.et_content);
		tv_complete = (TextView) findViewById(R.id.tv_complete);
	}

	/***
	 * 关闭页面
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only an empty description closes the page; with text entered, back does nothing here,
		// and super is not called.
		if (keyCode == KeyEvent.KEYCODE_BACK
				&& et_content.getText().toString().equals("")) {// 监听回退键
			finish();
		}
		return false;
	}

	@Override
	protected void addListener() {
		//标题栏返回键
		iv_title_left.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Same rule as the hardware back key: the title-bar button closes only an empty
				// form.
				if (et_content.getText().toString().equals("")) {
					finish();
				}
			}
		});
		//第一张图片事件
		iv_1.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Positions 0 to 2 are the listStr indices the delete handler removes.
				showPhoto(true,0);
			}
		});
		//第二张图片事件
		iv_2.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoto(true,1);
			}
		});
		//第三张图片事件
		iv_3.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoto(true,2);
			}
		});
		//第四张图片事件
		iv_4.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showPhoto(false,0);
			}
		});
		//提交按钮
		tv_complete.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only the description is required; the phone field may be left empty.
				if (et_content.getText().toString().equals("")) {
					LSeaToastUtils.show(baseContext, "问题描述不能为空，请输入");
				}else {
					submit(); // 提交表单
				}
            }
		});
	}

	@Override
	protected void logicData() {
		listStr = new ArrayList<>();
		// Prefills the contact field with the phone number from the shared SDK data.
		et_phone.setText(LseaOftenData.getInstance().getlSeaSdkVo().phone); //手机号
	}
	/***
	 * 获取图片
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		String path = null;
		super.onActivityResult(requestCode, resultCode, data);
		LSeaLogUtils.e("resultCode"+resultCode+ "requestCode"+requestCode);
		// A gallery pick returns a content URI, so its DATA column is queried for the file path.
		if (requestCode == LSeaConstants.JUMP_ALBUM && resultCode == Activity.RESULT_OK) {
			Uri uri = data.getData();
			String[] proj = { MediaStore.Images.Media.DATA };
			Cursor cursor = getContentResolver().query(uri, proj, null, null, null);
			cursor.moveToFirst();
			int idx = cursor.getColumnIndex(proj[0]);
			path = cursor.getString(idx); // 照片绝对路径
		} else if (requestCode == LSeaConstants.JUMP_PHOTO && resultCode == Activity.RESULT_OK) {
			if(data !=null){
				// The camera activity returns the saved file path in the "return_path" extra.
				path = data.getStringExtra("return_path");
			}else{
			    LSeaLogUtils.e("没有相片返回");
			}
		} else {
			path = null;
		}
		// path stays null on cancel, an unknown request code, or a camera result without data;
		// nothing is uploaded then.
		if (path == null) {
			return;
		} else {
			LSeaLogUtils.e(path);
			// 上传图片操作
			String uuid = java.util.UUID.randomUUID().toString()
					.replace("-", "");
			upLoadTask = new UpLoadTask(uuid, path);
			upLoadTask.execute();
		}
	}
	/**
	 * 拍照
	 */
	@SuppressLint("SimpleDateFormat")
	private void takePhoto() {
		// RxPermissions emits one Boolean, true only when both permissions are granted.
		mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if (granted) {
							if (LSeaDataUtils.checkSDCard()) {// sd卡是否可用
								Intent intent = new Intent(baseContext, LSeaCameraActivity.class);
								// The type extra 3 is passed to the camera activity; the result
								// returns under JUMP_PHOTO.
								intent.putExtra("type", 3); //图片类型
								startActivityForResult(intent, LSeaConstants.JUMP_PHOTO);
							} else {
								LSeaToastUtils.show(baseContext, "SD卡不可用!");
							}
						}else {
							LSeaToastUtils.show(baseContext, "权限被拒绝，请手动开启权限");
						}
					}
				});
	}
	/**
	 *  相册 此处判断相册权限
	 */
	@SuppressLint("SimpleDateFormat")
	private void photoAlbum() {
		mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
				.subscribe(new Action1<Boolean>() {
					@Override
					public void call(Boolean granted) {
						if (granted) {
							Intent intent = new Intent(Intent.ACTION_PICK,
									MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
							// The picked image comes back in onActivityResult under JUMP_ALBUM.
							startActivityForResult(intent, LSeaConstants.JUMP_ALBUM);
						}else {
							LSeaToastUtils.show(baseContext, "权限被拒绝，请手动开启权限");
						}
					}
				});
	}
	/**
	 * 选择图片控件
	 */
	private void showPhoto(boolean isFlag,final int pos) {
		// A new dialog replaces the field on each tap, and the callbacks dismiss whichever
		// instance the field holds.
		diaLog = new LSeaPhotoDiaLog(baseContext,isFlag,new LSeaPhotoDiaLog.OnClickListener() {
			@Override
			public void cameraListener() {// 点击照相
				diaLog.dismiss();
				takePhoto();
			}

			@Override
			public void photoListener() {
				diaLog.dismiss();
				photoAlbum();// 开启相册
			}

			@Override
			public void delListener() {//选择删除按钮
				// A position past the end removes the last path instead. For example, with one
				// path and pos 2, index 0 is removed. The list must not be empty here.
				if (pos >= listStr.size()) {
					listStr.remove(listStr.size() - 1);
				} else {
					listStr.remove(pos);
				}
				// 设置相对应的标识
				if (pos == 0) {
					iv_1.setVisibility(View.GONE);
					iv_4.setVisibility(View.VISIBLE);
				} else if (pos == 1) {
					iv_2.setVisibility(View.GONE);
					iv_4.setVisibility(View.VISIBLE);
				} else if (pos == 2) {
					iv_3.setVisibility(View.GONE);
					iv_4.setVisibility(View.VISIBLE);
				}
				// Once the last path is removed, the ll_1 placeholder returns.
				if (listStr.size() == 0) {
					ll_1.setVisibility(View.VISIBLE);
					iv_4.setVisibility(View.VISIBLE);
				}
				diaLog.dismiss();
			}
		});
		diaLog.show();
	}
	/***
	 * 提交数据
	 */
	private void submit() {
		pictures = "";
		for (int j = 0; j < listStr.size(); j++) {
			// Each path is prefixed with a comma, so ["a","b"] gives ",a,b" and an empty list
			// gives "".
			pictures = pictures + "," + listStr.get(j); //拼接图片集合
		}
		// 加载http得要传输的参数
		Map<String, String> prm = new HashMap<String, String>();
		prm.put("fb_content", et_content.getText().toString().trim()); // 问题描述
		prm.put("fb_contact", et_phone.getText().toString().trim()); // 联系方式
		prm.put("pictures", pictures); // 图片文件地址，逗号分隔
		prm.put("regisName",LseaOftenData.getInstance().getUserVo().nmPern); //用户姓名
        //传值到后台
		String url = LSeaNetUrl.getInstance().getFeedBack();
		// On success the loading indicator is dismissed and the page closes; on failure a toast is
		// shown and the form stays open for another try.
		task = new LSeaLocalDataTask(LSeaConstants.POST, new LSeaNetListener(){
			@Override
			public void onStart() {
				showLoading();
			}
			@Override
			public void onSuccess(String tag, String jSon) {
				dimessLoading();
				finish();
			}
			@Override
			public void onFailure(String note, String msg) {
				dimessLoading();
				LSeaToastUtils.show(baseContext,"提交问题反馈失败！");
			}
		});
		// The map is sent as a JSON string with the URL to a POST task.
		task.execute(url, LSeaDataUtils.hashMapToJson((HashMap) prm));
	}
	/**
	 * Uploads one image file off the main thread. It takes its arguments in the constructor, so
	 * execute() is called with none.
	 */
	class UpLoadTask extends AsyncTask<String, Void, String> {

		private String fileUrl;
		private String uuid;

		public UpLoadTask(String uuid, String fileUrl) {
			this.uuid = uuid;
			this.fileUrl = fileUrl;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			LSeaProblemBackActivity.this.showLoading();
		}

		@Override
		protected String doInBackground(String... params) {

			// The returned string is compared with ERROR_200005 in onPostExecute to detect
			// failure.
			return LSeaBasisClient.postFile(uuid, fileUrl);
		}

		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// On a failed upload listStr is left unchanged, so the image is not part of the
			// feedback.
			if (result.equals(LSeaConstants.ERROR_200005)) { //上传失败
				LSeaLogUtils.e("200005");
				LSeaToastUtils.show(baseContext, "上传图片失败！");
			} else {
				LSeaLogUtils.e(fileUrl);
				// The stored value is the local file path, and submit sends these paths.
				listStr.add(fileUrl);
				// Every image in the list is shown again in iv_1, iv_2 and iv_3 by its index. The
				// first image hides ll_1, and the third hides the iv_4 add button. This caps the
				// form at three images.
				if (listStr.size() == 1) {
					ll_1.setVisibility(View.GONE);
				}
				ImageView[] slots = {iv_1, iv_2, iv_3};
				for (int i = 0; i < listStr.size() && i < slots.length; i++) {
					LSeaImageUtils.img(baseContext, "file://"+listStr.get(i),slots[i],68,68);
					slots[i].setVisibility(View.VISIBLE);
				}
				if (listStr.size() == 3) {
					iv_4.setVisibility(View.GONE);
				}
			}
			// Dismisses the loading indicator in both branches, matching the showLoading call in
			// onPreExecute.
			dimessLoading();
		}
	}
}
