/*
 * One step of a music synthesis job, holding a task name, a done flag that can be changed later,
 * and a segment index in count.
 */
package com.velvovan.zuogecailing.model;

/**
 * 音乐合成的一个待执行任务；count 为分段序号
 */
public class TaskBean {
    private String taskName;
    private boolean isDone;
    private int count;

    /**
     * count keeps its default of 0 here, the same value as the first segment.
     */
    public TaskBean(String taskName, boolean isDone) {
        this.taskName = taskName;
        this.isDone = isDone;
    }

    public TaskBean(String taskName, boolean isDone, int count) {
        this.taskName = taskName;
        this.isDone = isDone;
        this.count = count;
    }

    public String getTaskName() {
        return taskName;
    }

    public boolean getIsDone() {
        return isDone;
    }

    public void setIsDone(boolean isDone) {
        this.isDone = isDone;
    }

    public int getCount() {
        return count;
    }
}
