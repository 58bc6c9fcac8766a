/*
 * Nested result: the change counters sit inside an Item object, so a reader checks item for null
 * first and then reads each int counter on its own.
 */
package cn.nordalix.buildingqm.domain.response;

import cn.nordalix.framework.http.response.BaseBizResponse;

/**
 * Whether a task has changes on the server since the times sent.
 */
public class TaskUpdateResponse extends BaseBizResponse {
    /**
     * No default, so getItem returns null until set.
     */
    private Item item;

    public Item getItem() {
        return item;
    }

    public void setItem(Item item) {
        this.item = item;
    }

    /**
     * Per part of the task, a value above 0 means it changed.
     */
    public static class Item {
        /**
         * Primitive ints read 0 when never set, which the above-0 rule treats as unchanged; each
         * part is judged alone, so issue 3 with issue_log 0 means issues changed but their log did
         * not.
         */
        private int task;
        private int issue;
        private int issue_log;
        private int task_members;
        private int issue_members;

        public int getTask() {
            return task;
        }

        public void setTask(int task) {
            this.task = task;
        }

        public int getIssue() {
            return issue;
        }

        public void setIssue(int issue) {
            this.issue = issue;
        }

        public int getIssue_log() {
            return issue_log;
        }

        public void setIssue_log(int issue_log) {
            this.issue_log = issue_log;
        }

        public int getTask_members() {
            return task_members;
        }

        public void setTask_members(int task_members) {
            this.task_members = task_members;
        }

        public int getIssue_members() {
            return issue_members;
        }

        public void setIssue_members(int issue_members) {
            this.issue_members = issue_members;
        }
    }
}
