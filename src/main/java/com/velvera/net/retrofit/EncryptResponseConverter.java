/*
 * Retrofit converter that decrypts the whole response body with AESUtil.decode, then returns the
 * plain text when the target type is String or parses it with the shared Gson into that type.
 */
package com.velvera.net.retrofit;

import com.google.gson.JsonIOException;
import com.google.gson.TypeAdapter;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonToken;
import com.velvera.base.net.GsonManager;

import java.io.StringReader;
import java.lang.reflect.Type;

import okhttp3.ResponseBody;

import retrofit2.Converter;

public class EncryptResponseConverter<T> implements Converter<ResponseBody, T> {
    private final Type type;

    public EncryptResponseConverter(Type type) {
        this.type = type;
    }

    @Override
    public T convert(ResponseBody value) {
        JsonReader jsonReader = null;
        try {
            String decrypt = AESUtil.decode(value.string());
            if (type == String.class) {
                //String类型直接返回
                return (T) decrypt;
            } else {

                TypeAdapter adapter = GsonManager.getGson().getAdapter(TypeToken.get(type));
                jsonReader = GsonManager.getGson().newJsonReader(new StringReader(decrypt));
                T result = (T) adapter.read(jsonReader);
                // Content left after the first JSON value is rejected rather than ignored.
                if (jsonReader.peek() != JsonToken.END_DOCUMENT) {
                    throw new JsonIOException("JSON document was not fully consumed.");
                }
                return result;
            }
        } catch (Exception e) {
            // Any failure, whether decryption, parsing or trailing data, is swallowed here and
            // convert returns null.
            e.printStackTrace();
        } finally {
            // The body is closed on every path, success or failure.
            value.close();
        }
        return null;
    }
}
