/*
 * Shows hot cities as a three-column grid nested inside the list's second row.
 * HotCityGridViewHolder sets up the grid layout once when it is created. Each bind call builds a
 * new HotCityAdapter from the current hot-city list. That adapter wraps every city in a
 * CityContact holding its index, and it forwards taps to the same OnCityClickListener the main
 * list uses.
 */
package com.zaltatro.mobile.business.carbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.LocalResult;
import com.zaltatro.mobile.model.carbutler.CityContact;

import java.util.ArrayList;
import java.util.List;

public class HotCityAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    private List<LocalResult.CityData> cities;
    private CityListAdapter.OnCityClickListener listener;
    /**
     * Parallel to cities: entry i wraps cities.get(i) and stores i as its index.
     */
    private List<CityContact> contacts;

    public HotCityAdapter(Context context, List<LocalResult.CityData> cities, CityListAdapter.OnCityClickListener listener) {
        this.context = context;
        // A null list becomes empty, so the loop below and getItemCount both work with zero rows.
        this.cities = cities == null ? new ArrayList<>() : cities;
        contacts = new ArrayList<>();
        for (int i = 0; i < this.cities.size(); i++) {
            // Type -1 because these contacts never pass through CityListAdapter's view-type
            // switch; the last argument is 1 here, where CityListAdapter passes 0.
            contacts.add(new CityContact(this.cities.get(i).getName(), -1, i, 1));
        }
        this.listener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.mushroom_car_bulter_item_hot_city_gridview, parent, false);
        return new HotCityViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        HotCityViewHolder hotCityViewHolder = (HotCityViewHolder) holder;
        hotCityViewHolder.nameView.setText(contacts.get(position).getName());
        // Only the name view is clickable, not the whole cell.
        hotCityViewHolder.nameView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null) {
                    // Uses the position captured at bind time, so a cell bound at position 2
                    // reports contacts.get(2).
                    listener.onCityClick(contacts.get(position));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cities.size();
    }

    public static class HotCityGridViewHolder extends RecyclerView.ViewHolder {

        private Context context;
        private final RecyclerView recyclerView;

        public HotCityGridViewHolder(View itemView, Context context) {
            super(itemView);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recy_hot_city);
            this.context = context;
            // Three columns, set once per holder; each bind only swaps the adapter.
            GridLayoutManager manager = new GridLayoutManager(context, 3);
            recyclerView.setLayoutManager(manager);
        }

        public void bind(List<LocalResult.CityData> cities, CityListAdapter.OnCityClickListener listener) {
            // A new adapter on every bind means a changed hot-city list reaches the grid whenever
            // the outer row is rebound.
            HotCityAdapter adapter = new HotCityAdapter(context, cities, listener);
            recyclerView.setAdapter(adapter);
        }
    }

    class HotCityViewHolder extends RecyclerView.ViewHolder {
        public TextView nameView;

        public HotCityViewHolder(View itemView) {
            super(itemView);
            nameView = (TextView) itemView.findViewById(R.id.tv_hot_city_name);
        }
    }
}
