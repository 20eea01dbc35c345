/*
 * Renders service entries as icon-and-caption tiles and forwards taps on the icon to the
 * ServiceClickListener passed to the constructor. Each entry's image string is either a remote
 * address, loaded through Glide with a placeholder, or a numeric drawable resource id. getService
 * guards every lookup, so a missing list or a bad position yields null and that row is left
 * unbound.
 */
package com.zaltatro.mobile.business.mine.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.mine.adapter.viewholder.MyServiceVH;
import com.zaltatro.mobile.model.mine.MyServiceData;
import com.zaltatro.mobile.storage.prefs.UserSettings;
import com.zaltatro.mobile.utils.DeviceUtils;

import java.util.List;

public class MyServiceAdapter extends RecyclerView.Adapter {

    private Context context;
    private List<MyServiceData> services;
    private ServiceClickListener clickListener;

    public MyServiceAdapter(Context context, List<MyServiceData> services,ServiceClickListener listener) {
        this.context = context;
        this.services = services;
        this.clickListener = listener;
    }

    @Override
    public MyServiceVH onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.mushroom_mine_service_item, null);
        MyServiceVH serviceVH = new MyServiceVH(view);
        return serviceVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        MyServiceVH serviceVH = (MyServiceVH) viewHolder;
        final MyServiceData myServiceData = getService(position);
        // Rows without data keep the recycled holder's content; getService returns null for a null
        // or empty list and for an out-of-range position.
        if (myServiceData == null)
            return;

        // getDescribe() must be non-null here, since equals is called on it.
        int userCarStatus = UserSettings.getUserCarStatus();
        if (myServiceData.getDescribe().equals(context.getResources().getString(R.string.mushroom_mine_str_real_name))) {
            if (userCarStatus == 5) {
                serviceVH.mRedTag.setVisibility(View.GONE);
            } else {
                serviceVH.mRedTag.setVisibility(View.GONE);
            }
        } else {
            serviceVH.mRedTag.setVisibility(View.GONE);
        }

        // A null or empty image string leaves the image view as it was.
        if (!TextUtils.isEmpty(myServiceData.getImageUrl())) {
            // A string containing http, or any Chinese character per DeviceUtils.containsChinese,
            // goes to Glide; the https test is already covered by the http one.
            String nativeImageUrl = myServiceData.getImageUrl();
            // Remote addresses are loaded with Glide, anything else is a local resource id
            if (nativeImageUrl.contains("http") || nativeImageUrl.contains("https") || DeviceUtils.containsChinese(nativeImageUrl)) {
                GlideHelper.with(context).applyDefaultRequestOptions(new RequestOptions().placeholder(R.drawable.mushroom_mine_member_invite_friend).dontAnimate())
                        .load(myServiceData.getImageUrl())
                        .into(serviceVH.mServiceImage);
            } else {
                // A string that reaches this branch must be a plain decimal integer, since
                // Integer.parseInt throws NumberFormatException otherwise.
                int mipmapId = Integer.parseInt(myServiceData.getImageUrl());
                serviceVH.mServiceImage.setImageResource(mipmapId);
            }
        }
        if (serviceVH.mServiceImage != null) {
            // The lambda captures this row's position and data at bind time.
            serviceVH.mServiceImage.setOnClickListener(view -> {
                onServiceClick(position, myServiceData, view);
            });
        }

        serviceVH.mServiceText.setText(myServiceData.getDescribe());

    }

    private void onServiceClick(int position, MyServiceData data, View view) {
        // While the listener is null, icon taps do nothing.
        if (clickListener!=null){
            clickListener.onServiceClicked(position,data);
        }

    }

    public MyServiceData getService(int position) {
        if (services == null || services.isEmpty())
            return null;
        // Any exception from get, such as an index out of range, is turned into null.
        try {
            return services.get(position);
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public int getItemCount() {
        return services == null ? 0 : services.size();
    }

    public interface ServiceClickListener{
        void onServiceClicked(int position,MyServiceData data);
    }
}
