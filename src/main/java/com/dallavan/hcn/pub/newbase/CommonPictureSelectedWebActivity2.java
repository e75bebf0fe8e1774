/*
 * Shows a web page in a WebView and answers the page's file inputs with pictures picked on the
 * device. The intent's "url" and "title" extras choose the page and the first title. Navigation
 * can be intercepted through handleUri, and URLs holding "?t=" are reloaded without that part.
 * When the page asks for files, the WebChromeClient callback is stored, permissions are requested
 * and the image selector is started, and its result comes back in onActivityResult. Picked images
 * are compressed, paths with Chinese characters are copied to new names on background threads, and
 * once every expected path is in mPicPathList the URIs go to the stored callback, which is then
 * cleared.
 */
package com.dallavan.hcn.pub.newbase;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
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
import com.donkingliang.imageselector.utils.ImageSelector;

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
 * 通用WebView（针对需要获取相册图片地址的WebView页面）
 */
public class CommonPictureSelectedWebActivity2 extends XBaseActivity {
    private static final int PIC_CODE = 123;
    private ProgressBar mProgressBar;
    private WebView mWebView;
    private DallavanActionBar actionBar;
    private TextView mTitleTv;
    private String mTitle;
    protected String mUrl;
    protected double mAmount;
    /**
     * Array callback from onShowFileChooser; it is set when the page asks for files and set back
     * to null once answered, so a non-null value means a request is still waiting.
     */
    private ValueCallback<Uri[]> mValueCallback;
    /**
     * Single-URI callback from openFileChooser; providePicToH5 gives it only the first picture,
     * and only when mValueCallback is null.
     */
    private ValueCallback<Uri> mValueCallbackLess5;

    /**
     * Views are looked up in initView, so this override does nothing.
     */
    @Override
    public void findView() {

    }

    /**
     * setContentView must run before initView so findViewById finds the layout's views, and the
     * extras must be read first because initView applies the title and loads the URL.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview);
        mUrl = getIntent().getStringExtra("url");
        mTitle = getIntent().getStringExtra("title");
        initView();
    }

    private void initView() {
        mProgressBar = findViewById(R.id.emptyProgress);
        mWebView = findViewById(R.id.webview);
        actionBar = findViewById(R.id.actionbar);
        actionBar.setBackGround(getResources().getColor(R.color.white));
        actionBar.setTitle(mTitle);
        // The action bar's back button walks back through the WebView history and closes the
        // activity only when there is no earlier page.
        actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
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

    /**
     * The hardware back key follows the same rule as the action bar button: it is consumed while
     * the WebView has history, otherwise the default handling applies.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {
        mWebView.requestFocus(View.FOCUS_DOWN);
        WebSettings settings = mWebView.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the HTTP cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        settings.setDomStorageEnabled(true);
        settings.setGeolocationEnabled(true);
        settings.setBlockNetworkImage(false);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false); // 隐藏缩放控件

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, final String url) {
                Log.e("TAG<7", url);
                // The part of the URL from "?t=" up to the fragment is dropped and the fragment is
                // kept, so "page?t=9&x=1#/list" becomes "page#/list"; returning true stops the
                // WebView from loading the original URL.
                if (url.contains("?t=")) {
                    String newUrl = url.substring(0,url.indexOf("?t=")) + (url.contains("#") ? url.substring(url.indexOf("#")) : "");
                    view.loadUrl(newUrl);
                    return true;
                }
                // Other URLs go to handleUri, whose default false lets the WebView load them
                // itself.
                return handleUri(Uri.parse(url));
            }

            // Same rewrite for the request-based overload, which the WebView calls on API 24 and
            // later in place of the string overload.
            @Override
            @TargetApi(Build.VERSION_CODES.N)
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                Log.e("TAG=7", request.getUrl().toString());
                if (request.getUrl().toString().contains("?t=")) {
                    String newUrl = request.getUrl().toString().substring(0,request.getUrl().toString().indexOf("?t=")) + (request.getUrl().toString().contains("#") ? request.getUrl().toString().substring(request.getUrl().toString().indexOf("#")) : "");
                    view.loadUrl(newUrl);
                    return true;
                }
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
            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback, String acceptType, String capture) {
                // Stores the single-URI callback and starts the same permission and picker flow as
                // onShowFileChooser.
                mValueCallbackLess5 = valueCallback;
                choosePicture();
            }


            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> valueCallback, FileChooserParams fileChooserParams) {
                mValueCallback = valueCallback;
                choosePicture();
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                mProgressBar.setProgress(newProgress);
                if (newProgress == 100) {
                    mProgressBar.setVisibility(View.GONE);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView webView, String title) {
                super.onReceivedTitle(webView, title);
                if (!TextUtils.isEmpty(title)) {
                    actionBar.setTitle(title);
                }
            }
        });

        // With no "url" extra the WebView is left blank.
        if (!TextUtils.isEmpty(mUrl)) {
            mWebView.loadUrl(mUrl);
            Log.e("TAG", mUrl);
        }
    }

    /**
     * 供子类重写以拦截页面跳转，返回true表示已处理
     *
     * @param uri
     */
    protected boolean handleUri(Uri uri) {
        // Returning false leaves every navigation apart from the "?t=" rewrite to the WebView.
        return false;
    }

