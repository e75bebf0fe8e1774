/*
 * Runs the screen for adding a medical record. The user picks a visit record (request 3) and a
 * record type (request 4), sets a date and fills two text fields. Each photo taken with the camera
 * or picked from the album is uploaded at once by UpLoadTask and then added to the photo grid. On
 * save, the fields are checked, the upload results are joined into the pictures string, and submit
 * sends the record as JSON in a PUT. The listeners, activity results and tasks all share
 * medicalRecordsVo and adapter, which logicData creates, so logicData must run before any of them
 * fire.
 */
package com.selsalor.excalibur.view.ui.activity.medicalrecords;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.LseaOftenData;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.controller.net.LSeaLocalDataTask;
import com.selsalor.excalibur.controller.net.LSeaNetListener;
import com.selsalor.excalibur.controller.net.LSeaNetUrl;
import com.selsalor.excalibur.model.medicalrecords.LSeaMedicalRecordsVo;
import com.selsalor.excalibur.model.medicalrecords.LSeaPhotoMVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.selsalor.excalibur.view.ui.adapter.medicalrecords.LSeaPhotoMAdapter;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import rx.functions.Action1;

/**
 * The grid keeps at most ten entries: uploaded photos (type 0) first, newest at the front, then an
 * add tile (type 1) at the end whenever there are fewer than ten photos.
 */
public class LSeaAddMActivity extends LSeaActionBarActivity {

    private GridView gv_1;

    private RelativeLayout rl_1 , rl_2 , rl_3;

    private TextView tv_1 , tv_2 , tv_3 , tv_save;

    private EditText et_4 , et_5;

    private LSeaPhotoMAdapter adapter;

    private LSeaPhotoDiaLog diaLog;

    /**
     * Filled in step by step by the pickers, the date dialog and the save handler, then serialized
     * whole by submit.
     */
    private LSeaMedicalRecordsVo medicalRecordsVo;

    /**
     * Held in fields so onDestroy can hand them to the cancel helper; either may still be null if
     * no save or upload was started.
     */
    private LSeaLocalDataTask task = null;

    private UpLoadTask photoTask = null;

    @Override
    protected void onActivityResult(int requestCode , int resultCode , Intent data) {
        // Stays null unless the album or camera branch finds a file, so an upload starts only in
        // those two cases.
        String path = null;
        // Result of the visit picker opened from rl_1; the stored id is what the save handler
        // requires before submitting.
        if (requestCode == 3 && resultCode == RESULT_OK) {
            tv_1.setText(data.getStringExtra("nmOrg"));
            medicalRecordsVo.setIdphrmed(data.getStringExtra("idPhrmed"));
        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            tv_2.setText(data.getStringExtra("nm"));
            medicalRecordsVo.setCdemrtype(data.getStringExtra("cd"));
            medicalRecordsVo.setNmemrtype(data.getStringExtra("nm"));
        } else if (requestCode == LSeaConstants.JUMP_ALBUM && resultCode == RESULT_OK) {
            Uri selectedImage = data.getData();
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            // Resolves the picked content Uri to a file path through the MediaStore DATA column; a
            // null cursor, an empty cursor or a missing column all leave path null.
            Cursor cursor = getContentResolver().query(selectedImage , filePathColumn , null , null , null);
            if (cursor != null) {
                if (cursor.moveToFirst()) {
                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    if (columnIndex >= 0) {
                        path = cursor.getString(columnIndex);
                    }
                }
                cursor.close();
            }
        } else if (requestCode == LSeaConstants.JUMP_PHOTO && resultCode == RESULT_OK) {
            // The camera screen returns the saved file path in the "return_path" extra.
            if (data != null) {
                path = data.getStringExtra("return_path");
            } else {
                LSeaLogUtils.e("没有相片返回");
            }
        }

        if (path != null) {
            // Each upload gets a fresh uuid; photoTask is overwritten, so onDestroy only sees the
            // most recent upload task.
            photoTask = new UpLoadTask(LSeaDataUtils.getUuId() , path);
            photoTask.execute();
        }

        super.onActivityResult(requestCode , resultCode , data);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        LSeaAsyncTaskUtils.cancelTask(task);
        LSeaAsyncTaskUtils.cancelTask(photoTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics page tracking; the start and resume calls here pair with the end and pause
        // calls in onPause.
        MobclickAgent.onPageStart("AI_Add_medicalrecords");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_medicalrecords");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_lsea_add_m);
        tv_title_center.setText("病历");
    }

    @Override
    protected void findViews() {
        gv_1 = (GridView) findViewById(R.id.gv_1);
        rl_1 = (RelativeLayout) findViewById(R.id.rl_1);
        rl_2 = (RelativeLayout) findViewById(R.id.rl_2);
        rl_3 = (RelativeLayout) findViewById(R.id.rl_3);
        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);
        tv_save = (TextView) findViewById(R.id.tv_complete);
        et_4 = (EditText) findViewById(R.id.et_4);
        et_5 = (EditText) findViewById(R.id.et_5);
    }

