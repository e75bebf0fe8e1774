package cn.belvatix.android.thermometer.network.retrofit2.Converter;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import retrofit2.Converter;

/**
 * Stateless, so one shared instance serves every request.
 */
final class BelvatixRequestBodyConverter<T> implements Converter<T, RequestBody> {
	static final BelvatixRequestBodyConverter<Object> INSTANCE = new BelvatixRequestBodyConverter<>();
	private static final MediaType MEDIA_TYPE = MediaType.parse("text/plain; charset=UTF-8");

	private BelvatixRequestBodyConverter() {
	}

	/**
	 * 将请求参数转为请求体
	 */
	@Override
	public RequestBody convert(T value) throws IOException {
		// A byte array goes out as its raw bytes. Any other value is sent in its String.valueOf
		// form as UTF-8 text; a null value becomes the text "null".
		if (value instanceof byte[]) {
			return RequestBody.create(MediaType.parse("application/octet-stream"), (byte[]) value);
		}
		return RequestBody.create(MEDIA_TYPE, String.valueOf(value));
	}
}
