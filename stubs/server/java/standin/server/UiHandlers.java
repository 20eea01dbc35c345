/*
 * Registers HTTP routes for motorcades, car teams, oil stations and road reports; the handlers
 * call call.user() before reading their parameters, then read and change JSON arrays held by the
 * store and return a JsonObject or null. A motorcade keeps its member ids in a "members" array
 * whose first entry is treated as captain, while a user's own "motorcadeId" marks the one
 * motorcade they are online in. goOnline and the other changes tell the other members through
 * push, which sends one socket message per member id. Lookups that fail throw ApiError with
 * NOT_FOUND, and rule breaks throw ApiError with BAD_REQUEST.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The ui package's motorcade screens (api.ApiService): creating, joining (by id or
 * command), switching, leaving and dissolving motorcades, their list and info, members, removing
 * members, renaming, voice mode and destination. A motorcade's first member is its captain; only
 * the captain removes members or dissolves it. Car teams: joining one by its 4-digit key. Oil
 * stations: the partner stations (all, or those within a radius). Road reports: a report's photo
 * or voice file, the report, and the reports near a point.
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
                        JsonObject kicked = event(team, userId);
                        push(s, team, str(me, "userId"), "kickOut", kicked);
                        s.store().socket.push(userId, SocketStandIn.message("kickOut", kicked.toString(), false));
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
                JsonObject renamed = event(team, str(me, "userId"));
                renamed.addProperty("name", name);
                push(s, team, str(me, "userId"), "updateMotorcadeName", renamed);
            }
            if (change.has("groupChat")) {
                team.addProperty("groupChat", str(change, "groupChat"));
            }
            if (change.has("destination")) {
                // the map screens' team destination, a JSON text inside the motorCade JSON
                JsonObject destination = JsonParser.parseString(str(change, "destination")).getAsJsonObject();
                team.add("destination", destination);
                JsonObject moved = event(team, str(me, "userId"));
                moved.add("lat", destination.get("mclatitude"));
                moved.add("lng", destination.get("mclongitude"));
                moved.add("address", destination.get("destinationName"));
                push(s, team, str(me, "userId"), "updateDestination", moved);
            }
            return null;
        });
        registerMotorcades(s);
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

    /**
     * A user is online in at most one motorcade (the user's "motorcadeId"); the other members hear
     * of joins, comings and goings, dissolving and the destination over the long connection.
     */
    private static void registerMotorcades(HttpStandIn s) {
        s.on("GET", "/carlife/motorcade/getDefaultMotorcadeName", call -> {
            JsonObject me = call.user();
            String owner = str(me, "displayName").isEmpty() ? str(me, "phone").substring(str(me, "phone").length() - 4)
                    : str(me, "displayName");
            JsonObject result = new JsonObject();
            result.addProperty("name", owner + "的车队");
            return result;
        });
        s.on("POST", "/carlife/motorcade/createMotorcade", call -> {
            JsonObject me = call.user();
            String name = call.required("name").trim();
            if (name.isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "车队名称不能为空");
            }
            JsonArray teams = s.store().array("motorcades");
            int id = 7001;
            for (JsonElement e : teams) {
                id = Math.max(id, Integer.parseInt(str(e.getAsJsonObject(), "id")) + 1);
            }
            String command;
            do {
                command = String.format(java.util.Locale.ROOT, "%06d", new java.util.Random().nextInt(1000000));
            } while (Store.find(teams, "command", command) != null);
            JsonObject team = new JsonObject();
            team.addProperty("id", String.valueOf(id));
            team.addProperty("name", name);
            team.addProperty("command", command);
            team.addProperty("groupChat", "0");
            team.addProperty("gmeChannelId", "gme-" + id);
            JsonArray members = new JsonArray();
            members.add(str(me, "userId"));
            team.add("members", members);
            teams.add(team);
            JsonObject result = new JsonObject();
            result.addProperty("motorcadeId", String.valueOf(id));
            return result;
        });
        s.on("POST", "/carlife/motorcade/joinMotorcade", call -> {
            JsonObject me = call.user();
            String key = call.required("motorcadeId");
            JsonObject team = Store.find(s.store().array("motorcades"), "id", key);
            if (team == null) {
                team = Store.find(s.store().array("motorcades"), "command", key);
            }
            if (team == null) {
                throw new ApiError(ApiError.NOT_FOUND, "口令错误，车队不存在");
            }
            goOnline(s, me, team);
            return allOnline(s, team, str(me, "userId"));
        });
        s.on("POST", "/carlife/motorcade/switchMotorcade", call -> {
            JsonObject me = call.user();
            JsonObject team = motorcade(s, call.required("newMotorcadeId"));
            if (!isMember(team, str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "不在该车队中");
            }
            goOnline(s, me, team);
            return allOnline(s, team, str(me, "userId"));
        });
        s.on("GET", "/carlife/motorcade/getMotorcadeList", call -> {
            JsonObject me = call.user();
            JsonArray data = new JsonArray();
            for (JsonElement e : s.store().array("motorcades")) {
                JsonObject team = e.getAsJsonObject();
                if (isMember(team, str(me, "userId"))) {
                    JsonObject row = new JsonObject();
                    row.addProperty("id", Integer.parseInt(str(team, "id")));
                    row.addProperty("name", str(team, "name"));
                    row.addProperty("command", str(team, "command"));
                    row.addProperty("onLineStatus", str(team, "id").equals(str(me, "motorcadeId")) ? 0 : 1);
                    data.add(row);
                }
            }
            JsonObject result = new JsonObject();
            result.add("data", data);
            return result;
        });
        s.on("GET", "/carlife/motorcade/getMotorcadeInfo", call -> {
            JsonObject me = call.user();
            JsonObject team = motorcade(s, call.required("motorcadeId"));
            JsonObject info = info(team, str(me, "userId"));
            info.addProperty("motorcadeId", str(team, "id"));
            return info;
        });
        s.on("POST", "/carlife/motorcade/downlineMotorcade", call -> {
            JsonObject me = call.user();
            JsonObject team = motorcade(s, call.required("motorcadeId"));
            if (str(team, "id").equals(str(me, "motorcadeId"))) {
                me.remove("motorcadeId");
                push(s, team, str(me, "userId"), "offTheLine", event(team, str(me, "userId")));
            }
            return null;
        });
        s.on("POST", "/carlife/motorcade/exitMotorcade", call -> {
            JsonObject me = call.user();
            JsonObject team = motorcade(s, call.required("motorcadeId"));
            JsonArray members = team.getAsJsonArray("members");
            for (int i = members.size() - 1; i > 0; i--) {
                if (members.get(i).getAsString().equals(str(me, "userId"))) {
                    members.remove(i);
                    if (str(team, "id").equals(str(me, "motorcadeId"))) {
                        me.remove("motorcadeId");
                    }
                    push(s, team, str(me, "userId"), "quit", event(team, str(me, "userId")));
                    return null;
                }
            }
            throw new ApiError(ApiError.BAD_REQUEST, "队长不能退出车队");
        });
        s.on("POST", "/carlife/motorcade/dissolveMotorcade", call -> {
            JsonObject me = call.user();
            JsonObject team = motorcade(s, call.required("motorcadeId"));
            if (!captain(team).equals(str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "只有队长可以解散车队");
            }
            push(s, team, str(me, "userId"), "dissolve", event(team, str(me, "userId")));
            for (JsonElement id : team.getAsJsonArray("members")) {
                JsonObject user = s.store().userById(id.getAsString());
                if (str(team, "id").equals(str(user, "motorcadeId"))) {
                    user.remove("motorcadeId");
                }
            }
            s.store().array("motorcades").remove(team);
            return null;
        });
        for (String path : new String[]{"callMembers", "inviteMembers"}) {
            s.on("POST", "/carlife/motorcade/" + path, call -> {
                JsonObject me = call.user();
                JsonObject team = motorcade(s, call.required("motorcadeId"));
                if (!isMember(team, str(me, "userId"))) {
                    throw new ApiError(ApiError.BAD_REQUEST, "不在该车队中");
                }
                push(s, team, str(me, "userId"), "beckon", event(team, str(me, "userId")));
                return null;
            });
        }
    }

    /** The user joins the motorcade (if new) and goes online in it, leaving the one before. */
    private static void goOnline(HttpStandIn s, JsonObject me, JsonObject team) {
        String userId = str(me, "userId");
        String before = str(me, "motorcadeId");
        if (before.equals(str(team, "id"))) {
            return;
        }
        JsonObject old = Store.find(s.store().array("motorcades"), "id", before);
        if (old != null) {
            push(s, old, userId, "offTheLine", event(old, userId));
        }
        me.addProperty("motorcadeId", str(team, "id"));
        JsonObject position = me.has("location") ? me.getAsJsonObject("location") : new JsonObject();
        JsonObject online = event(team, userId);
        online.add("lat", position.get("lat"));
        online.add("lng", position.get("lng"));
        if (isMember(team, userId)) {
            push(s, team, userId, "onTheLine", online);
        } else {
            team.getAsJsonArray("members").add(userId);
            online.addProperty("userName", str(me, "displayName"));
            online.addProperty("userImgUrl", str(me, "headImgurl"));
            push(s, team, userId, "newUserOnline", online);
        }
    }

    /** MotorcadeAllOnlineData's result: the motorcade and its members, the user first, then online members. */
    private static JsonObject allOnline(HttpStandIn s, JsonObject team, String userId) {
        JsonArray online = new JsonArray();
        JsonArray offline = new JsonArray();
        for (JsonElement id : team.getAsJsonArray("members")) {
            JsonObject user = s.store().userById(id.getAsString());
            JsonObject member = new JsonObject();
            member.addProperty("userId", str(user, "userId"));
            member.addProperty("name", str(user, "displayName"));
            member.addProperty("headUrl", str(user, "headImgurl"));
            member.addProperty("type", captain(team).equals(str(user, "userId")) ? 0 : 1);
            if (user.has("location")) {
                member.add("lat", user.getAsJsonObject("location").get("lat"));
                member.add("lng", user.getAsJsonObject("location").get("lng"));
            }
            boolean isOnline = str(team, "id").equals(str(user, "motorcadeId"));
            member.addProperty("onLineStatus", isOnline ? 0 : 1);
            if (str(user, "userId").equals(userId)) {
                JsonArray first = new JsonArray();
                first.add(member);
                first.addAll(online);
                online = first;
            } else if (isOnline) {
                online.add(member);
            } else {
                offline.add(member);
            }
        }
        online.addAll(offline);
        JsonObject result = new JsonObject();
        result.add("motorcadeInfo", info(team, userId));
        result.add("data", online);
        return result;
    }

    private static JsonObject info(JsonObject team, String userId) {
        JsonObject info = new JsonObject();
        info.addProperty("id", Integer.parseInt(str(team, "id")));
        info.addProperty("type", captain(team).equals(userId) ? 0 : 1);
        info.addProperty("command", str(team, "command"));
        info.addProperty("name", str(team, "name"));
        if (team.has("destination")) {
            info.addProperty("destination", team.get("destination").toString());
        }
        info.addProperty("groupChat", str(team, "groupChat").isEmpty() ? 0 : Integer.parseInt(str(team, "groupChat")));
        info.addProperty("userId", captain(team));
        return info;
    }

    private static String captain(JsonObject team) {
        return team.getAsJsonArray("members").get(0).getAsString();
    }

    /** A socket message's content (socket.model.MemberInfo): the motorcade and the user it is about. */
    private static JsonObject event(JsonObject team, String userId) {
        JsonObject content = new JsonObject();
        content.addProperty("motorcadeId", str(team, "id"));
        content.addProperty("userId", userId);
        return content;
    }

    /** Sends the message to the motorcade's connected members but one. */
    private static void push(HttpStandIn s, JsonObject team, String except, String type, JsonObject content) {
        for (JsonElement id : team.getAsJsonArray("members")) {
            if (!id.getAsString().equals(except)) {
                s.store().socket.push(id.getAsString(), SocketStandIn.message(type, content.toString(), false));
            }
        }
    }

    private static void registerOilAndReports(HttpStandIn s) {
        s.on("GET", "/carlife/oil/getPartnerOilStations", call -> {
            call.user();
            return call.links(stations(s.store().array("oilStations")), "payUrl");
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
            return call.links(stations(near), "payUrl");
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
            String url = call.url("/scene/" + str(me, "userId") + "-" + (files.size() + 1) + "." + kind);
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
