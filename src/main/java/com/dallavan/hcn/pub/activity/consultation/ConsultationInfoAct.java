/*
 * Shows one consultation's chat thread and lets the user send text, photos and voice clips into
 * it, or end it. onCreate reads the ConsultationBean from the intent, wires the input bar and
 * list, then starts ChatTask, which loads the latest page and sets the cursors used by pull-down
 * (older) and pull-up (newer) paging. Each outgoing message is added to the adapter as a pending
 * row first; SendTask then saves it and marks it sent or failed. Photos pass through UploadImage
 * and voice clips through MessageVoiceUtils before reaching SendTask. After a load or a successful
 * send, a five-minute timer either reloads the thread or appends a tip row, and EndTask closes the
 * consultation and broadcasts a refresh action.
 */
package com.dallavan.hcn.pub.activity.consultation;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ralvomex.ylibs.utils.PasteEditText;
import com.dalroro.android.common.utils.DateFormatUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.utils.IntentHelper;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.pulltorefresh.PullToRefreshBase;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.util.TimeUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.aaa.activity.model.FamilymenberVo;
import com.dallavan.hcn.pub.aaa.activity.model.QuerySignInfoVo;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.adapter.RecordMessageAdapter;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationEndBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationInfoVo;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.MessageVoiceUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.StringUtils;
import com.dallavan.hcn.pub.util.multiphotopicker.MultiPhotoPicker;
import com.hyphenate.util.PathUtil;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import rx.functions.Action1;

import top.zibin.luban.Luban;

/**
 * Implements HandleAdapter so MessageVoiceUtils can stop the adapter's playback animation through
 * stopAnim.
 */
public class ConsultationInfoAct extends BaseActivity implements View.OnClickListener, MessageVoiceUtils.HandleAdapter {
    private LinearLayout more, emojiIconContainer, btnContainer;
    private View buttonSetModeVoice, buttonSetModeKeyboard, buttonSend;
    private View iv_emoticons_normal, iv_emoticons_checked;
    private Button btnMore, btn_set_mode_voice;
    private LinearLayout buttonPressToSpeak;
    private ImageView btn_take_photo, btn_picture;
    private RelativeLayout edittext_layout;
    private PasteEditText mEditTextContent;
    private TextView tv_endtime;
    private LinearLayout bar_bottom;
    private RelativeLayout rel_end, rel_endtime, rel_begin;
    private PullToRefreshListView listView;
    /**
     * Set in onCreate and reset to null in onDestroy, so other code can reach the open screen
     * through it but must check it for null.
     */
    public static ConsultationInfoAct activityInstance = null;
    private RecordMessageAdapter adapter;
    MessageVoiceUtils mVoiceUtils;

    /**
     * Paging cursors. _new is the id of the newest known row (the last row of a load, or the id
     * the server returns for a sent message) and feeds pull-up. _old is the id of the oldest
     * loaded row and feeds pull-down. Both stay null until a load returns rows, and ChatTask
     * treats null as -1, which means a fresh latest-page load.
     */
    Long consultRecordId_new;
    Long consultRecordId_old;

    /**
     * Rows of the most recent ChatTask response, replaced on every successful load.
     */
    List<ConsultationListVo> messages;

    /**
     * Identity attached to every outgoing message and sent as mpiId when ending. It is filled from
     * the first row of a latest-page load, so it stays null until such a load with at least one
     * row has finished.
     */
    private String OperateUser, OperateUserName, OperateUserPicture, teamId;

    ConsultationBean consultationBean;

    QuerySignInfoVo.DocInfoBean docInfoBean;
    /**
     * 1 when the screen is opened with family and docInfoBean extras. Back navigation then reopens
     * ConsultationHistoryAct instead of broadcasting a refresh.
     */
    int gotype;
    //签约成员
    FamilymenberVo family;
    ChatTask chatTask;
    SendTask sendTask;
    EndTask endTask;
    /**
     * Five minutes in milliseconds (1000 * 60 * 5 = 300000). After the newest message turns this
     * old, the thread is reloaded or a tip row is shown.
     */
    private final long TIP_TIME = 1000 * 60 * 5;
    /**
     * The single pending reload. It is cancelled before each load and replaced whenever a new
     * countdown starts.
     */
    MyTimerTask mTimerTask;

    @Override
    protected void onCreate(Bundle arg0) {
        super.onCreate(arg0);
        setContentView(R.layout.activity_consultation_info);
        // Initialises PathUtil's directories under "pub" before recording is set up.
        PathUtil.getInstance().initDirs(null, "pub", baseContext);
        activityInstance = this;
        // The order matters. findView reads consultationBean.status, so the intent must be read
        // first. setdata and initAdapter need the views, the first ChatTask writes into the
        // adapter, and initRecord hands the voice helper to the adapter.
        initIntent();
        findView();
        setdata();
        initAdapter();
        chatTask = new ChatTask();
        // -1 means no cursor, so the request asks for the latest page without consultRecordId or
        // loadHistory.
        chatTask.execute(-1L, true);
        initRecord();
    }


