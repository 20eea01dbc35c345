/*
 * Registers HTTP handlers that keep a pushed route on the user's device and a position share on
 * the user object. Each handler first checks the given sn against the user's own device. share()
 * opens a new share with a rising id only when none is open.
 */
package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The map screens (api.UserApi): pushing a planned route to the user's car unit, kept on
 * the device as "route", and sharing the car's position (a share of the user's unit, open or
 * closed). A car team's destination is set through UiHandlers' updateMotorcade.
 */
final class MapHandlers implements HttpStandIn.Registrar {

    @Override
    public void register(HttpStandIn s) {
        s.on("POST", "/carlife/api/publishRoute", call -> {
            JsonObject me = call.user();
            String sn = call.required("sn");
            if (!me.has("device") || !sn.equals(str(me.getAsJsonObject("device"), "sn"))) {
                throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
            }
            JsonObject route = object(call.required("naviData"));
            if (route == null || !route.has("origin") || !route.has("destination")) {
                throw new ApiError(ApiError.BAD_REQUEST, "导航信息有误");
            }
            me.getAsJsonObject("device").add("route", route);
            return null;
        });
        // sharing the car's position (the social map page, while driving): the state of the
        // unit's share, opening one (a new id and the page that shows it) and closing it, kept on
        // the user as "positionShare"
        s.on("POST", "/carapi/position/positionShareStatus", call -> share(call.user(), call, false));
        s.on("POST", "/carapi/position/addPositionShare", call -> share(call.user(), call, true));
        s.on("POST", "/carapi/position/closePositionShare", call -> {
            JsonObject me = call.user();
            unitOf(me, call.required("sn"));
            if (!me.has("positionShare") || me.getAsJsonObject("positionShare").get("open_status").getAsInt() != 1) {
                throw new ApiError(ApiError.BAD_REQUEST, "未在共享位置");
            }
            me.getAsJsonObject("positionShare").addProperty("open_status", 0);
            return null;
        });
    }

    private long lastShareId = 0;

    /** The user's share of the unit's position, opened first when asked to. */
    private JsonObject share(JsonObject me, HttpStandIn.Call call, boolean open) throws ApiError {
        String sn = unitOf(me, call.required("sn"));
        JsonObject share = me.has("positionShare") ? me.getAsJsonObject("positionShare") : null;
        if (open && (share == null || share.get("open_status").getAsInt() != 1)) {
            lastShareId = Math.max(lastShareId + 1, System.currentTimeMillis());
            share = new JsonObject();
            share.addProperty("positionShareId", lastShareId);
            share.addProperty("open_status", 1);
            me.add("positionShare", share);
        }
        JsonObject result = new JsonObject();
        result.addProperty("open_status", share == null ? 0 : share.get("open_status").getAsInt());
        if (share != null && share.get("open_status").getAsInt() == 1) {
            result.add("positionShareId", share.get("positionShareId"));
            result.addProperty("headImgUrl", str(me, "headImgurl"));
            result.addProperty("clearHeadImgUrl", str(me, "headImgurl"));
            result.addProperty("title", str(me, "displayName") + "的实时位置");
            result.addProperty("content", "点击查看我的车辆位置");
            result.addProperty("iconUrl", "");
            result.addProperty("webUrl", call.url("/h5/position/share"));
        }
        return result;
    }

    /** The user's own unit of this SN. */
    private static String unitOf(JsonObject me, String sn) throws ApiError {
        if (!me.has("device") || !sn.equals(str(me.getAsJsonObject("device"), "sn"))) {
            throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
        }
        return sn;
    }

    private static JsonObject object(String text) {
        try {
            JsonElement e = JsonParser.parseString(text);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }
}
