/*
 * Lets a user write a consultation message to a signed doctor on behalf of a family member, attach
 * up to four photos, and submit it. onCreate reads the launch extras, binds the views, fills the
 * doctor and member headers, and draws the photo slots. Each picked photo is compressed and stored
 * in imagePath at the slot held by pickImg, then uploaded at once by UploadImage, whose returned
 * id goes into the matching entry of fileIds. AddConsultationTask later sends those ids with the
 * cleaned message in one request and, on success, opens the chat screen for the new record and
 * closes this one. currentImg holds the index of the last filled slot and drives both slot drawing
 * and deletion.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.healthy.utils.IntentHelper;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.DensityUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.consultation.AddConsultationResultBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import top.zibin.luban.Luban;

@Deprecated
public class AddConsultationAct extends BaseActivity implements View.OnClickListener {
    /**
     * Latest text of the message box, kept in step by the text watcher set up in findView and read
     * by AddConsultationTask as serviceDesc.
     */
    String msg;
    String left;
    String used;
    /**
     * Read from the extras as a string; when it equals "1" the usage tip is shown, otherwise it is
     * hidden.
     */
    public String countLimit;
    RoundImageView head;
    TextView tvName, tvTeamName, tvJobTitle, tvAddress;
    TextView tvNameJM;
    RoundImageView headJM;
    EditText etMsg;
    TextView tvMsgNum;
    ImageView img1, img2, img3, img4;
    ImageView img1_x, img2_x, img3_x, img4_x;
    TextView tvImgNum;
    TextView tvSubmit, tvTips;

    /**
     * Set only in setData when the sign info carries doctor details; it supplies doctorId for the
     * request and is passed on to the history and chat screens.
     */
    QuerySignInfoVo.DocInfoBean docInfoBean;
    FamilymenberVo family;
    QuerySignInfoVo querySignInfoVo;
    AddConsultationTask addConsultationTask;

    /**
     * Order matters: findView reads used, left and countLimit, so getIntentData must run first,
     * and setData and setImages both need the views and slot arrays that findView creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_consultation);
        getIntentData();
        findView();
        setData();
        setImages();
    }

    /**
     * All five values come from the launching Intent's extras, so these keys must match whatever
     * starts this screen.
     */
    private void getIntentData() {
        Bundle bundle = getIntent().getExtras();
        this.used = bundle.getString("used");
        this.left = bundle.getString("left");
        this.countLimit = bundle.getString("countLimit");
        this.family = (FamilymenberVo) bundle.getSerializable("family");
        querySignInfoVo = (QuerySignInfoVo) bundle.getSerializable("querySignInfoVo");
    }

    /**
     * The doctor block is skipped when the sign info or its doctor part is absent, leaving those
     * views as the layout defines them; both pictures are loaded from the upload path plus a
     * stored file id, with a local drawable as placeholder.
     */
    private void setData() {
        if (querySignInfoVo != null && querySignInfoVo.getDocInfo() != null) {
            docInfoBean = querySignInfoVo.getDocInfo();
            BitmapUtil.showNetWorkImage(baseContext, head, "http://hcn-server.example/hcn-web/upload/" + docInfoBean.getAvatarFileId(), R.drawable
                    .avatar_none_doctor);
            tvName.setText(docInfoBean.getName());
            tvTeamName.setText(docInfoBean.getTeamName());
            tvJobTitle.setText(docInfoBean.getJobTitle());
            tvAddress.setText(docInfoBean.getOrgName());
        }
        if (family != null) {
            tvNameJM.setText(family.getPersonName());
            BitmapUtil.showNetWorkImage(baseContext, headJM, "http://hcn-server.example/hcn-web/upload/"
                    + family.photoFileId, R.drawable.consultation_head);
        }

    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("发起咨询");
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
        // The text action opens ConsultationHistoryAct with the same family and doctor objects
        // this screen received.
        actionBar.setRefreshTextView("历史咨询", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Bundle bundle = new Bundle();
                bundle.putSerializable("family", family);
                bundle.putSerializable("docInfoBean", docInfoBean);
                IntentHelper.openClass(AddConsultationAct.this, ConsultationHistoryAct.class, bundle);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        tvTips = findViewById(R.id.tips);
        // The tip embeds the used and left counts exactly as they arrived in the extras.
        tvTips.setText("您已咨询过" + used + "次，还剩下" + left + "次机会");
        head = findViewById(R.id.head);
        tvName = findViewById(R.id.name);
        tvTeamName = findViewById(R.id.team_name);
        tvJobTitle = findViewById(R.id.job_title);
        tvAddress = findViewById(R.id.address);

        tvNameJM = findViewById(R.id.name_jm);
        headJM = findViewById(R.id.head_jm);
        etMsg = findViewById(R.id.msg);
        tvMsgNum = findViewById(R.id.msg_num);

        img1 = findViewById(R.id.img1);
        img1_x = findViewById(R.id.img1_x);
        img2 = findViewById(R.id.img2);
        img2_x = findViewById(R.id.img2_x);
        img3 = findViewById(R.id.img3);
        img3_x = findViewById(R.id.img3_x);
        img4 = findViewById(R.id.img4);
        img4_x = findViewById(R.id.img4_x);
        tvImgNum = findViewById(R.id.img_num);
        tvSubmit = findViewById(R.id.submit);


        etMsg.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            // The counter shows the current length over 500, so 37 characters read "37/500"; this
            // watcher only displays the count and does not cut the text.
            @Override
            public void afterTextChanged(Editable s) {
                int len = s.length();
                msg = s.toString();
                tvMsgNum.setText(len + "/500");
            }
        });

        img1.setOnClickListener(this);
        img2.setOnClickListener(this);
        img3.setOnClickListener(this);
        img4.setOnClickListener(this);
        img1_x.setOnClickListener(this);
        img2_x.setOnClickListener(this);
        img3_x.setOnClickListener(this);
        img4_x.setOnClickListener(this);
        tvSubmit.setOnClickListener(this);
        // These arrays let the slot logic address views by position 0 to 3; because they are built
        // here, setImages must not run before findView.
        images = new ImageView[]{img1, img2, img3, img4};
        images_x = new ImageView[]{img1_x, img2_x, img3_x, img4_x};

        if (countLimit.equals("1")) {
            tvTips.setVisibility(View.VISIBLE);
        } else {
            tvTips.setVisibility(View.GONE);
        }
    }


    ImageView[] images;
    ImageView[] images_x;
    /**
     * -1 means no photo is attached yet.
     */
    int currentImg = -1;
    /**
     * Slot the user tapped before the picker opened, read in onActivityResult to know where the
     * new photo belongs.
     */
    int pickImg = -1;
    /**
     * imagePath and fileIds are parallel arrays indexed by slot; an empty id means the slot's
     * upload has not succeeded yet.
     */
    String[] imagePath = new String[4];
    String[] fileIds = new String[4];

    @Override
    public void onClick(View v) {
        // Tapping a photo slot records its index before opening the picker; tapping a slot's small
        // corner view removes that photo.
        switch (v.getId()) {
            case R.id.img1:
                pickImg = 0;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img2:
                pickImg = 1;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img3:
                pickImg = 2;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img4:
                pickImg = 3;
                PhotoPicker.chooseAlertDialog(this);
                break;
            case R.id.img1_x:
                doImageDelete(0);
                break;
            case R.id.img2_x:
                doImageDelete(1);
                break;
            case R.id.img3_x:
                doImageDelete(2);
                break;
            case R.id.img4_x:
                doImageDelete(3);
                break;
            case R.id.submit:
                // The message is checked after trimming and removing newlines, so text made only
                // of line breaks is refused.
                if (StringUtil.isEmpty(etMsg.getText().toString().trim().replaceAll("\n", ""))) {
                    showToast("咨询内容不能为空");
                    return;
                }
                addConsultationTask = new AddConsultationTask();
                addConsultationTask.execute();
                break;
        }

    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(addConsultationTask);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           @NonNull String[] permissions, @NonNull int[] grantResults) {
        // When request 7 is granted the picker dialog opens again, and pickImg still holds the
        // slot from the earlier tap.
        if (requestCode == 7) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.chooseAlertDialog(this);
            } else {
                Toast.makeText(this, "Permission Denied", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // Request 4099 is handled whatever the result code, while 4098 needs RESULT_OK; in both
        // cases an empty path from PhotoPicker ends the handling.
        if (requestCode == 4099
                || (requestCode == 4098 && resultCode == RESULT_OK)) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, intent);
            if (StringUtil.isEmpty(path)) {
                return;
            }
            // Luban's output is preferred; if compression throws or yields no file, a thumbnail
            // made by ImageUtils is used instead.
            List<File> files = compressImageByLuban(path, this);
            if (files != null && files.size() > 0) {
                path = files.get(0).getPath();
            } else {
                path = ImageUtils.getThumbnails(path, "", 1);
            }
            imagePath[pickImg] = path;
            // The slot's old id is cleared so a replaced photo's id is not submitted while the new
            // upload runs.
            fileIds[pickImg] = "";
            // currentImg only grows here: picking slot 2 while currentImg is 1 raises it to 2,
            // while replacing slot 0 leaves it unchanged.
            if (pickImg > currentImg) {
                currentImg = pickImg;
            }
            new UploadImage().execute(path);
            setImages();
        }
    }

    /**
     * 鲁班压缩图片
     */
    public static List<File> compressImageByLuban(String path, Context context) {
        List<File> files = null;
        try {
            files = Luban.with(context).load(new File(path)).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }


    /**
     * Slots 0 to currentImg show their stored files with delete views, the next slot shows the add
     * picture without one, and later slots are hidden. Example: with currentImg 1, slots 0 and 1
     * show photos, slot 2 is the add button, slot 3 is gone and the counter reads "2/4"; with
     * currentImg 3 no add slot remains, and with -1 only slot 0 shows as the add button.
     */
    private void setImages() {
        for (int i = 0; i <= currentImg; i++) {
            File file = new File(imagePath[i]);
            Picasso.with(getBaseContext()).load(file).resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)).into(images[i]);
            images[i].setVisibility(View.VISIBLE);
            images_x[i].setVisibility(View.VISIBLE);
        }
        if (currentImg < 3) {
            images[currentImg + 1].setVisibility(View.VISIBLE);
            Picasso.with(getBaseContext()).load(R.drawable.add_picture).resize(DensityUtil.dip2px(this, 70), DensityUtil.dip2px(this, 70)).into(images[currentImg + 1]);
            images_x[currentImg + 1].setVisibility(View.GONE);

        }
        for (int i = currentImg + 2; i < 4; i++) {
            if (i < 4) {
                images[i].setVisibility(View.GONE);
                images_x[i].setVisibility(View.GONE);
            }
        }
        tvImgNum.setText(currentImg + 1 + "/4");
    }

    /**
     * Later entries shift left by one to close the gap, then the id at the old last index is
     * cleared and currentImg drops by one. Example: with three photos (currentImg 2) and pos 0,
     * entries 1 and 2 move to 0 and 1, fileIds[2] becomes empty and currentImg becomes 1.
     */
    private void doImageDelete(int pos) {

        for (int i = pos; i < currentImg; i++) {
            imagePath[i] = imagePath[i + 1];
            fileIds[i] = fileIds[i + 1];
        }
        fileIds[currentImg] = "";
        currentImg--;
        setImages();
    }

    /**
     * Sends the consultation on a background thread, with the loading dialog shown before and
     * closed after.
     */
    private class AddConsultationTask extends AsyncTask<Void, Void, ResultModel<AddConsultationResultBean>> {

        @Override
        protected void onPreExecute() {
            showLoadingDialog();
            super.onPreExecute();
        }

        @Override
        protected ResultModel<AddConsultationResultBean> doInBackground(Void... params) {
            List<Object> parames = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();
            map.put("doctorId", docInfoBean.getDoctorId());
            map.put("memberId", family.getMpiId());
            map.put("mpiId", LocalDataUtil.getInstance().getUserInfoVo().mpiId);


            // An empty first id means no pictures are sent; otherwise every non-empty id is joined
            // with commas and the trailing comma dropped, so ids a and b in slots 0 and 1 give
            // "a,b". Slots whose upload is still pending or failed have empty ids and are left
            // out.
            if (TextUtils.isEmpty(fileIds[0])) {
                map.put("pictureFileIdString", "");
            } else {
                String fileIdStr = "";
                for (int i = 0; i < fileIds.length; i++) {
                    if (!TextUtils.isEmpty(fileIds[i])) {
                        fileIdStr = fileIdStr + fileIds[i];
                        fileIdStr += ",";
                    }
                }
                if (fileIdStr.length() > 0) {
                    map.put("pictureFileIdString", fileIdStr.substring(0, fileIdStr.length() - 1));
                } else {
                    map.put("pictureFileIdString", "");
                }
            }
            // The message is trimmed, stripped of newlines and URL-encoded before it goes into the
            // request.
            map.put("serviceDesc", URLEncoder.encode(msg.trim().replaceAll("\n", "")));


            parames.add(map);

            // The single map is the request's only parameter; a null result is treated as failure
            // in onPostExecute.
            ResultModel<AddConsultationResultBean> result = HttpApi2.parserData(AddConsultationResultBean.class, "*.jsonRequest", "pcn.imChatService", "pubTheme", parames);
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<AddConsultationResultBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                // A statue of 1 marks success: the returned eId becomes the new record's id, and
                // the bean targets the doctor and carries the member's birth date and sex before
                // ConsultationInfoAct opens with gotype 1 and this screen finishes.
                if (result.statue == 1) {
                    AddConsultationResultBean resultBean = result.data;
                    ConsultationBean bean = new ConsultationBean();
                    bean.serviceRecordId = resultBean.eId;
                    bean.targetId = querySignInfoVo.getDocInfo().getDoctorId();
                    bean.targetType = "031";
                    bean.status = "01";
                    bean.dob = family.getDob();
                    bean.sex = family.getSex();
                    bean.refRecordId = -1L;

                    Bundle bundle = new Bundle();
                    bundle.putSerializable("consultionbean", bean);
                    bundle.putSerializable("family", family);
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    bundle.putInt("gotype", 1);
                    IntentHelper.openClass(AddConsultationAct.this, ConsultationInfoAct.class, bundle);
                    finish();
                } else {
                    // Any other status shows the server's own message through result.showToast.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "发起咨询失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Uploads one picked file and, on success, copies the returned fileId into every filled slot
     * whose path equals the uploaded one; matching by path rather than index keeps the id with its
     * photo even if a deletion shifted entries during the upload.
     */
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        String path;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... paths) {
            // Kept so onPostExecute can find the slot that holds this file.
            path = paths[0];
            // Only a non-null path is posted; otherwise null is returned and onPostExecute shows
            // the failure toast.
            if (paths[0] != null && paths[0] != "") {
                ResultModel<ImageUpdataBean> data = HttpApi.postImage(ImageUpdataBean.class,
                        "https://hcn-server.example/hcn-web//upload", paths[0]);
                return data;
            }
            return null;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean data = result.data;
                    for (int i = 0; i <= currentImg; i++) {
                        if (imagePath[i] != null && imagePath[i].equals(path)) {
                            fileIds[i] = data.fileId;
                        }
                    }
                } else {
                    // A non-success status opens the retry dialog in addition to the toast,
                    // whereas a null result only shows the toast.
                    showFailedDialog();
                    Toast.makeText(AddConsultationAct.this, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(AddConsultationAct.this, "上传失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    /**
     * Retrying uploads the file in the last filled slot again, and cancelling deletes that slot
     * through doImageDelete; each button also dismisses the dialog.
     */
    private void showFailedDialog() {
        showDialog(baseContext, null, "图片上传失败，是否重新上传", "重新上传", "取消", new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                new UploadImage().execute(imagePath[currentImg]);
                dialog.dismiss();
            }
        }, new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                doImageDelete(currentImg);
                dialog.dismiss();

            }
        }, false);
    }
}
