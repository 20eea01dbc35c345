package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The business screens (issue 12; api.CarlifeApi and api.CommunityApi): the user's feedback.
 * Each suggestion is kept with its user and time.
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
    }
}
