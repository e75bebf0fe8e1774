/*
 * Opens a consultation chat through a chain of asynchronous steps that share state in fields.
 * checkLocalIMUserInfo shows a loading dialog, then the chain fetches the IM account from the
 * server, fetches the group for consultId, logs in to the IM client if no session exists, and
 * starts OnLineCosultChatDetailActivity. Every failure branch closes the dialog and shows a
 * message, and success closes it in jumpToChat. setConsultId and setOrderInfoVo should be called
 * before checkLocalIMUserInfo, because the group request reads consultId and jumpToChat forwards
 * the order.
 */
package com.dallavan.hcn.pub.activity.home.msg.helper;

import android.content.Intent;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.app.tanklib.model.ResultModel;
import com.dallavan.hcn.pub.activity.base.BaseActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.OnLineCosultChatDetailActivity;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatGroupVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.ChatUserVo;
import com.dallavan.hcn.pub.activity.home.activity.onlineconsult.chat.model.OrderInfoVo;
import com.dallavan.hcn.pub.api.HttpApi2;
import com.dallavan.hcn.pub.util.LocalDataUtil;
import com.dallavan.hcn.pub.util.LogUtil;
import com.dallavan.hcn.pub.util.ToastUtils;
import com.hyphenate.EMCallBack;
import com.hyphenate.chat.EMClient;

import java.util.ArrayList;
import java.util.List;

public class ChatHelper {

    private BaseActivity mActivity;
    private OrderInfoVo mOrderInfoVo;
    private String consultId;
	private ChatUserVo mChatUserVo;
	private ChatGroupVo mChatGroupVo;
	private boolean mIsCloud;

	public ChatHelper(BaseActivity mActivity) {
	    this.mActivity = mActivity;
    }

	public void setOrderInfoVo(OrderInfoVo mOrderInfoVo) {
		this.mOrderInfoVo = mOrderInfoVo;
	}

	public void setConsultId(String consultId) {
		this.consultId = consultId;
	}
	
	/**
	 * A cached account skips straight to the server fetch. Without one, any earlier IM session is
	 * logged out first. In both paths, GetUserInfoTask replaces mChatUserVo with the server's
	 * data.
	 */
	public void checkLocalIMUserInfo() {
		mActivity.showLoadingDialog();
		
        mChatUserVo = LocalDataUtil.getInstance().getDataFromLocal("ChatUserVo", ChatUserVo.class);
        if (mChatUserVo != null) {
            getIMUserInfo();
        } else {
        	judgeLoginStatus();
        }
    }
    
