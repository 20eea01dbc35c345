/*
 * Shows a navigation panel whose start and destination fields are filled from a POI search screen.
 * Tapping either field stores it in lastClickedView and opens the search for that role. When the
 * search returns a selected result, onActivityResult writes the result's name into the field that
 * was tapped. The cancel text closes the screen, and the start button calls startNavigation.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.MapView;
import com.amap.api.services.help.Tip;
import com.mitador.ui.BaseActivity;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.ui.view.SmartGuidePanel;
import com.zaltatro.mobile.utils.db.PoiSearchType;
import com.zaltatro.mobile.map.SearchActivity;
import com.zaltatro.mobile.map.model.PoiSearchResult;

/**
 * 导航页
 */
public class NavigationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * The key under which start() puts the target Tip in the intent.
     */
    public static final String EXTRA_TARGET = "target";

    @From(R.id.zdc_id_navigation_panel)
    RelativeLayout navigationPanel;
    @From(R.id.zdc_id_navigation_action_panel)
    LinearLayout actionPanel;
    @From(R.id.zdc_id_smart_guide_panel)
    SmartGuidePanel smartGuidePanel;

    @From(R.id.zdc_id_navigation_distance)
    TextView distanceText;
    @From(R.id.zdc_id_navigation_cost)
    TextView costText;

    @From(R.id.zdc_id_navigation_start)
    Button startButton;
    @From(R.id.zdc_id_navigation_cancel)
    TextView cancelText;

    @From(R.id.zdc_id_navigation_from)
    TextView fromText;
    @From(R.id.zdc_id_navigation_to)
    TextView toText;

    MapView mapView;

    /**
     * Remembers which place field opened the search, so the returned name is written into that
     * field.
     */
    private View lastClickedView;

    public static void start(Context cxt, Tip target) {
        Intent intent = new Intent(cxt, NavigationActivity.class);
        intent.putExtra(EXTRA_TARGET, target);
        cxt.startActivity(intent);
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_navigation);
        startButton.setOnClickListener(this);
        cancelText.setOnClickListener(this);
        fromText.setOnClickListener(this);
        toText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (startButton == v) {
            startNavigation();
        } else if (cancelText == v) {
            finish();
        } else if (fromText == v) {
            lastClickedView = v;
            // PoiSearchType.FROM marks this search as picking the start point; the destination
            // field passes PoiSearchType.TO instead.
            SearchActivity.start(this, null, PoiSearchType.FROM, true);
        } else if (toText == v) {
            lastClickedView = v;
            SearchActivity.start(this, null, PoiSearchType.TO, true);
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a result from the search request that carries the selected code is handled; other
        // results and a null intent are ignored.
        if (requestCode == SearchActivity.REQUEST_SEARCH && resultCode == SearchActivity.RESULT_CODE_SELECTED) {
            if (data != null) {
                PoiSearchResult result = (PoiSearchResult) data.getSerializableExtra("result");
                // Defaults to the start field; any other value of lastClickedView, including null,
                // sends the name to the destination field.
                TextView targetText = fromText;
                if (lastClickedView != fromText) {
                    View clickedView = lastClickedView;
                    targetText = toText;
                }
                // A missing result extra leaves both fields as they were.
                if (result != null) {
                    targetText.setText(result.getName());
                }
            }
        }
    }

    private void startNavigation() {

    }

}
