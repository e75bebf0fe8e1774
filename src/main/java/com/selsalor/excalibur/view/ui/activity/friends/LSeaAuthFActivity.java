/*
 * Shows one relative's identity details and lets the user fill three photo slots (certificate
 * front, certificate back, face holding the certificate), then submits them. Intent extras are
 * read first, the views are bound, and the request object is built before isShow and loadData run;
 * loadData fills the slots from earlier uploads. Tapping a slot stores its number in type, and the
 * chooser, camera or album, onActivityResult and UpLoadTask then carry a compressed image to the
 * server and write the returned name into the matching field of authFVo. The complete button
 * checks authFVo, PUTs it, and on success switches to view mode and reloads.
 */
package com.selsalor.excalibur.view.ui.activity.friends;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.friends.LSeaAuthFVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaPhotoShowActivity;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.functions.Action1;

/**
 * Activity for uploading and reviewing a relative's identity photos; type, goIn, authFVo and the
 * three change flags are shared between the click handlers, the activity result and the upload
 * task.
 */
public class LSeaAuthFActivity extends LSeaActionBarActivity {
    /**
     * Request body for submitData; its three picture fields are filled either by loadData with
     * stored file names or by UpLoadTask with upload results, and the complete button refuses to
     * submit while any of them is null.
     */
    private LSeaAuthFVo authFVo;
    private LSeaPhotoDiaLog dialog;
    private LinearLayout ll_1;
    private LinearLayout ll_2;
    private LinearLayout ll_front;
    private LinearLayout ll_reverse;
    private LinearLayout ll_appearance;
    private ImageView iv_front;
    private ImageView iv_reverse;
    private ImageView iv_appearance;
    private TextView tv_1;
    private TextView tv_2;
    private TextView tv_3;
    private TextView tv_complete;
    /**
     * Slot the next picked photo belongs to (1 front, 2 back, 3 face photo); it is set before
     * showCamera, sent to the camera activity, and copied into each UpLoadTask when it is created,
     * so a later tap does not change where a running upload goes.
     */
    private int type;
    /**
     * Both tasks are kept so onDestroy can cancel them; task is the picture query and authTask the
     * submit.
     */
    private LSeaLocalDataTask task = null, authTask = null;
    private UpLoadTask photoTask;


    /**
     * 身份
     */
    private String idPern;
    /**
     * 用户证件类型
     */
    private String sdCerttp;
    /**
     * 姓名
     */
    private String nmPernSect;
    /**
     * 证件号码
     */
    private String idCard;
    /**
     * 朋友关系id
     */
    private String idPernrl;
    /**
     * Status from the intent, -1 when missing; isShow maps it to a layout, 9 blocks resubmitting
     * without a new photo, and a successful submit sets it to 1.
     */
    private int fgIdtstatus;

    /**
     * Part of each stored file name before its first dot, filled by loadData; in this class they
     * are only logged.
     */
    private String frontUUID = null;
    private String reverseUUID = null;
    private String appearanceUUID = null;

    /**
     * Full image addresses built by loadData; while they are null, tapping an image in view mode
     * does nothing.
     */
    private String frontUrl = null, reverseUrl = null, appearanceUrl = null;

    /**
     * Tap mode for the three images, set by isShow: 1 opens the photo chooser, 2 opens the
     * full-size viewer. It stays -1 for a status isShow does not handle, and then image taps do
     * nothing.
     */
    private int goIn = -1;

    /**
     * Set only when an upload for that slot succeeds; they are read only when fgIdtstatus is 9.
     */
    private boolean frontBoolean = false;
    private boolean reverseBoolean = false;
    private boolean appearanceBoolean = false;


    @Override
    protected void onDestroy() {
        super.onDestroy();

        LSeaAsyncTaskUtils.cancelTask(task);
        LSeaAsyncTaskUtils.cancelTask(authTask);

    }

    @Override
    protected void onResume() {
        super.onResume();
        //后台统计
        MobclickAgent.onPageStart("AI_Auth_friends");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Auth_friends");
        MobclickAgent.onPause(this);

    }


    @Override
    protected void loadViewLayout() {
        tv_title_center.setText("亲友认证");
        setContentView(R.layout.activity_lsea_auth_f);

        // findViews puts nmPernSect, sdCerttp and idCard into text views, so these extras must be
        // read before it runs.
        idPern = getIntent().getStringExtra("idPern");
        sdCerttp = getIntent().getStringExtra("sdCerttp");
        idCard = getIntent().getStringExtra("idCard");
        nmPernSect = getIntent().getStringExtra("nmPernSect");
        // -1 matches no case in isShow, so the layout stays as inflated and goIn stays -1.
        fgIdtstatus = getIntent().getIntExtra("fgIdtstatus", -1);
        idPernrl = getIntent().getStringExtra("idPernrl");
    }

