/*
 * Shows a message list built from three hard-coded entries, with a title-bar link to the message
 * history screen. Tapping an entry marks it read and redraws the list, and an entry of type 3 also
 * opens the message detail screen. The back arrow and the system back key both close the screen
 * through onBackPressed.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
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

public class MessageCenterActivity extends BaseActivity implements View.OnClickListener {

    @From(R.id.title_bar)
    private TitleBar titleBar;

    @From(R.id.rv_message_list)
    RecyclerView messageList;

    private MessageAdapter3 messageAdapter;

    public static void start(Context context) {
        Intent intent = new Intent(context, MessageCenterActivity.class);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.message_center_layout);
        initViews();
        loadMessages();
    }

    private void initViews() {
        titleBar.getLeftImage().setOnClickListener(this);
        // The right-hand title text becomes the history link: shown, tinted, labelled and wired to
        // onClick.
        titleBar.getRightTextView().setVisibility(View.VISIBLE);
        titleBar.getRightTextView().setTextColor(getResources().getColor(R.color.deep_gray));
        titleBar.getRightTextView().setText(R.string.str_history_message);
        titleBar.getRightTextView().setOnClickListener(this);
        // The layout manager and adapter take the application context rather than the activity.
        messageList.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        messageAdapter = new MessageAdapter3(getApplicationContext());
        messageList.setAdapter(messageAdapter);
        messageAdapter.setOnItemClickListener(new ItemClickListener<MessageData>() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, MessageData item, int position) {
                // Clicks on a null item are ignored and change no read state.
                if(item == null){
                    return;
                }
                // Only type 3 opens another screen; every other type is just marked read.
                switch(item.type){
                    case 3:
                        openActivity(MessageDetailsActivity.class);
                        break;
                    default:
                        break;
                }
                item.isRead = true;
                // The whole list is redrawn, not just the tapped row.
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void loadMessages() {
        // Entries are built in code with no network or database load, and replace the adapter's
        // data before a full refresh.
        List<MessageData> messageDataList = new ArrayList<>();
        messageDataList.add(new MessageData("刘洋", "你好，我的车子抛锚了，能帮帮我吗", 1, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1523107012114&di=ca40cb67db14375bb5c27df7a0b35bf6&imgtype=0&src=http%3A%2F%2Fimg.taopic.com%2Fuploads%2Fallimg%2F120727%2F201995-120HG1030762.jpg", false));
        messageDataList.add(new MessageData("陈晨", "你好，我马上过去找您", 2, "https://timgsa.baidu.com/timg?image&quality=80&size=b9999_10000&sec=1523107012114&di=ca40cb67db14375bb5c27df7a0b35bf6&imgtype=0&src=http%3A%2F%2Fimg.taopic.com%2Fuploads%2Fallimg%2F120727%2F201995-120HG1030762.jpg", false));
        messageDataList.add(new MessageData("星途官方", "您有一条新信息需要查看", 3, "", false));
        messageAdapter.setData(messageDataList);
        messageAdapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        // The back arrow takes the same path as the system back key.
        if(v == titleBar.getLeftImage()){
            onBackPressed();
        }else if(v == titleBar.getRightTextView()){
            openActivity(MessageHistoryActivity.class);
        }
    }
}
