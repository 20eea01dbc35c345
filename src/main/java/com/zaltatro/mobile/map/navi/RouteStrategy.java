/*
 * Holds the route-preference flags and a display label for a route request. The flag setters keep
 * the flags consistent with each other: turning highway-first on clears both avoid-toll and
 * avoid-highway, and turning either of those on clears highway-first. Setting a flag to false
 * never touches the others, and the label is never changed by the flags. Parceling writes five
 * flag bytes and then the label. The protected Parcel constructor reads them back in the same
 * order, and both CREATOR and deepCopy rely on that.
 */
package com.zaltatro.mobile.map.navi;

import android.os.Parcel;
import android.os.Parcelable;

public class RouteStrategy implements Parcelable {
    private boolean avoidCongestion = false; // Whether to avoid traffic jams//躲避拥堵
    private boolean avoidCost = false; // Whether to avoid tolls//避免收费
    private boolean highSpeedFirst = false; // Whether to give priority to highway or not//高速优先
    private boolean avoidHighSpeed = false; // Whether to avoid highway or not//避免高速
    private boolean multipleRoute = true; // Whether to use multiple path strategy //多路径

    /**
     * Default label, shown until setStrategyContent replaces it.
     */
    private String strategyContent = "智能推荐";

    public RouteStrategy() {
    }

    /**
     * Each flag is read as one byte, where any non-zero value means true. The order must match
     * writeToParcel.
     */
    protected RouteStrategy(Parcel in) {
        this.avoidCongestion = in.readByte() != 0;
        this.avoidCost = in.readByte() != 0;
        this.highSpeedFirst = in.readByte() != 0;
        this.avoidHighSpeed = in.readByte() != 0;
        this.multipleRoute = in.readByte() != 0;
        this.strategyContent = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte(this.avoidCongestion ? (byte) 1 : 0);
        dest.writeByte(this.avoidCost ? (byte) 1 : 0);
        dest.writeByte(this.highSpeedFirst ? (byte) 1 : 0);
        dest.writeByte(this.avoidHighSpeed ? (byte) 1 : 0);
        dest.writeByte(this.multipleRoute ? (byte) 1 : 0);
        dest.writeString(this.strategyContent);
    }

    public String getStrategyContent() {
        return strategyContent;
    }

    public void setStrategyContent(String strategyContent) {
        this.strategyContent = strategyContent;
    }

    public RouteStrategy setAvoidCongestion(boolean avoidCongestion) {
        this.avoidCongestion = avoidCongestion;

        return this;
    }

    /**
     * The last call wins. For example, setHighSpeedFirst(true).setAvoidCost(true) ends with
     * avoidCost true and highSpeedFirst false. avoidCost and avoidHighSpeed can both be true
     * together.
     */
    public RouteStrategy setAvoidCost(boolean avoidCost) {
        this.avoidCost = avoidCost;
        if (avoidCost) {
            this.highSpeedFirst = false;
        }
        return this;
    }

    /**
     * Turning this on clears both avoid flags; turning it off leaves them as they are.
     */
    public RouteStrategy setHighSpeedFirst(boolean highSpeedFirst) {
        this.highSpeedFirst = highSpeedFirst;

        if (highSpeedFirst) {
            this.avoidCost = false;
            this.avoidHighSpeed = false;
        }
        return this;
    }

    /**
     * Only highSpeedFirst is cleared, so avoidCost keeps whatever it had.
     */
    public RouteStrategy setAvoidHighSpeed(boolean avoidHighSpeed) {
        this.avoidHighSpeed = avoidHighSpeed;

        if (avoidHighSpeed) {
            this.highSpeedFirst = false;
        }

        return this;
    }

    public RouteStrategy setMultipleRoute(boolean multipleRoute) {
        this.multipleRoute = multipleRoute;
        return this;
    }

    public boolean isAvoidCongestion() {
        return avoidCongestion;
    }

    public boolean isAvoidCost() {
        return avoidCost;
    }

    public boolean isHighSpeedFirst() {
        return highSpeedFirst;
    }

    public boolean isAvoidHighSpeed() {
        return avoidHighSpeed;
    }

    public boolean isMultipleRoute() {
        return multipleRoute;
    }

    /**
     * 深拷贝
     */
    public RouteStrategy deepCopy() {
        // Copied through a Parcel, in writeToParcel's order.
        Parcel parcel = Parcel.obtain();
        try {
            writeToParcel(parcel, 0);
            // Rewinds the parcel so the constructor reads from the first byte written. Without
            // this, reading would start past the end of the data.
            parcel.setDataPosition(0);
            return new RouteStrategy(parcel);
        } finally {
            // Runs whether or not the copy succeeds, so the obtained parcel is always returned to
            // the pool.
            parcel.recycle();
        }
    }

    @Override
    public String toString() {
        return "RouteStrategy{" +
                "isAvoidCongestion=" + avoidCongestion +
                ", isAvoidCost=" + avoidCost +
                ", isHighSpeedFirst=" + highSpeedFirst +
                ", isAvoidHighSpeed=" + avoidHighSpeed +
                ", isMultipleRoute=" + multipleRoute +
                ", strategyContent='" + strategyContent + '\'' +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<RouteStrategy> CREATOR = new Creator<RouteStrategy>() {
        public RouteStrategy createFromParcel(Parcel source) {
            return new RouteStrategy(source);
        }

        public RouteStrategy[] newArray(int size) {
            return new RouteStrategy[size];
        }
    };

}
