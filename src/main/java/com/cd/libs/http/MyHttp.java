/*
 * Runs multipart POST uploads and file downloads as AsyncTasks on a shared pool of three
 * low-priority threads. Each task wraps a MyUPLoad that does the transfer and reports progress
 * back to the task. The task republishes that progress so the AjaxCallBack progress and failure
 * callbacks run on the UI thread through onProgressUpdate. Success is delivered in onPostExecute,
 * where a null result means the failure was already reported. Both public methods return the
 * task's MyUPLoad so the caller keeps a handle on the transfer.
 */
package com.cd.libs.http;

import android.os.AsyncTask;

import com.cd.libs.afinal.http.AjaxCallBack;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.atomic.AtomicInteger;

public class MyHttp {
    private static int httpThreadCount = 3;
    /**
     * Names threads "Myhttp #1", "Myhttp #2" and so on, and sets their priority one step below
     * normal so transfers yield to the UI.
     */
    private static final ThreadFactory sThreadFactory = new ThreadFactory() {
        private final AtomicInteger mCount = new AtomicInteger(1);

        public Thread newThread(Runnable r) {
            Thread tread = new Thread(r, "Myhttp #" + mCount.getAndIncrement());
            tread.setPriority(Thread.NORM_PRIORITY - 1);
            return tread;
        }
    };
    /**
     * Shared by every MyHttp instance; with three threads, a fourth concurrent transfer waits
     * until one finishes.
     */
    private static final Executor executor = Executors
            .newFixedThreadPool(httpThreadCount, sThreadFactory);

    class MyTask extends AsyncTask<String, Object, String> implements
            MyUPLoad.Callback {
        /**
         * Message kinds sent through publishProgress; values[0] carries one of these, and
         * onProgressUpdate switches on it.
         */
        private static final int UPDATE = 10;
        private static final int ONFAIL = 11;
        public String url;
        public Map<String, Object> postParams;
        public AjaxCallBack<String> callBack;
        private MyUPLoad upload;

        public MyUPLoad getUPLoad() {
            return upload;
        }

        public MyTask(String url, Map<String, Object> params,
                      AjaxCallBack<String> callBack) {
            this.url = url;
            postParams = params;
            this.callBack = callBack;
            upload = new MyUPLoad();
            // MyUPLoad reports progress to this task's onLoading, given the callback's getRate
            // value.
            upload.setCallBack(this, callBack.getRate());
        }

        @Override
        public void onLoading(long count, long current) {
            // Called from the transfer on the worker thread; publishProgress hands the counts to
            // onProgressUpdate on the UI thread, e.g. (UPDATE, 2048, 512).
            publishProgress(UPDATE, count, current);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            // values[0] arrives boxed as Object, so it is turned into a string and parsed back to
            // an int.
            int what = Integer.valueOf(String.valueOf(values[0]));
            switch (what) {
                case UPDATE:
                    callBack.onLoading(Integer.valueOf(String.valueOf(values[1]))
                            .intValue(), Integer.valueOf(
                            String.valueOf(values[2])).intValue());
                    break;
                case ONFAIL:
                    // values[1] is the exception caught in doInBackground; the error number passed
                    // here is always 0.
                    callBack.onFailure((Exception) values[1], 0, "no err message!");
                    break;
            }

            super.onProgressUpdate(values);
        }

        @Override
        protected String doInBackground(String... params) {
            // onStart runs on the worker thread here, not on the UI thread.
            callBack.onStart();
            Map<String, String> map = new HashMap<String, String>();
            Map<String, File> files = new HashMap<String, File>();
            Iterator<Entry<String, Object>> it = postParams.entrySet().iterator();
            while (it.hasNext()) {
                Entry<String, Object> entry = it.next();
                // File values are sent as file parts and all other values as their toString text,
                // e.g. {"id":5, "img":File} gives map {"id":"5"} and files {"img":File}.
                if (entry.getValue() instanceof File) {
                    files.put(entry.getKey(), (File) entry.getValue());
                } else {
                    map.put(entry.getKey(), entry.getValue().toString());
                }

            }
            String result = "";
            try {
                result = upload.post(url, map, files);
            } catch (Exception e) {
                // The failure goes through onProgressUpdate so onFailure runs on the UI thread;
                // returning null stops onPostExecute from calling onSuccess.
                publishProgress(ONFAIL, e);
                return null;
            }
            // onSuccessPre runs on the worker thread before onSuccess, which lets
            // SimpleGsonAjaxCallBack parse off the UI thread.
            callBack.onSuccessPre(result);
            return result;
        }

        @Override
        protected void onPostExecute(String result) {
            // null: the post failed and onFailure has been called instead
            if (result != null)
                callBack.onSuccess(result);
            super.onPostExecute(result);

        }

    }

    public MyUPLoad post(String url, Map<String, Object> params,
                         AjaxCallBack<String> callBack) {

        // Each call creates a new task, because an AsyncTask can run only once.
        MyTask task = new MyTask(url, params, callBack);
        task.executeOnExecutor(executor);
        return task.getUPLoad();
    }

    class MyDownTask extends AsyncTask<String, Object, File> implements
            MyUPLoad.Callback {
        private static final int UPDATE = 10;
        private static final int ONFAIL = 11;
        public String url;
        public AjaxCallBack<File> callBack;
        public String target;
        private MyUPLoad upload;

        public MyUPLoad getUPLoad() {
            return upload;
        }

        public MyDownTask(String url, AjaxCallBack<File> callBack, String target) {
            this.url = url;

            this.callBack = callBack;
            this.target = target;
            upload = new MyUPLoad();
            upload.setCallBack(this, callBack.getRate());
        }

        @Override
        public void onLoading(long count, long current) {
            publishProgress(UPDATE, count, current);
        }

        @Override
        protected void onProgressUpdate(Object... values) {
            int what = Integer.valueOf(String.valueOf(values[0]));
            switch (what) {
                case UPDATE:
                    callBack.onLoading(Integer.valueOf(String.valueOf(values[1]))
                            .intValue(), Integer.valueOf(
                            String.valueOf(values[2])).intValue());
                    break;
                case ONFAIL:
                    callBack.onFailure((Exception) values[1], 0, "no err message!");
                    break;
            }

            super.onProgressUpdate(values);
        }

        @Override
        protected File doInBackground(String... params) {
            callBack.onStart();
            // Any existing file at target is deleted first, so the download starts from an empty
            // file.
            File file = new File(target);
            if (file.exists()) {
                file.delete();
            }
            try {
                upload.downFile(url, file);
            } catch (IOException e) {
                // As in MyTask, the failure is published to the UI thread, and null suppresses
                // onSuccess.
                publishProgress(ONFAIL, e);
                return null;
            }

            return file;
        }

        @Override
        protected void onPostExecute(File result) {
            // null: the download failed and onFailure has been called instead
            if (result != null)
                callBack.onSuccess(result);
            super.onPostExecute(result);

        }

    }

    public MyUPLoad downFile(String url, String target,
                             AjaxCallBack<File> callBack) {
        MyDownTask task = new MyDownTask(url, callBack, target);
        task.executeOnExecutor(executor);
        return task.getUPLoad();
    }

}
