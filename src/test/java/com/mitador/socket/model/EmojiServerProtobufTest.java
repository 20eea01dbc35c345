package com.mitador.socket.model;

import static org.junit.Assert.assertEquals;

import com.mitador.socket.model.EmojiServerProtobuf.UpStreamMessage;
import com.mitador.socket.model.EmojiServerProtobuf.UpStreamMessageType;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class EmojiServerProtobufTest {

    @Test
    public void upstreamMessageSurvivesTheWire() throws Exception {
        byte[] wire = UpStreamMessage.newBuilder().setProductLine("car").setType(UpStreamMessageType.EMOJI_ACK)
                .setBody("{\"id\":1}").setUpstreamTime(1234L).build().toByteArray();
        UpStreamMessage back = UpStreamMessage.parseFrom(wire);
        assertEquals("car", back.getProductLine());
        assertEquals(UpStreamMessageType.EMOJI_ACK, back.getType());
        assertEquals("{\"id\":1}", back.getBody());
        assertEquals(1234L, back.getUpstreamTime());
    }
}
