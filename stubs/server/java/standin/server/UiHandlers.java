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
 * captain removes members. Car teams: joining one by its 4-digit key. Oil stations: the partner
 * stations (all, or those within a radius). Road reports: a report's photo or voice file, the
 * report, and the reports near a point.
 */
final class UiHandlers implements HttpStandIn.Registrar {

    @Override
    public void register(HttpStandIn s) {
        registerOilAndReports(s);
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

    private static void registerOilAndReports(HttpStandIn s) {
        s.on("GET", "/carlife/oil/getPartnerOilStations", call -> {
            call.user();
            return stations(s.store().array("oilStations"));
        });
        s.on("GET", "/carlife/oil/getOilStations", call -> {
            call.user();
            double lat = Double.parseDouble(call.required("latitude"));
            double lng = Double.parseDouble(call.required("longitude"));
            double radiusKm = call.intParam("radius", 0);
            JsonArray near = new JsonArray();
            for (JsonElement e : s.store().array("oilStations")) {
                JsonObject station = e.getAsJsonObject().deepCopy();
                double metres = distance(lat, lng, station.get("txLatitude").getAsDouble(), station.get("txLongitude").getAsDouble());
                if (metres <= radiusKm * 1000) {
                    station.addProperty("distance", Math.round(metres));
                    near.add(station);
                }
            }
            return stations(near);
        });
        s.on("POST", "/carlife/api/common/scene/upload", call -> {
            JsonObject me = call.user();
            String file = call.required("file");
            int comma = file.indexOf(";base64,");
            if (!file.startsWith("data:") || comma < 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "文件格式错误");
            }
            try {
                java.util.Base64.getMimeDecoder().decode(file.substring(comma + 8));
            } catch (IllegalArgumentException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "文件格式错误");
            }
            JsonArray files = s.store().array("sceneFiles");
            String kind = file.startsWith("data:audio") ? "pcm" : "jpg";
            String url = "/scene/" + str(me, "userId") + "-" + (files.size() + 1) + "." + kind;
            JsonObject stored = new JsonObject();
            stored.addProperty("url", url);
            stored.addProperty("file", file);
            files.add(stored);
            JsonObject result = new JsonObject();
            result.addProperty("url", url);
            return result;
        });
        s.on("POST", "/carlife/report/reportScene", call -> {
            JsonObject me = call.user();
            JsonObject info = JsonParser.parseString(call.required("reportInfo")).getAsJsonObject();
            double lat = info.has("lat") ? info.get("lat").getAsDouble() : 0;
            double lng = info.has("lng") ? info.get("lng").getAsDouble() : 0;
            if (lat == 0 || lng == 0) {
                throw new ApiError(ApiError.BAD_REQUEST, "位置信息不能为空");
            }
            for (String key : new String[]{"imageUrl", "voiceUrl"}) {
                String url = str(info, key);
                if (!url.isEmpty() && Store.find(s.store().array("sceneFiles"), "url", url) == null) {
                    throw new ApiError(ApiError.BAD_REQUEST, "文件不存在");
                }
            }
            JsonArray reports = s.store().array("roadReports");
            JsonObject report = info.deepCopy();
            String type = str(info, "reportType");
            report.addProperty("reportType", type.isEmpty() ? 0 : Integer.parseInt(type));
            report.addProperty("id", String.valueOf(reports.size() + 1));
            report.addProperty("userId", str(me, "userId"));
            report.addProperty("displayName", str(me, "displayName"));
            report.addProperty("createTime", System.currentTimeMillis());
            reports.add(report);
            JsonObject result = new JsonObject();
            result.addProperty("reportId", str(report, "id"));
            return result;
        });
        s.on("GET", "/carlife/report/getMoreReports", call -> {
            call.user();
            double lat = Double.parseDouble(call.required("reportLat"));
            double lng = Double.parseDouble(call.required("reportLng"));
            double km = Double.parseDouble(call.required("aggDistance"));
            int scene = call.intParam("reportType", 0);
            JsonArray list = new JsonArray();
            for (JsonElement e : s.store().array("roadReports")) {
                JsonObject report = e.getAsJsonObject();
                if ((scene == 0 || report.get("accidentType").getAsInt() == scene)
                        && distance(lat, lng, report.get("lat").getAsDouble(), report.get("lng").getAsDouble()) <= km * 1000) {
                    list.add(report);
                }
            }
            JsonObject result = new JsonObject();
            result.add("reportList", list);
            return result;
        });
    }

    private static JsonObject stations(JsonArray list) {
        JsonObject result = new JsonObject();
        result.add("dataList", list.deepCopy());
        return result;
    }

    /** Great-circle distance in metres. */
    private static double distance(double lat1, double lng1, double lat2, double lng2) {
        double a = Math.toRadians(lat1), b = Math.toRadians(lat2);
        double dLat = b - a, dLng = Math.toRadians(lng2 - lng1);
        double h = Math.sin(dLat / 2) * Math.sin(dLat / 2) + Math.cos(a) * Math.cos(b) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
        return 2 * 6371000 * Math.asin(Math.min(1, Math.sqrt(h)));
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
