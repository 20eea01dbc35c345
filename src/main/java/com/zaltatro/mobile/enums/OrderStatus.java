/*
 * Order states, each with a numeric code and a display message. fromCode scans values() in
 * declaration order and returns the constant whose code matches.
 */
package com.zaltatro.mobile.enums;

public enum OrderStatus {

    TO_BE_PAYED(0, "待支付"),
    PAYED(100, "已支付"),
    CHARGING(200, "充值中-油卡业务"),
    CHARGE_SUCCESS(300, "充值成功-油卡业务"),
    CHARGE_FAILED(400, "充值失败-油卡业务"),
    DRAWBACK(500, "已退款"),
    DRAWBACKING(501, "退款中"),
    CANCEL(900, "取消");

    private int code;
    private String message;

    OrderStatus(int code, String message) {
        this.code = code;
        this.message = message;
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

    public static OrderStatus fromCode(int code){
       for (OrderStatus os: OrderStatus.values()) {
           if (os.getCode() == code){
               return os;
           }
       }
       // Unknown codes such as 600 return null, so callers must check the result before use.
       return null;
    }
}
