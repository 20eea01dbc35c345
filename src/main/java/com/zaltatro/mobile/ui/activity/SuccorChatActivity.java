/*
 * Rescue chat screen built on ChatActivity. isReady reads the SuccorChat extra; if it, its
 * identifier or its peer is missing, the screen shows an error toast and finishes, and only
 * otherwise sets up views and calls initChat. getConversation lazily opens a C2C conversation with
 * the chat's peer, so it relies on the extra having been read first. Non-supporters get a
 * title-bar action that cancels the rescue through the API; supporters keep the keyboard button
 * for a panel of canned replies that are sent as text when tapped. The keyboard button, the input
 * box and touch handling switch between the soft keyboard and that panel.
 */
package com.zaltatro.mobile.ui.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import androidx.annotation.NonNull;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mitador.ui.helper.ToastHelper;
import com.mitador.utils.DelayUtils;
import com.mitador.utils.inject.From;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ApiErrorCode;
import com.zaltatro.mobile.api.ApiParams;
import com.zaltatro.mobile.api.ApiService;
import com.zaltatro.mobile.api.ApiSubscriber;
import com.zaltatro.mobile.im.ChatActivity;
import com.zaltatro.mobile.im.SuccorChat;
import com.zaltatro.mobile.im.TXImManager;
import com.zaltatro.mobile.model.BaseData;
import com.zaltatro.mobile.ui.adapter.MessageAdapter2;
import com.zaltatro.mobile.ui.view.ItemClickListener;
import com.zaltatro.mobile.ui.view.TitleBar;
import com.jalnedor.utilslib.CommonUtils;

import java.util.Map;

import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 救援沟通聊天页面
 */
public class SuccorChatActivity extends ChatActivity {

    /** chatSuccor:SuccorChat类型，救援聊天信息对象 **/
    public static final String KEY_CHAT_SUCCOR = "chatSuccor";

    @From(R.id.zdc_id_title_bar)
    TitleBar titleBar;
    @From(R.id.zdc_id_chat_list)
    RecyclerView chatList;
    @From(R.id.zdc_id_microphone)
    ImageView microphoneButton;
    @From(R.id.zdc_id_input_box)
    EditText inputBox;
    @From(R.id.zdc_id_keyboard)
    ImageView keyboardButton;
    @From(R.id.zdc_id_send)
    Button sendButton;
    @From(R.id.zdc_id_input_box_panel)
    RelativeLayout inputBoxPanel;
    @From(R.id.zdc_id_default_messages_list)
    RecyclerView defaultMessagesList;
    @From(R.id.zdc_id_default_message_panel)
    LinearLayout defaultMessagePanel;

    /**
     * Feeds the canned-reply list; the chat list itself uses the base class adapter from
     * getAdapter.
     */
    private MessageAdapter2 messageAdapter;
    private TIMConversation conversation;
    /**
     * Set in registerMessageListener; every later use, such as the title, the peer and the succor
     * id, assumes it passed the null and empty checks there.
     */
    private SuccorChat succorChat;