    private void judgeLoginStatus() {
    	// 返回登录状态：true 登录状态
    	if (EMClient.getInstance().isLoggedInBefore()) {
    		EMClient.getInstance().logout(false,new EMCallBack() {
				
				@Override
				public void onSuccess() {
					// IM callbacks arrive off the UI thread, so the next step is posted back
					// before it starts an AsyncTask or touches the dialog.
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LogUtil.d("TAG", "退出环信账号成功");
                            getIMUserInfo();
						}
					});
				}
				
				@Override
				public void onProgress(int progress, String status) {
					
				}
				
				@Override
				public void onError(int code, String message) {
					// On logout failure the chain stops here, and the loading dialog opened in
					// checkLocalIMUserInfo is closed.
					mActivity.runOnUiThread(new Runnable() {

						@Override
						public void run() {
							LogUtil.e("TAG", "退出环信账号失败");
							mActivity.closeLoadingDialog();
							ToastUtils.showMessage(mActivity, "退出环信账号失败");
						}
					});
				}
			});
    	} else {
    		getIMUserInfo();
    	}
    }
    
    public void getIMUserInfo() {
		new GetUserInfoTask().execute();
	}
    
    private class GetUserInfoTask extends AsyncTask<Void, Void, ResultModel<ChatUserVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ChatUserVo> doInBackground(Void... params) {
			List<Object> lstPostParam = new ArrayList<Object>();
			// The only request parameter is the logged-in user's id.
			lstPostParam.add(LocalDataUtil.getInstance().getLoginUserVo().userId);
			return HttpApi2.parserData(ChatUserVo.class, "*.jsonRequest",
					"pcn.consultImEasemobService", "getIMUserInfo", lstPostParam);
		}

		@Override
		protected void onPostExecute(ResultModel<ChatUserVo> result) {
			super.onPostExecute(result);
			// A statue of 1 means success. A null result only closes the dialog, with no message.
			if (result != null && result.statue == 1) {
				mChatUserVo = result.data;
				if (mChatUserVo != null) {
				    // Caching the account lets the next checkLocalIMUserInfo skip the logout step.
				    LocalDataUtil.getInstance().setChatUserVo(mChatUserVo);
					getIMGroupId();
				} else {
					mActivity.closeLoadingDialog();
					ToastUtils.showMessage(mActivity, "未获取到获取IM信息");
				}
			} else {
				mActivity.closeLoadingDialog();
				if (result != null) {
					result.showToast(mActivity);
				}
			}
		}

	}
    
    private void getIMGroupId() {
		new GetIMGroupIdTask().execute();
	}
    
    private class GetIMGroupIdTask extends AsyncTask<Void, Void, ResultModel<ChatGroupVo>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected ResultModel<ChatGroupVo> doInBackground(Void... params) {
			List<Object> lstPostParam = new ArrayList<Object>();
			lstPostParam.add(consultId);
			return HttpApi2.parserData(ChatGroupVo.class, "*.jsonRequest",
					"pcn.consultImEasemobService", "getIMChatGroupId", lstPostParam);
		}

		@Override
		protected void onPostExecute(ResultModel<ChatGroupVo> result) {
			super.onPostExecute(result);
			if (result != null && result.statue == 1) {
				mChatGroupVo = result.data;
				// A group with a missing or empty groupId is treated as a failure, since the chat
				// screen needs it.
				if (mChatGroupVo != null && !TextUtils.isEmpty(mChatGroupVo.groupId)) {
					// An existing IM session is used as it is. Login only happens when no session
					// is present.
					if (EMClient.getInstance().isLoggedInBefore()) {
						jumpToChat();
					} else {
					    loginIMChat();
					}
				} else {
					mActivity.closeLoadingDialog();
					ToastUtils.showMessage(mActivity, "获取GroupIM信息失败");
				}
			} else {
				mActivity.closeLoadingDialog();
				if (result != null) {
					result.showToast(mActivity);
				}
			}
		}

	}
    
    private void loginIMChat() {
    	// Uses the account fetched by GetUserInfoTask, which is always set before this point.
    	EMClient.getInstance().login(mChatUserVo.userName, mChatUserVo.password, new EMCallBack() {

			@Override
			public void onSuccess() {
				// Conversations are loaded on the callback thread before the chat screen opens.
				EMClient.getInstance().chatManager().loadAllConversations();
				mActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
					    jumpToChat();
					}
				});
			}

			@Override
			public void onProgress(int progress, String status) {

			}

			@Override
			public void onError(int code, String message) {
				mActivity.runOnUiThread(new Runnable() {
					@Override
					public void run() {
						mActivity.closeLoadingDialog();
						ToastUtils.showMessage(mActivity, "IM登录失败");
					}
				});
			}
		});
    }

	private void jumpToChat() {
		// This is the only place the success path closes the dialog. The extras are the keys the
		// chat screen reads for group, user, order and doctor.
		mActivity.closeLoadingDialog();
		Intent intent = new Intent();
		intent.setClass(mActivity, OnLineCosultChatDetailActivity.class);
		intent.putExtra("GroupId", mChatGroupVo.groupId);
		intent.putExtra("UserId", mChatUserVo.userId);
		intent.putExtra("OrderInfoVo", mOrderInfoVo);
		intent.putExtra("chatGroup", mChatGroupVo);
		intent.putExtra("doctorImUserName",mChatGroupVo.doctorImUserName);
		mActivity.startActivity(intent);
	}
}
