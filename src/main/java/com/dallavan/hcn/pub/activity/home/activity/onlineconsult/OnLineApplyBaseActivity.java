/*
 * Base screen for applying for an online consultation, leaving the schedule type, the date-time
 * text, the submit parameters and the post-submit navigation to subclasses. The user picks a
 * patient, and the choice arrives as a PatientEvent over EventBus. The user also writes a
 * description, adds up to six pictures to a grid whose last cell is an add button, and picks a
 * slot from a two-level date/time picker built from the doctor's schedule. Submitting chains
 * UploadImage runs, each uploading one picture without a fileId, until none remain; then
 * SubmitDataTask posts getParamsInfo() and routes on the returned status. findView must run before
 * setImageData, since the grid is looked up there.
 */
package com.dallavan.hcn.pub.activity.home.activity.onlineconsult;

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
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;
import com.dallavan.hcn.pub.view.wheel.base.WheelItem;

import java.io.File;
import java.io.IOException;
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

public abstract class OnLineApplyBaseActivity extends XBaseActivity {
    /**
     * Upper bound on real pictures; the add button is not counted against it.
     */
    private static final int maxPicCount = 6;
    public OptionsPickerView dateTimeOptions;
    /**
     * Replaced only by a successful, non-empty schedule response.
     */
    public ArrayList<ConsultSchedulListVo> datalist;  //请求返回的原始数据
    /**
     * Set when a picker selection matches a schedule slot; keeps its previous value if nothing
     * matches.
     */
    public String schedulingId;  //排班主键
    public ConsultDocDetailVo mConsultDocDetailVo; //医生信息
    public PatientVo mPatientVo;  //患者信息
    public EditText etMsg;  //患者病情描述

    public UploadImage uploadImage;//上传图片任务
    public OnlineImageAdapter adapter;//图片适配器
    /**
     * Its id of -1 is how every click, count and upload check tells the add button apart from real
     * pictures.
     */
    private PictureBeanVo addBean;//添加图片按钮
    /**
     * Incremented per added picture, so picture ids start at 1 and never collide with the add
     * button's -1.
     */
    int localPicId = 1;//本地id
    private MaxGridView gridView;
    public TextView tvSubmit;
    /**
     * True when the grid is full and the add button has been removed; onPictureClickedx relies on
     * it to count pictures.
     */
    private boolean imageViewIsMaxPosition = false;
    private LinearLayout ll_choose_patient;
    public TextView tv_patient_name;
    WheelItem[] itemDates;
    WheelItem[] itemTimes;

