package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.awt.image.BufferedImage;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import standin.server.HttpStandIn.ApiError;
import standin.server.HttpStandIn.Call;

import static standin.server.Store.find;
import static standin.server.Store.str;

/**
 * Car life (carlife.binding.AuthApi and FenceApi): binding a car unit by its QR data,
 * activation, real-name verification, the car's location, its trips, parking
 * events, pictures and geo-fences, and the car tab's metadata (from seed.json). The car units and
 * what their cars recorded come from {@code standin/server/carlife.json}; bindings and real-name
 * records are kept on the user.
 */
final class CarlifeHandlers implements HttpStandIn.Registrar {

    /** the agency code of a new-type SIM: DeviceBinder activates it right after binding */
    static final String NEW_SIM_AGENCY = "12";
    /** BindDeviceCallback's codes */
    static final int SN_NOT_ENTERED = 271089, SN_WRONG = 271090;
    /** UserIdCardInfoData's auth states */
    static final int CARD_INFO_CHECK = 1, VIDEO_AUTH = 7, COMPLETE_AUTH = 9, SUCCESS_AUTH = 11;
    /** the real-name status RealNameCheckCallback reads as done */
    static final int REAL_NAME_DONE = 2;
    /** the SIM state the car tab reads as opened (it then shows the dashboard) */
    static final int SIM_OPEN = 2;
    /** the fence radius ElectronicFenceMapFragment keeps to, in metres */
    static final int FENCE_MIN = 100, FENCE_MAX = 100000;

    private final JsonObject data;
    /** each car's geo-fences by SN */
    private final Map<String, JsonArray> fences = new HashMap<>();
    private int nextFenceId = 1;

