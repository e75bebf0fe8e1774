/*
 * Collects a photo of an identity document for a family member and submits a real-name
 * verification request for that member. The member arrives as a serialized FamilyVo in the
 * "family" extra, and its name and certificate number are shown read-only. Tapping the photo area
 * opens a dialog that asks for runtime permissions and then either starts the camera, which writes
 * to a timestamped file, or opens the gallery. onActivityResult downsamples the chosen image,
 * shows it and saves it through BitmapUtil under the "auth" key. The next button uploads that
 * saved file with UploadAuthImageTask, then sends the returned file id with the certificate number
 * through AuthenticationTask. On success the type extra chooses between sending a broadcast and
 * going back, or posting the member on EventBus and opening HealthCardMainActivity.
 */
package com.dallavan.hcn.pub.activity.my.authentication;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.app.tanklib.model.NullModel;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.AsyncTaskUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.healthcard.HealthCardMainActivity;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.model.my.ImageRecordVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.tbruyelle.rxpermissions.RxPermissions;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

/**
 * 身份验证
 */
public class AuthenticationActivity extends BaseActivity implements View.OnClickListener {
    private EditText et_idcard, et_name;
    private TextView tv_next;
    private ImageView iv_template, iv_yours, iv_delete;
    /**
     * Photo-source dialog. showCamera builds a new one on each call, and the dialog's own buttons
     * dismiss it.
     */
    Dialog builder;
    /**
     * File URI given to the camera as EXTRA_OUTPUT. onActivityResult uses it as the image source
     * when the camera request returns and the file at pathS exists.
     */
    Uri cameraUri;
    RxPermissions rxPermissions;
    /**
     * The two request codes tell camera results apart from album results in onActivityResult.
     */
    int REQUEST_CAMERA = 0;
    int REQUEST_ALBUM = 1;
    private AuthenticationTask authenticationTask;
    private UploadAuthImageTask uploadAuthImageTask;
    /**
     * Required extra: initIDListener and AuthenticationTask both read its fields directly.
     */
    private FamilyVo family;
    /**
     * getFile overwrites this on every call. onActivityResult tests whether a file exists at this
     * path to decide whether the camera actually saved a picture.
     */
    private String pathS;// 拍照保存照片的路径
    private File mFile;// 原图片
    private View viewDialog;
    /**
     * Taken from the "type" extra, default false. true makes a successful submit broadcast and go
     * back; false posts to EventBus and opens the health card screen.
     */
    private boolean type;

