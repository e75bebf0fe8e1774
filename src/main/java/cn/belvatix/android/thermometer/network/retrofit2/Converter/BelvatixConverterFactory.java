/*
 * Retrofit converter factory that claims only byte arrays for request bodies, and byte arrays or
 * raw ResponseBody for responses, handing each to a shared singleton converter. The static create
 * method is the only way to obtain one.
 */
package cn.belvatix.android.thermometer.network.retrofit2.Converter;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

public final class BelvatixConverterFactory extends Converter.Factory {
	public static BelvatixConverterFactory create() {
		return new BelvatixConverterFactory();
	}

	/**
	 * Not publicly instantiable.
	 */
	private BelvatixConverterFactory() {
	}

	/**
	 * 返回将请求参数转为请求体的Converter，不支持的类型返回null。
	 */
	@Override
	public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
		if (type == byte[].class) {
			return BelvatixRequestBodyConverter.INSTANCE;
		}
		// Returning null lets Retrofit try the next registered factory for this type.
		return null;
	}


	/**
	 * 返回解析响应体的Converter，不支持的类型返回null。
	 */
	@Override
	public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
		// The check is by exact class, so a wrapped type such as List<byte[]> is not claimed.
		if (type == byte[].class) {
			return BelvatixResponseBodyConverters.ByteArrayResponseBodyConverter.INSTANCE;
		}
		if (type == ResponseBody.class) {
			return BelvatixResponseBodyConverters.RawResponseBodyConverter.INSTANCE;
		}
		return null;
	}

}
