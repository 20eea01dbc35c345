/*
 * Produces a signed parameter map: a builder gathers parameters, then signParams merges in
 * NetworkConfig's extra parameters, computes a signature over the sorted map and the package name,
 * and adds it under the "sig" key. Every value passes through RequestParams.put, so invalid ones
 * are logged and dropped.
 */
package com.mitador.network;

import android.content.Context;

import com.mitador.network.utils.SignUtil;

import java.util.Map;

/**
 * 创建带签名的参数Map
 *
 */
@Deprecated
final class SignedParamsHelper {

    private static Map<String, Object> getSignedParams(Context context) {
        return signParams(context, new RequestParams());
    }

    private static Map<String, Object> signParams(Context context, RequestParams requestParams) {
        Map<String, Object> extraParams = NetworkConfig.getInstance().getExtraParams();
        // Extra params are applied after the caller's, so an equal key takes the extra value.
        if (extraParams != null && extraParams.size() > 0) {
            for (Map.Entry<String, Object> entry : extraParams.entrySet()) {
                requestParams.put(entry.getKey(), entry.getValue());
            }
        }
        // The signature is computed before the sig key is added, so it covers only the other
        // parameters.
        requestParams.put(SignConstants.SIGN_KEY, SignUtil.sign(requestParams.toSortedMap(), NetworkConfig.getInstance().getPackageName()));
        return requestParams.toSortedMap();
    }

    public static final class SignedParamsBuilder {
        private Context context;
        private RequestParams params;

        public SignedParamsBuilder(Context context) {
            this.params = new RequestParams();
            this.context = context;
        }

        public SignedParamsBuilder addParam(String key, Object value) {
            params.put(key, value);
            return this;
        }

        public SignedParamsBuilder addParams(Map<String, Object> params) {
            // A null or empty map leaves the builder unchanged.
            if (params == null || params.isEmpty()) {
                return this;
            }
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                addParam(entry.getKey(), entry.getValue());
            }
            return this;
        }

        public Map<String, Object> build() {
            return SignedParamsHelper.signParams(context, params);
        }
    }
}
