/*
 * Abstract base for the return-visit medicine application screen. It reads the doctor, clinic
 * medicine, record, prescription list, patient and route from intent extras, and manages a grid of
 * up to six attached pictures that ends with an add-picture placeholder. findView must run before
 * setImageData, because setImageData uses the gridView found there. UploadImage uploads the
 * pictures one per task in list order and calls doTask once every picture has a fileId.
 * SubmitDataTask sends getParamsInfo to "saveReturnVisit", then calls jump or opens the consult
 * history tab.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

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
import com.app.tanklib.model.ChoiceItem;
import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineHistoryTabActivity;
import com.dallavan.hcn.pub.activity.home.adpter.onlineconsult.OnlineImageAdapter;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ApplyResultVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultSchedulListVo;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.PictureBeanVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ClinicMedicineListVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.ReVisitMedicineDefautlDocVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.RecordListBean;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.ImageUpdataBean;
import com.dallavan.hcn.pub.model.my.PatientVo;
import com.dallavan.hcn.pub.model.photo.PhotoBean;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.ImageUtils;
import com.dallavan.hcn.pub.util.PhotoPicker;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.MaxGridView;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

import top.zibin.luban.Luban;

/**
 * 复诊配药界面基类
 */

public abstract class ReVisitMedicineApplyBaseActivity extends XBaseActivity {


    public EditText etMsg;
    public TextView tvSubmit;
    /**
     * The prescription items from the "handleDrug" extra.
     */
    public ArrayList<ChoiceItem> handleDrugList;//复诊处方
    public RecordListBean mRecordListBean;
    public ClinicMedicineListVo mClinicMedicineListVo;
    public ReVisitMedicineDefautlDocVo mReVisitMedicineDefautlDocVo;
    public PatientVo mPatientVo;
    private LinearLayout ll_choose_patient;
    public TextView tv_patient_name;
    public ArrayList<ConsultSchedulListVo> datalist;
    public String route;
    private MaxGridView gridView;
    /**
     * Has id -1. Every check for id == -1 treats this entry as the add button, not a photo.
     */
    private PictureBeanVo addBean;//用来在末尾添加一张假的图片
    public OnlineImageAdapter adapter;

