package standin.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.util.ArrayList;
import java.util.List;

import standin.server.HttpStandIn.ApiError;
import standin.server.HttpStandIn.Call;

import static standin.server.Store.find;
import static standin.server.Store.str;

/**
 * The community: topics and blocks (labels: labelType 0 topics, 1 blocks) and the user's follows
 * of them ("followedLabels"); articles (articleType 3 a moment, 2 a question) with their likes
 * ("likedBy"), rewarders ("rewardedBy", paid in coins) and the users who hid them from their feeds
 * ("shieldedBy"); comments ("comments": parentId 0 a comment on the article, else a reply under
 * that comment) with their likes and the accepted answer; and the users one follows
 * ("followedUsers").
 */
final class CommunityHandlers implements HttpStandIn.Registrar {

    /** the replies a comment carries in the comment list; the rest come from listSecondReply */
    static final int REPLIES_SHOWN = 3;

    private long nextCommentId = 5001;

    @Override
    public void register(HttpStandIn s) {
        Store store = s.store();
        s.on("GET", "/oper-bbs/app/article/v1/auth/labelListApp", call -> {
            JsonArray followed = arrayOf(call.user(), "followedLabels");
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
            JsonObject me = call.user();
            String id = call.required("attentionId");
            boolean follow = "1".equals(call.required("type"));
            if ("2".equals(call.required("attentionType"))) {
                // a user: one cannot follow oneself
                JsonObject user = store.userById(id);
                if (user == null || id.equals(str(me, "userId"))) {
                    throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
                }
                toggle(arrayOf(me, "followedUsers"), new JsonPrimitive(id), follow);
                return null;
            }
            JsonObject label = find(store.array("labels"), "labelId", id);
            if (label == null || !str(label, "labelType").equals(call.required("attentionType"))) {
                throw new ApiError(ApiError.NOT_FOUND, "话题不存在");
            }
            toggle(arrayOf(me, "followedLabels"), label.get("labelId").getAsJsonPrimitive(), follow);
            return null;
        });

        // ---- articles ----
        for (String version : new String[]{"v1", "v2"}) {
            for (String channel : new String[]{"recommend", "dynamic", "interlocution"}) {
                s.on("GET", "/carlife/oper-bbs/app/article/" + version + "/auth/getArticleListApp/" + channel,
                        call -> articleList(store, call, channel));
            }
        }
        s.on("GET", "/oper-bbs/app/user/v1/auth/personalCenterPublish", call -> {
            JsonObject me = call.user();
            String userId = call.required("main_user_id");
            // 0: what the user published; 1: the questions the user answered
            boolean answers = call.intParam("personalCenterType", 0) == 1;
            JsonArray list = new JsonArray();
            for (JsonElement e : store.array("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (answers ? answered(store, a, userId) : str(a, "userId").equals(userId)) {
                    list.add(a);
                }
            }
            return articlePage(store, me, call, list, false);
        });
        s.on("GET", "/oper-bbs/app/article/v1/auth/appArticleDetails", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            JsonObject d = new JsonObject();
            for (String key : new String[]{"articleId", "articleTitle", "articleType", "content", "text",
                    "posterTime", "solutionState"}) {
                d.add(key, a.get(key));
            }
            d.addProperty("userId", Long.parseLong(str(a, "userId")));
            d.addProperty("commentNum", comments(store, a, 0).size());
            d.addProperty("likedNum", a.getAsJsonArray("likedBy").size());
            d.addProperty("isLiked", a.getAsJsonArray("likedBy").contains(me.get("userId")));
            // moments can be rewarded; the rewarders show under the body
            d.addProperty("isDisplayReward", a.get("articleType").getAsInt() == 3);
            JsonArray rewarders = new JsonArray();
            for (JsonElement id : arrayOf(a, "rewardedBy")) {
                JsonObject u = store.userById(id.getAsString());
                if (u != null) {
                    JsonObject r = new JsonObject();
                    r.addProperty("userId", str(u, "userId"));
                    r.addProperty("userName", str(u, "displayName"));
                    r.addProperty("headImage", str(u, "headImgurl"));
                    rewarders.add(r);
                }
            }
            d.add("rwardUserList", rewarders);
            d.addProperty("rwardUserCount", String.valueOf(rewarders.size()));
            d.addProperty("shareUrl", "");
            return d;
        });
        // PublishActivity's multipart post: the text, the topics/blocks and the pictures
        s.on("POST", "/oper-bbs/app/article/v2/auth/postedArticleApp", call -> {
            JsonObject me = call.user();
            String text = call.param("content").trim();
            if (text.isEmpty() && call.files.isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "内容不能为空");
            }
            long id = 800;
            for (JsonElement e : store.array("articles")) {
                id = Math.max(id, e.getAsJsonObject().get("articleId").getAsLong());
            }
            JsonObject a = new JsonObject();
            a.addProperty("articleId", ++id);
            a.add("userId", me.get("userId"));
            a.addProperty("articleType", call.intParam("articleType", 3));
            a.addProperty("articleTitle", call.param("articleTitle"));
            String element = call.param("postedArticleElement");
            a.add("labelIds", element.isEmpty() ? new JsonArray() : JsonParser.parseString(
                    JsonParser.parseString(element).getAsJsonObject().get("labelIds").getAsString()));
            a.addProperty("content", "<p>" + text + "</p>");
            a.addProperty("text", text);
            a.addProperty("posterTime", System.currentTimeMillis());
            a.addProperty("solutionState", 0);
            a.add("likedBy", new JsonArray());
            JsonArray images = new JsonArray();
            for (String file : call.files) {
                JsonObject image = new JsonObject();
                image.addProperty("imageUrl", "/img/" + id + "-" + file + ".jpg");
                images.add(image);
            }
            a.add("articleImage", images);
            store.array("articles").add(a);
            JsonObject result = new JsonObject();
            result.addProperty("articleId", id);
            result.addProperty("auditMode", 0);
            return result;
        });
        s.on("POST", "/oper-bbs/app/article/v1/auth/deleteArticle", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            if (!str(a, "userId").equals(str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "只能删除自己的帖子");
            }
            store.array("articles").remove(a);
            return null;
        });

        // the user hides an article from the feeds
        s.on("POST", "/oper-bbs/app/article/v1/auth/recordShield", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            toggle(arrayOf(a, "shieldedBy"), me.get("userId").getAsJsonPrimitive(), true);
            return null;
        });

        // ---- rewarding the author with coins ----
        s.on("GET", "/oper-bbs/app/bbsreward/v1/auth/toReward", call -> {
            JsonObject me = call.user();
            if (str(me, "userId").equals(call.required("articleUserId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "不能打赏自己");
            }
            // the caller's balance, which the amount may not exceed
            JsonObject result = new JsonObject();
            result.addProperty("reward", me.get("coins").getAsLong());
            result.addProperty("getRewardsUrl", "");
            return result;
        });
        s.on("POST", "/oper-bbs/app/bbsreward/v1/auth/gratuity", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            JsonObject author = store.userById(str(a, "userId"));
            long amount;
            try {
                amount = Long.parseLong(call.required("executeReward"));
            } catch (NumberFormatException e) {
                throw new ApiError(ApiError.BAD_REQUEST, "打赏金币数有误");
            }
            if (author == null || !str(a, "userId").equals(call.required("beRewardUserId"))
                    || str(author, "userId").equals(str(me, "userId"))) {
                throw new ApiError(ApiError.BAD_REQUEST, "不能打赏该用户");
            }
            if (amount <= 0 || amount > me.get("coins").getAsLong()) {
                throw new ApiError(ApiError.BAD_REQUEST, "金币余额不足");
            }
            me.addProperty("coins", me.get("coins").getAsLong() - amount);
            author.addProperty("coins", author.get("coins").getAsLong() + amount);
            toggle(arrayOf(a, "rewardedBy"), me.get("userId").getAsJsonPrimitive(), true);
            return null;
        });
        // the question's author accepts one answer of someone else's
        s.on("GET", "/oper-bbs/app/reply/v1/auth/setUpOptimum", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            JsonObject c = commentById(store, Long.parseLong(call.required("replyId")));
            if (c == null || c.get("articleId").getAsLong() != a.get("articleId").getAsLong()) {
                throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            }
            if (a.get("articleType").getAsInt() != 2 || !str(a, "userId").equals(str(me, "userId"))
                    || str(c, "userId").equals(str(me, "userId")) || a.get("solutionState").getAsInt() == 2) {
                throw new ApiError(ApiError.BAD_REQUEST, "不能采纳该回答");
            }
            c.addProperty("bestAnswer", 1);
            a.addProperty("solutionState", 2);
            return null;
        });

        // ---- comments and replies ----
        s.on("GET", "/oper-bbs/app/reply/v1/auth/listReply", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            JsonArray all = comments(store, a, 0);
            JsonArray page = new JsonArray();
            for (JsonElement e : page(all, call)) {
                JsonObject c = comment(store, me, e.getAsJsonObject());
                JsonArray replies = comments(store, a, e.getAsJsonObject().get("id").getAsLong());
                JsonArray shown = new JsonArray();
                for (int i = 0; i < replies.size() && i < REPLIES_SHOWN; i++) {
                    shown.add(comment(store, me, replies.get(i).getAsJsonObject()));
                }
                JsonObject repliedList = new JsonObject();
                repliedList.addProperty("totalCount", replies.size());
                repliedList.add("dataList", shown);
                c.add("repliedList", repliedList);
                page.add(c);
            }
            JsonObject result = new JsonObject();
            result.addProperty("totalCount", all.size());
            result.add("dataList", page);
            return result;
        });
        s.on("GET", "/oper-bbs/app/reply/v1/auth/listSecondReply", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            return replies(store, me, a, Long.parseLong(call.required("replyId")), call);
        });
        s.on("POST", "/oper-bbs/app/reply/v2/auth/insertReply", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            String text = call.required("replyContext").trim();
            if (text.isEmpty()) {
                throw new ApiError(ApiError.BAD_REQUEST, "评论内容为空");
            }
            long parentId = call.param("parentId").isEmpty() ? 0 : Long.parseLong(call.param("parentId"));
            if (parentId != 0 && commentById(store, parentId) == null) {
                throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            }
            long now = System.currentTimeMillis();
            JsonObject c = new JsonObject();
            c.addProperty("id", nextCommentId++);
            c.add("articleId", a.get("articleId"));
            c.addProperty("parentId", parentId);
            c.addProperty("userId", str(me, "userId"));
            c.addProperty("beUserId", call.param("beUserId"));
            c.addProperty("replyContext", text);
            c.addProperty("createTime", now);
            c.add("likedBy", new JsonArray());
            store.array("comments").add(c);
            JsonObject result = new JsonObject();
            result.addProperty("auditMode", 0);
            result.add("replyData", comment(store, me, c));
            return result;
        });
        s.on("POST", "/oper-bbs/app/reply/v1/auth/deleteReplyById", call -> {
            JsonObject c = ownComment(store, call.user(), call.required("replyId"));
            // a comment goes with its replies
            long id = c.get("id").getAsLong();
            JsonArray all = store.array("comments");
            for (int i = all.size() - 1; i >= 0; i--) {
                JsonObject o = all.get(i).getAsJsonObject();
                if (o.get("id").getAsLong() == id || o.get("parentId").getAsLong() == id) {
                    all.remove(i);
                }
            }
            return null;
        });
        s.on("POST", "/oper-bbs/app/reply/v1/auth/deleteReply", call -> {
            JsonObject me = call.user();
            JsonObject c = ownComment(store, me, call.required("replyId"));
            store.array("comments").remove(c);
            JsonObject a = article(store, call.required("articleId"));
            return replies(store, me, a, Long.parseLong(call.required("parentReplyId")), call);
        });

        // ---- likes ----
        s.on("POST", "/oper-bbs/app/liked/v1/auth/liked", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            JsonObject target = call.param("replyId").isEmpty() ? a
                    : commentById(store, Long.parseLong(call.param("replyId")));
            if (target == null) {
                throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            }
            toggle(target.getAsJsonArray("likedBy"), me.get("userId").getAsJsonPrimitive(), true);
            return null;
        });
        s.on("POST", "/oper-bbs/app/liked/v1/auth/unLikedArticle", call -> {
            JsonObject me = call.user();
            JsonObject a = article(store, call.required("articleId"));
            toggle(a.getAsJsonArray("likedBy"), me.get("userId").getAsJsonPrimitive(), false);
            return null;
        });
        s.on("POST", "/oper-bbs/app/liked/v1/auth/unLikedReply", call -> {
            JsonObject me = call.user();
            JsonObject c = commentById(store, Long.parseLong(call.required("replyId")));
            if (c == null) {
                throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
            }
            toggle(c.getAsJsonArray("likedBy"), me.get("userId").getAsJsonPrimitive(), false);
            return null;
        });

        // ---- people ----
        s.on("GET", "/oper-bbs/app/user/v1/auth/personalCenter", call -> {
            JsonObject me = call.user();
            String userId = call.required("main_user_id");
            JsonObject user = store.userById(userId);
            if (user == null) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            JsonObject info = person(store, me, user);
            int published = 0;
            int answered = 0;
            int liked = 0;
            for (JsonElement e : store.array("articles")) {
                JsonObject a = e.getAsJsonObject();
                if (str(a, "userId").equals(userId)) {
                    published++;
                    liked += a.getAsJsonArray("likedBy").size();
                }
                if (answered(store, a, userId)) {
                    answered++;
                }
            }
            info.addProperty("userHeadImage", str(user, "headImgurl"));
            info.addProperty("userCarType", str(user, "vehicleType"));
            info.addProperty("fansOfNumber", fans(store, userId).size());
            info.addProperty("concernNumber", arrayOf(user, "followedUsers").size());
            info.addProperty("publicationNum", published);
            info.addProperty("answerNum", answered);
            info.addProperty("likedNum", liked);
            info.addProperty("isOneself", userId.equals(str(me, "userId")));
            return info;
        });
        s.on("GET", "/oper-bbs/app/user/v1/auth/followPeopleList", call -> {
            JsonObject me = call.user();
            String userId = call.required("main_user_id");
            JsonObject user = store.userById(userId);
            if (user == null) {
                throw new ApiError(ApiError.NOT_FOUND, "用户不存在");
            }
            // type 1: the user's fans; 0: whom the user follows
            JsonArray people = new JsonArray();
            if (call.intParam("type", 0) == 1) {
                people = fans(store, userId);
            } else {
                for (JsonElement id : arrayOf(user, "followedUsers")) {
                    JsonObject u = store.userById(id.getAsString());
                    if (u != null) {
                        people.add(u);
                    }
                }
            }
            JsonArray list = new JsonArray();
            for (JsonElement e : page(people, call)) {
                JsonObject u = e.getAsJsonObject();
                JsonObject item = person(store, me, u);
                item.addProperty("userId", str(u, "userId"));
                item.addProperty("headImage", str(u, "headImgurl"));
                item.addProperty("isAttentionOneSelf", arrayOf(u, "followedUsers").contains(me.get("userId")));
                list.add(item);
            }
            JsonObject result = new JsonObject();
            result.add("attentionList", list);
            return result;
        });
    }

    private static JsonElement articleList(Store store, Call call, String channel) throws ApiError {
        // the lists are public: a guest reads them as someone who follows, likes and hides nothing
        JsonObject me = call.guest() ? new JsonObject() : call.user();
        String labelId = call.param("labelId");
        String labelType = call.param("labelType");
        JsonArray list = new JsonArray();
        for (JsonElement e : store.array("articles")) {
            JsonObject a = e.getAsJsonObject();
            int type = a.get("articleType").getAsInt();
            if (("dynamic".equals(channel) && type != 3) || ("interlocution".equals(channel) && type != 2)
                    || arrayOf(a, "shieldedBy").contains(me.get("userId"))) {
                continue;
            }
            if (!labelId.isEmpty() && !a.getAsJsonArray("labelIds").contains(new JsonPrimitive(Long.parseLong(labelId)))) {
                continue;
            }
            list.add(a);
        }
        JsonObject result = articlePage(store, me, call, list, true);
        // the topic or block strip over the list
        JsonArray labels = new JsonArray();
        if (!labelType.isEmpty() && call.intParam("pageIndex", 1) <= 1) {
            JsonArray followed = arrayOf(me, "followedLabels");
            for (JsonElement e : store.array("labels")) {
                JsonObject label = e.getAsJsonObject();
                if (str(label, "labelType").equals(labelType)) {
                    JsonObject item = label.deepCopy();
                    item.remove("labelType");
                    item.addProperty("isAttention", followed.contains(label.get("labelId")));
                    labels.add(item);
                }
            }
        }
        result.add("labelList", labels);
        return result;
    }

    /** One page of articles, newest first, as the lists show them. */
    private static JsonObject articlePage(Store store, JsonObject me, Call call, JsonArray articles, boolean withLabels) {
        List<JsonElement> items = new ArrayList<>();
        articles.forEach(items::add);
        items.sort((x, y) -> Long.compare(y.getAsJsonObject().get("posterTime").getAsLong(),
                x.getAsJsonObject().get("posterTime").getAsLong()));
        JsonArray ordered = new JsonArray();
        items.forEach(ordered::add);
        JsonArray list = new JsonArray();
        for (JsonElement e : page(ordered, call)) {
            JsonObject a = e.getAsJsonObject();
            JsonObject author = store.userById(str(a, "userId"));
            JsonObject item = new JsonObject();
            for (String key : new String[]{"articleId", "articleTitle", "articleType", "content", "posterTime",
                    "solutionState"}) {
                item.add(key, a.get(key));
            }
            // the lists show the plain text (the detail page shows the HTML body)
            item.add("content", a.get("text"));
            item.addProperty("userId", Long.parseLong(str(a, "userId")));
            item.addProperty("userName", author == null ? "" : str(author, "displayName"));
            item.addProperty("headImage", author == null ? "" : str(author, "headImgurl"));
            item.addProperty("geographyPosition", author == null ? "" : str(author, "cityName"));
            item.addProperty("commentNum", comments(store, a, 0).size());
            item.addProperty("likedNum", a.getAsJsonArray("likedBy").size());
            item.addProperty("isLiked", a.getAsJsonArray("likedBy").contains(me.get("userId")));
            JsonArray images = a.has("articleImage") ? call.links(a.getAsJsonArray("articleImage").deepCopy(), "imageUrl") : new JsonArray();
            item.add("articleImage", images);
            item.addProperty("imageNum", images.size());
            if (withLabels) {
                JsonArray labelModel = new JsonArray();
                for (JsonElement id : a.getAsJsonArray("labelIds")) {
                    JsonObject label = find(store.array("labels"), "labelId", id.getAsString());
                    if (label != null) {
                        JsonObject m = new JsonObject();
                        m.add("labelId", label.get("labelId"));
                        m.add("labelName", label.get("labelName"));
                        labelModel.add(m);
                    }
                }
                item.add("labelModel", labelModel);
            }
            list.add(item);
        }
        JsonObject result = new JsonObject();
        result.add("articleList", list);
        result.add("advertisement", new JsonArray());
        return result;
    }

    /** A user as the community shows one: name, badge, city, car, and whether the caller follows. */
    private static JsonObject person(Store store, JsonObject me, JsonObject user) {
        JsonObject p = new JsonObject();
        p.addProperty("userName", str(user, "displayName"));
        p.addProperty("userType", user.has("userType") ? user.get("userType").getAsInt() : 1);
        p.addProperty("userTypeImage", "");
        p.addProperty("geographyPosition", str(user, "cityName"));
        p.addProperty("vehicleType", str(user, "vehicleType"));
        p.addProperty("isAttention", arrayOf(me, "followedUsers").contains(user.get("userId")));
        return p;
    }

    private static JsonArray fans(Store store, String userId) {
        JsonArray fans = new JsonArray();
        JsonPrimitive id = new JsonPrimitive(userId);
        for (JsonElement e : store.array("users")) {
            JsonObject u = e.getAsJsonObject();
            if (u.has("followedUsers") && u.getAsJsonArray("followedUsers").contains(id)) {
                fans.add(u);
            }
        }
        return fans;
    }

    /** True for a question the user answered (commented on). */
    private static boolean answered(Store store, JsonObject article, String userId) {
        if (article.get("articleType").getAsInt() != 2) {
            return false;
        }
        for (JsonElement e : comments(store, article, 0)) {
            if (str(e.getAsJsonObject(), "userId").equals(userId)) {
                return true;
            }
        }
        return false;
    }

    private static JsonObject article(Store store, String articleId) throws ApiError {
        JsonObject a = find(store.array("articles"), "articleId", articleId);
        if (a == null) {
            throw new ApiError(ApiError.NOT_FOUND, "帖子不存在或已删除");
        }
        return a;
    }

    /** The article's comments (parentId 0) or the replies under one comment, oldest first. */
    private static JsonArray comments(Store store, JsonObject article, long parentId) {
        JsonArray list = new JsonArray();
        long articleId = article.get("articleId").getAsLong();
        for (JsonElement e : store.array("comments")) {
            JsonObject c = e.getAsJsonObject();
            if (c.get("articleId").getAsLong() == articleId && c.get("parentId").getAsLong() == parentId) {
                list.add(c);
            }
        }
        return list;
    }

    private static JsonObject commentById(Store store, long id) {
        return find(store.array("comments"), "id", String.valueOf(id));
    }

    private static JsonObject ownComment(Store store, JsonObject me, String id) throws ApiError {
        JsonObject c = find(store.array("comments"), "id", id);
        if (c == null) {
            throw new ApiError(ApiError.NOT_FOUND, "评论不存在");
        }
        if (!str(c, "userId").equals(str(me, "userId"))) {
            throw new ApiError(ApiError.BAD_REQUEST, "只能删除自己的评论");
        }
        return c;
    }

    /** One page of the replies under a comment. */
    private static JsonObject replies(Store store, JsonObject me, JsonObject article, long parentId, Call call) {
        JsonArray all = comments(store, article, parentId);
        JsonArray list = new JsonArray();
        for (JsonElement e : page(all, call)) {
            JsonObject c = comment(store, me, e.getAsJsonObject());
            c.add("commentUserUserType", c.get("commentUserType"));
            list.add(c);
        }
        JsonObject result = new JsonObject();
        result.addProperty("totalCount", all.size());
        result.add("dataList", list);
        return result;
    }

    /** A comment or reply as the lists show it, with its author and whom it answers. */
    private static JsonObject comment(Store store, JsonObject me, JsonObject c) {
        JsonObject author = store.userById(str(c, "userId"));
        JsonObject be = store.userById(str(c, "beUserId"));
        JsonObject o = new JsonObject();
        o.add("id", c.get("id"));
        o.add("articleId", c.get("articleId"));
        o.add("parentId", c.get("parentId"));
        o.addProperty("commentUserId", Long.parseLong(str(c, "userId")));
        o.addProperty("commentUserName", author == null ? "" : str(author, "displayName"));
        o.addProperty("commentUserImage", author == null ? "" : str(author, "headImgurl"));
        o.addProperty("commentUserType", author == null ? 1 : author.get("userType").getAsInt());
        o.addProperty("commentUserTypeImage", "");
        if (be != null) {
            o.addProperty("beUserId", Long.parseLong(str(be, "userId")));
            o.addProperty("beUserName", str(be, "displayName"));
        }
        o.addProperty("replyContext", str(c, "replyContext"));
        o.add("createTime", c.get("createTime"));
        o.add("updateTime", c.get("createTime"));
        o.addProperty("likedSum", c.getAsJsonArray("likedBy").size());
        o.addProperty("isLiked", c.getAsJsonArray("likedBy").contains(me.get("userId")) ? 1 : 0);
        o.addProperty("bestAnswer", c.has("bestAnswer") ? c.get("bestAnswer").getAsInt() : 0);
        return o;
    }

    /** The pageIndex-th page (from 1) of pageSize items. */
    private static JsonArray page(JsonArray all, Call call) {
        int pageIndex = Math.max(1, call.intParam("pageIndex", 1));
        int pageSize = Math.max(1, call.intParam("pageSize", 20));
        JsonArray page = new JsonArray();
        for (int i = (pageIndex - 1) * pageSize; i < all.size() && page.size() < pageSize; i++) {
            page.add(all.get(i));
        }
        return page;
    }

    private static void toggle(JsonArray set, JsonPrimitive value, boolean add) {
        if (add && !set.contains(value)) {
            set.add(value);
        } else if (!add) {
            set.remove(value);
        }
    }

    /** The owner's array under the key, made empty when it has none. */
    private static JsonArray arrayOf(JsonObject owner, String key) {
        if (!owner.has(key)) {
            owner.add(key, new JsonArray());
        }
        return owner.getAsJsonArray(key);
    }
}
