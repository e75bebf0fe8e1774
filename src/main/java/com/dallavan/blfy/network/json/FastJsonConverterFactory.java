/*
 * Retrofit converter factory that handles request bodies only. Every body type gets a fastjson
 * converter built with the factory's current config and features. Responses are left to other
 * factories, because the base class returns null for them.
 */
package com.dallavan.blfy.network.json;

import com.alibaba.fastjson.serializer.SerializeConfig;
import com.alibaba.fastjson.serializer.SerializerFeature;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * Retrofit 的请求体转换：@Body 对象用 fastjson 序列化为 JSON
 */
public class FastJsonConverterFactory extends Converter.Factory {
    /**
     * Both fields are read each time a converter is created, so they should be set before Retrofit
     * asks for converters.
     */
    private SerializeConfig serializeConfig;
    private SerializerFeature[] serializerFeatures;

    public static FastJsonConverterFactory create() {
        return new FastJsonConverterFactory();
    }

    public FastJsonConverterFactory setSerializeConfig(SerializeConfig serializeConfig) {
        this.serializeConfig = serializeConfig;
        return this;
    }

    public FastJsonConverterFactory setSerializerFeatures(SerializerFeature... features) {
        this.serializerFeatures = features;
        return this;
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // Type and annotations are ignored, so every @Body parameter goes through fastjson.
        return new FastJsonRequestBodyConverter<>(serializeConfig, serializerFeatures);
    }
}
