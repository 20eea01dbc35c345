/*
 * Parcelable options for a shared-element transition: whether the enter transition is postponed,
 * and a provider of shared elements, each with a fluent setter that returns this. Only the
 * postponed flag is written to a Parcel, so an instance rebuilt from a Parcel has a null provider.
 */
package com.darsh.multipleimageselect.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.jalnedor.shareelement.ShareElementsProvider;

public class ShareElementOptions implements Parcelable {
    private boolean postponedEnterTransition = false;
    private ShareElementsProvider shareElementsVisitor;

    public ShareElementOptions() {
    }

    public boolean isPostponedEnterTransition() {
        return postponedEnterTransition;
    }

    public void setPostponedEnterTransition(boolean postponedEnterTransition) {
        this.postponedEnterTransition = postponedEnterTransition;
    }

    public ShareElementsProvider getShareElementsVisitor() {
        return shareElementsVisitor;
    }

    public void setShareElementsVisitor(ShareElementsProvider shareElementsVisitor) {
        this.shareElementsVisitor = shareElementsVisitor;
    }

    public ShareElementOptions postponedEnterTransition(boolean postponedEnterTransition) {
        setPostponedEnterTransition(postponedEnterTransition);
        return this;
    }

    public ShareElementOptions shareElementsVisitor(ShareElementsProvider shareElementsVisitor) {
        setShareElementsVisitor(shareElementsVisitor);
        return this;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean is stored as a single byte, 1 for true and 0 for false.
        dest.writeByte(this.postponedEnterTransition ? (byte) 1 : (byte) 0);
    }

    protected ShareElementOptions(Parcel in) {
        // Fields must be read in the same order writeToParcel wrote them, and any non-zero byte
        // reads as true.
        this.postponedEnterTransition = in.readByte() != 0;
    }

    /**
     * The Android Parcelable contract requires this static CREATOR to rebuild instances and
     * arrays.
     */
    public static final Creator<ShareElementOptions> CREATOR = new Creator<ShareElementOptions>() {
        @Override
        public ShareElementOptions createFromParcel(Parcel source) {
            return new ShareElementOptions(source);
        }

        @Override
        public ShareElementOptions[] newArray(int size) {
            return new ShareElementOptions[size];
        }
    };
}
