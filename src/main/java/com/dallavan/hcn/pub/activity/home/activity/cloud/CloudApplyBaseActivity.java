/*
 * Abstract base screen for applying for a consultation with one doctor: it gathers a patient, a
 * typed message, up to six local pictures and a scheduling slot, then uploads the pictures and
 * submits the request. The doctor comes from the "docInfo" intent extra read in onCreate.
 * GetSchedulDataTask fetches that doctor's slots, handResult groups them by day, and the picker's
 * confirm handler sets schedulingId and passes the chosen text to setDateTimeText. The picture
 * grid always ends with an "add" placeholder (id -1) while room remains; onActivityResult and
 * doImageDelete both route through addPictures to keep that rule. Submitting chains UploadImage
 * runs, one picture each, until every picture has a fileId, then runs SubmitDataTask with the
 * subclass's getParamsInfo.
 */
package com.dallavan.hcn.pub.activity.home.activity.cloud;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.bigkoo.pickerview.builder.OptionsPickerBuilder;
import com.bigkoo.pickerview.listener.OnOptionsSelectChangeListener;
import com.bigkoo.pickerview.listener.OnOptionsSelectListener;
import com.bigkoo.pickerview.view.OptionsPickerView;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.choosepatient.ChoosePatientPersonActivity;
import com.dallavan.hcn.pub.activity.choosepatient.PatientEvent;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineImageAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ApplyResultVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDocDetailVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultSchedulListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.DateUtil;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;
import com.dallavan.hcn.pub.view.wheel.base.WheelItem;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;

/**
 * Subclasses supply the scheduling type, the request parameters, the label for the chosen time and
 * the follow-up after a successful submit; setImageData must run after findView because it uses
 * the grid found there.
 */
public abstract class CloudApplyBaseActivity extends XBaseActivity {


    /**
     * Null when the "docInfo" extra is absent; its orgDoctorId is the key of the scheduling query.
     */
    public ConsultDocDetailVo mConsultDocDetailVo;


    public TextView tvSubmit;

    /**
     * Id source for local pictures: starts at 1 and only increments, so no picture shares the
     * placeholder's -1 or another picture's id.
     */
    int localPicId = 1;

    public EditText etMsg;
    public OnlineImageAdapter adapter;
    /**
     * Placeholder tile with id -1 and no file; kept as the last grid item only while fewer than
     * maxPicCount pictures are shown.
     */
    private PictureBeanVo addBean;
    /**
     * Set by addPictures: true once the grid holds maxPicCount pictures and the placeholder has
     * been dropped.
     */
    private boolean imageViewIsMaxPosition = false;

    private MaxGridView gridView;


    /*选择日期与时间弹窗*/
    public OptionsPickerView dateTimeOptions;
    /**
     * Last non-empty slot list returned by GetSchedulDataTask.
     */
    public ArrayList<ConsultSchedulListVo> datalist;

    /**
     * Limit on real pictures; the placeholder is not counted.
     */
    private static final int maxPicCount = 6;


    private LinearLayout ll_choose_patient;
    public TextView tv_patient_name;
    /**
     * Pre-filled from the latest stored patient in findView and replaced on each PatientEvent;
     * stays null if neither happens.
     */
    public PatientVo mPatientVo;
    /**
     * Set only when a picker selection matches a slot's formatted date and time; null until then.
     */
    public String schedulingId;

