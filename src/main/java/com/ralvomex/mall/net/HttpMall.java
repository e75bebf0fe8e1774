/*
 * Wraps the mall backend's form-POST endpoints for goods, orders, evaluations, the hotline, QR
 * codes, banners and mall login. Each public request method fills a form from body(), passes it to
 * post() with a path and one of the integer constants, and hands the result to doRequst. That same
 * constant is what parserData switches on to turn the reply JSON into list or object results on
 * the NetResult.
 */
package com.ralvomex.mall.net;

import android.content.Context;
import android.text.TextUtils;

import com.ralvomex.mall.model.BakImgModel;
import com.ralvomex.mall.model.CategoryModel;
import com.ralvomex.mall.model.EvaluatModel;
import com.ralvomex.mall.model.GoodsAddressModel;
import com.ralvomex.mall.model.ImageTextModel;
import com.ralvomex.mall.model.OrderCreateModel;
import com.ralvomex.mall.model.OrderModel;
import com.ralvomex.mall.model.ShopModel;
import com.ralvomex.xlibs.core.logger.Logger;
import com.ralvomex.xlibs.core.net.BaseOkHttp;
import com.ralvomex.xlibs.core.net.OnRequestCallback;
import com.ralvomex.xlibs.model.NetResult;
import com.ralvomex.xlibs.utils.JSONOpUtils;
import com.ralvomex.xlibs.utils.Utils;

import java.util.ArrayList;
import java.util.List;

