/*
 * Parses JSON into the given class with the shared GsonManager Gson instance.
 */
package com.velvera.live.networks;

import com.velvera.base.net.GsonManager;

public class JsonUtil {

    public static Object stringToObject(String json, Class<?> cls) {
        return GsonManager.getGson().fromJson(json, cls);
    }
}