    private RelativeLayout rl_template, rl_yours; // 示例和你的照片
    private final String IMAGE_TYPE = "image/*";
    private String storeHeader;
    /**
     * Server file id of the uploaded photo. It starts empty and UploadAuthImageTask sets it before
     * AuthenticationTask sends it as "avatar".
     */
    private String avatar = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication);
        // family must be read before initIDListener runs, because that method fills the read-only
        // fields from it.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
        type = getIntent().getBooleanExtra("type", false);
        rxPermissions = new RxPermissions(this);
        findView();
        initIDListener();
        initData();
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("实名认证申请");
        actionBar.setBackAction(new DallavanActionBar.Action() {

            public int getDrawable() {
                return R.drawable.btn_back;
            }

            public void performAction(View view) {
                finish();
            }
        });
    }

    private void initIDListener() {
        rl_template = (RelativeLayout) findViewById(R.id.rl_template);
        rl_template.setOnClickListener(this);
        rl_yours = (RelativeLayout) findViewById(R.id.rl_yours);
        rl_yours.setOnClickListener(this);
        et_idcard = (EditText) findViewById(R.id.et_idcard);
        et_name = (EditText) findViewById(R.id.et_name);
        et_idcard.setEnabled(false);
        et_name.setEnabled(false);
        // When the member has no certificate, the id field stays empty, and AuthenticationTask
        // falls back to the logged-in user's certificate type.
        if (family.certificate != null) {
            et_idcard.setText(family.certificate.certificateNo);
        }
        et_name.setText(family.personName);
        tv_next = (TextView) findViewById(R.id.tv_next);
        tv_next.setOnClickListener(this);
        iv_yours = (ImageView) findViewById(R.id.iv_yours);
        iv_template = (ImageView) findViewById(R.id.iv_template);
        iv_delete = (ImageView) findViewById(R.id.iv_delete);
        iv_delete.setOnClickListener(this);
    }

    private void initData() {
        // Besides returning a file, getFile also sets pathS.
        mFile = getFile();
        // Posting delays the decode until after layout, so getWidth returns the measured width
        // instead of 0. The width is passed as both target dimensions.
        iv_template.post(new Runnable() {
            @Override
            public void run() {
                iv_template.setImageBitmap(BitmapUtil.decodeSampledBitmapFromResource(
                        getResources(), R.drawable.id,
                        iv_template.getWidth(),
                        iv_template.getWidth()));  //加载示例图片
            }
        });
    }

    @Override
    public void onClick(View v) {
        Intent intent = null;
        int id = v.getId();
        if (id == R.id.rl_template) {
            intent = new Intent(this, TemplateExampleActivity.class);
        } else if (id == R.id.rl_yours) {
            showCamera();
        } else if (id == R.id.tv_next) {
            // bitmap is non-null only after a successful decode in onActivityResult, and the
            // delete button clears it. The saved file is checked as well, because the upload reads
            // the file and not the in-memory bitmap.
            if (bitmap == null) {
                Toast.makeText(baseContext, "请上传证件图片", Toast.LENGTH_SHORT).show();
            } else {
                String authImagePath = BitmapUtil.getAuthImagePath("auth");
                File file = new File(authImagePath);
                if (file.exists()) {
                    uploadAuthImageTask = new UploadAuthImageTask();
                    uploadAuthImageTask.execute(authImagePath);
                } else {
                    Toast.makeText(baseContext, "请上传证件图片", Toast.LENGTH_SHORT).show();
                }
            }
        } else if (id == R.id.iv_delete) {
            // Clearing both the bitmap and the saved file returns the screen to its no-photo
            // state, so the next button rejects a submit again.
            bitmap = null;
            BitmapUtil.delSingleBitmap(BitmapUtil.pathAuth, "auth");

            iv_yours.setImageResource(R.drawable.pic_add);
            iv_delete.setVisibility(View.GONE);
        }
        if (intent != null) {
            startActivity(intent);
        }
    }

    /**
     * The camera button requests storage and camera permissions; the album button requests only
     * the storage permissions. Their results come back to onActivityResult under REQUEST_CAMERA or
     * REQUEST_ALBUM.
     */
    public void showCamera() {
        builder = new Dialog(this, R.style.dialog_fullscreen);
        builder.show();
        viewDialog = LayoutInflater.from(this).inflate(R.layout.dialog_photo, null);
        LinearLayout.LayoutParams lParams = new LinearLayout.LayoutParams(AppApplication.getWidthPixels(), LinearLayout.LayoutParams.WRAP_CONTENT);
        builder.setContentView(viewDialog, lParams);
        viewDialog.findViewById(R.id.btn_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.CAMERA)
                        .subscribe(granted -> {
                            if (granted) {
                                // 判断存储卡是否可以用，可用进行存储
                                if (checkSDCard()) {
                                    builder.dismiss();
                                    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                                    // getFile produces a new timestamped name and updates pathS,
                                    // so the existence check in onActivityResult targets the file
                                    // from this capture.
                                    cameraUri = Uri.fromFile(getFile());
                                    // 指定存储路径，这样就可以保存原图了
                                    intent.putExtra(MediaStore.EXTRA_OUTPUT, cameraUri);
                                    intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 0);
                                    startActivityForResult(intent, REQUEST_CAMERA);
                                } else {
                                    Toast.makeText(AuthenticationActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastUtil.showLong("未获取到拍照权限，无法拍照");
                            }
                        });
            }
        });
        viewDialog.findViewById(R.id.btn_photo).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                                Manifest.permission.READ_EXTERNAL_STORAGE)
                        .subscribe(granted -> {
                            if (granted) {
                                // On the album path the dialog is dismissed before the storage
                                // check, so it closes even when storage is unavailable. On the
                                // camera path it stays open in that case.
                                builder.dismiss();
                                if (checkSDCard()) {
                                    Intent intent;
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // Api 不小于 19
                                        intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                                        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, IMAGE_TYPE);
                                    } else { // Api 小于19
                                        intent = new Intent(Intent.ACTION_GET_CONTENT);
                                        intent.setType(IMAGE_TYPE);
                                    }
                                    startActivityForResult(intent, REQUEST_ALBUM);
                                } else {
                                    Toast.makeText(AuthenticationActivity.this, "SD卡不可用!", Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                ToastUtil.showLong("未获取到文件读取权限");
                            }
                        });
            }
        });
        viewDialog.findViewById(R.id.btn_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                builder.dismiss();
            }
        });
    }

    /**
     * Returns true only when the external storage state equals MEDIA_MOUNTED.
     */
    final boolean checkSDCard() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * The decoded photo currently shown in iv_yours. Whether it is null decides if the next button
     * may upload.
     */
    private Bitmap bitmap = null;

    /**
     * A camera result that used EXTRA_OUTPUT arrives with null data, so null data is rejected only
     * for other requests. The camera case relies on the file check instead.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // 判断返回数据是否为空
        if (data == null && requestCode != REQUEST_CAMERA)
            return;
        Uri uri = null;
        if (requestCode == REQUEST_CAMERA) {
            File f = new File(pathS);
            if (f.exists()) {
                uri = cameraUri;
            } else {
                return;
            }
        } else if (requestCode == REQUEST_ALBUM) {
            uri = data.getData();
        }
        // A request code other than the two above leaves uri null and ends here.
        if (uri == null) {
            return;
        }

        // 压缩图像
        BitmapFactory.Options opts = new BitmapFactory.Options();
        // First decode pass reads only the image dimensions; no pixels are allocated.
        opts.inJustDecodeBounds = true;
        AssetFileDescriptor fd = null;
        try {
            fd = getContentResolver().openAssetFileDescriptor(uri, "r");
        } catch (FileNotFoundException e) {
        }
        if (fd == null) {
            return;
        }
        BitmapFactory.decodeFileDescriptor(fd.getFileDescriptor(), null, opts);
        // Sample factor is the larger of the width and height ratios of the image to iv_template.
        // Example: a 4000x3000 image and a 500x400 view give 8 and 7.5, so inSampleSize is 8 and
        // the result is about 500x375. BitmapFactory rounds a factor that is not a power of two
        // down, so a factor of 6 acts as 4.
        float ow = opts.outWidth * 1f / iv_template.getWidth();
        float oh = opts.outHeight * 1f / iv_template.getHeight();
        float wr = ow > oh ? ow : oh;
        // An image smaller than the view gets factor 1, so it is decoded at full size and not
        // scaled up.
        if (wr < 1) {
            wr = 1;
        }
        opts.inJustDecodeBounds = false;
        opts.inSampleSize = (int) wr;
        FileDescriptor fileDescriptor = fd.getFileDescriptor();
        bitmap = BitmapFactory.decodeFileDescriptor(fileDescriptor, null, opts);

        // This saved copy is the file the next button uploads. The delete button and onDestroy
        // remove it.
        BitmapUtil.saveAuthBitmap(bitmap, "auth");

        iv_yours.setImageBitmap(bitmap);
        iv_delete.setVisibility(View.VISIBLE);
        // A failure to close the descriptor is ignored; the bitmap is already decoded by this
        // point.
        try {
            fd.close();
        } catch (IOException e) {
        }
    }

    /**
     * Creates the Images folder under the external storage root if needed. It returns a File named
     * after the current milliseconds with a .jpeg suffix but does not create the file itself. Two
     * calls within the same millisecond get the same name.
     */
    public File getFile() {
        // 创建一个路径名对象，普通文件路径功能简化版
        File file = new File(Environment.getExternalStorageDirectory() + "/Images");
        // 判断该路径是否存在，如果不存在，那么创建该路径（文件夹）
        if (!file.exists()) {
            // 就创建不存在的父路径，和所有的路径对象
            file.mkdirs();
        }

        // System.currentTimeMillis()当前时间的毫秒值
        long currentTimeMillis = System.currentTimeMillis();
        // 创建文件对象 （文件路径，文件名称，后缀名）
        File mFile = new File(file, currentTimeMillis + ".jpeg");
        pathS = mFile.getAbsolutePath();

        return mFile;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling both tasks keeps their callbacks from acting on a finished activity. The
        // saved auth image is deleted so a later visit starts with no leftover file.
        AsyncTaskUtil.cancelTask(authenticationTask);
        AsyncTaskUtil.cancelTask(uploadAuthImageTask);

        BitmapUtil.delSingleBitmap(BitmapUtil.pathAuth, "auth");
        if (bitmap != null) {
            bitmap = null;
        }
    }


    /**
     * params[0] is the certificate number text. One map is sent as the only argument to
     * saveVerifyInfo.
     */
    class AuthenticationTask extends AsyncTask<String, Void, ResultModel<NullModel>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<NullModel> doInBackground(String... params) {
            List<Object> listParams = new ArrayList<>();
            Map<String, Object> map = new HashMap<>();

            map.put("mpiId", family.mpiId);
            if (family.certificate != null) {
                map.put("certificateType", family.certificate.certificateType);
            } else {
                // Uses the logged-in user's certificate type when the member has none.
                map.put("certificateType", LocalDataUtil.getInstance().getUserInfoVo().certificate.certificateType);
            }
            map.put("idOrNo", params[0]);
            map.put("avatar", avatar); // 照片id
            listParams.add(map);
            return HttpApi.parserData(NullModel.class, "*.jsonRequest", "hcn.realNameVerifyService", "saveVerifyInfo", listParams);
        }


        /**
         * statue 1 means success. The loading dialog, opened by UploadAuthImageTask, is closed
         * here on both paths.
         */
        @Override
        protected void onPostExecute(ResultModel<NullModel> result) {
            super.onPostExecute(result);
            if (result.statue == 1) {
                if (type) {
                    // type true: sends this broadcast action, then goes back.
                    Intent intent = new Intent("com.dallavan.mhealthp.my.family.auther");
                    sendBroadcast(intent);
                    back();
                } else {
                    // The FamilyVo goes to EventBus subscribers before the health card main screen
                    // opens.
                    EventBus.getDefault().post(family);
                    Intent intent = new Intent(AuthenticationActivity.this, HealthCardMainActivity.class);
                    startActivity(intent);
                    back();
                }
            } else {
                result.showToast(baseContext);
            }
            closeLoadingDialog();
        }
    }

    /**
     * Its loading dialog stays open while AuthenticationTask runs, and the last step of the chain
     * closes it. arg[0] is the saved image path; a null path leaves the result null.
     */
    class UploadAuthImageTask extends AsyncTask<String, Object, ResultModel<ImageRecordVo>> {
            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoadingDialog();
            }

        @Override
        protected ResultModel<ImageRecordVo> doInBackground(String... arg) {
            ResultModel<ImageRecordVo> resultModel = null;
                if (arg[0] != null && arg[0] != "") {
                    resultModel = HttpApi.postAuthImage(ImageRecordVo.class, "https://upload-host.example/hcn-web//upload", arg[0]);
                }
            return resultModel;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageRecordVo> result) {
            // Success with data stores the file id and starts AuthenticationTask with the id
            // field's text. Any other outcome closes the dialog and shows the server message.
            if (result.statue == 1) {
                if (result.data != null) {
                    avatar = result.data.fileId;
                    authenticationTask = new AuthenticationTask();
                    authenticationTask.execute(et_idcard.getText().toString());
                } else {
                    closeLoadingDialog();
                    result.showToast(AuthenticationActivity.this);
                }
            } else {
                    closeLoadingDialog();
                    result.showToast(AuthenticationActivity.this);
            }
        }
    }
}
