/*
 * Collects one symptom record and saves it to the server as JSON: body part, start time, duration,
 * severity, free-text description and up to ten photos. logicData creates the LSeaSymptomsVo that
 * the click handlers and onActivityResult fill in. The body part comes back on request 3, and the
 * duration comes back on request 4 from the dictionary screen. Each photo taken with the camera or
 * picked from the album is uploaded at once by UpLoadTask and placed at the front of the grid.
 * Save checks the required fields, joins the ids of the uploaded photos and sends the record with
 * LSeaLocalDataTask, which finishes with RESULT_OK on success.
 */
package com.selsalor.excalibur.view.ui.activity.symptoms;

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
import android.widget.LinearLayout;
import android.widget.RadioButton;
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
import com.selsalor.excalibur.model.medicalrecords.LSeaPhotoMVo;
import com.selsalor.excalibur.model.symptoms.LSeaSymptomsVo;
import com.selsalor.excalibur.utils.LSeaAsyncTaskUtils;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;
import com.selsalor.excalibur.utils.LSeaToastUtils;
import com.selsalor.excalibur.view.ui.activity.LSeaActionBarActivity;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.sharing.LSeaDictionaryActivity;
import com.selsalor.excalibur.view.ui.adapter.symptoms.LSeaPhotoSAdapter;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.selsalor.excalibur.view.ui.dialog.time.LSeaDateAndTimeDialog;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;

import rx.functions.Action1;

public class LSeaAddSActivity extends LSeaActionBarActivity {
    private TextView tv_1, tv_2, tv_3, tv_save;
    private GridView gv_1;
    private EditText et_5;

    private RelativeLayout rl_1, rl_2, rl_3;

    private LinearLayout ll_slight, ll_general, ll_serious;
    private RadioButton rb_slight, rb_general, rb_serious;

