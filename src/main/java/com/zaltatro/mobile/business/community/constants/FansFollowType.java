/*
 * Enum of the four fan and follow list kinds. Each one pairs a display title with a client-side
 * type code (1 to 4) and the code sent to the server. The server code is 1 for both fan lists and
 * 0 for both follow lists.
 */
package com.zaltatro.mobile.business.community.constants;

public enum FansFollowType {

    /** Ta的粉丝 */
    OthersFans("Ta的粉丝", 1, 1),

    /** Ta的关注 */
    OthersFollows("Ta的关注", 2, 0),

    /** 我的粉丝 */
    Fans("我的粉丝", 3, 1),

    /** 我的关注 */
    Follows("我的关注", 4, 0);

    private String title;

    /** 客户端类型 */
    private int type;

    /**
     * 接口类型，{@link #type} 和 {@link #apiType} 不同，前者表示客户端本身的类型，
     * 而后者表示，请求接口时用于标识的类型
     */
    private int apiType;

    FansFollowType(String title, int type, int apiType) {
        this.title = title;
        this.type = type;
        this.apiType = apiType;
    }

    public String getTitle() {
        return title;
    }

    public int getType() {
        return type;
    }

    public int getApiType() {
        return apiType;
    }

    /**
     * Linear scan over values() by client code; returns null when no constant matches, for example
     * 0 or 5.
     */
    public static FansFollowType getType(int type) {
        for (FansFollowType followType : values()) {
            if (followType.type == type) {
                return followType;
            }
        }
        return null;
    }
}
