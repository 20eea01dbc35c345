package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.Base64;

import standin.server.HttpStandIn.ApiError;

import static standin.server.Store.str;

/**
 * The ui package's voice channels and car teams (api.ApiService): a user's car teams,
 * creating one (name, 4-digit key that no other team has, photo uploaded before), the nearby
 * channel and the on-the-way channel of the user's city (a team of teamType 1 or 2 that joining
 * makes), a team's messages and members, collecting and leaving one. Car teams are "carTeams" of
 * the seed; a team's "messages" tell who created, entered and left it.
 */
final class CarTeamHandlers implements HttpStandIn.Registrar {

    private static final int TYPE_CAR_TEAM = 0;
    private static final int TYPE_NEARBY = 1;
    private static final int TYPE_ON_THE_WAY = 2;

    @Override
    public void register(HttpStandIn s) {
        s.on("GET", "/carlife/carTeam/queryAllCarTeams", call -> {
            JsonObject me = call.user();
            JsonArray teams = new JsonArray();
            for (JsonElement e : s.store().array("carTeams")) {
                JsonObject team = e.getAsJsonObject();
                if (type(team) == TYPE_CAR_TEAM && UiHandlers.isMember(team, str(me, "userId"))) {
                    JsonObject item = UiHandlers.carTeam(team);
                    item.addProperty("memberNum", String.valueOf(team.getAsJsonArray("members").size()));
                    teams.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.addProperty("currPage", 1);
            result.addProperty("totalPage", 1);
            result.addProperty("pageSize", teams.size());
            result.addProperty("totalCount", teams.size());
            result.add("teams", teams);
            return result;
        });
        s.on("POST", "/carlife/api/common/image/upload", call -> {
            JsonObject me = call.user();
            String file = call.required("file");
            int comma = file.indexOf(";base64,");
            byte[] bytes;
            try {
                bytes = comma < 0 ? new byte[0] : Base64.getMimeDecoder().decode(file.substring(comma + 8));
            } catch (IllegalArgumentException e) {
                bytes = new byte[0];
            }
            boolean jpeg = bytes.length > 2 && (bytes[0] & 0xFF) == 0xFF && (bytes[1] & 0xFF) == 0xD8;
            boolean png = bytes.length > 4 && (bytes[0] & 0xFF) == 0x89 && bytes[1] == 'P' && bytes[2] == 'N' && bytes[3] == 'G';
            if (!file.startsWith("data:image/") || !(jpeg || png)) {
                throw new ApiError(ApiError.BAD_REQUEST, "图片格式错误");
            }
            JsonArray uploads = array(s, "uploads");
            String url = call.url("/image/" + str(me, "userId") + "-" + (uploads.size() + 1) + (jpeg ? ".jpg" : ".png"));
            JsonObject upload = new JsonObject();
            upload.addProperty("url", url);
            upload.addProperty("data", file);
            uploads.add(upload);
            JsonObject result = new JsonObject();
            result.addProperty("url", url);
            return result;
        });
        s.on("POST", "/carlife/carTeam/createCar", call -> {
            JsonObject me = call.user();
            String name = call.required("carTeamName").trim();
            String password = call.required("password");
            String headImg = call.required("headImg");
            if (name.isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "请输入车队名称");
            }
            if (!password.matches("\\d{4}")) {
                throw new ApiError(ApiError.BAD_REQUEST, "密码必须4位数字");
            }
            JsonArray teams = s.store().array("carTeams");
            if (Store.find(teams, "teamPassword", password) != null) {
                throw new ApiError(ApiError.BAD_REQUEST, "该口令已被其他车队使用");
            }
            if (Store.find(array(s, "uploads"), "url", headImg) == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "请上传车队头像");
            }
            JsonObject team = new JsonObject();
            team.addProperty("id", nextId(teams));
            team.addProperty("teamName", name);
            team.addProperty("teamPassword", password);
            team.addProperty("createUserId", str(me, "userId"));
            team.addProperty("headImgUrl", headImg);
            team.addProperty("teamType", TYPE_CAR_TEAM);
            team.add("members", new JsonArray());
            team.getAsJsonArray("members").add(str(me, "userId"));
            message(team, me, "创建了车队");
            teams.add(team);
            return UiHandlers.carTeam(team);
        });
        s.on("POST", "/carlife/carTeam/joinNearFleet", call -> channel(s, call.user(), TYPE_NEARBY, call.param("cityCode"), "附近频道"));
        s.on("POST", "/carlife/carTeam/joinOnWayTeam", call -> channel(s, call.user(), TYPE_ON_THE_WAY, call.param("cityCode"), "顺路频道"));
        s.on("GET", "/carlife/carTeam/getTeamInfo", call -> {
            JsonObject me = call.user();
            JsonObject team = member(s, me, call.required("teamId"));
            JsonArray users = new JsonArray();
            for (JsonElement e : team.getAsJsonArray("members")) {
                JsonObject member = s.store().userById(e.getAsString());
                JsonObject user = new JsonObject();
                user.addProperty("userId", e.getAsString());
                user.addProperty("headImgurl", member == null ? "" : str(member, "headImgurl"));
                users.add(user);
            }
            JsonObject result = new JsonObject();
            result.addProperty("id", str(team, "id"));
            result.add("info", team.has("messages") ? team.getAsJsonArray("messages").deepCopy() : new JsonArray());
            result.add("users", users);
            return result;
        });
        s.on("POST", "/carlife/carTeam/collectTeam", call -> {
            JsonObject me = call.user();
            String teamId = str(member(s, me, call.required("teamId")), "id");
            if (!me.has("collectedTeams")) {
                me.add("collectedTeams", new JsonArray());
            }
            JsonArray collected = me.getAsJsonArray("collectedTeams");
            for (JsonElement e : collected) {
                if (e.getAsString().equals(teamId)) {
                    throw new ApiError(ApiError.BAD_REQUEST, "此频道已经被收藏");
                }
            }
            collected.add(teamId);
            return null;
        });
        s.on("POST", "/carlife/carTeam/leaveTeam", call -> {
            JsonObject me = call.user();
            JsonObject team = member(s, me, call.required("teamId"));
            JsonArray members = team.getAsJsonArray("members");
            for (int i = members.size() - 1; i >= 0; i--) {
                if (members.get(i).getAsString().equals(str(me, "userId"))) {
                    members.remove(i);
                }
            }
            message(team, me, "离开了");
            return null;
        });
    }

