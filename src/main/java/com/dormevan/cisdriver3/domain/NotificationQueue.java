/*
 * Keeps an ordered list of pending items, such as jobs, messages, system notifications and
 * questions, and brings the head one to the driver. Every list change happens under lock; after an
 * add, checkNotification either runs at once or is scheduled 3 s later on a worker thread. The
 * check does nothing while a notification screen is active; otherwise it opens the matching screen
 * through MainActivity, or posts a system notification when the app is in the background, and
 * starts a sound. setNotificationCompleted removes a handled item and stops the sound, so the next
 * check moves on to the following one.
 */
package com.dormevan.cisdriver3.domain;

import android.content.Context;
import android.content.Intent;

import com.dormevan.cisdriver3.activity.JobNotificationActivity;
import com.dormevan.cisdriver3.activity.MainActivity;
import com.dormevan.cisdriver3.activity.MessageNotificationActivity;
import com.dormevan.cisdriver3.activity.QuestionAndAnswerActivity;
import com.dormevan.cisdriver3.activity.SystemNotificationActivity;
import com.dormevan.cisdriver3.device.TonePlayer;
import com.dormevan.cisdriver3.logic.DriverConnect;
import com.dormevan.cisdriver3.logic.FormController;
import com.dormevan.cisdriver3.logic.SoundPlayer;
import com.dormevan.cisdriver3.process.base.ContextBase;
import com.dormevan.cisdriver3.routing.AutoRoutingHelper;
import com.dormevan.cisdriver3.util.DateTimeUtil;
import com.dormevan.cisdriver3.util.IntentUtil;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;

public class NotificationQueue extends ContextBase {

    final SoundPlayer soundPlayer;
    final OMSystem omsystem;
    final AutoRoutingHelper autoRoutingHelper;

    /**
     * Index 0 is the current item: insert puts work there, enqueue appends, and every reader looks
     * only at the head.
     */
    final List<Object> queue = new ArrayList<>();
    /**
     * Guards queue and lastQueueChecked; activateNotifier also waits and notifies on this same
     * object.
     */
    final Object lock = new Object();
    Date lastQueueChecked = null;

    public NotificationQueue(Context context) {
        super(context);
        this.soundPlayer = SoundPlayer.getInstance(context);
        this.omsystem = OMSystem.getInstance(context);
        this.autoRoutingHelper = AutoRoutingHelper.getInstance(context);
    }

    public int count() {
        synchronized (lock) {
            return queue.size();
        }
    }

    public void playTone() {
        TonePlayer.playTone(TonePlayer.Tones.TONE_PROP_BEEP);
    }

    /**
     * Putting the item at the front makes it the next one shown, ahead of everything already
     * queued.
     */
    public void insert(Object object) {
        synchronized (lock) {
            queue.add(0, object);
            checkNotification();
        }
    }

    public void enqueue(Object object) {
        enqueue(object, true);
    }

    /**
     * With runCheckingNow false, several calls in quick succession collapse into one check 3 s
     * after the last, since each reschedule cancels the pending one.
     */
    public void enqueue(Object object, boolean runCheckingNow) {
        synchronized (lock) {
            queue.add(object);

            if (runCheckingNow) {
                checkNotification();
            } else {
                delayedCheckNotification();
            }
        }
    }

    public void enqueueSystemNotification(SystemNotification.ApplicationActions action, String title, String content, int timeOutInSeconds, boolean runCheckingNow) {

        SystemNotification systemNotification = new SystemNotification(title, content);

        // Zero or a negative value leaves SystemNotification's own timeout untouched.
        if (timeOutInSeconds > 0) {
            systemNotification.setTimeOut(timeOutInSeconds);
        }

        systemNotification.setApplicationAction(action);

        boolean isDup = false;

        // The duplicate scan and the enqueue share one lock hold, so two identical calls racing
        // each other still add one entry. Title and content are both compared ignoring case.
        synchronized (lock) {
            for (Object obj : queue) {
                if (obj instanceof SystemNotification) {
                    SystemNotification notification = (SystemNotification) obj;
                    if (StringUtils.equalsIgnoreCase(notification.getTitle(), systemNotification.getTitle()) &&
                            StringUtils.equalsIgnoreCase(notification.getContent(), systemNotification.getContent())) {
                        isDup = true;
                    }
                }
            }

            if (!isDup) {
                this.enqueue(systemNotification, runCheckingNow);
            }
        }
    }

