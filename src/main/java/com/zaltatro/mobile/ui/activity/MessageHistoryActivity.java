/*
 * Lists messages in a RecyclerView backed by a MessageAdapter3 filled with three fixed sample
 * entries built in code. onCreate sets up the title bar, layout manager, adapter and item click
 * handler first and only then fills the adapter, so the adapter exists before loadMessages uses
 * it. Tapping an item opens MessageDetailsActivity only for entries whose type is 3, and the left
 * title image closes the screen.
 */
package com.zaltatro.mobile.ui.activity;

import android.os.Bundle;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.view.View;

import com.mitador.ui.BaseActivity;
import com.mitador.ui.views.TitleBar;
import com.mitador.utils.inject.From;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.MessageData;
import com.zaltatro.mobile.ui.adapter.MessageAdapter3;
import com.zaltatro.mobile.ui.view.ItemClickListener;

import java.util.ArrayList;
import java.util.List;

public class MessageHistoryActivity extends BaseActivity implements View.OnClickListener {
    @From(R.id.title_bar)
    private TitleBar titleBar;

    @From(R.id.rv_message_list)
    RecyclerView messageList;

    /**
     * Created in initViews and filled in loadMessages; the two calls must keep that order or
     * setData would run on null.
     */
    private MessageAdapter3 adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_message_history);
        initViews();
        loadMessages();
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        titleBar.getRightTextView().setText(R.string.str_history_message);
        messageList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        adapter = new MessageAdapter3(getApplicationContext());
        messageList.setAdapter(adapter);
        // Null items and any type other than 3 are ignored, so of the three sample entries only
        // the third opens the detail screen.
        adapter.setOnItemClickListener(new ItemClickListener<MessageData>() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, MessageData messageData, int index) {
                if (messageData == null) {
                    return;
                }
                switch (messageData.type) {
                    case 3: {
                        openActivity(MessageDetailsActivity.class);
                        break;
                    }
                }
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == titleBar.getLeftImage()) {
            finish();
        } else if (v == titleBar.getRightTextView()) {
            // Opens a new instance of this same screen on top of the current one.
            openActivity(MessageHistoryActivity.class);
        }
    }

    private void loadMessages() {
        List<MessageData> list = new ArrayList<>();
        list.add(new MessageData("李四",
                "你好，我的车子抛锚了，能帮帮我吗", 1,
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1523107012114&di=ca40cb67db14375bb5c27df7a0b35bf6&imgtype=0&src=http%3A%2F%2Fimg.taopic.com%2Fuploads%2Fallimg%2F120727%2F201995-120HG1030762.jpg",
                true));
        list.add(new MessageData("张三",
                "你好，我马上过去找您",
                2,
                "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1523107012114&di=ca40cb67db14375bb5c27df7a0b35bf6&imgtype=0&src=http%3A%2F%2Fimg.taopic.com%2Fuploads%2Fallimg%2F120727%2F201995-120HG1030762.jpg",
                true));
        list.add(new MessageData("星辰官方", "您有一条新信息需要查看", 3, "", true));
        adapter.setData(list);
        // notifyDataSetChanged asks the RecyclerView to rebind every row after setData.
        adapter.notifyDataSetChanged();
    }
}
