/*
 * Lets the user pick at most fifteen tags, shown as a chosen strip in a header view above an
 * always-expanded, grouped list of every tag the server offers. Startup runs in order: the title
 * bar and header are built, the locally saved tag JSON seeds selectedTags, and then the full list
 * is fetched; when it arrives, each tag's selected flag is set from selectedTags. Every toggle
 * updates selectedTags and then recomputes those flags across all groups. Saving posts the
 * selection as JSON, and on success stores it in UserSettings and returns it to the caller under
 * EXTRA_TAG_INFO before finishing.
 */
package com.zaltatro.mobile.business.mine.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ExpandableListView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.common.toast.ToastUtils;
import com.mitador.injector.annotations.From;
import com.mitador.network.RequestOptions2;
import com.mitador.network.utils.GsonUtil;
import com.mitador.ui.views.TitleBar;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.api.ApiServices;
import com.zaltatro.mobile.api.CommonParams;
import com.zaltatro.mobile.api.ResultSubscriber;
import com.zaltatro.mobile.base.activity.ZDBaseActivity;
import com.zaltatro.mobile.base.callback.OnItemClickListener;
import com.zaltatro.mobile.business.mine.adapter.TagExpandAdapter;
import com.zaltatro.mobile.business.mine.widget.TagHeaderView;
import com.zaltatro.mobile.model.BaseData2;
import com.zaltatro.mobile.model.TagUnit;
import com.zaltatro.mobile.model.mine.TagData;
import com.zaltatro.mobile.model.mine.TagInfo;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 我的标签管理页面
 */
