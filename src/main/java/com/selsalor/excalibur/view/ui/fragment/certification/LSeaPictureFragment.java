/*
 * Collects three identity photos for the certification flow: the front, the reverse and a photo of
 * the face with the document. Tapping either the layout or the image of a slot sets the shared
 * type field to 1, 2 or 3 and opens a camera-or-album dialog. The picked file comes back in
 * onActivityResult, where LSeaImageUtils compresses it and draws text on it. UpLoadTask then
 * uploads it under a per-slot UUID. A successful upload stores the server's value on the
 * activity's begProveVo, shows a preview and sets the slot's flag, and the next button returns to
 * the activity only when all three flags are set.
 */
package com.selsalor.excalibur.view.ui.fragment.certification;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.R;
import com.selsalor.excalibur.basis.activity.BasisActivity;
import com.selsalor.excalibur.basis.fragment.BasisFragment;
import com.selsalor.excalibur.controller.net.LSeaBasisClient;
import com.selsalor.excalibur.utils.LSeaDataUtils;
import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.view.ui.activity.camera.LSeaCameraActivity;
import com.selsalor.excalibur.view.ui.activity.certification.LSeaCertificationActivity;
import com.selsalor.excalibur.view.ui.dialog.camera.LSeaPhotoDiaLog;
import com.umeng.analytics.MobclickAgent;

import rx.functions.Action1;

public class LSeaPictureFragment extends BasisFragment {

    private TextView tv_click;
    private ImageView iv_front;//正面
    private ImageView iv_reverse;//反面
    private ImageView iv_appearance;//露脸持证照
    private LinearLayout ll_front;//点击进起上传照片
    private LinearLayout ll_reverse;
    private LinearLayout ll_appearance;

    private View view;

    private LSeaPhotoDiaLog dialog;

    /**
     * Slot chosen by the last tap: 1 front, 2 reverse, 3 face photo. It stays 0 until a slot is
     * tapped, and it is read when the picker result arrives, so it must still hold the slot chosen
     * before the picker opened.
     */
    private int type;

    private UpLoadTask task = null;

    /**
     * Each UUID is created on the first upload for its slot and reused on later uploads, so
     * retaking a photo sends the same identifier.
     */
    private String frontUUID = null;
    private String reverseUUID = null;
    private String appearanceUUID = null;

    /**
     * Set only from UpLoadTask results; they gate the next button.
     */
    private boolean front_boolean = false;
    private boolean reverse_boolean = false;
    private boolean appearance_boolean = false;

    @Override
    public void onResume() {
        super.onResume();
        MobclickAgent.onPageStart("AI_Picture_certification");
    }

    @Override
    public void onPause() {
        super.onPause();
        MobclickAgent.onPageEnd("AI_Picture_certification");
    }

    @Override
    public View getAndInitView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        view = layoutInflater.inflate(R.layout.fragment_lsea_picture, null);
        tv_click = view.findViewById(R.id.tv_click_phone);
        iv_front = view.findViewById(R.id.iv_front);
        iv_reverse = view.findViewById(R.id.iv_reverse);
        iv_appearance = view.findViewById(R.id.iv_appearance);
        ll_front = view.findViewById(R.id.ll_front);
        ll_reverse = view.findViewById(R.id.ll_reverse);
        ll_appearance = view.findViewById(R.id.ll_appearance);
        return view;
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        String fileUri = null;
        // For an album pick, the content URI is queried for its MediaStore DATA column to get a
        // file path, which is then compressed.
        if (requestCode == LSeaConstants.JUMP_ALBUM && resultCode == Activity.RESULT_OK) {
            Uri uri = data.getData();
            String[] proj = {MediaStore.Images.Media.DATA};
            Cursor actualimagecursor = getContext().getContentResolver().query(uri, proj, null, null, null);
            actualimagecursor.moveToFirst();

            String img_path = actualimagecursor.getString(actualimagecursor
                    .getColumnIndex(MediaStore.Images.Media.DATA));
            fileUri = LSeaImageUtils.compressImageAndDrawTextToRightBottom(getContext(), img_path);
        } else if (requestCode == LSeaConstants.JUMP_PHOTO && resultCode == Activity.RESULT_OK) {
            if (data != null) {
                // For a camera shot, the file path comes from the "return_path" extra set by the
                // camera activity; null data is only logged.
                String photoPath = data.getStringExtra("return_path");
                fileUri = LSeaImageUtils.compressImageAndDrawTextToRightBottom(getContext(), photoPath);
            } else {
                LSeaLogUtils.e("没有相片返回");
            }
        }

