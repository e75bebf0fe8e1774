/*
 * Sends blocking HTTP POST requests through one OkHttp client, with a 5-second connect timeout and
 * 15-second read and write timeouts. Each public method builds a URL-encoded form or a multipart
 * form-data body of text fields and JPEG-typed file parts. proceedRequest then runs it on the
 * calling thread and returns the body text on a 2xx status, or null on any other status or an I/O
 * failure. Empty values and empty file paths are left out, and a field whose add call throws is
 * skipped while the rest are still sent.
 */
package com.app.tanklib.http;

import com.app.tanklib.util.StringUtil;

import java.io.File;
import java.io.IOException;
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

public class AppHttpClient2 {
		private OkHttpClient okHttpClient;
	
	private static final int TIMEOUT = 15;
	public AppHttpClient2() {
		okHttpClient = new OkHttpClient.Builder()
		        .connectTimeout(5, TimeUnit.SECONDS)
		        .writeTimeout(TIMEOUT, TimeUnit.SECONDS)
		        .readTimeout(TIMEOUT, TimeUnit.SECONDS)
		        .build();
	}
	
	/**
	 * A null list sends an empty form. Only the value is checked for emptiness, not the name.
	 */
	public String doHttpPost(String content, ArrayList<DallavanNameValuePair> nameValuePairs){
		FormBody.Builder builder = new FormBody.Builder();
		if(nameValuePairs != null)
			for(DallavanNameValuePair b : nameValuePairs)
				if(!StringUtil.isEmpty(b.getValue()))
					try {
				// add() percent-encodes name and value itself, so raw strings go in. For example,
				// an & inside a value is escaped rather than starting a new field.
				builder.add(b.getName(),b.getValue());
				} catch (Exception e) {
					e.printStackTrace();
				}
		
		FormBody formBody = builder.build();

		final Request request = new Request.Builder().url(content).post(formBody).build();
		return proceedRequest(okHttpClient, request);
	}
	
	private String proceedRequest(OkHttpClient client, Request request) {
		try {
			// Blocks until a response arrives or a timeout fires; a timeout is an IOException and
			// ends in null.
			Response response = client.newCall(request).execute();

	    	ResponseBody body = response.body();
	    	
	    	if (response.isSuccessful()) {
				return body.string();
			} else {
				System.out.println("fail=="+response.body().string());
				response.body().close();
				
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		// Reached on a non-2xx status or an IOException, so callers must treat null as failure.
		return null;
	}
	
	
	
	/*
	 * @return 获取的JSON数据
	 */
	public  String doHttpPostHeader(String uploadUrl, String filePath, ArrayList<DallavanNameValuePair> nameValuePairs) {

		// Multipart type is form-data; form fields are plain text, not URL-encoded.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		// doHttpPostHeader adds the text fields first, then the single file under the part name
		// "file".
		if(nameValuePairs != null)
			for(DallavanNameValuePair b : nameValuePairs) {
				if (StringUtil.isEmpty(b.getValue())) {
					continue;
				}
				try {
					// This overload sends the value as a part with no Content-Type header, with
					// the text encoded as UTF-8 by OkHttp.
					builder.addFormDataPart(b.getName(), b.getValue());
				} catch (Exception e) {

					e.printStackTrace();
				}
			}

		
		// The path is not checked. A missing file is only noticed when the body is written during
		// execute, which gives an IOException and a null result.
		File file = new File(filePath);
		
		MediaType mediaType = MediaType.parse("image/jpeg; charset=utf-8"); 
		RequestBody fileBody = RequestBody.create(mediaType, file);
		builder.addFormDataPart("file", file.getName(), fileBody);
		RequestBody body = builder.build();

		final Request request = new Request.Builder().url(uploadUrl).post(body).build();
		return proceedRequest(okHttpClient, request);
	}


	/**
	 * recipes and reports become repeated parts named "recipes" and "reports". Either array may be
	 * null, and empty entries are skipped.
	 */
	public  String doHttpPostEhr(String uploadUrl, String[] recipes,String[] reports, ArrayList<DallavanNameValuePair> nameValuePairs) {
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if(nameValuePairs != null)
			for(DallavanNameValuePair b : nameValuePairs) {
				if (StringUtil.isEmpty(b.getValue())) {
					continue;
				}
				try {
					builder.addFormDataPart(b.getName(), b.getValue());
				} catch (Exception e) {

					e.printStackTrace();
				}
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


		// build() requires at least one part, so callers must supply a non-empty field or file
		// path.
		RequestBody body = builder.build();

		final Request request = new Request.Builder().url(uploadUrl).post(body).build();
		return proceedRequest(okHttpClient, request);

	}

	/*
	 * @return 获取的JSON数据
	 */
	public  String doHttpPostFiles(String uploadUrl, String[] files, String filename,
			ArrayList<DallavanNameValuePair> nameValuePairs) {

		// doHttpPostFiles names every file part by filename, so two paths give two parts sharing
		// that name, each keeping its own file name.
		MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
		if(nameValuePairs != null)
			for(DallavanNameValuePair b : nameValuePairs) {
				if (StringUtil.isEmpty(b.getValue())) {
					continue;
				}
				try {
					builder.addFormDataPart(b.getName(), b.getValue());
				} catch (Exception e) {

					e.printStackTrace();
				}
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

		// Sends an empty form body by POST.
		String content = doHttpPost(url, null);
		return content;
	}

}
