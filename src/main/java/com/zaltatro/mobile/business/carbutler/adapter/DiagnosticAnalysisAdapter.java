/*
 * Shows DiagnosticAnalysisData rows, each with an image and a line of text. An item with an image
 * URL loads that URL through GlideHelper, falling back to a grey logo on error. An item without
 * one clears any Glide request on the view and shows the logo directly. getItem turns a null list,
 * an empty list or an out-of-range position into null, and binding then returns without touching
 * the row.
 */
package com.zaltatro.mobile.business.carbutler.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.jalnedor.base.glide.GlideHelper;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.carbutler.adapter.viewholder.DiagnosticAnalysisVH;
import com.zaltatro.mobile.model.carbutler.DiagnosticAnalysisData;

import java.util.List;

public class DiagnosticAnalysisAdapter extends RecyclerView.Adapter {

    private Context context;

    private List<DiagnosticAnalysisData> data;

    public DiagnosticAnalysisAdapter(Context context, List<DiagnosticAnalysisData> data) {
        this.context = context;
        this.data = data;
    }

    @Override
    public DiagnosticAnalysisVH onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with a null parent, so the item root takes no layout params from its XML
        // attributes, and the RecyclerView applies default ones.
        DiagnosticAnalysisVH diagnosticAnalysisVH = new DiagnosticAnalysisVH(
                LayoutInflater.from(context).inflate(R.layout.mushroom_car_butler_diagnostic_analysis_item, null));
        return diagnosticAnalysisVH;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        DiagnosticAnalysisVH serviceContentVH= (DiagnosticAnalysisVH) holder;
        DiagnosticAnalysisData item = getItem(position);
        // A recycled row keeps whatever it showed before when the item is null.
        if (item == null) {
            return;
        }
        if(!TextUtils.isEmpty(item.getImgUrl())) {
            GlideHelper.with(context).
                    applyDefaultRequestOptions(new RequestOptions()
                            .error(R.drawable.mushroom_car_butler_ic_logo_light_grey)
                            .dontAnimate())
                    .load(item.getImgUrl())
                    .into(serviceContentVH.mServiceImage);
        } else {
            // Clearing cancels any load still running for this view, so a late result from a
            // previous binding cannot replace the logo set next.
            Glide.with(context).clear(serviceContentVH.mServiceImage);
            serviceContentVH.mServiceImage.setImageResource(R.drawable.mushroom_car_butler_ic_logo_light_grey);
        }
        serviceContentVH.mServiceText.setText(item.getContent());
    }

    public DiagnosticAnalysisData getItem(int position) {
        if (data == null || data.isEmpty()) {
            return null;
        } else {
            // Any exception from get, such as an out-of-range position, is swallowed and reported
            // as null.
            try {
                return data.get(position);
            } catch (Exception e) {

            }
            return null;
        }
    }

    @Override
    public int getItemCount() {
        // A null list shows no rows instead of failing.
        return data == null ? 0 : data.size();
    }
}
