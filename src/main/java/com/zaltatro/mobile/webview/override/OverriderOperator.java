/*
 * Base of a chain of responsibility for URL loading: each operator either handles a URL and
 * returns true, or calls doNext; doNext returns false at the end of the chain, so the WebView
 * loads the URL itself.
 */
package com.zaltatro.mobile.webview.override;

import android.webkit.WebView;

public abstract class OverriderOperator {
    protected OverriderOperator next;
    public OverriderOperator(OverriderOperator next){
        this.next = next;
    }

    /**
     * 操作URL url处理逻辑
     * @param view WebView视图
     * @param url 链接
     * @return true ：处理完成,中断操作。false ：未处理，调用下一个operator
     */
    public abstract boolean operate(WebView view, String url);

    /**
     * 调用下一个operator
     * @return 下一个处理完成后返回的布尔值
     */
    public boolean doNext(WebView view,String url){
        if(next != null){
            return next.operate(view,url);
        }
        return false;
    }
}
