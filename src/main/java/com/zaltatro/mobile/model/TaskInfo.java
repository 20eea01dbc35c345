/*
 * Read-only record for one task: every field is private and has only a getter, so values can be
 * set only inside this class or through reflection. TaskAction pairs a type string with a target
 * string.
 */
package com.zaltatro.mobile.model;

/**
 * 任务信息
 */
public class TaskInfo {

    private int id;
    private String name;
    private String description;
    private String imgUrl;
    private long buryPoint;
    private int award;
    /**
     * totalCounts and finishedCounts are independent ints; nothing here keeps finishedCounts
     * within totalCounts.
     */
    private int totalCounts;
    private int finishedCounts;
    private int status;
    private TaskAction taskAction;

    public int getFinishedCounts() {
        return finishedCounts;
    }

    public String getImgUrl() {
        return imgUrl;
    }

    public TaskAction getTaskAction() {
        return taskAction;
    }

    /**
     * An inner class, not a static one, so each TaskAction needs an enclosing TaskInfo instance.
     * Reflection-based construction must supply that outer instance too.
     */
    public class TaskAction {
        private String type;
        private String target;

        public String getType() {
            return type;
        }

        public String getTarget() {
            return target;
        }
    }

    public int getAward() {
        return award;
    }

    public String getName() {
        return name;
    }

    public String getDescription() {
        return description;
    }

    public int getId() {
        return id;
    }

    public int getTotalCounts() {
        return totalCounts;
    }

    public long getBuryPoint() {
        return buryPoint;
    }

    public int getStatus() {
        return status;
    }
}