    @Override
    protected void addListener() {

        // 医院
        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openActivityForResult(LSeaRecordMActivity.class , 3);
            }
        });
        // 病历类型
        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle bundle = new Bundle();
                // Type 5 selects which dictionary list is opened; the current type code is passed
                // under "key", and it is null before the first pick.
                bundle.putInt("type" , 5);
                bundle.putString("key" , medicalRecordsVo.getCdemrtype());
                openActivityForResult(LSeaDictionaryActivity.class , 4 , bundle);
            }
        });
        // 日期
        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                LSeaDateDialog dialog = new LSeaDateDialog(baseContext , true);
                dialog.show();
                dialog.setDateListener(new LSeaDateDialog.OnDateListener() {
                    @Override
                    public void onClick(String years , String month , String day) {
                        // The label and the record get the same joined string, which replaces the
                        // current-time default set in logicData.
                        tv_3.setText(years + "-" + month + "-" + day);
                        medicalRecordsVo.setMdcRcdTime(years + "-" + month + "-" + day);
                    }
                });

            }
        });
        // 图片操作
        gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent , View view , final int position , long id) {
                LSeaPhotoMVo vo = adapter.getItem(position);
                // The add tile opens the camera/album chooser; any photo opens a dialog whose
                // delete action removes that photo.
                if (vo.type == 1) {
                    showCamera();

                } else {

                    diaLog = new LSeaPhotoDiaLog(LSeaAddMActivity.this.baseContext , true , new LSeaPhotoDiaLog.OnClickListener() {
                        @Override
                        public void delListener() {
                            // 是否有添加图标，如果没有就添加一个。
                            if (adapter.getCount() == 10) {
                                LSeaPhotoMVo vo2 = adapter.getItem(adapter.getCount() - 1);
                                if (vo2.type != 1) {
                                    adapter.addDataToAdapter(new LSeaPhotoMVo(1 , ""));
                                }
                            }
                            // 删除操作
                            adapter.removeDataFromAdapter(position);
                            adapter.notifyDataSetChanged();
                            diaLog.dismiss();
                        }

                        @Override
                        public void cameraListener() {

                        }

                        @Override
                        public void photoListener() {

                        }
                    });
                    diaLog.show();
                }


            }
        });

        // 提交
        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Both the visit id and the record type must be non-empty; each failure shows a
                // toast and stops the save.
                if (medicalRecordsVo.getIdphrmed() == null || medicalRecordsVo.getIdphrmed().equals("")) {
                    showToast("请添加就诊记录");
                    return;
                }

                if (medicalRecordsVo.getCdemrtype() == null || medicalRecordsVo.getCdemrtype().equals("")) {
                    showToast("请选择病历类型");
                    return;
                }

                // The field always ends up holding the entered text, with "" when nothing was
                // typed; the note field below follows the same pattern.
                if ("".equals(et_4.getText().toString())) {
                    medicalRecordsVo.setNmpsnedit("");
                } else {
                    medicalRecordsVo.setNmpsnedit(et_4.getText().toString());
                }

                if ("".equals(et_5.getText().toString())) {
                    medicalRecordsVo.setNote("");
                } else {
                    medicalRecordsVo.setNote(et_5.getText().toString());
                }

                // A count of one can only be the lone add tile, since the tile is dropped only
                // when a tenth photo arrives.
                if (adapter.getCount() == 1) {
                    showToast("请上传病历图片！");
                    return;
                }

                medicalRecordsVo.setPictures(null);
                // Joins the upload values of all type 0 entries in grid order, newest first. For
                // example, entries holding a and b give "a,b"; the add tile is skipped.
                for (int i = 0; i < adapter.getCount(); i++) {
                    LSeaPhotoMVo vo = adapter.getItem(i);
                    if (vo.type == 0) {
                        // The pictures field is cleared before the loop, so each tap on save
                        // builds the list afresh.
                        if (medicalRecordsVo.getPictures() != null) {
                            medicalRecordsVo.setPictures(medicalRecordsVo.getPictures() + "," + vo.uuid);
                        } else {
                            medicalRecordsVo.setPictures(vo.uuid);
                        }
                    }
                }

                medicalRecordsVo.setCdpsnedit("");

                submit();

            }
        });
    }

    @Override
    protected void logicData() {

        // The record and the grid adapter are created here, and the date defaults to the current
        // time until the date dialog changes it.
        this.medicalRecordsVo = new LSeaMedicalRecordsVo();
        // 时间
        this.tv_3.setText(LSeaTimeUtils.getCurrentTime2());
        this.medicalRecordsVo.setMdcRcdTime(LSeaTimeUtils.getCurrentTime2());

        adapter = new LSeaPhotoMAdapter(baseContext);
        // Seeds the grid with the single add tile, so the empty state is one entry.
        adapter.addDataToAdapter(new LSeaPhotoMVo(1 , ""));

        gv_1.setAdapter(adapter);

    }

    private void showCamera() {

        diaLog = new LSeaPhotoDiaLog(baseContext , new LSeaPhotoDiaLog.OnClickListener() {
            @Override
            public void cameraListener() {
                takePhoto();
                diaLog.dismiss();
            }

            @Override
            public void photoListener() {
                photoAlbum();
                diaLog.dismiss();
            }

            @Override
            public void delListener() {
                diaLog.dismiss();
            }
        });
        diaLog.show();

    }

    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        // Needs camera and storage permission plus a usable SD card; the camera screen is started
        // with type 4 and answers under JUMP_PHOTO.
        mRxPermissions.request(Manifest.permission.CAMERA , Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    if (LSeaDataUtils.checkSDCard()) {
                        Intent intent = new Intent(baseContext , LSeaCameraActivity.class);
                        intent.putExtra("type" , 4);
                        startActivityForResult(intent , LSeaConstants.JUMP_PHOTO);
                    } else {
                        showToast("SD卡不可用!");
                    }
                } else {
                    showToast("权限被拒绝，请手动开启权限");

                }
            }
        });

    }

    @SuppressLint("SimpleDateFormat")
    private void photoAlbum() {
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE , Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted) {
                    // The gallery picker answers under JUMP_ALBUM with a content Uri, which
                    // onActivityResult turns into a file path.
                    Intent intent2 = new Intent(Intent.ACTION_PICK ,
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent2 , LSeaConstants.JUMP_ALBUM);
                } else {
                    showToast("权限被拒绝，请手动开启权限");

                }
            }
        });
    }

    private void submit() {

        MobclickAgent.onEvent(baseContext , "mhnote_mrecord");
        // The person id of the logged-in user from the shared singleton is attached just before
        // the record is serialized.
        medicalRecordsVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
        String url = LSeaNetUrl.getInstance().getMedicalRecord();

        // The loading indicator is shown on start and hidden on both outcomes; only success closes
        // the screen, so after a failure the user can edit and save again.
        task = new LSeaLocalDataTask(LSeaConstants.PUT , new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("开始");
                showLoading();
            }

            @Override
            public void onSuccess(String result , String data) {
                LSeaLogUtils.e("成功" + result);
                dimessLoading();
                showToast("保存病历成功！");
                finish();
            }

            @Override
            public void onFailure(String code , String cause) {
                LSeaLogUtils.e("错误code" + code);
                Map<String , String> vo = new HashMap<String , String>();
                vo.put("code" , code);
                vo.put("cause" , cause);
                // Failures are reported to analytics with the server code and cause as event
                // attributes.
                MobclickAgent.onEvent(baseContext , "khnote_mrecord_fail" , vo);
                showToast("保存病历失败！");
                dimessLoading();
            }
        });
        // The whole record object is serialized with fastjson and sent to the medical record URL.
        task.execute(url , JSON.toJSONString(medicalRecordsVo));

    }

    /**
     * Uploads one local image file in the background and, on success, adds it to the front of the
     * grid.
     */
    class UpLoadTask extends AsyncTask<String , Void , String> {

        private String fileUrl;

        private String uuid;

        public UpLoadTask(String uuid , String fileUrl) {
            this.uuid = uuid;
            this.fileUrl = fileUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(String... params) {
            // postFile gets the generated uuid and the local path; its return value is either the
            // ERROR_200005 constant or the string that is stored in the new grid entry.
            return LSeaBasisClient.postFile(uuid , fileUrl);

        }

        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);

            if (result.equals(LSeaConstants.ERROR_200005)) {
                LSeaLogUtils.e("200005");
                showToast("上传图片失败！");
            } else {
                LSeaLogUtils.e(fileUrl);
                LSeaPhotoMVo vo = new LSeaPhotoMVo(0 , "file://" + fileUrl , result);
                adapter.addDataToAdapterFrist(vo);
                // An eleventh entry can only arise from nine photos plus the tile; index 10 is
                // then the tile, so removing it leaves exactly ten photos and no add tile.
                if (adapter.getCount() == 11) {
                    adapter.removeDataFromAdapter(10);
                }
                adapter.notifyDataSetChanged();
            }

            // Reached on both success and failure, so the loading indicator from onPreExecute is
            // always closed.
            dimessLoading();

        }

    }
}
