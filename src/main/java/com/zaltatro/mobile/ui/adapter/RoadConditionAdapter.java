/*
 * Binds a list of road condition reports into RecyclerView rows that show a scene name, an
 * address, the report text and a voice button. The scene name comes from mapping the report's
 * accident type through SceneType. The voice button appears only when the report has a voice url,
 * and a tap hands that url to the listener set with setOnReportClickListener. setData swaps the
 * whole list and redraws every row.
 */
package com.zaltatro.mobile.ui.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.enums.SceneType;
import com.zaltatro.mobile.model.RoadConditionsData;

import java.util.List;

/**
 * 附近的路况上报：场景、地址、文字，有录音的带一个播放按钮（交给 {@link OnReportClickListener}）。
 */
public class RoadConditionAdapter extends RecyclerView.Adapter<RoadConditionAdapter.Holder> {

    private final Context context;
    /**
     * Replaced as a whole by setData; null counts as an empty list.
     */
    private List<RoadConditionsData.RoadCondition> reports;
    private OnReportClickListener listener;

    public RoadConditionAdapter(Context context, List<RoadConditionsData.RoadCondition> reports) {
        this.context = context;
        this.reports = reports;
    }

    public void setData(List<RoadConditionsData.RoadCondition> reports) {
        this.reports = reports;
        notifyDataSetChanged();
    }

    public void setOnReportClickListener(OnReportClickListener listener) {
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.item_road_condition, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        final RoadConditionsData.RoadCondition report = reports.get(position);
        // When SceneType cannot map the accident type it gives null, and the scene label is left
        // empty.
        SceneType scene = SceneType.fromType(report.getAccidentType());
        holder.scene.setText(scene == null ? "" : context.getString(scene.getTextRes()));
        holder.address.setText(report.getAddress());
        holder.word.setText(report.getVoiceWord());
        holder.voice.setVisibility(TextUtils.isEmpty(report.getVoiceUrl()) ? View.GONE : View.VISIBLE);
        // The seconds text is set even when the button is hidden, so a recycled row never keeps
        // another report's time.
        holder.voice.setText(context.getString(R.string.report_voice_seconds, report.getVoiceTime()));
        // Each bind sets a new click handler, replacing the one a recycled row held, so the url
        // always belongs to the report bound now. The listener field is read at click time, so a
        // listener set after binding still receives taps.
        holder.voice.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onReportClick(report.getVoiceUrl());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return reports == null ? 0 : reports.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView scene;
        final TextView address;
        final TextView word;
        final TextView voice;

        Holder(View itemView) {
            super(itemView);
            scene = itemView.findViewById(R.id.zdc_id_report_scene);
            address = itemView.findViewById(R.id.zdc_id_report_address);
            word = itemView.findViewById(R.id.zdc_id_report_word);
            voice = itemView.findViewById(R.id.zdc_id_report_voice);
        }
    }
}
