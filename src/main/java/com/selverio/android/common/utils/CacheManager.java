/*
 * Keeps app data in two places. The first is an in-memory LruCache reached through a lazily
 * created singleton, which holds the item-type list, an update record and a data id under fixed
 * keys. The second is a set of serialized files, one per key, written and read in AsyncTasks
 * started through ApiUtils.execute. Saves always run in the background; reads wait on the calling
 * thread when no callback is given, and otherwise post the result to the Handler.Callback in
 * Message.obj. The lookup helpers at the end search the cached item-type list by title or by code.
 */
package com.selverio.android.common.utils;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.util.LruCache;

import com.selverio.healthy.bean.ItemTypeBean;
import com.selverio.healthy.bean.UpdateBean;
import com.selverio.healthy.utils.ApiUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class CacheManager {

	/**
	 * Static and shared by all instances, and each accessor creates it when it is still null, so
	 * no call order is required. LruCache's default sizeOf counts 1 per entry, so the limit is a
	 * count of entries, and the three keys never push anything out.
	 */
	private static LruCache<String, Object> mCache;
	public static CacheManager manager;

	/**
	 * Synchronized so that concurrent first calls through here still create only one instance.
	 */
	public static synchronized CacheManager getInstance() {
		if (manager == null) {
			manager = new CacheManager();
			return manager;
		} else {
			return manager;
		}
	}

	private void CacheManager() {

		mCache = new LruCache<String, Object>(1024 * 1024 * 1024);

	}

	private String ITEM = "item";
	public void setItemType(List<ItemTypeBean> list) {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		// A null list is ignored and leaves any earlier list in place.
		if (list == null) {
			return;
		}
		mCache.put(ITEM, list);
	}

	public List<ItemTypeBean> getItemType() {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		// Returns null until setItemType has stored a list.
		return (List<ItemTypeBean>) mCache.get(ITEM);
	}

	private String UPDATEBEAN = "update_bean";
	public void setUpdateBean(UpdateBean list) {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		if (list == null) {
			return;
		}
		mCache.put(UPDATEBEAN, list);
	}

	public UpdateBean getUpdateBean() {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		return (UpdateBean) mCache.get(UPDATEBEAN);
	}

	private String DATAID = "dataid";
	public void setDataId(String string) {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		// Null or empty ids are ignored, keeping the previous id.
		if (string == null || string.length() <= 0) {
			return;
		}
		mCache.put(DATAID, string);
	}

	public String getDataId() {
		if (mCache == null) {
			mCache = new LruCache<String, Object>(1024 * 1024 * 1024);
		}
		return (String) mCache.get(DATAID);
	}
	private String createUserInfoCachePath(Context ctx, String name) {
		// The path is relative, jkjc/<package>/data/info_<Md5Utils.md5 of name>.data, so it
		// resolves against the process working directory; the result of mkdirs is not checked.
		String cpath = "jkjc" + File.separator + ctx.getPackageName();
		cpath +=  File.separator + "data";
		File dir = new File(cpath);
		if ( !dir.exists() ) {
			dir.mkdirs();
		}
		cpath += File.separator + "info_" + Md5Utils.md5(name) + ".data";
		return cpath;
	}

	/********************************	分割线	********************************/

	public <T> ArrayList<T> readList(final Context context,final String key,
									 final Handler.Callback mCallback){
		// saveList, saveBean and readBean use the same "list_" prefix, so one key names the same
		// file in all four methods.
		final String path = createUserInfoCachePath(context, "list_"+key);
		// With a callback the read runs in the background and this method returns null at once;
		// the data arrives later in msg.obj.
		if (mCallback != null) {
			ApiUtils.execute(new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					return FeaturesUtils.readSerializable(path, false);
				}

				@Override
				protected void onPostExecute(Object o) {
					super.onPostExecute(o);
					Message msg = Message.obtain();
					msg.obj = o;
					// onPostExecute runs on the main thread, so the callback is invoked there.
					mCallback.handleMessage(msg);
				}
			});
		} else {
			// Without a callback the file is read on the calling thread, and this cast throws
			// ClassCastException if the stored object is not an ArrayList.
			return (ArrayList<T>)FeaturesUtils.readSerializable(path, false);
		}
		return null;
	}

	public <T>void saveList(final Context context, final ArrayList<T> bean,
						final String key, final Handler.Callback mCallback){
		// Without a callback the save still runs and only the notification is skipped. An empty
		// list deletes the file instead of writing it.
		{
			ApiUtils.execute(new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					// The path is built inside doInBackground, so creating the directory also
					// happens off the caller's thread.
					String file = "list_"+key;
					String path = createUserInfoCachePath(context, file);
					if( StringUtils.isEmpty(bean) ) {
						FeaturesUtils.deleteFile(path);
					} else {
						FeaturesUtils.saveSerializable(path, bean);
					}
					return null;
				}

				@Override
				protected void onPostExecute(Object o) {
					super.onPostExecute(o);
					if (mCallback != null) {
						// The message carries no data; it only signals that the write or delete
						// has finished.
						Message msg = Message.obtain();
						mCallback.handleMessage(msg);
					}
				}
			});
		}
	}

	public <T>void saveBean(final Context ctx, final Serializable bean,
							final String key, final Handler.Callback mCallback){
		ApiUtils.execute(new AsyncTask() {
			@Override
			protected Object doInBackground(Object[] params) {
				String file = "list_"+key;
				String path = createUserInfoCachePath(ctx, file);
				if( StringUtils.isEmpty(new Object[]{bean}) ) {
					FeaturesUtils.deleteFile(path);
				} else {
					FeaturesUtils.saveSerializable(path, bean);
				}
				return null;
			}

			// Like saveList, saveBean runs even without a callback, and only the notification is
			// skipped.
			@Override
			protected void onPostExecute(Object o) {
				super.onPostExecute(o);
				if (mCallback != null) {
					Message msg = Message.obtain();
					mCallback.handleMessage(msg);
				}
			}
		});
	}

	public <T> T readBean(Context ctx, final String key,
						  final Handler.Callback mCallback){
		final String file = "list_"+key;
		final String path = createUserInfoCachePath(ctx, file);
		// Uses the same two modes as readList: background delivery in msg.obj with a null return,
		// or a synchronous read.
		if (mCallback != null) {
			ApiUtils.execute(new AsyncTask() {
				@Override
				protected Object doInBackground(Object[] params) {
					return FeaturesUtils.readSerializable(path, false);
				}

				@Override
				protected void onPostExecute(Object o) {
					super.onPostExecute(o);
					Message msg = Message.obtain();
					msg.obj = o;
					mCallback.handleMessage(msg);
				}
			});
		} else {
			// The cast to T is unchecked, so a wrong type only surfaces where the caller assigns
			// or uses the result.
			return (T)FeaturesUtils.readSerializable(path, false);
		}
		return null;
	}

	/********************************	分割线	********************************/
	/**
	 * 获取分类
	 *
	 * @param ctx
	 * @param title
	 * @return
	 */
	public ItemTypeBean getItemTypeBeanByName(Context ctx, String title) {
		// A missing list and a title with no match both give a new empty ItemTypeBean rather than
		// null; with duplicate titles, the first one in list order wins.
		List<ItemTypeBean> mlist = CacheManager.getInstance().getItemType();
		if (mlist == null) {
			return new ItemTypeBean();
		}
		for (ItemTypeBean name : mlist) {
			// equals is called on the argument, so a null title throws once the list has entries.
			if (title.equals(name.title)) {
				return name;
			}
		}
		return new ItemTypeBean();
	}

	public String getItemTypeCodeByName(Context ctx, String title) {
		List<ItemTypeBean> mlist = CacheManager.getInstance().getItemType();
		if (mlist == null) {
			// Returns "" rather than null on a miss, but a match still returns null if that bean's
			// sn is null.
			return "";
		}
		for (ItemTypeBean name : mlist) {
			if (title.equals(name.title)) {
				return name.sn;
			}
		}
		return "";
	}

	/**
	 * Same lookup as getItemTypeBeanByName but matched on sn, which must not be null once the list
	 * has entries.
	 */
	public ItemTypeBean getItemTypeBeanByCode(Context ctx, String sn) {
		List<ItemTypeBean> mlist = CacheManager.getInstance().getItemType();
		if (mlist == null) {
			return new ItemTypeBean();
		}
		for (ItemTypeBean name : mlist) {
			if (sn.equals(name.sn)) {
				return name;
			}
		}
		return new ItemTypeBean();
	}

}