    @Override
    public void findView() {
        findActionBar();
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

        etMsg = (EditText) findViewById(R.id.msg);
        gridView = (MaxGridView) findViewById(R.id.gridView);
        tvSubmit = (TextView) findViewById(R.id.submit);
        ll_choose_patient = (LinearLayout) findViewById(R.id.ll_choose_patient);
        tv_patient_name = (TextView) findViewById(R.id.tv_patient_name);
        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only a real Enter key event is reported as handled; editor actions with a null
                // event return false and keep their default handling.
                if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });

        ll_choose_patient.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The chosen patient is not returned through onActivityResult; the chooser's
                // PatientEvent reaches onChangePatient instead.
                Intent intent = new Intent(baseContext, ChoosePatientPersonActivity.class);
                intent.putExtra("serviceCode", "0104");
                intent.putExtra("support",true);
                startActivity(intent);
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);
        mConsultDocDetailVo = (ConsultDocDetailVo) getIntent().getSerializableExtra("docInfo");
        //注册EventBus
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    public void setImageData() {
        // The adapter starts with only the add button, which addPictures keeps as the last item
        // while there is room.
        addBean = new PictureBeanVo(-1, R.drawable.add_picture, null);
        adapter = new OnlineImageAdapter(this, null, true);
        adapter.addItem(addBean);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                PictureBeanVo item = adapter.getItem(position);
                onPictureClickedx(item, position);
            }
        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View v, Object data, int options) {
                // Only taps on the delete icon of a picture row remove it; other part clicks are
                // ignored.
                if (v.getId() == R.id.imgDelete && data instanceof PictureBeanVo) {
                    doImageDelete((PictureBeanVo) data);
                }
            }
        });
    }

    private void onPictureClicked(PictureBeanVo bean) {
        if (bean.id == -1) {
            PhotoPicker.chooseAlertMutilDialog((this), maxPicCount - (adapter.getCount() - 1));
        } else {
            showImage("" + bean.localFile);
        }
    }

    private void onPictureClickedx(PictureBeanVo bean, int position) {
        if (bean.id == -1) {
            // The adapter count includes the add button, so the free slots are max minus (count -
            // 1), e.g. 2 pictures plus the button gives count 3 and 6 - 2 = 4 slots.
            PhotoPicker.chooseAlertMutilDialog((this), maxPicCount - (adapter.getCount() - 1));
        } else {
            // 图片已满时列表末尾没有添加按钮
            int picCount = imageViewIsMaxPosition ? adapter.getCount() : adapter.getCount() - 1;
            String[] ss = new String[picCount];
            for (int i = 0; i < picCount; i++) {
                ss[i] = "" + adapter.getAllList().get(i).localFile;
            }
            showImageArray(ss, position);
        }
    }

    public void showImageArray(String[] imageurl, int clickPostion) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", imageurl);
        intent.putExtra("key3", clickPostion);
        startActivity(intent);
    }

    public void showImage(String imageurl) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", imageurl);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    /**
     * Rebuilds the list so the add button ends up last: it is removed, new files are appended with
     * fresh ids, and it is re-added only while there is room.
     */
    private void addPictures(List<String> paths) {
        List<PictureBeanVo> list = adapter.getAllList();
        list.remove(addBean);
        if (paths != null) {
            int size = paths.size();
            for (int i = 0; i < size; i++) {
                String picturePath = paths.get(i);
                File f = new File(picturePath);
                list.add(new PictureBeanVo(localPicId++, -1, f));

            }
        }
        // For example, 5 pictures stay below 6, so the button returns; at 6 it stays off and the
        // full flag is set.
        if (maxPicCount > list.size()) {
            list.add(addBean);
            imageViewIsMaxPosition = false;
        } else {
            imageViewIsMaxPosition = true;
        }
        adapter.setListData(list);
    }

    /**
     * Passing no paths only re-normalizes the list, so deleting from a full grid of 6 brings the
     * add button back and clears the full flag.
     */
    private void doImageDelete(PictureBeanVo bean) {
        adapter.removeItem(bean);
        List<String> paths = null;
        addPictures(paths);
    }

    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request 4099 is handled whatever its result code, while 4098 needs RESULT_OK; an empty
        // picked path ends processing.
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {
            String filePath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            if (StringUtil.isEmpty(filePath)) {
                return;
            }
            // Luban compression is tried first; a null or empty result falls back to
            // ImageUtils.getThumbnails with mode 1, and an empty path from either adds nothing.
            List<File> list = OnLineApplyBaseActivity.compressImageByLuban(filePath, this);
            String newPath = null;
            if (list != null && list.size() > 0) {
                newPath = list.get(0).getPath();
            } else {
                newPath = ImageUtils.getThumbnails(filePath, "", 1);
            }
            if (TextUtils.isEmpty(newPath)) {
                return;
            }
            List<String> paths = new ArrayList<>();
            paths.add(newPath);
            addPictures(paths);
        } else if (requestCode == 4137 && resultCode == RESULT_OK) {
            // The multi-select result carries PhotoBean entries; a missing or empty list shows a
            // failure toast and adds nothing.
            List<PhotoBean> selectedPhoto = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
            if (selectedPhoto == null || selectedPhoto.size() == 0) {
                showToast(getString(R.string.add_new_photo_failed));
                return;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // 不把图片真正decode成Bitmap，但是可以拿到图片的宽高和格式
            options.inJustDecodeBounds = true;
            List<String> paths = new ArrayList<>();
            // Removing the button first makes picCount the number of real pictures; the later
            // removal inside addPictures is then a no-op on a list without it.
            adapter.removeItem(addBean);
            int picCount = adapter.getCount();
            for (int i = 0; i < selectedPhoto.size(); i++) {
                PhotoBean photo = selectedPhoto.get(i);
                // 在压缩前就检查文件头格式。不要占用运算资源
                BitmapFactory.decodeFile(photo.imagePath, options);
                // A non-positive width means the file could not be read as an image, so it is
                // skipped before any thumbnail work.
                if (options.outWidth <= 0) {
                    // 图片不合法
                    continue;
                }
                // Mode 1 is passed when the image fits the screen in both dimensions, otherwise
                // mode 0.
                boolean isSmall = options.outHeight <= getScreenHeight(baseContext) &&
                        options.outWidth <= getScreenWidth(baseContext);
                photo.imagePath = ImageUtils.getThumbnails(photo.imagePath, "", isSmall ? 1 : 0);
                paths.add(photo.imagePath);

                // Stops once existing plus new pictures reach the limit, e.g. with 4 already
                // shown, the loop breaks after the second valid photo since 2 + 4 = 6.
                if ((paths.size() + picCount) >= maxPicCount) {
                    break;
                }
            }
            addPictures(paths);
        }
    }

    /**
     * Returns null when Luban throws IOException; the caller treats null and an empty list alike
     * and falls back to thumbnails.
     */
    public static List<File> compressImageByLuban(String path, final Context context) {

        try {
            List<File> files = Luban.with(context)
                    .load(new File(path))
                    .get();
            return files;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return null;
    }

    protected abstract void setDateTimeText(String dateTime);

    protected abstract int getSchedulingType();

    /**
     * Needs mConsultDocDetailVo from the "docInfo" extra, since its doctor id is read on the
     * background thread, along with the subclass's scheduling type.
     */
    public class GetSchedulDataTask extends AsyncTask<Void, Void, ResultModel<ArrayList<ConsultSchedulListVo>>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ArrayList<ConsultSchedulListVo>> doInBackground(Void... params) {
            List<Object> list = new ArrayList<Object>();
            Map<String, Object> map = new HashMap<>();
            map.put("orgDoctorId", mConsultDocDetailVo.getOrgDoctorId());
            map.put("schedulingType", getSchedulingType());

            list.add(map);
            return HttpApi.parserArray(ConsultSchedulListVo.class, "*.jsonRequest",
                    "pcn.schedulingService", "queryDoctorSchedulingList", list);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<ConsultSchedulListVo>> result) {
            closeLoadingDialog();
            // A successful but empty list only closes the loading dialog, leaving datalist and any
            // earlier picker unchanged.
            if (result.statue == 1 && result.list != null) {
                if (result.list.size() > 0) {
                    datalist = result.list;
                    handResult(result.list);
                }
            } else {
                result.showToast(baseContext);
            }
        }
    }


    /**
     * Builds two parallel picker lists: the distinct dates, and for each date its "HH:mm-HH:mm"
     * ranges in server order. For example, three slots, two on one day and one on a later day,
     * give two first-level entries, the first with two ranges.
     */
    private void handResult(ArrayList<ConsultSchedulListVo> resultList) {
        final ArrayList<String> optionsItems = new ArrayList<>();
        ArrayList<ArrayList<String>> options2Items = new ArrayList<>();

        //日期按字符串排序去重
        Set<String> set = new TreeSet<>();
        // The TreeSet both removes duplicate dates and orders them; "yyyy-MM-dd" strings sort in
        // calendar order.
        Map<String, ArrayList<String>> map = new TreeMap<>();


        for (int i = 0; i < resultList.size(); i++) {
            ConsultSchedulListVo docVo = resultList.get(i);
            String date = DateUtil.formatDateStr(docVo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd");
            String startTime = DateUtil.formatDateStr(docVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            String endTime = DateUtil.formatDateStr(docVo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
            // The formatted range is cached on each slot so the grouping loop below can reuse it.
            docVo.setResultTime(startTime + "-" + endTime);//保存解析后的数据
            set.add(date);
        }


        Iterator<String> iterator = set.iterator();
        while (iterator.hasNext()) {
            String key = iterator.next();
            ArrayList<String> list = new ArrayList<>();
            for (int j = 0; j < resultList.size(); j++) {
                ConsultSchedulListVo docVo = resultList.get(j);
                // The date is reformatted for every slot on every pass, so this costs dates times
                // slots formatting calls.
                if (key.equals(DateUtil.formatDateStr(docVo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"))) {
                    list.add(docVo.getResultTime());
                }
            }
            // The map only hands the same list straight back for options2Items; lookups use the
            // set order.
            map.put(key, list);


            optionsItems.add(key);
            options2Items.add(map.get(key));
        }

        initOptionPicker(optionsItems, options2Items, resultList);
    }


    private void initOptionPicker(final ArrayList<String> options1Items,
                                  final ArrayList<ArrayList<String>> options2Items,
                                  final ArrayList<ConsultSchedulListVo> list) {//条件选择器初始化

        // On confirm, the chosen "date HH:mm-HH:mm" string goes to the subclass, then each slot is
        // re-formatted into the same shape. The first equal slot supplies schedulingId, so of two
        // slots with identical date and times the earlier one wins.
        dateTimeOptions = new OptionsPickerBuilder(OnLineApplyBaseActivity.this, new OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(int options1, int options2, int options3, View v) {
                //返回的分别是三个级别的选中位置
                String dateTime = options1Items.get(options1) + " " + options2Items.get(options1).get(options2);


                setDateTimeText(dateTime);

                for (ConsultSchedulListVo schedulListVo : list) {
                    String dateTime1 = DateUtil.formatDateStr(schedulListVo.getSchedulingDate(), "yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")
                            + " " + DateUtil.formatDateStr(schedulListVo.getStartTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm")
                            + "-" + DateUtil.formatDateStr(schedulListVo.getEndTime(), "yyyy-MM-dd HH:mm:ss", "HH:mm");
                    if (dateTime.equals(dateTime1)) {
                        schedulingId = schedulListVo.getSchedulingId();
                        break;
                    }
                }
            }
        })

                .setTitleText("咨询时间选择")

                .setOptionsSelectChangeListener(new OnOptionsSelectChangeListener() {
                    @Override
                    public void onOptionsSelectChanged(int options1, int option2, int options3) {
                    }
                })

                .setContentTextSize(16)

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

                .build();

        // Second-level lists are tied to first-level dates by index, which is why both lists were
        // built in the same loop.
        dateTimeOptions.setPicker(options1Items, options2Items);
    }

    protected abstract void jump(String consultID, long time);

    /**
     * Posts the subclass's parameters, with getParamsInfo() called on the background thread.
     * Consult status "10" leads to the subclass's jump with the consult id and remaining time; any
     * other successful status opens OnLineHistoryTabActivity.
     */
    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(Void... params) {
            return HttpApi.parserData(ApplyResultVo.class, "*.jsonRequest", "pcn.consult", "saveConsult",
                    getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> result) {
            closeLoadingDialog();
            if (result.statue == 1 && result.data != null) {
                ApplyResultVo data = result.data;
                if ("10".equals(data.getConsultStatus())) {
                    jump(data.getConsultId(),data.getRemainingTime());

                } else {
                    //跳转到历史记录界面
                    Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                    startActivity(intent);

                }
            } else {
                result.showToast(baseContext);
            }
        }
    }

    protected abstract List<Object> getParamsInfo();

    /**
     * Each run uploads at most one picture: the first non-button entry whose fileId is empty.
     * Success stores the fileId and starts a fresh run, so pictures upload one at a time in grid
     * order. Already-uploaded pictures are skipped when the chain is started again.
     */
    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        private PictureBeanVo curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            PictureBeanVo uploadBean = null;
            List<PictureBeanVo> allList = adapter.getAllList();
            for (PictureBeanVo bean : allList) {
                if (bean.id != -1 && TextUtils.isEmpty(bean.fileId)) {
                    uploadBean = bean;
                    break;
                }
            }
            // Written in doInBackground and read in onPostExecute; AsyncTask runs these in that
            // order, so the result is matched to the right picture.
            curUploadBean = uploadBean;
            if (uploadBean != null) {
                return HttpApi.postImage(ImageUpdataBean.class,
                        "https://health-portal.example/hcn-web//upload",
                        uploadBean.localFile.getAbsolutePath());
            }
            // Status 200 is a local marker meaning nothing is left to upload, not a server reply;
            // onPostExecute treats it as the signal to submit.
            ResultModel<ImageUpdataBean> result = new ResultModel<>();
            result.statue = 200;
            return result;
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean data = result.data;
                    curUploadBean.fileId = data.fileId;
                    uploadImage = new UploadImage();
                    // An AsyncTask instance can execute only once, so the chain continues with a
                    // new instance, kept in uploadImage.
                    uploadImage.execute(new String[]{null});
                } else if (result.statue == 200) {
                    String content = etMsg.getText().toString().trim();
                    List<PictureBeanVo> allList = adapter.getAllList();
                    SubmitDataTask submitDataTask = new SubmitDataTask();
                    // Submission starts only after every picture has a fileId, so the subclass's
                    // parameters can read the uploaded ids from the adapter.
                    submitDataTask.execute();
                } else {
                    // Any other status ends the chain with a toast; fileIds already stored stay on
                    // their pictures.
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }

    }


    /**
     * Delivered on the main thread so the patient name label can be updated directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onChangePatient(PatientEvent event) {
        //更新所选患者
        mPatientVo = event.getPatientVo();
        tv_patient_name.setText(mPatientVo.getPersonName());
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            //解注册EventBus
            EventBus.getDefault().unregister(this);
        }
    }
}