    CarlifeHandlers() {
        try (Reader reader = new InputStreamReader(CarlifeHandlers.class.getResourceAsStream("carlife.json"),
                StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(reader).getAsJsonObject();
        } catch (Exception e) {
            throw new IllegalStateException("cannot read standin/server/carlife.json", e);
        }
    }

    @Override
    public void register(HttpStandIn s) {
        // ---- binding and activation ----
        s.on("GET", "/carmachine/app/getIccidAgencyCode", call -> {
            JsonObject unit = find(data.getAsJsonArray("devices"), "iccid", call.required("iccid"));
            if (unit == null) {
                throw new ApiError(ApiError.NOT_FOUND, "SIM卡信息不存在");
            }
            return unit.get("agencyCode");
        });
        s.on("POST", "/carmachine/app/car/bind", call -> {
            JsonObject me = call.user();
            JsonObject unit = find(data.getAsJsonArray("devices"), "sn", call.param("sn"));
            if (unit == null) {
                throw new ApiError(SN_NOT_ENTERED, "SN未完工录入，请联系售后");
            }
            if (!str(unit, "iccid").equals(call.param("iccid")) || !str(unit, "imei").equals(call.param("imei"))) {
                throw new ApiError(SN_WRONG, "SN信息错误，请联系售后");
            }
            if (me.has("device")) {
                throw new ApiError(ApiError.BAD_REQUEST, "您已经绑定了车机");
            }
            for (JsonElement e : s.store().array("users")) {
                JsonObject other = e.getAsJsonObject();
                if (other.has("device") && str(other.getAsJsonObject("device"), "sn").equals(str(unit, "sn"))) {
                    throw new ApiError(ApiError.BAD_REQUEST, "该车机已被其他用户绑定");
                }
            }
            JsonObject device = new JsonObject();
            device.addProperty("sn", str(unit, "sn"));
            device.addProperty("status", 1);
            device.addProperty("iccid", str(unit, "iccid"));
            device.addProperty("machineType", unit.get("machineType").getAsInt());
            device.addProperty("vehicleLicnseStatus", 0);
            device.addProperty("driverLicnseStatus", 0);
            device.addProperty("simStatus", 1);
            device.addProperty("vin", str(unit, "vin"));
            device.add("flowLeftMb", unit.get("flowLeftMb"));
            device.addProperty("firstActiveTime", java.time.LocalDate.now().toString());
            me.add("device", device);
            me.addProperty("sn", str(unit, "sn"));
            JsonObject result = new JsonObject();
            result.addProperty("sn", str(unit, "sn"));
            result.addProperty("phone", str(me, "phone"));
            return result;
        });
        s.on("POST", "/carmachine/app/active", call -> {
            JsonObject device = myDevice(call);
            if (!str(device, "sn").equals(call.param("sn")) || !str(device, "iccid").equals(call.param("iccid"))) {
                throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
            }
            // IdCardEditActivity sends the checked ID card with the activation
            if (!call.param("assetIdCardEntity").isEmpty()) {
                JsonObject card = JsonParser.parseString(call.param("assetIdCardEntity")).getAsJsonObject();
                String name = str(card, "name").trim();
                String idNum = str(card, "idNum").trim().toUpperCase();
                if (name.isEmpty() || !validIdNumber(idNum)) {
                    throw new ApiError(ApiError.BAD_REQUEST, "身份证信息有误");
                }
                JsonObject record = realName(call.user());
                record.addProperty("name", name);
                record.addProperty("idNum", idNum);
                record.addProperty("authStatus", SUCCESS_AUTH);
                call.user().add("realName", record);
            }
            device.addProperty("activated", true);
            device.addProperty("simStatus", SIM_OPEN);
            JsonObject result = new JsonObject();
            result.addProperty("message", "激活成功");
            result.addProperty("notice", "流量已开通");
            return result;
        });

        // ---- real name ----
        s.on("GET", "/carmachine/app/telcom/getRealNameAuthStatus", call -> {
            JsonObject record = realName(call.user());
            JsonObject result = new JsonObject();
            boolean done = record.has("authStatus") && record.get("authStatus").getAsInt() == SUCCESS_AUTH;
            result.addProperty("status", done ? REAL_NAME_DONE : 0);
            result.addProperty("remark", done ? "已实名" : "未实名");
            return result;
        });
        s.on("POST", "/carmachine/realname/useridcardinfo", call -> {
            JsonObject me = call.user();
            JsonObject result = call.links(realName(me).deepCopy(), "imgUrlFront", "imgUrlReverse", "imgUrlHandson");
            result.addProperty("userId", str(me, "userId"));
            result.addProperty("iccid", call.param("iccid"));
            result.addProperty("sn", call.param("sn"));
            return result;
        });
        s.on("GET", "/carmachine/app/allowSkipRealNameAuth", call -> {
            // the SIM may be opened once before the user's real name is in
            JsonObject device = myUnit(call);
            JsonObject result = new JsonObject();
            result.addProperty("allow", !device.has("activated") && !realName(call.user()).has("idNum"));
            return result;
        });
        for (String text : new String[] {"skipRealNameAuthMessage", "realNameAuthAnnotation", "skipRealNameAuthAnnotation"}) {
            s.on("GET", "/carmachine/app/" + text, call -> {
                myUnit(call);
                JsonObject result = new JsonObject();
                result.add("message", data.getAsJsonObject("texts").get(text));
                return result;
            });
        }
        s.on("POST", "/carlife/api/common/upload/idcard", call -> {
            // the pictures of both ID card pages: 0 front, 1 reverse, 2 the user holding the card
            int type = call.intParam("type", -1);
            String img = call.required("img");
            BufferedImage picture = type < 0 || type > 2 ? null : IdCardReader.picture(img);
            if (picture == null) {
                throw new ApiError(ApiError.BAD_REQUEST, "图片无法识别");
            }
            myDevice(call);
            JsonObject record = realName(call.user());
            if (type == 0) {
                // the recognition: the name and number printed on the front, read off its QR code
                String text = IdCardReader.read(picture);
                Matcher name = Pattern.compile("姓名[:：\\s]*(\\S+)").matcher(text);
                Matcher number = Pattern.compile("公民身份号码[:：\\s]*([0-9Xx]{18})").matcher(text);
                if (!name.find() || !number.find()) {
                    throw new ApiError(ApiError.BAD_REQUEST, "未识别到身份证信息，请重新拍摄");
                }
                record.addProperty("name", name.group(1));
                record.addProperty("idNum", number.group(1).toUpperCase());
            }
            record.addProperty(new String[] {"imgUrlFront", "imgUrlReverse", "imgUrlHandson"}[type],
                    call.url("/carlife/idcard/" + str(call.user(), "userId") + "/" + type + ".jpg"));
            call.user().add("realName", record);
            return record.deepCopy();
        });
        s.on("GET", "/carlife/user/idcard/info", call -> {
            JsonObject record = realName(call.user());
            if (!record.has("imgUrlFront") || !record.has("imgUrlReverse") || !record.has("imgUrlHandson")) {
                throw new ApiError(ApiError.NOT_FOUND, "未上传身份证");
            }
            JsonObject result = call.links(record.deepCopy(), "imgUrlFront", "imgUrlReverse", "imgUrlHandson");
            result.addProperty("uploadUserId", str(call.user(), "userId"));
            return result;
        });
        s.on("POST", "/carmachine/realname/idcheck", call -> {
            JsonObject me = call.user();
            myDevice(call);
            String name = call.required("name").trim();
            String idNum = call.required("idNum").trim().toUpperCase();
            if (!validIdNumber(idNum)) {
                throw new ApiError(ApiError.BAD_REQUEST, "身份证号码有误");
            }
            JsonObject record = new JsonObject();
            record.addProperty("name", name);
            record.addProperty("idNum", idNum);
            record.addProperty("imgUrlFront", call.required("imgUrlFront"));
            record.addProperty("imgUrlReverse", call.required("imgUrlReverse"));
            record.addProperty("authStatus", CARD_INFO_CHECK);
            me.add("realName", record);
            return idCheckResult(record);
        });
        s.on("POST", "/carmachine/realname/featurecheck", call -> {
            JsonObject record = checkedRecord(call);
            record.addProperty("videoUrl", call.required("videoUrl"));
            record.addProperty("authStatus", VIDEO_AUTH);
            return idCheckResult(record);
        });
        s.on("POST", "/carmachine/realname/authstatuscheck", call -> {
            JsonObject record = checkedRecord(call);
            // the review passes once the live video is in
            if (record.get("authStatus").getAsInt() == VIDEO_AUTH) {
                record.addProperty("authStatus", SUCCESS_AUTH);
            }
            JsonObject result = new JsonObject();
            int status = record.get("authStatus").getAsInt();
            result.addProperty("realNameStatus", status == CARD_INFO_CHECK ? COMPLETE_AUTH : status);
            return result;
        });

        s.on("POST", "/upload/common/file-upload/v1/no/multUpload", call -> {
            // the live video of real name (BindingLiveMonitorPresenter): its address for featurecheck
            if (!call.files.contains("file")) {
                throw new ApiError(ApiError.BAD_REQUEST, "缺少参数 file");
            }
            return new JsonPrimitive(call.url("/upload/" + System.nanoTime() + "/" + call.required("filePath")));
        });

        // ---- the pictures the unit took (CarPhotoActivity), pageNum from 1 ----
        s.on("GET", "/carmachine/drivingMedia/queryPage", call -> {
            myUnit(call);
            JsonArray all = media(call);
            int size = Math.max(1, call.intParam("pageSize", 16));
            int from = (Math.max(1, call.intParam("pageNum", 1)) - 1) * size;
            JsonArray page = new JsonArray();
            for (int i = from; i < all.size() && i < from + size; i++) {
                JsonObject item = all.get(i).getAsJsonObject();
                JsonObject model = new JsonObject();
                String path = "/carmachine/media/" + str(myDevice(call), "sn") + "/" + str(item, "file");
                model.add("id", item.get("id"));
                model.addProperty("originUrl", call.url(path));
                model.addProperty("compressedPhotoUrl", call.url(path + "?size=small"));
                model.add("mediaType", item.get("mediaType"));
                model.add("eventType", item.get("eventType"));
                model.add("eventTypeDesc", item.get("eventTypeDesc"));
                page.add(model);
            }
            JsonObject result = new JsonObject();
            result.add("data", page);
            return result;
        });
        s.on("POST", "/carlife/deleteCarPicture", call -> {
            JsonArray all = media(call);
            JsonArray ids;
            try {
                ids = JsonParser.parseString(call.required("ids")).getAsJsonArray();
            } catch (RuntimeException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "参数格式错误");
            }
            for (JsonElement id : ids) {
                if (find(all, "id", id.getAsString()) == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "照片不存在");
                }
            }
            for (JsonElement id : ids) {
                all.remove(find(all, "id", id.getAsString()));
            }
            return null;
        });

