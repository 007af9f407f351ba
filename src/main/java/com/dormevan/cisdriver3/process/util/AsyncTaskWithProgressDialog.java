package com.dormevan.cisdriver3.process.util;

import android.app.Activity;
import android.app.ProgressDialog;

import androidx.annotation.NonNull;

import java.lang.reflect.Array;
import java.lang.reflect.Method;

/**
 * Runs doInBackground on a new thread while an indeterminate progress dialog is shown, then
 * dismisses the dialog and calls onPostExecute on the UI thread.
 */
public abstract class AsyncTaskWithProgressDialog<Params, Progress, Result> {

    protected final Activity context;
    final String            title;
    final String            message;

    /**
     * Construct an Object to perform the task
     * @param context the context to provide {@linkplain ProgressDialog}
     * @param title   the title of {@linkplain ProgressDialog}
     * @param message the message of {@linkplain ProgressDialog}
     */
    public AsyncTaskWithProgressDialog(@NonNull final Activity context,
                                       final String title, final String message) {
        this.context = context;
        this.title = title;
        this.message = message;
    }

    /**
     * Start the task
     */
    @SuppressWarnings("unchecked")
    public void execute() {
        // Passes a one-element array holding null, so doInBackground receives params of length 1
        // here, never an empty array.
        execute(nullParams());
    }

    /**
     * Builds a one-element array holding null whose component type matches the subclass's
     * doInBackground parameter type.
     */
    @SuppressWarnings("unchecked")
    private Params[] nullParams() {
        for (Class<?> c = getClass(); c != AsyncTaskWithProgressDialog.class; c = c.getSuperclass()) {
            for (Method m : c.getDeclaredMethods()) {
                Class<?>[] types = m.getParameterTypes();
                if (!m.isBridge() && types.length == 1 && types[0].isArray()
                        && m.getName().equals("doInBackground")) {
                    return (Params[]) Array.newInstance(types[0].getComponentType(), 1);
                }
            }
        }
        return (Params[]) new Object[]{null};
    }

    public void execute(final Params... params) {
        // The dialog is shown before the thread starts, so it is visible for the whole background
        // run.
        final ProgressDialog progress = ProgressDialog.show(context, title, message, true);

        new Thread(new Runnable() {
            @Override
            public void run() {
                final Result result = AsyncTaskWithProgressDialog.this.doInBackground(params);

                // Dismissing the dialog and delivering the result are posted to the UI thread
                // because views may only be touched there.
                context.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        progress.dismiss();
                        AsyncTaskWithProgressDialog.this.onPostExecute(result);
                    }
                });
            }

        }).start();
    }

    /**
     * Override this method to perform a computation on a background thread. The
     * specified parameters are the parameters passed to {@link #execute}
     * by the caller of this task.
     *
     * @param params The parameters of the task.
     *
     * @return A result, defined by the subclass of this task.
     *
     * @see #onPostExecute
     */
    protected abstract Result doInBackground(final Params... params);

    /**
     * Runs on the UI thread after {@link #doInBackground}. The
     * specified result is the value returned by {@link #doInBackground}.
     *
     * @param result The result of the operation computed by {@link #doInBackground}.
     *
     * @see #doInBackground
     */
    protected abstract void onPostExecute(final Result result);
}
