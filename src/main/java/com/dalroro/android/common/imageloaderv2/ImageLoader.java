/*
 * Loads bitmaps into ImageViews or callbacks through a Volley request queue, keeping decoded,
 * size-limited bitmaps in an in-memory LRU. For a network url whose bytes are already in Volley's
 * disk cache, it checks the memory cache first, then decodes those bytes off the main thread
 * through readCacheBitmap; otherwise it fetches through Volley's ImageLoader or an ImageRequest.
 * Each view is tagged with its latest requested url or path, and late results for a view tagged
 * with something else are dropped. The request queue is built from the context passed on the first
 * getInstance call.
 */
package com.dalroro.android.common.imageloaderv2;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.widget.ImageView;

import com.ralvomex.healthylib.R;
import com.dalroro.android.common.utils.ImageUtils;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.StringUtils;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader.ImageContainer;
import com.android.volley.toolbox.ImageLoader.ImageListener;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;

import java.util.concurrent.Executors;

public class ImageLoader {

	private RequestQueue requestQueue;
	private static ImageLoader imageLoader;
	private com.android.volley.toolbox.ImageLoader imageLoaderVolley;
	/**
	 * Static and overwritten on every getInstance call, so screen sizes and local decoding use the
	 * most recently passed context.
	 */
	private static Context context;

	/** 网络图片读取结果 */
	public interface OnResult {
		void loadDone(Bitmap bitmap);
	}

	/**
	 * Synchronized so two threads cannot both create the instance.
	 */
	public static synchronized ImageLoader getInstance(Context context) {
		ImageLoader.context = context;
		if (imageLoader == null) {
			imageLoader = new ImageLoader();
		}
		return imageLoader;
	}

	public RequestQueue getRequestQueue() {
		return requestQueue;
	}

	/**
	 * Reads the static context, so getInstance must assign it before constructing, as it does.
	 */
	private ImageLoader() {
		requestQueue = Volley.newRequestQueue(context);
		bitmapCache = new BitmapCache();
		imageLoaderVolley = new com.android.volley.toolbox.ImageLoader(requestQueue, bitmapCache);
	}

	/**
	 * Bounds default to the screen size.
	 */
	public void loadImage(String url, final ImageView imageView, final int defImgResId) {
		loadImage(url, imageView, defImgResId, ImageUtils.getScreenWidth(context), ImageUtils.getScreenHeight(context));
	}

