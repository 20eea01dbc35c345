/*
 * Opens HotTopicActivity for a topic label, converting the labelId and source parameters from
 * strings to numbers.
 */
package com.zaltatro.mobile.scheme.community;

import android.content.Context;
import android.text.TextUtils;

import com.zaltatro.mobile.business.community.activity.HotTopicActivity;
import com.zaltatro.mobile.scheme.base.BaseSchemeHandler;

import java.util.Map;

public class HotTopicSchemeHandler extends BaseSchemeHandler {
    @Override
    public void handleScheme(Context context, String scheme, Map<String, String> params) {
        String id = params.containsKey("labelId") ? params.get("labelId") : "";
        String source = params.containsKey("source") ? params.get("source") : "";
        // Both values default to 0 when their parameter is absent, empty or not a number. For
        // example, labelId=12x gives 0 and prints a stack trace, while source=3 gives 3.
        long labelId = 0;
        int sourceInt = 0;
        if (!TextUtils.isEmpty(id)) {
            try {
                labelId = Long.parseLong(id);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (!TextUtils.isEmpty(source)) {
            try {
                sourceInt = Integer.parseInt(source);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        HotTopicActivity.start(context, labelId, sourceInt);
    }
}
