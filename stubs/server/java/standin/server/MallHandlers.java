/*
 * Registers HTTP handlers that serve a coin mall and a task list from the shared Store. Topics and
 * spus are read from the store's "mallTopics" and "spus" arrays. An exchange checks stock and
 * coins, appends an order to store.orders, and takes the coins and one stock unit at once. The
 * order list, pay package and wash-ticket list read those orders back. Tasks come from
 * "taskTemplates", and taskStatus works out each task's state from the user object: claimedTasks,
 * openedLinks (filled by the cloud-oil link handler), profile, device and shares. A claim moves a
 * claimable task to claimed and adds its reward to the user's coins.
 */
package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import standin.server.HttpStandIn.ApiError;
import standin.server.HttpStandIn.Call;

import static standin.server.Store.find;
import static standin.server.Store.str;

/**
 * The coin mall and task centre (bizmarket MallApi, PayApi; api.TaskApi): topics, spu lists and
 * details, the balance check, exchange, exchange records, the wash tickets exchanged, the partner
 * links (cloud oil), the task list and task submission.
 * Coins are the user's "coins"; each exchange is an order in the store.
 */
final class MallHandlers implements HttpStandIn.Registrar {

    /** order states: waiting for payment, paid */
    static final int ORDER_UNPAID = 1;
    static final int ORDER_PAID = 2;
    /** task states as TaskAdapter shows them: to do, reward claimed, reward to claim */
    static final int TASK_TODO = 0;
    static final int TASK_CLAIMED = 1;
    static final int TASK_CLAIMABLE = 2;

