/*
 * Base screen for filing an online consultation: it takes the doctor, appointment and patient from
 * the launching intent, collects up to six pictures in a grid, then uploads them and submits. The
 * grid keeps a trailing add tile while there is room for more pictures. Picker results come back
 * in onActivityResult, are compressed or thumbnailed, and are merged by addPictures. Submitting is
 * a chain: UploadImage uploads one pending picture per run and restarts itself until none remain,
 * then SubmitDataTask saves with the subclass's getParamsInfo and calls the subclass's jump or
 * opens the history screen. Patient changes arrive as EventBus events between onCreate and
 * onDestroy.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dalroro.android.common.view.OnListItemPartClickListener;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineImageAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ApplyResultVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.AppointNumVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultSchedulListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;
import com.dallavan.hcn.pub.view.ScrollEditText;
import com.dallavan.hcn.pub.view.wheel.base.WheelItem;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

public abstract class OnLineNewApplyBaseActivity extends XBaseActivity {
    /**
     * Upper bound on real pictures in the grid; the add tile is not counted.
     */
    private static final int maxPicCount = 6;
    /**
     * Placeholder tile with id -1; addPictures removes and re-appends it so it always sits after
     * the pictures.
     */
    private PictureBeanVo addBean;
    public String type;
    public ConsultDocDetailVo mConsultDocDetailVo;
    public AppointNumVo mAppointNumVo;
    public ArrayList<ConsultSchedulListVo> datalist;
    public String schedulingId;
    public TextView tvSubmit;
    public ScrollEditText etMsg;
    public OnlineImageAdapter adapter;
    private MaxGridView gridView;
    /**
     * True when the grid holds maxPicCount pictures and no add tile; onPictureClickedx uses it to
     * size the preview array.
     */
    private boolean imageViewIsMaxPosition = false;
    WheelItem itemTimes[];
    WheelItem itemDates[];
    private LinearLayout ll_choose_patient;
    public TextView tv_patient_name;
    public EditText phone_num_edt;

    /**
     * Ids for newly added pictures start at 1 and only grow, so they never clash with the add
     * tile's -1.
     */
    int localPicId = 1;
    /**
     * Replaced by each follow-up upload in UploadImage.onPostExecute, so it refers to the most
     * recent run of the chain.
     */
    public UploadImage uploadImage;
    public PatientVo mPatientVo;

    /**
     * Supplies the parameter list for the saveConsult request; it is called on SubmitDataTask's
     * background thread.
     */
    protected abstract List<Object> getParamsInfo();

    @Override
    public void findView() {
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

            @Override
            public void performAction(View view) {
                finish();
            }
        });

        etMsg = (ScrollEditText) findViewById(R.id.msg);
        gridView = (MaxGridView) findViewById(R.id.gridView);
        tvSubmit = (TextView) findViewById(R.id.submit);
        ll_choose_patient = (LinearLayout) findViewById(R.id.ll_choose_patient);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        phone_num_edt = (EditText) findViewById(R.id.phone_num_edt);
        phone_num_edt.clearFocus();
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Enter key events are reported as handled and stop there; other editor actions
                // fall through to the default handling.
                if (event != null && event.getKeyCode() ==
                        KeyEvent.KEYCODE_ENTER)//当按键为回车键时候
                    return true;
                return false;
            }
        });
        ll_choose_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("serviceCode", "0121");
                intent.putExtra("support", true);
                startActivity(intent);
            }
        });

        // mPatientVo is read from the intent in onCreate, so this prefill shows only when a
        // patient was passed in; the cursor is moved to the end of the phone number.
        if (mPatientVo != null) {
            tv_patient_name.setText(mPatientVo.getPersonName() + "  " + mPatientVo.getSexValue() + "  " + mPatientVo.getAge() + "岁");
            phone_num_edt.setText(mPatientVo.getPhoneNo());
            int index = phone_num_edt.getText().length();
            phone_num_edt.setSelection(index);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");
        type = getIntent().getStringExtra("type");

        mAppointNumVo = (AppointNumVo) getIntent().getSerializableExtra("appointNumVo");

        mPatientVo = (PatientVo) getIntent().getSerializableExtra("patientVo");
        // The check keeps a second register call from reaching EventBus, which rejects registering
        // the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Called with the consult id and remaining time when the saved consult comes back with status
     * "10".
     */
    protected abstract void jump(String id, long countDownTime);

    /**
     * Needs gridView from findView, so it must run after findView; the grid starts with only the
     * add tile.
     */
    public void setImageData() {
        addBean = new PictureBeanVo(-1, R.drawable.add_picture, null);

        adapter = new OnlineImageAdapter(OnLineNewApplyBaseActivity.this, null, true);
        adapter.addItem(addBean);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PictureBeanVo bean = adapter.getItem(i);
                onPictureClickedx(bean, i);
            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object data, int i) {
                if (v.getId() == R.id.imgDelete && data instanceof PictureBeanVo) {
                    doImageDelete((PictureBeanVo) data);
                }
            }
        });
    }

    private void onPictureClicked(PictureBeanVo bean) {
        if (bean.id == -1) {//加号
            // Free slots are the limit minus the real pictures, e.g. 3 pictures plus the tile give
            // count 4, so 6 - 3 = 3 more may be picked.
            PhotoPicker.chooseAlertMutilDialog(this, maxPicCount - (adapter.getCount() - 1));
            return;
        } else {
            String url = bean.localFile + "";
            showImage(url);
        }
    }

    private void onPictureClickedx(PictureBeanVo bean, int position) {
        if (bean.id == -1) {//加号
            // Same slot arithmetic as onPictureClicked.
            PhotoPicker.chooseAlertMutilDialog(this, maxPicCount - (adapter.getCount() - 1));
            return;
        } else {
            // Only reached for a real picture; the add tile, when shown, is the last item and is
            // left out of the preview array.
            int picCount = imageViewIsMaxPosition ? adapter.getCount() : adapter.getCount() - 1;
            // For example, 3 pictures plus the tile give count 4 and picCount 3; 6 pictures with
            // no tile give picCount 6.
            String[] imgPath = new String[picCount];
            for (int i = 0; i < picCount; i++) {
                imgPath[i] = adapter.getAllList().get(i).localFile + "";
            }
            // The clicked index works as the start index unchanged, because pictures come before
            // the tile.
            showImageArray(imgPath, position);
        }
    }

    /**
     * Opens the viewer on a single path, starting at index 0.
     */
    public void showImage(String url) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", url);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    public void showImageArray(String[] url, int position) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", url);
        intent.putExtra("key3", position);
        startActivity(intent);
    }

    /**
     * Edits the adapter's list in place: it drops the tile, appends one new bean per path, and
     * re-adds the tile if there is room. A null or empty list only rebuilds the tile.
     */
    private void addPictures(List<String> imagelist) {
        List<PictureBeanVo> list = adapter.getAllList();
        list.remove(addBean);
        if (imagelist != null && imagelist.size() > 0) {
            int count = imagelist.size();
            for (int i = 0; i < count; i++) {
                String path = imagelist.get(i);
                File localFile = new File(path);
                PictureBeanVo picBean = new PictureBeanVo(localPicId++, -1, localFile);
                list.add(picBean);
            }
        }
        // For example, 5 pictures gives 5 < 6, so the tile is added; 6 pictures leaves no tile and
        // sets the flag.
        if (maxPicCount > list.size()) {//如果小于最大数，则添加增加按钮
            list.add(addBean);
            imageViewIsMaxPosition = false;
        } else {
            imageViewIsMaxPosition = true;
        }
        adapter.setListData(list);
    }

    /**
     * Rebuilding after the removal brings the add tile back if the grid had been full.
     */
    private void doImageDelete(PictureBeanVo data) {
        adapter.removeItem(data);
        addPictures(null);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        //启动相册/调用摄像头回掉处理
        if (requestCode == 4099
                || (requestCode == 4098
                && resultCode == RESULT_OK)) {

            String picname = PhotoPicker.getPickerImagePath(
                    OnLineNewApplyBaseActivity.this, requestCode, data);
            if (StringUtil.isEmpty(picname))
                return;
            // Luban compression is tried first; if it returns null or nothing, an ImageUtils
            // thumbnail is made instead.
            List<File> files = compressImageByLuban(picname, OnLineNewApplyBaseActivity.this);
            String thumbnailsPath;
            if (files != null && files.size() > 0) {
                thumbnailsPath = files.get(0).getPath();
            } else {
                thumbnailsPath = ImageUtils.getThumbnails(picname,
                        "", 1);
            }

            if (TextUtils.isEmpty(thumbnailsPath)) {
                return;
            }
            List<String> list = new ArrayList<>();
            list.add(thumbnailsPath);
            addPictures(list);
        } else if (requestCode == 4137
                && resultCode == RESULT_OK) {
            // Request 4137 returns the chosen photos as a serialized list under "selectedPhoto".
            List<PhotoBean> select = (List<PhotoBean>) data
                    .getSerializableExtra("selectedPhoto");
            if (select == null || select.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }

            // inJustDecodeBounds fills only outWidth and outHeight without building a bitmap; a
            // non-positive width means the file is skipped.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            List<String> list = new ArrayList<>();
            // The tile is removed before counting, so list1Count holds only the existing pictures.
            adapter.removeItem(addBean);
            int list1Count = adapter.getCount();
            for (int i = 0; i < select.size(); i++) {
                PhotoBean bean = select.get(i);
                BitmapFactory.decodeFile(bean.imagePath, options);
                boolean canReadImage = options.outWidth > 0;
                if (canReadImage) {
                    // The value is 1 when the image fits within the screen in both dimensions,
                    // otherwise 0, and is passed as getThumbnails' third argument.
                    int thumbnailWidheight = options.outHeight <= getScreenHeight(baseContext)
                            && options.outWidth <= getScreenWidth(baseContext) ? 1 : 0;
                    String path = ImageUtils.getThumbnails(bean.imagePath, "",
                            thumbnailWidheight);
                    // The thumbnail path is written back into the selected bean.
                    bean.imagePath = path;

                    list.add(path);
                    // Stops once existing plus new pictures reach the limit, e.g. 4 existing
                    // pictures allow at most 2 added.
                    if (list.size() + list1Count >= maxPicCount) {//图片超出个数
                        break;
                    }
                }
            }
            addPictures(list);

        }
    }

    /**
     * 压缩单张图片
     */
    public static List<File> compressImageByLuban(String path, Context context) {
        try {
            return Luban.with(context).load(new File(path)).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in onCreate so the bus stops delivering events to this
        // activity.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent patientEvent) {
        mPatientVo = patientEvent.getPatientVo();
        tv_patient_name.setText(mPatientVo.getPersonName() + "  " + mPatientVo.getSexValue() + "  " + mPatientVo.getAge() + "岁");
        phone_num_edt.setText(mPatientVo.getPhoneNo());
        int index = phone_num_edt.getText().length();
        phone_num_edt.setSelection(index);
    }


    /**
     * Each run uploads at most one picture. On success a new instance is started for the next one,
     * since an AsyncTask instance can execute only once.
     */
    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        private PictureBeanVo curUploadBean;

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {

            // Chooses the first real picture (id not -1) that has no server fileId yet.
            PictureBeanVo uploadBean = null;
            List<PictureBeanVo> list = adapter.getAllList();
            for (PictureBeanVo e : list) {
                if (e.id != -1 && TextUtils.isEmpty(e.fileId)) {//没有远程ID,说明是还没有上传的
                    uploadBean = e;
                    break;
                }
            }
            curUploadBean = uploadBean;
            if (uploadBean != null) {
                ResultModel<ImageUpdataBean> model = HttpApi.postImage(ImageUpdataBean.class, "https://hcn.example/hcn-web//upload", uploadBean.localFile.getAbsolutePath());
                return model;
            }
            // Status 200 is a local "nothing left to upload" marker, distinct from the server's
            // success status 1.
            ResultModel<ImageUpdataBean> m = new ResultModel<>();
            m.statue = 200;
            return m;
        }


        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> model) {
            if (model != null) {
                // With 3 pictures the chain runs 3 uploads returning 1, then a fourth run returns
                // 200 and triggers submission.
                if (model.statue == 1) {
                    ImageUpdataBean bean = model.data;
                    // curUploadBean was set in doInBackground of this same run and is read here
                    // after it finished.
                    curUploadBean.fileId = bean.fileId;
                    uploadImage = new UploadImage();
                    uploadImage.execute((String) null);
                } else if (model.statue == 200) {//全部上传完成
                    String noris = etMsg.getText().toString().trim();//本次咨询的主题
                    List<PictureBeanVo> lists = adapter.getAllList();//附图
                    // All pictures now have a fileId, so the consultation is saved.
                    new SubmitDataTask().execute();
                } else {
                    // The loading dialog is closed only on failure here; on success it stays open
                    // until SubmitDataTask finishes.
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
            }

        }
    }


    /**
     * Saves the consultation; the result decides between the subclass's jump and the history list.
     */
    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(Void... params) {
            return HttpApi.parserData(ApplyResultVo.class, "*.jsonRequest", "pcn.consult", "saveConsult", getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> model) {
            // Closes the loading dialog that stayed open through the upload chain.
            closeLoadingDialog();
            if (model.statue == 1 && model.data != null) {
                ApplyResultVo info = model.data;
                String status = info.getConsultStatus();
                // Only status "10" hands control to the subclass; any other status opens the
                // consultation history.
                if ("10".equals(status)) {
                    jump(info.getConsultId(), info.getRemainingTime());
                } else {
                    Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                    startActivity(intent);
                }
            } else {
                // On failure the model shows its own toast.
                model.showToast(baseContext);
            }
        }
    }
}
