/*
 * Loads bitmaps into ImageViews or a callback through one process-wide instance that wraps a
 * Volley request queue, a Volley image loader and an in-memory LRU bitmap cache. For network URLs,
 * Volley's disk cache is checked by raw URL first; on a hit the bytes are decoded on a background
 * thread and shrunk to the requested width, otherwise Volley fetches the image. Decoded bitmaps go
 * into the LRU under a key that joins width, height and URL. Each ImageView is tagged with the URL
 * or path it last asked for, and async results are applied only while that tag still matches, so a
 * reused view does not show an image meant for an earlier request.
 */
package com.selverio.android.common.imageloaderv2;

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

import com.ralvomex.jkjc.R;
import com.android.volley.Cache;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageRequest;
import com.android.volley.toolbox.Volley;
import com.selverio.android.common.utils.ImageUtils;
import com.selverio.android.common.utils.LogCat;
import com.selverio.android.common.utils.StringUtils;

import java.util.concurrent.Executors;

/**
 * 文件说明：类名称：ImageLoader.java
 */
public class ImageLoader {
	

	private static ImageLoader imageLoader;
	/**
	 * Overwritten on every getInstance call, so it always holds the most recent context passed in.
	 */
	private static Context context;

	private RequestQueue requestQueue;
	private com.android.volley.toolbox.ImageLoader imageLoaderVolley;

	private static BitmapCache bitmapCache;

	/**
	 * The request queue is built from the context of the first call only; later contexts are used
	 * only for screen size and local decoding.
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
	 * Depends on getInstance having set the static context just before.
	 */
	private ImageLoader() {
		requestQueue = Volley.newRequestQueue(context);
		bitmapCache = new BitmapCache();
		imageLoaderVolley = new com.android.volley.toolbox.ImageLoader(requestQueue, bitmapCache);

	}

	/**
	 * Uses the screen size as the requested dimensions.
	 */
	public void loadImage(String url, ImageView imageView, int defImgResId) {
		loadImage(url, imageView, defImgResId, ImageUtils.getScreenWidth(context), ImageUtils.getScreenHeight(context));
	}

	/**
	 * 读取缓存的Bitmap, 需要处理大图
	 * 
	 * @param url
	 * @param reqWidth
	 * @return
	 */
	public Bitmap readCacheBitmap(final String url, int reqWidth) {
		// Looks up Volley's disk cache by the raw URL, not by the sized LRU key.
		Cache cache = requestQueue.getCache();
		Cache.Entry entity = cache.get(url);
		if (entity != null && entity.data != null) {
			byte[] data = entity.data;

			BitmapFactory.Options options = new BitmapFactory.Options();
			// This first pass reads only the dimensions, so no pixels are allocated.
			options.inJustDecodeBounds = true;
			BitmapFactory.decodeByteArray(data, 0, data.length, options);
			if (options.outWidth > reqWidth) {
				// Example: outWidth 2000, reqWidth 480 gives 4.16, truncated to 4, so the decode
				// comes out near 500 pixels wide.
				options.inSampleSize = (int) (options.outWidth / Float.parseFloat("" + reqWidth));
			} else {
				options.inSampleSize = 1;
			}
			options.inJustDecodeBounds = false;

			// 加载缓存的bitmap
			Bitmap bitmap = BitmapFactory.decodeByteArray(data, 0, data.length, options);
			// Continuing the example, a 500x375 decode is wider than 480, so it is scaled by
			// 500/480 to 480x360.
			if (bitmap.getWidth() > reqWidth) {
				float scale = bitmap.getWidth() / Float.parseFloat("" + reqWidth);
				return Bitmap.createScaledBitmap(bitmap, reqWidth, (int) (bitmap.getHeight() / scale), true);
			} else {
				return bitmap;
			}
		}
		return null;
	}

