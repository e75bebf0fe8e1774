/*
 * Displays one network image, whose URL comes from the "url" extra, in a zoomable view under a
 * transparent status bar and action bar. The back action closes the screen.
 */
package com.dallavan.hcn.pub.activity.home.activity.hospitalmain;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.app.tanklib.view.DallavanActionBar;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.newbase.XBaseActivity;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.statusBar.StatusBarUtil;
import com.dallavan.hcn.pub.view.ZoomView;

public class ZoomViewActivity extends XBaseActivity {
    private ZoomView zoom_iv;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zoom_view);
        // The root view does not fit system windows, so together with the transparent color below,
        // the content can extend under the status bar.
        StatusBarUtil.setRootViewFitsSystemWindows(this, false);
        //设置状态栏颜色
        StatusBarUtil.setStatusBarColor(this, getResources().getColor(R.color.transparent));
        findView();

    }

    @Override
    public void findView() {
        String url = getIntent().getStringExtra("url");
        zoom_iv = (ZoomView) findViewById(R.id.zoom_iv);
        findActionBar();
        actionBar.setTitle("预览");
        actionBar.setBackGround(getResources().getColor(R.color.transparent));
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
        BitmapUtil.showNetWorkImage(this,zoom_iv,url,R.drawable.pic_default);
        // FIT_CENTER scales the whole image to fit inside the view while keeping its aspect ratio,
        // so the full picture is visible before any zoom.
        zoom_iv.setScaleType(ImageView.ScaleType.FIT_CENTER);
    }
}
