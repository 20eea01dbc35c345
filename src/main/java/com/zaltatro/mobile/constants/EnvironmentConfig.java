/*
 * Names three deployment environments, each with an int type (0 prod, 1 dev, 2 QA) and a short
 * label; the setters change the single shared enum constant for every user.
 */
package com.zaltatro.mobile.constants;

public enum EnvironmentConfig {
    RELEASE(0, "prod"),
    DEV(1, "dev"),
    QA(2, "qa");

    private int type;
    private String value;


    EnvironmentConfig(int type, String value) {
        this.type = type;
        this.value = value;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public String getValue() {
        return value;
    }

    public void setValue(String value) {
        this.value = value;
    }
}