import okhttp3.FormBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class HttpMall extends BaseOkHttp {
	/**
	 * Request tags 1 to 17 are unique within this class. Each request method passes one to post,
	 * and parserData decodes the reply by it. A new endpoint needs its own value, plus a case in
	 * parserData if its reply must be read.
	 */
	public static final int HttpMall = 1;
	public static final int HttpMallCategory = 2;
	public static final int HttpMallFilter = 3;
	public static final int HttpMallDetial = 4;
	public static final int HttpMallOrderCreate = 5;//订单创建
	public static final int HttpMallOrderList = 6; //订单列表
	public static final int HttpMallOrderDetail = 7; //订单详情
	public static final int HttpMallOrderDelete = 8; //删除
	public static final int HttpMallOrderCancel = 9;//取消
	public static final int HttpMallOrderConfirmGet = 10; //确认收货
	public static final int HttpMallOrderComment = 11;//提交评价
	public static final int HttpMallHotLine = 12;//客服电话
	public static final int HttpMallEvaluat = 13;//商品评价
	public static final int HttpGetQRcodeUrl = 14;//获取二维码地址
	public static final int HttpAutoLogin = 15;//登录商城
	public static final int HttpGetBakImg = 16;//获取banner图片
	public static final int HttpGetImgText = 17;//获取图文详情


	public HttpMall(Context context) {
		super(context);
	}

	public HttpMall(Context context, OnRequestCallback requestCallback) {
		super(context, requestCallback);
	}

	/**
	 * 获取商品列表
	 *
	 * @param orderby  (0:默认排序 1:价格由高往低 2:价格由低往高)
	 * @param areaId   地区编号
	 * @param gcId     类别编号
	 * @param gcId1    二级类别编号
	 * @param keyWord  关键词
	 * @param ucId     店铺商品分类编号
	 * @param pageNum  当前页
	 * @param pageSize 每页数量
	 */
	public void HttpMall(int orderby,long areaId, long gcId,long gcId1, String keyWord, String brandId,long ucId,int pageNum,int pageSize) {
		// Optional filters are added only when non-empty or positive, while the paging fields are
		// always appended at the end.
		FormBody.Builder boBuilder = body();
		boBuilder.add("areaId",131230+"");
		// Both category levels are sent together or not at all. For example, gcId 5 with gcId1 0
		// sends neither field.
		if (gcId > 0 && gcId1 > 0) boBuilder.add("gcId",gcId+"").add("gcId1",gcId1+"");
		if (!TextUtils.isEmpty(brandId)) boBuilder.add("orderId",brandId+"");
		if(ucId > 0)  boBuilder.add("ucId",ucId+"");
		if (!TextUtils.isEmpty(keyWord)) boBuilder.add("keyWord",keyWord);
		// The reply is decoded under the HttpMall tag into a ShopModel list read from the "goods"
		// key.
		doRequst(post("app/shop/goods/list",boBuilder.add("pagesize",pageSize+"").add("pagenum",pageNum+"").build(),HttpMall));
	}
	/**
	 * 获取二维码地址
	 * @param category
	 * @param key
	 */
	public void HttpGetQRcodeUrl(int category, String key){
		// The reply's "content" string becomes the result data.
		doRequst(post("app/qrcode/url",body().add("category",category+"").add("key",key).build(),HttpGetQRcodeUrl));
	}

	public void HttpMallCategory() {
		doRequst(post("app/shop/goods/class",body().build(),HttpMallCategory));
	}

	public void HttpMallFilter() {
		doRequst(post("app/shop/goods/filter",body().build(),HttpMallFilter));
	}

	/**
	 * 商品详情
	 * @param id
	 * @param isEvaluation
	 */
	public void HttpMallDetial(long id, int isEvaluation) {
		// isEvaluation is forwarded as given, and the reply decodes into a single ShopModel.
		doRequst(post("app/shop/goods/detail",body().add("goodsCommonid",id+"").add("isEvaluation",isEvaluation+"").build(),HttpMallDetial));
	}

	/**
	 * 下单
	 *
	 * @param addr          收货人信息
	 * @param needInvoice   是否需要发票
	 * @param invoiceDetail 发票详情
	 * @param orderMessage  买家留言
	 * @param goodsList     商品列表
	 */
	public void HttpMallOrderCreate(GoodsAddressModel addr, boolean needInvoice, String invoiceDetail, String orderMessage, List<ShopModel> goodsList) {
		FormBody.Builder builder = body();
		// The "orders" field is the text of a JSON array holding one order object. With an
		// invoice, a message and one item of num 2 it reads
		// [{"goodsVat":1,"invoiceInfo":…,"orderMessage":…,"goods":[{"goodsId":…,"num":2}]}].
		JSONArray array = new JSONArray();
		JSONObject object = new JSONObject();
		JSONOpUtils.addObjToJSONObject(object, "goodsVat", needInvoice ? 1 : 0);
		// invoiceDetail is read only when needInvoice is true.
		if (needInvoice) JSONOpUtils.addObjToJSONObject(object, "invoiceInfo", invoiceDetail);
		if (!TextUtils.isEmpty(orderMessage))
			JSONOpUtils.addObjToJSONObject(object, "orderMessage", orderMessage);
		JSONArray goodsArray = new JSONArray();
		// An empty goodsList still sends the order, with an empty "goods" array, but a null list
		// throws here.
		for (ShopModel good : goodsList) {
			JSONObject goodObject = new JSONObject();
			// goodsId is taken from the item's specModel and written only when that item's
			// goodsList is non-empty; num is written for every item.
			if (!Utils.isEmpty(good.goodsList)) JSONOpUtils.addObjToJSONObject(goodObject,"goodsId",good.specModel.goodsId);
			JSONOpUtils.addObjToJSONObject(goodObject, "num", good.goodsNum);
			JSONOpUtils.putObjectTOJsonArray(goodsArray, goodObject);
		}
		JSONOpUtils.addObjToJSONObject(object, "goods", goodsArray);

		JSONOpUtils.putObjectTOJsonArray(array, object);
		Logger.json(array.toString());
		// The receiver fields come from the address model's observable getters and its detail
		// string, so addr must be non-null. The reply decodes into an OrderCreateModel.
		doRequst(post("app/shopOrder/save",
				builder.add("address", addr.getDetail())
						.add("mobPhone", addr.mobile.get())
						.add("reciverInfo", addr.area.get())
						.add("reciverName", addr.name.get())
						.add("orders", array.toString())
						.build(),
				HttpMallOrderCreate));
	}

	/**
	 * 订单列表
	 *
	 * @param orderState 订单状态
	 * @param pageNumber 页码
	 */
	public void HttpMallOrderList(long orderState, int pageNumber) {
		FormBody.Builder builder = body();
		// A value of -1 means no state filter: orderState -1 sends only pagenum, while any other
		// value also sends orderState.
		if (orderState != -1) {
			builder.add("orderState", orderState + "");
		}
		doRequst(post("app/shopOrder/list", builder.add("pagenum", pageNumber + "").build(),
				HttpMallOrderList));
	}


	/**
	 * 取消订单
	 *
	 * @param orderid 订单id
	 */
	public void HttpMallOrderCancel(long orderid) {
		// Cancel, delete and confirm-receipt all post the same orderId-only form. Their tags have
		// no case in parserData, so this class decodes nothing from those replies.
		doRequst(post("app/shopOrder/cancel", body().add("orderId", orderid + "").build(),
				HttpMallOrderCancel));
	}

	/**
	 * 删除订单
	 *
	 * @param orderid 订单id
	 */
	public void HttpMallOrderDelete(long orderid) {
		doRequst(post("app/shopOrder/delete", body().add("orderId", orderid + "").build(),
				HttpMallOrderDelete));
	}

	/**
	 * 确认收货
	 *
	 * @param orderid 订单id
	 */
	public void HttpMallOrderConfirmGet(long orderid) {
		doRequst(post("app/shopOrder/succ", body().add("orderId", orderid + "").build(),
				HttpMallOrderConfirmGet));
	}

	/**
	 * 订单详情
	 *
	 * @param orderid 订单id
	 */
	public void HttpMallOrderDetail(long orderid) {
		// The reply decodes into a single OrderModel.
		doRequst(post("app/shopOrder/detail", body().add("orderId", orderid + "").build(),
				HttpMallOrderDetail));
	}

	/**
	 * 提交评价
	 *
	 * @param goodsid 商品id
	 * @param orderid 订单id
	 * @param content 评价内容
	 * @param grade   评价等级
	 */
	public void HttpMallOrderComment(long goodsid,long orderid, String content,int grade) {
		// Because of content+"", a null comment is sent as the text "null". This reply is not
		// decoded here.
		doRequst(post("app/shopOrder/goodsEvaluation", body().add("orderId", orderid + "").add("goodsId",goodsid+"")
				.add("evaluationInfo",content+"").add("evaluationLevel",grade+"").build(),
				HttpMallOrderComment));
	}

	/**
	 * 获取客服热线
	 * @param type
	 */
	public void HttpMallHotLine(int type){
		// The reply's "tel" string becomes the result data.
		doRequst(post("app/hotline/get", body().add("type", type + "").build(),HttpMallHotLine));
	}
	/**
	 * 商品评价
	 * */
	public void HttpMallEvaluat(long commoId,int size,int pageNum){
		// The reply list is read from the "evaluations" key into EvaluatModel items.
		doRequst(post("app/shop/goods/evaluationList", body().add("goodsCommonid", commoId + "").add("pagesize",size+"")
										.add("pagenum",pageNum+"").build(),
				HttpMallEvaluat));
	}

		/**
		 * Receives a request's tag and its reply JSON and fills info according to the tag; tags
		 * without a case leave info untouched. Malformed JSON, or a key missing for getString,
		 * throws a JSONException out of this method.
		 */
		@Override protected void
	parserData(int id, String json, NetResult info) throws Exception {
		switch (id) {
			case HttpMall:
				info.setResultList( (ArrayList<?>) decodeDataToList(json, "goods", ShopModel.class));
				break;
			case HttpMallCategory:
			// Category and filter replies are both decoded as CategoryModel lists.
			case HttpMallFilter:
				info.setResultList((ArrayList<?>) decodeDataToList(json,CategoryModel.class));
				break;
			case HttpMallDetial:
				JSONObject object = new JSONObject(json);
				info.setResultData(JSONOpUtils.jsonToBean(object, ShopModel.class));
				break;
			case HttpMallOrderCreate:
				object = new JSONObject(json);
				info.setResultData(JSONOpUtils.jsonToBean(object,OrderCreateModel.class));
				break;
			case HttpMallOrderList:
				info.setResultList((ArrayList<?>) decodeDataToList(json,"orders",OrderModel.class));
				break;
			case HttpMallOrderDetail:
				info.setResultData(JSONOpUtils.jsonToBean(new JSONObject(json), OrderModel.class));
				break;
			case HttpMallHotLine:
				info.setData(new JSONObject(json).getString("tel"));
				break;
			case HttpMallEvaluat:
				info.setResultList((ArrayList<?>) decodeDataToList(json,"evaluations",EvaluatModel.class));
				break;
			case HttpGetQRcodeUrl:
				info.setData(new JSONObject(json).getString("content"));
				break;
			// The login reply carries two strings: openuid goes to the data and token to the
			// result data.
			case HttpAutoLogin:
				info.setData(new JSONObject(json).getString("openuid"));
				info.setResultData(new JSONObject(json).getString("token"));
				break;
			case HttpGetBakImg:
				info.setResultList((ArrayList<?>) decodeDataToList(json,"banlist",BakImgModel.class));
				break;
			case HttpGetImgText:
				info.setResultData(JSONOpUtils.jsonToBean(new JSONObject(json),ImageTextModel.class));
				break;
		}
	}

	/**
	 * 商城登录
	 *
	 * @param birthday    出生日期
	 * @param channel     登入渠道 1:网页 2:商城 3:推广 4:体检 5:Web健管
	 * @param extUid      外部用户唯一标识
	 * @param gender      性别 0-女 1-男
	 * @param idcard      证件号码
	 * @param idcardType  证件类型: 1或null-身份证，2-护照，3-回乡证，4-台胞证，5-港澳通行证 6-其他证件
	 * @param mobile      客户手机号码
	 * @param mode        登入方式 1:sdk 2:网页
	 * @param realname    真实姓名
	 * @param realnameAuth   实名认证 0 否  1 是
	 * @param username       用户名（以手机号码为用户登录账号）
	 */
	public void HttpAutoLogin(String birthday, int channel, String extUid, int gender , String idcard, int idcardType, String mobile, int mode, String realname, int realnameAuth, String username) {
		// Every argument except username is always sent. Because of ""+x, a null String is sent as
		// the text "null" rather than being left out.
		FormBody.Builder builder = body();
		builder.add("birthday",""+birthday)
				.add("channel",""+channel)
				.add("extUid",""+extUid)
				.add("gender",""+gender)
				.add("idcard",""+idcard)
				.add("idcardType",""+idcardType)
				.add("mobile",""+mobile)
				.add("mode",""+mode)
				.add("realname",""+realname)
				.add("realnameAuth",""+realnameAuth);
		// username is sent only when non-empty.
		if (!TextUtils.isEmpty(username)) builder.add("username",""+username);
		doRequst(post("user/autologin",builder.build(),HttpAutoLogin));
	}

	/**
	 * 获取banner地址
	 * */
	public void HttpGetBakImg() {
		// The banner list is requested for the fixed appcode "sdk", and the reply is read from the
		// "banlist" key.
		doRequst(post("app/banner/list",body().add("appcode","sdk").build(),HttpGetBakImg));
	}
	/**
	 * 获取详情图文资讯
	 * @param id 资讯id
	 * */
	public void HttpGetImgText(String id) {
		// The reply decodes into a single ImageTextModel.
		doRequst(post("app/banner/get",body().add("id",id).build(),HttpGetImgText));
	}

}
