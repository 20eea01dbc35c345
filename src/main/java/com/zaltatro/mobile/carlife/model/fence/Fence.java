/*
 * Response model for a list of fences: result wraps a List of ResultBean, and each entry describes
 * one fence by shape, center, coordinates, radius, zoom, trigger settings and owner and device
 * ids. Geometry values such as center, radius and zoom are kept as strings and never parsed here.
 * ResultBean supplies value equality and a readable toString for each fence, while Fence's own
 * toString also prints inherited response fields.
 */
package com.zaltatro.mobile.carlife.model.fence;

import com.zaltatro.mobile.carlife.util.ObjectUtils;
import com.zaltatro.mobile.model.BaseData2;

import java.util.List;

public class Fence extends BaseData2 {

    private String detailMsg;
    public Result result;

    public String getDetailMsg() {
        return detailMsg;
    }

    public void setDetailMsg(String detailMsg) {
        this.detailMsg = detailMsg;
    }

    /**
     * Result has no toString override, so this prints Result's default class name and hash code,
     * not the fences in its list; code, msg, errno and errmsg are inherited from BaseData2.
     */
    @Override
    public String toString() {
        return "Fence{" +
                "detailMsg='" + detailMsg + '\'' +
                ", result=" + result +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                ", errno=" + errno +
                ", errmsg='" + errmsg + '\'' +
                '}';
    }

    /**
     * Holds the fence list; the field is public and not initialised, so it is null until assigned
     * and callers must check before iterating.
     */
    public static class Result {
        public List<ResultBean> fences;
    }

    /**
     * One fence entry. Every field except triggerType is a string, numeric-looking ones such as
     * radius and zoom included, so comparisons on them are textual.
     */
    public static class ResultBean {

        private String triggerAction;
        private String shape;
        private String locationDescription;
        private String center;
        private String coordinates;
        private String zoom;
        private String userId;
        private String fenceName;
        private String sn;
        /**
         * The only primitive field; it defaults to 0 when never set and is compared with == in
         * equals.
         */
        private int triggerType;
        private String radius;
        private String fenceId;

        /**
         * Wraps each string field in single quotes, so a null field prints as 'null' and an empty
         * one as ''.
         */
        @Override
        public String toString() {
            return "ResultBean{" +
                    "triggerAction='" + triggerAction + '\'' +
                    ", shape='" + shape + '\'' +
                    ", locationDescription='" + locationDescription + '\'' +
                    ", center='" + center + '\'' +
                    ", coordinates='" + coordinates + '\'' +
                    ", zoom='" + zoom + '\'' +
                    ", userId='" + userId + '\'' +
                    ", fenceName='" + fenceName + '\'' +
                    ", sn='" + sn + '\'' +
                    ", triggerType=" + triggerType +
                    ", radius='" + radius + '\'' +
                    ", fenceId='" + fenceId + '\'' +
                    '}';
        }

        /**
         * Compares all twelve fields. getClass() is used rather than instanceof, so a subclass
         * instance never equals a plain ResultBean. Because radius is text, a bean with radius
         * "100" is not equal to one with "100.0" even though the numbers match; two beans with
         * every string null and the same triggerType are equal.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ResultBean that = (ResultBean) o;
            // String fields go through ObjectUtils.objectsEqual instead of a direct call, so a null
            // field does not throw here.
            return triggerType == that.triggerType && ObjectUtils.objectsEqual(triggerAction, that.triggerAction) && ObjectUtils.objectsEqual(shape, that.shape) && ObjectUtils.objectsEqual(locationDescription, that.locationDescription) && ObjectUtils.objectsEqual(center, that.center) && ObjectUtils.objectsEqual(coordinates, that.coordinates) && ObjectUtils.objectsEqual(zoom, that.zoom) && ObjectUtils.objectsEqual(userId, that.userId) && ObjectUtils.objectsEqual(fenceName, that.fenceName) && ObjectUtils.objectsEqual(sn, that.sn) && ObjectUtils.objectsEqual(radius, that.radius) && ObjectUtils.objectsEqual(fenceId, that.fenceId);
        }

        public String getTriggerAction() {
            return triggerAction;
        }

        public void setTriggerAction(String triggerAction) {
            this.triggerAction = triggerAction;
        }

        public String getShape() {
            return shape;
        }

        public void setShape(String shape) {
            this.shape = shape;
        }

        public String getLocationDescription() {
            return locationDescription;
        }

        public void setLocationDescription(String locationDescription) {
            this.locationDescription = locationDescription;
        }

        public String getCenter() {
            return center;
        }

        public void setCenter(String center) {
            this.center = center;
        }

        public String getCoordinates() {
            return coordinates;
        }

        public void setCoordinates(String coordinates) {
            this.coordinates = coordinates;
        }

        public String getZoom() {
            return zoom;
        }

        public void setZoom(String zoom) {
            this.zoom = zoom;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getFenceName() {
            return fenceName;
        }

        public void setFenceName(String fenceName) {
            this.fenceName = fenceName;
        }

        public String getSn() {
            return sn;
        }

        public void setSn(String sn) {
            this.sn = sn;
        }

        public int getTriggerType() {
            return triggerType;
        }

        public void setTriggerType(int triggerType) {
            this.triggerType = triggerType;
        }

        public String getRadius() {
            return radius;
        }

        public void setRadius(String radius) {
            this.radius = radius;
        }

        public String getFenceId() {
            return fenceId;
        }

        public void setFenceId(String fenceId) {
            this.fenceId = fenceId;
        }
    }
}
