/*
 * Shows a full-screen list of car components, each a header with its name-and-value items listed
 * under it, built from a list handed over in the launching Intent. start stores the list as an
 * Intent extra and slides the screen in from the bottom. onCreate inflates the layout, wires the
 * close button and builds the list through CarComponentAdapter, which looks components and their
 * items up by position. All groups are expanded once at setup and group clicks are consumed, so
 * the list stays fully open. Closing by button or by back finishes with the same slide animation.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.ViewInjector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.CarInformationSummaryData;

import java.util.ArrayList;

public class CarSummaryInfoExtrasActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.iv_close)
    ImageView closeButton;

    @From(R.id.zdc_id_car_info_extras)
    ExpandableListView componentList;

    /**
     * Shared key: start writes the list under it and setupList reads it back, so both sides must
     * use this constant.
     */
    public static final String entitiesKey = "entities";

    /**
     * An ArrayList is Serializable, so putExtra stores it as a Serializable extra. Every element
     * must therefore be serializable when the Intent is sent. Calling overridePendingTransition
     * right after startActivity replaces the default open animation with the slide pair.
     */
    public static void start(Activity activity, ArrayList<CarInformationSummaryData.CarComponentInfo> entities){
        Intent intent = new Intent(activity, CarSummaryInfoExtrasActivity.class);
        intent.putExtra(entitiesKey, entities);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The layout has to be in place before setupClickListeners and setupList, because both use
        // views from it.
        setContentView(R.layout.activity_car_summary_information_extras);

        setupClickListeners();
        setupList();
    }

    private void setupClickListeners(){
        closeButton.setOnClickListener(this);
    }

    private void close(){
        finish();
        // Called after finish so the exit uses the same slide pair as start, not the default
        // animation.
        overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    }

    private void setupList(){
        // Unchecked cast of the extra; this yields null when the activity was started without it.
        ArrayList<CarInformationSummaryData.CarComponentInfo> entities = (ArrayList<CarInformationSummaryData.CarComponentInfo>) getIntent().getSerializableExtra(entitiesKey);
        CarComponentAdapter adapter = new CarComponentAdapter(entities);
        // The adapter is attached only for a non-empty list. It is still built in every case, and
        // for a null list it reports 0 groups.
        if (entities != null && entities.size() > 0){
            componentList.setAdapter(adapter);
        }

        // Expands every group up front. This loop only does work when the adapter was attached: a
        // null or empty list gives 0 groups. With 3 components, groups 0, 1 and 2 are expanded.
        for (int i = 0; i < adapter.getGroupCount(); i++){
            componentList.expandGroup(i);
        }

        // Consume group clicks so the groups stay expanded.
        componentList.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                return true;
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Only the close button is registered with this listener. Other views never reach it.
        if (v == closeButton)
            close();
    }

    @Override
    public void onBackPressed() {
        // Back goes through close so the exit animation matches the close button.
        close();
    }

    /**
     * Groups are the components and children are each component's data items. Positions index
     * straight into those lists.
     */
    public static class CarComponentAdapter extends BaseExpandableListAdapter{

        private ArrayList<CarInformationSummaryData.CarComponentInfo> components;

        public CarComponentAdapter(ArrayList<CarInformationSummaryData.CarComponentInfo> components) {
            this.components = components;
        }

        @Override
        public int getGroupCount() {
            // A null list counts as 0 groups, so the list view shows nothing.
            return components != null ? components.size() : 0;
        }

        @Override
        public int getChildrenCount(int groupPosition) {
            // The list view only asks for positions below getGroupCount. A null component or null
            // item list counts as 0 children.
            CarInformationSummaryData.CarComponentInfo temp = components.get(groupPosition);
            if (temp != null && temp.getData() != null)
                return temp.getData().size();
            return 0;
        }

        @Override
        public Object getGroup(int groupPosition) {
            return getComponent(groupPosition);
        }

        /**
         * Returns null instead of throwing when there is no component list at all.
         */
        public CarInformationSummaryData.CarComponentInfo getComponent(int groupPosition){
            if (components != null)
                return components.get(groupPosition);
            return null;
        }

        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return getItem(groupPosition, childPosition);
        }

        /**
         * The local name matches the field's name. The result is null when the component or its
         * item list is null.
         */
        public CarInformationSummaryData.ItemInfo getItem(int groupPosition, int childPosition){
            CarInformationSummaryData.CarComponentInfo components = getComponent(groupPosition);
            if (components != null && components.getData() != null)
                return components.getData().get(childPosition);
            return null;
        }

        @Override
        public long getGroupId(int groupPosition) {
            // Ids are just positions. hasStableIds returns false, so the list view does not rely
            // on them across data changes.
            return groupPosition;
        }

        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        @Override
        public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
            View layout = convertView;
            ComponentViewHolder holder = null;
            // A fresh row is inflated with no parent and gets a holder that stores itself as the
            // row's tag. A recycled row gets its holder back from that tag.
            if (layout == null) {
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_car_component_info, null);
                holder = new ComponentViewHolder(layout);
            }
            else {
                holder = (ComponentViewHolder)layout.getTag();
            }

            CarInformationSummaryData.CarComponentInfo component = getComponent(groupPosition);
            if (component != null){
                holder.nameView.setText(component.getName());
            }

            return layout;
        }

        @Override
        public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
            View layout = convertView;
            ItemViewHolder holder = null;
            if (layout == null) {
                layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_car_component_item_info, null);
                holder = new ItemViewHolder(layout);
            }
            else {
                holder = (ItemViewHolder)layout.getTag();
            }

            CarInformationSummaryData.ItemInfo item = getItem(groupPosition, childPosition);
            if (item != null){
                holder.nameView.setText(item.getName());
                // Color.parseColor throws on a null or unrecognised string, for example one
                // without a leading '#'. The catch leaves the text color as the view already had
                // it. "#FF0000" parses to opaque red.
                try{
                    holder.nameView.setTextColor(Color.parseColor(item.getNameColor()));
                }
                catch (Exception ignored){}

                holder.valueView.setText(item.getValue());
                try{
                    holder.valueView.setTextColor(Color.parseColor(item.getValueColor()));
                }
                catch (Exception ignored){}
            }

            return layout;
        }

        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            // Child rows show information only, so none can be selected.
            return false;
        }

        final class ComponentViewHolder {

            @From(R.id.zdc_id_name)
            TextView nameView;

            public ComponentViewHolder(View itemView) {
                // The tag set here is what getGroupView and getChildView read back when they reuse
                // a row.
                itemView.setTag(this);
                ViewInjector.inject(this, itemView);
            }
        }

        final class ItemViewHolder {

            @From(R.id.zdc_id_name)
            TextView nameView;

            /**
             * Both holders look up the same name id, each inside its own row layout.
             */
            @From(R.id.zdc_id_value)
            TextView valueView;

            public ItemViewHolder(View itemView) {
                itemView.setTag(this);
                ViewInjector.inject(this, itemView);
            }
        }
    }
}