    @Override
    public void register(HttpStandIn s) {
        Store store = s.store();
        s.on("GET", "/app/mall/api/v2/getTopicList", call -> {
            String enCode = call.required("enCode");
            JsonArray list = new JsonArray();
            for (JsonElement e : store.array("mallTopics")) {
                JsonObject topic = e.getAsJsonObject();
                if (str(topic, "enCode").equals(enCode)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", topic.get("id").getAsLong());
                    item.addProperty("topicName", str(topic, "topicName"));
                    item.addProperty("isSelect", list.size() == 0);
                    list.add(item);
                }
            }
            JsonObject result = new JsonObject();
            result.add("topicList", list);
            return result;
        });
        s.on("GET", "/app/mall/api/v4/getSpuListByTopic", call -> {
            String topicId = call.required("topicId");
            if (find(store.array("mallTopics"), "id", topicId) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "专题不存在");
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : store.array("spus")) {
                JsonObject spu = e.getAsJsonObject();
                if (str(spu, "topicId").equals(topicId)) {
                    JsonObject item = new JsonObject();
                    item.addProperty("id", spu.get("spuId").getAsLong());
                    for (String key : new String[]{"spuName", "backImageUrl", "label"}) {
                        item.addProperty(key, str(spu, key));
                    }
                    item.addProperty("backImageDownUrl", str(spu, "backImageUrl"));
                    for (String key : new String[]{"cashPrice", "coinPrice", "originalCashPrice",
                            "originalCoinPrice", "vipCashPrice", "vipCoinPrice"}) {
                        item.add(key, spu.get(key));
                    }
                    item.add("displayVipPrice", spu.get("vipCoinPrice"));
                    list.add(call.links(item, "backImageUrl", "backImageDownUrl"));
                }
            }
            JsonObject result = new JsonObject();
            result.add("spuList", list);
            return result;
        });
        s.on("GET", "/app/mall/api/v2/getSpuInfo", call -> call.links(details(spu(store, call.required("spuId"))), "backImageUrl", "bannerImageUrl"));
        s.on("GET", "/app/mall/api/common/assessCapital", call -> {
            JsonObject me = call.user();
            JsonObject sku = sku(store, call.required("skuId"));
            JsonObject spu = spuOfSku(store, sku);
            checkCapital(me, sku);
            return details(spu);
        });
        s.on("POST", "/app/mall/api/v3/exchange", call -> {
            JsonObject me = call.user();
            JsonObject sku = sku(store, call.required("skuId"));
            JsonObject spu = spuOfSku(store, sku);
            if (!str(spu, "spuId").equals(call.required("spuId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "商品与规格不符");
            }
            checkCapital(me, sku);
            int coins = sku.get("coinPrice").getAsInt();
            double cash = sku.get("cashPrice").getAsDouble();
            boolean zeroPay = cash <= 0;
            JsonObject order = new JsonObject();
            order.addProperty("id", store.orders.size() + 1);
            order.addProperty("userId", str(me, "userId"));
            order.addProperty("orderCode", store.nextOrderCode());
            order.addProperty("payOrderNo", "P" + str(order, "orderCode"));
            order.addProperty("orderStatus", zeroPay ? ORDER_PAID : ORDER_UNPAID);
            order.addProperty("createTime", System.currentTimeMillis());
            order.addProperty("orderExpireTime", System.currentTimeMillis() + 30 * 60 * 1000);
            order.addProperty("orderRemainTime", zeroPay ? 0 : 30 * 60);
            order.addProperty("coinAmount", coins);
            order.addProperty("cashAmount", cash);
            order.add("marketPrice", spu.get("originalCashPrice"));
            order.addProperty("couponAmount", "0");
            order.addProperty("consigneeInfo", "");
            order.addProperty("skuId", sku.get("id").getAsInt());
            order.addProperty("skuName", str(sku, "skuName"));
            order.addProperty("spuName", str(spu, "spuName"));
            order.addProperty("spuCategory", str(spu, "categoryCode"));
            order.addProperty("backImageUrl", str(spu, "backImageUrl"));
            store.orders.add(order);
            // Coins and stock are taken when the order is placed; a cash part is paid afterwards.
            me.addProperty("coins", me.get("coins").getAsInt() - coins);
            sku.addProperty("stockBalance", sku.get("stockBalance").getAsInt() - 1);
            JsonObject info = new JsonObject();
            info.addProperty("couponAmount", "0");
            info.addProperty("orderCode", str(order, "orderCode"));
            info.addProperty("orderRemainTime", order.get("orderRemainTime").getAsInt());
            info.addProperty("orderUrl", call.url("/app/mall/order/" + str(order, "orderCode")));
            info.addProperty("vipFlag", me.get("vip").getAsBoolean() ? 1 : 0);
            JsonObject result = new JsonObject();
            result.addProperty("isZeroPay", zeroPay);
            result.add("orderInfo", info);
            result.addProperty("payOrderNo", zeroPay ? "" : str(order, "payOrderNo"));
            result.addProperty("redirectUrl", call.url("/app/mall/order/" + str(order, "orderCode")));
            return result;
        });
        s.on("GET", "/app/mall/api/orders/exchange", call -> {
            String userId = str(call.user(), "userId");
            int pageIndex = Math.max(1, call.intParam("pageIndex", 1));
            int pageSize = Math.max(1, call.intParam("pageSize", 10));
            JsonArray mine = new JsonArray();
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                JsonObject order = store.orders.get(i).getAsJsonObject();
                if (str(order, "userId").equals(userId)) {
                    mine.add(order);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(mine.size(), pageIndex * pageSize); i++) {
                page.add(call.links(mine.get(i).deepCopy(), "backImageUrl"));
            }
            JsonObject result = new JsonObject();
            result.add("orderList", page);
            result.addProperty("pageIndex", pageIndex);
            result.addProperty("pageSize", pageSize);
            result.addProperty("totalCount", mine.size());
            return result;
        });
        s.on("POST", "/pay/getPayPackage", call -> {
            JsonObject me = call.user();
            JsonObject order = find(store.orders, "payOrderNo", call.required("payOrderNo"));
            if (order == null || !str(order, "userId").equals(str(me, "userId"))) {
                throw new ApiError(ApiError.NOT_FOUND, "订单不存在");
            }
            if (order.get("orderStatus").getAsInt() != ORDER_UNPAID) {
                throw new ApiError(ApiError.BAD_REQUEST, "订单无需支付");
            }
            String payType = call.required("payType");
            // the WeChat Pay prepay session, as app_package carries it: a PayMiddleData whose
            // payParam is the PayParam handed to the WeChat SDK
            JsonObject payParam = new JsonObject();
            payParam.addProperty("appid", "wx-app");
            payParam.addProperty("parternId", "mch-1");
            payParam.addProperty("prepayId", "prepay-" + str(order, "payOrderNo"));
            payParam.addProperty("nonceStr", Long.toHexString(System.nanoTime()));
            payParam.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
            payParam.addProperty("pack", "Sign=WXPay");
            // The sign is only the hex of this JSON text's String.hashCode, and appid and
            // parternId are fixed, unlike WeChat Pay, where the merchant's server signs the prepay
            // fields with its merchant key.
            payParam.addProperty("sign", Integer.toHexString(payParam.toString().hashCode()));
            JsonObject middle = new JsonObject();
            middle.addProperty("currentPayChannel", 1);
            middle.addProperty("payParam", payParam.toString());
            middle.addProperty("success", true);
            middle.addProperty("transactionId", str(order, "payOrderNo"));
            JsonObject result = new JsonObject();
            result.addProperty("app_package", middle.toString());
            result.addProperty("payType", payType);
            result.addProperty("redirectUrl", call.url("/app/mall/order/" + str(order, "orderCode")));
            return result;
        });
        // the user's wash tickets: the wash items exchanged in the mall and paid, newest first
        s.on("GET", "/app/item/api/v1/getWashCarArticleList", call -> {
            String userId = str(call.user(), "userId");
            int pageIndex = Math.max(1, call.intParam("pageIndex", 1));
            int pageSize = Math.max(1, call.intParam("pageSize", 10));
            JsonArray mine = new JsonArray();
            for (int i = store.orders.size() - 1; i >= 0; i--) {
                JsonObject order = store.orders.get(i).getAsJsonObject();
                if (str(order, "userId").equals(userId) && str(order, "spuCategory").equals("wash")
                        && order.get("orderStatus").getAsInt() == ORDER_PAID) {
                    long bound = order.get("createTime").getAsLong();
                    JsonObject ticket = new JsonObject();
                    ticket.add("id", order.get("id"));
                    ticket.add("skuId", order.get("skuId"));
                    ticket.addProperty("skuName", str(order, "skuName"));
                    ticket.addProperty("skuNick", str(order, "spuName"));
                    ticket.addProperty("imageUrl", call.url(str(order, "backImageUrl")));
                    ticket.addProperty("bindTime", bound);
                    ticket.addProperty("couponStartTime", bound);
                    ticket.addProperty("couponExpireTime", bound + 30L * 24 * 3600 * 1000);
                    ticket.addProperty("articleStatus", 1);
                    ticket.addProperty("jumpUrl", call.url("/app/mall/order/" + str(order, "orderCode")));
                    mine.add(ticket);
                }
            }
            JsonArray page = new JsonArray();
            for (int i = (pageIndex - 1) * pageSize; i < Math.min(mine.size(), pageIndex * pageSize); i++) {
                page.add(mine.get(i));
            }
            JsonObject result = new JsonObject();
            result.add("articleList", page);
            result.addProperty("jumpUrl", call.url("/app/mall/center"));
            return result;
        });
        // a partner's page opened with the user's authorisation (the cloud-oil link); opening it
        // is the task that the link names
        s.on("GET", "/carlife/cloud_oil/empower", call -> {
            JsonObject me = call.user();
            JsonObject link = find(store.array("thirdLinks"), "name", call.required("name"));
            if (link == null) {
                throw new ApiError(ApiError.NOT_FOUND, "链接不存在");
            }
            JsonArray opened = arrayOf(me, "openedLinks");
            if (!opened.contains(link.get("name"))) {
                opened.add(link.get("name"));
            }
            JsonObject result = new JsonObject();
            result.addProperty("jumpUrl", call.url(str(link, "path") + "?uid=" + str(me, "userId")));
            result.add("taskId", link.get("taskId"));
            return result;
        });
        // ---- tasks ----
        s.on("GET", "/task/app/task/v1/auth/getTaskListNew", call -> {
            JsonObject me = call.user();
            JsonArray templates = new JsonArray();
            int claimable = 0;
            int total = 0;
            for (JsonElement t : store.array("taskTemplates")) {
                JsonObject template = t.getAsJsonObject();
                JsonArray tasks = new JsonArray();
                int got = 0;
                int sum = 0;
                for (JsonElement k : template.getAsJsonArray("tasks")) {
                    JsonObject task = k.getAsJsonObject();
                    int status = taskStatus(store, me, task);
                    JsonObject item = task.deepCopy();
                    item.remove("reward");
                    item.addProperty("taskStatus", status);
                    item.addProperty("templateId", template.get("templateId").getAsInt());
                    item.addProperty("successRewardAmount", status == TASK_CLAIMED ? task.get("reward").getAsInt() : 0);
                    item.addProperty("totalRewardAmount", task.get("reward").getAsInt());
                    item.addProperty("successTaskSum", status == TASK_TODO ? 0 : 1);
                    item.addProperty("totalTaskSum", 1);
                    item.addProperty("currentTime", String.valueOf(System.currentTimeMillis()));
                    tasks.add(item);
                    got += status == TASK_CLAIMED ? task.get("reward").getAsInt() : 0;
                    sum += task.get("reward").getAsInt();
                    claimable += status == TASK_CLAIMABLE ? 1 : 0;
                }
                JsonObject item = new JsonObject();
                for (String key : new String[]{"templateName", "templateIcon", "templateLink", "memberAwardCopyWriting"}) {
                    item.addProperty(key, str(template, key));
                }
                item.addProperty("templateId", template.get("templateId").getAsInt());
                item.addProperty("getRewardSum", got);
                item.addProperty("totalRewardSum", sum);
                item.add("taskModelList", tasks);
                templates.add(item);
                total += sum;
            }
            JsonObject result = new JsonObject();
            result.addProperty("currentAward", claimable);
            result.addProperty("isMember", me.get("vip").getAsBoolean());
            result.addProperty("isSupport", me.has("device"));
            result.addProperty("memberContent", "");
            result.add("templateModeslist", templates);
            result.addProperty("totalAward", total);
            return result;
        });
        s.on("POST", "/task/app/task/v1/auth/updateTaskStatusNew", call -> {
            JsonObject me = call.user();
            String taskId = call.required("taskId");
            JsonObject task = null;
            for (JsonElement t : store.array("taskTemplates")) {
                task = task != null ? task : find(t.getAsJsonObject().getAsJsonArray("tasks"), "taskId", taskId);
            }
            if (task == null) {
                throw new ApiError(ApiError.NOT_FOUND, "任务不存在");
            }
            int status = taskStatus(store, me, task);
            if (status == TASK_TODO) {
                throw new ApiError(ApiError.BAD_REQUEST, "任务未完成");
            }
            if (status == TASK_CLAIMED) {
                throw new ApiError(ApiError.BAD_REQUEST, "奖励已领取");
            }
            claimed(me).add(taskId);
            me.addProperty("coins", me.get("coins").getAsInt() + task.get("reward").getAsInt());
            JsonObject result = new JsonObject();
            result.addProperty("taskId", Integer.parseInt(taskId));
            result.addProperty("rewardAmount", task.get("reward").getAsInt());
            result.addProperty("coins", me.get("coins").getAsInt());
            return result;
        });
    }

    private static JsonObject spu(Store store, String spuId) throws ApiError {
        JsonObject spu = find(store.array("spus"), "spuId", spuId);
        if (spu == null) {
            throw new ApiError(ApiError.NOT_FOUND, "商品不存在");
        }
        return spu;
    }

    private static JsonObject sku(Store store, String skuId) throws ApiError {
        for (JsonElement e : store.array("spus")) {
            JsonObject sku = find(e.getAsJsonObject().getAsJsonArray("skus"), "id", skuId);
            if (sku != null) {
                return sku;
            }
        }
        throw new ApiError(ApiError.NOT_FOUND, "商品规格不存在");
    }

    private static JsonObject spuOfSku(Store store, JsonObject sku) {
        for (JsonElement e : store.array("spus")) {
            if (e.getAsJsonObject().getAsJsonArray("skus").contains(sku)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** Stock left and enough coins for one of this sku. */
    private static void checkCapital(JsonObject user, JsonObject sku) throws ApiError {
        if (sku.get("stockBalance").getAsInt() <= 0) {
            throw new ApiError(ApiError.BAD_REQUEST, "库存不足");
        }
        if (user.get("coins").getAsInt() < sku.get("coinPrice").getAsInt()) {
            throw new ApiError(ApiError.BAD_REQUEST, "金币余额不足");
        }
    }

    private static JsonObject details(JsonObject spu) {
        JsonObject info = new JsonObject();
        for (String key : new String[]{"spuId", "spuName", "spuType", "categoryCode", "backImageUrl",
                "cashPrice", "coinPrice", "originalCashPrice", "originalCoinPrice", "vipCashPrice",
                "vipCoinPrice", "verification", "spuProperty"}) {
            info.add(key, spu.get(key).deepCopy());
        }
        info.add("id", spu.get("spuId"));
        info.addProperty("bannerImageUrl", str(spu, "backImageUrl"));
        info.add("displayVipPrice", spu.get("vipCoinPrice"));
        info.addProperty("adCode", "");
        info.addProperty("adLevel", 0);
        info.addProperty("channelId", 3);
        info.addProperty("selfOperated", 1);
        info.addProperty("supplierId", 1);
        int stock = 0;
        JsonArray skus = new JsonArray();
        for (JsonElement e : spu.getAsJsonArray("skus")) {
            JsonObject sku = e.getAsJsonObject().deepCopy();
            stock += sku.get("stockBalance").getAsInt();
            sku.add("skuPriceDtoList", new JsonArray());
            skus.add(sku);
        }
        info.add("skuDetailInfo", skus);
        info.addProperty("stockBalance", stock);
        JsonObject result = new JsonObject();
        result.add("merchantCount", spu.get("merchantCount"));
        result.add("spuInfo", info);
        return result;
    }

    private static JsonArray claimed(JsonObject user) {
        return arrayOf(user, "claimedTasks");
    }

    private static JsonArray arrayOf(JsonObject owner, String key) {
        if (!owner.has(key)) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }

    /** Type 1: profile complete; type 2: licences verified; type 3: an article shared; type 4: its link opened. */
    private static int taskStatus(Store store, JsonObject user, JsonObject task) {
        if (claimed(user).contains(new JsonPrimitive(str(task, "taskId")))) {
            return TASK_CLAIMED;
        }
        boolean done;
        switch (task.get("type").getAsInt()) {
            case 1:
                done = user.get("perfectFlag").getAsInt() == 0 && !str(user, "displayName").isEmpty();
                break;
            case 2:
                done = user.has("device") && user.getAsJsonObject("device").get("driverLicnseStatus").getAsInt() == 2;
                break;
            case 4:
                JsonObject link = find(store.array("thirdLinks"), "taskId", str(task, "taskId"));
                done = link != null && arrayOf(user, "openedLinks").contains(link.get("name"));
                break;
            default:
                done = user.has("shares") && user.get("shares").getAsInt() > 0;
                break;
        }
        return done ? TASK_CLAIMABLE : TASK_TODO;
    }
}
