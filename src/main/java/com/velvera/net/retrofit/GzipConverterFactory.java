/*
 * Retrofit asks this factory once per return type; it returns a converter that keeps that type's
 * Gson adapter and, for each response, decompresses the raw bytes, reads them as UTF-8 and parses
 * them in one pass.
 */
package com.velvera.net.retrofit;

import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.velvera.base.net.GsonManager;

import java.io.InputStreamReader;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;
import java.nio.charset.StandardCharsets;
import java.util.zip.GZIPInputStream;

import okhttp3.ResponseBody;
import retrofit2.Converter;
import retrofit2.Retrofit;

/**
 * For endpoints whose body is gzip-compressed JSON: the body is unzipped, then read with Gson.
 */
public class GzipConverterFactory extends Converter.Factory {

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        final TypeAdapter<?> adapter = GsonManager.getGson().getAdapter(TypeToken.get(type));
        return body -> {
            try {
                return adapter.fromJson(new InputStreamReader(new GZIPInputStream(body.byteStream()),
                        StandardCharsets.UTF_8));
            } finally {
                // Runs even when the gzip header or the JSON is bad, so a failed parse still
                // releases the body.
                body.close();
            }
        };
    }
}
