/*
 * Builds signed request parameter maps. Builder collects key-value pairs, and build hands them to
 * signParams. signParams adds the extra params from the network config, computes a "sig" value
 * over the sorted map, and returns the sorted map with sig in it.
 */
package com.zaltatro.pushsdk.net;

import android.content.Context;

import com.mitador.network.utils.SignUtil;
import com.mitador.network.NetworkConfig;
import com.mitador.utils.CommonUtils;

import java.util.HashMap;
import java.util.Map;

public class RequestParams {
    /**
     * Signs an empty parameter set, so the result holds only the configured extra params and sig.
     */
    private static Map<String, Object> buildParams(Context context) {
        return signParams(context, new com.mitador.network.RequestParams());
    }

    private static Map<String, Object> signParams(Context context, com.mitador.network.RequestParams params) {
        // Extra params from NetworkConfig are put after the caller's params, and only when that
        // map is non-empty.
        Map<String, Object> extraParams = NetworkConfig.getInstance().getExtraParams();
        if (!CommonUtils.isEmpty(extraParams)) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        Map<String,Object> m = new HashMap<>();

        if (!CommonUtils.isEmpty(m)) {
            for (Map.Entry<String, Object> entry : m.entrySet()) {
                params.put(entry.getKey(), entry.getValue());
            }
        }

        // The signature is computed from the sorted map before sig is put in, so sig covers every
        // other param but not itself. toSortedMap is then called again to return a map that
        // includes sig.
        params.put("sig", SignUtil.sign(params.toSortedMap(), "YOUR_SIGN_KEY"));

        return params.toSortedMap();
    }

    /**
     * 支持动态添加参数的构造对象
     */
    public static final class Builder {

        private Context context;
        /**
         * Params pile up here through put and putAll until build. build signs this same object
         * instead of a copy.
         */
        private com.mitador.network.RequestParams params = new com.mitador.network.RequestParams();

        public Builder(Context context) {
            this.context = context;
        }

        public Builder put(String key, Object value) {
            this.params.put(key, value);
            return this;
        }

        /**
         * A null or empty map leaves the builder unchanged. Each entry goes through put, so its
         * String value is stored as an Object.
         */
        public Builder putAll(Map<String, String> params) {
            if (null == params || params.isEmpty()) {
                return this;
            }
            for (Map.Entry<String, String> entry : params.entrySet()) {
                this.put(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Map<String, Object> build() {
            return signParams(this.context, this.params);
        }

    }
}
