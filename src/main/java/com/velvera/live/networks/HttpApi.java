package com.velvera.live.networks;

import com.velvera.base.util.Config;

/**
 * Addresses of the news service, which lives on the app's API host.
 */
public class HttpApi {

    /**
     * The app's host setting when this class is first used.
     */
    public static String mainURL = Config.getDomainHost();

    public static final String news_list = "/news/list";
}
