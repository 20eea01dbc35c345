/*
 * Shows VIP services as pages of a ViewPager and supplies the tab views for a PagerSlidingTabStrip
 * from the same list. Each page inflates a layout whose RecyclerView lists that service's
 * introduce entries through VipServiceAdapter, together with the service's rights head. The tab at
 * the same index binds the same service into a VipServiceTabView. Count, pages and tabs all read
 * one shared list.
 */
package com.zaltatro.mobile.business.vipcenter.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;

import com.jalnedor.widgetslib.PagerSlidingTabStrip;
import com.zaltatro.mobile.R;
import com.zaltatro.mobile.business.vipcenter.widget.VipServiceTabView;
import com.zaltatro.mobile.model.vipcenter.VipServiceData;

import java.util.List;

public class VipServicePagerAdapter extends PagerAdapter implements PagerSlidingTabStrip.TabViewProvider {

    /**
     * setServices replaces this list without notifying the pager, so the caller must call
     * notifyDataSetChanged afterwards for pages and tabs to change.
     */
    private List<VipServiceData.VipService> services;

    public VipServicePagerAdapter(List<VipServiceData.VipService> services) {
        this.services = services;
    }

    public void setServices(List<VipServiceData.VipService> services) {
        this.services = services;
    }

    @Override
    public int getCount() {
        // A null list counts as zero pages, so the pager stays empty until a list is supplied.
        return services == null ? 0 : services.size();
    }

    public VipServiceData.VipService getService(int position) {
        try {
            // A null list or an out-of-range position gives null instead of throwing; for example,
            // position 3 on a 3-item list returns null.
            return services.get(position);
        } catch (Exception e) {}
        return null;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.mushroom_vip_item_vip_service, null);
        try {
            RecyclerView rv = view.findViewById(R.id.mushroom_vip_id_service_introduces);
            rv.setLayoutManager(new LinearLayoutManager(container.getContext(), LinearLayoutManager.VERTICAL, false));
            // If wiring the list fails, for example because rightsContent is missing, the error is
            // swallowed and the page is still added, just without its list.
            rv.setAdapter(new VipServiceAdapter(services.get(position).rightsContent.introduces, services.get(position).vipRightsHead));
        } catch (Exception e) {}

        // -1 is MATCH_PARENT for both sides, so each page fills the pager.
        container.addView(view, new ViewGroup.LayoutParams(-1, -1));
        return view;
    }

    @Override
    public View getTabView(Context context, int i) {
        VipServiceTabView view = new VipServiceTabView(context);
        // This reads the list directly, unlike getService, so i must be below getCount.
        view.bind(services.get(i), i);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Only View keys are removed, and instantiateItem always returns its page view as the key.
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public int getItemPosition(Object object) {
        // POSITION_NONE makes the pager destroy and rebuild every page on notifyDataSetChanged, so
        // changed service data always shows up.
        return POSITION_NONE;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem uses the page view itself as the key, so an identity check is enough.
        return view == object;
    }
}