    //初始化参数
    private void initIntent() {
        // The consultionbean extra is required; without extras this line throws before anything is
        // shown.
        consultationBean = (ConsultationBean) getIntent().getExtras().getSerializable("consultionbean");
        gotype = getIntent().getIntExtra("gotype", 0);
        // family and docInfoBean are read only for gotype 1, and are passed back to
        // ConsultationHistoryAct on exit.
        if (gotype == 1) {
            family = (FamilymenberVo) getIntent().getExtras().getSerializable("family");
            docInfoBean = (QuerySignInfoVo.DocInfoBean) getIntent().getExtras().getSerializable("docInfoBean");
        }
    }

    @Override
    public void onBackPressed() {
        // The action-bar back button in findView repeats this branch, so a change here must be
        // made there too. gotype 1 replaces this screen with the history list; every other caller
        // gets the refresh broadcast before the screen closes.
        if (gotype == 1) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("family", family);
            bundle.putSerializable("docInfoBean", docInfoBean);
            IntentHelper.openClass(this, ConsultationHistoryAct.class, bundle);
            this.finish();
        } else {
            Intent mIntent = new Intent();
            mIntent.setAction("com.dallavan.hcn.pub.activity.consultation.refresh");
            sendBroadcast(mIntent);
            super.onBackPressed();
        }
    }

    @Override
    public void findView() {
        findActionBar();
        actionBar.setTitle("咨询详情");
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                if (gotype == 1) {
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("family", family);
                    bundle.putSerializable("docInfoBean", docInfoBean);
                    IntentHelper.openClass(ConsultationInfoAct.this, ConsultationHistoryAct.class, bundle);
                    ConsultationInfoAct.this.finish();
                } else {
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.dallavan.hcn.pub.activity.consultation.refresh");
                    sendBroadcast(mIntent);
                    back();
                }
            }
        });
        // Only statuses 01 and 02 get the end button. setdata treats 08 as ended, and any other
        // status shows the input bar without the end button.
        if ("01".equals(consultationBean.status) || "02".equals(consultationBean.status)) {
            actionBar.setRefreshTextView("结束咨询", new DallavanActionBar.Action() {
                @Override
                public int getDrawable() {
                    return 0;
                }

                @Override
                public void performAction(View view) {
                    MobclickAgent.onEvent(mContext, "kInteractionEndJMKey");
                    // EndTask runs only when the user confirms; the cancel button has no listener.
                    showDialogConsulation("结束此次咨询？", "确定已得到回复结束此次咨询", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            endTask = new EndTask();
                            endTask.execute();
                        }
                    }, null);
                }
            });
        }
        listView = getView(R.id.listPullToRefreshListView);
        // BOTH enables pull-down for older rows and pull-up for newer ones; initAdapter sets the
        // listener that picks the cursor.
        listView.setMode(PullToRefreshBase.Mode.BOTH);

        rel_end = getView(R.id.rel_end);
        rel_begin = getView(R.id.rel_begin);
        rel_endtime = getView(R.id.rel_endtime);
        bar_bottom = getView(R.id.bar_bottom);
        tv_endtime = getView(R.id.tv_endtime);
        mEditTextContent = getView(R.id.et_sendmessage);
        edittext_layout = getView(R.id.edittext_layout);

        buttonSetModeVoice = getView(R.id.btn_set_mode_voice);
        buttonSetModeKeyboard = getView(R.id.btn_set_mode_keyboard);
        buttonPressToSpeak = getView(R.id.btn_press_to_speak);
        btnContainer = getView(R.id.ll_btn_container);
        buttonSend = getView(R.id.btn_send);
        btnMore = getView(R.id.btn_more);
        btn_take_photo = getView(R.id.btn_take_photo);
        btn_picture = getView(R.id.btn_picture);
        btn_set_mode_voice = getView(R.id.btn_set_mode_voice);
        iv_emoticons_normal = getView(R.id.iv_emoticons_normal);
        iv_emoticons_checked = getView(R.id.iv_emoticons_checked);
        addClickEffect(buttonSetModeVoice);
        addClickEffect(buttonSetModeKeyboard);
        addClickEffect(btnMore);
        addClickEffect(btn_take_photo);
        addClickEffect(btn_picture);
        addClickEffect(btn_set_mode_voice);
        more = getView(R.id.more);
        emojiIconContainer = (LinearLayout) findViewById(R.id.ll_face_container);
        // Starts with the inactive background; the focus listener below swaps it as focus comes
        // and goes.
        edittext_layout.setBackgroundResource(R.drawable.edit_bg_normal);
        // 监听文字框
        mEditTextContent.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    edittext_layout.setBackgroundResource(R.drawable.edit_bg_active);
                } else {
                    edittext_layout.setBackgroundResource(R.drawable.edit_bg_normal);
                }
            }
        });
        // Tapping the field closes the extra panel, the emoji panel and the button container, and
        // resets the emoji icon to its unchecked state.
        mEditTextContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edittext_layout.setBackgroundResource(R.drawable.edit_bg_active);
                more.setVisibility(View.GONE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
            }
        });

        // Shows the send button only while the field holds text; with an empty field the more
        // button takes its place. setModeKeyboard applies the same rule when returning from voice
        // mode.
        mEditTextContent.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {
                    btnMore.setVisibility(View.GONE);
                    buttonSend.setVisibility(View.VISIBLE);
                } else {
                    btnMore.setVisibility(View.VISIBLE);
                    buttonSend.setVisibility(View.GONE);

                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }


    private void setdata() {
        // 08 is the closed state: the input bar is hidden and the end banner shows the end time
        // and the user who ended it. EndTask sets the same views after ending from this screen.
        if ("08".equals(consultationBean.status)) {
            rel_begin.setVisibility(View.GONE);
            bar_bottom.setVisibility(View.GONE);
            rel_end.setVisibility(View.VISIBLE);
            rel_endtime.setVisibility(View.VISIBLE);
            tv_endtime.setText(consultationBean.endTime + " " + consultationBean.endUserName + "结束此次咨询");
        } else {
            rel_begin.setVisibility(View.VISIBLE);
            bar_bottom.setVisibility(View.VISIBLE);
            rel_end.setVisibility(View.GONE);
            rel_endtime.setVisibility(View.GONE);
        }
    }

    protected void initAdapter() {
        // Created with no rows; ChatTask fills it once the first response arrives.
        adapter = new RecordMessageAdapter(this, null, consultationBean, gotype);
        listView.setAdapter(adapter);
        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {
            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
                chatTask = new ChatTask();
                chatTask.execute(consultRecordId_old, true);
            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
                chatTask = new ChatTask();
                chatTask.execute(consultRecordId_new, false);
            }
        });

        listView.setOnScrollListener(new ListScrollListener());
        //刷新到最后一个
        adapter.refreshSelectLast();
        // Returns false so the touch still reaches the list for scrolling and refreshing; the
        // listener only hides the keyboard and the panels.
        listView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                hiddenKeybord();
                more.setVisibility(View.GONE);
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.GONE);
                return false;
            }
        });
        //消息重发事件
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object data, final int position) {
                final ConsultationListVo bean = adapter.getItem(position);
                if (v.getId() == R.id.msg_status) {
                    showDialog(null, "确定重发该信息?", "确定", "取消", new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Marks the row pending again before resending. Image (03) and voice
                            // (02) rows are resent only if they hold a file name, text (01) rows
                            // are resent as they are, and any other type only gets the redraw.
                            bean.state = 1;
                            if ("03".equals(bean.getContentType()) || "02".equals(bean.getContentType())) {
                                if (!StringUtil.isEmpty(bean.getVoiceImageFile())) {
                                    sendTask = new SendTask();
                                    sendTask.execute(bean, position);
                                }
                            } else if ("01".equals(bean.getContentType())) {
                                sendTask = new SendTask();
                                sendTask.execute(bean, position);
                            }
                            adapter.refreshSeekTo(position);
                        }
                    }, null);
                } else {//查看图片
                    ConsultationListVo bean1 = (ConsultationListVo) data;
                    // data is expected to be the clicked row's ConsultationListVo.
                    showImage(v, bean1.getVoiceImageFile());
                }
            }
        });
    }

    private void initRecord() {
        // Recordings are named by serviceRecordId. When one finishes, the listener gets the file
        // name in obj and the duration in what. It adds a pending voice row at the end and uploads
        // it, using the row's index at that moment as its position.
        mVoiceUtils = new MessageVoiceUtils(this).setChatName(consultationBean.serviceRecordId + "")
                .setRecordListener(new Handler.Callback() {
                    @Override
                    public boolean handleMessage(Message msg) {
                        String audioName = msg.obj.toString();
                        LogCat.w("录音文件=" + audioName + "时长=" + msg.what);
                        final ConsultationListVo bean = new ConsultationListVo();
                        bean.setServiceRecordId(consultationBean.serviceRecordId);
                        bean.setContentType("02");
                        bean.setVoiceImageFile(audioName);
                        bean.setOperaterType("041");
                        bean.setOperateUserName(OperateUserName);
                        bean.setOperateUserPicture(OperateUserPicture);
                        bean.setOperateUser(OperateUser);
                        bean.setOperateTime(TimeUtil.getNowDay1());
                        bean.setTargetType("031");
                        bean.setTargetUser(consultationBean.targetId);
                        bean.setState(1);
                        adapter.addItem(bean);
                        final int position = adapter.getCount() - 1;
                        adapter.refreshSelectLast();
                        uploadAudio(bean, position);
                        return false;
                    }
                })
                .build();
        // The adapter uses the same helper to play voice rows.
        adapter.setVoiceUtils(mVoiceUtils);
    }

    //上传语音文件
    public void uploadAudio(final ConsultationListVo bean, final int position) {
        // The helper uploads the file and calls back with what 1 and the uploaded row on success,
        // and SendTask then saves that row. Any other result only redraws the list, leaving the
        // row in state 1.
        mVoiceUtils.uploadAudio(bean, new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                if (msg.what == 1) {
                    ConsultationListVo uploaded = (ConsultationListVo) msg.obj;
                    sendTask = new SendTask();
                    sendTask.execute(uploaded, position);
                } else {
                    adapter.refresh();
                }
                return false;
            }
        });
    }

    @Override
    public void onClick(final View v) {
        switch (v.getId()) {
            case R.id.btn_send://发送留言
                // Counts an analytics event, then sends. sendText ignores zero-length text, so an
                // empty field sends nothing.
                MobclickAgent.onEvent(mContext, "kInteractionHandInJMKey");
                sendText(mEditTextContent.getText().toString(), "01");
                break;
            case R.id.btn_take_photo:
                MobclickAgent.onEvent(mContext, "kInteractionPictureJMKey");
                // phototype records which action to repeat if the permission result for code 7
                // arrives through onRequestPermissionsResult.
                phototype = 1;
                rxPermissions.request(Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            // An empty path means the directory could not be made; the toast asks
                            // about the SD card and the camera is not opened.
                            String imgPath = PhotoPicker.mkdir("dalroro/.temp/images");
                            if (TextUtils.isEmpty(imgPath)) {
                                showToast("无法保存照片，请检查SD卡是否挂载");
                                return;
                            }
                            // A timestamp name gives each capture its own file under the temp
                            // image directory.
                            String imgName = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmms") + ".jpeg";
                            PhotoPicker.openCameraPicker(ConsultationInfoAct.this, imgPath, imgName);
                        } else {
                            Toast.makeText(baseContext, "获取手机相机权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btn_picture://本地相册
                MobclickAgent.onEvent(mContext, "kInteractionPictureJMKey");
                phototype = 2;
                rxPermissions.request(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片", 4);
                        } else {
                            Toast.makeText(baseContext, "未获取到文件读取权限", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case R.id.btn_set_mode_voice:
                MobclickAgent.onEvent(mContext, "kInteractionVoiceJMKey");
                // Voice mode is entered only after the microphone permission is granted.
                rxPermissions.request(Manifest.permission.RECORD_AUDIO).subscribe(new Action1<Boolean>() {
                    @Override
                    public void call(Boolean aBoolean) {
                        if (aBoolean) {
                            setModeVoice(v);
                        } else {
                            Toast.makeText(baseContext, "获取录音权限失败", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
        }
    }

    /**
     * 1 for camera, 2 for album. It is set in onClick before permissions are requested and read
     * back when result code 7 comes in.
     */
    int phototype;

    /**
     * Android6.0 动态申请权限
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // For code 7, a grant repeats the camera or album action named by phototype. Codes 11, 12
        // and 13 match the separate requests made in showPermission and only warn on denial. Each
        // branch checks only the first result, which fits the one-permission requests.
        if (requestCode == 7) {
            // 如果请求被取消，那么结果数组为空
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                if (phototype == 1) {

                    String imgPath = PhotoPicker.mkdir("dalroro/.temp/images");
                    if (TextUtils.isEmpty(imgPath)) {
                        showToast("无法保存照片，请检查SD卡是否挂载");
                        return;
                    }
                    String imgName = DateFormatUtils.formatDate(System.currentTimeMillis(), "yyyyMMddHHmms") + ".jpeg";
                    PhotoPicker.openCameraPicker(this, imgPath, imgName);

                } else if (phototype == 2) {

                    MultiPhotoPicker.getInstance((Activity) baseContext).openMultiPhotoPicker("照片", 4);
                }

            } else {
                Toast.makeText(this, "关闭相机权限会影响照相，相册功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 11) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "关闭录音权限会影响语音功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 12) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        } else if (requestCode == 13) {
            if (grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(this, "关闭储存卡读取写入权限会影响语音,相机功能正常使用，可在设置中打开该权限", Toast.LENGTH_SHORT).show();
            }
        }
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    /**
     * 访问相机与本地相册获取
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 访问相机返回值处理
        String path = "";
        // Camera results (4099, or 4098 with RESULT_OK) yield one path. It is compressed with
        // Luban and the first output file is used; if compression fails or yields nothing, a
        // thumbnail is made instead. An empty path after that returns here without uploading.
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {
            path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            List<File> files = compressImageByLuban(path, this);
            if (files != null && files.size() > 0) {
                path = files.get(0).getPath();
            } else {
                path = ImageUtils.getThumbnails(path, "", 1);
            }
            if (TextUtils.isEmpty(path)) {
                return;
            }
            // 新线程执行上传图片任务
            new UploadImage().execute(path);
            // 访问本地相册返回值处理
        } else if (requestCode == 4137 && RESULT_OK == resultCode) {
            // Album picks arrive as a list of PhotoBean in selectedPhoto. Each decodable photo is
            // compressed and uploaded on its own, so N photos become N image messages.
            List<PhotoBean> imgInfos = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            // 数据异常时的补救措施
            if (null == imgInfos || imgInfos.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }
            BitmapFactory.Options options = new BitmapFactory.Options();
            // A bounds-only decode reads width and height without loading pixels. BitmapFactory
            // reports -1 for files it cannot decode, and those files are skipped.
            options.inJustDecodeBounds = true;
            for (PhotoBean photoBean : imgInfos) {
                BitmapFactory.decodeFile(photoBean.imagePath, options);
                if (options.outWidth > 0) {
                    int picType = 0;
                    // picType is 1 when the photo fits within the screen and 0 otherwise, and it
                    // matters only for the thumbnail fallback. For example, on a 1080x1920 screen
                    // an 800x600 photo gives 1 and a 4000x3000 photo gives 0.
                    if (options.outHeight <= getScreenHeight(baseContext)
                            && options.outWidth <= getScreenWidth(baseContext)) {
                        picType = 1;
                    } else {
                        picType = 0;
                    }
                    String compressPath = "";
                    List<File> compressFileList = compressImageByLuban(photoBean.imagePath, this);
                    if (null != compressFileList && compressFileList.size() > 0) {
                        compressPath = compressFileList.get(0).getPath();
                    } else {
                        compressPath = ImageUtils.getThumbnails(photoBean.imagePath, "", picType);
                    }
                    photoBean.imagePath = compressPath;
                    // 上传图片
                    new UploadImage().execute(photoBean.imagePath);
                }
            }
        }
    }

    /**
     * Compresses one file with Luban's blocking get() and returns its output list, or null on
     * IOException. Callers then fall back to ImageUtils.getThumbnails.
     */
    public static List<File> compressImageByLuban(String path, Context context) {
        try {
            return Luban.with(context).load(new File(path)).get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    /**
     * 发送留言
     *
     * @param content
     * @param contentType
     */
    public void sendText(String content, String contentType) {
        // Only non-empty content is sent. Text (01) goes into content; any other type, such as the
        // 03 file id from UploadImage, goes into voiceImageFile. The row is shown at once in state
        // 1, and its index goes to SendTask.
        if (content.length() > 0) {
            final ConsultationListVo bean = new ConsultationListVo();
            bean.setServiceRecordId(consultationBean.serviceRecordId);
            bean.setContentType(contentType);
            if ("01".equals(contentType)) {
                bean.setContent(content);
            } else {
                bean.setVoiceImageFile(content);
            }
            bean.setOperaterType("041");
            bean.setOperateUserName(OperateUserName);
            bean.setOperateUserPicture(OperateUserPicture);
            bean.setOperateUser(OperateUser);
            bean.setOperateTime(TimeUtil.getNowDay1());
            bean.setTargetType("031");
            bean.setTargetUser(consultationBean.targetId);
            bean.setState(1);
            adapter.addItem(bean);
            final int position = adapter.getCount() - 1;
            adapter.refreshSelectLast();
            // Clearing the field also swaps send back to more through the TextWatcher.
            mEditTextContent.setText("");
            sendTask = new SendTask();
            sendTask.execute(bean, position);
        }
    }


    /**
     * 查看图片
     */
    public void showImage(View v, String url) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        // Row file names are relative, so the upload base address is prepended here. SendTask
        // strips the same base again before saving.
        intent.putExtra("key1", "http://hcn.example/hcn-web/upload/" + url);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * 显示语音图标按钮
     */
    public void setModeVoice(View view) {
        // Switches the bar to press-to-talk. The text field and extra panel are hidden, the tapped
        // voice button is replaced by the keyboard button, and send is hidden while more is shown.
        hiddenKeybord();
        edittext_layout.setVisibility(View.GONE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeKeyboard.setVisibility(View.VISIBLE);
        buttonSend.setVisibility(View.GONE);
        btnMore.setVisibility(View.VISIBLE);
        buttonPressToSpeak.setVisibility(View.VISIBLE);
        iv_emoticons_normal.setVisibility(View.VISIBLE);
        iv_emoticons_checked.setVisibility(View.INVISIBLE);
        btnContainer.setVisibility(View.VISIBLE);
    }

    /**
     * 显示键盘图标
     */
    public void setModeKeyboard(View view) {
        // Reverses setModeVoice; whether send or more appears depends on whether the field already
        // holds text.
        edittext_layout.setVisibility(View.VISIBLE);
        more.setVisibility(View.GONE);
        view.setVisibility(View.GONE);
        buttonSetModeVoice.setVisibility(View.VISIBLE);
        mEditTextContent.requestFocus();
        buttonPressToSpeak.setVisibility(View.GONE);
        if (TextUtils.isEmpty(mEditTextContent.getText())) {
            btnMore.setVisibility(View.VISIBLE);
            buttonSend.setVisibility(View.GONE);
        } else {
            btnMore.setVisibility(View.GONE);
            buttonSend.setVisibility(View.VISIBLE);
        }

    }

    /**
     * 显示或隐藏图标按钮页
     *
     * @param view
     */
    public void toggleMore(View view) {
        // Three cases. If the panel is hidden, it is shown with its buttons and the keyboard is
        // hidden. If it is shown with emoji, it switches to the buttons. If it is shown with the
        // buttons, it is hidden.
        if (more.getVisibility() == View.GONE) {
            hiddenKeybord();
            more.setVisibility(View.VISIBLE);
            btnContainer.setVisibility(View.VISIBLE);
            emojiIconContainer.setVisibility(View.GONE);

        } else {
            if (emojiIconContainer.getVisibility() == View.VISIBLE) {
                emojiIconContainer.setVisibility(View.GONE);
                btnContainer.setVisibility(View.VISIBLE);
                iv_emoticons_normal.setVisibility(View.VISIBLE);
                iv_emoticons_checked.setVisibility(View.INVISIBLE);
            } else {
                more.setVisibility(View.GONE);
            }

        }

    }

    /**
     * 点击文字输入框
     *
     * @param v
     */
    public void editClick(View v) {
        // Scrolls to the last row so the newest messages are in view when typing starts.
        listView.getRefreshableView().setSelection(listView.getRefreshableView().getCount() - 1);
        if (more.getVisibility() == View.VISIBLE) {
            more.setVisibility(View.GONE);
            iv_emoticons_normal.setVisibility(View.VISIBLE);
            iv_emoticons_checked.setVisibility(View.INVISIBLE);
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the static reference so other code sees the screen is gone, and stops any voice
        // clip still playing.
        activityInstance = null;
        mVoiceUtils.stopPlay();
    }

    @Override
    public void stopAnim() {
        // Called by MessageVoiceUtils through HandleAdapter to stop the adapter's playback
        // animation.
        adapter.stopAnmin();
    }


    private void openkeybord() {
        InputMethodManager inputMgr = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        // toggleSoftInput shows the keyboard if it is hidden and hides it if it is shown.
        inputMgr.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);

    }

    public PullToRefreshListView getListView() {
        return listView;
    }

    /**
     * Returns true for null as well as for an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.size() == 0;
    }

    private void showPermission() {
        // Each missing permission is requested separately with its own code: 11 for the
        // microphone, 12 for write storage and 13 for read storage. onRequestPermissionsResult
        // matches each code to its warning.
        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.RECORD_AUDIO}, 11);
        }

        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 12);
        }

        if (ContextCompat.checkSelfPermission(baseContext, Manifest.permission.READ_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE}, 13);
        }

    }

    /**
     * Runs on the Timer's own thread, so it only posts message 1 to handler, which starts the
     * reload on the main thread where AsyncTask must be executed.
     */
    class MyTimerTask extends TimerTask {

        @Override
        public void run() {
            Message message = new Message();
            message.what = 1;
            handler.sendMessage(message);

        }
    }

    /**
     * Created with the activity, so it is bound to the main looper. Message 1 reloads the latest
     * page with cursor -1, as onCreate does.
     */
    Handler handler = new Handler() {
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1: {
                    chatTask = new ChatTask();
                    chatTask.execute(-1L, true);

                    break;
                }
                default: {
                    break;
                }
            }
            super.handleMessage(message);
        }
    };

    /**
     * 开始轮询
     */
    private class ChatTask extends AsyncTask<Object, Void, ResultModel<ConsultationInfoVo>> {
        /**
         * The cursor and direction of this request, kept for onPostExecute; a cursor of -1 means a
         * latest-page load.
         */
        Long consultRecordId;
        boolean loadHistory;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cancels any pending reload so that only this load's result decides the next
            // countdown.
            if (mTimerTask != null) {
                mTimerTask.cancel();
            }
        }

        @Override
        protected ResultModel<ConsultationInfoVo> doInBackground(Object... content) {
            // A null cursor, as before the first load, is treated as -1.
            consultRecordId = content[0] == null ? -1L : (Long) content[0];
            loadHistory = (Boolean) content[1];
            List<Object> contents = new ArrayList<>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Without a cursor, the request holds only serviceRecordId and pageSize 20.
            if (consultRecordId != -1L) {
                map.put("consultRecordId", consultRecordId);
                map.put("loadHistory", loadHistory);
            }
            map.put("serviceRecordId", consultationBean.serviceRecordId);
            map.put("pageSize", 20);
            contents.add(map);
            return HttpApi2.parserData(ConsultationInfoVo.class, "*.jsonRequest",
                    "pcn.imChatService", "qryChatRecordData", contents);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationInfoVo> result) {
            super.onPostExecute(result);
            // Ends the pull indicator whatever the outcome.
            listView.onRefreshComplete();
            if (result != null) {
                if (result.statue == 1) {
                    teamId = result.data.extData.teamId;
                    messages = result.data.rows;
                    if (!isEmpty(messages)) {
                        // History rows go before the current first row and move the old cursor,
                        // while newer rows go after the last row and move the new cursor. A
                        // latest-page load sets both cursors from its first and last rows.
                        if (consultRecordId != -1L) {
                            if (loadHistory) {
                                consultRecordId_old = messages.get(0).consultRecordId;
                                adapter.insertItems(messages, 0);
                                adapter.refreshSeekTo(0);
                            } else {
                                consultRecordId_new = messages.get(messages.size() - 1).consultRecordId;
                                adapter.insertItems(messages, adapter.getCount());
                                adapter.refreshSeekTo(adapter.getCount());
                            }
                        } else {
                            consultRecordId_old = messages.get(0).consultRecordId;
                            consultRecordId_new = messages.get(messages.size() - 1).consultRecordId;
                            adapter.addItems(messages);
                            adapter.refreshSeekTo(adapter.getCount());
                            // The user's identity comes from the first loaded row: its operate
                            // fields if that row was written with type 041, the type sendText
                            // uses, and its target fields otherwise.
                            if ("041".equals(messages.get(0).operaterType)) {
                                OperateUser = messages.get(0).operateUser;
                                OperateUserName = messages.get(0).operateUserName;
                                OperateUserPicture = messages.get(0).operateUserPicture;
                            } else {
                                OperateUser = messages.get(0).targetUser;
                                OperateUserName = messages.get(0).targetUserName;
                                OperateUserPicture = messages.get(0).targetUserPicture;
                            }
                        }
                        // The tip step looks at the last row of this page, which after a history
                        // load is not the newest row of the thread. If that row has type 041 and
                        // is older than TIP_TIME, a 051 tip row is appended; if it is younger, a
                        // reload is scheduled for when it turns TIP_TIME old. For example, a row 2
                        // minutes old gives diff = 120000, and the timer fires after 300000 -
                        // 120000 = 180000 ms. An unparsable time skips the step.
                        if (messages.size() > 0) {
                            ConsultationListVo vo = messages.get(messages.size() - 1);
                            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                            long diff = 0;
                            if (vo != null && !StringUtils.isEmpty(vo.getOperateTime())) {
                                try {
                                    Date d = sdf.parse(vo.getOperateTime());
                                    diff = System.currentTimeMillis() - d.getTime();
                                } catch (ParseException e) {
                                    e.printStackTrace();
                                    return;
                                }
                                //添加提示
                                if (vo.getOperaterType().equals("041")) {
                                    if (diff > TIP_TIME) {
                                        ConsultationListVo bean = new ConsultationListVo();
                                        bean.setContentType("01");
                                        bean.setOperaterType("051");
                                        adapter.addItem(bean);
                                    } else {
                                        if (mTimerTask != null) {
                                            mTimerTask.cancel();
                                        }
                                        Timer timer = new Timer();
                                        mTimerTask = new MyTimerTask();
                                        timer.schedule(mTimerTask, TIP_TIME - diff);
                                    }
                                }
                            }
                        }
                    } else {
                        // An empty page, such as nothing older on pull-down, only shows a toast,
                        // and the cursors stay as they were.
                        showToast("没有更多咨询记录");
                    }
                } else {
                    // A non-success status shows the server's message through the result.
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
            }

        }
    }

    //清除提示标语
    private void clearTip() {
        // Works on the adapter's own list and removes at most one 051 tip row, the last one found,
        // then redraws.
        List<ConsultationListVo> messages = adapter.getAllList();
        if (messages == null) {
            return;
        }
        ConsultationListVo tip = null;
        for (ConsultationListVo temp : messages) {
            if ("051".equals(temp.getOperaterType())) {
                tip = temp;
            }
        }
        if (tip != null) {
            messages.remove(tip);
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * 发送信息
     */
    private class SendTask extends AsyncTask<Object, Void, ResultModel<ConsultationListVo>> {
        int position;
        ConsultationListVo bean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResultModel<ConsultationListVo> doInBackground(Object... content) {
            bean = (ConsultationListVo) content[0];
            // The message object itself is kept in the task so the result is matched to its row
            // even if rows are inserted or removed while the request is in flight.
            position = (int) content[1];
            List<Object> contents = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            // Text is trimmed, stripped of newlines and URL-encoded with the platform default
            // charset. File rows send their name with the upload base address stripped, so full
            // and relative names save the same value.
            if ("01".equals(bean.getContentType()))
                map.put("content", URLEncoder.encode(bean.getContent().trim().replaceAll("\n", "")));
            else {
                map.put("voiceImageFile", bean.getVoiceImageFile().replace("http://hcn.example/hcn-web/upload/", ""));
            }
            map.put("contentType", bean.getContentType());
            // OperateUser and OperateUserName come from the first load, so a send before that load
            // finishes carries nulls.
            map.put("operateUser", OperateUser);
            map.put("operaterType", "041");
            map.put("operateUserName", OperateUserName);
            map.put("serviceRecordId", consultationBean.serviceRecordId);
            map.put("targetType", "031");
            map.put("targetUser", consultationBean.targetId);
            contents.add(map);
            return HttpApi2.parserData(ConsultationListVo.class, "*.jsonRequest", "pcn.imChatService",
                    "saveChatRecord", contents);
        }


        @Override
        protected void onPostExecute(ResultModel<ConsultationListVo> result) {
            super.onPostExecute(result);
            ConsultationListVo message = bean;
            if (result != null) {
                // Success needs status 1 and data. The row then takes the server's id and time and
                // state 0, the server id becomes the pull-up cursor, any tip row is removed, and a
                // fresh TIP_TIME countdown starts. Otherwise state 2 marks the row failed, and a
                // resend goes through its status view.
                if (result.statue == 1 && result.data != null) {
                    consultRecordId_new = result.data.consultRecordId;
                    message.setConsultRecordId(result.data.consultRecordId);
                    message.state = 0;
                    message.setOperateTime(result.data.operateTime);
                    clearTip();
                    if (mTimerTask != null) {
                        mTimerTask.cancel();
                    }
                    Timer timer = new Timer();
                    mTimerTask = new MyTimerTask();
                    timer.schedule(mTimerTask, TIP_TIME);
                } else {
                    showToast("留言发送失败~");
                    message.state = 2;
                }

            } else {
                Toast.makeText(baseContext, "请求失败", Toast.LENGTH_SHORT).show();
                message.state = 2;
            }
            // Redraws in every case so the row shows its new state.
            adapter.refresh();
        }
    }

    /**
     * 上传图片
     */
    class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... p) {
            if (p[0] == null || p[0] == "") {
                return null;
            }
            String tempPath = p[0];
            // Posts the local file to the upload endpoint. onPostExecute turns a successful upload
            // into a message.
            return HttpApi.postImage(ImageUpdataBean.class, "https://hcn.example/hcn-web//upload", tempPath);
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean bean = result.data;
                    // The image row is created only here, after the upload, as an 03 message
                    // carrying the fileId; a failed upload leaves no row, only a toast.
                    sendText(bean.fileId + "", "03");
                } else {
                    showToast("上传失败");
                }
            } else {
                showToast("上传失败");
            }
        }
    }

    /**
     * 结束咨询
     */
    private class EndTask extends AsyncTask<String, Void, ResultModel<ConsultationEndBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The dialog stays up until onPostExecute closes it, whether the call succeeds or
            // fails.
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ConsultationEndBean> doInBackground(String... content) {
            List<Object> contents = new ArrayList<Object>();
            HashMap<String, Object> map = new HashMap<String, Object>();
            // The consultation is identified by serviceRecordId and the user by OperateUser, which
            // is null until the first load has set it.
            map.put("eId", consultationBean.serviceRecordId);
            map.put("mpiId", OperateUser);
            contents.add(map);
            return HttpApi2.parserData(ConsultationEndBean.class, "*.jsonRequest",
                    "pcn.imChatService", "endChatService", contents);
        }

        @Override
        protected void onPostExecute(ResultModel<ConsultationEndBean> result) {
            super.onPostExecute(result);
            closeLoadingDialog();
            if (result != null) {
                if (result.statue == 1) {
                    ConsultationEndBean bean = result.data;
                    // On success the end button is hidden and the same ended layout as setdata's
                    // 08 branch is shown, naming the current user; the broadcast lets listeners
                    // refresh.
                    actionBar.actionShow(false);
                    rel_begin.setVisibility(View.GONE);
                    bar_bottom.setVisibility(View.GONE);
                    rel_end.setVisibility(View.VISIBLE);
                    rel_endtime.setVisibility(View.VISIBLE);
                    tv_endtime.setText(bean.endTime + " " + OperateUserName + "结束此次咨询");
                    Intent mIntent = new Intent();
                    mIntent.setAction("com.dallavan.hcn.pub.activity.consultation.refresh");
                    sendBroadcast(mIntent);
                } else {
                    result.showToast(baseContext);
                }
            } else {
                Toast.makeText(baseContext, "结束咨询失败", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Hides the keyboard as soon as the user starts dragging the list.
     */
    private class ListScrollListener implements AbsListView.OnScrollListener {
        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                hiddenKeybord();
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

        }
    }
}