	public void loadImage(final String url, final ImageView imageView, final int defImgResId, final int maxWidth,
			final int maxHeight) {
		// An empty url, or one with no host such as a bare file path, shows the default image
		// without tagging the view.
		if (StringUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
			imageView.setImageResource(defImgResId);
			return;
		}
		// Callbacks compare against this tag to ignore results for a url the view no longer shows.
		imageView.setTag(R.id.img_load_tag, url);
		final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
		// The disk cache is keyed by the plain url, the memory cache by cacheKey.
		final Cache.Entry entry = requestQueue.getCache().get(url);
		if (entry != null && entry.data != null) {
			final Bitmap bitmap = bitmapCache.getBitmap(cacheKey);
			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}
			// onPostExecute runs on the main thread and applies the result only if the view still
			// shows this url.
			execute(new AsyncTask<Object, Integer, Object>() {

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					Bitmap bitmap = (Bitmap) result;
					if (bitmap != null && url.equals(imageView.getTag(R.id.img_load_tag))) {
						LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight() + "从缓存中读取 " + url);
						imageView.setTag(R.id.img_load_success, true);
						imageView.setImageBitmap(bitmap);
						bitmapCache.putBitmap(cacheKey, bitmap);
					} else if (url.equals(imageView.getTag(R.id.img_load_tag))) {
						imageView.setImageResource(defImgResId);
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					// Only the width is limited here; maxHeight is not used.
					return readCacheBitmap(url, maxWidth);
				}
			});
		} else {
			// Volley's ImageLoader also reads and writes bitmapCache under its own keys.
			ImageContainer container = imageLoaderVolley.get(url, new ImageListener() {
				@Override
				public void onErrorResponse(VolleyError arg0) {
					LogCat.e("ImageLoader", "NetworkResponse Error " + url);
					if (url.equals(imageView.getTag(R.id.img_load_tag))) {
						imageView.setImageResource(defImgResId);
					}
				}

				@Override
				public void onResponse(ImageContainer container, boolean arg1) {
					// The tag is non-null here because it was set above.
					if (container.getBitmap() != null && imageView.getTag(R.id.img_load_tag).equals(url)) {
						final Bitmap bitmap = ImageUtils.getMoreBitmap(container.getBitmap(), maxWidth);
						imageView.setImageBitmap(ImageUtils.getMoreBitmap(container.getBitmap(), maxWidth));
						imageView.setTag(R.id.img_load_success, true);
						bitmapCache.putBitmap(cacheKey, bitmap);
					} else if (url.equals(imageView.getTag(R.id.img_load_tag))) {
						imageView.setImageResource(defImgResId);
					}
				}
			}, maxWidth, maxHeight);
			// A container that already holds a bitmap is a memory hit; otherwise the default shows
			// until the listener fires.
			if (container != null && container.getBitmap() != null) {
				final Bitmap bitmap = ImageUtils.getMoreBitmap(container.getBitmap(), maxWidth);
				imageView.setImageBitmap(bitmap);
				imageView.setTag(R.id.img_load_success, true);
				bitmapCache.putBitmap(cacheKey, bitmap);
			} else {
				imageView.setImageResource(defImgResId);
			}
		}

	}

	/**
	 * 本地文件读取
	 * 
	 * @param path
	 *            图片路径
	 * @param imageView
	 * @param defImgResId
	 * @param maxWidth
	 * @param maxHeight
	 */
	public void loadLocalImage(final String path, final ImageView imageView, final int defImgResId, final int maxWidth,
			final int maxHeight) {

		if (StringUtils.isEmpty(path)) {
			imageView.setImageResource(defImgResId);
			return;
		}
		// Urls starting with "http" go to the network loader.
		if (path.startsWith("http")) {
			loadImage(path, imageView, defImgResId, maxWidth, maxHeight);
			return;
		}
		// Local images are cached under the raw path, with no size in the key.
		Bitmap bmp = bitmapCache.getBitmap(path);
		if (bmp != null) {
			imageView.setTag(R.id.img_load_tag, path);
			imageView.setImageBitmap(bmp);
		} else {
			imageView.setTag(R.id.img_load_tag, path);
			execute(new AsyncTask<Object, Integer, Object>() {
				private String mPath;

				@Override
				protected void onPostExecute(Object result) {
					Bitmap bmp = (Bitmap) result;
					if (bmp != null && mPath.equals(imageView.getTag(R.id.img_load_tag))) {
						imageView.setImageBitmap(bmp);
						bitmapCache.putBitmap(mPath, bmp);
					} else if (mPath.equals(imageView.getTag(R.id.img_load_tag))) {
						imageView.setImageResource(defImgResId);
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
					// Shows the placeholder while decoding runs.
					imageView.setImageResource(defImgResId);
				}

				@Override
				protected Object doInBackground(Object... params) {
					// AsyncTask makes this write visible to onPostExecute.
					mPath = params[0].toString();
					return ImageUtils.getBitmapForPath(mPath, context, maxWidth);
				}
			}, path);
		}
	}

	/**
	 * 异步加载网络图片
	 * 
	 */
	public void loadNetImage(final String url, int maxWidth, int maxHeight, final OnResult onResult) {
		// A bound of zero or less falls back to the screen size.
		if (maxWidth <= 0) {
			maxWidth = ImageUtils.getScreenWidth(context);
		}
		if (maxHeight <= 0) {
			maxHeight = ImageUtils.getScreenHeight(context);
		}
		// An empty url reports null at once, on the calling thread.
		if (TextUtils.isEmpty(url)) {
			if (onResult != null) {
				onResult.loadDone(null);
			}
			return;
		}
		final Cache.Entry entry = requestQueue.getCache().get(url);
		final String cacheKey = getCacheKey(url, maxWidth, maxHeight);
		if (entry != null && entry.data != null) {
			final Bitmap bitmap = bitmapCache.getBitmap(cacheKey);
			if (bitmap != null) {
				// onResult may be null here, as on the network path below.
				if (onResult != null) {
					onResult.loadDone(bitmap);
				}
				return;
			}
			execute(new AsyncTask<Object, Integer, Object>() {

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					Bitmap bitmap = (Bitmap) result;
					if (bitmap != null) {
						LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight() + "从缓存中读取 " + url);
						if (onResult != null) {
							onResult.loadDone(bitmap);
						}
						bitmapCache.putBitmap(cacheKey, bitmap);
					} else if (onResult != null) {
						onResult.loadDone(null);
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

				@Override
				protected Object doInBackground(Object... params) {
					// The width limit arrives as a task parameter and is parsed back from its
					// string form.
					int max = Integer.valueOf(params[0].toString());
					return readCacheBitmap(url, max);
				}
			}, maxWidth);
		} else {
			// The bitmap is decoded as RGB_565 within the given bounds, and is cached only when a
			// callback is present.
			requestQueue.add(new ImageRequest(url, new Response.Listener<Bitmap>() {
				@Override
				public void onResponse(Bitmap bitmap) {
					if (onResult != null) {
						onResult.loadDone(bitmap);
						if (bitmap != null) {
							bitmapCache.putBitmap(cacheKey, bitmap);// 放入缓存
						}
					}
				}
			}, maxWidth, maxHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
				@Override
				public void onErrorResponse(VolleyError volleyError) {
					LogCat.e("ImageLoader", volleyError.getMessage(), volleyError);
					if (onResult != null) {
						onResult.loadDone(null);
					}
				}
			}));
		}
	}

	/**
	 * Decodes in two passes: first only the bounds, then a subsampled decode and an exact scale to
	 * max width. Example: a 3000px-wide image with max 720 gives a ratio of 4.17 and inSampleSize
	 * 4, so the decode is 750 wide, which is then scaled to 720 with its aspect kept. Returns null
	 * when the url has no disk-cache entry.
	 */
	public Bitmap readCacheBitmap(String url, int max) {
		final Cache.Entry entry = requestQueue.getCache().get(url);
		if (entry != null && entry.data != null) {
			byte[] data = entry.data;
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (options.outWidth > max) {
				float scale = Float.parseFloat(options.outWidth + "") / Float.parseFloat(max + "");
				// BitmapFactory rounds the sample size down to a power of two, so a ratio of 2.78
				// samples by 2.
				options.inSampleSize = (int) scale;
			}else{
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false;
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Subsampling alone leaves the width at or above max, so an exact scale brings it down
			// to max.
			if (bitmap.getWidth() > max) {
				float scale = Float.parseFloat(bitmap.getWidth() + "") / Float.parseFloat(max + "");
				bitmap = Bitmap.createScaledBitmap(bitmap, max, (int) (bitmap.getHeight() / scale), true);
			}
			return bitmap;
		} else {
			return null;
		}
	}

	/**
	 * 缓存
	 * 
	 */
	private class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {
		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			int cacheSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			mCache = new LruCache<String, Bitmap>(cacheSize) {
				@Override
				protected int sizeOf(String key, Bitmap value) {
					// Row bytes times height gives each bitmap's pixel memory in bytes.
					return value.getRowBytes() * value.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String key) {
			return mCache.get(key);
		}

		@Override
		public void putBitmap(String key, Bitmap bitmap) {
			mCache.put(key, bitmap);
		}
	}

	private String getCacheKey(String url, int maxWidth, int maxHeight) {
		StringBuilder sb = new StringBuilder(url.length() + 12);
		sb.append("#W").append(maxWidth).append("#H").append(maxHeight).append(url);
		return sb.toString();
	}

	/**
	 * Static, but assigned only in the constructor, which the singleton runs once.
	 */
	private static BitmapCache bitmapCache;

	/**
	 * 使用线程池执行异步任务
	 * 
	 * @param task
	 * @param params
	 */
	@TargetApi(11)
	public void execute(AsyncTask<Object, Integer, Object> task, Object... params) {
		// On API 11 and up, each task gets a new cached thread pool, so tasks run in parallel
		// rather than on AsyncTask's default serial executor.
		if (Build.VERSION.SDK_INT >= 11) {
			task.executeOnExecutor(Executors.newCachedThreadPool(), params);
		} else {
			task.execute(params);
		}
	}
}
