/*
 * Lists the server environments from UrlConfig and lets the user switch between them. The list is
 * read once when the dialog is built and shared with the inner adapter. The adapter puts a check
 * icon on the row whose baseUrl equals the current base URL. Tapping a row switches UrlConfig to
 * that position, asks a routed ImService (if any) to connect, closes the dialog, and then calls
 * the optional confirm listener.
 */
package com.zaltatro.mobile.login.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.alibaba.android.arouter.launcher.ARouter;
import com.mitador.ui.views.NoScrollListView;
import com.zaltatro.mobile.api.UrlConfig;
import com.zaltatro.mobile.commonservice.ImService;
import com.zaltatro.mobile.login.R;
import com.zaltatro.mobile.model.UrlEntity;

import java.util.List;

public class SwitchUrlDialog extends Dialog {

    /**
     * Read from UrlConfig in both constructors; a null list shows as an empty dialog through
     * getCount.
     */
    private final List<UrlEntity> urlList;
    /**
     * Optional; it stays null until setConfirmListener is called, and then no callback runs after
     * a tap.
     */
    private View.OnClickListener confirmListener;

    public SwitchUrlDialog(Context context) {
        // Only this public constructor applies the top-popup style; the protected one keeps the
        // default theme and takes cancel settings.
        super(context, R.style.TopPopupDialog);
        urlList = UrlConfig.getEnvironments();
    }

    protected SwitchUrlDialog(Context context, boolean cancelable, DialogInterface.OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        urlList = UrlConfig.getEnvironments();
    }

    public void setConfirmListener(View.OnClickListener listener) {
        confirmListener = listener;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_login_dialog_switch_url_layout);
        NoScrollListView listView = findViewById(R.id.list_view);
        listView.setAdapter(new UrlAdapter());
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The list position is passed straight through as the environment index, so row
                // order must match the order getEnvironments returns.
                UrlConfig.switchEnvironment(position);
                // connect is called only after the switch and only when ARouter finds an
                // ImService; a null service skips it.
                ImService service = ARouter.getInstance().navigation(ImService.class);
                if (service != null) {
                    service.connect();
                }
                // The dialog is dismissed before the listener runs, and the listener gets the
                // tapped row view.
                dismiss();
                if (confirmListener != null) {
                    confirmListener.onClick(view);
                }
            }
        });
    }

    class UrlAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // This is the only null guard; getItem and getView index the list directly and rely on
            // positions staying below this count.
            return urlList == null ? 0 : urlList.size();
        }

        @Override
        public Object getItem(int position) {
            return urlList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Every row reports id 0, so item ids can't tell rows apart.
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            UrlViewHolder viewHolder;
            if (convertView == null) {
                LayoutInflater inflater = LayoutInflater.from(parent.getContext());
                convertView = inflater.inflate(R.layout.mushroom_login_item_switch_url, null);
                // The holder constructor stores itself as the view's tag, which is what the
                // recycled branch below reads back.
                viewHolder = new UrlViewHolder(convertView);
            } else {
                viewHolder = (UrlViewHolder) convertView.getTag();
            }
            UrlEntity entity = urlList.get(position);
            viewHolder.descView.setText(entity.desc);
            viewHolder.baseUrlView.setText(entity.baseUrl);
            viewHolder.baseUrlV2View.setText(entity.baseUrlV2);
            viewHolder.h5UrlView.setText(entity.h5BaseUrl);
            viewHolder.techUrlView.setText(entity.techBaseUrl);
            // Only baseUrl decides the check mark, so two entries with the same baseUrl would both
            // show it. INVISIBLE keeps the icon's space so rows stay aligned.
            if (entity.baseUrl.equals(UrlConfig.getBaseUrl())) {
                viewHolder.checkIcon.setVisibility(View.VISIBLE);
            } else {
                viewHolder.checkIcon.setVisibility(View.INVISIBLE);
            }
            return convertView;
        }
    }

    /**
     * Looks up each row's child views once per inflated row, so a recycled row skips findViewById.
     */
    static class UrlViewHolder {
        TextView descView;
        TextView baseUrlView;
        TextView baseUrlV2View;
        TextView h5UrlView;
        TextView techUrlView;
        ImageView checkIcon;

        UrlViewHolder(View view) {
            descView = view.findViewById(R.id.txt_desc);
            baseUrlView = view.findViewById(R.id.txt_base_url);
            baseUrlV2View = view.findViewById(R.id.txt_base_url_V2);
            h5UrlView = view.findViewById(R.id.txt_h5_service_url);
            techUrlView = view.findViewById(R.id.txt_tech_url);
            checkIcon = view.findViewById(R.id.zdc_id_check);
            view.setTag(this);
        }
    }
}
