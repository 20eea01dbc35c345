/*
 * Holds the bind-status row's view holder, which sizes the row to the parent's width with 20dp
 * side margins. It sets one of two status labels depending on whether a device is bound.
 */
package com.zaltatro.mobile.carlife.bind.adapter;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.carlife.R;

public class BindingViewHolders {

    public static class BindStatusViewHolder extends RecyclerView.ViewHolder {

        TextView statusText;

        public BindStatusViewHolder(View itemView) {
            super(itemView);
            statusText = (TextView) itemView.findViewById(R.id.zdc_id_car_client_bind_status);
            // Parameters are set here because the adapter inflates the row without a parent, so
            // the layout's root parameters are not applied.
            RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(
                    RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
            lp.leftMargin = lp.rightMargin = DisplayUtils.dp2px(itemView.getContext(), 20.0F);
            itemView.setLayoutParams(lp);
        }

        /**
         * true selects the "already added" label and false the "not added" one.
         */
        public void setBindStatus(boolean isStart) {
            if (isStart) {
                statusText.setText("已添加绑定设备");
            } else {
                statusText.setText("未添加绑定设备");
            }
        }

    }

}