    @Override
    protected void findViews() {
        ll_1 = findViewById(R.id.ll_1);
        ll_2 = findViewById(R.id.ll_2);
        iv_front = findViewById(R.id.iv_front);
        iv_reverse = findViewById(R.id.iv_reverse);
        iv_appearance = findViewById(R.id.iv_appearance);
        // Placeholder pictures, replaced when loadData or an upload delivers a real image.
        iv_front.setImageResource(R.mipmap.lsea_front_img);
        iv_reverse.setImageResource(R.mipmap.lsea_reverse_img);
        iv_appearance.setImageResource(R.mipmap.lsea_appearance_img);
        ll_front = findViewById(R.id.ll_front);
        ll_reverse = findViewById(R.id.ll_reverse);
        ll_appearance = findViewById(R.id.ll_appearance);
        tv_1 = findViewById(R.id.tv_1);
        tv_2 = findViewById(R.id.tv_2);
        tv_3 = findViewById(R.id.tv_3);
        tv_complete = findViewById(R.id.tv_complete);


        tv_1.setText(nmPernSect);
        // The certificate type code is turned into display text by LSeaDataUtils.getIDtype.
        tv_2.setText(LSeaDataUtils.getIDtype(sdCerttp));
        tv_3.setText(idCard);


    }

    @Override
    protected void addListener() {
        iv_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // In editing mode a tap starts a replacement for the front slot; in view mode it
                // opens the loaded image full size.
                if (goIn == 1) {
                    type = 1;
                    showCamera();
                } else if (goIn == 2) {
                    if (frontUrl != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", frontUrl);
                        openActivity(LSeaPhotoShowActivity.class, bundle);
                    }

                }


            }
        });

        iv_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goIn == 1) {
                    type = 2;
                    showCamera();
                } else if (goIn == 2) {
                    if (reverseUrl != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", reverseUrl);
                        openActivity(LSeaPhotoShowActivity.class, bundle);
                    }

                }
            }
        });

        iv_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (goIn == 1) {
                    type = 3;
                    showCamera();
                } else if (goIn == 2) {
                    if (appearanceUrl != null) {
                        Bundle bundle = new Bundle();
                        bundle.putString("url", appearanceUrl);
                        openActivity(LSeaPhotoShowActivity.class, bundle);
                    }

                }
            }
        });

        // The row listeners open the chooser whatever goIn is; in statuses 1 and 2 isShow disables
        // these rows, and a disabled view does not fire its click listener.
        ll_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 1;
                showCamera();
            }
        });
        ll_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 2;
                showCamera();
            }
        });
        ll_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                type = 3;
                showCamera();
            }
        });

        tv_complete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Checks run front, back, then face photo, and only the first missing one is
                // reported.
                if (authFVo.figurepic == null) {
                    showToast("请上传证件正面");
                    return;
                }

                if (authFVo.nationalpic == null) {
                    showToast("请上传证件反面");
                    return;
                }

                if (authFVo.facepic == null) {
                    showToast("请上露脸持证照");
                    return;
                }


                // For status 9, photos that were only loaded from the server do not count; at
                // least one slot must have been uploaded again.
                if (fgIdtstatus == 9) {
                    if (!frontBoolean && !reverseBoolean && !appearanceBoolean) {
                        showToast("您未进行任何修改，请修改后提交");
                        return;
                    }
                }

                // The requester name and the current user's id are copied from the shared
                // singleton just before sending, so the submit uses the values current at that
                // moment.
                authFVo.nmPernReq = LseaOftenData.getInstance().getlSeaSdkVo().un;
                authFVo.idPernMa = LseaOftenData.getInstance().getUserVo().idPern;
                submitData();
            }
        });

    }

    @Override
    protected void logicData() {
        // The object is created before loadData so its success callback can write the stored file
        // names into it; the ids come from the intent extras.
        authFVo = new LSeaAuthFVo();
        authFVo.idPern = idPern;
        authFVo.idPernrl = idPernrl;
        authFVo.sdCerttp = sdCerttp;
        // isShow runs first so goIn and the row states are set before any image arrives.
        isShow();
        loadData();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String strPath = null;

        // Album result: the content Uri is resolved to a file path through the MediaStore DATA
        // column, then the image is compressed with text drawn at its bottom right.
        if (requestCode == LSeaConstants.JUMP_ALBUM && resultCode == RESULT_OK) {
            Uri uri = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};

            Cursor cursor = getContentResolver().query(uri,
                    filePathColumn, null, null, null);
            cursor.moveToFirst();
            String filePath = cursor.getString(cursor
                    .getColumnIndex(filePathColumn[0]));
            strPath = LSeaImageUtils.compressImageAndDrawTextToRightBottom(baseContext, filePath);

        } else if (requestCode == LSeaConstants.JUMP_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                String path = data.getStringExtra("return_path");
                strPath = LSeaImageUtils.compressImageAndDrawTextToRightBottom(baseContext, path);

            } else {
                LSeaLogUtils.e("没有相片返回");
                return;
            }

        }
        // strPath stays null when the result code is not OK or the request code is another one, so
        // cancelling the picker starts no upload.
        if (strPath != null) {
            // A new id is made for each upload and passed to postFile with the compressed file
            // path.
            String uuid = LSeaDataUtils.getUuId();
            photoTask = new UpLoadTask(type, uuid, strPath);
            photoTask.execute();
        } else {
            return;
        }


    }

    /**
     * Maps the status to a layout: 0, 3 and 9 show ll_2 and allow editing (goIn 1); 1 shows ll_1
     * and 2 hides both, and each of these disables the three rows and sets view mode (goIn 2).
     * Other values change nothing.
     */
    private void isShow() {
        switch (fgIdtstatus) {
            case 0:
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                goIn = 1;
                break;
            case 1:
                ll_1.setVisibility(View.VISIBLE);
                ll_2.setVisibility(View.GONE);
                ll_front.setEnabled(false);
                ll_reverse.setEnabled(false);
                ll_appearance.setEnabled(false);
                goIn = 2;
                break;
            case 2:
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.GONE);
                ll_front.setEnabled(false);
                ll_reverse.setEnabled(false);
                ll_appearance.setEnabled(false);
                goIn = 2;
                break;
            case 3:
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                goIn = 1;
                break;
            case 9:
                ll_1.setVisibility(View.GONE);
                ll_2.setVisibility(View.VISIBLE);
                goIn = 1;
                break;

        }
    }

    /**
     * 显示选择
     */
    private void showCamera() {
        // Each of the three dialog buttons dismisses the dialog; camera and album first start
        // their permission request.
        dialog = new LSeaPhotoDiaLog(baseContext, new LSeaPhotoDiaLog.OnClickListener() {
            @Override
            public void cameraListener() {
                takePhoto();
                dialog.dismiss();
            }

            @Override
            public void photoListener() {
                photoAlbum();
                dialog.dismiss();
            }

            @Override
            public void delListener() {
                dialog.dismiss();
            }
        });

        dialog.show();// 显示对话框
    }

    /**
     * 拍照获取图片
     */
    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        // Camera and storage permissions are asked for together, and the callback gets one
        // combined result; the camera activity receives the current slot as "type".
        mRxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            // Without a usable SD card only a toast is shown and the camera is not
                            // opened.
                            if (LSeaDataUtils.checkSDCard()) {

                                Intent intent = new Intent(baseContext, LSeaCameraActivity.class);
                                intent.putExtra("type", type);
                                startActivityForResult(intent, LSeaConstants.JUMP_PHOTO);

                            } else {

                                showToast("SD卡不可用!");

                            }
                        } else { // 未授权
                            showToast("权限被拒绝，请手动开启权限");
                        }
                    }
                });


    }

    /**
     * 相册返回图片
     */
    @SuppressLint("SimpleDateFormat")
    private void photoAlbum() {
        // After storage permission, the system picker for external images is opened; its result
        // arrives in onActivityResult under JUMP_ALBUM.
        mRxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {

                            Intent photoAlbum = new Intent(Intent.ACTION_PICK,
                                    MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(photoAlbum, LSeaConstants.JUMP_ALBUM);
                        } else { // 未授权
                            showToast("权限被拒绝，请手动开启权限");
                        }
                    }
                });

    }

    private void submitData() {
        // Sends the whole authFVo as JSON with PUT. On success the status is set to 1, so isShow
        // switches to view mode; loadData then reloads the pictures and its own callbacks dismiss
        // the loading view, and a REFRESH broadcast is sent for receivers registered for it.
        String url = LSeaNetUrl.getInstance().getModifyPic();
        authTask = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String code, String data) {
                fgIdtstatus = 1;
                isShow();
                loadData();
                Intent intent = new Intent(LSeaConstants.REFRESH);
                sendBroadcast(intent);
            }

            @Override
            public void onFailure(String code, String data) {
                showToast("提交失败");
                dimessLoading();
            }
        });
        authTask.execute(url, JSON.toJSONString(authFVo));
    }


    private void loadData() {

        // GET request whose data query parameter is the JSON of idPernrl, idPern and sdCerttp.
        String url = LSeaNetUrl.getInstance().getFriendPic();
        task = new LSeaLocalDataTask(LSeaConstants.GET, new LSeaNetListener() {
            @Override
            public void onStart() {
                showLoading();
            }

            @Override
            public void onSuccess(String code, String data) {

                try {
                    JSONObject jsonObject = new JSONObject(data);
                    JSONArray jsonArray = jsonObject.getJSONArray("data");
                    LSeaLogUtils.e(data);
                    // An empty array, or an empty flStorePic on the first entry, means no earlier
                    // upload; the placeholders stay and the fields are left null.
                    if (jsonArray.length() == 0 || jsonArray.getJSONObject(0).getString("flStorePic").equals("")) {
                        dimessLoading();
                        return;
                    }
                    //证件正面
                    frontUUID = jsonArray.getJSONObject(0).getString("flStore").substring(0, jsonArray.getJSONObject(0).getString("flStore").indexOf("."));
                    //证件反面
                    reverseUUID = jsonArray.getJSONObject(1).getString("flStore").substring(0, jsonArray.getJSONObject(1).getString("flStore").indexOf("."));
                    //露脸持证照
                    appearanceUUID = jsonArray.getJSONObject(2).getString("flStore").substring(0, jsonArray.getJSONObject(2).getString("flStore").indexOf("."));

                    // The full stored names go into the request, so a resubmit sends the existing
                    // names for slots that were not replaced.
                    authFVo.figurepic = jsonArray.getJSONObject(0).getString("flStore");
                    authFVo.nationalpic = jsonArray.getJSONObject(1).getString("flStore");
                    authFVo.facepic = jsonArray.getJSONObject(2).getString("flStore");

                    LSeaLogUtils.e("frontUUID=" + frontUUID + "---reverseUUID=" + reverseUUID + "---appearanceUUID=" + appearanceUUID);

                    //获取图片url
                    frontUrl = jsonArray.getJSONObject(0).getString("flStorePic") + "&acl=" + LseaOftenData.getInstance().getAcl();
                    reverseUrl = jsonArray.getJSONObject(1).getString("flStorePic") + "&acl=" + LseaOftenData.getInstance().getAcl();
                    appearanceUrl = jsonArray.getJSONObject(2).getString("flStorePic") + "&acl=" + LseaOftenData.getInstance().getAcl();

                    LSeaImageUtils.img(baseContext, frontUrl, iv_front, 133, 80);
                    LSeaImageUtils.img(baseContext, reverseUrl, iv_reverse, 133, 80);
                    LSeaImageUtils.img(baseContext, appearanceUrl, iv_appearance, 133, 80);

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                dimessLoading();
            }

            @Override
            public void onFailure(String code, String data) {
                dimessLoading();
            }
        });

        // Only these three ids are sent; they are serialised by hashMapToJson and appended to the
        // address.
        Map<String, Object> map = new HashMap();

        map.put("idPernrl", idPernrl);
        map.put("idPern", idPern);
        map.put("sdCerttp", sdCerttp);
        task.execute(url + "&data=" + LSeaDataUtils.hashMapToJson((HashMap) map), null);

    }

    /**
     * Uploads one compressed image off the main thread with postFile and, back on the main thread,
     * stores the result in the authFVo field chosen by its own copy of type.
     */
    class UpLoadTask extends AsyncTask<String, Void, String> {

        private String uuid;
        private String fileUrl;
        private int type;

        public UpLoadTask(int type, String uuid, String fileUrl) {
            this.uuid = uuid;
            this.fileUrl = fileUrl;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            return LSeaBasisClient.postFile(uuid, fileUrl);
        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            dimessLoading();

            // The ERROR_200005 result means the upload failed: a toast is shown, and neither
            // authFVo nor the change flag is touched.
            if (result.equals(LSeaConstants.ERROR_200005)) {
                showToast("图片上传失败，请重试！");
                LSeaLogUtils.e("200005");
            } else {
                LSeaLogUtils.e(fileUrl);
                if (type == 1) {
                    authFVo.figurepic =result;
                    frontBoolean = true;
                    LSeaImageUtils.img(baseContext, "file://" + fileUrl, iv_front, 133, 80);
                } else if (type == 2) {
                    authFVo.nationalpic =result;
                    reverseBoolean = true;
                    LSeaImageUtils.img(baseContext, "file://" + fileUrl, iv_reverse, 133, 80);
                } else if (type == 3) {
                    authFVo.facepic =result;

                    appearanceBoolean = true;
                    LSeaImageUtils.img(baseContext, "file://" + fileUrl, iv_appearance, 133, 80);
                }
            }
        }
    }

}
