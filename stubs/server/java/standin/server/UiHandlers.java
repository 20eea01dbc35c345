package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The ui package's motorcade screens (issue 15; api.ApiService): a motorcade's members, removing
 * members, renaming it and its voice mode. A motorcade's first member is its captain; only the
 * captain removes members. Car teams: joining one by its 4-digit key.
 */
final class UiHandlers implements HttpStandIn.Registrar {

    @Override
    public void register(HttpStandIn s) {
        s.on("GET", "/carlife/motorcade/getMotorcadeMembers", call -> {
            call.user();
            JsonObject team = motorcade(s, call.required("motorcadeId"));
            JsonArray data = new JsonArray();
            JsonArray members = team.getAsJsonArray("members");
            for (int i = 0; i < members.size(); i++) {
                JsonObject user = s.store().userById(members.get(i).getAsString());
                JsonObject friend = new JsonObject();
                friend.addProperty("userId", str(user, "userId"));
                friend.addProperty("name", str(user, "displayName"));
                friend.addProperty("headUrl", str(user, "headImgurl"));
                friend.addProperty("type", i == 0 ? 0 : 1);
                data.add(friend);
            }
            JsonObject result = new JsonObject();
            result.add("data", data);
            return result;
        });
        s.on("POST", "/carlife/motorcade/kickMotorcadeMembers", call -> {
            JsonObject me = call.user();
            JsonObject team = motorcade(s, call.required("motorcadeId"));
            JsonArray members = team.getAsJsonArray("members");
            if (!members.get(0).getAsString().equals(str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "只有队长可以移除队员");
            }
            for (String userId : call.required("kickedUserIds").split(",")) {
                for (int i = members.size() - 1; i > 0; i--) {
                    if (members.get(i).getAsString().equals(userId)) {
                        members.remove(i);
                        s.store().userById(userId).remove("motorcadeId");
                    }
                }
            }
            return null;
        });
        s.on("POST", "/carlife/motorcade/updateMotorcade", call -> {
            JsonObject me = call.user();
            JsonObject change = JsonParser.parseString(call.required("motorCade")).getAsJsonObject();
            JsonObject team = motorcade(s, str(change, "id"));
            if (!isMember(team, str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "不在该车队中");
            }
            if (change.has("name")) {
                String name = str(change, "name").trim();
                if (name.isEmpty()) {
                    throw new ApiError(ApiError.BAD_REQUEST, "车队名称不能为空");
                }
                team.addProperty("name", name);
            }
            if (change.has("groupChat")) {
                team.addProperty("groupChat", str(change, "groupChat"));
            }
            if (change.has("destination")) {
                // the map screens' team destination, a JSON text inside the motorCade JSON
                team.add("destination", JsonParser.parseString(str(change, "destination")));
            }
            return null;
        });
        s.on("POST", "/carlife/carTeam/joinCarTeam", call -> {
            JsonObject me = call.user();
            JsonObject team = Store.find(s.store().array("carTeams"), "teamPassword", call.required("password"));
            if (team == null) {
                throw new ApiError(ApiError.NOT_FOUND, "口令错误，车队不存在");
            }
            if (!isMember(team, str(me, "userId"))) {
                team.getAsJsonArray("members").add(str(me, "userId"));
            }
            return carTeam(team);
        });
    }

    static JsonObject carTeam(JsonObject team) {
        JsonObject result = new JsonObject();
        for (String key : new String[]{"id", "teamName", "headImgUrl", "createUserId", "teamPassword"}) {
            result.addProperty(key, str(team, key));
        }
        return result;
    }

    static JsonObject motorcade(HttpStandIn s, String id) throws ApiError {
        JsonObject team = Store.find(s.store().array("motorcades"), "id", id);
        if (team == null) {
            throw new ApiError(ApiError.NOT_FOUND, "车队不存在");
        }
        return team;
    }

    static boolean isMember(JsonObject team, String userId) {
        for (JsonElement e : team.getAsJsonArray("members")) {
            if (e.getAsString().equals(userId)) {
                return true;
            }
        }
        return false;
    }
}
