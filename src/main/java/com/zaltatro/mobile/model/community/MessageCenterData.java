/*
 * Response wrapper extending BaseData2 whose result pairs a list of MessageData with a long
 * lastTimeStamp.
 */
package com.zaltatro.mobile.model.community;

import com.zaltatro.mobile.business.community.model.MessageData;
import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class MessageCenterData extends BaseData2 {

    public MessageCenterResult result;

    /**
     * Inner and not static, with package-private fields and getters but no setters, so values
     * cannot be set through this class's public methods.
     */
    public class MessageCenterResult {
        long lastTimeStamp;
        List<MessageData> data;

        public List<MessageData> getData() {
            return data;
        }

        public long getLastTimeStamp() {
            return lastTimeStamp;
        }

    }
}
