/*
 * Holds shared literals for the community screens: the tab type strings, the Intent extra keys,
 * and small int and String values. Interface fields are implicitly public static final, so these
 * compile-time constants are copied into every class that uses them, and a changed value needs
 * those classes rebuilt.
 */
package com.zaltatro.mobile.business.community;

/**
 * Intent extra keys and literal values for community screens. A key must be the same string on the
 * sending and the receiving side.
 */
public interface Constants {
    /**
     * "recommend" is the same text that CommunityRecommendFragment checks, as a literal, to pick
     * its cached recommend tab.
     */
    String TYPE_RECOMMEND = "recommend";//推荐
    String TYPE_DYNAMIC = "dynamic";//动态
    String TYPE_INTERLOCUTION = "interlocution";//问答

    String KEY_ARTICLE_TYPE = "ARTICLE_TYPE";//文章类型

    int VALUE_TWO = 2;
    int VALUE_THREE = 3;

    String KEY_ARTICLE_ID = "article_id";//文章ID
    String KEY_ARTICLE_SOURCE = "article_source";//文章来源
    String KEY_COMMENT_DETAIL = "comment_detail_bean";//评论bean
    String KEY_NOT_SEND_COMMENT = "not_send_comment_str";//未发送完成的评论
    String KEY_SIGNED_RESULT = "type_signed_result";//签到结果
    String KEY_RECOMMEND_BANNER_TYPE = "recommend_banner_type";//banner跳转类型
    String KEY_LABEL_ID = "label_id";//标签id
    String KEY_PERSONAL_USER_ID = "community_personal_user_id";//个人主页userId
    String KEY_PERSONAL_ARTICLE_TYPE = "community_personal_article_type";//个人主页文章类型

    int VALUE_ONE = 1;
    /**
     * These hold the same numbers as VALUE_TWO and VALUE_THREE.
     */
    int VALUE_TWO_ALT = 2;
    int VALUE_THREE_ALT = 3;
    int VALUE_FOUR = 4;
    int VALUE_FIVE = 5;

    String VALUE_STRING_TWO = "2";

    String VALUE_STRING_ONE = "1";

    int MAX_COUNT = 8;
}
