/*
 * Opens SuccorChatActivity with a SuccorChat passed in its intent and checks what reaches the chat
 * list. TXImManager is initialised at the start of each test. One test taps the first preset
 * reply, then opens the screen without a chat and expects it to finish. The other logs in to IM
 * with a stored user id and signature, sends a typed message and counts it once. That second test
 * clears the user id and stops the socket dispatcher at its end.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.im.SuccorChat;
import com.zaltatro.mobile.im.TXImManager;
import com.zaltatro.mobile.socket.SocketMessageDispatcher;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Rescue chat over the IM stand-in. */
@RunWith(RobolectricTestRunner.class)
public class SuccorChatActivityTest {

    @Test
    public void aTappedPresetReplyIsSentIntoTheChatAndAChatWithoutPeerCloses() {
        TXImManager.getInstance().init();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccorChatActivity.class)
                .putExtra(SuccorChatActivity.KEY_CHAT_SUCCOR,
                        new SuccorChat().setSupporter(true).setIdentifier("10001").setPeer("10002"));
        SuccorChatActivity page = Robolectric.buildActivity(SuccorChatActivity.class, intent).setup().get();
        RecyclerView presets = page.findViewById(R.id.zdc_id_default_messages_list);
        RecyclerView chat = page.findViewById(R.id.zdc_id_chat_list);
        // The preset list is measured and laid out by hand, so position 0 has a view holder to
        // click. Before layout, findViewHolderForAdapterPosition gives null.
        presets.measure(0, 0);
        presets.layout(0, 0, 1080, 1920);
        presets.findViewHolderForAdapterPosition(0).itemView.performClick();
        until(() -> chat.getAdapter().getItemCount() > 0);
        // until stops at the first row; the exact count of one shows the preset reply was added a
        // single time.
        assertEquals(1, chat.getAdapter().getItemCount());

        // With no KEY_CHAT_SUCCOR extra, the screen finishes during setup.
        SuccorChatActivity empty = Robolectric.buildActivity(SuccorChatActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), SuccorChatActivity.class)).setup().get();
        assertTrue(empty.isFinishing());
    }

    /** A typed message that the IM service accepts is shown once. */
    @Test
    public void aSentMessageIsShownOnce() {
        TXImManager.getInstance().init();
        // The id and signature are stored before the screen opens, ahead of the IM login that is
        // awaited below.
        UserSettings.setUserId("10001");
        UserSettings.setUserTxSig("sig-10001");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuccorChatActivity.class)
                .putExtra(SuccorChatActivity.KEY_CHAT_SUCCOR,
                        new SuccorChat().setSupporter(true).setIdentifier("10001").setPeer("10002"));
        SuccorChatActivity page = Robolectric.buildActivity(SuccorChatActivity.class, intent).setup().get();
        EditText input = page.findViewById(R.id.zdc_id_input_box);
        until(() -> TXImManager.getInstance().isLoggedIn());
        input.setText("到了吗");
        page.findViewById(R.id.zdc_id_send).performClick();
        // The input box is emptied once the send goes through, so that is the wait. The count of
        // one then rules out the message being listed twice.
        until(() -> input.getText().length() == 0);
        RecyclerView chat = page.findViewById(R.id.zdc_id_chat_list);
        assertEquals(1, chat.getAdapter().getItemCount());
        UserSettings.setUserId(""); // the user's long connection ends here, as before this test
        SocketMessageDispatcher.getInstance().stop();
    }
}
