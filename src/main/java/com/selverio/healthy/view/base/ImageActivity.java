/*
 * Full-screen image viewer that shows one picture in a plain ImageView or several in a ViewPager,
 * loading each from an http URL through the shared ImageLoader, from the asset folder, or from a
 * local file path. initData reads the intent extras "key1" to "key4" to choose the mode and to
 * enable the delete and save title buttons. The pager list has a blank view at each end, so page
 * indexes run one ahead of thumbs indexes. Deleted ids collect in delIds and go back to the caller
 * with result code 100 when the viewer closes.
 */
package com.selverio.healthy.view.base;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.ralvomex.jkjc.R;
import com.selverio.android.common.imageloaderv2.ImageLoader;
import com.selverio.android.common.utils.FileUtils;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.StringUtils;
import com.selverio.android.common.view.TouchImageView;
import com.selverio.android.common.widget.Dialog;
import com.selverio.healthy.utils.ApiUtils;
import com.selverio.healthy.utils.JKJCIntentHelper;
import com.selverio.healthy.view.adapter.ViewPagerAdapter;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@SuppressLint("NewApi")
public class ImageActivity extends BaseActivity implements  View.OnClickListener {

	private ImageView img;//一张图片时不用viewpager
	private ViewPager viewPager;

	private ImageLoader asynLoaderImage;

	private long[] imgIds;//图片的Id,用于查看大图，删除时，返回已经删除的图片id的数组
	private long imgId = 0L;//查看一张图片时，传进怎么一个id,用于删除时，返回删除的图片Id

	private boolean isTransitionScene;//是否是用转场动画跳转到本页面
	private boolean isDel;//是否删除过图片
	/**
	 * Unused slots keep the -99 marker set in initData, and delPositon is the next free slot.
	 */
	private long[] delIds = new long[9];//从数据库中删除id
	int delPositon = 0;//删除的图片的位置

	/**
	 * Id of the picture picked for deletion, read from the page view's tag or from imgId before
	 * the confirm dialog opens.
	 */
	long delPostitionId = 0l;

	/**
	 * Built in initUI while views is still null; createImagePager gives it the real list through
	 * setList.
	 */
	ViewPagerAdapter adapter;

	/**
	 * A blank view, one page per URL, then another blank view. It stays null in single-image mode,
	 * and onClick uses that null to tell the two modes apart.
	 */
	List<View> views;

	int imgPosition;//当前图片的位置
	String[] thumbs;//大图的网址
	boolean fromAssets;//大图是在asset目录下的

	/**
	 * Fetched only when the first asset image is decoded.
	 */
	AssetManager  assets = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// From Lollipop on, the window is laid out under a transparent status bar.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP){
			Window window = getWindow();
			//取消状态栏半透明
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

