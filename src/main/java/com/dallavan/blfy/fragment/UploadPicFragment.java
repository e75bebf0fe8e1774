/*
 * Screen for choosing who applies (the patient, or an agent on their behalf), picking the
 * certificate type, and uploading each required certificate photo. setData fills the choices and
 * photo slots from the host activity's apply record. Tapping a slot stores its ImageView and
 * BlfyPicVo, then leads to camera or album. onActivityResult hands the file to judgePicSize, which
 * either compresses it or routes it through judgeContainsChinese; both paths end in upLoadPic,
 * whose callbacks write the returned URL into the stored slot. The Next button checks that every
 * slot has an address, passes the slot lists to the activity, and moves on.
 */
package com.dallavan.blfy.fragment;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.dallavan.baselib.util.Glide.GlideRoundTransform;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.ResUtil;
import com.dallavan.baselib.util.ScreenUtil;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.baselib.view.FlowLayout;
import com.dallavan.baselib.view.picker.OptionsPickerView;
import com.dallavan.baselib.view.popupwindow.BottomPW;
import com.dallavan.blfy.BlfyConfig;
import com.dallavan.blfy.R;
import com.dallavan.blfy.callback.OnUploadPicCallback;
import com.dallavan.blfy.fragment.base.BlfyBaseFragment;
import com.dallavan.blfy.listener.OnUploadPicListener;
import com.dallavan.blfy.model.BlfyApplyRecordDetailVo;
import com.dallavan.blfy.model.BlfyParamPicVo;
import com.dallavan.blfy.model.BlfyPicVo;
import com.dallavan.blfy.model.BlfyUploadPicResultVo;
import com.dallavan.blfy.network.NetworkTask;
import com.dallavan.blfy.util.BlfyPathUtil;
import com.dallavan.blfy.util.BlfyUploadPicDictionary;
import com.dallavan.blfy.util.CheckPermissionHelper;
import com.dallavan.blfy.util.RxUtil;
import com.dallavan.blfy.util.UriUtil;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Relies on the inherited mContext, mActivity and mMainView. mActivity supplies the apply record
 * and receives the applicant choice, certificate type and slot lists.
 */
public class UploadPicFragment extends BlfyBaseFragment {

