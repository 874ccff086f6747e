/*
 * Runs onPreExecute on the caller's thread and doInBackground on a new Thread. The worker then
 * posts an empty message, so onPostExecute runs on the thread the Handler was bound to.
 */
package com.renrevo.packaging;

import android.os.Handler;
import android.os.Message;

public abstract class MyAsyncTask {

    /**
     * 后台运行的具体方法 必须重写
     */
    public abstract void doInBackground();


    /**
     * 执行线程的一些初始化 操作
     */
    public abstract void onPreExecute();


    /**
     * 执行完成后的操作
     */
    public abstract void onPostExecute();

    //更新UI的
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            onPostExecute();
        }

    };

    /**
     * 执行异步任务的 方法
     */
    public void execute() {

        //首先执行线程的一些初始化 操作
        onPreExecute();

        new Thread() {
            @Override
            public void run() {
                doInBackground();
                // The message is sent only after doInBackground returns; if it throws,
                // onPostExecute never runs.
                handler.sendEmptyMessage(0);
            }
        }.start();

    }

}
