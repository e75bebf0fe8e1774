/*
 * Binds one consultation chat history to a list, choosing a row layout by message content type and
 * sender code. The first row always shows the question with patient sex, age and up to four
 * attached pictures. Later rows show sent or received text, pictures or voice clips. Tapping a
 * voice row marks it as the single playing item, then plays a cached clip or downloads it on a
 * worker thread first. A main-thread Handler queues list refreshes and scroll requests so callers
 * can ask for a redraw followed by a jump to a row.
 */
package com.dallavan.hcn.pub.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ralvomex.ylibs.utils.ViewHolder;
import com.dalroro.android.common.ALDBaseAdapter;
import com.dalroro.android.common.utils.LogCat;
import com.dalroro.healthy.view.base.ImageActivity;
import com.app.tanklib.bitmap.view.RoundImageView;
import com.app.tanklib.pulltorefresh.PullToRefreshListView;
import com.app.tanklib.util.StringUtil;
import com.dallavan.hcn.pub.R;
import com.dallavan.hcn.pub.activity.consultation.ConsultationInfoAct;
import com.dallavan.hcn.pub.model.consultation.ConsultationBean;
import com.dallavan.hcn.pub.model.consultation.ConsultationListVo;
import com.dallavan.hcn.pub.util.BitmapUtil;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.MessageVoiceUtils;
import com.hyphenate.util.PathUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

/**
 * The context passed in must be an Activity, because the constructor and getScreenWidth cast it,
 * and the Handler scroll cases need the hosting ConsultationInfoAct.
 */
public class RecordMessageAdapter extends ALDBaseAdapter<ConsultationListVo> implements View.OnClickListener {
	private static final String TAG = "VoiceDownload";
	private Activity activity;
	/**
	 * Supplies the patient sex and age shown only on the first (question) row.
	 */
	private ConsultationBean consultationBean;
	private int gotype;

	public RecordMessageAdapter(Context context,
			List<ConsultationListVo> list, ConsultationBean consultationBean, int gotype) {
		super(context, list);
		activity = (Activity) context;
		this.consultationBean = consultationBean;
		this.gotype = gotype;
		// Replaces the default MaxWidth with a third of the screen width; a 1080-pixel-wide screen
		// gives 360.
		getMaxWidth(activity);
	}

	private int MaxWidth = 210;
	/**
	 * Holds the full picture URLs of the question row; setImage refills it and every thumbnail
	 * click hands the whole list to the image viewer.
	 */
	List<String> urls = new ArrayList<>();

	private List<String> getImageUrls() {
		return urls;
	}

	public void setVoiceUtils(MessageVoiceUtils voiceUtils) {
		mVoiceUtils = voiceUtils;
	}

	private void getMaxWidth(Activity mcontext) {
		MaxWidth = getScreenWidth(mcontext) / 3;
	}

	public static int getScreenWidth(Context context) {
		DisplayMetrics outMetrics = new DisplayMetrics();
		Activity activity = (Activity) context;
		// Reads the current display metrics through the activity's window manager, so the width is
		// in pixels and follows the current orientation.
		activity.getWindowManager().getDefaultDisplay().getMetrics(outMetrics);
		return outMetrics.widthPixels;
	}

	// type 类型
	public static final int TYPE_TXT_SEND = 0;

	public static final int TYPE_TXT_RECE = 1;

	public static final int TYPE_IMAGE_SEND = 2;

	public static final int TYPE_IMAGE_RECE = 3;

	public static final int TYPE_VOICE_SEND = 4;

	public static final int TYPE_VOICE_RECT = 5;

	public static final int TYPE_TXT_SEND2 = 6;//问题描述

	public static final int TYPE_TIP = 7;// 提示：无效消息


	/**
	 * Must stay equal to the number of TYPE_ constants (0 to 7), or the list view's recycling by
	 * type would fail for the highest type values.
	 */
	@Override
	public int getViewTypeCount() {
		return 8;
	}