    /**
     * A single thread runs the delayed checks, so at most one runs at a time.
     */
    final ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
    ScheduledFuture<?> scheduledCheckNotification = null;

    void delayedCheckNotification() {
        Runnable task = new Runnable() {
            @Override
            public void run() {
                checkNotification();
                System.err.println("checkNotification");
            }
        };
        // cancel(false) drops a pending check but does not interrupt one already running.
        if (scheduledCheckNotification != null) {
            scheduledCheckNotification.cancel(false);
        }

        scheduledCheckNotification = worker.schedule(task, 3, TimeUnit.SECONDS);
    }

    /**
     * Only peeks; the item stays queued until setNotificationCompleted removes it.
     */
    public Object getCurrentObjectFromQueue() {
        synchronized (lock) {
            if (queue.size() > 0) {
                System.err.println("notificationQueue: " + queue.size());
                return queue.get(0);
            } else {
                return null;
            }
        }
    }

    /**
     * Removal uses equals on the list, so null or an item not queued leaves the list as it is, yet
     * the sound still stops.
     */
    public void setNotificationCompleted(Object objTriggeredNotification) {
        synchronized (lock) {
            if (objTriggeredNotification != null) {
                queue.remove(objTriggeredNotification);
            }

            SoundPlayer.getInstance(this.context).stopSoundPlayer();
        }
    }

    public void checkNotification() {
        synchronized (lock) {

            // Stamped before and again after the work, so the 5 s interval in isTimeToCheckQueue
            // is measured from when the check ended, even if activateNotifier waited up to 15 s.
            lastQueueChecked = new Date();

            //Activate the notifier screen or send a notification, then play the sound

            if (queue.size() == 0) {
                //Nothing to do here
            } else if (FormController.isNotificationActive()) {
                //Notification is already active. Wait for the work
            } else if (queue.size() > 0) {

                // When MainActivity is active the screen is opened directly; when the app is in
                // the background a system notification is posted instead. If another activity is
                // in the foreground, neither happens and only the sound starts.
                if (MainActivity.isActive()) {
                    activateNotifier();
                } else if (!DriverConnect.isAppForground(context)) { //No activity is active
                    //Must send notification and wait for activation
                    getDriverConnect().sendNotification();
                }

                // Reached whenever the queue is not empty and no notification screen is active,
                // whichever of the branches above ran.
                playSound();
            }

            //Set last queue checked date time again
            lastQueueChecked = new Date();
        }
    }

    /**
     * True on the first call or when more than 5 s have passed: 6 s since the last check gives
     * true, exactly 5 gives false. Math.abs also counts a clock that moved backwards.
     */
    public boolean isTimeToCheckQueue() {
        if (lastQueueChecked == null) {
            return true;
        }

        long seconds = DateTimeUtil.calDifferenceInSeconds(lastQueueChecked, new Date());

        return Math.abs(seconds) > 5;
    }

    /**
     * Synchronized on the queue object itself, not on lock, as playSound is.
     */
    public synchronized void pausePlaySound() {
        soundPlayer.stopSoundPlayer();
    }

    /**
     * An empty queue stops the player; a sound already playing is left alone, so repeated checks
     * do not restart it.
     */
    synchronized void playSound() {

        Object obj = getCurrentObjectFromQueue();

        if (obj == null) {
            soundPlayer.stopSoundPlayer();
        } else {
            if (!soundPlayer.isSoundPlayStarted()) {

                // Messages, questions and other items keep the default MESSAGE sound; jobs get the
                // sound JobNotificationActivity chooses for that job.
                SoundPlayer.Sounds sd = SoundPlayer.Sounds.MESSAGE;

                boolean ignoreProximity = false;

                if (obj instanceof OMJob) {
                    OMJob job = (OMJob) obj;
                    sd = JobNotificationActivity.chooseSound(job);
                } else {
                    if (obj instanceof SystemNotification) {
                        SystemNotification systemNotification = (SystemNotification) obj;

                        // A logoff notice passes ignoreProximity as true to the player; all other
                        // items pass false.
                        if (systemNotification.getApplicationAction() == SystemNotification.ApplicationActions.Logoff) {
                            ignoreProximity = true;
                        }
                    }
                }

                soundPlayer.startSoundPlayer(sd, ignoreProximity);
            }
        }
    }

