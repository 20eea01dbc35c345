/*
 * Feeds a RecyclerView a city picker list. Position 0 shows the located city, position 1 holds a
 * nested grid of hot cities, and every later position maps to one entry in a flat list of letter
 * headers and city names built by buildIndex. buildIndex keeps only level-2 cities and groups them
 * under the upper-case first letter of their pinyin, with anything outside A–Z going under one "#"
 * header. It also records where each header sits, so getLetterPosition can jump to it. Taps on a
 * city, in this list or in the hot grid, go to one shared OnCityClickListener.
 */
package com.zaltatro.mobile.business.carbutler.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.LocalResult;
import com.zaltatro.mobile.model.carbutler.CityContact;
import com.jalnedor.py4j.utils.PinyinHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

/**
 * 城市列表的adapter，包含标题、所有城市
 */
public class CityListAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private static final int SPAN_COUNT = 3;

    private final int TYPE_CHARACTER = 5;
    private final int TYPE_CITY = 6;
    /**
     * These two values equal the fixed positions 0 and 1, so getItemViewType can return the
     * position itself as the view type for the two title rows.
     */
    private final int TYPE_LOCATE = 0;
    private final int TYPE_HOT = 1;

    private Context context;
    /**
     * Flat list of header and city entries; the entry at index i is shown at adapter position i +
     * 2.
     */
    private List<CityContact> contacts;
    private List<LocalResult.CityData> cities;
    /**
     * May be null; it is handed as-is to HotCityAdapter, which substitutes an empty list.
     */
    private List<LocalResult.CityData> hotCities;
    private LayoutInflater inflater;
    private OnCityClickListener listener;

    // 首字母组成的集合
    private List<String> sectionLetters;

    // 已定位城市
    private String locatedCityName;

    // 首字母与位置的索引
    private HashMap<String, Integer> letterPositions;

    /**
     * Null cities become an empty list so buildIndex can iterate, and the index is built here so
     * getItemCount and getLetterPosition work before any updateData call.
     */
    public CityListAdapter(Context context, List<LocalResult.CityData> cities, List<LocalResult.CityData> hotCities) {
        this.context = context;
        this.cities = cities == null ? new ArrayList<>() : cities;
        this.hotCities = hotCities;
        this.inflater = LayoutInflater.from(context);
        buildIndex();
    }

    @Override
    public int getItemViewType(int position) {
        // Positions 0 and 1 are the title rows; position 5, for example, reads contacts.get(3).
        if (position < 2) {
            return position;
        } else {
            return contacts.get(position - 2).getType();
        }
    }

    /**
     * notifyDataSetChanged must follow buildIndex, because the item count and every binding read
     * the rebuilt contacts list.
     */
    public void updateData(List<LocalResult.CityData> cities, List<LocalResult.CityData> hotCities) {
        this.cities = cities == null ? new ArrayList<>() : cities;
        this.hotCities = hotCities;
        buildIndex();
        notifyDataSetChanged();
    }

    private void buildIndex() {
        contacts = new ArrayList<>();
        sectionLetters = new ArrayList<>();
        letterPositions = new HashMap<>();
        String chars;
        // Cities are appended after whatever header was added last, so the input should already be
        // ordered by first letter for each city to land under its own header.
        for (int i = 0; i < cities.size(); i++) {
            // Skipped entries still use up their index i, so the index stored in each CityContact
            // stays an index into cities.
            if (cities.get(i).getLevel() != 2) {
                continue;
            }

            // For example, a name whose pinyin starts with "b" yields "B" after the next line.
            chars = PinyinHelper.toPinyin(cities.get(i).getName()).charAt(0) + "";
            chars = chars.toUpperCase(Locale.ENGLISH);
            if (!sectionLetters.contains(chars)) {
                // A one-character String's hashCode equals that character's code, so 65..90 is
                // exactly the range 'A'..'Z'.
                if (chars.hashCode() >= 65 && chars.hashCode() <= 90) {
                    sectionLetters.add(chars);
                    contacts.add(new CityContact(chars, TYPE_CHARACTER, -1, -1));
                } else {
                    // Every non-letter city shares a single "#" header, added the first time one
                    // is met.
                    if (!sectionLetters.contains("#")) {
                        sectionLetters.add("#");
                        contacts.add(new CityContact("#", TYPE_CHARACTER, -1, -1));
                    }
                }
            }
            // Stores the name, the city type and the index i into cities; the last argument is 0
            // here, where HotCityAdapter passes 1.
            contacts.add(new CityContact(cities.get(i).getName(), TYPE_CITY, i, 0));
        }

        // Runs after the list is complete so the indices are final. For example, a "B" header at
        // index 3 maps to position 5.
        for (int i = 0; i < contacts.size(); i++) {
            CityContact contact = contacts.get(i);
            if (contact.getType() == TYPE_CHARACTER) {
                letterPositions.put(contact.getName(), i + 2);// +2 for title cities
            }
        }
    }

    /**
     * 设置当前已定位城市，用于在首位显示
     */
    public void setLocatedCityName(String name) {
        this.locatedCityName = name;
        // Only row 0 shows the located name, so only that row is redrawn.
        notifyItemChanged(0);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_CHARACTER) {
            return new CharacterViewHolder(inflater.inflate(R.layout.mushroom_car_bulter_item_city_character, parent, false));
        } else if (viewType == TYPE_CITY) {
            View itemView = inflater.inflate(R.layout.mushroom_car_bulter_item_city_city, parent, false);
            return new CityViewHolder(itemView);
        } else if (viewType == TYPE_LOCATE) {
            View rootView = inflater.inflate(R.layout.mushroom_car_butler_item_locate_city, parent, false);
            return new LocatedCityViewHolder(rootView);
        } else {
            // Every remaining view type, in practice TYPE_HOT at position 1, gets a holder that
            // wraps a nested grid.
            return new HotCityAdapter.HotCityGridViewHolder(inflater.inflate(R.layout.mushroom_car_bulter_item_hot_city, parent, false), context);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Dispatches on the holder class, so the title rows at positions 0 and 1 never reach the
        // contacts lookup with a negative index.
        if (holder instanceof CharacterViewHolder) {
            ((CharacterViewHolder) holder).characterView.setText(contacts.get(position - 2).getName());
        } else if (holder instanceof CityViewHolder) {
            final CityContact contact = contacts.get(position - 2);
            ((CityViewHolder) holder).cityNameView.setText(contact.getName());
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The field is read at click time, so a listener set after binding still
                    // receives clicks.
                    if (listener != null) {
                        listener.onCityClick(contact);
                    }
                }
            });
        } else if (holder instanceof LocatedCityViewHolder) {
            ((LocatedCityViewHolder) holder).locatedCityView.setText(locatedCityName);
        } else if (holder instanceof HotCityAdapter.HotCityGridViewHolder) {
            ((HotCityAdapter.HotCityGridViewHolder) holder).bind(hotCities, listener);
        }
    }

    @Override
    public int getItemCount() {
        // The two extra rows are the located-city row and the hot-city row.
        return contacts.size() + 2;// +2 for title cities
    }

    public void setOnCityClickListener(OnCityClickListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the adapter position of a header, or -1 if no city produced that key; keys are
     * upper-case letters or "#".
     */
    public int getLetterPosition(String letter) {
        Integer position = letterPositions.get(letter);
        return position == null ? -1 : position;
    }

    /**
     * 用于显示首字母的view holder
     */
    public static class CharacterViewHolder extends RecyclerView.ViewHolder {
        public TextView characterView;

        public CharacterViewHolder(View itemView) {
            super(itemView);
            characterView = (TextView) itemView.findViewById(R.id.character);
        }
    }

    /**
     * 用于显示城市名称的view holder
     */
    public static class CityViewHolder extends RecyclerView.ViewHolder {
        public TextView cityNameView;

        public CityViewHolder(View itemView) {
            super(itemView);
            cityNameView = (TextView) itemView.findViewById(R.id.city_name);
        }

    }

    /* 已定位城市view holder */
    public static class LocatedCityViewHolder extends RecyclerView.ViewHolder {
        public TextView locatedCityView;

        public LocatedCityViewHolder(View itemView) {
            super(itemView);
            locatedCityView = (TextView) itemView.findViewById(R.id.tv_located_city);
        }
    }

    /**
     * 城市item的点击事件监听器
     */
    public interface OnCityClickListener {
        /**
         * Receives the contact of the tapped city from either the main list or the hot grid; its
         * stored index refers to the list that created it.
         */
        public void onCityClick(CityContact city);

        public void onLocateCityClick();
    }
}
