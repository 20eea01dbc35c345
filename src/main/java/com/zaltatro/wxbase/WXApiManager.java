/*
 * Keeps one process-wide WeChat IWXAPI instance, created and registered with its app id on first
 * request and returned unchanged afterwards.
 */
package com.zaltatro.wxbase;

import android.content.Context;

import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WXApiManager {
    private IWXAPI api;

    private static final class InstanceHolder{
        private static final WXApiManager INSTANCE = new WXApiManager();
    }

    public static WXApiManager getInstance(){
        return InstanceHolder.INSTANCE;
    }

    public synchronized IWXAPI createApi(Context context, String appId){
        return createApi(context, appId, false);
    }

    /**
     * Only the first call's appId and checkSignature take effect, and later calls get the cached
     * instance whatever they pass. The application context keeps the cached api from holding a
     * calling Activity alive, and synchronization stops concurrent first calls from creating two.
     */
    public synchronized IWXAPI createApi(Context context, String appId, boolean checkSignature){
        if(api == null){
            api = WXAPIFactory.createWXAPI(context.getApplicationContext(), appId, checkSignature);
            api.registerApp(appId);
        }
        return api;
    }
}