			window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			//设置颜色
			window.setStatusBarColor(Color.TRANSPARENT);
		}

		//隐藏状态栏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		setContentView(R.layout.jkjc_activity_image);
		// initUI must run first, because initData builds the pager with viewPager and adapter.
		initUI();
		initData();
	}
	
	private void initUI() {
		onCreateBack().setOnClickListener(this);
		img = (ImageView) findViewById(R.id.imageview);
		viewPager = (ViewPager) $(R.id.viewPager);
		if(ApiUtils.isLolinpop()){
			viewPager.setTransitionName("ajk_pic");
		}
		adapter = new ViewPagerAdapter(views);

		// The window is only laid out under the status bar on Lollipop and later, so on older
		// versions the title bar include drops its top margin.
		if(!ApiUtils.isLolinpop()){
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) $(R.id.include).getLayoutParams();
			layoutParams.topMargin = 0;
		}
	}

	private void initData() {

		for (int i = 0; i < delIds.length; i++) {
			delIds[i] = -99;
		}
		
		asynLoaderImage = ImageLoader.getInstance(context);
		
		isTransitionScene = getIntent().getBooleanExtra("transiton_scene", false);
		this.fromAssets = getIntent().getBooleanExtra("fromAssets", false);

		Bundle extras = getIntent().getExtras();
		// "key1" holds a String[] for several pictures, or a single String URL.
		Serializable serializable = extras.getSerializable("key1");
		if(serializable instanceof String[]){//多张网络图片
		     
			this.thumbs = (String[]) serializable;
			serializable = extras.getSerializable("key2");
			//提示页传进来的删除的图片
			if(serializable != null && serializable instanceof  long[]){
				onCreateTitleRightBtn(R.id.jkjc_title_btn_reight1, R.drawable.jkjc_btn_delet_selector).setOnClickListener(this);
				this.imgIds = (long[]) serializable;
			}
			GONE(img);
			// "key3" is the starting index into thumbs.
			int position = extras.getInt("key3");
			createImagePager(thumbs, position);
			
		}else{//一张网络图片
			String url = extras.getString("key1");
			loadOneImage(url);
		}

		// "key4" turns on the save button for both modes.
		if (extras.getBoolean("key4")) {
			onCreateTitleRightTxt(R.id.jkjc_title_btn_reight2, 0, R.string.jkjc_save).setOnClickListener(this);
		}
	}

	private void loadOneImage(String url) {
		findViewById(R.id.include).setBackgroundColor(getResources().getColor(android.R.color.transparent));
		// Here "key2" is a single long id, and only a positive id shows the trash button.
		imgId = getIntent().getExtras().getLong("key2");
		if (imgId > 0) {
			onCreateTitleRightBtn(R.id.jkjc_title_btn_reight1, R.drawable.jkjc_bt_trash).setOnClickListener(this);
		}
		// An empty URL shows a dialog, and the activity then finishes.
		if (StringUtils.isEmpty(url)) {
			dataErroeAutoFinish(getString(R.string.jkjc_pictureTypeDelete));
			return;
		}
		if(ApiUtils.isLolinpop()){
			img.setTransitionName("itemImage");
		}
		// The tag keeps the URL so the save button can find it in the cache.
		img.setTag(url);
		loadImage(url, img);
	}

	private void createImagePager(String[] urls, int position){
		findViewById(R.id.progressBar1).setVisibility(View.GONE);
		views = new ArrayList<View>();
		View blankView1 = new View(context);
		views.add(blankView1);
		for (int i = 0; i < urls.length; i++) {
			View view = LayoutInflater.from(context).inflate(R.layout.jkjc_layout_touch_image, null);
			TouchImageView img = (TouchImageView)view.findViewById(R.id.imageview);
			if(i == position && ApiUtils.isLolinpop()){
				img.setTransitionName("itemImage");
			}
			ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar1);
			// Tags are set only when the ids match the URLs one for one; an untagged page leaves
			// delPostitionId unchanged on delete.
			if(imgIds != null && imgIds.length == urls.length){
				view.setTag(imgIds[i]);
			}
			// Network pages go through the loader overload with a placeholder drawable, and their
			// progress bar is hidden first.
			if(urls[i].startsWith("http")){
				GONE(progressBar);
				loadImage(urls[i], img, false, R.drawable.jkjc_pic, progressBar);
			} else if(fromAssets){
				if(assets == null){
					assets = this.getAssets();
				}
				// If decoding fails, the page keeps its progress bar and shows no image.
				try {
					img.setImageBitmap(BitmapFactory.decodeStream(assets.open(urls[i])));
					GONE(progressBar);
				} catch (IOException e) {
					e.printStackTrace();
				}
			} else{
				try {
					// Local files are decoded with a bound of 75% of the screen height.
					// OutOfMemoryError is caught so one oversized file leaves only its own page
					// empty.
					img.setImageBitmap(ImageUtils.getBitmapForPath(urls[i], this, (int)(getScreenHeight(context) * 0.75)));
					GONE(progressBar);
				} catch (OutOfMemoryError e) {
					e.printStackTrace();
				}

			}

			views.add(view);
		}

		View blankView2 = new View(context);
		views.add(blankView2);

		// Blank pages don't count in the total, so start position 0 with three URLs gives five
		// views and the title "1/3".
		setTitle((position + 1) + "/" + (views.size() - 2));
		adapter.setList(views);
		viewPager.setAdapter(adapter);
		
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			
			@Override
			public void onPageSelected(int arg0) {
				// Landing on a blank end page bounces back to the nearest real page, so the blanks
				// are never shown as pictures.
				if(arg0 == 0){
					viewPager.setCurrentItem(1);
				}else if(arg0 == views.size() - 1){
					viewPager.setCurrentItem(arg0 - 1);
				}else{
					// Because of the leading blank page, the page index is already the 1-based
					// picture number.
					setTitle(arg0 + "/" + (views.size()-2));
				}

			}
			
			@Override
			public void onPageScrolled(int arg0, float arg1, int arg2) {
				
			}
			
			@Override
			public void onPageScrollStateChanged(int arg0) {
				
			}
		});
		
		// Adds one to skip the leading blank page.
		viewPager.setCurrentItem(position + 1);
	}
	
	/**
	 * Single-image loader. Network images come at full size and are scaled down to the screen
	 * width, and every branch hides the activity's shared progressBar1.
	 */
	private void loadImage(String uri, final ImageView imageView) {
		
		if(uri.startsWith("http")){
			asynLoaderImage.loadNetImage(uri, 0, 0, new ImageLoader.OnResult() {
				
				@Override
				public void loadDone(Bitmap bitmap) {
					findViewById(R.id.progressBar1).setVisibility(View.GONE);
					if(bitmap != null){
						Bitmap resizeBitmap = getMoreBitmap(bitmap, getScreenWidth(context));
						imageView.setImageBitmap(resizeBitmap);
					}
				}
			});
		} else if(fromAssets){
			if(assets == null){
				assets = this.getAssets();
			}
			try {
				imageView.setImageBitmap(BitmapFactory.decodeStream(assets.open(uri)));
				findViewById(R.id.progressBar1).setVisibility(View.GONE);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} else{
			Bitmap bitmap = ImageUtils.getBitmapForPath(uri, context, getScreenWidth(context));
			imageView.setImageBitmap(bitmap);
			findViewById(R.id.progressBar1).setVisibility(View.GONE);
		}
	}
	
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back returns result 100 every time, but the deleted ids are attached only if something
		// was deleted.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent();
			if(isDel){
				intent.putExtra("key1", delIds);
			}
			setResult(100, intent);
			exit();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}


	private void exit() {
		// A transition-scene entry exits through finishCompat; otherwise the activity finishes
		// with the zoom-exit animation.
		if(isTransitionScene){
			JKJCIntentHelper.finishCompat(this);
		}else {
			finish();
			overridePendingTransition(R.anim.jkjc_origin_activity, R.anim.jkjc_zoom_exit);
		}
	}
	
	@Override
	public void onClick(View v) {

			if (v.getId() == R.id.jkjc_title_btn_reight1) {
				imgPosition = viewPager.getCurrentItem();
				//删除当前
				Object object = views == null ? imgId : views.get(imgPosition).getTag();
				if(object != null){
					delPostitionId = (Long) object;
				}

				Dialog.showSelectDialogCustomConfirm(context, getString(R.string.jkjc_AreYouconfirmDeleteThisPicture), getString(R.string.jkjc_delete), new Dialog.DialogClickListener() {
					@Override
					public void confirm() {
						isDel = true;
						// With a single picture, the id is recorded and the viewer closes right
						// away with the result.
						if (views == null) {
							delIds[delPositon] = delPostitionId;
							delPositon++;
							Intent intent = new Intent();
							intent.putExtra("key1", delIds);
							setResult(100, intent);
							JKJCIntentHelper.finishCompat(ImageActivity.this);
							return;
						}
						// The page index is one ahead of thumbs: deleting the second of three
						// pictures removes page 2 and thumbs index 1.
						views.remove(imgPosition);
						List<String> rest = new ArrayList<String>(Arrays.asList(thumbs));
						rest.remove(imgPosition - 1);
						thumbs = rest.toArray(new String[rest.size()]);
						adapter.notifyDataSetChanged();
						// Moves back to the previous picture, except on the first, where the next
						// picture slides into page 1.
						if(imgPosition > 1){
							imgPosition -= 1;
						}
						viewPager.setCurrentItem(imgPosition);
						setTitle(imgPosition + "/" + (views.size() - 2));

						delIds[delPositon] = delPostitionId;
						delPositon++;
						// Only the two blank pages are left, so every picture is gone and the
						// viewer returns its result and closes.
						if(views.size() <= 2) {
							Intent intent = new Intent();
							if (isDel) {
								intent.putExtra("key1", delIds);
							}
							setResult(100, intent);
							JKJCIntentHelper.finishCompat(ImageActivity.this);
						}

					}

					@Override
					public void cancel() {

					}
				});
			} else if(v.getId() == R.id.jkjc_title_back){
				// The title back button returns the same result as the back key.
				Intent intent = new Intent();
				if(isDel){
					intent.putExtra("key1", delIds);
				}
				setResult(100, intent);
				exit();
				
			}else if (v.getId() == R.id.jkjc_title_btn_reight2) {
				// Single mode reads the URL from the ImageView tag; pager mode subtracts one for
				// the leading blank page.
				String url =  null;
				if(thumbs == null){
					url = (String) img.getTag();
				}else{
					url = thumbs[viewPager.getCurrentItem() - 1];
				}
				// Only bytes held in the loader's request cache can be saved, so a picture that
				// isn't there is not saved.
				byte[] data = asynLoaderImage.getRequestQueue().getCache().get(url) == null ? null
						: asynLoaderImage.getRequestQueue().getCache().get(url).data;
				if(data != null){
					BitmapFactory.Options options = new BitmapFactory.Options();
					options.inJustDecodeBounds = true;
					BitmapFactory.decodeByteArray(data, 0, data.length, options);
					int sourceWidth=options.outWidth;
					// The sample size is the width ratio, truncated: a 2160-pixel image on a 1080
					// screen gives 2, and anything no wider than the screen gives 1.
					if(sourceWidth>getScreenWidth(context)){
						options.inSampleSize=(int)(sourceWidth/Float.parseFloat(getScreenWidth(context)+""));
					}else {
						options.inSampleSize=1;
					}
					options.inJustDecodeBounds = false;
					Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);

					if (bitmap != null) {

						if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){

							String srcDirName = Environment.getExternalStorageDirectory().getPath() + "/DCIM/";
							File dir = new File(srcDirName);
							if (!dir.exists()) {
								dir.mkdirs(); // 新建好路径
							}

							// The file is named after the last part of the URL, inside DCIM on
							// external storage.
							String srcFileName = srcDirName + FileUtils.getFileName(url); // 源文件名

							File srcFile = new File(srcFileName);
							showProgressDialog("正在保存到本地...");
							try {

								ImageUtils.saveImageToSD(srcFileName, bitmap, 100);
							} catch (IOException e) {
								e.printStackTrace();
								showToast("抱歉,保存失败");
							}finally {
								// Success is judged by whether the file now exists.
								if(srcFile.exists()){
									showToast("图片已保存至"+srcDirName+"文件夹");
								}else{
									showToast("抱歉,保存失败");
								}
								bitmap.recycle();
							}

							dismissProgressDialog();
						} else {
							showToast("存储空间不可用,保存失败");
						}
					}
				}
			}

	}

	/**
	 * Scales down only when the bitmap is wider than standardWidth, keeping its aspect ratio:
	 * 2000x1000 at width 1000 gives ratio 2 and 1000x500. Narrower bitmaps come back unchanged.
	 */
	public Bitmap getMoreBitmap(Bitmap bitmap, int standardWidth) {
		if(bitmap.getWidth() > standardWidth){
			float ratio = bitmap.getWidth() / Float.parseFloat(standardWidth + "");
			float newHeight = bitmap.getHeight() / ratio;
			bitmap = Bitmap.createScaledBitmap(bitmap, standardWidth, (int) newHeight, true);
		}
		return bitmap;
	}
	
	/**
	 * Shows a one-button dialog whose confirm finishes the activity. It also dismisses itself and
	 * finishes one second later through a runnable posted on viewPager.
	 */
	public android.app.Dialog dataErroeAutoFinish(String tips) {
		final android.app.Dialog dialog = Dialog.showRadioDialog(this, tips, new Dialog.DialogClickListener() {
			
			@Override
			public void confirm() {
				ImageActivity.this.finish();
			}
			
			@Override
			public void cancel() {}
		});
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				// If the user has already closed the dialog, the runnable does nothing.
				if(dialog!=null&&dialog.isShowing()){
					dialog.dismiss();
					ImageActivity.this.finish();
				}
			}
		};
		viewPager.postDelayed(runnable,1000);
		return dialog;
	}

	

}