    @Override
    public void findView() {
        findActionBar();

        actionBar.setTitle("复诊配药");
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

        etMsg.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                // Consumes the Enter key so it does nothing in the message box. Editor actions
                // with a null KeyEvent return false and keep their default handling.
                if (keyEvent != null && keyEvent.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
                    return true;
                }
                return false;
            }
        });
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        StatusBarUtil.setRootViewFitsSystemWindows(this, true);

        mReVisitMedicineDefautlDocVo = (ReVisitMedicineDefautlDocVo) getIntent().getSerializableExtra("docInfo");
        mClinicMedicineListVo = (ClinicMedicineListVo) getIntent().getSerializableExtra("ClinicMedicineListVo");
        mRecordListBean = (RecordListBean) getIntent().getSerializableExtra("personRecard");
        handleDrugList = (ArrayList<ChoiceItem>) getIntent().getSerializableExtra("handleDrug");
        mPatientVo = (PatientVo) getIntent().getSerializableExtra("choosePatient");
        route = getIntent().getStringExtra("route");
        // Checked first, because EventBus refuses to register the same subscriber twice.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }


    /**
     * 初始化图片列表，末尾放置添加图片按钮
     */
    public void setImageData() {
        // The placeholder uses id -1 and the add_picture drawable, and has no file.
        addBean = new PictureBeanVo(-1, R.drawable.add_picture, null);
        adapter = new OnlineImageAdapter(this, null, true);
        adapter.addItem(addBean);
        gridView.setAdapter(adapter);
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                PictureBeanVo item = adapter.getItem(i);
                onPictureClickedx(item, i);
            }

        });
        adapter.setOnItemPartClick(new OnListItemPartClickListener() {
            @Override
            public void onListItemPartClick(View view, Object o, int i) {
                // Only clicks on the delete icon act. Other parts of the row are ignored here.
                int id = view.getId();
                if (id != R.id.imgDelete) {
                    return;
                }
                if (o instanceof PictureBeanVo) {
                    doImageDelete((PictureBeanVo) o);
                }
            }
        });
    }

    private void onPictureClicked(PictureBeanVo item) {
        if (item.id == -1) {
            PhotoPicker.chooseAlertMutilDialog(this, maxPicCount - (adapter.getCount() - 1));
        } else {
            showImage(item.localFile + "");
        }
    }

    public void showImage(String s) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", s);
        intent.putExtra("key3", 0);
        startActivity(intent);
    }

    private void onPictureClickedx(PictureBeanVo item, int position) {
        if (item.id == -1) {
            // The remaining slots are six minus the photos, where one is subtracted from the count
            // for the placeholder. For example, 2 photos plus the placeholder give a count of 3,
            // so 6 - 2 = 4 more may be picked.
            PhotoPicker.chooseAlertMutilDialog(this, maxPicCount - (adapter.getCount() - 1));
        } else {
            // The placeholder, when present, is always last, so the first n entries are the
            // photos. For example, with six photos the placeholder is gone and n = 6.
            int n = adapter.getAllList().contains(addBean) ? adapter.getCount() - 1 : adapter.getCount();
            String[] sArr = new String[n];
            for (int i = 0; i < n; i++) {
                sArr[i] = adapter.getAllList().get(i).localFile + "";
            }
            // A photo's grid position is also its index in sArr, because the placeholder comes
            // after every photo.
            showImageArray(sArr, position);
        }
    }

    public void showImageArray(String[] sArr, int position) {
        Intent intent = new Intent(baseContext, ImageActivity.class);
        intent.putExtra("key1", sArr);
        intent.putExtra("key3", position);
        startActivity(intent);
    }

    /**
     * The most photos the grid holds. When it is full, the placeholder is dropped.
     */
    private static final int maxPicCount = 6;
    /**
     * Starts at 1 and increments for each added picture, so a photo's id never equals the
     * placeholder's -1.
     */
    int localPicId = 1;
    private boolean imageViewIsMaxPosition = false;

    private void addPictures(List<String> fileList) {
        List<PictureBeanVo> dataList = adapter.getAllList();
        // The placeholder is removed first so new photos are appended before it and it can be
        // re-added at the end.
        dataList.remove(addBean);
        if (fileList != null && fileList.size() > 0) {
            int size = fileList.size();
            for (int i = 0; i < size; i++) {
                String fileName = fileList.get(i);
                File theFile = new File(fileName);
                dataList.add(new PictureBeanVo(localPicId++, -1, theFile));
            }
        }
        // For example, 5 photos gives a size below six, so the placeholder returns. 6 photos
        // leaves it out and sets imageViewIsMaxPosition.
        if (maxPicCount > dataList.size()) {
            dataList.add(addBean);
            imageViewIsMaxPosition = false;
        } else {
            imageViewIsMaxPosition = true;
        }
        adapter.setListData(dataList);
    }


    private void doImageDelete(PictureBeanVo objx) {
        adapter.removeItem(objx);
        // Passing null adds no files. It only re-adds the placeholder now that the count has
        // dropped below six.
        addPictures(null);
    }

    public UploadImage uploadImage;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 4099 is handled with any result code, and 4098 only with RESULT_OK. Both
        // yield a single image path.
        if (requestCode == 4099 || (requestCode == 4098 && resultCode == RESULT_OK)) {
            String filepath = PhotoPicker.getPickerImagePath(this, requestCode, data);
            if (StringUtil.isEmpty(filepath)) return;
            // The first Luban output is used. If compression returns null or nothing, a thumbnail
            // of the original is used instead, and an empty path aborts.
            List<File> listFile = compressImageByLuban(filepath, this);
            String path = null;
            if (listFile != null && listFile.size() > 0) {
                path = listFile.get(0).getPath();
            } else {
                path = ImageUtils.getThumbnails(filepath, "", 1);
            }
            if (TextUtils.isEmpty(path)) {
                return;
            }
            List<String> fileList = new ArrayList<>();
            fileList.add(path);
            addPictures(fileList);


        } else if (requestCode == 4137) {
            if (resultCode == RESULT_OK) {
                List<PhotoBean> pickedPhoto = (List<PhotoBean>) data.getSerializableExtra("selectedPhoto");
                if (pickedPhoto == null || pickedPhoto.size() == 0) {
                    showToast(getString(R.string.add_new_photo_failed));
                    return;
                }
                BitmapFactory.Options options = new BitmapFactory.Options();
                // With inJustDecodeBounds set, decodeFile reads only the image dimensions into
                // options and allocates no bitmap.
                options.inJustDecodeBounds = true;
                List<String> fileList = new ArrayList<>();
                // The placeholder is removed so that hasSize counts only photos. addPictures
                // re-adds it.
                adapter.removeItem(addBean);
                int hasSize = adapter.getCount();
                for (int i = 0; i < pickedPhoto.size(); i++) {
                    PhotoBean photoBean = pickedPhoto.get(i);
                    BitmapFactory.decodeFile(photoBean.imagePath, options);
                    // A file that cannot be decoded leaves outWidth not positive, so it is
                    // skipped.
                    if (options.outWidth <= 0) {
                        continue;
                    }
                    // The thumbnail mode, 1 or 0, depends on whether both dimensions fit within
                    // the screen.
                    boolean isFit = options.outHeight <= getScreenHeight(baseContext) && options.outWidth <= getScreenWidth(baseContext);
                    photoBean.imagePath = ImageUtils.getThumbnails(photoBean.imagePath, "", isFit ? 1 : 0);
                    fileList.add(photoBean.imagePath);
                    // Stops once the grid would be full. For example, with hasSize 4 the second
                    // accepted photo makes 6, and the remaining picks are dropped.
                    if (fileList.size() + hasSize >= maxPicCount) {
                        break;
                    }
                }
                addPictures(fileList);
            }
        }
    }


    /**
     * Luban库实现的图片压缩
     */
    public static List<File> compressImageByLuban(String cmpImageFilePath, Context context) {
        File file = new File(cmpImageFilePath);
        try {
            // Compression runs synchronously on the caller's thread. On IOException the method
            // returns null, and onActivityResult then falls back to a thumbnail.
            return Luban.with(context)
                    .load(file)
                    .get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected abstract void doTask();

    protected abstract List<Object> getParamsInfo();

    class SubmitDataTask extends AsyncTask<Void, Void, ResultModel<ApplyResultVo>> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            showLoadingDialog();
        }

        @Override
        protected ResultModel<ApplyResultVo> doInBackground(Void... params) {
            // getParamsInfo is called on the background thread, so subclasses must build the
            // parameters without touching views there.
            return HttpApi.parserData(ApplyResultVo.class, "*.jsonRequest", "pcn.returnVisit", "saveReturnVisit", getParamsInfo());
        }

        @Override
        protected void onPostExecute(ResultModel<ApplyResultVo> result) {
            closeLoadingDialog();
            // Success needs both statue 1 and a non-null data. A consult status of "10" hands the
            // consult id and remaining time to the subclass. Any other status opens the history
            // tab at position 0.
            if (result.statue == 1 && result.data != null) {
                ApplyResultVo vo = result.data;
                if ("10".equals(vo.getConsultStatus())) {
                    jump(vo.getConsultId(), vo.getRemainingTime());
                } else {
                    Intent intent = new Intent(baseContext, OnLineHistoryTabActivity.class);
                    intent.putExtra("position", 0);
                    startActivity(intent);
                }
            } else {
                // On failure, the result shows its own toast.
                result.showToast(baseContext);
            }
        }
    }

    protected abstract void jump(String consultId, long remainingTime);

    public class UploadImage extends AsyncTask<String, Object, ResultModel<ImageUpdataBean>> {
        /**
         * The picture this task uploads. It is set in doInBackground and receives the server's
         * fileId in onPostExecute.
         */
        private PictureBeanVo curUploadBean;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected ResultModel<ImageUpdataBean> doInBackground(String... params) {
            // Skips the placeholder and picks the first picture with no fileId yet, so each task
            // uploads exactly one picture, in list order.
            PictureBeanVo objfirst = null;
            List<PictureBeanVo> dataList = adapter.getAllList();
            for (PictureBeanVo obj : dataList) {
                if (obj.id == -1) continue;
                if (TextUtils.isEmpty(obj.fileId)) {
                    objfirst = obj;
                    break;
                }
            }
            curUploadBean = objfirst;
            ResultModel<ImageUpdataBean> result = null;
            String URL = "";
            // 全部图片已上传时以 200 表示完成
            if (objfirst == null) {
                result = new ResultModel<>();
                result.statue = 200;
                return result;
            }
            URL = "https://hcn.example/hcn-web//upload";
            // Uploads the local file by its absolute path.
            return HttpApi.postImage(ImageUpdataBean.class, URL, objfirst.localFile.getAbsolutePath());
        }

        @Override
        protected void onPostExecute(ResultModel<ImageUpdataBean> result) {
            if (result != null) {
                if (result.statue == 1) {
                    ImageUpdataBean c = result.data;
                    // Storing the fileId marks this picture as done, so the next task's scan moves
                    // on to the following one.
                    curUploadBean.fileId = c.fileId;
                    uploadImage = new UploadImage();
                    // A fresh instance is needed, because an AsyncTask runs only once.
                    // doInBackground ignores the null argument.
                    uploadImage.execute(new String[]{null});
                } else if (result.statue == 200) {
                    String describe = etMsg.getText().toString().trim();
                    List<PictureBeanVo> dataList = adapter.getAllList();
                    // Reached only when no picture lacks a fileId, including when no photos were
                    // added.
                    doTask();
                } else {
                    closeLoadingDialog();
                    Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
                }
            } else {
                // A null result closes the loading dialog and shows the failure toast.
                closeLoadingDialog();
                Toast.makeText(baseContext, "上传失败", Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registration made in onCreate.
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }
    }


}
