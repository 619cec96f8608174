/*
 * Holds the API base URL and four lazily built Retrofit clients that share OkGo's OkHttpClient and
 * the RxJava call adapter but differ in body converter: plain Gson, gzip, encrypt and decrypt.
 * Each client captures HOST when first built, so a later host change reaches only a client that is
 * rebuilt. setHost and isChecked let NetDao switch hosts: provisional calls may change HOST
 * freely, while the first probe-driven call locks it.
 */
package com.velvera.net.retrofit;

import com.blankj.utilcode.util.AppUtils;
import com.lzy.okgo.OkGo;
import com.velvera.base.net.GsonManager;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManager {
    /**
     * Default host chosen from the app's package name, used until setHost replaces it.
     */
    public static  String HOST = "com.lqtiyu.zhibo".equals(AppUtils.getAppPackageName())?"https://live-main.example":"https://api-default.example";
    private static Retrofit retrofit;
    private static Retrofit encryptRetrofit;
    private static Retrofit decryptRetrofit;
    private static Retrofit gzipRetrofit;

    public static Retrofit getRetrofit() {
        // Built on first call and then reused; its base URL is whatever HOST held at that moment.
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create(GsonManager.getGson()))
                    .build();
        }
        return retrofit;
    }

    public static Retrofit getGzipRetrofit() {
        if (gzipRetrofit == null) {
            gzipRetrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new GzipConverterFactory())
                    .build();
        }
        return gzipRetrofit;
    }

    public static Retrofit getEncryptRetrofit() {
        if (encryptRetrofit == null) {
            encryptRetrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new EncryptConverterFactory())
                    .build();
        }
        return encryptRetrofit;
    }

    public static Retrofit getDecryptRetrofit() {
        if (decryptRetrofit == null) {
            decryptRetrofit = new Retrofit.Builder()
                    .client(OkGo.getInstance().getOkHttpClient())
                    .baseUrl(HOST)
                    .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                    .addConverterFactory(new DecryptConverterFactory())
                    .build();
        }
        return decryptRetrofit;
    }

    /**
     * Set by the first probe-driven setHost call and never cleared, so it marks the host as final
     * for the process.
     */
    private static  boolean isInitHost = false;

    public static void  setHost(String host,boolean isInit){

        // Provisional hosts only change HOST; they neither set the lock nor clear any cached
        // client.
        if(isInit){
            HOST = host;
        }else{

            if(isInitHost){
                return;
            }else{
                isInitHost = true;
                HOST = host;
                // Clearing this makes the next getEncryptRetrofit call rebuild with the new host;
                // the other three clients keep the base URL they were built with.
                encryptRetrofit = null;

            }

        }

    }

    public static boolean isChecked(){
        return isInitHost;
    }

}
