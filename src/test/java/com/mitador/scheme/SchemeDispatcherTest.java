package com.mitador.scheme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import com.mitador.spi.annotations.Service;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SchemeDispatcherTest {

    static final List<Intent> RECEIVED = new ArrayList<>();

    /** Listed in src/test/resources/META-INF/services, as the app lists its receivers. */
    @Service(unit = "probe", value = BizBroadcastReceiver.class)
    public static class ProbeReceiver extends BizBroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            RECEIVED.add(intent);
        }
    }

    /** A deep link resolves to the manifest's SchemeDispatcher, which hands it to the receiver of its host only. */
    @Test
    public void deepLinkReachesReceiverOfItsHost() {
        Application app = RuntimeEnvironment.getApplication();
        SchemeManager.getInstance().init(app);
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("zhidaoauto://probe/carLife?id=7"));
        ResolveInfo info = app.getPackageManager().resolveActivity(view, 0);
        assertEquals(SchemeDispatcher.class.getName(), info.activityInfo.name);

        SchemeDispatcher screen = Robolectric.buildActivity(SchemeDispatcher.class, view).create().get();
        assertTrue(screen.isFinishing());
        assertEquals(1, RECEIVED.size());
        Intent original = RECEIVED.get(0).getParcelableExtra("intent");
        assertEquals("zhidaoauto://probe/carLife?id=7", original.getDataString());

        Robolectric.buildActivity(SchemeDispatcher.class,
                new Intent(Intent.ACTION_VIEW, Uri.parse("zhidaoauto://nobody/x"))).create();
        assertEquals(1, RECEIVED.size());
    }
}