    /**
     * 选择图片
     */
    private static final int REQUEST_CODE = 17;

    /**
     * The picker opens only when all three permissions are granted. If any is refused, the
     * pending file chooser callback is answered with null.
     */
    private void choosePicture() {
        // The permission result comes back asynchronously in the subscribe lambda, and
        // REQUEST_CODE links the selector's result to onActivityResult.
        rxPermissions
                .request(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                        Manifest.permission.READ_EXTERNAL_STORAGE,
                        Manifest.permission.CAMERA)
                .subscribe(granted -> {
                    if (granted) {
                        ImageSelector.builder()
                                .useCamera(true) // 设置是否使用拍照
                                .setSingle(false)  //设置是否单选
                                .canPreview(true) //是否可以预览图片，默认为true
                                .setMaxSelectCount(4) // 图片的最大选择数量，小于等于0时，不限数量。
                                .start(CommonPictureSelectedWebActivity2.this, REQUEST_CODE); // 打开相册
                    } else {
                        answerChooserWithNull();
                    }
                });
    }

    /** Answers the page's pending file chooser with no file, so it can open the chooser again. */
    private void answerChooserWithNull() {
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
        // data is null when the started activity sets no result intent; the waiting callback is
        // then answered with null. Other request codes that carry data fall through the switch and
        // are ignored.
        if (data == null) {
            answerChooserWithNull();
            return;
        }
        switch (requestCode) {
            case REQUEST_CODE:
                if (data != null) {
                    // SELECT_RESULT carries the chosen image paths as strings.
                    ArrayList<String> images = data.getStringArrayListExtra(ImageSelector.SELECT_RESULT);
                    data.getBooleanExtra(ImageSelector.IS_CAMERA_IMAGE, false);
                    if (images != null) {
                        compressPic(images);
                    } else {
                        ToastUtil.showShort("获取图片失败");
                    }
                }
                break;
        }

    }

