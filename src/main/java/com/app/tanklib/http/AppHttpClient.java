/*
 * Sends blocking HTTP POST requests through one shared OkHttp client and returns the response body
 * as text. Each public method builds either a URL-encoded form or a multipart form-data body of
 * UTF-8 text fields and JPEG-typed file parts. It then hands the request to proceedRequest, which
 * runs it on the calling thread. Empty field values and empty file paths are left out. A 2xx
 * response yields the body string, while any other status or an I/O failure, timeouts included,
 * yields null.
 */
package com.app.tanklib.http;

import com.app.tanklib.util.StringUtil;

import java.io.File;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.concurrent.TimeUnit;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

public class AppHttpClient {
		/**
		 * Built once in the constructor and reused by every call, so all requests share its
		 * timeouts.
		 */
		private OkHttpClient okHttpClient;
	
	private static final int TIMEOUT = 30;
	public AppHttpClient() {
		okHttpClient = new OkHttpClient.Builder()
		        .connectTimeout(5, TimeUnit.SECONDS)
		        .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
		        .readTimeout(TIMEOUT, TimeUnit.SECONDS)
		        .build();
	}
	
	/**
	 * content is the target URL. A null list sends an empty form, and pairs with an empty value
	 * are dropped while names are not checked.
	 */
	public String doHttpPost(String content, ArrayList<DallavanNameValuePair> nameValuePairs){
		FormBody.Builder builder = new FormBody.Builder();
		if(nameValuePairs != null)
			for(DallavanNameValuePair b : nameValuePairs)
				if(!StringUtil.isEmpty(b.getValue()))
					try {
						// The name and value are URL-encoded here and handed to FormBody as already
						// encoded, so the server receives them encoded once; for example a space
						// arrives as +.
						builder.addEncoded(URLEncoder.encode(b.getName(),"utf-8"),URLEncoder.encode(b.getValue(),"utf-8"));
					} catch (UnsupportedEncodingException e) {
						// Java requires every platform to support UTF-8, so this catch is there
						// only for the checked exception.
						e.printStackTrace();
					}
		
		FormBody formBody = builder.build();

		final Request request = new Request.Builder().url(content).post(formBody).build();
		return proceedRequest(okHttpClient, request);
	}
	
	/**
	 * Blocks the caller until a response arrives or a timeout fires, and turns every outcome into
	 * the body string or null.
	 */
	private String proceedRequest(OkHttpClient client, Request request) {
		try {
			Response response = client.newCall(request).execute();

	    	ResponseBody body = response.body();
	    	
	    	if (response.isSuccessful()) {
				return body.string();
			} else {
				// The error body is read only for logging, and control still falls through to
				// return null.
				System.out.println("fail=="+response.body().string());
				response.body().close();
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return null;
	}
	
	
	
	/*
	 * @return 获取的JSON数据
	 */
	public  String doHttpPostHeader(String uploadUrl, String filePath, ArrayList<DallavanNameValuePair> nameValuePairs) {

		// The type is set to form-data; the builder would otherwise send multipart/mixed.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// doHttpPostHeader sends the text fields first, then one file under the part name "file".
		// Each field becomes its own text/plain UTF-8 part with no file name.
		if(nameValuePairs != null)
			for(DallavanNameValuePair b : nameValuePairs)
				if(!StringUtil.isEmpty(b.getValue()))
					try {
					builder.addFormDataPart(b.getName(), null, RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), b.getValue().getBytes("utf-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

		
		// The path is not checked here. The file is opened only when OkHttp writes the body, so a
		// missing file surfaces as an IOException in proceedRequest and the method returns null.
		File file = new File(filePath);
		
		MediaType mediaType = MediaType.parse("image/jpeg; charset=utf-8"); 
		RequestBody fileBody = RequestBody.create(mediaType, file);
		// The part's file name is the last path segment, so photos/a.jpg is sent as a.jpg.
		builder.addFormDataPart("file", file.getName(), fileBody);
		RequestBody body = builder.build();

		final Request request = new Request.Builder().url(uploadUrl).post(body).build();
		return proceedRequest(okHttpClient, request);
	}


	/**
	 * Every non-empty path in recipes becomes a part named "recipes" and every one in reports a
	 * part named "reports". Either array may be null or empty.
	 */
	public  String doHttpPostEhr(String uploadUrl, String[] recipes,String[] reports, ArrayList<DallavanNameValuePair> nameValuePairs) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if(nameValuePairs != null)
			for(DallavanNameValuePair b : nameValuePairs)
				if(!StringUtil.isEmpty(b.getValue()))
					try {
						builder.addFormDataPart(b.getName(), null, RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), b.getValue().getBytes("utf-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

		MediaType mediaType = MediaType.parse("image/jpeg; charset=utf-8");


		if (recipes!= null && recipes.length > 0) {
			for (int i = 0; i < recipes.length; i++) {

				if(!StringUtil.isEmpty(recipes[i])) {
					File file = new File(recipes[i]);
					RequestBody fileBody = RequestBody.create(mediaType, file);
					builder.addFormDataPart("recipes", file.getName(), fileBody);
					System.out.println("recipes "+recipes[i]);
				}
			}
		}
		
		if(reports!= null && reports.length > 0) {
			for (int i = 0; i < reports.length; i++) {
				if(!StringUtil.isEmpty(reports[i])) {
					File file = new File(reports[i]);

					RequestBody fileBody = RequestBody.create(mediaType, file);
					builder.addFormDataPart("reports", file.getName(), fileBody);
					System.out.println("reports "+reports[i]);
				}
			}
		}


		// OkHttp's build() requires at least one part, so at least one non-empty field or file
		// path must be supplied.
		RequestBody body = builder.build();

		final Request request = new Request.Builder().url(uploadUrl).post(body).build();
		return proceedRequest(okHttpClient, request);

	}

	/*
	 * @return 获取的JSON数据
	 */
	public  String doHttpPostFiles(String uploadUrl, String[] files, String filename,
			ArrayList<DallavanNameValuePair> nameValuePairs) {

		// doHttpPostFiles puts every file under the part name filename. For example, "images" with
		// paths x/1.jpg and x/2.jpg gives two "images" parts with file names 1.jpg and 2.jpg.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if(nameValuePairs != null)
			for(DallavanNameValuePair b : nameValuePairs)
				if(!StringUtil.isEmpty(b.getValue()))
					try {
						builder.addFormDataPart(b.getName(), null, RequestBody.create(MediaType.parse("text/plain; charset=utf-8"), b.getValue().getBytes("utf-8")));
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

		MediaType mediaType = MediaType.parse("image/jpeg; charset=utf-8");


		if (files != null && files.length > 0) {
			for (int i = 0; i < files.length; i++) {
				if(!StringUtil.isEmpty(files[i])) {
					File file = new File(files[i]);
					RequestBody fileBody = RequestBody.create(mediaType, file);
					builder.addFormDataPart(filename, file.getName(), fileBody);
					System.out.println(filename+files[i]);
				}
			}
		}
		
		RequestBody body = builder.build();

		final Request request = new Request.Builder().url(uploadUrl).post(body).build();
		return proceedRequest(okHttpClient, request);
	}

	/**
	 * execute  for Url，返回string
	 * @param url          指定的URL；
	 */
	public String executeHttpRequests(String url) {

		// Posts an empty form body, so this is a POST, not a GET.
		String content = doHttpPost(url, null);
		return content;
	}

}
