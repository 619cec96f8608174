package com.velvera.live.networks;

import com.velvera.net.retrofit.RetrofitManager;

/**
 * Addresses of the news service, which lives on the app's API host.
 */
public class HttpApi {

    /**
     * The app's API host when this class is first used (the saved host setting is empty until a
     * probe saves one, and is not saved again once a host was chosen).
     */
    public static String mainURL = RetrofitManager.HOST;

    public static final String news_list = "/news/list";
}
