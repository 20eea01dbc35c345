/*
 * Lets the page turn the fragment's swipe-to-refresh on or off. With enabled equal to 1, it
 * installs a refresh listener that reloads the fragment. It also installs a scroll listener that
 * allows the gesture only while the web view is scrolled to the top. Any other value disables the
 * gesture. The base execute runs last, and its result is returned.
 */
package com.zaltatro.mobile.webview;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.web.BaseWebView;
import com.mitador.web.WebFragment;

import org.json.JSONObject;

/***
 * JS注册函数名：setPullRefreshEnabled
 * 功能描述：下拉刷新
 */
public class FuncSetPullRefresh extends FuncBase {
    private final static String TAG = "FuncSetPullRefresh";

    FuncSetPullRefresh(H5ActionController controller, WebFragment webFragment) {
        super(controller, webFragment);
    }

    @Override
    public JSONObject execute(JSONObject jsonObject) {

        if (jsonObject == null) {
            return null;
        }
        // optInt gives 0 for a missing or non-numeric key, so only an explicit 1 turns refresh on.
        int enabled = jsonObject.optInt("enabled");
        try {
            if (webFragment.getRefreshLayout() == null) {
                SimpleLog.error(TAG, "swipeRefreshLayout is null ");
                return null;
            }
            if (enabled == 1) {
                webFragment.getRefreshLayout().setEnabled(true);
                webFragment.getRefreshLayout().setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        webFragment.reload();
                    }
                });
                webFragment.getWebView().setOnScrollChangedListener(new BaseWebView.ScrollListener() {
                    @Override
                    public void onScrollChanged(int left, int top, int oldLeft, int oldTop) {
                        SimpleLog.error(TAG, "onScrollChanged" + top);
                        // Pulling is allowed only at offset 0. For example, scrolling to top 120
                        // disables it, and scrolling back to 0 enables it again.
                        webFragment.getRefreshLayout().setEnabled(top == 0);
                    }
                });
            } else {
                webFragment.getRefreshLayout().setEnabled(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The base execute is skipped entirely when the JSON is null or the refresh layout is
        // missing, because those paths return earlier.
        return super.execute(jsonObject);
    }
}
