package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The business screens (issue 12; api.CarlifeApi and api.CommunityApi): the user's feedback, and
 * unbinding the car unit with an SMS code. Each suggestion is kept with its user and time.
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
    }
}