        // ---- the car tab's insurance entrance: metadata of the seed by mdKey ----
        s.on("GET", "/oper-metadata/metadata/outsite/metadata/v1/no/metadata", call -> {
            JsonElement value = s.store().seed.getAsJsonObject("metadata").get(call.required("mdKey"));
            if (value == null) {
                return null;
            }
            // the pages it links to are this server's
            value = call.links(value.deepCopy(), "url");
            // the answer is the value as text
            return new JsonPrimitive(value.isJsonPrimitive() ? value.getAsString() : value.toString());
        });

        // ---- the dashboard's summary, location, trips, parking ----
        s.on("POST", "/carlife/app/mycar/auth/getBaseInfo/v2", call -> {
            JsonObject me = call.user();
            if (!str(json(call), "userId").equals(str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "用户不一致");
            }
            JsonObject device = myDevice(call);
            JsonObject car = car(str(device, "sn"));
            JsonObject result = car == null ? new JsonObject() : car.getAsJsonObject("baseInfo").deepCopy();
            result.addProperty("userId", Long.parseLong(str(me, "userId")));
            result.addProperty("sn", str(device, "sn"));
            result.addProperty("firstActiveTime", str(device, "firstActiveTime"));
            String since = str(device, "firstActiveTime");
            result.addProperty("keepDays", since.isEmpty() ? 0 : java.time.temporal.ChronoUnit.DAYS.between(
                    java.time.LocalDate.parse(since), java.time.LocalDate.now()));
            return result;
        });
        s.on("GET", "/carlife/location", call -> {
            JsonObject car = myCar(call);
            if (car == null || !car.has("location")) {
                throw new ApiError(ApiError.NOT_FOUND, "暂无车辆位置");
            }
            return car.get("location").deepCopy();
        });
        s.on("GET", "/carlife/path", call -> {
            JsonArray page = new JsonArray();
            JsonObject car = myCar(call);
            if (car != null) {
                for (JsonElement e : page(car.getAsJsonArray("trails"), call)) {
                    JsonObject trail = e.getAsJsonObject().deepCopy();
                    trail.remove("points");
                    page.add(trail);
                }
            }
            JsonObject result = new JsonObject();
            result.add("data", page);
            return result;
        });
        s.on("GET", "/carlife/path/detail", call -> {
            JsonObject trail = inCar(call, "trails", "pathId");
            JsonArray points = new JsonArray();
            for (JsonElement e : trail.getAsJsonArray("points")) {
                JsonObject point = new JsonObject();
                point.addProperty("lat", e.getAsJsonArray().get(0).getAsDouble());
                point.addProperty("lng", e.getAsJsonArray().get(1).getAsDouble());
                points.add(point);
            }
            JsonObject result = new JsonObject();
            result.add("data", points);
            return result;
        });
        s.on("POST", "/carlife/path/delete", call -> {
            myCar(call).getAsJsonArray("trails").remove(inCar(call, "trails", "pathId"));
            return null;
        });
        s.on("GET", "/carlife/parking/monitors", call -> {
            JsonObject car = myCar(call);
            return car == null ? new JsonArray() : page(car.getAsJsonArray("parking"), call);
        });
        s.on("GET", "/carlife/parking/monitors/detail", call -> {
            JsonObject result = new JsonObject();
            result.add("detail", inCar(call, "parking", "id").deepCopy());
            return result;
        });
        s.on("POST", "/carlife/parking/monitors/delete", call -> {
            myCar(call).getAsJsonArray("parking").remove(inCar(call, "parking", "id"));
            return null;
        });

