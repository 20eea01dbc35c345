package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The community's topics and blocks (labels: labelType 0 topics, 1 blocks) and the user's follows
 * of them ("followedLabels").
 */
final class CommunityHandlers implements HttpStandIn.Registrar {

    @Override
    public void register(HttpStandIn s) {
        Store store = s.store();
        s.on("GET", "/oper-bbs/app/article/v1/auth/labelListApp", call -> {
            JsonArray followed = followed(call.user());
            String labelType = call.required("labelType");
            int pageIndex = Math.max(1, call.intParam("pageIndex", 1));
            int pageSize = Math.max(1, call.intParam("pageSize", 20));
            JsonArray list = new JsonArray();
            int index = 0;
            for (JsonElement e : store.array("labels")) {
                JsonObject label = e.getAsJsonObject();
                if (!str(label, "labelType").equals(labelType) || index++ < (pageIndex - 1) * pageSize
                        || list.size() >= pageSize) {
                    continue;
                }
                JsonObject item = label.deepCopy();
                item.remove("labelType");
                item.addProperty("isAttention", followed.contains(label.get("labelId")));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("labelList", list);
            return result;
        });
        s.on("POST", "/oper-bbs/app/article/v1/auth/operationAttentionApp", call -> {
            JsonArray followed = followed(call.user());
            String id = call.required("attentionId");
            JsonObject label = Store.find(store.array("labels"), "labelId", id);
            if (label == null || !str(label, "labelType").equals(call.required("attentionType"))) {
                throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
            }
            JsonPrimitive labelId = label.get("labelId").getAsJsonPrimitive();
            if ("1".equals(call.required("type"))) {
                if (!followed.contains(labelId)) {
                    followed.add(labelId);
                }
            } else {
                followed.remove(labelId);
            }
            return null;
        });
    }

    private static JsonArray followed(JsonObject user) {
        if (!user.has("followedLabels")) {
            user.add("followedLabels", new JsonArray());
        }
        return user.getAsJsonArray("followedLabels");
    }
}
