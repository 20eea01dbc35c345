/*
 * Road condition query response whose result reuses the RoadCondition type nested in
 * RoadConditionsData.
 */
package com.zaltatro.mobile.model;

public class QueryRoadConditionData extends BaseData{
    private RoadConditionsData.RoadCondition result;

    public RoadConditionsData.RoadCondition getResult() {
        return result;
    }

    public void setResult(RoadConditionsData.RoadCondition result) {
        this.result = result;
    }
}
