/*
 * Fills a caller-supplied map from 27 route-name strings to scheme handler classes, so a navigator
 * can look a handler up by name. Classes are stored rather than instances, which leaves the caller
 * to instantiate them. The keys are all distinct, so no entry overwrites another within one call.
 * An entry that already exists in the map under the same key is replaced.
 */
package com.zaltatro.mobile.app;

import com.zaltatro.mobile.scheme.MainSchemeHandler;
import com.zaltatro.mobile.scheme.PageSchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.DiagnosticSchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.MapSocialSchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.MotorcadeSchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.MyOilConsumptionSchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.RescueSchemeHandler;
import com.zaltatro.mobile.scheme.carbutler.TravelTeamSchemeHandler;
import com.zaltatro.mobile.scheme.community.ArticleDetailSchemeHandler;
import com.zaltatro.mobile.scheme.community.CommunityPersonalSchemeHandler;
import com.zaltatro.mobile.scheme.community.FansFollowsSchemeHandler;
import com.zaltatro.mobile.scheme.community.HotTopicSchemeHandler;
import com.zaltatro.mobile.scheme.community.PublishSchemeHandler;
import com.zaltatro.mobile.scheme.community.ReviseMessageSchemeHandler;
import com.zaltatro.mobile.scheme.community.ThirdLinkScheme;
import com.zaltatro.mobile.scheme.mine.CouponScheme;
import com.zaltatro.mobile.scheme.mine.FeedbackScheme;
import com.zaltatro.mobile.scheme.mine.MyCarScheme;
import com.zaltatro.mobile.scheme.mine.MyOrderScheme;
import com.zaltatro.mobile.scheme.mine.PersonInfoScheme;
import com.zaltatro.mobile.scheme.mine.ServiceHallScheme;
import com.zaltatro.mobile.scheme.mine.SettingScheme;
import com.zaltatro.mobile.scheme.mine.SignInScheme;
import com.zaltatro.mobile.scheme.mine.WashCarTicketScheme;
import com.zaltatro.mobile.scheme.vip.VipBenefitsScheme;
import com.zaltatro.mobile.scheme.vip.VipCenterScheme;
import com.zaltatro.mobile.scheme.vip.VipServicesScheme;

import java.util.Map;

public final class Navigator$$Register {
    /**
     * The map is raw, so nothing checks that callers read the values back as Class objects.
     * Lookups are exact, case-sensitive string matches.
     */
    public final void register(Map map) {
        map.put("vip_services_detail", VipServicesScheme.class);
        map.put("member_right_ticket", VipBenefitsScheme.class);
        map.put("vip_center", VipCenterScheme.class);
        // "main_page" and "direct_main_page" are separate keys that resolve to different handler
        // classes.
        map.put("main_page", PageSchemeHandler.class);
        map.put("diagnostic_analysis", DiagnosticSchemeHandler.class);
        map.put("rescue_info_page", RescueSchemeHandler.class);
        map.put("map_interaction", MapSocialSchemeHandler.class);
        map.put("motorcade_page", MotorcadeSchemeHandler.class);
        map.put("travel_team_list", TravelTeamSchemeHandler.class);
        map.put("oil_consumption", MyOilConsumptionSchemeHandler.class);
        map.put("mycar", MyCarScheme.class);
        map.put("my_coupon_list", CouponScheme.class);
        map.put("setting", SettingScheme.class);
        map.put("service_center", ServiceHallScheme.class);
        map.put("my_order_list", MyOrderScheme.class);
        map.put("wash_car_ticket", WashCarTicketScheme.class);
        map.put("user_info_page", PersonInfoScheme.class);
        map.put("feedback", FeedbackScheme.class);
        map.put("article_detail_page", ArticleDetailSchemeHandler.class);
        map.put("publish", PublishSchemeHandler.class);
        map.put("hot_topic", HotTopicSchemeHandler.class);
        map.put("fans_follows_list", FansFollowsSchemeHandler.class);
        map.put("message_center", ReviseMessageSchemeHandler.class);
        map.put("community_personal_center", CommunityPersonalSchemeHandler.class);
        map.put("direct_main_page", MainSchemeHandler.class);
        map.put("day_sign", SignInScheme.class);
        // This is the only camelCase key, so a lookup must use that exact casing.
        map.put("thirdLink", ThirdLinkScheme.class);
    }
}
