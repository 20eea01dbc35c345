/*
 * Dispatches a scanned QR string to the first registered filter whose canHandle accepts it. The
 * default list runs login, device binding, the QR pay page, scheme, plain web view and finally the
 * catch-all toast, so order decides which handler wins. Filters can be added, removed or cleared
 * at runtime. The context given at construction is passed to every handler.
 */
package com.zaltatro.mobile.qrcode;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.common.toast.ToastUtils;
import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.helper.SimpleToast;
import com.zaltatro.mobile.AppEnvironment;

import java.util.ArrayList;
import java.util.List;

/**
 * 二维码结果管理类
 */
public class QrCodeResultManager {
    private static final String LOG_TAG = "QrCodeResultManager";
    private Context context;
    private List<QrResultFilter> filters = new ArrayList<>();

    public QrCodeResultManager(Context context) {
        this(context, true);
    }

    /**
     * Passing false starts with an empty list, so the caller chooses every filter and its
     * position.
     */
    public QrCodeResultManager(Context context, boolean addDefault) {
        this.context = context;
        if (addDefault) {
            registerDefaultFilters();
        }
    }

    private void registerDefaultFilters() {
        filters.add(new QrLoginFilter());
        filters.add(new DeviceBindQrFilter());
        filters.add(new WebViewQrFilter()); // http
        filters.add(new SchemeQrFilter()); // scheme
        filters.add(new WebViewDirectQrFilter());
        filters.add(new DefaultQrFilter());
    }

    /**
     * Appends at the end, so with the defaults present a new filter sits after DefaultQrFilter,
     * which accepts every string. Duplicates are detected with equals.
     */
    public void addFilter(QrResultFilter filter) {
        if (!filters.contains(filter)) {
            this.filters.add(filter);
        }
    }

    public void removeFilter(QrResultFilter filter) {
        if (filters.contains(filter)) {
            filters.remove(filter);
        }
    }

    public void clearFilters() {
        if (filters != null) {
            filters.clear();
        }
    }

    public void handleIntent(Intent intent) {
        if (intent == null) {
            SimpleToast.show(AppEnvironment.getAppContext(), "");
            return;
        }
        String data = intent.getStringExtra("qrData");
        if (TextUtils.isEmpty(data)) {
            ToastUtils.showToast("");
            return;
        }
        if (filters != null && !filters.isEmpty()) {
            for (QrResultFilter filter : filters) {
                // The loop returns after the first match; if no filter accepts the data, nothing
                // happens.
                if (filter.canHandle(data)) {
                    filter.handleResult(context, data);
                    return;
                }
            }
        } else {
            ToastUtils.showToast("");
            SimpleLog.error(LOG_TAG, "Filter is empty，please set！");
        }
    }
}