    @Override
    public void findView() {
        // Must come first, since actionBar is used right below.
        findActionBar();
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                CloudApplyBaseActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });

        etMsg = findViewById(R.id.msg);
        gridView = findViewById(R.id.gridView);
        tvSubmit = findViewById(R.id.submit);

        ll_choose_patient = findViewById(R.id.ll_choose_patient);
        tv_patient_name = findViewById(R.id.tv_patient_name);
        if (LocalDataUtil.getInstance().getLatestPatient() != null) {
            mPatientVo = LocalDataUtil.getInstance().getLatestPatient();
            tv_patient_name.setText(mPatientVo.getPersonName());

        }

        // 拦截回车键
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int i, KeyEvent keyEvent) {
                // A null event, as IME action buttons send, is left to default handling; an Enter
                // key event returns true so it is consumed and the message gets no line break from
                // it.
                if (keyEvent == null)
                    return false;
                int keyCode = keyEvent.getKeyCode();
                if (keyCode == KeyEvent.KEYCODE_ENTER)
                    return true;
                return false;
            }
        });

        ll_choose_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Nothing here reads a result from this launch; the shown name changes only when
                // onChangePatient receives a PatientEvent.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("serviceCode","0104");
                intent.putExtra("support", true);
                startActivity(intent);

            }
        });
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        // getSerializableExtra returns null when the extra is missing, which the scheduling query
        // would then dereference.
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");

        // The guard keeps a second register call from throwing if the subscriber is already
        // registered.
        if ( !EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    /**
     * Starts the grid with only the placeholder; a tile click goes to onPictureClicked and a
     * delete-icon click on a picture goes to doImageDelete.
     */
    public void setImageData() {
        addBean = new PictureBeanVo(-1, R.drawable.add_picture, null);
        adapter = new OnlineImageAdapter(this, null, true);
        adapter.addItem(addBean);
        gridView.setAdapter(adapter);

        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureBeanVo bean = adapter.getItem(position);
                onPictureClicked(bean);
            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object obj, int position) {
                if (view.getId() == R.id.imgDelete && obj instanceof PictureBeanVo) {
                    doImageDelete((PictureBeanVo) obj);
                }
            }
        });

    }

    private void onPictureClicked(PictureBeanVo bean) {

        // The count passed on is the room left: adapter count minus the placeholder. Example: 2
        // pictures plus placeholder gives count 3, so 6 - (3 - 1) = 4 more may be picked.
        if (bean.id == -1) {
            PhotoPicker.chooseAlertMutilDialog(this, maxPicCount - (adapter.getCount() - 1));
        } else {
            // Real pictures open the viewer with the string form of their local file.
            showImage(bean.localFile + "");
        }
    }


    /**
     * 加载单张图片
     */
    public void showImage(String netUrl) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", netUrl);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * Rebuilds the grid list: drops the placeholder, appends a bean with a fresh id for each new
     * path, then re-adds the placeholder only if the list is below the limit. Called with null it
     * just rebalances the placeholder. Example: 5 pictures plus 1 new path gives 6 items, so no
     * placeholder and the max flag becomes true.
     */
    private void addPictures(List<String> mSelectPath) {
        List<PictureBeanVo> list = adapter.getAllList();
        list.remove(addBean);
        if (mSelectPath != null && mSelectPath.size() > 0) {
            int size = mSelectPath.size();
            for (int i = 0; i < size; i++) {
                String path = mSelectPath.get(i);
                File file = new File(path);
                PictureBeanVo bean = new PictureBeanVo(localPicId++, -1, file);
                list.add(bean);
            }
        }
        if (maxPicCount > list.size()) {
            list.add(addBean);
            imageViewIsMaxPosition = false;
        } else {
            imageViewIsMaxPosition = true;
        }
        adapter.setListData(list);
    }

    /**
     * After removal addPictures(null) puts the placeholder back, since the count is now below the
     * limit.
     */
    private void doImageDelete(PictureBeanVo bean) {
        adapter.removeItem(bean);
        addPictures(null);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Codes 4099 and 4098 (the latter only on RESULT_OK) each yield one image path from
        // PhotoPicker; 4137 yields a list of PhotoBean under "selectedPhoto".
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == Activity.RESULT_OK)) {
            String path = PhotoPicker.getPickerImagePath(this, requestCode, data);
            if (StringUtil.isEmpty(path)) {
                return;
            }
            String newPath = null;

            // Luban compresses synchronously on this thread; when it returns null (IOException) or
            // nothing, getThumbnails with 1 is the fallback.
            List<File> files = compressImageByLuban(path, this);
            if (files != null && files.size() > 0) {
                newPath = files.get(0).getPath();
            } else {
                newPath = ImageUtils.getThumbnails(path, "", 1);
            }

            // An empty result from both steps abandons the pick without touching the grid.
            if (TextUtils.isEmpty(newPath)) {
                return;
            }
            List<String> result = new ArrayList<>();
            result.add(newPath);
            addPictures(result);
        } else if (requestCode == 4137 && resultCode == Activity.RESULT_OK) {
            List<PhotoBean> photoBeanLists;
            photoBeanLists = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            if (photoBeanLists == null || photoBeanLists.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }
            // inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without loading
            // pixels, so each photo's size is read cheaply.
            BitmapFactory.Options optSize = new BitmapFactory.Options();
            optSize.inJustDecodeBounds = true;
            List<String> newPaths = new ArrayList<>();
            // The placeholder is removed before counting so listSizeTemp counts only real
            // pictures; addPictures re-adds it if room remains.
            adapter.removeItem(addBean);
            int listSizeTemp = adapter.getCount();
            for (int i = 0; i < photoBeanLists.size(); i++) {
                PhotoBean photoBeanList = photoBeanLists.get(i);
                BitmapFactory.decodeFile(photoBeanList.imagePath, optSize);
                int photoW = optSize.outWidth;
                // A non-positive width means the file could not be read, and that photo is skipped
                // without using a slot.
                if (photoW > 0) {
                    // 图片不超过屏幕尺寸时为1，否则为0
                    int sizeFP = optSize.outHeight <= getScreenHeight(baseContext)
                            && optSize.outWidth <= getScreenWidth(baseContext) ? 1 : 0;

                    // sizeFP goes to getThumbnails as its third argument and the path is replaced
                    // by the returned one.
                    photoBeanList.imagePath = ImageUtils.getThumbnails(photoBeanList.imagePath, "", sizeFP);
                    newPaths.add(photoBeanList.imagePath);
                    listSizeTemp += 1;
                    // Stops once the limit is reached. Example: 4 pictures shown and 5 selected:
                    // after 2 accepted, listSizeTemp is 6 and the rest are dropped.
                    if (listSizeTemp >= maxPicCount) {
                        break;
                    }
                }
            }
            addPictures(newPaths);
        }


    }

    /**
     * 压缩图片,使用luban方式.
     */
    public static List<File> compressImageByLuban(String path, Context context) {
        List<File> files = null;
        try {
            files = Luban.with(context)
                    .load(new File(path))
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        // Mirrors the registration in onCreate so no events reach a destroyed screen.
        if ( EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }

    /**
     * Delivered on the main thread because it writes to a TextView.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent patientEvent) {
        mPatientVo = patientEvent.getPatientVo();
        tv_patient_name.setText(mPatientVo.getPersonName());
    }

    /**
     * Holds the latest task in the upload chain; each successful upload replaces it with a new
     * one.
     */
    public UploadImage uploadImage;

    /**
     * One upload per execution: the first picture without a fileId is sent, and a status of 1
     * stores the returned fileId and starts a fresh task for the next one. When none are left, a
     * synthetic HTTP_OK (200) result sends control to SubmitDataTask. Example: 3 pictures give 3
     * uploads, then a fourth run returns 200 and submits. Any other status closes the loading
     * dialog and shows a failure toast.
     */
    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        private PictureBeanVo curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            List<PictureBeanVo> list = adapter.getAllList();

            for (PictureBeanVo vo : list) {
                // The -1 check skips the placeholder; a non-empty fileId marks a picture already
                // uploaded by an earlier run.
                if (vo.id != -1 && TextUtils.isEmpty(vo.fileId)) {
                    curUploadBean = vo;
                    break;
                }
            }

            if (curUploadBean != null) {
                return HttpApi.postImage(ImageUpdataBean.class, "https://upload.example/hcn-web//upload", curUploadBean.localFile.getAbsolutePath());
            } else {
                ResultModel<ImageUpdataBean> ret = new ResultModel<>();
                ret.statue = HttpURLConnection.HTTP_OK;
                return ret;
            }

        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> resultModel) {
            if (resultModel != null) {
                if (resultModel.statue == 1) {
                    ImageUpdataBean bean = resultModel.data;
                    curUploadBean.fileId = bean.fileId;
                    uploadImage = new UploadImage();
                    // A new task is needed because an AsyncTask instance runs only once; its
                    // params are not read.
                    uploadImage.execute(new String[]{null});
                } else if (resultModel.statue == HttpURLConnection.HTTP_OK) {
                    String str = etMsg.getText().toString().trim();//问题描述
                    List<PictureBeanVo> pics = adapter.getAllList();

                    // On this path the loading dialog is closed by SubmitDataTask when it
                    // finishes.
                    SubmitDataTask submitDataTask = new SubmitDataTask();
                    submitDataTask.execute();

                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                closeLoadingDialog();
                Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }
    }


    WheelItem[] itemDates;
    WheelItem[] itemTimes;

    /**
     * 按日期分组排班时段并初始化时间选择器
     */
    private void handResult(ArrayList<ConsultSchedulListVo> model) {
        ArrayList<String> options1Items = new ArrayList<String>();
        ArrayList<ArrayList<String>> options2Items = new ArrayList<ArrayList<String>>();
        Set<String> set = new TreeSet<String>();
        Map<String, ArrayList<String>> map = new TreeMap<String, ArrayList<String>>();
        for (int i = 0; i < model.size(); i++) {
            ConsultSchedulListVo consultSchedulListVo = model.get(i);
            String date = DateUtil.formatDateStr(consultSchedulListVo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            String startTime = DateUtil.formatDateStr(consultSchedulListVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String endTime = DateUtil.formatDateStr(consultSchedulListVo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String time = startTime + "-" + endTime;
            consultSchedulListVo.setResultTime(time);
            set.add(date);
        }
        Iterator it = set.iterator();
        while (it.hasNext()) {
            String date = (String) it.next();
            ArrayList<String> list = new ArrayList<String>();
            for (int i = 0; i < model.size(); i++) {
                ConsultSchedulListVo consultSchedulListVo = model.get(i);
                String temp = DateUtil.formatDateStr(consultSchedulListVo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
                if (date.equals(temp))
                    list.add(consultSchedulListVo.getResultTime());
            }
            map.put(date, list);
            options1Items.add(date);
            options2Items.add(map.get(date));
        }
        initOptionPicker(options1Items, options2Items, model);

    }


    /**
     * The confirm handler joins the chosen day and range with a space, hands that text to
     * setDateTimeText, then re-formats each slot the same way and takes the first match's
     * schedulingId; with no match the previous id stays. The picker is only built here,
     * preselecting the first day and range.
     */
    private void initOptionPicker(final ArrayList<String> options1Items, final ArrayList<ArrayList<String>> options2Items, final ArrayList<ConsultSchedulListVo> model) {//条件选择器初始化

        dateTimeOptions = new OptionsPickerBuilder(this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {

                String dateTime = options1Items.get(options1) + " " + options2Items.get(options1).get(options2);
                setDateTimeText(dateTime);

                for (ConsultSchedulListVo consultSchedulListVo : model) {
                    String str = DateUtil.formatDateStr(consultSchedulListVo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
                            + " " + DateUtil.formatDateStr(consultSchedulListVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm")
                            + "-" + DateUtil.formatDateStr(consultSchedulListVo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    if (dateTime.equals(str)) {
                        schedulingId =consultSchedulListVo.getSchedulingId();
                        break;
                    }
                }


            }
        }).setTitleText("咨询时间选择")
                .setContentTextSize(16) //设置滚轮文字大小
                .setDividerColor(Color.GRAY)
                .setSelectOptions(0, 0)
                .setBgColor(Color.WHITE)
                .setTitleBgColor(getResources().getColor(R.color.dialogColor))
                .setTitleColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setSubmitColor(Color.BLACK)
                .setTextColorCenter(Color.parseColor("#35b46f"))
                .isRestoreItem(true)
                .isCenterLabel(false)
                .setOutSideColor(getResources().getColor(R.color.selectbg))
                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int options2, int options3) {
                    }
                })
                .build();
        // Two-level data: the second column shows the ranges of whichever day is selected in the
        // first.
        dateTimeOptions.setPicker(options1Items, options2Items);
    }


    //查询排班
    public class GetSchedulDataTask extends
            AsyncTask<Void, Void, ResultModel<ArrayList<ConsultSchedulListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ConsultSchedulListVo>> doInBackground(
                Void... voids) {

            List<Object> params = new ArrayList<>();
            Map<String,Object> map = new HashMap<>();
            map.put("orgDoctorId",mConsultDocDetailVo.getOrgDoctorId());
            map.put("schedulingType",getSchedulingType());
            params.add(map);
            return HttpApi.parserArray(ConsultSchedulListVo.class, "*.jsonRequest", "pcn.schedulingService",
                    "queryDoctorSchedulingList", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultSchedulListVo>> resultModel) {
           closeLoadingDialog();
            if (resultModel.statue == 1 && resultModel.list != null) {
                if (resultModel.list.size() > 0) {
                    datalist = resultModel.list;
                    handResult(resultModel.list);
                }
            } else {
                resultModel.showToast(baseContext);
            }
        }
    }

    /**
     * Sent as "schedulingType" in the slot query.
     */
    protected abstract int getSchedulingType();


    //提交数据
    class SubmitDataTask extends
            AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(
                Void... voids) {

            List<Object> params = getParamsInfo();  //组装数据并返回
            return HttpApi.parserData(ApplyResultVo.class, "*.jsonRequest", "pcn.consult",
                    "saveConsult", params);
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> resultModel) {
            closeLoadingDialog();
            if (resultModel.statue == 1 && resultModel.data != null) {

                ApplyResultVo applyResultVo = resultModel.data;
                if ("10".equals(applyResultVo.getConsultStatus())) {
                    jump(applyResultVo.getConsultId(), applyResultVo.getRemainingTime());
                } else {
                    Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                    intent.putExtra("back", true);
                    startActivity(intent);
                }

            } else {
                resultModel.showToast(baseContext);
            }
        }
    }

    /**
     * Called only from SubmitDataTask after a saved consult with status "10".
     */
    protected abstract void jump(String applyId, long limitedTime);

    /**
     * Must return the full parameter list for saveConsult; called on a background thread.
     */
    protected abstract List<Object> getParamsInfo();

    /**
     * Receives the confirmed "day range" text, as built by the picker handler.
     */
    protected abstract void setDateTimeText(String dateTime);

}
