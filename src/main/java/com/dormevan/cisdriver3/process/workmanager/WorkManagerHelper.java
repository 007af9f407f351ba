/*
 * Wraps WorkManager so callers can enqueue, inspect and cancel work for Worker classes through one
 * process-wide instance. Every request built here requires a connected network, and every one-time
 * request also carries TAG. One-time, repeat and periodic requests are enqueued as unique work
 * named by the worker's class name, so the chosen policy decides whether a new request is kept
 * out, appended or replaces the old one. executeWork uses a separate "now."-prefixed name so it
 * does not collide with those. Scheduling methods record their delay and retry interval in
 * workerInfo, which WorkManagerBase reads and updates on each run.
 */
package com.dormevan.cisdriver3.process.workmanager;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.work.BackoffPolicy;
import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.Operation;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;

import com.google.common.util.concurrent.ListenableFuture;
import com.dormevan.cisdriver3.process.base.MainThreadTask;

import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

public class WorkManagerHelper {

    static final String TAG = "cisdriver3Works";
    final WorkManager workManager;
    final Object lock = new Object();
    public final WorkerInfoMap workerInfo = new WorkerInfoMap();
    protected final Context context;
    /**
     * Created lazily by getInstance; once set, it keeps the Context from the first call for the
     * life of the process.
     */
    static WorkManagerHelper _instance = null;

    /**
     * Synchronized so that two threads racing on the first call cannot build two helpers; on later
     * calls the base argument is ignored.
     */
    public static synchronized WorkManagerHelper getInstance(final Context base) {

        if (_instance == null)
            _instance = new WorkManagerHelper(base);

        return _instance;
    }

    private WorkManagerHelper(Context context) {

        this.context = context;
        this.workManager = WorkManager.getInstance(context);
        // The observer is registered through MainThreadTask because LiveData.observeForever must
        // be called on the main thread. It stays registered for as long as the LiveData lives,
        // since no matching removeObserver is made.
        MainThreadTask.execute(context, () -> {

            final WorkManager manager = WorkManager.getInstance(context);

            // Watches every request tagged with TAG, which covers one-time and run-now requests
            // but not those from schedulePeriodicWork, because that path adds no tag.
            LiveData<List<WorkInfo>> data = manager.getWorkInfosByTagLiveData(TAG);

            data.observeForever(workInfos -> {

                for (WorkInfo wi : workInfos) {
                }
            });
        });
    }

    /**
     * Delegates with no delay; the next overload then adds the default 10 second retry interval
     * and the KEEP policy.
     */
    public void scheduleOneTimeWork(Class<? extends Worker> type) {
        scheduleOneTimeWork(type, 0);
    }

    /**
     * Start schedule for work request.
     *
     * @param type type of worder to schedule
     * @param delayMilliSecs duration to start , in miliseconds
     */
    public void scheduleOneTimeWork(Class<? extends Worker> type, long delayMilliSecs) {
        scheduleOneTimeWork(type, delayMilliSecs, 10 * 1000);
    }

