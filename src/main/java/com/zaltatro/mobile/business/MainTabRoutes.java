/*
 * Registers the three main-tab fragments with ARouter by hand. The root's loadInto maps the group
 * names community, carmanager and personcenter to the one Tabs class, and when the router loads
 * any of those groups, Tabs.loadInto puts all three routes into the atlas at once.
 */
package com.zaltatro.mobile.business;

import com.alibaba.android.arouter.facade.enums.RouteType;
import com.alibaba.android.arouter.facade.model.RouteMeta;
import com.alibaba.android.arouter.facade.template.IRouteGroup;
import com.alibaba.android.arouter.facade.template.IRouteRoot;
import com.zaltatro.mobile.business.community.fragment.CommunityRecommendFragment;
import com.zaltatro.mobile.business.mine.fragment.MineFragment;
import com.zaltatro.mobile.carlife.fragment.CarSummaryFragment;

import java.util.Map;

/**
 * Route table of MainActivity's three tabs, in the form arouter-compiler writes its tables. The
 * compiler takes @Route only on framework and support-library fragments, not on these AndroidX
 * ones, so the table is written here; BaseApp registers it with the generated ones.
 */
public class MainTabRoutes implements IRouteRoot {
    @Override
    public void loadInto(Map<String, Class<? extends IRouteGroup>> routes) {
        routes.put("community", Tabs.class);
        routes.put("carmanager", Tabs.class);
        routes.put("personcenter", Tabs.class);
    }

    public static class Tabs implements IRouteGroup {
        @Override
        public void loadInto(Map<String, RouteMeta> atlas) {
            // The key, the path inside RouteMeta and the group must agree with the names in the
            // root's loadInto, since ARouter looks a route up by its path and loads its group by
            // name; the null means the route declares no typed parameters.
            atlas.put("/community/main", RouteMeta.build(RouteType.FRAGMENT, CommunityRecommendFragment.class,
                    "/community/main", "community", null, -1, -2147483648));
            atlas.put("/carmanager/main", RouteMeta.build(RouteType.FRAGMENT, CarSummaryFragment.class,
                    "/carmanager/main", "carmanager", null, -1, -2147483648));
            atlas.put("/personcenter/main", RouteMeta.build(RouteType.FRAGMENT, MineFragment.class,
                    "/personcenter/main", "personcenter", null, -1, -2147483648));
        }
    }
}
