/*
 * Header that shows the chosen tags in a flow-layout RecyclerView, together with a count of them.
 * The constructor inflates the layout, binds the views, sets the layout manager and attaches an
 * adapter over an empty list. setData then replaces the tags and refreshes the count.
 */
package com.zaltatro.mobile.business.mine.widget;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mitador.injector.annotations.From;
import com.mitador.injector.api.Injector;
import com.jalnedor.widgetslib.FlowLayoutManager;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.mine.adapter.TagChosenRvAdapter;
import com.zaltatro.mobile.model.TagUnit;

import java.util.ArrayList;
import java.util.List;

public class TagHeaderView extends LinearLayout {

    @From(R.id.zd_id_chosen_rv)
    RecyclerView mChosenRecyclerView; //tag selected List

    @From(R.id.zd_id_tag_header_count)
    TextView mChosenText; //chosen tags Count

    public TagChosenRvAdapter chosenAdapter; //chosen
    private List<TagUnit> chosenTags; //chosen tag

    public TagHeaderView(Context context) {
        super(context);
        View.inflate(getContext(), R.layout.mushroom_mine_view_tag_header_view, this);
        Injector.inject(this);
        initLayoutManager();
        initAdapter();
    }

    /**
     * 初始化LayoutManager
     */
    private void initLayoutManager() {
        mChosenRecyclerView.setLayoutManager(new FlowLayoutManager());
    }

    /**
     * 初始化Adapter
     */
    private void initAdapter() {
        chosenTags = new ArrayList();
        chosenAdapter = new TagChosenRvAdapter(chosenTags);
        mChosenRecyclerView.setAdapter(chosenAdapter);
    }

    /**
     * 设置数据
     * @param chosenTags tag list
     */
    public void setData(List<TagUnit> chosenTags) {
        // The list must be non-null, because its size is read right after it is passed to the
        // adapter. The count shown is always the size of the list just passed.
        this.chosenTags =  chosenTags;
        chosenAdapter.setTags(this.chosenTags);
        setChosenCount(this.chosenTags.size());
    }

    /**
     * 更新已选Tag数量
     * @param count 已选Tag数量
     */
    public void setChosenCount(int count) {
        // Negative counts are shown as zero; for example, -2 shows "0" and 3 shows "3".
        mChosenText.setText(String.valueOf(count < 0?0: count));
    }

}