    /**
     * Compresses one image with Luban on the calling thread and returns the output files, or null
     * when Luban throws IOException.
     */
    public static List<File> compressImageByLuban(String imagePath, Context mContext) {
        List<File> files = null;
        try {
            files = Luban.with(mContext).load(new File(imagePath)).get();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return files;
    }

    private void compressPic(List<String> imagePathList) {
        // The count and collected paths are reset first so the completion checks in
        // judgeContainsChinese and renamePicPath compare against this batch alone.
        mPicNum = 0;
        mPicPathList.clear();
        new LubanHelper(this)
                .setPicList(imagePathList)
                .setMaxSize(1024)
                .setCatchPath(AppApplication.appApplication.getStoreDir())
                .setOnCompressFinishListener((list, msg) -> {
                    // Only a non-empty compressed list moves on; an empty or null one ends the
                    // flow here.
                    if (null == list || list.size() == 0) {
                    } else {
                        judgeContainsChinese(list);
                    }
                }).compressPic();
    }

    int MINCOUNT = 0;
    int MAXCOUNT = 4;
    /**
     * Number of compressed files in the current batch; delivery happens when mPicPathList reaches
     * this size.
     */
    private int mPicNum;
    /**
     * Final paths for the current batch, added from the UI thread and from copy threads, so each
     * add and its size check lock on the list itself.
     */
    private List<String> mPicPathList = new ArrayList<>();

    /**
     * mPicNum is set before any path is added so copy threads compare against the right count. For
     * example, with 3 files of which 1 has Chinese characters, the loop adds 2 (2 of 3) and the
     * copy thread adds the third, reaching 3 and posting providePicToH5.
     */
    private void judgeContainsChinese(List<File> imagePathList) {
        mPicNum = imagePathList.size();
        for (File img : imagePathList) {
            String absolutePath = img.getAbsolutePath();
            if (StringUtil.isContainChinese(absolutePath)) {
                LogUtil.d("TAG", "包含中文字符的图片路径：" + absolutePath);
                renamePicPath(absolutePath);
            } else {
                synchronized (mPicPathList) {
                    mPicPathList.add(absolutePath);
                    if (mPicPathList.size() == mPicNum) {
                        providePicToH5(getPicFileList());
                    }
                }
            }
        }
    }

    /**
     * Files come back in the order their paths were added, which can differ from selection order
     * when some files are copied.
     */
    private List<File> getPicFileList() {
        List<File> picList = new ArrayList<>();
        for (String path : mPicPathList) {
            picList.add(new File(path));
        }
        return picList;
    }

    /**
     * Checked while and after copying; when true the copy loop stops early and the new path is not
     * added.
     */
    private boolean mStopRenameProcess;

    /**
     * Copies the file instead of renaming it, so the original stays in place; each call runs on
     * its own thread and copies 1024 bytes at a time.
     */
    private void renamePicPath(String oldPath) {
        new Thread(() -> {
            long time = System.currentTimeMillis();
            // The new name is the store directory, plus the current time in milliseconds and the
            // copying thread's id, plus the original extension. For example,
            // "/store/" + 1700000000000 + 42 + ".jpg".
            String newname = AppApplication.appApplication.getStoreDir() +
                    System.currentTimeMillis() + Thread.currentThread().getId() +
                    oldPath.substring(oldPath.lastIndexOf("."));
            // If opening or copying throws, the exception is printed and the new path is never
            // added, so the batch does not reach mPicNum.
            try {
                InputStream is = new FileInputStream(new File(oldPath));
                OutputStream os = new FileOutputStream(new File(newname));
                byte[] buff = new byte[1024];
                int len;
                while ((len = is.read(buff)) > 0) {
                    if (mStopRenameProcess) break;
                    os.write(buff, 0, len);
                }
                os.close();
                is.close();
                if (mStopRenameProcess) return;
                LogUtil.d("TAG", "中文字符路径转图片存耗时：" + (System.currentTimeMillis() - time) / 1000f + "秒");
                boolean complete;
                // The add and the size check share one lock, so only the add that brings the list
                // to mPicNum sees the batch complete.
                synchronized (mPicPathList) {
                    mPicPathList.add(newname);
                    complete = mPicPathList.size() == mPicNum;
                }
                if (complete) {
                    // Delivery is posted to the UI thread, where the WebView callbacks are
                    // answered on the other paths too.
                    runOnUiThread(() -> providePicToH5(getPicFileList()));
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }).start();
    }

    /**
     * 将压缩后的图片集合提供给H5
     *
     * @param list
     */
    private void providePicToH5(List<File> list) {
        // list always has at least one file here, because delivery needs the size to equal mPicNum
        // and only a non-empty compressed list sets it; uris[0] below depends on that.
        Uri[] uris = new Uri[list.size()];
        for (int i = 0; i < list.size(); i++) {
            File img = list.get(i);
            // From API 24 a FileProvider content URI is used; earlier versions get a plain file
            // URI.
            if (android.os.Build.VERSION.SDK_INT >= 24) {
                uris[i] = getProviderUri(img.getAbsolutePath());
            } else {
                uris[i] = Uri.fromFile(img);
            }
        }
        // Only one callback is answered, the array form first, and it is cleared so a later
        // chooser request starts fresh.
        if (mValueCallback != null) {
            mValueCallback.onReceiveValue(uris);
            mValueCallback = null;
        } else if (mValueCallbackLess5 != null) {
            mValueCallbackLess5.onReceiveValue(uris[0]);
            mValueCallbackLess5 = null;
        }
    }

    private Uri getProviderUri(String path) {
        // FileProvider.getUriForFile throws IllegalArgumentException when no provider with this
        // authority is declared or the file lies outside its configured paths.
        return FileProvider.getUriForFile(this, "com.dallavan.mhealthp.jkcs.baoshihua" + ".provider", new File(path));
    }

    /**
     * Destroys the WebView, then removes all cookies from the shared CookieManager, which other
     * WebViews in the app also use; CookieSyncManager.createInstance comes first because older
     * Android versions need it before CookieManager is used.
     */
    @Override
    public void onDestroy() {
        mWebView.destroy();
        super.onDestroy();
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

}