        // fileUri stays null for cancelled results and other request codes, so nothing is
        // uploaded.
        if (fileUri != null) {
            String schemaId = null;
            // For example, the first reverse upload with type 2 creates reverseUUID, and a second
            // reverse upload reuses it as schemaId.
            if (type == 1) {
                if (frontUUID == null) {
                    frontUUID = LSeaDataUtils.getUuId();
                }
                schemaId = frontUUID;
            } else if (type == 2) {
                if (reverseUUID == null) {
                    reverseUUID = LSeaDataUtils.getUuId();
                }
                schemaId = reverseUUID;
            } else if (type == 3) {
                if (appearanceUUID == null) {
                    appearanceUUID = LSeaDataUtils.getUuId();
                }
                schemaId = appearanceUUID;
            }
            // The current type is copied into the task, so a later tap that changes the field does
            // not redirect this upload's result.
            task = new UpLoadTask(type, schemaId, fileUri);
            task.execute();
        }
    }


    @Override
    public void resetData() {

    }

    @Override
    public void loadData() {
        // Each slot's layout and image both open the picker, so either target selects the same
        // slot.
        ll_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });

        ll_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });

        ll_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 3;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });

        iv_front.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 1;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });

        iv_reverse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 2;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });

        iv_appearance.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                type = 3;
                MobclickAgent.onEvent(getContext(), "muser_takephoto_click");
                showCamera();
            }
        });

        tv_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Flags are checked in the order front, reverse, face; the first missing one shows
                // its toast and stops.
                if (front_boolean == false) {
                    ((LSeaCertificationActivity) getContext()).showToast("请上传证件正面");
                    return;
                }
                if (reverse_boolean == false) {
                    ((LSeaCertificationActivity) getContext()).showToast("请上传证件反面");
                    return;
                }

                if (appearance_boolean == false) {
                    ((LSeaCertificationActivity) getContext()).showToast("请上露脸持证照");
                    return;
                }

                MobclickAgent.onEvent(getContext(), "muser_verifyphone_click");
                // All three photos are uploaded, so control passes back to the host activity.
                callbackActivityWhenFragmentItemClick(view, null);

            }
        });
    }


    private void showCamera() {

        // Each dialog choice launches its action and then dismisses the dialog; delListener only
        // dismisses it.
        dialog = new LSeaPhotoDiaLog(getContext(), new LSeaPhotoDiaLog.OnClickListener() {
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
        dialog.show();
    }

    @SuppressLint("SimpleDateFormat")
    private void takePhoto() {
        ((BasisActivity) getContext()).mRxPermissions
                .request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {

                        if (granted) {
                            if (LSeaDataUtils.checkSDCard()) {
                                Intent it = new Intent(getActivity(), LSeaCameraActivity.class);
                                it.putExtra("type", type);
                                startActivityForResult(it, LSeaConstants.JUMP_PHOTO);
                            } else {
                                ((LSeaCertificationActivity) getContext()).showToast("SD卡不可用!");
                            }
                        } else {
                            ((LSeaCertificationActivity) getContext()).showToast("权限被拒绝，请手动开启权限");
                        }
                    }
                });

    }

    @SuppressLint("SimpleDateFormat")
    private void photoAlbum() {
        ((BasisActivity) getContext()).mRxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                .subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean granted) {
                        if (granted) {
                            Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                            startActivityForResult(intent, LSeaConstants.JUMP_ALBUM);
                        } else {
                            ((LSeaCertificationActivity) getContext()).showToast("权限被拒绝，请手动开启权限");
                        }
                    }
                });
    }


    /**
     * Inner class, so it writes the fragment's flags and views directly; its own type field keeps
     * the slot fixed for this upload.
     */
    class UpLoadTask extends AsyncTask<String, Void, String> {
        private String uuid;//文件标识
        private String fileUrl;//文件路径
        private int type;

        public UpLoadTask(int type, String uuid, String fileUrl) {
            this.uuid = uuid;
            this.fileUrl = fileUrl;
            this.type = type;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            ((LSeaCertificationActivity) getContext()).showLoading();
        }


        @Override
        protected String doInBackground(String... params) {
            // Runs off the main thread; the result is either ERROR_200005 or the value stored as
            // the photo's reference.
            String figurepic = LSeaBasisClient.postFile(uuid, fileUrl);
            return figurepic;
        }

        @Override
        protected void onPostExecute(String figurepic) {
            super.onPostExecute(figurepic);
            //"200005"表示上传失败
            if (figurepic.equals(LSeaConstants.ERROR_200005)) {
                LSeaLogUtils.e("200005");
                ((LSeaCertificationActivity) getContext()).showToast("图片上传失败，请重试！");
                if (type == 1) {
                    front_boolean = false;
                } else if (type == 2) {
                    reverse_boolean = false;
                } else if (type == 3) {
                    appearance_boolean = false;
                }
            } else {
                LSeaLogUtils.e(fileUrl);
                if (type == 1) {
                    front_boolean = true;
                    ((LSeaCertificationActivity) getActivity()).begProveVo.figurepic = figurepic;
                    LSeaImageUtils.img(getContext(), "file://" + fileUrl, iv_front, 133, 80);
                } else if (type == 2) {
                    reverse_boolean = true;
                    ((LSeaCertificationActivity) getActivity()).begProveVo.nationalpic = figurepic;
                    LSeaImageUtils.img(getContext(), "file://" + fileUrl, iv_reverse, 133, 80);
                } else if (type == 3) {
                    appearance_boolean = true;
                    ((LSeaCertificationActivity) getActivity()).begProveVo.facepic = figurepic;
                    LSeaImageUtils.img(getContext(), "file://" + fileUrl, iv_appearance, 133, 80);
                }
            }
            ((LSeaCertificationActivity) getContext()).dimessLoading();
        }
    }

}