    /**
     * 启动页面
     */
    public static void start(Context context, SuccorChat chat) {
        Intent intent = new Intent(context, SuccorChatActivity.class);
        intent.putExtra(KEY_CHAT_SUCCOR, chat);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    protected boolean isReady() {
        // On failed validation finish() has already been called, false is returned and no view
        // setup runs.
        if (!registerMessageListener()) {
            return false;
        }
        initViews();
        return true;
    }

    @Override
    protected TIMConversation getConversation() {
        if (conversation == null) {
            conversation = TXImManager.getInstance()
                    .getConversation(TIMConversationType.C2C, succorChat.getPeer());
        }
        return conversation;
    }

    private boolean registerMessageListener() {
        succorChat = (SuccorChat) getIntent().getSerializableExtra(KEY_CHAT_SUCCOR);
        if (succorChat == null
                || TextUtils.isEmpty(succorChat.getIdentifier())
                || TextUtils.isEmpty(succorChat.getPeer())) {
            ToastHelper.showError(this, "信息错误，无法沟通");
            finish();
            return false;
        }
        return true;
    }

    private void initViews() {
        setupTitleBar();
        setupClickListeners();
        setupInputBox();
        setupDefaultMessages();
        setupRecyclers();
        // initChat runs last, after the title bar, listeners, input box and both recyclers are set
        // up.
        initChat();
    }

    private void setupTitleBar() {
        // Non-supporters get the rescue title and the give-up text on the right and lose the
        // keyboard button; supporters get only the plain title, although the right click area is
        // wired to cancelSuccor for both.
        if (!succorChat.isSupporter()) {
            keyboardButton.setVisibility(View.GONE);
            titleBar.setTitle(R.string.str_title_succor);
            titleBar.setRightText(R.string.str_give_up_succor);
        } else {
            titleBar.setTitle("救援沟通");
        }
        titleBar.setLeftIconRes(R.drawable.back_icon);
    }

    private void setupClickListeners() {
        titleBar.getLeftClickArea().setOnClickListener(this);
        microphoneButton.setOnClickListener(this);
        keyboardButton.setOnClickListener(this);
        sendButton.setOnClickListener(this);
        titleBar.getRightClickArea().setOnClickListener(this);
    }

    private void setupInputBox() {
        inputBox.setSingleLine(true);
        inputBox.setImeOptions(EditorInfo.IME_ACTION_SEND);
        inputBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the send action is consumed; the IME is hidden either way, whitespace-only
                // input is not sent, and non-blank text is sent untrimmed.
                if (actionId == EditorInfo.IME_ACTION_SEND) {
                    hideInputMethod(inputBox);
                    if (!TextUtils.isEmpty(inputBox.getText().toString().trim())) {
                        sendTextMessage(inputBox.getText().toString());
                    }
                    return true;
                }
                return false;
            }
        });
    }

    private void setupDefaultMessages() {
        messageAdapter = new MessageAdapter2();
        // Tapping a canned reply sends it directly; empty strings are ignored.
        messageAdapter.setOnItemClickListener(new ItemClickListener<String>() {
            @Override
            public void onItemClick(RecyclerView.Adapter adapter, String data, int position) {
                if (!TextUtils.isEmpty(data)) {
                    sendTextMessage(data);
                }
            }
        });
        defaultMessagesList.setAdapter(messageAdapter);
    }

    private void setupRecyclers() {
        chatList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        defaultMessagesList.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
        // The chat list shows the base class adapter, not messageAdapter, which belongs to the
        // canned-reply list.
        chatList.setAdapter(getAdapter());
    }

    @Override
    protected void onKeyboardChanged(boolean show, int height) {
        super.onKeyboardChanged(show, height);
        // When the keyboard appears, the canned panel is hidden and the chat list scrolls to the
        // bottom 100 ms later.
        if (show) {
            setDefaultPanelVisible(true);
            DelayUtils.postDelayed(new Runnable() {
                @Override
                public void run() {
                    scrollToBottom();
                }
            }, 100);

        }
    }

    @Override
    protected void onSendFinished() {
        super.onSendFinished();
        // The input is cleared only on this callback, not when the send is started.
        inputBox.setText("");
    }

    private void cancelSuccor() {
        Map<String, Object> params = new ApiParams.RequestParamsBuilder(this)
                .put("reportId", succorChat.getSuccorId())
                .build();
        ApiService.getInstance().cancelSuccor(params)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ApiSubscriber<BaseData>() {
                    // On success the screen closes after a toast; on failure it stays open and
                    // shows a fixed text for network errors, otherwise the server's message.
                    @Override
                    protected void onSuccess(BaseData result) {
                        super.onSuccess(result);
                        ToastHelper.showSuccess(getContext(), "取消完成");
                        finish();
                    }

                    @Override
                    protected void onFailure(int code, String message) {
                        super.onFailure(code, message);
                        ToastHelper.showError(getContext(), code == ApiErrorCode.ERROR_NETWORK ? "取消救援失败" : message);
                    }
                });
    }

    @Override
    public void onClick(View v) {
        if (microphoneButton == v) {
            // 语音输入不做处理
        } else if (keyboardButton == v) {
            // Toggle: if the panel is hidden, the keyboard is dismissed first and the panel is
            // shown 50 ms later; if it is shown, it is hidden.
            if (defaultMessagePanel.getVisibility() != View.VISIBLE) {
                hideInputMethod(inputBox);
                DelayUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        setDefaultPanelVisible(false);
                    }
                }, 50);
            } else {
                setDefaultPanelVisible(true);
            }
        } else if (sendButton == v) {
            // The send button passes the raw text without the blank check used by the IME send
            // action.
            sendTextMessage(inputBox.getText().toString());
        } else if (titleBar.getRightClickArea() == v) {
            cancelSuccor();
        } else if (titleBar.getLeftClickArea() == v) {
            onBackPressed();
        }
    }

    @Override
    public boolean dispatchTouchEvent(@NonNull MotionEvent ev) {
        // A press inside the input box hides the panel and opens the keyboard; every event is
        // still passed to super, so the box receives it too.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            if (CommonUtils.isTouchInView(ev, inputBox)) {
                setDefaultPanelVisible(true);
                showInputMethod(inputBox);
            }
            return super.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    private void setDefaultPanelVisible(boolean visible) {
        // The mapping is inverted: true hides the panel (GONE), false makes it VISIBLE and scrolls
        // the chat to the bottom.
        defaultMessagePanel.setVisibility(visible ? View.GONE : View.VISIBLE);
        if (!visible) {
            scrollToBottom();
        }
    }

    @Override
    protected int getLayoutId() {
        // Supplies the layout to the base class instead of calling setContentView here.
        return R.layout.activity_succor_chat;
    }

    @Override
    protected void refreshView() {
        // Each base-class refresh scrolls the chat to its newest item.
        scrollToBottom();
    }

    private void scrollToBottom() {
        // Posting to the list runs the scroll after the UI thread's queued work, such as pending
        // adapter updates; the target is the last index, itemCount - 1.
        chatList.post(new Runnable() {
            @Override
            public void run() {
                if (chatList.getAdapter() != null) {
                    // 滑动到底部
                    chatList.scrollToPosition(chatList.getAdapter().getItemCount() - 1);
                }
            }
        });
    }
}