	@Override
	public int getItemViewType(int position) {
		ConsultationListVo vo = getItem(position);
		// Position 0 is the question row whatever its content type, so the first item never goes
		// through the sender checks.
		if (position == 0)
			return TYPE_TXT_SEND2;
		// The sender code "041" marks the user's own messages. For text, only "031" counts as
		// received; any other sender code shows the tip row instead of the text.
		if ("01".equals(vo.getContentType())) {// 文字
			if ("041".equals(vo.getOperaterType())) {// 发送者
				return TYPE_TXT_SEND;
			} else if ("031".equals(vo.getOperaterType())) {//接收消息
				return TYPE_TXT_RECE;
			} else {
				return TYPE_TIP;
			}
		} else if ("03".equals(vo.getContentType())) {//图片
			if ("041".equals(vo.getOperaterType())) {// 发送者
				return TYPE_IMAGE_SEND;
			} else {
				return TYPE_IMAGE_RECE;
			}
		} else if ("02".equals(vo.getContentType())) {//语音
			if ("041".equals(vo.getOperaterType())) {// 发送者
				return TYPE_VOICE_SEND;
			} else {
				return TYPE_VOICE_RECT;
			}
		}
		// Any content type other than "01", "02" or "03" falls back to the received-picture
		// layout.
		return TYPE_IMAGE_RECE;
	}


	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final ConsultationListVo vo = getItem(position);
		// A recycled view is reused only when its type matches, which the list guarantees through
		// getItemViewType, so each case can assume its own layout ids exist.
		View view = convertView;
		int type = getItemViewType(position);
		switch (type) {
			case TYPE_TXT_SEND2:
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_theme_message, parent, false);
				}
				if (!TextUtils.isEmpty(vo.getContent())) {
					TextView tv_chatcontent = (TextView) ViewHolder.get(view,
							R.id.tv_chatcontent);
					// Content is stored URL-encoded, so it is decoded before display; the other
					// text cases decode without this emptiness check.
					tv_chatcontent.setText(URLDecoder.decode(vo.getContent()));
				}
				TextView tv_info = (TextView) ViewHolder.get(view,
						R.id.tv_info);
				// The info line is shown if either sex or date of birth is present, combining sex
				// with the bean's computed age and the age suffix.
				if (!StringUtil.isEmpty(consultationBean.sex)||!StringUtil.isEmpty(consultationBean.dob)){
					tv_info.setVisibility(View.VISIBLE);
					tv_info.setText(consultationBean.getSex() + "  " + consultationBean.getAge() + "岁");
				} else {
					tv_info.setVisibility(View.GONE);
				}
				setImage(view, vo);
				MessageCommons(position, view, vo, R.drawable.avatar_none);
				break;
			case TYPE_TXT_SEND:
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_sent_message,
							parent, false);
				}
				ProgressBar loading = (ProgressBar) ViewHolder.get(view,
						R.id.progressBar);
				ImageView iv_userhead = (ImageView) ViewHolder.get(view,
						R.id.msg_status);
				// Send state 0 hides both indicators, 1 shows the spinner, and 2 shows the
				// msg_status icon, which also gets a click listener below.
				switch (vo.state) {
					case 0:// 成功
						loading.setVisibility(View.GONE);
						iv_userhead.setVisibility(View.GONE);
						break;
					case 1:// 发送中
						loading.setVisibility(View.VISIBLE);
						iv_userhead.setVisibility(View.GONE);
						break;
					case 2:// 发送失败
						loading.setVisibility(View.GONE);
						iv_userhead.setVisibility(View.VISIBLE);
						break;
				}
				TextView tv_chatcontent = (TextView) ViewHolder.get(view,
						R.id.tv_chatcontent);
				tv_chatcontent.setText(URLDecoder.decode(vo.getContent()));
				MessageCommons(position, view, vo, R.drawable.avatar_none);
				setOnClick(iv_userhead, vo, position);// 重新发送失败事件
				break;
			case TYPE_TXT_RECE:
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_received_message,
							parent, false);
				}
				tv_chatcontent = (TextView) ViewHolder.get(view,
						R.id.tv_chatcontent);
				tv_chatcontent.setText(URLDecoder.decode(vo.getContent()));
				MessageCommons(position, view, vo, R.drawable.avatar_none_doctor);
				break;
			case TYPE_IMAGE_SEND:
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_sent_picture,
							parent, false);
				}
				loading = (ProgressBar) ViewHolder.get(view,
						R.id.progressBar);
				// The percentage label is always hidden for sent pictures; only the spinner shows
				// progress.
				ViewHolder.get(view, R.id.percentage).setVisibility(
						View.GONE);
				iv_userhead = (ImageView) ViewHolder.get(view,
						R.id.msg_status);
				switch (vo.state) {
					case 0:// 成功
						loading.setVisibility(View.GONE);
						iv_userhead.setVisibility(View.GONE);
						break;
					case 1:// 发送中
						loading.setVisibility(View.VISIBLE);
						iv_userhead.setVisibility(View.GONE);
						break;
					case 2:// 发送失败
						loading.setVisibility(View.GONE);
						iv_userhead.setVisibility(View.VISIBLE);
						break;
				}
				final ImageView iv_image = (ImageView) ViewHolder.get(view,
						R.id.iv_image);
				// The picture file id is appended to the upload base address, with a default image
				// shown while loading or on failure.
				BitmapUtil.showNetWorkImage(mContext, iv_image, "http://app-server.example/hcn-web/upload/" + vo.getVoiceImageFile(),
						R.drawable.ic_default_img);
				MessageCommons(position, view, vo, R.drawable.avatar_none);
				setOnClick(iv_userhead, vo, position);// 重新发送失败事件
				setOnClick(iv_image, vo, position);
				break;
			case TYPE_IMAGE_RECE:
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_received_picture,
							parent, false);
				}
				// Received pictures never show a loading overlay; the image loader's placeholder
				// covers that case.
				ViewHolder.get(view, R.id.ll_loading).setVisibility(
						View.GONE);
				ImageView bv_image = (ImageView) ViewHolder.get(view,
						R.id.iv_image);
				BitmapUtil.showNetWorkImage(mContext, bv_image, "http://app-server.example/hcn-web/upload/" + vo.getVoiceImageFile(),
						R.drawable.ic_default_img);
				MessageCommons(position, view, vo, R.drawable.avatar_none_doctor);
				setOnClick(bv_image, vo, position);
				break;
			case TYPE_VOICE_SEND:
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_sent_voice,
							parent, false);
				}
				loading = (ProgressBar) ViewHolder.get(view,
						R.id.progressBar);
				iv_userhead = (ImageView) ViewHolder.get(view,
						R.id.msg_status);
				switch (vo.state) {
					case 0:// 成功
						loading.setVisibility(View.GONE);
						iv_userhead.setVisibility(View.GONE);
						break;
					case 1:// 发送中
						loading.setVisibility(View.VISIBLE);
						iv_userhead.setVisibility(View.GONE);
						break;
					case 2:// 发送失败
						loading.setVisibility(View.GONE);
						iv_userhead.setVisibility(View.VISIBLE);
						break;
				}
				MessageCommons(position, view, vo, R.drawable.avatar_none);
				// The view type, not the list position, is passed so the voice row can pick the
				// sent or received drawables.
				handleVoiceMessage(view, TYPE_VOICE_SEND, vo);
				setOnClick(iv_userhead, vo, position);// 重新发送失败事件
				break;
			case TYPE_VOICE_RECT:
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_received_voice,
							parent, false);
				}
				MessageCommons(position, view, vo, R.drawable.avatar_none_doctor);
				handleVoiceMessage(view, TYPE_VOICE_RECT, vo);
				// The unread badge is always hidden here, looked up through the common library's
				// ViewHolder rather than the one used elsewhere.
				View iv_unread_voice = com.dalroro.android.common.utils.ViewHolder
						.get(view, R.id.iv_unread_voice);
				iv_unread_voice.setVisibility(View.GONE);
				break;
			case TYPE_TIP:
				if (view == null) {
					view = mInflater.inflate(R.layout.layout_not_receive,
							parent, false);
				}

				// Tip rows only inflate their layout and bind no data.
				break;
		}
		return view;

	}

	// voice
	private void handleVoiceMessage(View view, final int position,
	                                final ConsultationListVo bean) {
		final TextView iv_voice = (TextView) ViewHolder.get(view,
				R.id.iv_voice);
		iv_voice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Clearing every item's flag before setting this one keeps at most one voice row
				// animated after the redraw.
				for (ConsultationListVo info : getAllList()) {// 设置状态
					info.isPlayingVoice = false;
				}
				bean.isPlayingVoice = true;
				notifyDataSetChanged();
				// The cache file is named by the clip id, and the remote URL appends the current
				// access token as a query parameter.
				downloadFile(bean, bean.voiceImageFile,
						"https://app-server.example/pcn-core/service/chat/voice/"
								+ bean.voiceImageFile + ".amr?accessToken=" + LocalDataUtil.getInstance().getAccessToken());
			}
		});
		if (bean.isPlayingVoice) {
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(0,
					0,
					position == TYPE_VOICE_SEND ? R.drawable.voice_to_icon
							: R.drawable.voice_from_icon, 0);
			// Index 2 of getCompoundDrawables is the right-hand drawable set just above; the
			// playing icons must be animation drawables for this cast to hold.
			AnimationDrawable voiceAnimation = (AnimationDrawable) iv_voice
					.getCompoundDrawables()[2];
			voiceAnimation.start();
		} else {
			// Rows not playing get the static icon, which also stops a recycled row from keeping
			// an earlier animation.
			iv_voice.setCompoundDrawablesWithIntrinsicBounds(0, 0,
					position == TYPE_VOICE_SEND ? R.drawable.chatto_voice_playing
							: R.drawable.chatfrom_voice_playing, 0);
		}
	}

	// 基础信息
	private void MessageCommons(int position, View view,
	                            ConsultationListVo vo, int redId) {
		TextView tv_userid = (TextView) ViewHolder.get(view,
				R.id.tv_userid);
		tv_userid.setText(vo.getOperateUserName());
		RoundImageView iv_userhead = (RoundImageView) ViewHolder.get(view,
				R.id.iv_userhead);
		BitmapUtil.showNetWorkImage(mContext, iv_userhead, "http://app-server.example/hcn-web/upload/" + vo.getOperateUserPicture(), redId);
		TextView timestamp = (TextView) ViewHolder.get(view, R.id.timestamp);
		if (!StringUtil.isEmpty(vo.getOperateTime())) {
			// Times longer than 15 characters are cut to their first 16, so a 19-character time
			// string loses its last three characters. An empty time leaves the timestamp view as
			// the recycled row had it.
			if (vo.getOperateTime().length() > 15) {
				timestamp.setText(vo.getOperateTime().substring(0, 16));
			} else {
				timestamp.setText(vo.getOperateTime());
			}
			timestamp.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Fills the four thumbnail slots of the question row from its comma-separated picture id list
	 * and registers the adapter as their click handler.
	 */
	private void setImage(View view, final ConsultationListVo vo) {
		ImageView drawee1 = (ImageView) ViewHolder.get(view, R.id.drawee1);
		ImageView drawee2 = (ImageView) ViewHolder.get(view, R.id.drawee2);
		ImageView drawee3 = (ImageView) ViewHolder.get(view, R.id.drawee3);
		ImageView drawee4 = (ImageView) ViewHolder.get(view, R.id.drawee4);
		// All slots start hidden because the view may be recycled; only slots with a matching URL
		// are shown again.
		drawee1.setVisibility(View.GONE);
		drawee2.setVisibility(View.GONE);
		drawee3.setVisibility(View.GONE);
		drawee4.setVisibility(View.GONE);
		if (!StringUtil.isEmpty(vo.getPictureFileIdString())) {
			String[] pics = vo.getPictureFileIdString().split(",");
			urls.clear();
			// A list whose first id is empty, such as one starting with a comma, adds no URLs at
			// all.
			if (!StringUtil.isEmpty(pics[0])) {
				for (int i = 0; i < pics.length; i++) {
					String url = "http://app-server.example/hcn-web/upload/" + pics[i];
					urls.add(url);
				}
			}
			if (null != urls && urls.size() > 0) {
				int size = urls.size();
				BitmapUtil.showNetWorkImage(mContext, drawee1, urls.get(0),
						R.drawable.ic_default_img);
				drawee1.setOnClickListener(this);
				drawee1.setVisibility(View.VISIBLE);
				// The nested checks show as many slots as there are URLs, up to four. With five
				// ids "a,b,c,d,e", four thumbnails appear, but urls holds all five for the viewer.
				if (size > 1) {
					BitmapUtil.showNetWorkImage(mContext, drawee2, urls.get(1),
							R.drawable.ic_default_img);
					drawee2.setOnClickListener(this);
					drawee2.setVisibility(View.VISIBLE);
					if (size > 2) {
						BitmapUtil.showNetWorkImage(mContext, drawee3, urls.get(2),
								R.drawable.ic_default_img);
						drawee3.setOnClickListener(this);
						drawee3.setVisibility(View.VISIBLE);
						if (size > 3) {
							BitmapUtil.showNetWorkImage(mContext, drawee4, urls.get(3),
									R.drawable.ic_default_img);
							drawee4.setOnClickListener(this);
							drawee4.setVisibility(View.VISIBLE);
						}
					}
				}
			}
		}
	}

	@Override
	public void onClick(View v) {
		// Each thumbnail opens the image viewer with the full URL array under "key1" and its own
		// slot index (0 to 3) under "key3" as the starting picture.
		switch (v.getId()) {
			case R.id.drawee1:
				Intent intent1 = new Intent(mContext, ImageActivity.class);
				intent1.putExtra("key1", getImageUrls().toArray(
						new String[getImageUrls().size()]));
				intent1.putExtra("key3", 0);
				mContext.startActivity(intent1);
				break;
			case R.id.drawee2:
				Intent intent2 = new Intent(mContext, ImageActivity.class);
				intent2.putExtra("key1", getImageUrls().toArray(
						new String[getImageUrls().size()]));
				intent2.putExtra("key3", 1);
				mContext.startActivity(intent2);
				break;
			case R.id.drawee3:
				Intent intent3 = new Intent(mContext, ImageActivity.class);
				intent3.putExtra("key1", getImageUrls().toArray(
						new String[getImageUrls().size()]));
				intent3.putExtra("key3", 2);
				mContext.startActivity(intent3);
				break;
			case R.id.drawee4:
				Intent intent4 = new Intent(mContext, ImageActivity.class);
				intent4.putExtra("key1", getImageUrls().toArray(
						new String[getImageUrls().size()]));
				intent4.putExtra("key3", 3);
				mContext.startActivity(intent4);
				break;
		}
	}

	private static final int HANDLER_MESSAGE_REFRESH_LIST = 0;
	private static final int HANDLER_MESSAGE_SELECT_LAST = 1;
	private static final int HANDLER_MESSAGE_SEEK_TO = 2;


	/**
	 * 刷新消息列表
	 */
	public void refresh() {
		if (handler.hasMessages(HANDLER_MESSAGE_REFRESH_LIST)) {
			return;
		}
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST);
		handler.sendMessage(msg);
	}

	public void refreshSeekTo(int position) {
		// The refresh is queued before the seek on the same looper, so the data is redrawn before
		// the selection moves.
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		Message msg = handler.obtainMessage(HANDLER_MESSAGE_SEEK_TO);
		msg.arg1 = position;
		handler.sendMessage(msg);
	}

	public void refreshSelectLast() {
		// Both messages always queue, unlike refresh(); the refresh runs first so getCount
		// reflects the new data when the last row is selected.
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_REFRESH_LIST));
		handler.sendMessage(handler.obtainMessage(HANDLER_MESSAGE_SELECT_LAST));
	}

	/**
	 * Created without a looper argument, so it is bound to the looper of the thread that builds
	 * the adapter; messages run there in the order sent.
	 */
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case HANDLER_MESSAGE_REFRESH_LIST:
					notifyDataSetChanged();
					break;
				case HANDLER_MESSAGE_SELECT_LAST:
					// Scrolling works only when the host is a ConsultationInfoAct; in any other
					// activity these messages do nothing.
					if (activity instanceof ConsultationInfoAct) {
						PullToRefreshListView contextListView = ((ConsultationInfoAct) activity)
								.getListView();
						// Guards getCount() - 1 from becoming -1 on an empty list.
						if (getCount() > 0) {
							contextListView.getRefreshableView().setSelection(
									getCount() - 1);
						}
					}
					break;

				case HANDLER_MESSAGE_SEEK_TO:
					int position = msg.arg1;
					if (activity instanceof ConsultationInfoAct) {
						PullToRefreshListView contextListView = ((ConsultationInfoAct) activity)
								.getListView();
						contextListView.getRefreshableView().setSelection(
								position);
					}
					break;
			}
		}
	};

	/**
	 * Must be set through setVoiceUtils before a voice row is tapped, because downloadFile calls
	 * it directly.
	 */
	private MessageVoiceUtils mVoiceUtils;

	/**
	 * Plays a voice clip, downloading it to the voice cache folder first if it is not already
	 * there; the row's isPlayingVoice flag is reset on every failure path.
	 */
	private void downloadFile(final ConsultationListVo bean, final String id,
	                          final String remoteUrl) {
		// remoteUrl是文件url
		String path = PathUtil.getInstance().getVoicePath() + "";
		File folder = new File(path);
		if (!folder.exists()) {
			// mkdir creates only the last directory level, so the parent of the voice path must
			// already exist for the cache file to be written.
			folder.mkdir();
		}
		final String fileName = path + "/" + id + ".amr";
		final File file = new File(fileName);
		// The canonical-path check rejects ids that would resolve outside the voice folder, for
		// example one containing "../"; the row's animation is cleared and nothing is fetched.
		if (!isInsideFolder(folder, file)) {
			bean.isPlayingVoice = false;
			notifyDataSetChanged();
			return;
		}
		// A cached file means no download; playback is started right away and the listener drives
		// the row's animation flag.
		if (file.exists()) {
			// 开始播放该音频文件
			mVoiceUtils.playAudio(bean.voiceImageFile, "https://app-server.example/pcn-core/service/chat/voice/" + bean.voiceImageFile + ".amr?accessToken=" + LocalDataUtil.getInstance().getAccessToken(), new MessageVoiceUtils.OnPlayStateListener() {
				@Override
				public void OnPlayStart() {
					//开始播放修改状态
					bean.isPlayingVoice = true;
					notifyDataSetChanged();
				}

				@Override
				public void OnPlayEnd() {
					//播放完成，修改状态
					bean.isPlayingVoice = false;
					notifyDataSetChanged();
				}
			});
			return;
		}
		// Network and file I/O run on a separate thread; every UI change is posted back with
		// runOnUiThread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					URL url = new URL(remoteUrl);
					URLConnection conn = url.openConnection();
					InputStream is = conn.getInputStream();
					LogCat.i(TAG, "contentLength:" + conn.getContentLength());
					// Copies the response in 1024-byte chunks until read returns -1 at end of
					// stream.
					byte[] bs = new byte[1024];
					int len;
					OutputStream os = new FileOutputStream(fileName);
					while ((len = is.read(bs)) != -1) {
						os.write(bs, 0, len);
					}
					os.close();
					is.close();
					// remoteUrl carries the access token, so only the file id is logged
					LogCat.i(TAG, "download-finish:" + id);
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							// 开始播放该音频文件
							mVoiceUtils.playAudio(id, remoteUrl, new MessageVoiceUtils.OnPlayStateListener() {
								@Override
								public void OnPlayStart() {
									//开始播放修改状态
									bean.isPlayingVoice = true;
									notifyDataSetChanged();
								}

								@Override
								public void OnPlayEnd() {
									//播放完成，修改状态
									bean.isPlayingVoice = false;
									notifyDataSetChanged();
								}
							});
						}
					});
				} catch (Exception e) {
					e.printStackTrace();
					// The partial file is deleted so the next tap downloads again instead of
					// finding a truncated cached clip.
					file.delete();
					activity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							bean.isPlayingVoice = false;
							notifyDataSetChanged();
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Compares canonical paths and adds a trailing separator to the base, so a sibling like
	 * "voice2" does not pass as inside "voice". An IOException counts as outside.
	 */
	private static boolean isInsideFolder(File folder, File file) {
		try {
			String base = folder.getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}

	// 停止动画
	public void stopAnmin() {
		for (int i = 0; i < getAllList().size(); i++) {
			getAllList().get(i).isPlayingVoice = false;
		}
		notifyDataSetChanged();
	}

}
