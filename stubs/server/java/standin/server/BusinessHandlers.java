package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The business screens (issue 12; api.CarlifeApi and api.CommunityApi): the user's feedback, and
 * the community's labels (topics, labelType 0, and boards, labelType 1) that users follow. Each
 * suggestion is kept with its user and time; follows are kept per user.
 */
final class BusinessHandlers implements HttpStandIn.Registrar {

    /** the longest suggestion FeedbackActivity lets one type */
    static final int SUGGESTION_MAX = 500;

    /** every suggestion received, oldest first */
    final JsonArray suggestions = new JsonArray();
    /** the labels each user follows, by user id */
    final Map<String, Set<Long>> follows = new HashMap<>();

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
        s.on("GET", "/oper-bbs/app/article/v1/auth/labelListApp", call -> {
            Set<Long> mine = followsOf(call.user());
            int labelType = call.intParam("labelType", 0);
            int pageIndex = Math.max(1, call.intParam("pageIndex", 1));
            int pageSize = Math.max(1, call.intParam("pageSize", 20));
            JsonArray list = new JsonArray();
            int index = 0;
            for (JsonElement e : s.store().array("communityLabels")) {
                JsonObject label = e.getAsJsonObject();
                if (label.get("labelType").getAsInt() != labelType) {
                    continue;
                }
                if (index++ / pageSize != pageIndex - 1) {
                    continue;
                }
                JsonObject item = new JsonObject();
                long id = label.get("labelId").getAsLong();
                item.addProperty("labelId", id);
                item.addProperty("labelName", str(label, "labelName"));
                item.addProperty("themeType", label.get("themeType").getAsInt());
                item.addProperty("isAttention", mine.contains(id));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("labelList", list);
            return result;
        });
        s.on("POST", "/oper-bbs/app/article/v1/auth/operationAttentionApp", call -> {
            Set<Long> mine = followsOf(call.user());
            String id = call.required("attentionId");
            // attentionType 0 is a label; the label must exist.
            if (call.intParam("attentionType", 0) == 0
                    && Store.find(s.store().array("communityLabels"), "labelId", id) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
            }
            // type 1 follows, 0 unfollows
            if (call.intParam("type", 1) == 1) {
                mine.add(Long.parseLong(id));
            } else {
                mine.remove(Long.parseLong(id));
            }
            return null;
        });
    }

    private Set<Long> followsOf(JsonObject user) {
        return follows.computeIfAbsent(str(user, "userId"), k -> new HashSet<>());
    }
}
