/*
 * Declares Retrofit POST endpoints to a caller-supplied URL, each returning the raw response body
 * as an RxJava Observable of String.
 */
package com.dallavan.blfy.network;

import io.reactivex.Observable;

import java.util.Map;
import java.util.TreeMap;

import okhttp3.RequestBody;

import retrofit2.http.Body;
import retrofit2.http.HeaderMap;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface ApiService {

    /**
     * Each TreeMap entry becomes a request header, in key order, and the request body is empty.
     */
    @POST
    Observable<String> post(@Url String url, @HeaderMap TreeMap<String, Object> params);
    /**
     * Same headers, plus object converted into the request body.
     */
    @POST
    Observable<String> post(@Url String url, @HeaderMap TreeMap<String, Object> params, @Body Object object);

    /**
     * Files go as multipart parts, while plain values travel in the query string; the headers as post's.
     */
    @Multipart
    @POST
    Observable<String> uploadPic(@Url String url, @HeaderMap TreeMap<String, Object> headers, @PartMap Map<String, RequestBody> multipleParts, @QueryMap Map<String, Object> singleParts);


}
