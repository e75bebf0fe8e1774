/*
 * Shows a prescription page in a WebView, using the url and title from the starting Intent, with
 * action buttons chosen by the prescription status of the ConsultDetailVo passed as "item".
 * onCreate reads the extras before calling findView, because findView uses the title and the
 * status. initView runs right after setContentView so that both buttons exist when findView sets
 * them up. For status "1" the right button runs GetTakeWayTypeTask, which fetches take-way
 * configuration and opens RevisitPrescriptionPayDtailActivity with the first entry; for status "2"
 * it opens the medicine order tabs.
 */
package com.dallavan.hcn.pub.activity.home.activity.revisitmedicine;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.app.tanklib.model.ResultModel;
import com.app.tanklib.util.StringUtil;
import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.checkcommon.utils.ToastUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.revisitmedicine.medicineorder.ReVisitMedicineOrderTabActivity;
import com.dallavan.hcn.pub.activity.home.model.onlineconsult.ConsultDetailVo;
import com.dallavan.hcn.pub.activity.home.model.revisit.TakeWayTypeVo;
import com.dallavan.hcn.pub.api.HttpApi;
import com.dallavan.hcn.pub.model.HosVo;

import io.reactivex.Observable;
import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

public class WebLookPrescriptionActivity extends BaseActivity {
    /**
     * Route flag from the Intent: only "4" is passed on unchanged to the pay-detail screen, and
     * any other value is sent as "1".
     */
    private String arouter;
    ProgressBar emptyProgress;
    /**
     * Null when the Intent has no "item" extra; then findView sets up no buttons and the task
     * leaves out the orgId parameter.
     */
    private ConsultDetailVo mConsultHistoryVo;
    /**
     * Holds the countdown subscription, set in onSubscribe so the running countdown can be
     * cancelled.
     */
    private Disposable mDisposable;
    /**
     * Passed on unchanged to the pay-detail screen.
     */
    private String source;
    String title;
    private TextView tvTimes;
    private TextView tv_Left;
    private TextView tv_right;
    WebView web;
    String weib_url;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.revisit_webview);
        initView();
        this.weib_url = getIntent().getStringExtra("url");
        this.title = getIntent().getStringExtra("title");
        this.arouter = getIntent().getStringExtra("arouter");
        this.source = getIntent().getStringExtra("source");
        this.mConsultHistoryVo = (ConsultDetailVo) getIntent().getSerializableExtra("item");
        findView();
        // An empty or missing url leaves the WebView blank instead of loading anything.
        if (!StringUtil.isEmpty(this.weib_url)) {
            this.web.loadUrl(this.weib_url);
        }
    }

    @Override
    public void findView() {
        findActionBar();
        this.actionBar.setTitle(this.title);
        this.actionBar.setBackAction(new DallavanActionBar.Action() {
            @Override
            public void performAction(View view) {
                WebLookPrescriptionActivity.this.finish();
            }

            @Override
            public int getDrawable() {
                return R.drawable.btn_back;
            }
        });
        this.tvTimes = (TextView) findViewById(R.id.tvTimes);
        this.emptyProgress = (ProgressBar) findViewById(R.id.emptyProgress);
        this.web = (WebView) findViewById(R.id.webview);
        WebSettings settings = this.web.getSettings();
        settings.setJavaScriptEnabled(true);
        // LOAD_NO_CACHE makes every load go to the network instead of the WebView cache.
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        this.web.requestFocus();
        this.web.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The progress bar stays up while loading and is set to GONE (8) only when
                // progress reaches 100.
                if (newProgress == 100) {
                    WebLookPrescriptionActivity.this.emptyProgress.setVisibility(8);
                }
            }
        });
        this.web.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Loading each requested URL in this same WebView and returning true keeps
                // navigation inside the screen rather than handing it to another app.
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                // After each page finishes, injects script that passes the page's html inner
                // markup, wrapped in a head tag, to showSource on window.local_obj.
                view.loadUrl("javascript:window.local_obj.showSource('<head>'+document.getElementsByTagName('html')[0].innerHTML+'</head>');");
                super.onPageFinished(view, url);
            }
        });
        // The status is read once here and captured by the right button's listener, so what a
        // click does is fixed when the view is set up.
        final String prescriptionStatus = this.mConsultHistoryVo == null ? "" : this.mConsultHistoryVo.getPrescriptionStatus();
        if (this.mConsultHistoryVo != null) {
            // Status "1" shows both buttons, with the right one labelled for buying medicine; "2"
            // shows only the right one, labelled for viewing the order; any other value hides
            // both.
            if ("1".equals(prescriptionStatus)) {
                this.tv_Left.setVisibility(View.VISIBLE);
                this.tv_right.setVisibility(View.VISIBLE);
                this.tv_right.setText("立即购药");
            } else if ("2".equals(prescriptionStatus)) {
                this.tv_Left.setVisibility(View.GONE);
                this.tv_right.setText("查看药品订单");
                this.tv_right.setVisibility(View.VISIBLE);
            } else {
                this.tv_Left.setVisibility(View.GONE);
                this.tv_right.setVisibility(View.GONE);
            }
            // Opens PayGuideActivity with a HosVo that carries only the orgId of the consultation.
            this.tv_Left.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(WebLookPrescriptionActivity.this.baseContext, PayGuideActivity.class);
                    HosVo hosVo = new HosVo();
                    hosVo.orgId = WebLookPrescriptionActivity.this.mConsultHistoryVo.getOrgId();
                    intent.putExtra("mHosVo", hosVo);
                    WebLookPrescriptionActivity.this.startActivity(intent);
                }
            });
            this.tv_right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Any status other than "1" or "2" does nothing on click, which matches the
                    // hidden button.
                    if ("1".equals(prescriptionStatus)) {
                        new GetTakeWayTypeTask().execute(new Void[0]);
                    } else if ("2".equals(prescriptionStatus)) {
                        Intent intent = new Intent(WebLookPrescriptionActivity.this.baseContext, ReVisitMedicineOrderTabActivity.class);
                        WebLookPrescriptionActivity.this.startActivity(intent);
                    }
                }
            });
            if ("1".equals(prescriptionStatus) || "2".equals(prescriptionStatus) || !"3".equals(prescriptionStatus)) {
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears every cookie held by the WebView CookieManager, not only those of this page.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().removeAllCookie();
    }

    /**
     * Fetches the take-way configuration off the main thread, with a loading dialog shown from
     * onPreExecute until onPostExecute closes it.
     */
    private class GetTakeWayTypeTask extends AsyncTask<Void, Void, ResultModel<ArrayList<TakeWayTypeVo>>> {
        private GetTakeWayTypeTask() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            WebLookPrescriptionActivity.this.showLoadingDialog();
        }

        @Override
        protected ResultModel<ArrayList<TakeWayTypeVo>> doInBackground(Void... voids) {
            // Parameters are positional: the orgId, then two fixed codes. Without a VO the fixed
            // codes move up to the first two positions.
            List<Object> objects = new ArrayList<>();
            if (WebLookPrescriptionActivity.this.mConsultHistoryVo != null) {
                objects.add(WebLookPrescriptionActivity.this.mConsultHistoryVo.getOrgId());
            }
            objects.add("0122");
            objects.add("012206");
            return HttpApi.parserArray(TakeWayTypeVo.class, "*.jsonRequest", "hcn.baseLevelConfigService", "queryAllPropertyConfig", objects);
        }

        @Override
        protected void onPostExecute(ResultModel<ArrayList<TakeWayTypeVo>> model) {
            super.onPostExecute(model);
            WebLookPrescriptionActivity.this.closeLoadingDialog();
            if (model != null) {
                // A statue other than 1 shows the server message. A null model, or a null or empty
                // list with statue 1, does nothing.
                if (model.statue != 1) {
                    ToastUtil.showLength(model.message);
                } else if (model.list != null && model.list.size() > 0) {
                    // Only the first configuration entry is used, both as the whole object and
                    // through its propertyData as "takeWay".
                    TakeWayTypeVo mTakeWayTypeVo = model.list.get(0);
                    Intent intent = new Intent(WebLookPrescriptionActivity.this.baseContext, RevisitPrescriptionPayDtailActivity.class);
                    // For example, arouter "4" forwards "4", while null, "" or "2" forward "1".
                    if (!StringUtil.isEmpty(WebLookPrescriptionActivity.this.arouter) && WebLookPrescriptionActivity.this.arouter.equals("4")) {
                        intent.putExtra("arouter", "4");
                    } else {
                        intent.putExtra("arouter", "1");
                    }
                    intent.putExtra("source", WebLookPrescriptionActivity.this.source);
                    intent.putExtra("item", WebLookPrescriptionActivity.this.mConsultHistoryVo);
                    intent.putExtra("mTakeWayTypeVo", mTakeWayTypeVo);
                    intent.putExtra("takeWay", mTakeWayTypeVo.getPropertyData());
                    WebLookPrescriptionActivity.this.startActivity(intent);
                }
            }
        }
    }

    // Counts down from times - 1 to 0, one step per second
    private void startCountDown(long times) {
        // Zero returns at once. Each tick maps index aLong to times - aLong - 1, so with times
        // 7200 the first tick shows 7199, which formatSeconds renders as 1 hour 59 minutes.
        if (times == 0) {
            return;
        }
        // interval emits on a computation thread, so observeOn moves the ticks to the main thread
        // before they touch the TextViews.
        Observable.interval(1L, TimeUnit.SECONDS).take(times).map(aLong -> times - aLong - 1).observeOn(AndroidSchedulers.mainThread()).subscribe(new Observer<Long>() {
            @Override
            public void onSubscribe(Disposable d) {
                WebLookPrescriptionActivity.this.mDisposable = d;
            }

            @Override
            public void onNext(Long integer) {
                WebLookPrescriptionActivity.this.tvTimes.setText(WebLookPrescriptionActivity.this.formatSeconds(integer));
                // At the last tick both action buttons are hidden, matching the text that says the
                // prescription expires after the remaining time.
                if (integer.longValue() == 0) {
                    WebLookPrescriptionActivity.this.tv_Left.setVisibility(View.GONE);
                    WebLookPrescriptionActivity.this.tv_right.setVisibility(View.GONE);
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Seconds are dropped. For example, 3725 gives 1 hour (3725/3600) and 2 minutes (125/60), and
     * any value under 60 shows 0 hours 0 minutes.
     */
    private String formatSeconds(Long times) {
        long h = times.longValue() / 3600;
        long m = (times.longValue() % 3600) / 60;
        String time = "" + h + "小时" + m + "分后处方失效";
        return time;
    }

    /**
     * Must run after setContentView, because findViewById returns null before the layout is set.
     */
    private void initView() {
        this.tv_Left = (TextView) findViewById(R.id.tv_Left);
        this.tv_right = (TextView) findViewById(R.id.tv_right);
    }
}
