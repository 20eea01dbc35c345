/*
 * Inflates a search bar, an action panel and a background image into itself, then routes taps on
 * them. The constructor inflates the layout, binds the child fields with Injector, applies the XML
 * search-box flag and then runs init, which wires the clicks and starts the background load; that
 * order matters because each step uses the children bound by the one before. onClick drops rapid
 * repeat taps, opens the message center directly for the message tip, and passes the other four
 * views to the registered OnSmartGuideListener. setStatus shows or hides the search bar and action
 * panel together.
 */
package com.zaltatro.mobile.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.os.Build;
import androidx.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.mitador.utils.ListUtils;
import com.mitador.utils.inject.From;
import com.mitador.utils.inject.Injector;
import com.zaltatro.mobile.AppEnvironment;
import com.zaltatro.mobile.R;
import com.jalnedor.utilslib.DisplayUtils;
import com.zaltatro.mobile.ui.activity.MessageCenterActivity;
import com.zaltatro.mobile.utils.DisplayUtil;

public class SmartGuidePanel extends LinearLayout implements View.OnClickListener{
    /**
     * Init shows the search bar and action panel and PathPlan hides both; setStatus applies that.
     */
    public enum STATUS {
        Init,
        PathPlan
    }

    /**
     * Stays null until setStatus is given a non-null value, so getStatus can return null before
     * then.
     */
    private STATUS status;

    /**
     * Calls come only from dispatchClick: search bar to onSearchClick, report button to
     * onPlanClick, location button to onLocateClick, chat button to onCreateClick.
     */
    public interface OnSmartGuideListener{
        void onSearchClick();
        void onCreateClick();
        void onPlanClick();
        void onLocateClick();
    }

    private OnSmartGuideListener listener;

    /**
     * These fields have no value of their own here; init dereferences them right after
     * Injector.inject, so they must be bound by then.
     */
    @From(R.id.zdc_id_smart_search_bar)
    public View searchBar;

    @From(R.id.zdc_id_smart_guide_action_panel)
    public ActionPanel actionPanel;

    @From(R.id.zdc_id_bg_im)
    public ImageView bgImage;

    public SmartGuidePanel(Context context ) {
        this(context,null);
    }

    public SmartGuidePanel(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs ,0);
    }

    public SmartGuidePanel(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Attaching the layout to this view has to come first, because injection and
        // setSearchBoxVisibility both need the child views to exist.
        LayoutInflater.from(context).inflate(R.layout.layout_smart_guide,this,true);
        Injector.inject(this);
        // Index 0 of the SmartGuidePanel attributes sets search-bar visibility and defaults to
        // true when absent; the TypedArray is recycled and not used afterwards.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.SmartGuidePanel);
        if(typedArray != null) {
            this.setSearchBoxVisibility(typedArray.getBoolean(0, true));
            typedArray.recycle();
        }

        init();
    }


    private void init(){
        // Push the search bar below the translucent status bar
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) searchBar.getLayoutParams();
            params.topMargin=DisplayUtils.getStatusBarHeight(AppEnvironment.getAppContext())+ DisplayUtils.dp2px(getContext(),10.0F);
            searchBar.setLayoutParams(params);
        }

        // This panel is the single listener for all five views, and onClick tells them apart by
        // reference.
        searchBar.setOnClickListener(this);
        actionPanel.locationButton.setOnClickListener(this);
        actionPanel.chatButton.setOnClickListener(this);
        actionPanel.reportButton.setOnClickListener(this);
        actionPanel.messageTip.setOnClickListener(this);

        // The target size is the first screen-size value by a third of it, with integer division:
        // 1080 gives 1080x360. The bitmap arrives asynchronously and only then reaches bgImage.
        Glide.with(getContext()).asBitmap().load(R.drawable.gl_icon_map_poi_search).into(new SimpleTarget<Bitmap>(DisplayUtil.getScreenSize()[0],DisplayUtil.getScreenSize()[0]/3) {
            @Override
            public void onResourceReady(Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                applyBitmap(bitmap,transition);
            }

            // The transition is ignored, so the bitmap is set at once without an animation.
            public void applyBitmap(Bitmap bitmap,Transition<? super Bitmap> transition){
                bgImage.setImageBitmap(bitmap);
            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
    }


    public OnSmartGuideListener getOnSmartGuideListener() {
        return listener;
    }

    public void setOnSmartGuideListener(OnSmartGuideListener listener) {
        this.listener = listener;
    }

    /**
     * GONE rather than INVISIBLE, so the hidden bar also gives up its layout space.
     */
    public void setSearchBoxVisibility(boolean visibility) {
        if(visibility) {
            this.searchBar.setVisibility(View.VISIBLE);
        } else {
            this.searchBar.setVisibility(View.GONE);
        }
    }

    public STATUS getStatus() {
        return this.status;
    }

    @Override
    public void onClick(View v) {
        // A tap that ListUtils.isFastClick flags is dropped before any routing.
        if(ListUtils.isFastClick()){
            return;
        }
        // The message tip is handled before the listener check, so it opens the message center
        // even when no listener is set.
        if(actionPanel.messageTip == v){
            MessageCenterActivity.start(getContext());
        } else {
            dispatchClick(v);
        }
    }

    private void dispatchClick(View v){
        // With no listener, taps on the other four views do nothing.
        if(this.getOnSmartGuideListener() == null) {
            return;
        }

        if(this.searchBar == v) {
            this.getOnSmartGuideListener().onSearchClick();
        } else if(this.actionPanel.reportButton == v) {
            this.getOnSmartGuideListener().onPlanClick();
        } else if(this.actionPanel.locationButton == v) {
            this.getOnSmartGuideListener().onLocateClick();
        } else if(this.actionPanel.chatButton == v) {
            this.getOnSmartGuideListener().onCreateClick();
        }
    }

    /**
     * Null is ignored and the old status kept. Setting Init shows the search bar even if the XML
     * attribute hid it.
     */
    public void setStatus(STATUS status) {
        if(status == null) {
            return;
        }

        this.status = status;
        if(this.status == STATUS.Init) {
            this.showPanels();
        } else if(this.status == STATUS.PathPlan) {
            this.hidePanels();
        }
    }

    private void showPanels() {
        this.searchBar.setVisibility(VISIBLE);
        this.actionPanel.setVisibility(VISIBLE);
    }

    private void hidePanels() {
        this.searchBar.setVisibility(GONE);
        this.actionPanel.setVisibility(GONE);
    }

    /**
     * These getters expose action-panel children so callers can fill and control the message area.
     */
    public LinearLayout getGlobalMessageLayout(){
        return actionPanel.globalMessageLayout;
    }

    public ViewFlipper getMessageViewFlipper(){
        return actionPanel.viewFlipper;
    }

    public ImageView getArrowRight(){
        return actionPanel.arrowRight;
    }
}
