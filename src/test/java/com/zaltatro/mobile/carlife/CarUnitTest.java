package com.zaltatro.mobile.carlife;

import static com.zaltatro.mobile.api.ServerCalls.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;

import com.zaltatro.mobile.carlife.dao.ImageTableDao;
import com.zaltatro.mobile.carlife.model.ImageEntity;
import com.zaltatro.mobile.carlife.socket.lite.SocketLiteListener;
import com.zaltatro.mobile.carlife.socket.lite.SocketLiteMessageType;
import com.zaltatro.mobile.carlife.socket.lite.SocketMessageDispatcher;
import com.zaltatro.mobile.carlife.socket.lite.util.RequestLiteUtil;
import com.zaltatro.mobile.utils.wifi.FileUrlBuilder;
import com.zaltatro.standin.carunit.CarUnitStandIn;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.concurrent.atomic.AtomicReference;

/** The car unit over its Wi-Fi: its file list, its pushes over the lite link, and the local media table. */
@RunWith(RobolectricTestRunner.class)
public class CarUnitTest {

    /**
     * Shared by every test: created and started in startUnit, stopped in stopUnit.
     */
    private static CarUnitStandIn unit;

    @BeforeClass
    public static void startUnit() throws Exception {
        // The 2048-byte file gives the unit one front video to serve; its relative path must match
        // the one passed to pushFile and the ack below.
        File folder = Files.createTempDirectory("carunit").toFile();
        new File(folder, "front").mkdirs();
        Files.write(new File(folder, "front/Recfront_20181226_140821.mp4").toPath(), new byte[2048]);
        unit = new CarUnitStandIn(folder);
        // The file port is read back with getFilePort below rather than assumed.
        unit.start(0, 39696);
        System.setProperty(FileUrlBuilder.DEVICE_HOST_PROPERTY, "127.0.0.1");
        System.setProperty(FileUrlBuilder.DEVICE_FILE_PORT_PROPERTY, String.valueOf(unit.getFilePort()));
    }

    @AfterClass
    public static void stopUnit() {
        // The dispatcher is a process-wide singleton; stopping it here ends the connection the
        // push test opened.
        SocketMessageDispatcher.getInstance().stop();
        unit.stop();
    }

    @Test
    public void receivesPushedFilesAndAcksTheirDownload() {
        AtomicReference<String> pushed = new AtomicReference<>();
        // Only PUSH_FILE_TO_APP messages are kept; any other lite message from the unit is
        // ignored.
        SocketLiteListener listener = (type, text) -> {
            if (type == SocketLiteMessageType.PUSH_FILE_TO_APP) {
                pushed.set(text);
            }
        };
        // The listener is added before start, so no push can arrive unseen.
        SocketMessageDispatcher.getInstance().addListener(listener);
        SocketMessageDispatcher.getInstance().start();
        // until polls the condition; waiting for one connection ensures the unit has a client
        // before it pushes.
        until(() -> unit.connections() == 1);
        unit.pushFile("/front/Recfront_20181226_140821.mp4");
        until(() -> pushed.get() != null);
        // The pushed text doubles as the failure message, so a mismatch shows what arrived.
        assertTrue(pushed.get(), pushed.get().contains("\"url\":\"/front/Recfront_20181226_140821.mp4\""));

        // The ack is sent as raw JSON, and the unit records it verbatim in acks, as the exact
        // equality below requires.
        RequestLiteUtil.sendDownloadAck("{\"status\":1,\"url\":\"/front/Recfront_20181226_140821.mp4\"}");
        until(() -> !unit.acks.isEmpty());
        assertEquals("{\"status\":1,\"url\":\"/front/Recfront_20181226_140821.mp4\"}", unit.acks.get(0));
        // Taking the listener off the singleton keeps it from seeing later tests' messages.
        SocketMessageDispatcher.getInstance().removeListener(listener);
    }

    @Test
    public void keepsDownloadedVideosByTypeInTheImagesTable() {
        // SQLiteDatabase.create(null) gives an in-memory database, so the table starts empty on
        // every run.
        ImageTableDao dao = ImageTableDao.fromDatabase(SQLiteDatabase.create(null));
        ImageEntity front = new ImageEntity();
        front.setFilePath("/front/Recfront_20181226_140821.mp4");
        front.setDate(1545804501000L);
        front.setVideoType(ImageEntity.VIDEO_FRONT);
        assertTrue(dao.insert(front) > 0);
        ImageEntity odd = new ImageEntity();
        // The quote and SQL text in this path check that insert and existsByName keep it as plain
        // data.
        odd.setFilePath("/back/Rec'; DROP TABLE T_IMAGES; --.mp4");
        odd.setVideoType(ImageEntity.VIDEO_BACK);
        assertTrue(dao.insert(odd) > 0);

        // Filtering by VIDEO_FRONT returns only the first row; VIDEO_ALL returns both rows, the
        // back video included.
        List<ImageEntity> fronts = dao.query(ImageEntity.IMAGE_VIDEO, ImageEntity.VIDEO_FRONT);
        assertEquals(1, fronts.size());
        assertEquals("/front/Recfront_20181226_140821.mp4", fronts.get(0).getFilePath());
        assertEquals(2, dao.query(ImageEntity.IMAGE_VIDEO, ImageEntity.VIDEO_ALL).size());
        assertTrue(dao.existsByName(odd.getFilePath()));
    }
}
