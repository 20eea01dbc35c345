package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The business screens (api.CarlifeApi and api.CommunityApi): the user's feedback,
 * the personal tab's header and wallet, unbinding the car unit (with an SMS code, or from the
 * settings), the avatar upload, the "my car" service menu, coupons, the VIP centre with its
 * services and member-right coupons, roadside rescue, the car's diagnosis and the
 * fuel-consumption page with its praise and praise list, the profile's cover picture and tags,
 * the user's orders with their payment page, and the daily
 * sign-in. Each suggestion is
 * kept with its user and time; the data of the pages is the seed's "business" section.
 */
final class BusinessHandlers implements HttpStandIn.Registrar {

    /** the longest suggestion FeedbackActivity lets one type */
    static final int SUGGESTION_MAX = 500;

    /** every suggestion received, oldest first */
    final JsonArray suggestions = new JsonArray();

    @Override
    public void register(HttpStandIn s) {
        s.on("POST", "/carlife/suggestion/saveSuggestion", call -> {
            JsonObject me = call.user();
            String text = call.required("suggestion").trim();
            if (text.isEmpty() || text.length() > SUGGESTION_MAX) {
                throw new ApiError(ApiError.BAD_REQUEST, "意见内容为空或过长");
            }
            JsonObject item = new JsonObject();
            item.addProperty("userId", str(me, "userId"));
            item.addProperty("suggestion", text);
            item.addProperty("time", System.currentTimeMillis());
            suggestions.add(item);
            return null;
        });
        s.on("POST", "/carlife/app/unBind/no/sendCode/v1", call -> {
            JsonObject me = call.user();
            if (!me.has("device")) {
                throw new ApiError(ApiError.NOT_FOUND, "未绑定车机");
            }
            if (s.store().issueCode(str(me, "phone"), "unbind") == null) {
                throw new ApiError(ApiError.BUSY, "验证码发送过于频繁，请稍后再试");
            }
            return null;
        });
        s.on("POST", "/carlife/app/unBind/no/checkAndUnBind/v1", call -> {
            JsonObject me = call.user();
            String sn = call.required("sn");
            if (!me.has("device") || !sn.equals(str(me.getAsJsonObject("device"), "sn"))) {
                throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
            }
            if (!s.store().useCode(str(me, "phone"), call.required("activeCode"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "验证码错误或已过期");
            }
            me.remove("device");
            me.remove("sn");
            return null;
        });
        s.on("GET", "/carlife/my/newUserInfo", call -> {
            if (call.guest()) {
                return null;
            }
            JsonObject me = call.user();
            String userId = str(me, "userId");
            JsonObject user = new JsonObject();
            user.addProperty("userName", str(me, "displayName"));
            user.addProperty("headImage", str(me, "headImgurl"));
            user.addProperty("geographyPosition", str(me, "cityName"));
            user.addProperty("userType", me.get("userType").getAsInt());
            user.addProperty("isMember", vipStatus(me) == 1);
            user.addProperty("isBinding", me.has("device"));
            user.addProperty("isAuthentication", me.has("device")
                    && me.getAsJsonObject("device").get("vehicleLicnseStatus").getAsInt() == 2);
            int coupons = 0;
            for (JsonElement e : section(s).getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (userId.equals(str(c, "userId")) && c.get("status").getAsInt() == 1) {
                    coupons++;
                }
            }
            JsonObject wallet = new JsonObject();
            wallet.addProperty("coinCount", me.get("coins").getAsLong());
            wallet.addProperty("couponCount", coupons);
            JsonObject result = new JsonObject();
            result.add("user", user);
            result.add("wallet", wallet);
            return result;
        });
        s.on("POST", "/carmachine/app/car/unbind", call -> {
            JsonObject me = call.user();
            String sn = call.required("sn");
            if (!me.has("device") || !sn.equals(str(me.getAsJsonObject("device"), "sn"))) {
                throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
            }
            me.remove("device");
            me.remove("sn");
            return null;
        });
        s.on("POST", "/carlife/api/common/head/upload", call -> {
            JsonObject me = call.user();
            String file = call.required("file");
            try {
                java.util.Base64.getMimeDecoder().decode(file);
            } catch (IllegalArgumentException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "图片格式错误");
            }
            String url = call.url("/head/" + str(me, "userId") + "-" + System.currentTimeMillis() + ".jpg");
            me.addProperty("headPhoto", file);
            JsonObject result = new JsonObject();
            result.addProperty("headUrl", url);
            result.addProperty("clearHeadImgUrl", url);
            return result;
        });
        // the profile's cover picture (CropActivity): a base64 data URI, kept as sent on the user
        s.on("POST", "/carlife/api/common/cover/upload", call -> {
            JsonObject me = call.user();
            String file = call.required("file");
            try {
                if (!file.startsWith("data:image/") || !file.contains(";base64,")) {
                    throw new IllegalArgumentException();
                }
                java.util.Base64.getMimeDecoder().decode(file.substring(file.indexOf(',') + 1));
            } catch (IllegalArgumentException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "图片格式错误");
            }
            String url = call.url("/cover/" + str(me, "userId") + "-" + System.currentTimeMillis() + ".jpg");
            me.addProperty("coverPhoto", file);
            me.addProperty("coverUrl", url);
            JsonObject result = new JsonObject();
            result.addProperty("coverUrl", url);
            return result;
        });
        // the profile tags: the catalogue (seed "tagTypes") and the user's choice ("userTag", a
        // JSON array of tags of the catalogue), kept as the user's "tags"
        s.on("GET", "/userserver/tag/getAllTagList", call -> section(s).getAsJsonArray("tagTypes").deepCopy());
        s.on("POST", "/userserver/tag/modifyUserTag", call -> {
            JsonObject me = call.user();
            JsonArray chosen;
            try {
                chosen = com.google.gson.JsonParser.parseString(call.required("userTag")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "标签格式错误");
            }
            JsonArray tags = new JsonArray();
            for (JsonElement e : chosen) {
                JsonObject tag = e.isJsonObject() ? tagOf(s, str(e.getAsJsonObject(), "tagId")) : null;
                if (tag == null) {
                    throw new ApiError(ApiError.BAD_REQUEST, "标签不存在");
                }
                tags.add(tag);
            }
            me.add("tags", tags);
            return null;
        });
        s.on("GET", "/shapi/service-menu-remote/getServiceMenu", call -> {
            call.user();
            call.answerUnder("data");
            return call.links(section(s).get("serviceMenu").deepCopy(), "serviceUrl");
        });
        s.on("GET", "/carlife/coupon/list", call -> {
            String userId = str(call.user(), "userId");
            int status = call.intParam("status", 1);
            JsonArray list = new JsonArray();
            for (JsonElement e : section(s).getAsJsonArray("coupons")) {
                JsonObject c = e.getAsJsonObject();
                if (userId.equals(str(c, "userId")) && c.get("status").getAsInt() == status) {
                    list.add(call.links(c.deepCopy(), "link"));
                }
            }
            JsonObject result = new JsonObject();
            result.add("couponList", page(list, call.intParam("pageNum", 1), call.intParam("pageSize", 10)));
            return result;
        });
        s.on("GET", "/carlife/order/V104/orderList", call -> {
            String userId = str(call.user(), "userId");
            JsonArray mine = new JsonArray();
            for (JsonElement e : section(s).getAsJsonArray("orders")) {
                if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                    mine.add(e);
                }
            }
            JsonArray pending = new JsonArray();
            JsonArray finish = new JsonArray();
            for (JsonElement e : page(mine, call.intParam("pageNum", 1), call.intParam("pageSize", 10))) {
                ("0".equals(str(e.getAsJsonObject(), "orderStatusType")) ? pending : finish).add(e.deepCopy());
            }
            JsonObject result = new JsonObject();
            result.add("orderQueryList", pending);
            result.add("finish", finish);
            result.addProperty("total", String.valueOf(mine.size()));
            return result;
        });
        s.on("GET", "/carlife/order/getApplyPaymentUrl", call -> {
            String userId = str(call.user(), "userId");
            String orderId = call.required("orderId");
            for (JsonElement e : section(s).getAsJsonArray("orders")) {
                JsonObject order = e.getAsJsonObject();
                if (userId.equals(str(order, "userId")) && orderId.equals(str(order, "orderId"))) {
                    if (!"0".equals(str(order, "orderStatusType"))) {
                        throw new ApiError(ApiError.BAD_REQUEST, "订单无需支付");
                    }
                    JsonObject result = new JsonObject();
                    result.addProperty("orderId", orderId);
                    result.addProperty("resultContent", call.url("/app/pay/cashier?orderId=" + orderId));
                    return result;
                }
            }
            throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
        });
        // daily sign-in: the user's "signInCount" days so far (the week's reward list repeats)
        // and the date of the last one
        s.on("GET", "/task/app/task/v1/auth/cumulativeSign", call -> signInStatus(s, call.user()));
        s.on("POST", "/task/app/task/v1/auth/signIn", call -> {
            JsonObject me = call.user();
            String today = java.time.LocalDate.now().toString();
            if (today.equals(str(me, "lastSignIn"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "今日已签到");
            }
            JsonArray days = section(s).getAsJsonArray("signInDays");
            int count = me.has("signInCount") ? me.get("signInCount").getAsInt() : 0;
            JsonObject day = days.get(count % days.size()).getAsJsonObject();
            me.addProperty("signInCount", count + 1);
            me.addProperty("lastSignIn", today);
            me.addProperty("coins", me.get("coins").getAsInt() + day.get("amount").getAsInt());
            JsonObject result = new JsonObject();
            result.add("todayRewardAmount", day.get("amount"));
            result.add("todayRewardExplain", day.get("howManyDay"));
            return result;
        });
        s.on("GET", "/vip/app/vipInfo/v1/auth/vipInfoList", call -> {
            int status = vipStatus(call.user());
            JsonArray list = new JsonArray();
            for (JsonElement e : section(s).getAsJsonArray("vipCards")) {
                JsonObject vip = call.links(e.getAsJsonObject().deepCopy(), "confirmOrderUrl");
                vip.addProperty("vipStatus", status);
                vip.getAsJsonObject("vipInfo").getAsJsonObject("vipHeader").addProperty("vipStatus", status);
                list.add(vip);
            }
            JsonObject result = new JsonObject();
            result.add("vipInfoList", list);
            return result;
        });
        s.on("GET", "/vip/app/vipInfo/v1/auth/vipRightsDetail", call -> {
            int status = vipStatus(call.user());
            JsonObject vip = vipCard(s, call.param("vipType"));
            JsonObject result = new JsonObject();
            result.add("vipRightsList", call.links(section(s).getAsJsonArray("vipServices").deepCopy(), "rightsUrl", "buttonURL"));
            result.addProperty("confirmOrderUrl", call.url(str(vip.getAsJsonObject("skuInfo"), "confirmOrderUrl")));
            result.addProperty("vipButtonColor", "#FFD8A657");
            result.addProperty("vipStatus", status);
            result.add("spuInfo", vip.get("spuInfo").deepCopy());
            result.add("skuInfo", call.links(vip.get("skuInfo").deepCopy(), "confirmOrderUrl"));
            return result;
        });
        s.on("GET", "/vip/app/vipInfo/v1/auth/vipRightsCouponList", call -> {
            JsonObject me = call.user();
            String vipType = call.param("vipType");
            JsonArray tabs = new JsonArray();
            if (vipStatus(me) == 1) {
                for (JsonElement e : section(s).getAsJsonArray("vipRightCoupons")) {
                    if (vipType.isEmpty() || vipType.equals(str(e.getAsJsonObject(), "vipType"))) {
                        tabs.add(call.links(e.deepCopy(), "link"));
                    }
                }
            }
            JsonObject result = new JsonObject();
            result.add("vipRightsCouponList", tabs);
            return result;
        });
        s.on("GET", "/carlife/oper-car-butler/app/carButler/v1/auth/rescueInfo", call -> {
            String userId = str(call.user(), "userId");
            JsonObject rescue = section(s).getAsJsonObject("rescue");
            JsonObject result = new JsonObject();
            JsonObject spu = call.links(rescue.getAsJsonObject("spu").deepCopy(), "confirmOrderUrl");
            spu.addProperty("adCode", call.param("selectedAdCode"));
            result.add("rescueSpuInfo", spu);
            for (JsonElement e : rescue.getAsJsonArray("buyers")) {
                if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                    result.add("rescueInfo", e.deepCopy());
                }
            }
            return result;
        });
        s.on("GET", "/oper-car-butler/app/carButler/v2/auth/exceptionReasons", call -> {
            if (!call.user().has("device")) {
                throw new ApiError(ApiError.NOT_FOUND, "未绑定车机");
            }
            return section(s).getAsJsonArray("diagnostics").deepCopy();
        });
        s.on("GET", "/oper-car-butler/app/carButler/v2/auth/myOil", call -> {
            JsonObject me = call.user();
            String userId = call.param("userId").isEmpty() ? str(me, "userId") : call.param("userId");
            JsonObject oil = oilOf(s, userId);
            JsonObject result = oil.deepCopy();
            result.remove("userId");
            result.remove("praisedBy");
            JsonArray praisedBy = oil.getAsJsonArray("praisedBy");
            result.addProperty("isPoint", praisedBy.contains(me.get("userId")));
            result.addProperty("otherPointCount", String.valueOf(praisedBy.size()));
            JsonArray flow = new JsonArray();
            for (JsonElement e : praisedBy) {
                JsonObject user = s.store().userById(e.getAsString());
                flow.add(user == null ? "" : str(user, "headImgurl"));
            }
            result.add("pointFlow", flow);
            return result;
        });
        s.on("GET", "/oper-car-butler/app/carButler/v2/auth/activitySignUp", call -> {
            JsonObject oil = oilOf(s, str(call.user(), "userId"));
            if (oil.get("signed").getAsBoolean()) {
                throw new ApiError(ApiError.BAD_REQUEST, "已报名");
            }
            oil.addProperty("signed", true);
            return null;
        });
        // the praise list of a car unit: who praised its fuel consumption, a page of pageSize
        // from pageIndex 1
        s.on("GET", "/oper-car-butler/app/point/v1/auth/getPointList", call -> {
            call.user();
            String sn = call.required("sn");
            JsonObject oil = null;
            for (JsonElement e : section(s).getAsJsonArray("oil")) {
                if (sn.equals(str(e.getAsJsonObject(), "sn"))) {
                    oil = e.getAsJsonObject();
                }
            }
            if (oil == null) {
                throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
            }
            JsonObject owner = s.store().userById(str(oil, "userId"));
            JsonArray all = new JsonArray();
            for (JsonElement e : oil.getAsJsonArray("praisedBy")) {
                JsonObject by = s.store().userById(e.getAsString());
                JsonObject item = new JsonObject();
                item.addProperty("id", sn + "-" + e.getAsString());
                item.addProperty("pointUserId", e.getAsString());
                item.addProperty("pointUserName", by == null ? "" : str(by, "displayName"));
                item.addProperty("pointHeadImage", by == null ? "" : str(by, "headImgurl"));
                item.addProperty("pointSn", by == null ? "" : str(by, "sn"));
                item.addProperty("beUserId", str(oil, "userId"));
                item.addProperty("beUserName", owner == null ? "" : str(owner, "displayName"));
                item.addProperty("beHeadImage", owner == null ? "" : str(owner, "headImgurl"));
                item.addProperty("beSn", sn);
                all.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("list", page(all, call.intParam("pageIndex", 1), call.intParam("pageSize", 10)));
            return result;
        });
        s.on("POST", "/oper-car-butler/app/point/v1/auth/likes", call -> {
            JsonObject me = call.user();
            String sn = call.required("pointSn");
            JsonObject oil = null;
            for (JsonElement e : section(s).getAsJsonArray("oil")) {
                JsonObject o = e.getAsJsonObject();
                if (sn.equals(str(o, "sn"))) {
                    oil = o;
                }
            }
            if (oil == null) {
                throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
            }
            JsonArray praisedBy = oil.getAsJsonArray("praisedBy");
            if (praisedBy.contains(me.get("userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "已点赞");
            }
            praisedBy.add(me.get("userId"));
            return null;
        });
    }

    // ---- helpers ----

    /** The week's rewards with the days signed, and whether today is signed (with its reward). */
    private static JsonObject signInStatus(HttpStandIn s, JsonObject me) {
        JsonArray days = section(s).getAsJsonArray("signInDays");
        int count = me.has("signInCount") ? me.get("signInCount").getAsInt() : 0;
        boolean today = java.time.LocalDate.now().toString().equals(str(me, "lastSignIn"));
        int inWeek = count == 0 ? 0 : (count - 1) % days.size() + 1;
        JsonArray list = new JsonArray();
        for (int i = 0; i < days.size(); i++) {
            JsonObject day = days.get(i).getAsJsonObject().deepCopy();
            day.addProperty("rewardName", day.get("amount").getAsInt() + "金币");
            day.addProperty("signStatus", i < inWeek);
            list.add(day);
        }
        JsonObject result = new JsonObject();
        result.addProperty("todayIsSignIn", today);
        if (today) {
            result.add("todayRewardAmount", days.get(inWeek - 1).getAsJsonObject().get("amount"));
            result.add("todayRewardExplain", days.get(inWeek - 1).getAsJsonObject().get("howManyDay"));
        }
        result.add("cumulativeSignInList", list);
        return result;
    }

    private static JsonObject section(HttpStandIn s) {
        return s.store().seed.getAsJsonObject("business");
    }

    /** 1 for a member, else 0 (not opened). */
    private static int vipStatus(JsonObject user) {
        return user.has("vip") && user.get("vip").getAsBoolean() ? 1 : 0;
    }

    private static JsonObject vipCard(HttpStandIn s, String vipType) throws ApiError {
        for (JsonElement e : section(s).getAsJsonArray("vipCards")) {
            JsonObject vip = e.getAsJsonObject();
            if (vipType.isEmpty() || vipType.equals(str(vip.getAsJsonObject("vipInfo").getAsJsonObject("vipHeader"), "vipType"))) {
                return vip;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "无此会员类型");
    }

    /** The tag of the catalogue with this id (with its type), or null. */
    private static JsonObject tagOf(HttpStandIn s, String tagId) {
        for (JsonElement t : section(s).getAsJsonArray("tagTypes")) {
            JsonObject type = t.getAsJsonObject();
            for (JsonElement e : type.getAsJsonArray("tagList")) {
                if (!tagId.isEmpty() && tagId.equals(str(e.getAsJsonObject(), "tagId"))) {
                    JsonObject tag = e.getAsJsonObject().deepCopy();
                    tag.addProperty("tagTypeId", str(type, "tagTypeId"));
                    tag.addProperty("tagTypeName", str(type, "tagTypeName"));
                    return tag;
                }
            }
        }
        return null;
    }

    private static JsonObject oilOf(HttpStandIn s, String userId) throws ApiError {
        for (JsonElement e : section(s).getAsJsonArray("oil")) {
            if (userId.equals(str(e.getAsJsonObject(), "userId"))) {
                return e.getAsJsonObject();
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "暂无耗油数据");
    }

    /** One page (numbered from 1) of a list. */
    private static JsonArray page(JsonArray all, int pageNum, int pageSize) {
        JsonArray page = new JsonArray();
        for (int i = (pageNum - 1) * pageSize; i >= 0 && i < all.size() && i < pageNum * pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }
}
