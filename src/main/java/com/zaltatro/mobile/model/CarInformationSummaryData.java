/*
 * The outer class has no fields and only groups two types: CarComponentInfo, a component with its
 * ItemInfo rows, and ItemInfo, one row with a name, a value and their colours. Every field has a
 * getter only.
 */
package com.zaltatro.mobile.model;

import java.io.Serializable;
import java.util.List;

/**
 * Car component check summary: each component has a name and its name/value rows, each row with
 * its own text colours ("#RRGGBB").
 */
public class CarInformationSummaryData implements Serializable {

    public static class CarComponentInfo implements Serializable {
        private String name;
        /**
         * May be null when a component comes without rows.
         */
        private List<ItemInfo> data;

        public String getName() {
            return name;
        }

        public List<ItemInfo> getData() {
            return data;
        }
    }

    public static class ItemInfo implements Serializable {
        private String name;
        /**
         * Colours stay strings here; whoever draws the row parses them.
         */
        private String nameColor;
        private String value;
        private String valueColor;

        public String getName() {
            return name;
        }

        public String getNameColor() {
            return nameColor;
        }

        public String getValue() {
            return value;
        }

        public String getValueColor() {
            return valueColor;
        }
    }
}