public class MyTagManagerActivity extends ZDBaseActivity implements View.OnClickListener,
        OnItemClickListener {

    @From(R.id.title_bar)
    TitleBar titleBar;

    @From(R.id.zd_id_tag_elv)
    ExpandableListView mExpandableListView;

    /**
     * Stays null until the tag list request succeeds, so anything that calls notifyDataSetChanged
     * on it depends on that load having finished.
     */
    private TagExpandAdapter adapter;

    /**
     * Result extra key; its value is the JSON array string built by buildSelectedTagsJson.
     */
    public static final String EXTRA_TAG_INFO = "tag_info";
    /**
     * Tag groups from the server; each group's tagList holds the tags shown as children of that
     * group.
     */
    private List<TagInfo> tagInfos;
    /**
     * The current selection and the only source for both the saved JSON and the selected flags on
     * the list items.
     */
    private List<TagUnit> selectedTags;
    private TagHeaderView headerView;

    /**
     * 最大选择的标签数量
     */
    private static final int MAX_SELECTED_TAGS = 15;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // headerView must exist before loadSavedTags calls setData on it and before initListeners
        // reaches its chosenAdapter, which is why initTitleBar runs first.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mushroom_mine_activity_tag_manager);
        initTitleBar();
        loadSavedTags();
        initListeners();
    }

    private void initListeners() {
        mExpandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes every group click, so the groups expanded after loading
                // can never be collapsed by the user.
                return true;
            }
        });
        // A click on a chosen tag in the header comes back through onItemClicked and so into
        // toggleTag.
        headerView.chosenAdapter.setOnItemClickListener(this);
        titleBar.getLeftImage().setOnClickListener(this);
    }

    private void initTitleBar() {
        setSaveEnabled(true);
        titleBar.setRightText("保存", this);
        // The header is only created here; it is added to the list later, once the tag list loads.
        headerView = new TagHeaderView(this);
    }

    private void loadSavedTags() {
        selectedTags = new ArrayList<>();
        tagInfos = new ArrayList<>();
        // The saved value is expected to be the same JSON array format that buildSelectedTagsJson
        // writes.
        String saved = UserSettings.getUserTag();
        try {
            JSONArray tagJson = new JSONArray(saved);
            for (int i = 0; i < tagJson.length(); i++) {
                JSONObject tagobj = tagJson.optJSONObject(i);
                TagUnit tag = GsonUtil.fromJson(tagobj.toString(), TagUnit.class);
                // Entries that fail to parse or have an empty tagId are skipped, so a saved array
                // with three items, one of them without an id, yields two selected tags.
                if (tag!=null && !TextUtils.isEmpty(tag.getTagId())) {
                    tag.setSelected(true);
                    selectedTags.add(tag);
                }
            }
            // If the saved string is not a valid JSON array, the catch leaves the header without
            // data and selectedTags empty, but the tag list is still loaded below.
            headerView.setData(selectedTags);
        } catch (JSONException error) {
            // 本地标签解析失败时忽略
        }
        loadTagList();
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getRightTextView()) {
            saveTags();
        } else if (v == titleBar.getLeftImage()) {
            finish();
        }
    }

    @Override
    public void onItemClicked(RecyclerView.ViewHolder viewHolder, Object item, int position) {
        toggleTag(viewHolder, (TagUnit) item, position);
    }

    public void toggleTag(RecyclerView.ViewHolder viewHolder, TagUnit tagUnit, int position) {
        if (tagUnit == null) {
            return;
        }
        if (selectedTags == null) {
            return;
        }
        // Membership is decided by TagUnit.equals, while the flags further down are matched by
        // tagId.
        if (selectedTags.contains(tagUnit)) {
            selectedTags.remove(tagUnit);
        } else {
            // Removal is always allowed, but adding only works below the limit: with 15 already
            // selected, a 16th tap shows the toast and returns with nothing changed.
            if (selectedTags.size() < MAX_SELECTED_TAGS) {
                selectedTags.add(tagUnit);
            } else {
                ToastUtils.show("最多选择15个标签");
                return;
            }
        }

        List<String> tagIds = new ArrayList<>();
        for (int i = 0; i < selectedTags.size(); i++) {
            tagIds.add(selectedTags.get(i).getTagId());
        }

        // Each unit in every group is marked selected only when it has a non-empty id that appears
        // in the selection; for example, ids [a, c] mark a and c and clear b, even if b was
        // flagged before.
        for (int i = 0; i < tagInfos.size(); i++) {
            List<TagUnit> units = tagInfos.get(i).tagList;
            for (int j = 0; j < units.size(); j++) {
                units.get(j).setSelected(!TextUtils.isEmpty(units.get(j).getTagId())
                        && tagIds.contains(units.get(j).getTagId()));
            }
        }
        // Redraws the list so the new flags show; the header then gets the updated selection.
        adapter.notifyDataSetChanged();
        headerView.setData(selectedTags);
    }

    private void saveTags() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(this.getApplicationContext())
                .put("userTag", buildSelectedTagsJson())
                .build();
        ApiServices.getPrimaryService().modifyUserTag(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<BaseData2>(RequestOptions2.create(this)
                        .setShowLoading(true)) {
                    @Override
                    protected void onSuccess(BaseData2 baseData) {
                        super.onSuccess(baseData);
                        EventTracker.track("400535");
                        ToastUtils.show("设置成功");
                        // The same JSON is built again here and on the next lines; selectedTags
                        // does not change between those calls, so the stored copy and the returned
                        // copy match what was sent.
                        UserSettings.setUserTag(buildSelectedTagsJson());
                        Intent intent = new Intent();
                        intent.putExtra(EXTRA_TAG_INFO, buildSelectedTagsJson());
                        setResult(RESULT_OK, intent);
                        finish();
                    }

                    @Override
                    protected void onFailure(int errorCode, String error) {
                        super.onFailure(errorCode, error);
                        ToastUtils.show(error);
                    }
                });
    }

    public void loadTagList() {
        Map<String, Object> params = new CommonParams.ParamsBuilder(this.getApplicationContext())
                .build();
        ApiServices.getPrimaryService().getAllTagList(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultSubscriber<TagData>(RequestOptions2.create(this)
                        .setShowLoading(true)) {
                    @Override
                    protected void onSuccess(TagData baseData) {
                        super.onSuccess(baseData);
                        if (baseData.result != null) {
                            // The server list replaces the empty list made in loadSavedTags, and
                            // the selection loaded earlier is then applied to it by tagId.
                            tagInfos = baseData.result;
                            List<String> tagIds = new ArrayList<>();
                            for (int i = 0; i < selectedTags.size(); i++) {
                                tagIds.add(selectedTags.get(i).getTagId());
                            }

                            for (int i = 0; i < tagInfos.size(); i++) {
                                List<TagUnit> units = tagInfos.get(i).tagList;
                                for (int j = 0; j < units.size(); j++) {
                                    units.get(j).setSelected(!TextUtils.isEmpty(units.get(j).getTagId())
                                            && tagIds.contains(units.get(j).getTagId()));
                                }
                            }

                            // attachTagTypes runs before the adapter is built, so every unit
                            // already carries its group's type id and name when shown or later
                            // saved.
                            adapter = new TagExpandAdapter(attachTagTypes(), MyTagManagerActivity.this);
                            mExpandableListView.setAdapter(adapter);
                            // Expands every group at once; together with the group click handler
                            // above, the list always stays fully open.
                            for (int i = 0; i < adapter.getGroupCount(); i++) {
                                mExpandableListView.expandGroup(i);
                            }
                            // The header goes in after the adapter is set, so the chosen strip
                            // only appears once the tag list has loaded.
                            mExpandableListView.addHeaderView(headerView);
                        } else {
                            // A response with a null result is treated as a failure and shows the
                            // server's message.
                            ToastUtils.show(baseData.errmsg);
                        }
                    }

                    @Override
                    protected void onFailure(int errorCode, String error) {
                        super.onFailure(errorCode, error);
                        ToastUtils.show("获取标签失败");
                    }
                });
    }

    /**
     * Copies each group's tagTypeId and tagTypeName onto all of its units, which is how
     * buildSelectedTagsJson can write those two fields for tags picked from the list.
     */
    private List<TagInfo> attachTagTypes() {
        for (int i = 0; i < tagInfos.size(); i++) {
            for (int j = 0; j < tagInfos.get(i).tagList.size(); j++) {
                tagInfos.get(i).tagList.get(j).setTagTypeId(tagInfos.get(i).tagTypeId);
                tagInfos.get(i).tagList.get(j).setTagTypeName(tagInfos.get(i).tagTypeName);
            }
        }
        return tagInfos;
    }

    /**
     * Writes one object per selected tag with tagId, tagName, tagTypeId and tagTypeName; an empty
     * selection gives an empty JSON array, and a tag whose put throws is left out while the rest
     * are kept.
     */
    public String buildSelectedTagsJson() {
        JSONArray tagJson = new JSONArray();
        for (int i = 0; i < selectedTags.size(); i++) {
            JSONObject tagobj = new JSONObject();
            try {
                tagobj.put("tagId", selectedTags.get(i).getTagId());
                tagobj.put("tagName", selectedTags.get(i).getTagName());
                tagobj.put("tagTypeId", selectedTags.get(i).getTagTypeId());
                tagobj.put("tagTypeName", selectedTags.get(i).getTagTypeName());
                tagJson.put(tagobj);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return tagJson.toString();
    }

    /**
     * Enables or disables the save text and colors it to match.
     */
    private void setSaveEnabled(boolean save) {
        titleBar.getRightTextView().setEnabled(save);
        if (save) {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.title_bar_color));
        } else {
            titleBar.getRightTextView().setTextColor(ContextCompat.getColor(this, R.color.privacy_sub_title_color));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        EventTracker.track("400534");
    }
}
