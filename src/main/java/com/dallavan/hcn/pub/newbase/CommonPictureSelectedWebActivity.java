/*
 * Hosts a WebView page named by the "url" and "title" intent extras and answers the page's
 * file-upload requests with images the user picks or photographs. When the page asks for files,
 * its callback is stored in mValueCallback, or in mValueCallbackLess5 on the older openFileChooser
 * path. Permissions are then requested and the Matisse picker opens for up to four images. The
 * picker result flows through onActivityResult into LubanHelper compression, then into
 * judgeContainsChinese, which copies any file whose path StringUtil.isContainChinese flags to a
 * new name on a background thread. mPicPathList gathers the final paths, and once it holds mPicNum
 * entries, providePicToH5 turns them into URIs and answers the stored callback. Destroying the
 * activity destroys the WebView and removes all cookies.
 */
package com.dallavan.hcn.pub.newbase;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.baselib.util.LubanHelper;
import com.dallavan.baselib.util.StringUtil;
import com.dallavan.baselib.util.ToastUtil;
import com.dallavan.hcn.pub.AppApplication;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.matisse.MatisseGlideEngine;
import com.zhihu.matisse.Matisse;
import com.zhihu.matisse.MimeType;
import com.zhihu.matisse.internal.entity.CaptureStrategy;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import top.zibin.luban.Luban;

/**
 * Description: 通用的webView，包含图库中选取多张图片,拍一张照片的功能<br>
 */
public class CommonPictureSelectedWebActivity extends XBaseActivity {

