/*
 * Routes a URI string from any Context. Http URLs open in the in-app web view, and auto-scheme
 * URLs are broadcast through the application context. Other strings show an upgrade dialog once an
 * Activity is reached, and its buttons lead to openUpgradeGuide or trackCancel, each of which
 * records an analytics event.
 */
package com.zaltatro.mobile.scheme;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.text.TextUtils;
import android.view.View;

import com.common.toast.ToastUtils;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.common.R;
import com.zaltatro.mobile.helper.DialogHelper;
import com.zaltatro.mobile.scheme.base.SchemeBroadcaster;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.utils.IntentUtils;
import com.zaltatro.mobile.utils.UrlUtils;
import com.zaltatro.mobile.webview.WebViewClientActivity;

public class SchemeLauncher {

    /**
     * A null context or an empty uri returns silently, and so does a context that is neither an
     * Activity nor a ContextWrapper.
     */
    public static void launch(Context context, String uri) {
        if (context == null)
            return;

        if (TextUtils.isEmpty(uri))
            return;

        if (UrlUtils.isHttpUrl(uri)) {
            openWebUrl(context, uri);
        } else if (UrlUtils.isAutoSchemeUrl(uri)) {
            SchemeBroadcaster.broadcastUri(AppEnvironment.getAppContext(), "phoenix", uri);
        } else if (context instanceof Activity) {
            DialogHelper.showDialog((Activity) context,
                    AppEnvironment.getAppContext().getString(R.string.str_title_no_auth_tip),
                    AppEnvironment.getAppContext().getString(R.string.mushroom_common_upgrade_content),
                    AppEnvironment.getAppContext().getString(R.string.mushroom_common_upgrade),
                    AppEnvironment.getAppContext().getString(R.string.mushroom_common_cancel),
                    (View v) -> openUpgradeGuide(context, v),
                    (View v) -> trackCancel(v));
        } else if (context instanceof ContextWrapper)
            launch(((ContextWrapper) context).getBaseContext(), uri);
    }

    /**
     * The Activity cast holds because this method is only wired as the confirm action of the
     * dialog in the Activity branch.
     */
    private static void openUpgradeGuide(Context context, View v) {
        IntentUtils.openUrl((Activity) context, UrlConfig.local("http://deploy.example/index.html?a=YOUR_APP_ID"));
        EventTracker.track("800000041");
    }

    private static void trackCancel(View v) {
        EventTracker.track("800000040");

    }

    /**
     * Repeats the http test because the method is public; a non-http uri shows a toast instead of
     * opening a page.
     */
    public static void openWebUrl(Context context, String uri) {
        if (UrlUtils.isHttpUrl(uri))
            WebViewClientActivity.startActivity(context, uri);
        else
            ToastUtils.show("invalid url ");
    }

}
