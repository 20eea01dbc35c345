/*
 * Response wrapper whose result lists motorcades with id, name, command and online status.
 */
package com.zaltatro.mobile.model;

import java.util.List;

public class MotorcadeBean  extends BaseData{
    public ResultData result;

    public class ResultData {
        public List<MotorcadeData> data;

        /**
         * Inner within the inner ResultData, so each MotorcadeData needs a ResultData, which in
         * turn needs a MotorcadeBean.
         */
        public class MotorcadeData {
            public int id;
            public String name;
            public String command;
            public int onLineStatus;
        }
    }

}