    /**
     * The save request, kept so onDestroy can cancel it.
     */
    private LSeaLocalDataTask task = null;
    /**
     * Holds only the most recent upload, since each returned photo replaces this reference.
     */
    private UpLoadTask photoTask = null;
    /**
     * Created in logicData; every handler and isRadioShow write into it, so it must exist before
     * any of them runs.
     */
    private LSeaSymptomsVo symptomsVo;
    private LSeaPhotoSAdapter adapter;
    private LSeaPhotoDiaLog diaLog;
    /**
     * Code of the last chosen duration, sent back to the dictionary screen on the next open; it
     * stays empty until one is chosen.
     */
    private String key = "";

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a pending save or upload, so that its callbacks do not touch the views of a
        // finished activity.
        LSeaAsyncTaskUtils.cancelTask(task);
        LSeaAsyncTaskUtils.cancelTask(photoTask);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The page name must match the one given to onPageEnd in onPause, so the analytics library
        // can pair the two.
        MobclickAgent.onPageStart("AI_Add_symptoms");
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Add_symptoms");
        MobclickAgent.onPause(this);
    }

    @Override
    protected void loadViewLayout() {
        // tv_title_center comes from the base class, so it can be set here before this screen's
        // own layout is inflated.
        tv_title_center.setText("症状");
        setContentView(R.layout.activity_lsea_add_s);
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
        et_5 = (EditText) findViewById(R.id.et_5);
        tv_save = (TextView) findViewById(R.id.tv_complete);

        ll_slight = (LinearLayout) findViewById(R.id.ll_slight);
        ll_general = (LinearLayout) findViewById(R.id.ll_general);
        ll_serious = (LinearLayout) findViewById(R.id.ll_serious);

        rb_slight = (RadioButton) findViewById(R.id.rb_slight);
        rb_general = (RadioButton) findViewById(R.id.rb_general);
        rb_serious = (RadioButton) findViewById(R.id.rb_serious);
    }

    @Override
    protected void addListener() {
        // The radio buttons take no taps of their own; only the rows change the selection through
        // isRadioShow, so exactly one stays checked.
        rb_slight.setEnabled(false);
        rb_general.setEnabled(false);
        rb_serious.setEnabled(false);

        iv_title_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        ll_slight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaLogUtils.e("ll_slight轻微");
                isRadioShow(RadioShow.SLIGHT);
            }
        });

        ll_general.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaLogUtils.e("ll_general一般");
                isRadioShow(RadioShow.GENERAL);
            }
        });
        ll_serious.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LSeaLogUtils.e("ll_serious严重");
                isRadioShow(RadioShow.SERIOUS);
            }
        });

        rl_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Request code 3 is matched in onActivityResult to read the chosen body part.
                openActivityForResult(LSeaPartsSActivity.class, 3);
            }
        });

        rl_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LSeaDateAndTimeDialog dialog = new LSeaDateAndTimeDialog(baseContext);
                dialog.setDateListener(new LSeaDateAndTimeDialog.OnDateListener() {
                    @Override
                    public void onClick(String year, String mon, String day, String hour, String min) {
                        // The same "year-mon-day hour:min" string goes to the label and to the
                        // record, so what is shown is what gets saved.
                        tv_2.setText(year + "-" + mon + "-" + day + " " + hour + ":" + min);
                        symptomsVo.setDtmentbegin(year + "-" + mon + "-" + day + " " + hour + ":" + min);
                    }
                });
                dialog.show();
            }
        });

        rl_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Bundle bundle = new Bundle();
                // Type 6 selects the duration list; the passed key is the previous pick, and
                // request 4 brings back the new one.
                bundle.putInt("type", 6);
                bundle.putString("key", key);
                openActivityForResult(LSeaDictionaryActivity.class, 4, bundle);
            }
        });

        gv_1.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, final int position, long l) {
                LSeaPhotoMVo vo = adapter.getItem(position);
                // Type 1 marks the trailing add tile. Any other item is an uploaded photo, and it
                // opens a dialog where only delete does anything.
                if (vo.type == 1) {
                    showCamera();
                } else {
                    diaLog = new LSeaPhotoDiaLog(baseContext, true, new LSeaPhotoDiaLog.OnClickListener() {
                        @Override
                        public void cameraListener() {
                        }

                        @Override
                        public void photoListener() {
                        }

                        @Override
                        public void delListener() {
                            // At 10 items the add tile was dropped when the tenth photo arrived.
                            // For example, with ten photos and no add tile, the tile is appended
                            // (11 items) before the photo is removed, which leaves nine photos and
                            // the tile. With fewer photos the tile is still present and is left
                            // alone.
                            if (adapter.getCount() == 10) {//如果为10张 要将+加回去
                                LSeaPhotoMVo vo1 = adapter.getItem(adapter.getCount() - 1);
                                if (vo1.type != 1) {
                                    adapter.addDataToAdapter(new LSeaPhotoMVo(1, ""));
                                }
                            }
                            // Removing after the append is safe, because the tile goes to the end
                            // and does not shift the tapped position.
                            adapter.removeDataFromAdapter(position);
                            adapter.notifyDataSetChanged();
                            diaLog.dismiss();
                        }
                    });
                    diaLog.show();
                }
            }
        });

        tv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The fields are checked in order, and only the first one missing is reported;
                // nothing is sent until body part, duration and description are all set.
                if (symptomsVo.getCdbodypart() == null) {
                    LSeaToastUtils.show(baseContext, "请选择身体不适部位");
                } else if (symptomsVo.getTimedur() == null) {
                    LSeaToastUtils.show(baseContext, "请选择持续时间");
                } else if ("".equals(et_5.getText().toString())) {
                    LSeaToastUtils.show(baseContext, "请填写症状描述");
                } else {

                    symptomsVo.setDeschep(et_5.getText().toString());

                    // The field is reset first so that a repeated tap rebuilds the list instead of
                    // appending to the old one. Type-0 items become "a,b,c" in grid order, which
                    // is newest first because uploads are inserted at the front.
                    symptomsVo.setPictures(null);
                    for (int i = 0; i < adapter.getCount(); i++) {
                        LSeaPhotoMVo vo = adapter.getItem(i);
                        if (vo.type == 0) {
                            if (symptomsVo.getPictures() != null) {
                                symptomsVo.setPictures(symptomsVo.getPictures() + "," + vo.uuid);
                            } else {
                                symptomsVo.setPictures(vo.uuid);
                            }
                        }
                    }
                    // With no photos the field is sent as an empty string, not null.
                    if (symptomsVo.getPictures() == null) {
                        symptomsVo.setPictures("");
                    }

                    // The record is tied to the logged-in user taken from the shared user data
                    // singleton.
                    symptomsVo.setIdPern(LseaOftenData.getInstance().getUserVo().idPern);
                    submit();
                }
            }
        });
    }

    /**
     * 初始化逻辑层
     */
    @Override
    protected void logicData() {
        // The start time defaults to now, and the record receives the same text as the label.
        tv_2.setText(LSeaTimeUtils.getCurrentTime2() + " " + LSeaTimeUtils.getCurrentTime3());
        symptomsVo = new LSeaSymptomsVo();
        symptomsVo.setDtmentbegin(tv_2.getText().toString());

        // The default severity is slight, which stores eustatus "1".
        isRadioShow(RadioShow.SLIGHT);

        adapter = new LSeaPhotoSAdapter(this);
        // The grid starts with only the add tile; uploaded photos are later inserted in front of
        // it.
        adapter.addDataToAdapter(new LSeaPhotoMVo(1, ""));
        gv_1.setAdapter(adapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LSeaLogUtils.e("resultCode" + resultCode + "requestCode" + requestCode);
        // Stays null unless the album or camera branch yields a path, and only then is an upload
        // started.
        String file = null;
        if (requestCode == 3 && resultCode == RESULT_OK) {
            LSeaLogUtils.e("cd=" + data.getStringExtra("cd") + " nm=" + data.getStringExtra("nm"));
            // Stores both the code and the display name of the body part; save needs the code to
            // be non-null.
            symptomsVo.setCdbodypart(data.getStringExtra("cd"));
            symptomsVo.setNmbodypart(data.getStringExtra("nm"));
            tv_1.setText(data.getStringExtra("nm"));


        } else if (requestCode == 4 && resultCode == RESULT_OK) {
            // Only the display text goes into timedur; the code is kept in key so the dictionary
            // screen gets it next time.
            key = data.getStringExtra("cd");
            tv_3.setText(data.getStringExtra("nm"));
            symptomsVo.setTimedur(data.getStringExtra("nm"));

        } else if (requestCode == LSeaConstants.JUMP_ALBUM && resultCode == RESULT_OK) {
            // The album returns a content Uri, so the DATA column is queried to turn it into a
            // file path for the upload.
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = getContentResolver().query(uri, proj, null, null, null);

            actualimagecursor.moveToFirst();
            int actual_image_column_index = actualimagecursor.getColumnIndex(proj[0]);
            String img_path = actualimagecursor.getString(actual_image_column_index);
            file = img_path;
        } else if (requestCode == LSeaConstants.JUMP_PHOTO && resultCode == RESULT_OK) {
            if (data != null) {
                // The camera screen returns the saved file path in the "return_path" extra.
                file = data.getStringExtra("return_path");
            } else {
                LSeaLogUtils.e("没有相片返回");
            }
        }
        if (file != null) {
            // Each upload gets a fresh uuid from LSeaDataUtils.
            photoTask = new UpLoadTask(LSeaDataUtils.getUuId(), file);
            photoTask.execute();
        }
    }

    /**
     * 提交
     */
    private void submit() {
        MobclickAgent.onEvent(baseContext, "mhnote_sym");
        // Sends the record with PUT to the symptoms URL; the listener shows the loading view on
        // start and hides it on both success and failure.
        task = new LSeaLocalDataTask(LSeaConstants.PUT, new LSeaNetListener() {
            @Override
            public void onStart() {
                LSeaLogUtils.e("开始");
                showLoading();
            }

            @Override
            public void onSuccess(String code, String data) {
                LSeaLogUtils.e("成功" + code);
                LSeaToastUtils.show(baseContext, "保存完成,如果您持续不舒服,请尽快就医");
                Intent intent = new Intent();
                // RESULT_OK with an empty intent only tells the caller that a symptom was saved.
                setResult(RESULT_OK, intent);
                LSeaAddSActivity.this.finish();
                // The loading view is dismissed after finish() is requested; finish() does not end
                // the activity at once, so the call still runs.
                dimessLoading();
            }

            @Override
            public void onFailure(String code, String cause) {
                LSeaLogUtils.e("失败" + code);
                HashMap<String, String> map = new HashMap<String, String>();
                map.put("code", code);
                map.put("cause", cause);
                // The failure code and cause are sent as event attributes so failed saves can be
                // told apart in analytics.
                MobclickAgent.onEvent(baseContext, "khnote_sym_fail", map);
                LSeaToastUtils.show(baseContext, "添加症状失败！");
                dimessLoading();
            }
        });
        task.execute(LSeaNetUrl.getInstance().getSymptoms(), JSON.toJSONString(symptomsVo));
    }

    private void showCamera() {
        // The dialog for the add tile offers camera and album; the delete choice only closes it.
        diaLog = new LSeaPhotoDiaLog(baseContext, new LSeaPhotoDiaLog.OnClickListener() {
            @Override
            public void cameraListener() {//拍照
                takePhoto();
                diaLog.dismiss();
            }

            @Override
            public void photoListener() {//相册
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

    /**
     * 拍照
     */
    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        // RxPermissions emits true only when every requested permission is granted; mRxPermissions
        // comes from the base class.
        mRxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted)  {
                    // The external storage is checked first, because the camera screen writes the
                    // photo to it; type 4 is passed as the camera screen's mode.
                    if (LSeaDataUtils.checkSDCard()) {
                        Intent intent = new Intent(baseContext, LSeaCameraActivity.class);
                        intent.putExtra("type", 4);
                        startActivityForResult(intent, LSeaConstants.JUMP_PHOTO);
                    } else {
                        LSeaToastUtils.show(baseContext, "SD卡不可用!");
                    }
                } else {
                    LSeaToastUtils.show(baseContext,"权限被拒绝，请手动开启权限");
                }
            }
        });
    }

    /**
     * 获取相册
     */
    @SuppressLint("SimpleDateFormat")
    private void photoAlbum() {
        mRxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                if (granted)  {
                    // Opens the system picker on external images; the result comes back as
                    // JUMP_ALBUM.
                    Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                    startActivityForResult(intent, LSeaConstants.JUMP_ALBUM);
                } else {
                    LSeaToastUtils.show(baseContext,"权限被拒绝，请手动开启权限");
                }
            }
        });
    }

    /**
     * 选中时检查
     */
    private void isRadioShow(RadioShow mRadio) {
        // Both branches end in the same state: the chosen button checked and the other two
        // cleared. The severity is then stored as "1", "2" or "3" for slight, general and serious.
        switch (mRadio) {
            case SLIGHT:
                if (rb_slight.isChecked()) {
                    rb_general.setChecked(false);
                    rb_serious.setChecked(false);
                } else {
                    rb_slight.setChecked(true);
                    rb_general.setChecked(false);
                    rb_serious.setChecked(false);
                }
                symptomsVo.setEustatus("1");
                break;
            case GENERAL:
                if (rb_general.isChecked()) {
                    rb_slight.setChecked(false);
                    rb_serious.setChecked(false);
                } else {
                    rb_general.setChecked(true);
                    rb_slight.setChecked(false);
                    rb_serious.setChecked(false);
                }
                symptomsVo.setEustatus("2");

                break;
            case SERIOUS:
                if (rb_serious.isChecked()) {
                    rb_slight.setChecked(false);
                    rb_general.setChecked(false);
                } else {
                    rb_serious.setChecked(true);
                    rb_slight.setChecked(false);
                    rb_general.setChecked(false);
                }
                symptomsVo.setEustatus("3");
                break;
            default:
                break;
        }

    }

    private enum RadioShow {
        SLIGHT, GENERAL, SERIOUS;
    }

    /**
     * Uploads one image off the main thread. The loading view is shown before the upload and
     * hidden after it, whatever the outcome.
     */
    class UpLoadTask extends AsyncTask<String, Void, String> {
        private String uuid;
        private String fileUrl;

        public UpLoadTask(String uuid, String fileUrl) {
            this.uuid = uuid;
            this.fileUrl = fileUrl;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoading();
        }

        @Override
        protected String doInBackground(String... strings) {
            // Returns the server's answer for this file, which onPostExecute treats as the stored
            // photo's id unless it equals ERROR_200005.
            return LSeaBasisClient.postFile(uuid, fileUrl);
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);
            // ERROR_200005 is the failure marker; any other string is kept as the photo id that
            // save later joins.
            if (s.equals(LSeaConstants.ERROR_200005)) {
                LSeaLogUtils.e("200005");
                LSeaToastUtils.show(baseContext, "上传图片失败！");
            } else {
                LSeaLogUtils.e(fileUrl);
                LSeaPhotoMVo vo = new LSeaPhotoMVo(0, "file://" + fileUrl, s);
                adapter.addDataToAdapterFrist(vo);
                // The cap works like this: nine photos plus the tile make 10 items, and a tenth
                // upload gives 11, so the tile at index 10 is removed, leaving ten photos and no
                // add tile.
                if (adapter.getCount() == 11) {
                    adapter.removeDataFromAdapter(10);
                }
                adapter.notifyDataSetChanged();
            }
            dimessLoading();
        }
    }

}
