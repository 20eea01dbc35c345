/*
 * Opens PublishActivity with a PublishType built from the numeric type parameter.
 */
package com.zaltatro.mobile.scheme.community;

import android.content.Context;

import com.zaltatro.mobile.business.community.activity.PublishActivity;
import com.zaltatro.mobile.constants.enums.PublishType;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class PublishSchemeHandler extends BaseSchemeHandler {
    public static final String PARAM_TYPE = "type";

    @Override
    protected void handleScheme(Context context, String scheme, Map<String, String> params) {
        // Moment is kept when params is null, when type is absent, or when parsing or fromType
        // throws, as with type=abc.
        PublishType type = PublishType.Moment;
        if (params != null && params.containsKey(PARAM_TYPE)) {
            try {
                type = PublishType.fromType(Integer.valueOf(params.get(PARAM_TYPE)));
            } catch (Exception e) {
            }
        }
        PublishActivity.startPublish(context, type);
    }
}
