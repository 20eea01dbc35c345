/*
 * Groups the TaskInfo entries in data under one taskType label. Both fields are getter-only and
 * start null.
 */
package com.zaltatro.mobile.model;

import java.util.List;

/**
 * 任务列表
 */
public class TaskType {

    private String taskType;

    private List<TaskInfo> data;

    public String getTaskType() {
        return taskType;
    }


    public List<TaskInfo> getData() {
        return data;
    }
}
