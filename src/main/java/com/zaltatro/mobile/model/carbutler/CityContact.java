/*
 * Represents a named city entry with an int type, an optional position in a city list and the type
 * of that position. Both position values stay at -1 when not supplied. Three constructors take the
 * name and type alone, add the position, or add the position type as well. Setters let each value
 * change later, with no range checks.
 */
package com.zaltatro.mobile.model.carbutler;

import java.io.Serializable;

public class CityContact implements Serializable {
    private String mName;
    private int mType;
    private int position = -1;//在城市列表里的位置
    private int positionType = -1;//提供了位置的情况下，位置的类型

    /**
     * 仅有名称和类型的构造方法
     */
    public CityContact(String name, int type) {
        mName = name;
        mType = type;
    }

    /**
     * Leaves positionType at its -1 default.
     */
    public CityContact(String name, int type, int position) {
        mName = name;
        mType = type;
        this.position = position;
    }

    public CityContact(String name, int type, int position, int positionType) {
        mName = name;
        mType = type;
        this.position = position;
        this.positionType = positionType;
    }


    public int getPositionType() {
        return positionType;
    }

    public void setPositionType(int positionType) {
        this.positionType = positionType;
    }

    public String getName() {
        return mName;
    }

    public int getType() {
        return mType;
    }

    public int getPosition() {
        return position;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setmName(String mName) {
        this.mName = mName;
    }

    public void setmType(int mType) {
        this.mType = mType;
    }
}