	@TargetApi(Build.VERSION_CODES.HONEYCOMB)
	public void execute(AsyncTask<Object, Integer, Object> asyncTask, Object... objects) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			// Each call creates a new cached thread pool, so tasks run in parallel instead of
			// queuing on AsyncTask's shared serial executor.
			asyncTask.executeOnExecutor(Executors.newCachedThreadPool(), objects);
		} else {
			asyncTask.execute(objects);
		}
	}

	/**
	 * Empty paths show the placeholder, http paths go to loadImage, and anything else is decoded
	 * from local storage by ImageUtils.
	 */
	public void loadLocalImage(final String path, final ImageView imageView, final int defImgResId, final int reqWidth,
			final int reqHeight) {
		if (StringUtils.isEmpty(path)) {
			imageView.setImageResource(defImgResId);
			return;
		}
		if (path.startsWith("http")) {
			loadImage(path, imageView, defImgResId, reqWidth, reqHeight);
			return;
		}
		// Local images are cached under the bare path, so calls for the same path with different
		// sizes share one entry.
		Bitmap bitmap = bitmapCache.getBitmap(path);
		if (bitmap != null) {
			imageView.setTag(R.id.jkjc_img_load_tag, path);
			imageView.setImageBitmap(bitmap);
			return;
		}

		// The tag is set before the task starts so that onPostExecute can tell whether the view
		// was rebound in the meantime.
		imageView.setTag(R.id.jkjc_img_load_tag, path);

		execute(new AsyncTask<Object, Integer, Object>() {

			private String mPath;

			@Override
			protected Object doInBackground(Object... params) {
				mPath = params[0].toString();
				return ImageUtils.getBitmapForPath(mPath, context, reqWidth);
			}

			@Override
			protected void onPostExecute(Object result) {
				Bitmap bitmap = (Bitmap) result;
				if (bitmap != null && mPath.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
					imageView.setImageBitmap(bitmap);
					bitmapCache.putBitmap(mPath, bitmap);
				} else if (mPath.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
					imageView.setImageResource(defImgResId);
				}
			}

			@Override
			protected void onPreExecute() {
				super.onPreExecute();
				// The placeholder is shown while decoding is in progress.
				imageView.setImageResource(defImgResId);
			}

		}, path);

	}

	/**
	 * 加载网络图片
	 * 
	 * @param url
	 * @param imageView
	 * @param defImgResId
	 * @param reqWidth
	 * @param reqHeight
	 */
	public void loadImage(final String url, final ImageView imageView, final int defImgResId, final int reqWidth,
			final int reqHeight) {

		// A string that parses without a host, such as a relative path, is treated as having no
		// image.
		if (StringUtils.isEmpty(url) || Uri.parse(url).getHost() == null) {
			imageView.setImageResource(defImgResId);
			return;

		}
		imageView.setTag(R.id.jkjc_img_load_tag, url);
		final String cacheKey = getCacheKey(url, reqWidth, reqHeight);

		Cache cache = requestQueue.getCache();
		// A hit here means the bytes are already on disk, so the network is skipped.
		Cache.Entry entity = cache.get(url);
		// 如果存在 缓存
		if (entity != null && entity.data != null) {

			Bitmap bitmap = bitmapCache.getBitmap(cacheKey);

			if (bitmap != null) {
				imageView.setImageBitmap(bitmap);
				return;
			}

			// The decode runs on a background thread. Its result is dropped if the view's tag
			// changed before it finished.
			execute(new AsyncTask<Object, Integer, Object>() {

				@Override
				protected Object doInBackground(Object... arg0) {
					return readCacheBitmap(url, reqWidth);
				}

				@Override
				protected void onPostExecute(Object result) {
					super.onPostExecute(result);
					Bitmap bitmap = (Bitmap) result;
					if (bitmap != null && url.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
						LogCat.i(bitmap.getWidth() + "x" + bitmap.getHeight() + "从缓存中读取 " + url);
						imageView.setTag(R.id.jkjc_img_load_success, true);
						imageView.setImageBitmap(bitmap);
						bitmapCache.putBitmap(cacheKey, bitmap);
					} else if (url.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
						imageView.setImageResource(defImgResId);
					}
				}

				@Override
				protected void onPreExecute() {
					super.onPreExecute();
				}

			});
			return;
		}
		// Volley checks the shared bitmapCache itself and may return a bitmap at once; otherwise
		// the listener is called when the request completes.
		com.android.volley.toolbox.ImageLoader.ImageContainer imageContainer = imageLoaderVolley.get(url,
				new com.android.volley.toolbox.ImageLoader.ImageListener() {

					@Override
					public void onErrorResponse(VolleyError e) {
						LogCat.e("ImageLoader", "NetworkResponse Error " + url);
						if (url.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
							imageView.setImageResource(defImgResId);
						}
					}

					@Override
					public void onResponse(com.android.volley.toolbox.ImageLoader.ImageContainer response, boolean cache) {
						if (response.getBitmap() != null && imageView.getTag(R.id.jkjc_img_load_tag).equals(url)) {
							// The fetched bitmap is resized to reqWidth by ImageUtils before it is
							// shown and stored under the sized key.
							Bitmap temp = ImageUtils.getMoreBitmap(response.getBitmap(), reqWidth);
							imageView.setImageBitmap(ImageUtils.getMoreBitmap(response.getBitmap(), reqWidth));
							imageView.setTag(R.id.jkjc_img_load_success, true);
							bitmapCache.putBitmap(cacheKey, temp);

						} else if (url.equals(imageView.getTag(R.id.jkjc_img_load_tag))) {
							imageView.setImageResource(defImgResId);
						}
					}

				}, reqWidth, reqHeight);

		// No bitmap yet means the request is still pending, so the placeholder covers the view
		// until the listener fires.
		if (imageContainer == null || imageContainer.getBitmap() == null) {
			imageView.setImageResource(defImgResId);
			return;
		}
		
		// Handles a bitmap that Volley returned at once, treating it the same way the listener
		// treats a response.
		Bitmap temp = ImageUtils.getMoreBitmap(imageContainer.getBitmap(), reqWidth);
		imageView.setImageBitmap(temp);
		imageView.setTag(R.id.jkjc_img_load_success, true);
		bitmapCache.putBitmap(cacheKey, temp);

	}

	public void loadNetImage(final String url, int reqWidth, int reqHeight, final OnResult onResult) {
		// A width or height of zero or less falls back to the screen size.
		reqWidth = reqWidth <= 0 ? ImageUtils.getScreenWidth(context) : reqWidth;
		reqHeight = reqHeight <= 0 ? ImageUtils.getScreenHeight(context) : reqHeight;

		if (TextUtils.isEmpty(url)) {
			if (onResult != null) {
				onResult.loadDone(null);
			}
			return;
		}

		Cache cache = requestQueue.getCache();
		Cache.Entry entity = cache.get(url);

		final String cacheKey = getCacheKey(url, reqWidth, reqHeight);
		// 如果存在 缓存
		if (entity != null && entity.data != null) {

			Bitmap bitmap = bitmapCache.getBitmap(cacheKey);

			if (bitmap != null) {
				if (onResult != null) {
					onResult.loadDone(bitmap);
				}
				return;
			}

			// reqWidth is passed as a task parameter because it was reassigned above, so the
			// anonymous class cannot capture it.
			execute(new AsyncTask<Object, Integer, Object>() {

				@Override
				protected Object doInBackground(Object... params) {
					int reqWidth = (Integer) params[0];
					return readCacheBitmap(url, reqWidth);
				}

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

			}, reqWidth);
			return;
		}

		// Volley decodes within reqWidth by reqHeight in RGB_565. The result is stored in the LRU
		// only when a callback was given.
		ImageRequest request = new ImageRequest(url, new Response.Listener<Bitmap>() {
			@Override
			public void onResponse(Bitmap bitmap) {
				if (onResult != null) {
					if (bitmap != null) {
						bitmapCache.putBitmap(cacheKey, bitmap);
					}
					onResult.loadDone(bitmap);
				}

			}
		}, reqWidth, reqHeight, Bitmap.Config.RGB_565, new Response.ErrorListener() {
			@Override
			public void onErrorResponse(VolleyError error) {
				LogCat.e("ImageLoader", error.getMessage(), error);
				if (onResult != null) {
					onResult.loadDone(null);
				}

			}
		});

		requestQueue.add(request);

	}

	/**
	 * loadDone receives null for an empty URL, a failed decode or a network error.
	 */
	public interface OnResult {
		public void loadDone(Bitmap bitmap);
	}

	private class BitmapCache implements com.android.volley.toolbox.ImageLoader.ImageCache {

		private LruCache<String, Bitmap> mCache;

		public BitmapCache() {
			// 使用最大可用内存的1/8作为缓存
			int maxSize = (int) (Runtime.getRuntime().maxMemory() / 8);
			mCache = new LruCache<String, Bitmap>(maxSize) {
				@Override
				protected int sizeOf(String key, Bitmap bitmap) {
					// Bytes per row times the number of rows, in the same unit as maxSize.
					return bitmap.getRowBytes() * bitmap.getHeight();
				}
			};
		}

		@Override
		public Bitmap getBitmap(String url) {
			return mCache.get(url);
		}

		@Override
		public void putBitmap(String url, Bitmap bitmap) {
			mCache.put(url, bitmap);
		}
	}

	private String getCacheKey(String url, int maxWidth, int maxHeight) {
		return new StringBuilder(url.length() + 12).append("#W").append(maxWidth).append("#H").append(maxHeight).append(url).toString();
	}
}
