/*
 * Shows a rotating strip of advertisement texts beside an animated speaker icon and opens an ad's
 * target when it is tapped. Child views are found in onFinishInflate, so setAdsInfo needs an
 * instance inflated from a layout that contains those ids. setAdsInfo passes the list to syncAds,
 * which compares it by id with cachedAds and adds or removes TextViews through addAdView and
 * removeAdView; viewIndexMap records each ad's child index in the flipper so a removal hits the
 * right view. clearAds, also run on detach, stops the animation and rotation and empties the views
 * and both structures.
 */
package com.zaltatro.mobile.business.carbutler.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.airbnb.lottie.LottieAnimationView;
import com.jalnedor.utilslib.CommonUtils;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.analytics.EventTracker;
import com.zaltatro.mobile.model.AdvertisingData;
import com.zaltatro.mobile.scheme.SchemeLauncher;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 广告轮播图
 */
public class AdsWorldTipView extends LinearLayout{
    private LottieAnimationView speakerAnimation;//小喇叭动效
    private ViewFlipper flipper;
    /**
     * Each instance keeps its own cached list, and clearAds empties only that instance's list.
     */
    private List<AdvertisingData.AdvertisingResult> cachedAds = new CopyOnWriteArrayList<>();
    /**
     * Ad id to child position in flipper. It must stay in step with the flipper's children, which
     * is why every removal shifts the later entries.
     */
    private Map<Integer, Integer> viewIndexMap = new ConcurrentHashMap<>();

    public AdsWorldTipView(Context context) {
        super(context);
    }

    public AdsWorldTipView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AdsWorldTipView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        flipper = findViewById(R.id.tv_ads_worldtip);
        speakerAnimation = findViewById(R.id.ads_speaker);
        // A tap anywhere on the strip opens the tag of the ad currently showing, behind the same
        // rapid-click guard and tracking event as a tap on a single ad text.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()){
                    return;
                }
                if (flipper != null && flipper.getCurrentView() != null){
                    EventTracker.track("8006");
                    String url = (String) flipper.getCurrentView().getTag();
                    SchemeLauncher.launch(getContext(),url);
                }
            }
        });
    }

    /**
     * Rebuilds the flipper from scratch: a non-empty list replaces all children, while null or
     * empty stops rotation, removes the children and hides the flipper. Any exception is printed
     * and swallowed.
     */
    private void showAds(List<AdvertisingData.AdvertisingResult> ads){
        try {
            if (ads != null && !ads.isEmpty()){
                flipper.setVisibility(VISIBLE);
                flipper.removeAllViews();
                for (AdvertisingData.AdvertisingResult result : ads){
                    addAdView(result);
                }
            }else {
                if (flipper != null){
                    if (flipper.isFlipping()){
                        flipper.stopFlipping();
                    }
                    flipper.removeAllViews();
                    flipper.setVisibility(GONE);
                }
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * 设置需要展示的广告
     * @param list
     */
    public void setAdsInfo(List<AdvertisingData.AdvertisingResult> list) {
        // The speaker animation starts on every call, even for null. Null changes nothing else; an
        // empty list still goes to syncAds, which removes every cached ad but leaves the rotation
        // state as it was.
        speakerAnimation.playAnimation();
        if (list != null) {
            syncAds(list);
        }
        // Rotation needs two or more texts: with three ads flipping starts if idle; with one ad it
        // stops so the single text stays put.
        if (list != null && list.size() > 1) {
            if (!flipper.isFlipping()){
                flipper.startFlipping();
            }
        } else if (list != null && list.size() == 1) {
            if (flipper.isFlipping()){
                flipper.stopFlipping();
            }
        }
    }

    /**
     * Two passes keyed on getId: the first appends each incoming ad not yet cached, and the second
     * drops each cached ad missing from the incoming list. Example: cached ids [1,2] and incoming
     * [2,3] add 3 at index 2, then remove 1 from index 0, leaving 2 at 0 and 3 at 1. An ad already
     * cached keeps its old view and text even if its content changed.
     */
    private void syncAds(List<AdvertisingData.AdvertisingResult> ads){
        if (cachedAds == null){
            cachedAds = new CopyOnWriteArrayList<>();
        }
        if (viewIndexMap == null){
            viewIndexMap = new ConcurrentHashMap<>();
        }
        for (AdvertisingData.AdvertisingResult addedResult : ads){
            boolean isExistent = false;
            for (AdvertisingData.AdvertisingResult ad : cachedAds) {
                if (addedResult.getId() == ad.getId()){
                    isExistent = true;
                    break;
                }
            }
            if (!isExistent){
                cachedAds.add(addedResult);
                addAdView(addedResult);
            }
        }
        for (AdvertisingData.AdvertisingResult result : cachedAds){
            boolean isRemoved = true;
            for (AdvertisingData.AdvertisingResult addedResult : ads){
                if (addedResult.getId() == result.getId()){
                    isRemoved = false;
                    break;
                }
            }
            if (isRemoved){
                // Removing during the loop works because a CopyOnWriteArrayList iterator walks a
                // snapshot of the list.
                cachedAds.remove(result);
                removeAdView(result);
            }
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Detaching empties the cache, so after the view is attached again setAdsInfo must be
        // called before any ad shows.
        clearAds();
    }

    private synchronized void addAdView(AdvertisingData.AdvertisingResult ad){
        TextView textView = (TextView) inflate(getContext(), R.layout.item_ads_text,null);
        textView.setText(ad.getContent());
        // The tag is the launch target, pageNum when skipType is 1 and pageSite otherwise; both
        // click handlers read it back as a String.
        textView.setTag(ad.getSkipType() == 1?ad.getPageNum():ad.getPageSite());
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (CommonUtils.isRapidClick()) {
                    return;
                }
                EventTracker.track("8006");
                String realUrl = (String) v.getTag();
                SchemeLauncher.launch(getContext(), realUrl);
            }
        });
        // The index is taken before the add, so it equals the appended child's position: with 2
        // children the new ad maps to 2.
        viewIndexMap.put(ad.getId(),flipper.getChildCount());
        flipper.addView(textView,flipper.getChildCount());
    }

    private synchronized void removeAdView(AdvertisingData.AdvertisingResult ad){
        // Example: ids A, B and C sit at 0, 1 and 2; removing B removes child 1, and C's entry
        // becomes 1.
        int index = viewIndexMap.get(ad.getId());
        viewIndexMap.remove(ad.getId());
        flipper.removeViewAt(index);
        // views after the removed one move up by one position
        for (Map.Entry<Integer, Integer> entry : viewIndexMap.entrySet()){
            if (entry.getValue() > index){
                entry.setValue(entry.getValue() - 1);
            }
        }
    }

    /**
     * 停止播放动画
     */
    public void clearAds(){
        if (speakerAnimation != null){
            speakerAnimation.cancelAnimation();
        }
        if (cachedAds != null){
            cachedAds.clear();
        }
        if (viewIndexMap != null){
            viewIndexMap.clear();
        }
        if (flipper != null){
            if (flipper.isFlipping()){
                flipper.stopFlipping();
            }
            flipper.removeAllViews();
        }
    }
}
