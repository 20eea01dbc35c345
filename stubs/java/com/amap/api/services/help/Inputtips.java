/* Stand-in for the AMap search SDK (com.amap.api.services), whose answers come from a server that this machine cannot reach: see README "Maps". */
package com.amap.api.services.help;

import android.content.Context;

import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.Async;
import com.amap.api.services.core.Places;

import java.util.ArrayList;
import java.util.List;

public class Inputtips {
    public interface InputtipsListener {
        void onGetInputtips(List<Tip> tips, int rCode);
    }

    private InputtipsQuery query;
    private InputtipsListener listener;

    public Inputtips(Context context, InputtipsQuery query) {
        this.query = query;
    }
    public void setInputtipsListener(InputtipsListener listener) { this.listener = listener; }

    public List<Tip> requestInputtips() throws AMapException {
        if (query == null || query.getKeyword() == null || query.getKeyword().trim().isEmpty()) {
            throw new AMapException(AMapException.AMAP_CLIENT_INVALID_PARAMETER, AMapException.CODE_AMAP_CLIENT_INVALID_PARAMETER);
        }
        List<Tip> tips = new ArrayList<>();
        for (Places.Place place : Places.search(query.getKeyword().trim(), null, query.getCity())) {
            // With the shown InputtipsQuery, getCityLimit always gives false, because this stub
            // has no setCityLimit as AMap's class has, so this filter never drops a place.
            if (query.getCityLimit() && !place.inCity(query.getCity())) continue;
            tips.add(new Tip(place));
        }
        return tips;
    }

    public void requestInputtipsAsyn() {
        Async.post(() -> {
            if (listener == null) return;
            try {
                listener.onGetInputtips(requestInputtips(), AMapException.CODE_AMAP_SUCCESS);
            } catch (AMapException e) {
                listener.onGetInputtips(new ArrayList<>(), e.getErrorCode());
            }
        });
    }
}
