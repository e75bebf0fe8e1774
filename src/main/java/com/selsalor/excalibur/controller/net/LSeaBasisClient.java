/*
 * Sends HTTP requests through one shared OkHttpClient and turns each outcome into a string.
 * connNet builds a GET, POST, PUT, PATCH or DELETE request and runs it synchronously. It returns
 * the response body on a 2xx status, or one of the LSeaConstants error codes, so callers must
 * compare the result against those codes before parsing it. postFile uploads an image as multipart
 * form data, compressing it first when it is above 200 KB. It then unpacks the server's head/data
 * JSON envelope. Both methods block the calling thread until the server answers or a timeout
 * expires.
 */
package com.selsalor.excalibur.controller.net;

import com.selsalor.excalibur.LSeaConstants;
import com.selsalor.excalibur.utils.LSeaImageUtils;
import com.selsalor.excalibur.utils.LSeaLogUtils;
import com.selsalor.excalibur.utils.LSeaTimeUtils;

import java.io.File;
import java.io.FileInputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

public class LSeaBasisClient {
    public static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * One client is shared by connNet and postFile, so these 20-second timeouts apply to every
     * request made here.
     */
    private static OkHttpClient client=new OkHttpClient().newBuilder()
            .readTimeout(20000, TimeUnit.MILLISECONDS)//设置超时读取时间
            .writeTimeout(20000, TimeUnit.MILLISECONDS)//设置写的超时时间
            .connectTimeout(20000, TimeUnit.MILLISECONDS)//设置连接超时时间
            .build();

    /**
     * 请求网络
     *
     * @param Json_map  请求参数
     * @param url   请求URL
     * @param method   请求类型
     */
    public static String connNet(String url, String Json_map, String method) {
        // Stays null unless method equals one of the five verb constants tested below.
        Request request=null;
        // Logs the URL as the caller passed it, before the brackets are encoded.
        LSeaLogUtils.e("requset:"+url);
        // JSON put raw into a query: braces and brackets are not legal URI characters, and OkHttp
        // sends them as they are, so servers answer 400. Percent-encode them.
        url = url.replace("{", "%7B").replace("}", "%7D").replace("[", "%5B").replace("]", "%5D");
        // POST, PUT and PATCH send Json_map as a UTF-8 JSON body, while GET and DELETE ignore it.
        // Each test puts the constant first, so a null method matches no branch instead of
        // throwing.
        if(LSeaConstants.POST.equals(method)){
            LSeaLogUtils.e("map:"+Json_map);
            RequestBody body = RequestBody.create(JSON,Json_map);
            request = new Request.Builder()
                    .url(url)
                    .post(body)
                    .addHeader("Content-type", "application/json")
                    .build();
        }else if(LSeaConstants.GET.equals(method)){
            request = new Request.Builder()
                    .url(url)
                    .addHeader("Content-type", "application/json")
                    .build();
        }else if(LSeaConstants.PUT.equals(method)){
            LSeaLogUtils.e("map:"+Json_map);
            RequestBody body = RequestBody.create(JSON,Json_map);
            request = new Request.Builder()
                    .url(url)
                    .put(body)
                    .addHeader("Content-type", "application/json")
                    .build();
        }else if(LSeaConstants.PATCH.equals(method)){
            LSeaLogUtils.e("map:"+Json_map);
            RequestBody body = RequestBody.create(JSON,Json_map);
            request = new Request.Builder()
                    .url(url)
                    .patch(body)
                    .addHeader("Content-type", "application/json")
                    .build();
        }else if(LSeaConstants.DELETE.equals(method)){
            request = new Request.Builder()
                    .url(url)
                    .delete()
                    .addHeader("Content-type", "application/json")
                    .build();
        }
        try {
            // execute() waits for the full exchange, so callers run this off the UI thread, as
            // LSeaLocalDataTask does in doInBackground.
            Response response = client.newCall(request).execute();
            // Only statuses 200–299 return the body. Any other status returns ERROR_200003 without
            // reading the body.
            if (response.isSuccessful()) {
                String responseJson=response.body().string();
                LSeaLogUtils.e("responseJson:"+responseJson);
                return responseJson;
            } else {
                return LSeaConstants.ERROR_200003;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Reached only when the try block throws, for example on a timeout or an unreachable host,
        // because both branches above return.
        return LSeaConstants.ERROR_200000;
    }
    /*
    上传文件
     */
    public static String postFile(String uuid,String path)  {
            try {
                File file=new File(path);
                FileInputStream fis = new FileInputStream(file);
                // The stream is opened only to measure the file. available() gives its byte count,
                // which decides whether to compress.
                int size = fis.available();// 得到字节长度
                LSeaLogUtils.e("文件大小"+size);
                // The limit is 200*1024 = 204800 bytes. A 300 KB file (307200 bytes) is over it
                // and is replaced by the file whose path compressImage returns, named "IMG" plus
                // the current time with a .jpg ending.
                if(size>200*1024){ //如果文件大于200KB，进行压缩
                    file=new File(LSeaImageUtils.compressImage(path,"IMG"+ LSeaTimeUtils.getCurrentTime()+".jpg",70));
                }

                LSeaLogUtils.e("path:="+LSeaNetUrl.getInstance().getUpfile());
                MultipartBody.Builder builder=new MultipartBody.Builder();
                builder.setType(MultipartBody.FORM);
                builder.addFormDataPart("uuid",uuid);
                // The file goes in the "upFile" part, declared as image/jpeg, next to the uuid
                // field.
                builder.addFormDataPart("upFile", file.getName(), RequestBody.create(MediaType.parse("image/jpeg; charset=utf-8"), file));
                //请求体
                RequestBody body = builder.build();
                Request   postRequest = new Request.Builder()
                        .url( LSeaNetUrl.getInstance().getUpfile())
                        .post(body)
                        .build();
                // The body is parsed as JSON whatever the HTTP status. A non-JSON body or a
                // missing head, data or errcode key throws, and the catch returns ERROR_200005.
                Response response= client.newCall(postRequest).execute();
                String responseJson = response.body().string();
                JSONObject jo = new JSONObject(responseJson);
                JSONObject headjo = jo.getJSONObject("head");
                // data is read and logged before errcode is checked, so a reply without a data key
                // also ends in the catch.
                LSeaLogUtils.e( jo.getString("data"));
                // errcode "0" means success, and the caller gets the data field as returned by the
                // server.
                if (headjo.getString("errcode").equals("0")) {
                    return jo.getString("data");
                } else {
                    LSeaLogUtils.e( headjo.getString("errmsg"));
                    return LSeaConstants.ERROR_200005;
                }
            } catch (Exception e) {
                e.printStackTrace();
                return LSeaConstants.ERROR_200005;
            }


    }
}
