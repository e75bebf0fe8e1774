/*
 * Identity-verification screen for one family member. It shows the member's name, certificate type
 * and number taken from the launching intent, and collects three photos: ID front, ID back and a
 * hand-held ID photo. Each upload button stores the wanted slot in photoType and then launches a
 * camera: CameraActivity for the front and back, and PhotoPicker for the hand-held photo once
 * camera permission is granted. onActivityResult stores the returned file path in imgPath at the
 * slot photoType names and shows a preview, and the next button checks the three slots in order.
 */
package com.dallavan.hcn.pub.activity.home.activity.healthcard;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.model.my.FamilyVo;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DictionariesUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.ToastSingle;
import com.dallavan.pub.module_healthcard.util.idcardcamera.camera.CameraActivity;

/**
 * 实名认证界面
 */

public class AuthenticationOnlineActivity extends XBaseActivity {
    private FamilyVo family;
    /**
     * onActivityResult picks the imgPath slot from this value, so each button must set it before
     * launching its camera; the latest click decides where the next result goes.
     */
    private int photoType = 1;//1.身份证正面 2.身份证反面 3.手持身份证
    /**
     * Slot 0, 1 and 2 hold the paths for photoType 1, 2 and 3; a slot stays null until a photo
     * comes back, and validate treats null or empty as not uploaded.
     */
    String[] imgPath = new String[3];
    private TextView tv_apply_front;
    private TextView tv_apply_back;
    private TextView tv_apply_person_card;
    private TextView tv_next;
    private TextView tv_name;
    private TextView tv_card_type;
    private TextView tv_card;
    private LinearLayout ll_front;
    private LinearLayout ll_back;
    private LinearLayout ll_step1;
    private LinearLayout ll_step2;
    private LinearLayout ll_people;
    private ImageView iv_front;
    private ImageView iv_back;
    private ImageView iv_people;
    private String idFornt;
    private String idBack;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // initView must run before setView, which writes into the views, and initData must run
        // before setView, which reads family.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_authentication_online);
        initView();
        initData();
        setView();
        setOnClick();
    }

    private void setOnClick() {
        tv_apply_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoType = 1;
                CameraActivity.toCameraActivity(AuthenticationOnlineActivity.this, 1);
            }
        });
        tv_apply_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                photoType = 2;
                CameraActivity.toCameraActivity(AuthenticationOnlineActivity.this, 2);
            }
        });
        tv_apply_person_card.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                photoType = 3;
                // With permission already granted the camera opens at once; otherwise the request
                // uses code 7, and onRequestPermissionsResult opens the camera after the user
                // grants it.
                if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
                    PhotoPicker.openCamera(AuthenticationOnlineActivity.this);
                } else {
                    String[] perms = {Manifest.permission.CAMERA};
                    ActivityCompat.requestPermissions(AuthenticationOnlineActivity.this, perms, 7);
                }
            }
        });
        tv_next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                validate();
            }
        });

    }

    @Override
    public void findView() {

    }

    private void setView() {
        // A missing "family" extra leaves family null, so the name and card fields keep their
        // layout defaults.
        if (family == null) {
            return;
        }
        tv_name.setText(family.personName);
        tv_card_type.setText(DictionariesUtil.getIdtype(
                family.certificate.certificateType));
        tv_card.setText(family.certificate.certificateNo);
    }

    private void initData() {
        // getSerializableExtra returns null when the extra is absent, which setView handles.
        family = (FamilyVo) getIntent().getSerializableExtra("family");
    }

    private void initView() {
        tv_name = (TextView) findViewById(R.id.tv_name);
        tv_card_type = (TextView) findViewById(R.id.tv_card_type);
        tv_card = (TextView) findViewById(R.id.tv_card);
        iv_front = (ImageView) findViewById(R.id.iv_front);
        tv_apply_front = (TextView) findViewById(R.id.tv_apply_front);
        ll_front = (LinearLayout) findViewById(R.id.ll_front);
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_apply_back = (TextView) findViewById(R.id.tv_apply_back);
        ll_back = (LinearLayout) findViewById(R.id.ll_back);
        ll_step1 = (LinearLayout) findViewById(R.id.ll_step1);
        iv_people = (ImageView) findViewById(R.id.iv_people);
        tv_apply_person_card = (TextView) findViewById(R.id.tv_apply_person_card);
        ll_people = (LinearLayout) findViewById(R.id.ll_people);
        ll_step2 = (LinearLayout) findViewById(R.id.ll_step2);
        tv_next = (TextView) findViewById(R.id.tv_next);

        findActionBar();
        actionBar.setTitle("实名认证");
        // The back action only finishes the activity, so any photos taken are dropped with it.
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
    }

    private boolean validate() {
        // Checks run front, back, then hand-held, and only the first gap is reported; for example,
        // with the front and hand-held photos present but no back photo, only the back-photo toast
        // appears and false is returned.
        if (TextUtils.isEmpty(imgPath[0])) {
            showToast("请上传正面身份证照片");
            return false;
        }
        if (TextUtils.isEmpty(imgPath[1])) {
            showToast("请上传反面身份证照片");
            return false;
        }
        if (TextUtils.isEmpty(imgPath[2])) {
            showToast("请上传手持身份证照片");
            return false;
        }
        return true;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results from CameraActivity are recognised only by request code 17 together with result
        // code 18; any other pair falls through to the PhotoPicker branch or is ignored.
        if (requestCode == 17 && resultCode == 18) {
            // An empty path leaves both slots unchanged and asks the user to retake the photo.
            if (!TextUtils.isEmpty(CameraActivity.getImagePath(data))) {
                // A pending photoType of 3 matches neither branch, so a CameraActivity result is
                // dropped then.
                if (photoType == 1) {
                    imgPath[0] = CameraActivity.getImagePath(data);
                    iv_front.setImageBitmap(BitmapFactory.decodeFile(imgPath[0]));
                } else if (photoType == 2) {
                    imgPath[1] = CameraActivity.getImagePath(data);
                    iv_back.setImageBitmap(BitmapFactory.decodeFile(imgPath[1]));
                }
            } else {
                ToastSingle.showToast(baseContext, "照片出错,请重新拍照");
            }
        } else if (requestCode == 4099 && resultCode == Activity.RESULT_OK) {
            //拍照回调
            String sPhotoPath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            // Only the hand-held slot accepts PhotoPicker results; the picked file is replaced by
            // the path ImageUtils.getThumbnails returns, so imgPath[2] holds that path. A
            // cancelled capture keeps the previous photo.
            if (photoType == 3) {
                sPhotoPath = ImageUtils.getThumbnails(sPhotoPath, "", 1);
                imgPath[2] = sPhotoPath;
                iv_people.setImageBitmap(BitmapFactory.decodeFile(imgPath[2]));
            }

        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Code 7 is the one the hand-held photo button passes to requestPermissions. An empty
        // grantResults array counts as a denial and shows the permission toast.
        if (requestCode == 7) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                PhotoPicker.openCamera(AuthenticationOnlineActivity.this);
            } else {
                ToastSingle.showToast(baseContext, "请打开相机权限");
            }
        }
        // super still receives every result, so other handlers in the base class see codes other
        // than 7 as well.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
