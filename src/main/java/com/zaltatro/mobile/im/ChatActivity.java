/*
 * Base screen for one IM conversation, built on TXImManager and a ChatAdapter. Subclasses supply
 * the layout, the conversation, a readiness check and how to redraw (refreshView). In onCreate the
 * layout is set and, if the subclass reports ready, a listener is registered that converts each
 * batch of incoming messages against the current conversation and appends it to the adapter.
 * Outgoing text goes through TXImManager.sendMessage, which adds the message to the list before
 * the SDK sends it. Login and keyboard watching start only when initChat runs, and the message
 * listener is removed again in onDestroy.
 */
package com.zaltatro.mobile.im;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewTreeObserver;

import com.mitador.ui.BaseActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.im.callback.LoginCallback;
import com.zaltatro.mobile.im.callback.LogoutCallback;
import com.zaltatro.mobile.im.callback.NewMessageListener;
import com.zaltatro.mobile.im.callback.SendMessageCallback;
import com.zaltatro.mobile.im.message.MessageConverter;
import com.zaltatro.mobile.im.message.MessageFactory;
import com.zaltatro.mobile.ui.adapter.ChatAdapter;
import com.zaltatro.mobile.utils.ImageUtils;

import java.util.List;

public abstract class ChatActivity extends BaseActivity implements View.OnClickListener{

    /**
     * Created on the first getAdapter call; every add path goes through getAdapter, so they all
     * share this one instance.
     */
    private ChatAdapter adapter;

    /**
     * Registered with the IM SDK in onCreate and removed in onDestroy; every batch it receives
     * goes to showMessages.
     */
    private NewMessageListener messageListener = new NewMessageListener() {
        @Override
        public boolean onNewMessages(List<TIMMessage> msgs) {
            showMessages(msgs);
            return false;
        }
    };

    /**
     * Lazy creation means subclasses may use the adapter at any point, even before onCreate has
     * run.
     */
    public ChatAdapter getAdapter(){
        if (adapter == null){
            adapter = new ChatAdapter();
        }
        return adapter;
    }

    protected void showMessages(List<TIMMessage> msgs){
        // Incoming messages are converted using the subclass's conversation and added after the
        // existing ones; refreshView then lets the subclass redraw.
        getAdapter().appendMessages(MessageConverter.convertMessages(msgs, getConversation()));
        refreshView();
    }

    protected abstract void refreshView();

    protected abstract int getLayoutId();

    /**
     * 获取会话信息
     * @return 会话信息
     */
    protected abstract TIMConversation getConversation();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before the readiness check, so the views exist even when this screen
        // does not subscribe to messages.
        setContentView(getLayoutId());
        // When not ready, no listener is registered and incoming messages never reach
        // showMessages.
        if(!isReady()){
            return;
        }
        registerMessageListener();
    }

    private void registerMessageListener(){
        TXImManager.getInstance().addMessageListener(messageListener);
    }

    protected abstract boolean isReady();

    /**
     * Signs in to the IM service and starts watching the keyboard (onKeyboardChanged).
     */
    protected void initChat(){
        // TXImManager.login does nothing when the stored account is already logged in, so calling
        // initChat again does not log in twice.
        login();
        observeKeyboard();
    }

    protected void login(){
        TXImManager.getInstance().login(new LoginCallback());
    }

    protected void sendTextMessage(String message){
        TIMMessage timMessage = MessageFactory.createTextMessage(message);
        // onSending appends the message before the SDK finishes sending. On success,
        // onSendFinished runs first, then the list, which already holds the message, is refreshed.
        TXImManager.getInstance().sendMessage(getConversation(), timMessage, new SendMessageCallback() {
            @Override
            protected void onSendSuccess(TIMMessage msg) {
                onSendFinished();
                // The list is refreshed only when the SDK reports a non-null message;
                // onSendFinished runs in either case.
                if (msg != null) {
                    refreshView();
                }
            }

            @Override
            public void onSending(TIMMessage msg) {
                // Called synchronously by TXImManager.sendMessage before the SDK send starts.
                addMessage(msg);
            }

            @Override
            protected void onSendError(int code, String desc) {

            }
        });
    }

    protected void addMessage(TIMMessage msg){
        // Unlike showMessages, a single message is converted without the conversation and added at
        // the end of the list.
        getAdapter().appendMessages(MessageConverter.convert(msg));
        refreshView();
    }

    protected void insertMessage(TIMMessage msg) {
        // Puts the message at the front of the list instead of the end.
        getAdapter().prependMessage(MessageConverter.convert(msg));
        refreshView();
    }

    protected void onSendFinished(){

    }

    protected void logout(){
        TXImManager.getInstance().logout(new LogoutCallback());
    }

    //观察键盘弹起
    protected void observeKeyboard(){
        getWindow().getDecorView().getViewTreeObserver()
                .addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        Rect r = new Rect();
                        //获取当前窗口的rect
                        getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                        // Example: a screen height of 1920 and a visible frame from 0 to 1100 give
                        // diff 820, so isShown is true; a frame from 0 to 1920 gives diff 0 and
                        // false.
                        int contentHeight = ImageUtils.getScreenHeight(AppEnvironment.getAppContext());
                        int diff = contentHeight - (r.bottom - r.top);
                        // This runs on every global layout pass, so subclasses can get repeated
                        // calls with the same state.
                        onKeyboardChanged(diff > 200, diff);

                    }
                });

    }

    protected void onKeyboardChanged(boolean isShown, int diff){

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The anonymous listener holds a reference to this activity, so removing it here stops the
        // SDK from calling into a destroyed screen.
        TXImManager.getInstance().removeMessageListener(messageListener);
    }


}
