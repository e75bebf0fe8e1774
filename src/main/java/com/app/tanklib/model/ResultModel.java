/*
 * Response holder with a statue code, a message, a payload in data or list, and a total count.
 * showToast shows the message, or when that is empty, a default text chosen by status code.
 */
package com.app.tanklib.model;

import android.content.Context;
import android.widget.Toast;

import com.app.tanklib.util.StringUtil;

/**
 * @see 接口返回结果：statue为状态码(见Statue)，message为提示，data为单个对象，list为列表，count为分页总条数
 */
public class ResultModel<T> {

	public int statue;
	public String message;
	public T data;
	public T list;
	/** 分页查询的总条数 */
	public int count;

	/**
	 * 提示错误信息：有message时显示message，否则按状态码给出缺省提示
	 */
	public void showToast(Context context) {
		if (context == null)
			return;
		// A non-empty message is shown for any code, SUCCESS included.
		String msg = message;
		if (StringUtil.isEmpty(msg)) {
			// With an empty message, SUCCESS shows nothing, NET_ERROR shows the network text, and
			// a code with no case falls to the generic failure text.
			switch (statue) {
			case Statue.SUCCESS:
				return;
			case Statue.NET_ERROR:
				msg = "网络连接失败，请检查网络";
				break;
			case Statue.PARSER_ERROR:
				msg = "数据解析失败";
				break;
			case Statue.DEVICEID_ERROR:
				msg = "设备信息错误";
				break;
			case Statue.FORBID:
				msg = "没有访问权限";
				break;
			default:
				msg = "请求失败";
				break;
			}
		}
		Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
	}
}