    private LinearLayout mApplicantLayout, mCertificateTypeLayout, mOthersLayout;
    private TextView mApplicantTv, mCertificateTypeTv, mSelfTv, mOthersTv, mNextTv;
    private ImageView mArrowIv, mSelectIv;
    private FlowLayout mSelfPicLayout, mOtherPicLayout;
    private LayoutInflater mInflater;
    private List<String> mHandlerList;
    private List<String> mCertificateTypeList;
    /**
     * Patient slots and agent slots. A slot counts as uploaded once its identityCardPictureAddress
     * is non-empty. Elsewhere these lists are cleared and refilled in place, not reassigned.
     */
    private List<BlfyPicVo> mSelfPicList, mOtherPicList;
    private OptionsPickerView<String> mHandlerPickerView, mCertificateTypePickerView;
    /**
     * True when an agent applies. In that case the agent slots must be filled too, and the ID-card
     * patient list comes from the "02" dictionary variant.
     */
    private boolean mIsOthersHandle;
    private int mCurrentCertificateTypePosition;//默认：0
    // 0：身份证、1：户口本、2：出生证明
    private BottomPW mBottomPW;
    /**
     * Request codes that onActivityResult switches on to tell a camera capture from an album pick.
     */
    private static final int CAMERA_CODE = 6, ALBUM_CODE = 7;
    /**
     * cameraPicPath is chosen before the camera starts and read back when the result arrives.
     * picPath is the file currently moving through the size check, compression and upload steps.
     */
    private String cameraPicPath,picPath;
    /**
     * The slot being filled. It is set together with mSelectIv when a picture is tapped, and
     * written by the upload callbacks.
     */
    private BlfyPicVo mBlfyPicVo;
    /**
     * Passed to LubanHelper as the compression size limit.
     */
    private static final int MAX_SIZE = 1024;
    /**
     * Reused holder for the single path handed to the compressor.
     */
    private List<String> picList = new ArrayList<>();
    private NetworkTask mNetworkTask;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mInflater = LayoutInflater.from(mContext);
        // Copied into real ArrayLists because setClick casts them to ArrayList for setPicker. The
        // list from Arrays.asList is not a java.util.ArrayList, so that cast would fail on it.
        mHandlerList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.handler_array)));
        mCertificateTypeList = new ArrayList<>(Arrays.asList(getResources()
                .getStringArray(R.array.certificate_type_array)));
        mNetworkTask = new NetworkTask();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.blfy_fragment_upload_pic;
    }

    /**
     * initView must run before setData: setData clears and refills mSelfPicList and mOtherPicList,
     * which initView creates. setClick binds to the views found by initView.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
        setClick();
        setData();
    }

    /**
     * Restores the screen from the activity's apply record: applicant text, certificate type, and
     * slots prefilled with addresses already on the record.
     */
    private void setData() {
        BlfyApplyRecordDetailVo detailVo = mActivity.getApplyRecordDetailVo();
        // Without a record, the screen keeps initView's defaults: patient applying, ID-card slots,
        // nothing uploaded.
        if (detailVo == null)
            return;

        // 申请人
        mApplicantTv.setText(detailVo.isSelfApply() ? "本人申请" : "他人代办");

        // 证件类型
        mCertificateTypeTv.setText(getCertificateTypeStr(detailVo));

        // 照片
        if (detailVo.isSelfApply()) {
            // A patient applying alone needs only the patient's slots, so the agent section is
            // hidden.
            mIsOthersHandle = false;
            mOthersLayout.setVisibility(View.GONE);
            List<BlfyPicVo> selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList();
            mSelfPicList.clear();
            mSelfPicList.addAll(getNewPicList(detailVo, selfList));
            refreshPicLayout(mSelfPicList, true);
        } else {
            mIsOthersHandle = true;
            mOthersLayout.setVisibility(View.VISIBLE);
            // These ID-card lists are the fallback when applicantIdentityCardType is none of 1, 4
            // or 3.
            List<BlfyPicVo> selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList02();//身份证
            List<BlfyPicVo> otherList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
            // Record type 1 maps to position 0, 4 to 1 and 3 to 2, matching the order of
            // certificate_type_array. For example, type 4 selects the household-register lists at
            // position 1.
            switch (detailVo.applicantIdentityCardType) {
                case 1:
                    mCurrentCertificateTypePosition = 0;
                    selfList = BlfyUploadPicDictionary.getSelfIdentificationCardList02();//身份证
                    otherList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
                    break;
                case 4:
                    mCurrentCertificateTypePosition = 1;
                    selfList = BlfyUploadPicDictionary.getSelfHkbList();//户口本
                    otherList = BlfyUploadPicDictionary.getOtherHkbList();
                    break;
                case 3:
                    mCurrentCertificateTypePosition = 2;
                    selfList = BlfyUploadPicDictionary.getSelfBornCertificateList();//出生证明
                    otherList = BlfyUploadPicDictionary.getOtherBornCertificateList();
                    break;
            }
            mSelfPicList.clear();
            mSelfPicList.addAll(getNewPicList(detailVo, selfList));
            refreshPicLayout(mSelfPicList, true);
            mOtherPicList.clear();
            mOtherPicList.addAll(getNewPicList(detailVo, otherList));
            refreshPicLayout(mOtherPicList, false);
        }
        // The button colour must follow the prefilled addresses. Otherwise a fully uploaded record
        // would still show the inactive colour.
        refreshNextBtn();
    }

    /**
     * Mutates and returns the same list. For each slot it copies the address from the first record
     * picture with the same pictureClassify. For example, a slot whose classify matches a record
     * entry at index 2 takes that entry's address. Slots with no match keep their current address.
     */
    private List<BlfyPicVo> getNewPicList(BlfyApplyRecordDetailVo detailVo,
                                          List<BlfyPicVo> picVoList) {
        List<BlfyParamPicVo> paramPicList = detailVo.copyApplyPictureInfoList;
        for (BlfyPicVo picVo : picVoList) {
            for (int i = 0; i < paramPicList.size(); i++) {
                BlfyParamPicVo paramPicVo = paramPicList.get(i);
                if (picVo.pictureClassify.equals(paramPicVo.pictureClassify)) {
                    picVo.identityCardPictureAddress = paramPicVo.identityCardPictureAddress;
                    break;
                }
            }
        }
        return picVoList;
    }

    /**
     * Maps the record's type code to its display text and sets mCurrentCertificateTypePosition to
     * match. Unknown codes fall back to ID card at position 0.
     */
    private String getCertificateTypeStr(BlfyApplyRecordDetailVo vo) {
        switch (vo.applicantIdentityCardType) {
            case 1:
                mCurrentCertificateTypePosition = 0;
                return "身份证";
            case 4:
                mCurrentCertificateTypePosition = 1;
                return "户口本";
            case 3:
                mCurrentCertificateTypePosition = 2;
                return "出生证明";
            default:
                mCurrentCertificateTypePosition = 0;
                return "身份证";
        }
    }

    /**
     * Binds the views and builds the default ID-card slots, so the layouts are populated even when
     * setData finds no record.
     */
    private void initView() {
        mApplicantLayout = mMainView.findViewById(R.id.applicant_layout);
        mCertificateTypeLayout = mMainView.findViewById(R.id.certificate_type_layout);
        mApplicantTv = mMainView.findViewById(R.id.applicant_tv);
        mCertificateTypeTv = mMainView.findViewById(R.id.certificate_type_tv);
        mArrowIv = mMainView.findViewById(R.id.arrow_iv);
        mSelfPicLayout = mMainView.findViewById(R.id.self_pic_layout);
        mOtherPicLayout = mMainView.findViewById(R.id.other_pic_layout);
        mOthersLayout = mMainView.findViewById(R.id.others_layout);
        mSelfTv = mMainView.findViewById(R.id.self_tv);
        mOthersTv = mMainView.findViewById(R.id.others_tv);
        mNextTv = mMainView.findViewById(R.id.next_tv);
        mSelfPicList = BlfyUploadPicDictionary.getSelfIdentificationCardList();//身份证
        mOtherPicList = BlfyUploadPicDictionary.getOtherIdentificationCardList();
        refreshPicLayout(mSelfPicList, true);
        refreshPicLayout(mOtherPicList, false);
    }

    /**
     * Rebuilds the chosen FlowLayout from scratch, one inflated item per slot, so calling it again
     * after the list changes leaves no stale items.
     */
    private void refreshPicLayout(List<BlfyPicVo> picVoList, final boolean isSelf) {
        if (isSelf)
            mSelfPicLayout.removeAllViews();
        else
            mOtherPicLayout.removeAllViews();

        for (BlfyPicVo picVo : picVoList) {
            // The item is inflated without a parent, so its XML root layout params are dropped.
            // They are set explicitly next.
            View itemView = mInflater.inflate(R.layout.blfy_item_pic, null);
            // Three items per row: the width is (screen width − dp_30) / 3. For example, a 1080 px
            // screen with a 90 px dimension gives (1080 − 90) / 3 = 330 px per item.
            itemView.setLayoutParams(new FrameLayout.LayoutParams(
                    (ScreenUtil.getScreenWidth() - ResUtil.getDp(R.dimen.dp_30)) / 3,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            TextView instructionTv = itemView.findViewById(R.id.instruction_tv);
            instructionTv.setText(picVo.instruction);
            final ImageView picIv = itemView.findViewById(R.id.pic_iv);
            refreshImageView(picIv,picVo);
            // The lambda captures this item's ImageView and slot, so the later upload result
            // updates the tapped slot.
            RxUtil.setOnClickListener(picIv, aVoid -> {
                mSelectIv = picIv;
                mBlfyPicVo = picVo;
                showSelectPicSourcePw();
            });
            if (isSelf)
                mSelfPicLayout.addView(itemView);
            else
                mOtherPicLayout.addView(itemView);
        }
    }

    /**
     * 设置图片数据
     */
    private void refreshImageView(ImageView imageView, BlfyPicVo blfyPicVo) {
        // Shows the slot's default image until an address exists. After that it prefers the local
        // file, which is set only after an upload here succeeds, over the remote address. The
        // placeholder and error image follow the same choice: generic default for a remote load,
        // the slot's own default for a local one.
        if (TextUtils.isEmpty(blfyPicVo.identityCardPictureAddress)) {
            imageView.setImageResource(blfyPicVo.defaultPicRes);
        } else {
            Glide.with(mContext)
                    .load(TextUtils.isEmpty(blfyPicVo.localPicPath)?blfyPicVo.identityCardPictureAddress:blfyPicVo.localPicPath)
                    .apply(new RequestOptions()
                            .transform(new GlideRoundTransform(mContext))
                            .placeholder(TextUtils.isEmpty(blfyPicVo.localPicPath)?R.drawable.blfy_pic_default:blfyPicVo.defaultPicRes)
                            .error(TextUtils.isEmpty(blfyPicVo.localPicPath)?R.drawable.blfy_pic_default:blfyPicVo.defaultPicRes))
                    .into(imageView);
        }
    }

    /**
     * Wires the applicant picker, the certificate-type picker and the Next button. Pickers are
     * created lazily on first tap and reused afterwards.
     */
    private void setClick() {
        RxUtil.setOnClickListener(mApplicantLayout, aVoid -> {
            // 选择他人代办或本人申请
            if (mHandlerPickerView == null)
                initHandlerPickerView();
            mHandlerPickerView.setPicker((ArrayList<String>) mHandlerList);
            mHandlerPickerView.setCyclic(false);
            mHandlerPickerView.show();
        });
        RxUtil.setOnClickListener(mCertificateTypeLayout, aVoid -> {
            // 选择证件类型
            if (mCertificateTypePickerView == null)
                initCertificateTypePickerView();
            mCertificateTypePickerView.setPicker((ArrayList<String>) mCertificateTypeList);
            mCertificateTypePickerView.setCyclic(false);
            // Preselects the current type, so reopening the picker shows the choice made earlier.
            mCertificateTypePickerView.setSelectOptions(mCurrentCertificateTypePosition);
            mCertificateTypePickerView.show();
        });
        // The certificate type is locked until the applicant picker selects agent mode, which
        // makes this layout clickable again.
        mCertificateTypeLayout.setClickable(false);

        // The button's colour is only a hint. The actual gate is isAllPicsUpload, which also
        // pushes the slot lists to the activity before next(2) and setCertificateType run.
        RxUtil.setOnClickListener(mNextTv, aVoid -> {
            if (!isAllPicsUpload())
                return;

            mActivity.next(2);
            mActivity.setCertificateType(mCurrentCertificateTypePosition);
        });
    }

    /**
     * 是否全部照片已上传
     */
    private boolean isAllPicsUpload() {
        // Checks the patient slots first, then the agent slots. It toasts the instruction of the
        // first empty slot, so the user fixes one missing photo at a time.
        if (mIsOthersHandle) {
            // 是否患者证件照上传完成
            int result = isPicUploaded(mSelfPicList);
            if (result == -1) {
                mActivity.setSelfApply(false);
                mActivity.setSelfPicList(mSelfPicList);
                // 是否代办人证件照上传完成
                result = isPicUploaded(mOtherPicList);
                if (result == -1) {
                    mActivity.setSelfApply(false);
                    mActivity.setOtherPicList(mOtherPicList);
                    return true;
                } else {
                    ToastUtil.showShort("请上传" + mOtherPicList.get(result).instruction);
                    return false;
                }
            } else {
                ToastUtil.showShort("请上传" + mSelfPicList.get(result).instruction);
                return false;
            }
        } else {
            // 本人证件照
            int result = isPicUploaded(mSelfPicList);
            if (result == -1) {
                mActivity.setSelfApply(true);
                mActivity.setSelfPicList(mSelfPicList);
                return true;
            } else {
                ToastUtil.showShort("请上传" + mSelfPicList.get(result).instruction);
                return false;
            }
        }
    }

    /**
     * 是否照片已上传
     *
     * @return 如果还有没上传的照片，返回该照片position；若所有照片上传成功，返回-1
     */
    public int isPicUploaded(List<BlfyPicVo> picVoList) {
        // Returns the index of the first slot with an empty address, or -1 when every slot has
        // one. An empty list also gives -1. For example, addresses ["url", "", ""] give 1.
        int position = -1;
        for (int i = 0; i < picVoList.size(); i++) {
            if (TextUtils.isEmpty(picVoList.get(i).identityCardPictureAddress)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * On confirm, stores the new position, updates both section titles and replaces both slot
     * lists with the dictionary lists for that type. Addresses already uploaded under the old type
     * are not carried over.
     */
    private void initCertificateTypePickerView() {
        mCertificateTypePickerView = new OptionsPickerView<>(mContext);
        mCertificateTypePickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mCertificateTypePickerView.setCancelable(false);
        mCertificateTypePickerView.setTitle("请选择证件类型");
        // 点击确定监听
        mCertificateTypePickerView.setOnOptionsSelectListener((options1, option2, option3) -> {
            mCurrentCertificateTypePosition = options1;
            mCertificateTypeTv.setText(mCertificateTypeList.get(options1));
            mSelfTv.setText(getSelfTipsStr());
            mOthersTv.setText(getOthersTipsStr());
            refreshOtherHandle();
            refreshNextBtn();
        });
    }

    /**
     * Index 1 of handler_array selects agent mode. Any other index selects patient-only mode,
     * which forces ID card at position 0 and locks the type picker again.
     */
    private void initHandlerPickerView() {
        mHandlerPickerView = new OptionsPickerView<>(mContext);
        mHandlerPickerView.setSelectedColor(ContextCompat.getColor(mContext, R.color.blfy_main));
        mHandlerPickerView.setCancelable(false);
        mHandlerPickerView.setTitle("请选择");
        // 点击确定监听
        mHandlerPickerView.setOnOptionsSelectListener((options1, option2, option3) -> {
            mApplicantTv.setText(mHandlerList.get(options1));

            mIsOthersHandle = options1 == 1;
            if (mIsOthersHandle) {
                // 他人代办
                mOthersLayout.setVisibility(View.VISIBLE);
                mCertificateTypeLayout.setClickable(true);
                mArrowIv.setVisibility(View.VISIBLE);
                refreshOtherHandle();
            } else {
                // 本人申请，默认身份证
                mCurrentCertificateTypePosition = 0;
                mOthersLayout.setVisibility(View.GONE);
                mCertificateTypeTv.setText(mCertificateTypeList.get(0));
                mArrowIv.setVisibility(View.GONE);
                mCertificateTypeLayout.setClickable(false);
                mSelfTv.setText("上传患者身份证");
                List<BlfyPicVo> newList = getNewList(true);
                mSelfPicList.clear();
                mSelfPicList.addAll(newList);
                refreshPicLayout(mSelfPicList, true);
            }
            refreshNextBtn();
        });
    }

    /**
     * Replaces the patient and agent slots with the lists for the current type and applicant mode,
     * then redraws both layouts.
     */
    private void refreshOtherHandle() {
        List<BlfyPicVo> selfList = getNewList(true);
        List<BlfyPicVo> otherList = getNewList(false);
        mSelfPicList.clear();
        mSelfPicList.addAll(selfList);
        refreshPicLayout(mSelfPicList, true);
        mOtherPicList.clear();
        mOtherPicList.addAll(otherList);
        refreshPicLayout(mOtherPicList, false);
    }

    /**
     * @param isSelf true：患者； false：代办人
     */
    private List<BlfyPicVo> getNewList(boolean isSelf) {
        switch (mCurrentCertificateTypePosition) {
            case 0:
                if (isSelf)
                    return mIsOthersHandle ? BlfyUploadPicDictionary.getSelfIdentificationCardList02() : BlfyUploadPicDictionary.getSelfIdentificationCardList();//身份证
                else
                    return BlfyUploadPicDictionary.getOtherIdentificationCardList();
            case 1:
                return isSelf ? BlfyUploadPicDictionary.getSelfHkbList() : BlfyUploadPicDictionary.getOtherHkbList();
            case 2:
                return isSelf ? BlfyUploadPicDictionary.getSelfBornCertificateList() : BlfyUploadPicDictionary.getOtherBornCertificateList();
        }
        return null;
    }

    /**
     * Title text for the patient section, by certificate type.
     */
    private String getSelfTipsStr() {
        switch (mCurrentCertificateTypePosition) {
            case 0:
                return "上传患者身份证";
            case 1:
                return "上传患者户口本";
            case 2:
                return "上传患者出生证明";
        }
        return "";
    }

    /**
     * Title text for the agent section. Positions 0 and 2 both ask for the agent's ID card;
     * position 1 asks for a general agent certificate.
     */
    private String getOthersTipsStr() {
        switch (mCurrentCertificateTypePosition) {
            case 0:
                return "上传代办人身份证";
            case 1:
                return "上传代办人证件";
            case 2:
                return "上传代办人身份证";
        }
        return "";
    }

    /**
     * The popup is built once and reused. Item 0 of pic_source leads to the camera and item 1 to
     * the album, each only after its permission is granted.
     */
    private void showSelectPicSourcePw() {
        if (mBottomPW == null) {
            mBottomPW = new BottomPW(mActivity)
                    .showTitle(true)
                    .setTitleStr("请选择图片来源")
                    .setTitleSize(16)
                    .setTitleColor(R.color.text_tips)
                    .setList(Arrays.asList(getResources().getStringArray(R.array.pic_source)))
                    .setOnPwItemClickListener(position -> {
                        if (position == 0) {
                            checkCameraPermission();
                        } else if (position == 1) {
                            checkWritePermission();
                        }
                    })
                    .create();
        }
        mBottomPW.show();
    }

    /**
     * CheckPermissionHelper runs the granted callback. Permission results reach it through
     * onRequestPermissionsResult below.
     */
    private void checkCameraPermission() {
        CheckPermissionHelper.getInstance()
                .setOnCameraPermissionGrantedListener(() -> openCamera())
                .checkCameraPermissions(mActivity);
    }

    private void checkWritePermission() {
        CheckPermissionHelper.getInstance()
                .setOnWritePermissionGrantedListener(() -> openAlbum())
                .checkWritePermissions(mActivity);
    }

    /**
     * A new timestamped path is chosen for each capture and stored in cameraPicPath, because the
     * result handler reads the photo from that path.
     */
    private void openCamera() {
        cameraPicPath = getPicturePath();
        // 1.启动系统相机
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        if (Build.VERSION.SDK_INT >= 24) {
            // 2.通过FileProvider创建一个content类型的Uri，进行封装
            Uri imageUri = getProviderUri(mActivity, cameraPicPath);
            // 3.指定拍照图片的输出 Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            // 临时添加一个"读"权限
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            // 2.通过文件创建一个file类型的Uri
            Uri imageUri = Uri.fromFile(new File(cameraPicPath));
            // 3.指定拍照图片的输出 Uri
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        }
        // Launched through the activity, while openAlbum uses the fragment's own
        // startActivityForResult.
        mActivity.startActivityForResult(intent, CAMERA_CODE);
    }

    private void openAlbum() {// 启动系统相册
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, ALBUM_CODE);
    }

    /**
     * 获取Uri
     */
    private Uri getProviderUri(Activity context, String filePath) {
        String provider = BlfyConfig.getInstance().getPackageName();
        if (TextUtils.isEmpty(provider))
            throw new RuntimeException("please Check whether BlfyConfig has setPackageName");
        return FileProvider.getUriForFile(context, provider + ".provider", new File(filePath));
    }


    /**
     * 获取应用目录下照片路径
     */
    private String getPicturePath() {
        // Builds "<store dir>picture<current millis>.jpg", so each capture gets its own file name.
        return BlfyPathUtil.getStoreDir() + "picture" + System.currentTimeMillis() + ".jpg";
    }


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case CAMERA_CODE:
                File file = new File(cameraPicPath);
                if (!file.exists()) {
                    ToastUtil.showShort("获取拍照图片失败");
                    return;
                }
                picPath = cameraPicPath;
                judgePicSize();
                break;
            case ALBUM_CODE:
                if (data == null || data.getData() == null) {
                    ToastUtil.showShort("获取图片失败");
                    return;
                }
                picPath = UriUtil.getPath(mActivity, data.getData());
                if (TextUtils.isEmpty(picPath)) {
                    ToastUtil.showShort("获取图片失败");
                    return;
                }
                judgePicSize();
                break;
        }
    }

    /**
     * 判断图片大小是否超过限制
     */
    private void judgePicSize() {
        int maxSize = 1024 * 1024;
        File file = new File(picPath);
        if (file.length() > maxSize) {
            compressPic();
        } else {
            judgeContainsChinese();
        }
    }

    /**
     * 判断图片路径是否有中文
     */
    private void judgeContainsChinese() {
        showLoadingDialog("证件照片上传中...");
        if (StringUtil.isContainChinese(picPath)) {
            new Thread(() -> {
                String newFilePath = BlfyPathUtil.getStoreDir() + System.currentTimeMillis() + picPath.substring(picPath.lastIndexOf("."));
                InputStream inputStream = null;
                OutputStream outputStream = null;
                try {
                    inputStream = new FileInputStream(new File(picPath));
                    outputStream = new FileOutputStream(new File(newFilePath));
                    byte[] buffer = new byte[1024];
                    int length;
                    // Copies in 1 KB chunks until read returns no more bytes.
                    while ((length = inputStream.read(buffer)) > 0) {
                        outputStream.write(buffer, 0, length);
                    }
                    outputStream.close();
                    inputStream.close();
                    mActivity.runOnUiThread(() -> {
                        // 处理图片
                        upLoadPic(newFilePath);
                    });
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                } catch (IOException e) {
                    e.printStackTrace();
                    dismissLoadingDialog();
                }
            }).start();
        } else {
            upLoadPic(picPath);
        }
    }

    /**
     * 压缩图片
     */
    private void compressPic() {
        picList.clear();
        picList.add(picPath);
        showLoadingDialog("图片处理中...");
        LubanHelper helper = new LubanHelper(mContext);
        helper.setPicList(picList)
                .setMaxSize(MAX_SIZE)
                .setCatchPath(BlfyPathUtil.getStoreDir())
                .setOnCompressFinishListener((list, currentTime) -> {
                    dismissLoadingDialog();
                    if (list == null || list.size() == 0) {
                        ToastUtil.showShort("图片压缩失败");
                        return;
                    }
                    // upload
                    upLoadPic(list.get(0).getAbsolutePath());
                })
                .compressPic();
    }

    /**
     * 图片上传
     */
    private void upLoadPic(String picPath) {
        if (BlfyConfig.getInstance().getProjectType() == BlfyConfig.ProjectType.JKCS) {
            uploadPicByJkcs(picPath);
        } else {
            uploadPicByHlwyy(picPath);
        }
    }

    /**
     * 通过外部设置的上传监听上传图片
     */
    private void uploadPicByJkcs(String picPath) {
        OnUploadPicListener listener = BlfyConfig.getInstance().getOnUploadPicListener();
        if (listener == null) {
            throw new RuntimeException("please Check whether BlfyConfig has setOnUploadPicListener");
        }
        listener.uploadPic(picPath, new OnUploadPicCallback() {
            @Override
            public void uploadPicResult(int resultCode, String picUrl, String resultMsg) {
                dismissLoadingDialog();
                if (resultCode == 1) {
                    // success
                    mBlfyPicVo.identityCardPictureAddress = picUrl;
                    mBlfyPicVo.localPicPath = picPath;
                    refreshImageView(mSelectIv,mBlfyPicVo);
                    refreshNextBtn();
                } else {
                    // failed
                    ToastUtil.showShort(TextUtils.isEmpty(resultMsg) ? "证件照上传失败" : resultMsg);
                }
            }
        });
    }

    /**
     * 通过接口上传图片
     */
    private void uploadPicByHlwyy(String picPath) {
        mNetworkTask.setUrl("api/upload/copyApply/uploadPicture")
                .setFilePath(new String[]{picPath})
                .setServerFileName("file")
                .onSuccess((code, result, date) -> {
                    ToastUtil.showShort("上传成功");
                    BlfyUploadPicResultVo vo = JSON.parseObject(result, BlfyUploadPicResultVo.class);
                    if (vo != null) {
                        mBlfyPicVo.identityCardPictureAddress = vo.fileurl;
                        mBlfyPicVo.localPicPath = picPath;
                        refreshImageView(mSelectIv,mBlfyPicVo);
                    } else {
                        ToastUtil.showShort("证件照上传失败");
                    }
                    refreshNextBtn();
                })
                .onFail((errorNo, strMsg) -> {
                    ToastUtil.showLong(strMsg);
                })
                .onFinish(() -> dismissLoadingDialog())
                .postPics(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        CheckPermissionHelper.getInstance().onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 刷新下一步按钮状态
     */
    private void refreshNextBtn() {
        mNextTv.setBackgroundColor(ContextCompat.getColor(mContext,
                isNextBtnClick() ? R.color.blfy_main : R.color.text_hint));
    }

    /**
     * 判断点击按钮是否响应
     */
    private boolean isNextBtnClick() {
        if (mIsOthersHandle) {
            // 是否患者证件照上传完成
            int result = isPicUploaded(mSelfPicList);
            if (result == -1) {
                mActivity.setSelfApply(false);
                mActivity.setSelfPicList(mSelfPicList);
                // 是否代办人证件照上传完成
                result = isPicUploaded(mOtherPicList);
                if (result == -1) {
                    mActivity.setSelfApply(false);
                    mActivity.setOtherPicList(mOtherPicList);
                    return true;
                } else {
                    return false;
                }
            } else {
                return false;
            }
        } else {
            // 本人证件照
            int result = isPicUploaded(mSelfPicList);
            if (result == -1) {
                mActivity.setSelfApply(true);
                mActivity.setSelfPicList(mSelfPicList);
                return true;
            } else {
                return false;
            }
        }
    }

}
