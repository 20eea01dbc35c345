/*
 * Tests two captain screens against a StandIn server: removing a member in RemoveFriendActivity
 * and renaming the motorcade in ModifyMotorcadeActivity. Each test starts its own server, signs
 * in, and opens a MessageDetailsActivity only so that the screen's static start helper has an
 * activity to start from. The started intent is then replayed into a built activity so that the
 * helper's extras reach it.
 */
package com.zaltatro.mobile.ui.activity;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.zaltatro.mobile.R;
import com.zaltatro.mobile.api.ServerCalls;
import com.zaltatro.mobile.storage.prefs.UserSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import standin.server.StandIn;

/** The captain's motorcade screens against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MotorcadeMembersServerTest {

    @Test
    public void captainRemovesATickedMemberAfterConfirming() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000001"));
        MessageDetailsActivity from = Robolectric.setupActivity(MessageDetailsActivity.class);
        RemoveFriendActivity.start(from, "7002");
        RemoveFriendActivity page = Robolectric.buildActivity(RemoveFriendActivity.class,
                shadowOf(from).getNextStartedActivity()).setup().get();
        RecyclerView list = page.findViewById(R.id.act_remove_friend_recyclerview);
        // The server lists one member for this motorcade, which loads asynchronously.
        until(() -> list.getAdapter().getItemCount() == 1);
        View remove = page.findViewById(R.id.act_remove_friend_select);
        // The remove action stays disabled until a member is ticked.
        assertFalse(remove.isEnabled());
        list.measure(0, 0);
        // Without measure and layout the RecyclerView creates no view holders, and
        // findViewHolderForAdapterPosition would return null.
        list.layout(0, 0, 1080, 1920);
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertTrue(remove.isEnabled());
        remove.performClick();
        // Removal happens only after txt_ok in the confirmation dialog is clicked. Then the list
        // empties and the empty-state view becomes visible.
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_ok).performClick();
        until(() -> list.getAdapter().getItemCount() == 0);
        assertEquals(View.VISIBLE, page.findViewById(R.id.act_remove_friend_except_rl).getVisibility());
    }

    @Test
    public void renamingTheMotorcadeIsSavedOnTheServerAndClosesThePage() {
        StandIn server = ServerCalls.start();
        UserSettings.setUserToken(server.signIn("13800000002"));
        MessageDetailsActivity from = Robolectric.setupActivity(MessageDetailsActivity.class);
        ModifyMotorcadeActivity.start(from, "车队名称", "周末自驾队", 2, "7001", 1);
        Intent sent = shadowOf(from).getNextStartedActivity();
        ModifyMotorcadeActivity page = Robolectric.buildActivity(ModifyMotorcadeActivity.class, sent).setup().get();
        EditText name = page.findViewById(R.id.act_modify_et);
        // An empty name disables save, and a non-empty one enables it again.
        name.setText("");
        assertFalse(page.findViewById(R.id.act_modify_save).isEnabled());
        name.setText("周末自驾队2");
        page.findViewById(R.id.act_modify_save).performClick();
        // The page closes once the server has saved the new name, so the test polls isFinishing
        // before reading the result code 2.
        until(page::isFinishing);
        assertEquals(2, shadowOf(page).getResultCode());
    }
}