    private ProgressBar mProgressBar;
    private WebView mWebView;
    private TextView mTitleTv;
    private DallavanActionBar actionBar;
    private String mTitle;
    protected String mUrl;
    protected double mAmount;
    /**
     * Request code for the Matisse picker. onActivityResult processes picked images only for this
     * code.
     */
    private static final int PIC_CODE = 123;
    private static final int REQUEST_CODE = 17;
    int MINCOUNT = 0;
    int MAXCOUNT = 4;
    /**
     * Set while the page waits for files through onShowFileChooser, and reset to null once it is
     * answered.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Plays the same role for the older single-file openFileChooser path, which can receive only
     * one URI.
     */
    private ValueCallback<Uri> mValueCallbackLess5;
    /**
     * Final paths to hand to the page. Copy threads add to it too, so additions are synchronized
     * on the list itself.
     */
    private List<String> mPicPathList;
    /**
     * Number of compressed files expected. Results are delivered when mPicPathList reaches this
     * size.
     */
    private int mPicNum;
    /**
     * When true, copy threads stop copying and skip adding their path.
     */
    private boolean mStopRenameProcess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        mPicPathList = new ArrayList<>();
        // Missing extras leave mUrl null, and initWebView then loads nothing.
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {
        mProgressBar = (ProgressBar) findViewById(R.id.emptyProgress);
        mWebView = (WebView) findViewById(R.id.webview);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(R.color.white));
        actionBar.setTitle(mTitle);
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                // The back button walks the WebView history first and closes the activity only
                // when no history is left.
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    finish();
                }
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }

        });

        initWebView();
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);

        // Pages are always fetched from the network rather than from the HTTP cache.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        webSettings.setDomStorageEnabled(true);

        webSettings.setGeolocationEnabled(true);

        webSettings.setBlockNetworkImage(false);

        webSettings.setSupportZoom(true);

        webSettings.setBuiltInZoomControls(true);
        // Pinch zoom stays enabled, but the on-screen zoom buttons are hidden.
        webSettings.setDisplayZoomControls(false);

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                return handleUri(Uri.parse(url));
            }

            @TargetApi(Build.VERSION_CODES.N)
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return handleUri(request.getUrl());
            }

            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
            }
        });

        mWebView.setWebChromeClient(new WebChromeClient() {
            //<5.0
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                mValueCallbackLess5 = uploadMsg;
                choosePicture();
            }

            //>5.0
            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, FileChooserParams fileChooserParams) {
                mValueCallback = filePathCallback;
                choosePicture();
                // Returning true tells the WebView that this code keeps filePathCallback and will
                // invoke it later.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                // The bar hides once progress reaches 100 and is not made visible again on later
                // navigations.
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // A page title replaces the title from the intent, while an empty title keeps the
                // current one.
                if (!TextUtils.isEmpty(title)) {
                    actionBar.setTitle(title);
                }
            }
        });

        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
            Log.e("TAG", mUrl);
        }
    }

    private void choosePicture() {
        rxPermissions
                .request(android.Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        android.Manifest.permission.READ_EXTERNAL_STORAGE,
                        android.Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        // Picking runs only after all three permissions are granted. On denial,
                        // the stored file chooser callbacks are answered with null.
                        Matisse.from(CommonPictureSelectedWebActivity.this)
                                .choose(MimeType.ofImage(), false)
                                .countable(true)
                                .capture(true)  //允许拍照
                                .captureStrategy(
                                        new CaptureStrategy(true,
                                                "com.dallavan.mhealthp.jkcs.baoshihua" + ".provider"))
                                .maxSelectable(4)
                                .restrictOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                                .thumbnailScale(0.85f)
                                .theme(R.style.MatisseTheme)
                                .imageEngine(new MatisseGlideEngine())
                                .forResult(PIC_CODE);
                    } else {
                        answerChooserWithNull();
                    }
                });
    }

    /** Answers the page's pending file chooser with no file, so it can open the chooser again. */
    private void answerChooserWithNull() {
        // Either callback may be the pending one, so both are checked and each is nulled after use
        // so it cannot be answered twice.
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(null);
            mValueCallback = null;
        }
        if (mValueCallbackLess5 != null) {
            mValueCallbackLess5.onReceiveValue(null);
            mValueCallbackLess5 = null;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs for any request code: no result data, as when the picker closes without a
        // choice, answers the page with null.
        if (data == null) {
            answerChooserWithNull();
            return;
        }
        if (requestCode == PIC_CODE && resultCode == Activity.RESULT_OK) {
            //拿到的是路径
            List<String> picPathList = Matisse.obtainPathResult(data);
            if (picPathList != null) {
                //压缩图片
                compressPic(picPathList);
            } else {
                ToastUtil.showShort("获取图片失败");
            }
        }
    }

    /**
     * Compresses one image synchronously with Luban on the calling thread and returns null when
     * reading or writing fails.
     */
    public static List<File> compressImageByLuban(String imgPath, Context mContext) {
        try {
            return Luban.with(mContext).load(new File(imgPath)).get();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    private void compressPic(List<String> path) {
        // Resets the count and the collected paths before each batch, so files from an earlier
        // pick never count toward this one.
        mPicNum = 0;
        mPicPathList.clear();
        new LubanHelper(this)
                .setPicList(path)
                .setMaxSize(1024)
                .setCatchPath(AppApplication.appApplication.getStoreDir())
                .setOnCompressFinishListener((pathList, code) -> {
                    // Empty or missing compression output ends the flow here.
                    if (pathList == null || pathList.size() == 0) {
                        return;
                    }
                    //先判断是否包含中文
                    judgeContainsChinese(pathList);
                }).compressPic();
    }

    private void judgeContainsChinese(List<File> rawPicPathList) {
        // mPicNum counts every compressed file, so delivery waits for all of them, whether they
        // are added directly or after a copy.
        mPicNum = rawPicPathList.size();
        for (final File file : rawPicPathList) {
            final String picPath = file.getAbsolutePath();
            // Example: of three files, one has a flagged path. The other two are added here at
            // once, the copy thread adds the third, the size reaches 3, and delivery happens from
            // that thread.
            boolean isContainChinese = StringUtil.isContainChinese(picPath);
            if (isContainChinese) {
                LogUtil.d("TAG", "包含中文字符的图片路径：" + picPath);
                //复制为不含中文的文件名
                renamePicPath(picPath);
            } else {
                // Synchronized because copy threads may add to the same list at the same moment.
                synchronized (mPicPathList) {
                    mPicPathList.add(picPath);
                    if (mPicPathList.size() == mPicNum) {
                        // Whichever add makes the count match triggers delivery, either here or in
                        // a copy thread.
                        providePicToH5(getPicFileList());
                    }
                }
            }
        }
    }

    /**
     * Keeps insertion order, which is the order paths were completed rather than the order the
     * user picked them.
     */
    private List<File> getPicFileList() {
        List<File> files = new ArrayList<>();
        for (String path : mPicPathList) {
            files.add(new File(path));
        }
        return files;

    }

    private void renamePicPath(final String picPath) {
        // Each flagged file gets its own thread, so several copies can run at once.
        new Thread(() -> {
            long start = System.currentTimeMillis();
            String rawPath = picPath;
            //生成新的随机名字(十三位时间戳+线程号）
            String newPicPath = AppApplication.appApplication.getStoreDir()
                    + String.valueOf(System.currentTimeMillis())
                    + "_" + Thread.currentThread().getId()
                    + rawPath.substring(rawPath.lastIndexOf("."));
            try {
                InputStream inputStream = new FileInputStream(new File(rawPath));
                OutputStream outputStream = new FileOutputStream(new File(newPicPath));
                byte[] buffer = new byte[1024];
                int length;
                // Copies in 1 KB chunks until read reports the end of the file.
                while ((length = inputStream.read(buffer)) > 0) {
                    if (mStopRenameProcess) {
                        break;
                    }
                    outputStream.write(buffer, 0, length);
                }
                outputStream.close();
                inputStream.close();

                // After a stop request the partial copy is not added, so this thread delivers
                // nothing.
                if (mStopRenameProcess) {
                    return;
                }
                LogUtil.d("TAG", "中文字符路径转图片存耗时：" + (System.currentTimeMillis() - start) / 1000f + "秒");
                synchronized (mPicPathList) {
                    mPicPathList.add(newPicPath);
                    // Only the add that completes the count delivers, and the delivery is posted
                    // to the UI thread because this code runs on the copy thread.
                    if (mPicPathList.size() == mPicNum) {
                        //所有图片拷贝完成
                        runOnUiThread(() -> providePicToH5(getPicFileList()));
                    }
                }

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    private void providePicToH5(List<File> files) {
        //回调给H5
        Uri[] uris = new Uri[files.size()];
        for (int i = 0; i < files.size(); i++) {
            File file = files.get(i);
            // From API 24 the URIs come from the FileProvider as content URIs, while older devices
            // get plain file URIs.
            if (Build.VERSION.SDK_INT >= 24) {
                uris[i] = getProviderUri(file.getAbsolutePath());
            } else {
                uris[i] = Uri.fromFile(file);
            }
        }
        // The newer callback receives every URI, while the older single-file callback gets only
        // the first, so extra selections are dropped on that path.
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(uris);
            mValueCallback = null;
        } else if (mValueCallbackLess5 != null) {
            mValueCallbackLess5.onReceiveValue(uris[0]);
            mValueCallbackLess5 = null;
        }
    }


    private Uri getProviderUri(String path) {
        // Uses the same authority as the CaptureStrategy above. FileProvider throws if no provider
        // with this authority is declared or if the file lies outside its configured paths.
        return FileProvider.getUriForFile(this, "com.dallavan.mhealthp.jkcs.baoshihua" + ".provider", new File(path));
    }

    /**
     * Hook for subclasses: return true to stop the WebView from loading a URL and handle it in
     * code. The default false lets every URL load normally.
     */
    protected boolean handleUri(Uri uri) {
        return false;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key walks the WebView history the same way the action bar button does.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();// 返回前一个页面
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }


    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
        // createInstance is called before CookieManager, as older platform versions require.
        // Removing all cookies clears them for every WebView in the app, not just this page.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    @Override
    public void findView() {

    }
}
