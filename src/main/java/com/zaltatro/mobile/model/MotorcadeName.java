package com.zaltatro.mobile.model;

/**
 * Not Serializable, unlike most models here; type is 0 and the strings are null until assigned.
 */
public class MotorcadeName {

    public String name;

    public int type;

    public String voiceType;

    public MotorcadeName() {
    }

    /** The new name, posted on the event bus when a motorcade is renamed. */
    public MotorcadeName(String name) {
        this.name = name;
    }
}