    /**
     * Returns false when the queue is empty or an activation began less than 15 s ago and is
     * unfinished. Waits on lock, which releases it, so other queue calls can run while the screen
     * is being started.
     */
    public boolean activateNotifier() {
        synchronized (lock) {
            try {
                final Object obj = getCurrentObjectFromQueue();

                if (obj == null) {
                    return false;
                }

                // isLocked stays true for up to LOCK_TIME after lock(), so a second call within 15
                // s of an unfinished activation returns false.
                if (notifyLocker.isLocked()) {
                    System.err.println("Notification might be already running.");
                    return false;
                }

                notifyLocker.lock();

                MainActivity main = MainActivity.getInstance();

                // This method can run on the delayed-check worker thread, so the intent is built
                // and started on the UI thread instead.
                if (main != null) {
                    main.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try {
                                Intent intent = null;

                                if (obj instanceof OMJob) {
                                    intent = new Intent(main, JobNotificationActivity.class);
                                } else if (obj instanceof OMMesg) {
                                    intent = new Intent(main, MessageNotificationActivity.class);

                                    OMMesg message = (OMMesg) obj;
                                    // For a message tied to a job, the job's first leg is attached
                                    // to the intent when both are found; a job_id of 0 or less
                                    // means no job.
                                    if (message.job_id > 0) {

                                        OMJob job = getDriverConnect().getJobStore().getJob(message.job_id);

                                        if (job != null) {
                                            OMLeg leg0 = job.getLeg(0);
                                            if (leg0 != null) {
                                                IntentUtil.passLegToIntent(leg0, intent);
                                            }
                                        }
                                    }


                                } else if (obj instanceof SystemNotification) {
                                    intent = new Intent(main, SystemNotificationActivity.class);
                                } else if (obj instanceof OMQuestionInfo) {
                                    intent = new Intent(main, QuestionAndAnswerActivity.class);
                                }

                                if (intent != null) {
                                    main.startActivity(intent);
                                }
                            } catch (Exception e) {
                                System.err.println("ex: " + e);
                                DriverConnect.Loggers.getError().Write(this.getClass(), "err", e);
                            } finally {
                                // Released in finally, so a failed or unrecognised item does not
                                // hold later activations for the full LOCK_TIME. The waiting
                                // check below is woken at once.
                                synchronized (lock) {
                                    notifyLocker.unlock();
                                    lock.notifyAll();
                                }
                            }
                        }
                    });
                }

                // Waits, a second at most each time, until the UI task unlocks or 15 s pass since
                // lock(). With no MainActivity instance nothing unlocks, so this waits the full 15 s
                // and still returns true.
                while (notifyLocker.isLocked() == true) {
                    System.err.println("wait until notification being activated...");
                    lock.wait(1000);
                }
                return true;
            } catch (Exception e) {
                DriverConnect.Loggers.getDebug().Write(this.getClass(), "", e);
                return false;
            }
        }
    }

    NotificationLocker notifyLocker = new NotificationLocker();

    /**
     * A time-limited flag: lock() stamps the current time and isLocked() reports true until
     * LOCK_TIME ms have passed, so a lock that is never released expires on its own.
     */
    public static class NotificationLocker {
        public static final int LOCK_TIME = 15000;

        long lockedAt = 0;

        public void lock() {
            lockedAt = System.currentTimeMillis();
        }

        public void unlock() {
            // Zero makes the elapsed time equal to the current epoch milliseconds, far beyond
            // LOCK_TIME, so isLocked() turns false at once.
            lockedAt = 0;
        }

        public boolean isLocked() {
            long lockedTime = System.currentTimeMillis() - lockedAt;

            // Locked at 1,000 ms: at 16,000 ms the elapsed 15,000 still counts as locked, while at
            // 16,001 it no longer does.
            if (lockedTime <= LOCK_TIME) {
                return true;
            } else {
                return false;
            }
        }
    }
}
