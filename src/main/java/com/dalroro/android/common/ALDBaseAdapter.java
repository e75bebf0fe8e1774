/*
 * Abstract list adapter that keeps a List of items and exposes methods to add, insert, remove,
 * clear and sort them, each of which calls notifyDataSetChanged while the mNotifyOnChange flag is
 * set. Subclasses build rows in getView and can use the shared helpers for inflating layouts,
 * resolving resources, setting text and loading images through a lazily obtained ImageLoader. Row
 * parts registered with setOnClick report clicks to the OnListItemPartClickListener given to
 * setOnItemPartClick.
 */
package com.dalroro.android.common;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dalroro.android.common.imageloaderv2.ImageLoader;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.android.common.utils.ViewHolder;
import com.dalroro.android.common.view.OnListItemPartClickListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public abstract class ALDBaseAdapter<T> extends BaseAdapter{
	private final static String TAG = "BaseAdapter";
	protected final static int VISIBLE = View.VISIBLE;
	protected final static int GONE = View.GONE;
    protected Context mContext;
    private ImageLoader loader;
    protected OnListItemPartClickListener onItemPartClick;
    protected LayoutInflater mInflater;
    protected List<T> listData;
    /**
     * Gates the notify call in every mutator; it starts true and notifyDataSetChanged sets it back
     * to true.
     */
    private boolean mNotifyOnChange=true;

    public ALDBaseAdapter(Context mContext, List<T> list) {
        this.mContext = mContext;
        this.mInflater=LayoutInflater.from(this.mContext);
        this.mNotifyOnChange = true;
        setListData(list);
    }
    
    /**
     * The loader is fetched on first use only, so adapters that never show images never create
     * one.
     */
    public ImageLoader getImageLoader() {
    	if (loader == null) {
    		loader =  ImageLoader.getInstance(mContext);
    	}
    	return loader;
    }

    
    public abstract View getView(int position, View convertView, ViewGroup parent);
    public void setOnItemPartClick(OnListItemPartClickListener onItemPartClick) {
		this.onItemPartClick = onItemPartClick;
	}

	/**
	 * The listener field is read when the click happens, not when it is bound, so a listener set
	 * after getView still receives clicks; with none set the click is ignored.
	 */
	protected void setOnClick(View view, final Object data, final int state) {
    	view.setOnClickListener(new View.OnClickListener() {
    		public void onClick(View v) {
    			if(ALDBaseAdapter.this.onItemPartClick != null){
					ALDBaseAdapter.this.onItemPartClick.onListItemPartClick(v, data, state);
    			}
    		};
    	});
    }
    
    protected LayoutInflater getInflater(){
        return this.mInflater;
    }

    /**
     * 传入null时换成空列表，防止空指针
     */
   public void setListData(List<T> data){
    	// A null argument is replaced with a new empty list, so later add calls have a list to
    	// write into.
    	this.listData = data;
        if(listData == null)
        	this.listData =new ArrayList<T>();
        	
        if(this.mNotifyOnChange)
        	notifyDataSetChanged();
    }
    @Override
    public int getCount() {
        if(isEmpty(listData)){
          return 0;
        }else{
            return listData.size();
        }
    }

    @Override
    public T getItem(int position) {
        if(isEmpty(listData)){
        	LogCat.v(TAG, " getItem null ");
            return null;
        }
        // No bounds check: an index outside 0..size-1 throws from List.get, while an empty list
        // returns null.
        return listData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so ids shift whenever items are inserted or removed.
        return position;
    }
    public boolean isEmpty(List<T> list){
        return list==null||list.size()<1;
    }

    public void addItem(T item){
        listData.add(item);
        if(mNotifyOnChange)
           this.notifyDataSetChanged();
    }
    
	/**
	 * A position at or past the end appends, so pos 10 on a 3-item list lands at index 3.
	 */
	public void insertItems(T item, int pos){
		if(pos>=getCount()){
			addItem(item);
		}else{
		  listData.add(pos, item);
		}
        if(mNotifyOnChange)
           this.notifyDataSetChanged();
    }

    public void addItems(List<T> item){
    	// An empty or null batch is only logged, and nothing is added or notified.
    	if(!isEmpty(item) && listData != null){
            listData.addAll(item);
            if(mNotifyOnChange)
               this.notifyDataSetChanged();
    	}else{
    		LogCat.e("ajk_list is null ");
    	}
    }
	public void insertItems(List<T> item, int pos){
		// A non-null but empty list still reaches the notify below without changing the data.
		if(item==null){
			LogCat.e("ajk_list is null ");
			return;
		}
		if(pos>=getCount()){
			addItems(item);
		}else{
            listData.addAll(pos,item);
		}
        if(mNotifyOnChange)
           this.notifyDataSetChanged();
    }
    
	public void insert(T item, int pos) {
		if(pos>=getCount()){
			addItem(item);
		}else{
            listData.add(pos,item);
		}
        if(mNotifyOnChange)
           this.notifyDataSetChanged();
	}

    public void removeItem(T item){
        listData.remove(item);
        if(mNotifyOnChange)
           this.notifyDataSetChanged();
    }
    
    public void removeItem(int position){
        listData.remove(position);
        if(mNotifyOnChange)
           this.notifyDataSetChanged();
    }

    public void clearItems(){
        if(listData!=null){
            listData.clear();
        }
        if(mNotifyOnChange)
           this.notifyDataSetChanged();
    }

    /**
     * 排序
     */
    public void sort(Comparator<T> comparator){
        // Collections.sort works in place and keeps equal items in their existing order.
        Collections.sort(listData, comparator);
        if(mNotifyOnChange)
            this.notifyDataSetChanged();
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        mNotifyOnChange=true;
    }

    /**
     * Returns the adapter's own list, so edits through it skip the notify a mutator would send.
     */
    public List<T> getAllList(){
        return listData;
    }
    
    /**
     * After this listData is null: getCount reports 0, and setListData must be called before
     * adding again.
     */
    public void onDestroy(){
    	if(listData!=null){
    		listData.clear();
    		listData=null;
    	}
    }
    public void loadImage(String imageUrl, ImageView iv,int error){
    	if(loader==null)
    		loader=getImageLoader();
    	try{
    		loader.loadImage(imageUrl, iv, error);
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    public void loadImage(String imageUrl, ImageView iv,int error,int size){
    	if(loader==null)
    		loader=getImageLoader();
    	try{
    		// A URL starting with "http" goes to the network loader and anything else to the local
    		// one; the requested height is size/4*3, so 400 gives 300 and, with integer division,
    		// 10 gives 6.
    		if(imageUrl.startsWith("http")){
        		loader.loadImage(imageUrl, iv, error,size,size/4*3);
    		}else{
    			loader.loadLocalImage(imageUrl, iv, error,size,size/4*3);
    		}
    	}catch(Exception e){
    		e.printStackTrace();
    	}
    }
    
    /**
     * Only shrinks: an 800x600 bitmap with width 400 gives tem 2.0 and a 400x300 result, while
     * bitmaps no wider than width come back unchanged.
     */
    public Bitmap getMoreBitmap(Bitmap bitmap,int width){
		int temWidth = bitmap.getWidth();
		if(temWidth>width){
			float tem = (float)temWidth/Float.parseFloat(width+"");
			int bigWidth = width;
			int bigHeight = (int) (bitmap.getHeight()/tem);
			bitmap = Bitmap.createScaledBitmap(bitmap, bigWidth, bigHeight, true);
		}
		return bitmap;
	}
	
	public String getString(int resID){
		return this.mContext.getResources().getString(resID);
	}
	
	public int getColor(int resID){
		return this.mContext.getResources().getColor(resID);
	}
	 
	public Drawable getDrawable(int resId){
		return this.mContext.getResources().getDrawable(resId);
	}

	
	public TextView setText(View parent,int resID,String text){
		// The TextView is found under parent through ViewHolder.get by resource id, and the same
		// view is returned for further setup.
		TextView view = ViewHolder.get(parent, resID);
		view.setText(text);
		return view;
	}	
}
