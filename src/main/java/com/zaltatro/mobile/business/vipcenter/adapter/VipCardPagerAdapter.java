/*
 * Pager adapter that inflates one card per VIP entry, fills and colors it from the entry's header
 * data, and switches on vipStatus between two layouts. It also serves as the position mapper and
 * tab factory for AutoPageTabStrip, turning pager positions into list indices by modulo. The buy
 * button on every card sends its clicks to the single BuyListener set by the owner. Because
 * getItemPosition always returns POSITION_NONE, each notifyDataSetChanged from setVips makes the
 * pager drop and re-create every card.
 */
package com.zaltatro.mobile.business.vipcenter.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;
import com.mitador.ui.views.CircleImageView2;
import com.jalnedor.base.glide.GlideHelper;
import com.jalnedor.utilslib.DisplayUtils;
import com.jalnedor.widgetslib.AutoPageTabStrip;
import com.jalnedor.widgetslib.AutoTabView;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.model.vipcenter.VipCenterData;

import java.util.List;

public class VipCardPagerAdapter extends PagerAdapter
    implements AutoPageTabStrip.RealPageMapper, AutoPageTabStrip.TabViewFactory {

    public interface BuyListener {
        void buyVip(View view);
    }

    private List<VipCenterData.Vip> vips;

    private BuyListener listener;
    public VipCardPagerAdapter(List<VipCenterData.Vip> vips) {
        this.vips = vips;
    }

    public void setListener(BuyListener listener) {
        this.listener = listener;
    }

    @Override public int getCount() {
        if (vips != null) return vips.size();
        return 0;
    }

    /**
     * Maps a pager position to a list index by modulo getRealCount; for example, position 7 with 3
     * vips gives index 1. getRealCount never returns 0, so the modulo is always defined.
     */
    @Override public int toRealPosition(int currentItem) {
        return currentItem % getRealCount();
    }

    /**
     * Returns 1 for a null or empty list so that toRealPosition's modulo stays defined, even
     * though getCount is 0 in that case.
     */
    @Override public int getRealCount() {
        if (vips == null || vips.isEmpty()) return 1;
        return vips.size();
    }

    @Override
    public AutoPageTabStrip.TabItem createTabView(Context context, int position) {
        AutoTabView tabView = new AutoTabView(context);
        tabView.setStyle(AutoTabView.Style.rectangle_gold);
        return tabView;
    }

    public void setVips(List<VipCenterData.Vip> vips) {
        this.vips = vips;
        notifyDataSetChanged();
    }

    /**
     * The card is inflated with a null parent and added to the container at the end with
     * match-parent params (-1, -1). The view itself is the key object that isViewFromObject
     * compares against.
     */
    @Override public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(
            R.layout.mushroom_vip_item_card, null);

        ImageView vipBgImg = (ImageView)view.findViewById(R.id.mushroom_vip_card_img);
        TextView vipTitle = (TextView)view.findViewById(R.id.mushroom_vip_card_name);
        TextView vipTimeLimit = (TextView)view.findViewById(R.id.mushroom_vip_card_period);
        TextView vipCurrentText = (TextView)view.findViewById(R.id.mushroom_vip_card_current);
        ImageView vipCurrentLogoImg = (ImageView)view.findViewById(R.id.welfare_vip_card_current_logo);
        CircleImageView2 vipPersonImg = (CircleImageView2)view.findViewById(R.id.mushroom_vip_card_person_avatar);
        TextView buy = (TextView)view.findViewById(R.id.mushroom_vip_card_buy_button);

        // With positions below getCount, which equals the list size, toRealPosition leaves the
        // index unchanged.
        VipCenterData.Vip vip = vips.get(toRealPosition(position));

        vipTitle.setText(vip.spuInfo.spuName);
        applyTextColor(vipTitle, vip.vipInfo.vipHeader.vipNameColor);
        // If dp conversion or color parsing throws, the exception is swallowed before
        // setBackground runs, so the button keeps its layout background.
        try {
            GradientDrawable drawable = new GradientDrawable();
            drawable.setCornerRadius(DisplayUtils.dpToPx(view.getContext(), 90.0F));
            drawable.setColor(Color.parseColor(vip.vipInfo.vipHeader.vipCardBuyButtonBkgColor));
            buy.setBackground(drawable);
        } catch (Exception e) {}
        try {
            GlideHelper.with(container).load(vip.vipInfo.vipHeader.appBackImage)
                .apply(new RequestOptions().placeholder(R.drawable.mushroom_vip_card_ph_default).error(R.drawable.mushroom_vip_card_ph_default).diskCacheStrategy(DiskCacheStrategy.RESOURCE))
                .into(vipBgImg);
        } catch (Exception e) {}
        // For vipStatus 1, the avatar, expiry line and status text are shown and the button reads
        // "renew now", with the expiry time filled into "expires on %s". Any other value hides
        // those views and the button reads "open now".
        if (vip.vipStatus == 1) {
            vipPersonImg.setVisibility(View.VISIBLE);
            vipTimeLimit.setVisibility(View.VISIBLE);
            vipCurrentText.setVisibility(View.VISIBLE);
            buy.setText("立即续费");
            vipTimeLimit.setText(String.format("将于%s到期", vip.vipInfo.vipHeader.getExpireTime()));
            GlideHelper.with(container).load(vip.vipInfo.vipHeader.userImage)
                .apply(new RequestOptions()
                    .placeholder(R.drawable.mushroom_common_default_avatar)
                    .error(R.drawable.mushroom_common_default_avatar)
                    .diskCacheStrategy(DiskCacheStrategy.RESOURCE)
                )
                .into(vipPersonImg);
            applyTextColor(vipCurrentText, vip.vipInfo.vipHeader.vipStateColor);
            try {
                GlideHelper.with(view.getContext())
                    .load(vip.vipInfo.vipHeader.vipAppStateImage)
                    .apply(new RequestOptions().error(R.drawable.mushroom_vip_current_state_anchor))
                    .into(vipCurrentLogoImg);
            } catch (Exception e) {}
            applyTextColor(vipTimeLimit, vip.vipInfo.vipHeader.vipPeriodColor);
        } else {
            // Each card is freshly inflated, so this branch only has to change what differs from
            // the layout defaults; no state carries over from another card.
            vipPersonImg.setVisibility(View.GONE);
            vipTimeLimit.setVisibility(View.GONE);
            vipCurrentText.setVisibility(View.GONE);
            vipCurrentLogoImg.setVisibility(View.GONE);
            buy.setText("立即开通");
        }

        // Every card's buy button shares one handler, and the listener receives the clicked button
        // view, not the card's position.
        buy.setOnClickListener(this::onBuyClick);

        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    //on click
    private void onBuyClick(View v) {
        if (listener != null) listener.buyVip(v);
    }

    /**
     * A null view is skipped, and a color string that Color.parseColor rejects leaves the layout's
     * text color in place.
     */
    private void applyTextColor(TextView textView, String color) {
        if (textView == null) return;
        try {
            textView.setTextColor(Color.parseColor(color));
        } catch (Exception e) {}
    }

    /**
     * Removes the card only when the key object is a View, which is what instantiateItem returns.
     */
    @Override public void destroyItem(ViewGroup container, int position, Object object) {
        if (object instanceof View) container.removeView((View)object);
    }

    /**
     * POSITION_NONE tells ViewPager that every existing card is stale after notifyDataSetChanged,
     * so all cards are rebuilt with the new data.
     */
    @Override public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }
}
