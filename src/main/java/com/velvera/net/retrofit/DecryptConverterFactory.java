package com.velvera.net.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.velvera.base.net.GsonManager;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * For endpoints that answer in clear (already decrypted) JSON: the body is read with Gson as is.
 */
public class DecryptConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = GsonManager.getGson().getAdapter(TypeToken.get(type));
        return body -> {
            try {
                return adapter.fromJson(body.charStream());
            } finally {
                body.close();
            }
        };
    }
}