        // ---- geo-fences (the request is JSON in the "data" parameter) ----
        s.on("POST", "/yycp-geo-fence-service/app/geoFence/no/getGeoFenceByUserId/v2", call -> {
            JsonObject result = new JsonObject();
            result.add("fences", fencesOf(call, json(call)).deepCopy());
            return result;
        });
        s.on("POST", "/yycp-geo-fence-service/app/geoFence/no/addGeofence/v2", call -> {
            JsonObject request = json(call);
            JsonArray list = fencesOf(call, request);
            JsonArray added = new JsonArray();
            for (JsonElement e : request.getAsJsonArray("data")) {
                JsonObject bean = e.getAsJsonObject();
                int radius = bean.get("radius").getAsInt();
                if (str(bean, "fenceName").trim().isEmpty() || radius < FENCE_MIN || radius > FENCE_MAX
                        || !"circle".equals(str(bean, "shape"))) {
                    throw new ApiError(ApiError.BAD_REQUEST, "围栏信息有误");
                }
                JsonObject fence = new JsonObject();
                for (String key : new String[]{"fenceName", "locationDescription", "triggerAction", "shape",
                        "center", "coordinates", "zoom", "radius"}) {
                    fence.addProperty(key, str(bean, key));
                }
                fence.addProperty("triggerType", bean.get("triggerType").getAsInt());
                fence.addProperty("userId", str(request, "userId"));
                fence.addProperty("sn", str(request, "sn"));
                fence.addProperty("fenceId", "f" + nextFenceId++);
                added.add(fence);
            }
            list.addAll(added);
            call.reply("添加成功");
            return added;
        });
        s.on("POST", "/yycp-geo-fence-service/app/geoFence/no/delGeoFence/v2", call -> {
            JsonObject request = json(call);
            JsonArray list = fencesOf(call, request);
            for (JsonElement id : request.getAsJsonArray("fenceId")) {
                if (find(list, "fenceId", id.getAsString()) == null) {
                    throw new ApiError(ApiError.NOT_FOUND, "围栏不存在");
                }
            }
            for (JsonElement id : request.getAsJsonArray("fenceId")) {
                list.remove(find(list, "fenceId", id.getAsString()));
            }
            return null;
        });
    }

    /** The caller's bound car unit, which must be the one of the sn parameter. */
    private static JsonObject myUnit(Call call) throws ApiError {
        JsonObject device = myDevice(call);
        if (!str(device, "sn").equals(call.param("sn"))) {
            throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
        }
        return device;
    }

    /** The caller's bound car unit. */
    private static JsonObject myDevice(Call call) throws ApiError {
        JsonObject me = call.user();
        if (!me.has("device")) {
            throw new ApiError(ApiError.NOT_FOUND, "未绑定车机");
        }
        return me.getAsJsonObject("device");
    }

    private JsonObject car(String sn) {
        JsonObject cars = data.getAsJsonObject("cars");
        return cars.has(sn) ? cars.getAsJsonObject(sn) : null;
    }

    /** What the caller's car recorded (null for a car that recorded nothing yet). */
    private JsonObject myCar(Call call) throws ApiError {
        return car(str(myDevice(call), "sn"));
    }

    /** One item of the caller's car by its id parameter. */
    private JsonObject inCar(Call call, String list, String key) throws ApiError {
        JsonObject car = myCar(call);
        JsonObject item = car == null ? null : find(car.getAsJsonArray(list), key, call.required(key));
        if (item == null) {
            throw new ApiError(ApiError.NOT_FOUND, "记录不存在");
        }
        return item;
    }

    /** The pictures of the caller's car (none for a car that recorded nothing yet). */
    private JsonArray media(Call call) throws ApiError {
        JsonObject car = myCar(call);
        return car == null || !car.has("media") ? new JsonArray() : car.getAsJsonArray("media");
    }

    /** Page currPage (from 1) of size items. */
    private static JsonArray page(JsonArray all, Call call) {
        int size = Math.max(1, call.intParam("size", 20));
        int from = (Math.max(1, call.intParam("currPage", 1)) - 1) * size;
        JsonArray page = new JsonArray();
        for (int i = from; i < all.size() && i < from + size; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private JsonArray fencesOf(Call call, JsonObject request) throws ApiError {
        String sn = str(myDevice(call), "sn");
        if (!sn.equals(str(request, "sn"))) {
            throw new ApiError(ApiError.NOT_FOUND, "车机不存在");
        }
        return fences.computeIfAbsent(sn, k -> new JsonArray());
    }

    private static JsonObject json(Call call) throws ApiError {
        try {
            return JsonParser.parseString(call.required("data")).getAsJsonObject();
        } catch (RuntimeException e) {
            throw new ApiError(ApiError.BAD_REQUEST, "参数格式错误");
        }
    }

    private static JsonObject realName(JsonObject user) {
        return user.has("realName") ? user.getAsJsonObject("realName") : new JsonObject();
    }

    /** The caller's real-name record, which must be for the name and ID number sent. */
    private static JsonObject checkedRecord(Call call) throws ApiError {
        JsonObject record = realName(call.user());
        if (!record.has("idNum") || !str(record, "idNum").equalsIgnoreCase(call.param("idNum").trim())
                || !str(record, "name").equals(call.param("name").trim())) {
            throw new ApiError(ApiError.BAD_REQUEST, "请先上传身份证");
        }
        return record;
    }

    private static JsonObject idCheckResult(JsonObject record) {
        JsonObject result = new JsonObject();
        for (Iterator<Map.Entry<String, JsonElement>> it = record.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry<String, JsonElement> e = it.next();
            result.add(e.getKey().equals("authStatus") ? "authState" : e.getKey(), e.getValue());
        }
        return result;
    }

    /** An 18-character resident ID number with its ISO 7064 MOD 11-2 check character. */
    static boolean validIdNumber(String id) {
        if (!id.matches("\\d{17}[0-9X]")) {
            return false;
        }
        int sum = 0;
        for (int i = 0; i < 17; i++) {
            sum += (id.charAt(i) - '0') * ((1 << (17 - i)) % 11);
        }
        return "10X98765432".charAt(sum % 11) == id.charAt(17);
    }
}
