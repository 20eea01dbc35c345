package standin.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The map screens (issue 9; api.UserApi): pushing a planned route to the user's car unit, kept on
 * the device as "route". A car team's destination is set through UiHandlers' updateMotorcade.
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