    /** The channel team of this type in the city, made on first entry; the user is in it then. */
    private static JsonObject channel(HttpStandIn s, JsonObject me, int type, String cityCode, String name) {
        JsonArray teams = s.store().array("carTeams");
        JsonObject team = null;
        for (JsonElement e : teams) {
            JsonObject t = e.getAsJsonObject();
            if (type(t) == type && str(t, "cityCode").equals(cityCode)) {
                team = t;
            }
        }
        if (team == null) {
            team = new JsonObject();
            team.addProperty("id", nextId(teams));
            team.addProperty("teamName", name);
            team.addProperty("teamType", type);
            team.addProperty("cityCode", cityCode);
            team.add("members", new JsonArray());
            teams.add(team);
        }
        if (!UiHandlers.isMember(team, str(me, "userId"))) {
            team.getAsJsonArray("members").add(str(me, "userId"));
            message(team, me, "进入了频道");
        }
        JsonObject result = UiHandlers.carTeam(team);
        result.addProperty("teamType", type);
        return result;
    }

    private static JsonObject member(HttpStandIn s, JsonObject me, String teamId) throws ApiError {
        JsonObject team = Store.find(s.store().array("carTeams"), "id", teamId);
        if (team == null) {
            throw new ApiError(ApiError.NOT_FOUND, "车队不存在");
        }
        if (!UiHandlers.isMember(team, str(me, "userId"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "不在该车队中");
        }
        return team;
    }

    private static void message(JsonObject team, JsonObject user, String what) {
        if (!team.has("messages")) {
            team.add("messages", new JsonArray());
        }
        String name = str(user, "displayName");
        team.getAsJsonArray("messages").add((name.isEmpty() ? str(user, "phone") : name) + what);
    }

    private static int type(JsonObject team) {
        return team.has("teamType") ? team.get("teamType").getAsInt() : TYPE_CAR_TEAM;
    }

    private static String nextId(JsonArray teams) {
        long max = 0;
        for (JsonElement e : teams) {
            max = Math.max(max, Long.parseLong(str(e.getAsJsonObject(), "id")));
        }
        return String.valueOf(max + 1);
    }

    private static JsonArray array(HttpStandIn s, String name) {
        if (s.store().array(name) == null) {
            s.store().seed.add(name, new JsonArray());
        }
        return s.store().array(name);
    }
}
