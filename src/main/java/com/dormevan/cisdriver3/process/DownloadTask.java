package com.dormevan.cisdriver3.process;

/**
 * Holds, for the whole process, the DownloadManager download that is currently running, so the
 * update screen finds it again when it is reopened.
 */
public class DownloadTask {
    static final DownloadTask instance = new DownloadTask();

    private volatile Task task;

    public static DownloadTask getInstance() {
        return instance;
    }

    public Task getTask() {
        return task;
    }

    public void setTask(Task task) {
        this.task = task;
    }

    public Task newTaskInstance(long downloadId) {
        return new Task(downloadId);
    }

    public static class Task {
        private final long id;
        private Modes mode;

        Task(long id) {
            this.id = id;
        }

        /**
         * The DownloadManager download id.
         */
        public long getId() {
            return id;
        }

        public void setMode(Modes mode) {
            this.mode = mode;
        }

        public enum Modes {
            /**
             * Download of a new program version.
             */
            Version
        }
    }
}
