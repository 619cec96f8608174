/*
 * Picks the API host the app talks to and runs a signed news-list request. When the class loads,
 * the static block seeds RetrofitManager with a saved host or a random built-in one, then probes
 * every listed host. getTxConfig and getAlConfig fetch a remote host list, store it and probe
 * those hosts too. A probe is a plain GET; the first host to answer is saved and, through
 * RetrofitManager.setHost with isInit false, locked for the rest of the process.
 * RetrofitManager.isChecked is the shared flag that stops further config fetches once a host has
 * answered.
 */
package com.velvera.live.dao;

import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;
import com.velvera.base.util.Config;
import com.velvera.live.networks.BaseCallBack;
import com.velvera.live.networks.HttpApi;
import com.velvera.net.retrofit.RetrofitManager;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.builder.GetBuilder;
import com.zhy.http.okhttp.callback.StringCallback;

import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetDao {


    /**
     * Primary remote host-list URL; getDomains falls back to ALDOMAINCFG only when a fetch from
     * this exact URL fails.
     */
    public  final static String TXDOMAINCFG = "https://config-tx.example/domain.config";
    public  final static String ALDOMAINCFG = "https://config-al.example/domain.config";
    /**
     * Built-in fallback config: a JSON object mapping app package names to arrays of API host
     * URLs, the same shape getDomains expects from the remote config.
     */
    public  final static String LOCALCONFIG = "{\"com.boboqiu.livetv\":[\"https://api1.example\",\"https://api2.example\",\"https://api3.example\",\"https://api4.example\",\"https://api5.example\"],\"com.bqd.livetv\":[\"https://api1.example\",\"https://api2.example\",\"https://api3.example\",\"https://api4.example\",\"https://api5.example\"],\"com.lqtiyu.zhibo\":[\"https://api6.example\",\"https://api7.example\",\"https://api8.example\",\"https://api9.example\",\"https://api10.example\",\"https://api11.example\"]}";

    /**
     * 字符串 MD5 摘要（小写十六进制）
     */
    public static String md5(String plainText) {

        if(TextUtils.isEmpty(plainText)){
            return "";
        }

        MessageDigest md5 = null;

        try {
            md5 = MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
            return "";
        }

        // getBytes uses the platform default charset, so non-ASCII input hashes as whatever bytes
        // that charset produces.
        byte[] secretBytes = md5.digest(plainText.getBytes());

        // Signum 1 keeps the value positive, and toString(16) drops leading zero nibbles, which is
        // why the loop pads to 32 hex digits: a digest whose first byte is 0x0a gives 31
        // characters and gets one leading zero.
        String md5code = new BigInteger(1, secretBytes).toString(16);

        StringBuilder builder = new StringBuilder();

        for(int i = 0 ; i < (32 - md5code.length());i++){
            builder.append("0");
        }

        return (builder.append(md5code)).toString().toLowerCase();


    }

    /**
     * 新闻列表
     */
    public static void news(final int pageNum, final BaseCallBack baseCallBack) {

        final String url = HttpApi.mainURL + HttpApi.news_list + "?pageSize=20&pageNum=" + pageNum;

        // The same millisecond timestamp is hashed into the token and sent in the t header, e.g.
        // time 1000 hashes "bro-news/" + news_list + "1000".
        long time = System.currentTimeMillis();
        String token = "bro-news/" + HttpApi.news_list + time;


        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url);

        getBuilder.addHeader("t", time + "");
        getBuilder.addHeader("client-type", "bro-news");

        getBuilder.addHeader("token", md5(token));
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {

                // Transport failures skip JSON parsing entirely and the caller only gets a fixed
                // message.
                baseCallBack.failed("网络异常");

            }

            @Override
            public void onResponse(String response) {
                try {
                    // A body that is not JSON, or lacks "code", "msg" or "data", throws here and
                    // is reported as failed.
                    JSONObject obj = new JSONObject(response);
                    int code = obj.getInt("code");
                    String errMsg = obj.getString("msg");
                    String data = obj.getString("data");
                    // Only code 200 counts as success; any other code passes the server's msg text
                    // to failed.
                    if (code == 200) {
                        baseCallBack.success(data);
                    } else {
                        baseCallBack.failed(errMsg);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    baseCallBack.failed("数据异常");
                }
            }
        });

    }


    /**
     * 获取域名配置
     */
    public static void  getTxConfig(){

            // Failure of this fetch chains to getAlConfig from inside getDomains.
            getDomains(TXDOMAINCFG);

    }

    /**
     * 获取域名配置
     */
    public static void  getAlConfig(){
        getDomains(ALDOMAINCFG);
    }



    /**
     * 获取域名配置
     */
    public static void  getDomains(final String url){

        //有了链接，无需再走
        if(RetrofitManager.isChecked()){
            return;
        }

        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url);
        getBuilder.build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e) {
                //走阿里云
                if(TXDOMAINCFG.equals(url)){
                    // Only the primary URL falls back, so a failed fallback fetch ends the chain
                    // instead of looping.
                    getAlConfig();
                }
            }

            @Override
            public void onResponse(String response) {
                try {
                    JSONObject object = new JSONObject(response);
                    // A config with no array under this app's package name throws here and takes
                    // the same fallback as a network error.
                    JSONArray hosts = object.getJSONArray(AppUtils.getAppPackageName());
                    if(hosts.length()>0){
                        //保存到本地
                        Config.setDomainConfig(response);
                        //循环检测
                        for(int i=0;i<hosts.length();i++){
                            String host = hosts.getString(i);
                            // Probes are asynchronous, so all hosts race and the first to answer
                            // wins, as checkDomains shows.
                            checkDomains(host);
                        }
                    }

                } catch (JSONException e) {
                    //走阿里云的地址
                    if(TXDOMAINCFG.equals(url)){
                        getAlConfig();
                    }
                }
            }
        });
    }




    /**
     * 检查链接是否可用
     */
    public static void checkDomains(final String host){
        //检测接口
        String url = host+"/app/encryptionVersion";

        GetBuilder getBuilder = OkHttpUtils.get()
                .url(url);
        // Any successful HTTP response counts, whatever its body; a failed probe is dropped,
        // leaving the current host in place.
        getBuilder.build().execute(new StringCallback() {

            @Override
            public void onError(Call call, Exception e) {

            }

            @Override
            public void onResponse(String response) {

                // Only the first host to answer is saved, because setHost below sets the checked
                // flag; later answers still call setHost, which then ignores them.
                if(!RetrofitManager.isChecked()){
                    Config.setDomainHost(host);

                }

                RetrofitManager.setHost(host,false);

            }
        });



    }

    static{

        // Runs once when NetDao is first loaded, so a host is seeded before any of its static
        // methods runs.
        getLocalHost();

    }

    /**
     * 获取本地配置
     */
    public static void getLocalHost() {
        String host = Config.getDomainHost();
        String domainsConfig =  Config.getDomainsConfig();

        boolean isLocal = false;

        //保存链接
        if(!host.isEmpty()){
            // Applied provisionally: isInit true does not set the checked flag, and the cached
            // host list is still probed below.
            RetrofitManager.setHost(host,true);
        }else{

            //如果缓存为空，使用本地的
            if("".equals(domainsConfig)){
                domainsConfig = LOCALCONFIG;
                isLocal = true;
            }

        }

        try {

            // An empty or malformed config string throws here, so nothing is probed; a saved host
            // still stays in effect.
            JSONObject object = new JSONObject(domainsConfig);
            JSONArray hosts = object.getJSONArray(AppUtils.getAppPackageName());

            if(hosts.length()<=0)
                return;

            int i = 0;
            //是本地
            if(isLocal){


                // Math.random is in [0,1), so the index stays in range: with 5 hosts, 0.73 gives
                // floor(3.65) = 3, the fourth host.
                i = (int)Math.floor(Math.random() * hosts.length());

                RetrofitManager.setHost(hosts.getString(i),true);

                // Reset so the loop probes every host, the randomly picked one included.
                i = 0;
            }

           for(;i<hosts.length();i++){
                host = hosts.getString(i);
                checkDomains(host);
           }

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }



}
