/*
 * Collects a written feedback message with a category, an optional phone number and up to three
 * pictures, then posts it to the server. Pictures come from the camera or the gallery through
 * onActivityResult, which shows a downscaled copy in the first free slot and saves it as a JPEG in
 * pathMap under that slot's tag. On submit, UploadAuthImageTask uploads the saved files one after
 * another and adds each returned id to fileIDList. Once the id count equals the number of visible
 * slots, GetTask posts the text with those ids joined by commas. The shared flagTask flag makes
 * submit and the question-type row ignore clicks while a task runs, and a successful post resets
 * the form and shows a success dialog.
 */
package com.dallavan.hcn.pub.activity.my;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.ImageRecordVo;
import com.dallavan.hcn.pub.model.my.QuestionTypeItemsVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.DeviceUtil;
import com.dallavan.hcn.pub.util.FilterEmoji;
import com.dallavan.hcn.pub.util.LogUtil;
import com.example.annotation.PermissionDenied;
import com.example.annotation.PermissionGranted;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import zzj.library.PermissionRequest;

public class FeedbackActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Maximum feedback length, used by the length filter and by the remaining-character counter.
     * The "/200" shown after the count is a separate literal, so it must change together with
     * LIMIT.
     */
    private static final int LIMIT = 200;
    /**
     * Created in onCreate and used by CameraClickListener and AlbumClickListener to ask for
     * runtime permissions before a picker opens.
     */
    RxPermissions rxPermissions;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feedback);
        rxPermissions = new RxPermissions(this);
        // findView must run first because setClick uses mainView and imm, which findView assigns;
        // in the other order setClick would dereference null.
        findView();
        setClick();
    }

    void setClick() {
        // Touching the background hides the keyboard. Returning false leaves the touch unconsumed,
        // so other handling still sees it.
        mainView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
                return false;
            }
        });
    }

    EditText et_feedback;
    TextView tv_room_to_input;
    TextView tv_room_to_pic;
    String feedBack;
    /**
     * Number of attached pictures, shown as picTotal/3. It goes up in onActivityResult, down on
     * each close button, and back to 0 after a successful post.
     */
    private int picTotal;
    private TextView tv_questiontype;//问题类型

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("意见反馈");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(et_feedback
                        .getWindowToken(), 0);
                back();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        // The right-hand text action of the bar opens MyFeedbacksActivity; it has no icon, so
        // getDrawable returns 0.
        actionBar.setRefreshTextView("我的反馈", new DallavanActionBar.Action() {

            @Override
            public void performAction(View view) {
                Intent intent = new Intent(FeedbackActivity.this, MyFeedbacksActivity.class);
                startActivity(intent);
            }

            @Override
            public int getDrawable() {
                return 0;
            }
        });
        imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        mainView = findViewById(R.id.mainView);
        et_feedback = (EditText) findViewById(R.id.et_feedback);
        imm.showSoftInput(et_feedback, 0);
        et_feedback.requestFocus();
        tv_room_to_input = (TextView) findViewById(R.id.tv_room_to_input);
        tv_room_to_pic = (TextView) findViewById(R.id.tv_room_to_pic);
        et_feedback.setFilters(new InputFilter[]{new InputFilter.LengthFilter(LIMIT)});
        // The counter shows characters still available, so it starts at the full LIMIT.
        tv_room_to_input.setText("200/200");
        tv_room_to_pic.setText(picTotal + "/3");
        et_feedback.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // For example, with 150 characters typed the counter reads 50/200, and at exactly
                // 200 it reads 0/200. The length filter keeps s.length() from going above LIMIT,
                // so these two branches cover every possible length.
                int counts = s.length();
                if (counts < LIMIT) {
                    tv_room_to_input.setText((LIMIT - s.length()) + "/200");
                }
                if (counts == LIMIT) {
                    tv_room_to_input.setText("0" + "/200");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        rl_question_type = (RelativeLayout) findViewById(R.id.rl_question_type);
        rl_phone_no = (RelativeLayout) findViewById(R.id.rl_phone_no);
        tv_questiontype = (TextView) findViewById(R.id.tv_questiontype);
        rl_question_type.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // flagTask is true while an upload or the post is running, and clicks are ignored
                // then.
                if (flagTask) {
                    return;
                }
    /*控制二次点击*/
                Intent it = new Intent(FeedbackActivity.this, QuestionTypeActivity.class);
                // The chosen type comes back in onActivityResult under REQUEST_CODE, as a
                // QuestionTypeItemsVo extra named "vo".
                startActivityForResult(it, REQUEST_CODE);
            }
        });
        iv_attachment0_pic = (ImageView) findViewById(R.id.iv_attachment0_pic);
        // The tags "0", "1" and "2" on the picture views are the pathMap keys and the saved file
        // names. onActivityResult passes the chosen view's tag to saveBitmap, and each close
        // button removes its file by the same tag.
        iv_attachment0_pic.setTag("0");
        iv_attachment0_pic.setOnClickListener(this);
        iv_attachment1_pic = (ImageView) findViewById(R.id.iv_attachment1_pic);
        iv_attachment1_pic.setTag("1");
        iv_attachment1_pic.setOnClickListener(this);
        iv_attachment2_pic = (ImageView) findViewById(R.id.iv_attachment2_pic);
        iv_attachment2_pic.setTag("2");
        iv_attachment2_pic.setOnClickListener(this);
        // The add icon and its container both open the same photo source dialog.
        iv_add_attachment = (ImageView) findViewById(R.id.iv_add_attachment);
        iv_add_attachment.setOnClickListener(this);
        // onActivityResult tags each close button with the Uri of its picture, so closing the slot
        // can remove that Uri from listUri.
        iv_attachment0_shut = (ImageView) findViewById(R.id.iv_attachment0_shut);
        iv_attachment0_shut.setOnClickListener(this);
        iv_attachment1_shut = (ImageView) findViewById(R.id.iv_attachment1_shut);
        iv_attachment1_shut.setOnClickListener(this);
        iv_attachment2_shut = (ImageView) findViewById(R.id.iv_attachment2_shut);
        iv_attachment2_shut.setOnClickListener(this);
        rl_attachment0 = (RelativeLayout) findViewById(R.id.rl_attachment0);
        rl_attachment0.setOnClickListener(this);
        rl_attachment1 = (RelativeLayout) findViewById(R.id.rl_attachment1);
        rl_attachment1.setOnClickListener(this);
        rl_attachment2 = (RelativeLayout) findViewById(R.id.rl_attachment2);
        rl_attachment2.setOnClickListener(this);
        rl_add_attachment = (RelativeLayout) findViewById(R.id.rl_add_attchment);
        rl_add_attachment.setOnClickListener(this);
        cb_other = (CheckBox) findViewById(R.id.cb_other);
        cb_other.setOnClickListener(this);
        cb_problem = (CheckBox) findViewById(R.id.cb_problem);
        cb_problem.setOnClickListener(this);
        cb_suggest = (CheckBox) findViewById(R.id.cb_suggest);
        cb_suggest.setOnClickListener(this);
        cb_ifshowphone = (CheckBox) findViewById(R.id.cb_ifshowphone);
        cb_ifshowphone.setOnClickListener(this);
        ll_divider = (LinearLayout) findViewById(R.id.ll_divider);
        tv_other = (TextView) findViewById(R.id.tv_other);
        tv_other.setOnClickListener(this);
        tv_problem = (TextView) findViewById(R.id.tv_problem);
        tv_problem.setOnClickListener(this);
        tv_suggest = (TextView) findViewById(R.id.tv_suggest);
        tv_suggest.setOnClickListener(this);
        tv_submit = (TextView) findViewById(R.id.tv_submit);
        tv_submit.setOnClickListener(this);
        ed_phonenum = (EditText) findViewById(R.id.ed_phonenum);
        // Prefilled with AppApplication.phone, limited to 11 characters, and watched by
        // FilterEmoji.
        ed_phonenum.setText(AppApplication.phone);
        ed_phonenum.setFilters(new InputFilter[]{new InputFilter.LengthFilter(11)});
        ed_phonenum.addTextChangedListener(new FilterEmoji(ed_phonenum, this));
        pathMap = new HashMap<>();
        fileIDList = new ArrayList<>();
        listUri = new ArrayList<>();
        // Default category; GetTask.onPreExecute overwrites it from whichever box is checked, and
        // "01" is also the value it uses for cb_suggest.
        feedbacktype = "01";
        // One full-screen Dialog serves both the photo source sheet and the success message; each
        // use replaces its content view before showing.
        builder = new Dialog(this, R.style.dialog_fullscreen);
    }

    private QuestionTypeItemsVo questionTypeItemsVo;
    private ImageView iv_add_attachment, iv_attachment0_pic, iv_attachment1_pic, iv_attachment2_pic;
    private ImageView iv_attachment0_shut, iv_attachment1_shut, iv_attachment2_shut;
    private RelativeLayout rl_question_type, rl_phone_no, rl_attachment0, rl_attachment1, rl_attachment2, rl_add_attachment;
    private CheckBox cb_other, cb_problem, cb_suggest, cb_ifshowphone;
    private LinearLayout ll_divider;
    private TextView tv_other, tv_problem, tv_suggest;
    private EditText ed_phonenum;
    private TextView tv_submit;
    private String avatar = "";
    private Map<String, File> pathMap;//key:"0","1","2"value,文件地址
    /**
     * File ids returned by the upload server, in the order the uploads finished. GetTask sends
     * them as one comma-joined string, and the list is cleared after a successful post.
     */
    private List<String> fileIDList;
    /**
     * Uris currently attached, used to reject picking the same picture twice. Each entry is also
     * stored as the tag of its slot's close button.
     */
    private List<Uri> listUri;
    /**
     * Request code for the question type screen. It has to differ from REQUEST_CAMERA (0) and
     * REQUEST_ALBUM (1) so onActivityResult can tell the three results apart.
     */
    private int REQUEST_CODE = 10;
    private InputMethodManager imm;
    GetTask task;
    private String phonenum;
    private String storeHeader;
    private String feedbacktype;
    private UploadAuthImageTask uploadAuthImageTask;
    /**
     * Set in each task's onPreExecute and cleared when a task fails or the post finishes. While it
     * is true, submit and the question-type row do nothing.
     */
    private boolean flagTask = false;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // The three category boxes act as a radio group. Clicking a box or its label checks
            // only that box, darkens its label and grays the other two.
            case R.id.tv_other:
            case R.id.cb_other:
                cb_other.setChecked(true);
                cb_suggest.setChecked(false);
                cb_problem.setChecked(false);
                tv_other.setTextColor(getResources().getColor(R.color.black_text));
                tv_suggest.setTextColor(getResources().getColor(R.color.gray_text));
                tv_problem.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            case R.id.tv_problem:
            case R.id.cb_problem:
                cb_other.setChecked(false);
                cb_suggest.setChecked(false);
                cb_problem.setChecked(true);
                tv_other.setTextColor(getResources().getColor(R.color.gray_text));
                tv_suggest.setTextColor(getResources().getColor(R.color.gray_text));
                tv_problem.setTextColor(getResources().getColor(R.color.black_text));
                break;
            case R.id.tv_suggest:
            case R.id.cb_suggest:
                cb_other.setChecked(false);
                cb_suggest.setChecked(true);
                cb_problem.setChecked(false);
                tv_other.setTextColor(getResources().getColor(R.color.gray_text));
                tv_suggest.setTextColor(getResources().getColor(R.color.black_text));
                tv_problem.setTextColor(getResources().getColor(R.color.gray_text));
                break;
            // isChecked is read after the click has already toggled the box, so a checked box
            // shows the phone row and its divider.
            case R.id.cb_ifshowphone:
                if (cb_ifshowphone.isChecked()) {
                    rl_phone_no.setVisibility(View.VISIBLE);
                    ll_divider.setVisibility(View.VISIBLE);
                } else {
                    rl_phone_no.setVisibility(View.GONE);
                    ll_divider.setVisibility(View.GONE);
                }
                break;
            case R.id.iv_add_attachment:
            case R.id.rl_add_attchment:
                showCamera();
                break;
            // Closing a slot hides it and clears its image. It drops the slot's file from pathMap
            // by the picture tag, lowers the count, removes the slot's Uri from listUri, and shows
            // the add button again because a slot is now free.
            case R.id.iv_attachment0_shut:
                rl_attachment0.setVisibility(View.GONE);
                rl_add_attachment.setVisibility(View.VISIBLE);
                iv_attachment0_pic.setImageBitmap(null);
                pathMap.remove(String.valueOf(iv_attachment0_pic.getTag()));
                tv_room_to_pic.setText(--picTotal + "/3");
                listUri.remove(iv_attachment0_shut.getTag());
                break;
            case R.id.iv_attachment1_shut:
                rl_attachment1.setVisibility(View.GONE);
                rl_add_attachment.setVisibility(View.VISIBLE);
                iv_attachment1_pic.setImageBitmap(null);
                pathMap.remove(String.valueOf(iv_attachment1_pic.getTag()));
                tv_room_to_pic.setText(--picTotal + "/3");
                listUri.remove(iv_attachment1_shut.getTag());
                break;
            case R.id.iv_attachment2_shut:
                rl_attachment2.setVisibility(View.GONE);
                rl_add_attachment.setVisibility(View.VISIBLE);
                iv_attachment2_pic.setImageBitmap(null);
                pathMap.remove(String.valueOf(iv_attachment2_pic.getTag()));
                tv_room_to_pic.setText(--picTotal + "/3");
                listUri.remove(iv_attachment2_shut.getTag());
                break;
            case R.id.tv_submit:
                submit();
                break;
            default:
                break;
        }
    }

    private void submit() {
        if (flagTask) {
            return;
        }
    /*控制二次点击*/
        if (StringUtil.isEmpty(et_feedback.getText().toString())) {
            et_feedback.requestFocus();
            Toast.makeText(baseContext, " 反馈信息为空，请输入", 0).show();
            return;
        } else if (cb_ifshowphone.isChecked()) {
            String s = ed_phonenum.getText().toString();
            if (s == null || "".equals(s)) {
                Toast.makeText(baseContext, " 手机号为空，请输入", 0).show();
                return;
            }
        }
        // Attachments are sent one at a time: only the first remaining file in pathMap is uploaded
        // here, and each UploadAuthImageTask starts the next one when it finishes. The file is
        // taken out of pathMap once its upload succeeds, so the chain ends once the map is empty.
        if (pathMap.entrySet().iterator().hasNext()) {
            // pathMap is a HashMap, so "first" means its iteration order, not slot order, and
            // fileIDList gets its ids in that order.
            File file = pathMap.entrySet().iterator().next().getValue();
            if (file != null && file.exists()) {
                uploadAuthImageTask = new UploadAuthImageTask();
                uploadAuthImageTask.execute(file.getAbsolutePath());
            }
            // The entry stays in pathMap until its upload succeeds, so a failed upload is sent
            // again on the next submit. If the file was null or missing, it is dropped here, no
            // upload starts and the chain stops here with nothing sent.
            if (file == null || !file.exists()) {
                pathMap.values().remove(file);
            }
        } else {
            // With no attachments the feedback goes straight to GetTask with the raw text, as
            // the call made after uploads does.
            task = new GetTask();
            task.execute(et_feedback.getText().toString().trim());
        }
    }

    private void recycleImageViewBitmap(ImageView imageview) {
        // Views already hidden are skipped. Otherwise a live, unrecycled bitmap is detached by
        // setting the image to null.
        if (imageview == null || imageview.getVisibility() == View.GONE) return;
        Drawable drawable = imageview.getDrawable();
        if (drawable instanceof BitmapDrawable) {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            Bitmap bitmap = bitmapDrawable.getBitmap();
            if (bitmap != null && !bitmap.isRecycled()) {
                imageview.setImageBitmap(null);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    /*手机返回问题类型*/
        if (requestCode == REQUEST_CODE && data != null) {
            questionTypeItemsVo = (QuestionTypeItemsVo) data.getSerializableExtra("vo");
            tv_questiontype.setText(questionTypeItemsVo.text);
        }
    /*camera*/
        if (data == null && requestCode != REQUEST_CAMERA) {
            return;
        }
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {
            // pathS was set by getFile when the camera was launched. If no file exists at that
            // path, no photo was written and nothing is added.
            if (!new File(pathS).exists()) {
                return;
            } else {
                uri = cameraUri;
            }
        } else if (requestCode == REQUEST_ALBUM) {
            uri = data.getData();
        }
        if (uri == null) {
            return;
        }
        // Uris are compared by equality. The Uri is recorded before decoding and taken out again
        // if it cannot be opened, so a failed pick does not block the same picture later.
        if (listUri.contains(uri)) {
            Toast.makeText(this, "请不要选择两张一样的图片", 0).show();
            return;
        } else {
            listUri.add(uri);
        }
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = true;
        AssetFileDescriptor afd = null;
        try {
            afd = getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
            listUri.remove(uri);
            return;
        }
        ImageView imageView = new ImageView(this);
        // The picture goes into the first hidden slot, checked in the order 0, 1, 2, and that
        // slot's close button is tagged with the Uri.
        if (rl_attachment0.getVisibility() == View.GONE) {
            rl_attachment0.setVisibility(View.VISIBLE);
            iv_attachment0_shut.setTag(uri);
            imageView = iv_attachment0_pic;
        } else if (rl_attachment1.getVisibility() == View.GONE) {
            rl_attachment1.setVisibility(View.VISIBLE);
            iv_attachment1_shut.setTag(uri);
            imageView = iv_attachment1_pic;
        } else if (rl_attachment2.getVisibility() == View.GONE) {
            rl_attachment2.setVisibility(View.VISIBLE);
            iv_attachment2_shut.setTag(uri);
            imageView = iv_attachment2_pic;
        }
        Bitmap tmp = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor());
        LogUtil.d("ASD", tmp.getByteCount() + "getByteCount");
        LogUtil.d("ASD", tmp.getWidth() + "getWidth");
        LogUtil.d("ASD", tmp.getHeight() + "getHeight");
        // A bounds-only decode fills outWidth and outHeight without allocating pixels.
        BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opts);
        // The scale is the larger ratio of picture size to add-button size, never below 1, and
        // truncated to an int for inSampleSize. For example, a 3000x4000 picture and a 150x150
        // button give scaleW 20 and scaleH 26.67, so inSampleSize is 26.
        float scaleW = opts.outWidth * 1.0f / iv_add_attachment.getWidth();
        float scaleH = opts.outHeight * 1.0f / iv_add_attachment.getHeight();
        float scale = scaleW > scaleH ? scaleW : scaleH;
        if (scale < 1.0f) {
            scale = 1.0f;
        }
        // This must be reset, or the next decode would again return only bounds and no bitmap.
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = (int) scale;
        Bitmap bm = BitmapFactory.decodeFileDescriptor(afd.getFileDescriptor(), null, opts);
        imageView.setScaleType(android.widget.ImageView.ScaleType.FIT_XY);
        imageView.setImageBitmap(bm);
        // The saved JPEG is this downscaled bitmap, so the upload sends the reduced copy. The slot
        // tag becomes the file name, for example "1.jpg" for the second slot.
        saveBitmap(bm, String.valueOf(imageView.getTag()));
        LogUtil.d("ASD", "" + ((BitmapDrawable) imageView.getDrawable()).getBitmap().getByteCount());
        // The add button hides when the count before the slash reaches "3". For example, the third
        // picture makes the label "3/3", which splits to "3".
        tv_room_to_pic.setText(++picTotal + "/3");
    /*满三张就隐藏图片框*/
        if ("3".equals(tv_room_to_pic.getText().toString().split("/")[0])) {
            rl_add_attachment.setVisibility(View.GONE);
        } else {
            rl_add_attachment.setVisibility(View.VISIBLE);
        }
        try {
            // Closes the descriptor once all decodes are done; a failure to close is ignored.
            afd.close();
        } catch (IOException e) {
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        AsyncTaskUtil.cancelTask(task);
    }

    Uri cameraUri;
    Dialog builder;
    View mainView, viewDialog;

    public void showCamera() {
        // The dialog is shown first and then given a freshly inflated dialog_photo view, laid out
        // at screen width.
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        // 定义Dialog布局和参数
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        // 设置Dialog布局
        builder.setContentView(viewDialog, params);
        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new CameraClickListener(this));
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new AlbumClickListener(this));
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                builder.dismiss();
            }
        });
    }

    /**
     * Returns true only when external storage reports MEDIA_MOUNTED, meaning it can be read and
     * written.
     */
    final boolean checkSDCard() {
        final String state = Environment.getExternalStorageState();
        if (state.equals(Environment.MEDIA_MOUNTED)) return true;
        return false;
    }

    /**
     * Request codes for the two picture sources, checked in onActivityResult.
     */
    int REQUEST_CAMERA = 0;
    int REQUEST_ALBUM = 1;

    /**
     * Creates an "Images" folder under the external storage root if needed and names the file
     * after the current time in milliseconds. The path is stored in pathS so onActivityResult can
     * check whether the camera wrote it.
     */
    public File getFile() {
        File extDir = new File(Environment.getExternalStorageDirectory() + "/Images");
        if (!extDir.exists()) extDir.mkdirs();
        long time = System.currentTimeMillis();
        File ret = new File(extDir, time + ".jpeg");
        pathS = ret.getAbsolutePath();
        return ret;
    }

    private String pathS;

    /**
     * Uploads one saved file per run. On success it stores the returned id, removes the pathMap
     * entry just sent and starts a task for the next one. After every result it compares the
     * uploaded ids with the visible slots to decide whether to post the feedback.
     */
    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The loading dialog stays open through the whole upload chain and the post. It closes
            // here on an upload failure, or in GetTask.onPostExecute.
            showLoadingDialog();
            flagTask = true;
        }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... params) {
            ResultModel<ImageRecordVo> resultModel;
            if (params[0] == null || params[0] == "") {
                return null;
            }
            resultModel = HttpApi.postAuthImage(ImageRecordVo.class, "http://hcn.example/hcn-web//upload", params[0]);
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> resultModel) {
            // A statue of 1 marks a successful upload; any other value, or missing data, ends the
            // chain and shows the result's message.
            if (resultModel.statue == 1) {
                if (resultModel.data != null) {
                    avatar = resultModel.data.fileId;
                    fileIDList.add(resultModel.data.fileId);
                    if (pathMap.entrySet().iterator().hasNext()) {
                        // This removes the map's first entry, the same one submit or the previous
                        // task picked. values().remove drops a single mapping whose value equals
                        // that File.
                        pathMap.values().remove(pathMap.entrySet().iterator().next().getValue());
                    }
                    if (pathMap.entrySet().iterator().hasNext()) {
                        File file = pathMap.entrySet().iterator().next().getValue();
                        if (file != null && file.exists()) {
                            uploadAuthImageTask = new UploadAuthImageTask();
                            uploadAuthImageTask.execute(file.getAbsolutePath());
                        } else {
                            pathMap.values().remove(file);
                        }
                    }
                } else {
                    flagTask = false;
                    closeLoadingDialog();
                    resultModel.showToast(FeedbackActivity.this);
                }
            } else {
                flagTask = false;
                closeLoadingDialog();
                resultModel.showToast(FeedbackActivity.this);
            }
            // The count is redone after every upload. For example, with two visible slots the
            // first success gives 1 id against 2 slots and waits, and the second success gives 2
            // and posts the feedback.
            int count = 0;
            if (rl_attachment0.getVisibility() == View.VISIBLE) {
                count++;
            }
            if (rl_attachment1.getVisibility() == View.VISIBLE) {
                count++;
            }
            if (rl_attachment2.getVisibility() == View.VISIBLE) {
                count++;
            }
            // fileIDList is cleared after a successful submission, so a later submit counts only
            // the ids of its own uploads.
            if (count == fileIDList.size()) {
                task = new GetTask();
                task.execute(et_feedback.getText().toString());
            }
        }
    }

    /**
     * Writes the bitmap as a JPEG at quality 90 to BitmapUtil.pathRoot plus s plus ".jpg",
     * replacing any earlier file for the same slot. mkdir creates only the last folder level.
     */
    private void saveBitmap(Bitmap bitmap, String s) {
        if (bitmap != null) {
            String path = BitmapUtil.pathRoot;
            File file = new File(path);
            if (!file.exists()) {
                file.mkdir();
            }
            file = new File(path + s + ".jpg");
            if (file.exists()) {
                file.delete();
            }
            try {
                LogUtil.d("ASD", file.getAbsolutePath());
                FileOutputStream fos = new FileOutputStream(file);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 90, fos);
                fos.flush();
                fos.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
            // The file is recorded under the slot key whether or not the write succeeded. Putting
            // the same key again replaces that slot's earlier entry.
            pathMap.put(s, file);
        }
    }

    /**
     * Posts the feedback text, category, uploaded ids, optional phone number and device uuid as a
     * single request.
     */
    class GetTask extends AsyncTask<String, Object, ResultModel<NullModel>> {
        private boolean ifshowphone;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            flagTask = true;
            // View state is read here on the main thread because doInBackground runs off it. The
            // category codes are: other "03", suggest "01", problem "02". Since the boxes behave
            // as a radio group, at most one of them matches.
            phonenum = ed_phonenum.getText().toString();
            ifshowphone = cb_ifshowphone.isChecked();
            if (cb_other.isChecked()) {
                feedbacktype = "03";
            }
            if (cb_suggest.isChecked()) {
                feedbacktype = "01";
            }
            if (cb_problem.isChecked()) {
                feedbacktype = "02";
            }
        }

        @Override
        protected ResultModel<NullModel> doInBackground(
                String... params) {
            List<Object> requestArray = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<String, Object>();
            map.put("classify", feedbacktype);
            // Line breaks are sent as the two characters backslash and n, so "a\nb" goes out as a,
            // \, n, b.
            String replaceAll = params[0].replace("\n", "\\n");
            map.put("content", replaceAll);
            // The ids are joined with commas and no trailing comma, so ["x","y","z"] becomes
            // "x,y,z". The "avatar" key is left out when nothing was uploaded.
            if (fileIDList != null && fileIDList.size() > 0) {
                /*处理Arraylist -》String*/
                String tempString = "";
                for (int i = 0; i < fileIDList.size(); i++) {
                    if (i != fileIDList.size() - 1) {
                        tempString += fileIDList.get(i) + ",";
                    } else {
                        tempString += fileIDList.get(i);
                    }
                }
                map.put("avatar", tempString);
            }
            if (ifshowphone) {
                map.put("phoneNo", phonenum);
            }
            map.put("uuid", DeviceUtil.getDeviceInfo(AppApplication.getAppContext()).uuid);
            requestArray.add(map);

            // The single-map list is sent through HttpApi.parserData to service "hcn.feedback",
            // method "addFeedback".
            return HttpApi.parserData(NullModel.class, "*.jsonRequest",
                    "hcn.feedback", "addFeedback", requestArray);
        }

        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            // This also closes the loading dialog opened by UploadAuthImageTask when the post
            // followed uploads.
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    et_feedback.setText("");
                    tv_room_to_input.setText((LIMIT) + "/200");
                    picTotal = 0;
                    fileIDList.clear();
                    tv_room_to_pic.setText(picTotal + "/3");
                    // Each image is cleared before its slot is hidden, because
                    // recycleImageViewBitmap skips views that are already GONE.
                    recycleImageViewBitmap(iv_attachment0_pic);
                    rl_attachment0.setVisibility(View.GONE);
                    recycleImageViewBitmap(iv_attachment1_pic);
                    rl_attachment1.setVisibility(View.GONE);
                    recycleImageViewBitmap(iv_attachment2_pic);
                    rl_attachment2.setVisibility(View.GONE);
                    rl_add_attachment.setVisibility(View.VISIBLE);
                    imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
                    // The success dialog is shown only while the activity is not finishing.
                    if (!isFinishing()) {
                        showSubmitSucess();
                    }
                } else {
                    result.showToast(baseContext);
                }
            }
            // flagTask is cleared after success, after a failed result and after a null result, so
            // submit works again in every case.
            flagTask = false;
        }
    }

    /**
     * Reuses the shared builder dialog with the success layout. Its button hides the keyboard for
     * both fields, dismisses the dialog and leaves the screen.
     */
    private void showSubmitSucess() {
        final View view
                = LayoutInflater.from(baseContext).inflate(R.layout.dialog_feedback_success, null);
        // 定义Dialog布局和参数
        LinearLayout.LayoutParams params
                = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        View btn_see
                = view.findViewById(R.id.btn_see);
        btn_see
                .setOnClickListener(new View.OnClickListener() {
                    public void onClick(View v) {
                        imm.hideSoftInputFromWindow(et_feedback.getWindowToken(), 0);
                        imm.hideSoftInputFromWindow(ed_phonenum.getWindowToken(), 0);
                        builder.dismiss();
                        back();
                    }
                });
        builder.setContentView(view, params);
        builder.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        // Results go to PermissionRequest first; the methods below annotated with request code 12
        // handle grant and denial.
        PermissionRequest.onRequestPermissionsResult(this, requestCode, permissions, grantResults);

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * Does what the camera button does after a grant: if storage is mounted it closes the dialog
     * and opens the camera, writing to a new file from getFile.
     */
    @PermissionGranted(12)
    public void permissionGranted() {
        if (checkSDCard()) {
            builder.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            cameraUri = Uri.fromFile(getFile());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
            intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
            startActivityForResult(intent, REQUEST_CAMERA);
        } else {
            Toast.makeText(this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
        }
    }

    @PermissionDenied(12)
    public void permissionDenied() {
        // Called for a denial under request code 12.
        showPermissionRequest("意见反馈访问手机");
    }

    /**
     * Static, holding an explicit activity reference. It asks for storage and camera permissions
     * together, and the callback gets true only when all of them are granted. It then checks
     * storage, dismisses the dialog and starts the camera with cameraUri as the output. getFile
     * also sets pathS, which onActivityResult checks.
     */
    static class CameraClickListener implements View.OnClickListener {
        final FeedbackActivity activity;

        CameraClickListener(FeedbackActivity activity){
            this.activity=activity;
        }

        @Override
        public void onClick(View v) {
            activity.rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA).subscribe(granted -> {
                if (granted) {
                    if (activity.checkSDCard()) {
                        activity.builder.dismiss();
                        Intent intent = new Intent(
                                MediaStore.ACTION_IMAGE_CAPTURE);
                        activity.cameraUri = Uri.fromFile(activity.getFile());
                        intent.putExtra(MediaStore.EXTRA_OUTPUT,
                                activity.cameraUri);
                        intent.putExtra("android.intent.extra.videoQuality", 0);
                        activity.startActivityForResult(intent, activity.REQUEST_CAMERA);
                    } else {
                        Toast.makeText(activity, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.showLong("未获取到拍照权限，无法拍照");
                }
            });
        }
    }

    static class AlbumClickListener implements View.OnClickListener {
        final FeedbackActivity activity;

        AlbumClickListener(FeedbackActivity activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            activity.rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
                if (granted) {
                    activity.builder.dismiss();
                    if (activity.checkSDCard()) {
                        Intent i;
                        if (Build.VERSION.SDK_INT >= 19) {
                            i = new Intent(
                                    Intent.ACTION_PICK,
                                    android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            i.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                    "image/*");
                        } else {
                            i = new Intent(Intent.ACTION_GET_CONTENT);
                            i.setType("image/*");
                        }
                        activity.startActivityForResult(i, activity.REQUEST_ALBUM);
                    } else {
                        Toast.makeText(activity, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                    }
                } else {
                    ToastUtil.showLong("未获取到文件读取权限");
                }
            });
        }
    }
}
