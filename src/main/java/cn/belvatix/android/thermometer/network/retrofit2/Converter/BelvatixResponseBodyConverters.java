package cn.belvatix.android.thermometer.network.retrofit2.Converter;

import java.io.IOException;

import okhttp3.ResponseBody;
import retrofit2.Converter;

/**
 * Response body converters of BelvatixConverterFactory: the raw bytes, or the body itself.
 */
final class BelvatixResponseBodyConverters {

    private BelvatixResponseBodyConverters() {
    }

    static final class ByteArrayResponseBodyConverter implements Converter<ResponseBody, byte[]> {
        /**
         * Stateless, so one shared instance serves every call.
         */
        static final ByteArrayResponseBodyConverter INSTANCE = new ByteArrayResponseBodyConverter();

        @Override
        public byte[] convert(ResponseBody value) throws IOException {
            try {
                // Reads the whole body into memory. The finally closes it even when reading
                // throws.
                return value.bytes();
            } finally {
                value.close();
            }
        }
    }

    /**
     * The body is buffered so it can be read after the call has finished.
     */
    static final class RawResponseBodyConverter implements Converter<ResponseBody, ResponseBody> {
        static final RawResponseBodyConverter INSTANCE = new RawResponseBodyConverter();

        @Override
        public ResponseBody convert(ResponseBody value) throws IOException {
            try {
                // Copies the bytes into a new body with the same content type before the original
                // is closed, so the copy stays readable.
                return ResponseBody.create(value.contentType(), value.bytes());
            } finally {
                value.close();
            }
        }
    }
}