    /**
     * Blocks the calling thread on the future until WorkManager answers. It looks only at unique
     * work named by the class name, so a request queued by executeWork under its "now." name is
     * not seen here. It returns true as soon as any entry is ENQUEUED or RUNNING, and false when
     * there are no entries or the lookup throws.
     */
    public boolean isScheduled(Class<? extends Worker> type) {
        WorkManager instance = WorkManager.getInstance(context);
        ListenableFuture<List<WorkInfo>> statuses = instance.getWorkInfosForUniqueWork(type.getName());

        try {

            for (WorkInfo workInfo : statuses.get()) {

                WorkInfo.State state = workInfo.getState();

                if (state == WorkInfo.State.ENQUEUED)
                    return true;

                if (state == WorkInfo.State.RUNNING)
                    return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Example: for a class named com.x.Foo, Repeated gives "com.x.Foo" and RunNow gives
     * "now.com.x.Foo".
     */
    String getWorkName(Class<? extends Worker> type, WorkTypes workType) {

        if (workType == WorkTypes.Repeated)
            return type.getName();

        else
            return "now." + type.getName();
    }

    /**
     *
     * @param type type of worder to schedule
     */
    public void executeWork(Class<? extends Worker> type) {
        executeWork(type, 0);
    }

    /**
     * Methode to immediate run a work
     * @param type type of worder to schedule
     * @param delayMilisecs delay to run, to avoid many concurrent works run
     */
    public void executeWork(Class<? extends Worker> type, long delayMilisecs) {

        // The "now." name keeps this run apart from scheduled work of the same class, so it
        // neither replaces nor is blocked by that work.
        final String name = getWorkName(type, WorkTypes.RunNow);


        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest
                .Builder(type)
                .setConstraints(constraints);

        // Zero or a negative delay leaves the request to run as soon as the network constraint is
        // met.
        if (delayMilisecs > 0)
            builder.setInitialDelay(delayMilisecs, TimeUnit.MILLISECONDS);

        builder.addTag(WorkManagerHelper.TAG);

        OneTimeWorkRequest work = builder.build();
        // KEEP drops this request if an unfinished run-now request of the same class already
        // exists, which stops repeated calls from piling up.
        ExistingWorkPolicy existingWorkPolicy = ExistingWorkPolicy.KEEP;

        WorkManager instance = WorkManager.getInstance(context);
        instance.enqueueUniqueWork(name, existingWorkPolicy, work);
    }

    /**
     * Start a dutifull work to run for repetitive period
     * @param type type of worder to schedule
     * @param firstMilisecRun how long to start
     * @param periodMiliSec how long each work should wait to run again
     */
    public void scheduleRepeatWork(Class<? extends Worker> type, long firstMilisecRun, long periodMiliSec) {

        final String name = getWorkName(type, WorkTypes.Repeated);

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        // The input data records the "Repeated" name and the period as it was passed in, before
        // the 10 second floor below is applied.
        WorkData workData = new WorkData()
                .setWorkName(name)
                .setRepeatInterval(periodMiliSec);

        Data data = workData.buildData();

        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(type)
                .setConstraints(constraints)
                .setInputData(data);

        if (firstMilisecRun > 0)
            builder.setInitialDelay(firstMilisecRun, TimeUnit.MILLISECONDS);

        // Raises any period under 10 seconds to 10 seconds before it is used as the backoff delay
        // and recorded. Example: a period of 3000 ms is stored as 3000 in the input data but used
        // as a 10000 ms backoff.
        if (periodMiliSec < 10 * 1000)
            periodMiliSec = 10 * 1000;

        // With LINEAR backoff, a worker that returns retry, as WorkManagerPeriodicBase always
        // does, runs again after the period, then twice the period, and so on.
        builder.setBackoffCriteria(BackoffPolicy.LINEAR, periodMiliSec, TimeUnit.MILLISECONDS);
        builder.addTag(WorkManagerHelper.TAG);

        OneTimeWorkRequest work = builder.build();
        // APPEND_OR_REPLACE chains this request after any unfinished request with the same name.
        // If the existing chain has failed or been cancelled, it starts a new chain instead.
        ExistingWorkPolicy existingWorkPolicy = ExistingWorkPolicy.APPEND_OR_REPLACE;
        // The request is enqueued under the plain class name, while the input data carries the
        // name from getWorkName.
        workManager.enqueueUniqueWork(type.getName(), existingWorkPolicy, work);

        workerInfo.updateWorkInfo(type, firstMilisecRun, periodMiliSec);
    }

    /**
     * Uses KEEP, so nothing changes while an unfinished request for this class exists, even if the
     * delay or retry interval differs.
     */
    public void scheduleOneTimeWork(Class<? extends Worker> type, long delayNextRun, long retryInterval) {
        scheduleOneTimeWork(type, ExistingWorkPolicy.KEEP, delayNextRun, retryInterval);
    }

    public void scheduleOneTimeWork(Class<? extends Worker> type, ExistingWorkPolicy policy, long delayNextRun) {
        // Passes -1 so that no backoff criteria are set and a retry interval of 0 is recorded.
        scheduleOneTimeWork(type, policy, delayNextRun, -1);
    }

    public void scheduleOneTimeWork(Class<? extends Worker> type,
                                    ExistingWorkPolicy policy,
                                    long delayNextRun,
                                    long retryInterval) {

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        Data data = new Data.Builder().build();
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest
                .Builder(type)
                .setConstraints(constraints)
                .setInputData(data);

        if (delayNextRun > 0)
            builder.setInitialDelay(delayNextRun, TimeUnit.MILLISECONDS);

        // Positive intervals under 10 seconds are raised to 10 seconds. Example: 4000 ms becomes a
        // 10000 ms backoff and is recorded as 10000. Zero or a negative value sets no backoff and
        // is recorded as 0.
        if (retryInterval > 0) {

            if (retryInterval < 10 * 1000)
                retryInterval = 10 * 1000;

            builder.setBackoffCriteria(BackoffPolicy.LINEAR, retryInterval, TimeUnit.MILLISECONDS);


        } else {
            retryInterval = 0;
        }

        builder.addTag(WorkManagerHelper.TAG);

        OneTimeWorkRequest work = builder.build();
        // Uses the same unique name as scheduleRepeatWork and schedulePeriodicWork, so the policy
        // here acts on requests made by those methods as well.
        WorkManager.getInstance(context).enqueueUniqueWork(type.getName(), policy, work);

        // Records the adjusted interval, not the raw argument, so workerInfo matches the backoff
        // that was actually set.
        workerInfo.updateWorkInfo(type, delayNextRun, retryInterval);
    }

    private void schedulePeriodicWork(Class<? extends Worker> type, long periodMiliSec) {
        schedulePeriodicWork(type, periodMiliSec, 0);
    }

    /**
     * Blocks the calling thread on WorkManager's future. It returns null when there are no
     * entries, when there are several (as an appended chain can leave), or when the lookup fails.
     */
    public WorkInfo getWorkInfo(@NonNull Class<? extends Worker> type) {

        List<WorkInfo> list = null;

        try {
            list = workManager.getWorkInfosForUniqueWork(type.getName()).get();

        } catch (ExecutionException e) {
            e.printStackTrace();
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        if (list != null && list.size() == 1)
            return list.get(0);

        else
            return null;
    }

    /**
     * Replaces any existing periodic request for the class, with the first run delayed by one full
     * period.
     */
    private void replacePeriodicWork(Class<? extends Worker> type, long periodMiliSec) {
        schedulePeriodicWork(type, periodMiliSec, periodMiliSec, ExistingPeriodicWorkPolicy.REPLACE);
    }

    private void schedulePeriodicWork(Class<? extends Worker> type, long periodMiliSec, long delayStartMiliSecs) {
        // KEEP leaves an existing periodic request with the same name untouched, so a changed
        // period does not take effect through this overload.
        schedulePeriodicWork(type, periodMiliSec, delayStartMiliSecs, ExistingPeriodicWorkPolicy.KEEP);
    }

    private void schedulePeriodicWork(Class<? extends Worker> type,
                                      long periodMiliSec,
                                      long delayStartMiliSecs,
                                      ExistingPeriodicWorkPolicy policy) {

        Constraints.Builder constraintsBuilder = new Constraints.Builder();
        constraintsBuilder.setRequiredNetworkType(NetworkType.CONNECTED);
        Constraints constraints = constraintsBuilder.build();

        PeriodicWorkRequest.Builder builder = new PeriodicWorkRequest
                .Builder(type, periodMiliSec, TimeUnit.MILLISECONDS)
                .setConstraints(constraints);

        if (delayStartMiliSecs > 0)
            builder.setInitialDelay(delayStartMiliSecs, TimeUnit.MILLISECONDS);

        PeriodicWorkRequest work = builder.build();

        // WorkManager applies its own minimum to the repeat interval of periodic requests, so a
        // very short periodMiliSec is not honoured as given.
        WorkManager.getInstance(context).enqueueUniquePeriodicWork(type.getName(), policy, work);
    }

    /**
     * Cancels only work under the plain class name; a request queued by executeWork under the
     * "now." name keeps running.
     */
    public Operation cancelWork(Class<? extends Worker> type) {
        final WorkManager instance = WorkManager.getInstance(context);
        return instance.cancelUniqueWork(type.getName());
    }

    public enum WorkTypes {
        Repeated, RunNow
    }

    /**
     * Holds the values carried in a request's input data; buildData and parse read and write the
     * same two keys, so a worker can rebuild what the scheduler stored.
     */
    public static class WorkData {
        public static class KEYS {
            public static final String WORK_NAME = "WORK_NAME";
            public static final String REPEAT_INTERVAL = "REPEAT_INTERVAL";
        }

        String workName = "";
        long repeatInterval = 0;

        public WorkData() {
        }

        public WorkData(Data data) {
            parse(data);
        }

        public Data buildData() {
            Data.Builder builder = new Data.Builder();

            builder.putString(KEYS.WORK_NAME, getWorkName());
            builder.putLong(KEYS.REPEAT_INTERVAL, getRepeatInterval());
            return builder.build();
        }

        public void parse(@NonNull Data d) {
            setWorkName(d.getString(KEYS.WORK_NAME));
            // A missing name is read as null and a missing interval as 0.
            setRepeatInterval(d.getLong(KEYS.REPEAT_INTERVAL, 0));
        }

        public long getRepeatInterval() {
            return repeatInterval;
        }

        public WorkData setRepeatInterval(long repeatInterval) {
            this.repeatInterval = repeatInterval;
            return this;
        }

        public String getWorkName() {
            return workName;
        }

        public WorkData setWorkName(String workName) {
            this.workName = workName;
            return this;
        }
    }

    /**
     * Tracks run statistics per worker class in memory only, so the counts start empty again in
     * each new process.
     */
    public static class WorkerInfoMap {

        public static class WorkerInfo {

            public WorkerInfo(@NonNull Class<? extends Worker> clazz) {
                this.clazz = clazz;
            }

            public long runCount = 0;
            public final Class<? extends Worker> clazz;
            public long delayStartMilliSecs = 0;
            public long retryIntervalMilliSecs = 0;
            public Date lastRun = null;

            /**
             * Called by WorkManagerBase.doWork before the work itself runs, so runCount also
             * counts runs that throw.
             */
            public void updateLastRun() {
                runCount++;
                lastRun = new Date();
            }
        }

        final Map<Class<? extends Worker>, WorkerInfo> workInfoMap = new HashMap<>();
        final Object lock = new Object();

        /**
         * Creates the entry under the lock on first use, so each class maps to exactly one
         * WorkerInfo that the scheduler and the running worker share.
         */
        public WorkerInfo getWorkerInfo(@NonNull final Class<? extends Worker> worker) {

            synchronized (lock) {
                WorkerInfo wi = workInfoMap.get(worker);

                if (wi == null) {
                    wi = new WorkerInfo(worker);
                    workInfoMap.put(worker, wi);
                }

                return wi;
            }
        }

        protected WorkerInfo updateWorkInfo(Class<? extends Worker> type,
                                            long delayStartMilliSecs,
                                            long retryIntervalMilliSecs) {

            WorkerInfo workerInfo = getWorkerInfo(type);
            workerInfo.delayStartMilliSecs = delayStartMilliSecs;
            workerInfo.retryIntervalMilliSecs = retryIntervalMilliSecs;

            return workerInfo;
        }
    }
}
