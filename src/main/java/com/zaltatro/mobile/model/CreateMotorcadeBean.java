/*
 * Response wrapper whose result carries only the new motorcade id.
 */
package com.zaltatro.mobile.model;

public class CreateMotorcadeBean extends BaseData {
    public CMResultData result;

    public class CMResultData {
        public String motorcadeId;
    }
}
