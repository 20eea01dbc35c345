/*
 * Bottom sheet that lists road-condition scenes in two grids, each backed by a SceneTypeAdapter
 * over a fixed list. A tap in the first grid logs the scene, sets it as this activity's result and
 * opens the report screen. A tap in the second grid opens either the call-car screen or the report
 * screen and sets no result. Each of these paths ends in finish(); the close icon also plays the
 * slide animation on exit. Grid cells reuse their views through a SceneViewHolder stored as each
 * view's tag.
 */
package com.zaltatro.mobile.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mitador.log.simplelog.SimpleLog;
import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.NoScrollGridView;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.enums.SceneType;
import com.zaltatro.mobile.analytics.EventTracker;

import java.util.ArrayList;
import java.util.List;

public class RoadConditionActivity extends BaseActivity implements View.OnClickListener {
  /**
   * Request code used by start(); after a pick in the first grid, the opener receives it together
   * with RESULT_OK and EXTRA_RESULT.
   */
  public static final int REQUEST_CODE = 55;
  public static final int REQUEST_CODE_SECONDARY = 56;
  public static final String EXTRA_RESULT = "RC_RESULT";
  @From(R.id.zdc_id_road_conditions) NoScrollGridView roadConditionsGrid;
  @From(R.id.zdc_id_road_conditions2) NoScrollGridView roadConditions2Grid;
  @From(R.id.iv_close)
  ImageView closeButton;

  public static void start(Activity activity) {
    Intent intent = new Intent(activity, RoadConditionActivity.class);
    activity.startActivityForResult(intent, REQUEST_CODE);
  }

  @Override protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_road_conditions_selector);
    // Slides the sheet in from the bottom.
    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);
    initViews();
  }

  private void initViews() {
    List<SceneType> sceneTypeList = new ArrayList<>();

    sceneTypeList.add(SceneType.Congestion);
    sceneTypeList.add(SceneType.Accident);
    sceneTypeList.add(SceneType.Construction);
    sceneTypeList.add(SceneType.Danger);
    sceneTypeList.add(SceneType.RoadClosure);
    roadConditionsGrid.setAdapter(new SceneTypeAdapter(sceneTypeList));
    // Primary scenes are logged to analytics before the report screen opens. The picked scene is
    // this sheet's result (EXTRA_RESULT) to the screen that opened it.
    roadConditionsGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The instanceof check guards the cast; both grids get a SceneTypeAdapter in this method.
        if (parent.getAdapter() instanceof SceneTypeAdapter) {
          SceneType sceneType = ((SceneTypeAdapter) parent.getAdapter()).getScene(position);

          recordScene(sceneType);
          Intent intent = new Intent();

          intent.putExtra(EXTRA_RESULT, sceneType);
          // The result is set before finish() so it is delivered when this activity closes, while
          // the report screen opens on top of the caller.
          setResult(RESULT_OK, intent);
          SmartGuideReportActivity.start(RoadConditionActivity.this, sceneType);
          finish();
        }
      }
    });

    List<SceneType> secondarySceneTypeList = new ArrayList<>();

    secondarySceneTypeList.add(SceneType.Succor);
    secondarySceneTypeList.add(SceneType.CallCar);
    roadConditions2Grid.setAdapter(new SceneTypeAdapter(secondarySceneTypeList));
    roadConditions2Grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
      @Override public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        if (parent.getAdapter() instanceof SceneTypeAdapter) {
          SceneType sceneType = ((SceneTypeAdapter) parent.getAdapter()).getScene(position);

          // Scenes from the second grid set no result, so the opener gets the default cancelled
          // result.
          if (sceneType == null) {
            SimpleLog.info("empty scene type");
            return;
          }
          if (sceneType == SceneType.CallCar) {
            CallCarActivity.start(RoadConditionActivity.this);
          } else {
            SmartGuideReportActivity.start(RoadConditionActivity.this, sceneType);
          }
          finish();
        }
      }
    });
    closeButton.setOnClickListener(new View.OnClickListener() {
      @Override public void onClick(View v) {
        closeActivity();
      }
    });
  }

  private void closeActivity() {
    finish();
    // Called after finish() so the exit plays the same bottom slide.
    overridePendingTransition(R.anim.slide_in_bottom, R.anim.slide_out_bottom);

  }
  @Override public void onClick(View v) {

  }

  private void recordScene(SceneType sceneType) {
    // The analytics event id is derived from the scene through SceneType.getFirstCode.
    EventTracker.track(SceneType.getFirstCode(sceneType));
  }

  public static class SceneTypeAdapter extends BaseAdapter {

    private final List<SceneType> scenes;

    SceneTypeAdapter(List<SceneType> scenes) {
      // Keeps a reference to the caller's list; positions index straight into it.
      this.scenes = scenes;
    }

    @Override public int getCount() {
      return scenes.size();
    }

    @Override public Object getItem(int position) {
      return getScene(position);
    }

    @Override public long getItemId(int position) {
      // The position doubles as the id, since neither list changes after it is handed to its
      // adapter.
      return position;
    }

    public SceneType getScene(int position) {
      return scenes.get(position);
    }

    @Override public View getView(int position, View convertView, ViewGroup parent) {
      SceneViewHolder holder = null;

      // A new cell is inflated only when no recycled view is offered. A recycled view already
      // carries its holder as its tag, set by the SceneViewHolder constructor.
      if (convertView == null) {
        convertView = LayoutInflater.from(parent.getContext())
            .inflate(R.layout.layout_road_condition, null);
        holder = new SceneViewHolder(convertView);
      } else {
        holder = (SceneViewHolder) convertView.getTag();
      }
      // Icon and label are set again on every call, because a recycled cell still shows the scene
      // it held before.
      holder.iconView.setImageResource(getScene(position).getSelectorIcon());
      holder.textView.setText(getScene(position).getTextRes());
      return convertView;
    }
  }

  public static class SceneViewHolder {
    @From(R.id.zdc_id_rc_icon) ImageView iconView;
    @From(R.id.zdc_id_rc_text) TextView textView;

    /**
     * Injects the two child views and stores itself as the view's tag, which getView() reads back
     * on reuse.
     */
    SceneViewHolder(View view) {
      Injector.inject(this, view);
      view.setTag(this);
    }
  }
  @Override
  protected void onResume() {
    super.onResume();
    // Logs a fixed event id each time the sheet comes to the foreground.
    EventTracker.track("30000032");
  }
}
