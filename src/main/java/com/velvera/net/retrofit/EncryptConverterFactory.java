/*
 * Pairs the two directions for Retrofit: every response, whatever its declared type, goes to an
 * EncryptResponseConverter for that type, while request bodies are turned into JSON by Gson's own
 * converter.
 */
package com.velvera.net.retrofit;

import com.velvera.base.net.GsonManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.RequestBody;
import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Responses are AES-encoded bodies (EncryptResponseConverter); request bodies go out as plain JSON.
 */
public class EncryptConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        return new EncryptResponseConverter<>(type);
    }

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations,
                                                          Annotation[] methodAnnotations, Retrofit retrofit) {
        // A new GsonConverterFactory is built on each call and only its request converter is used,
        // so requests follow GsonManager's Gson settings.
        return GsonConverterFactory.create(GsonManager.getGson())
                .requestBodyConverter(type, parameterAnnotations, methodAnnotations, retrofit);
    }
}
