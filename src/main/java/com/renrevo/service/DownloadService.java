/*
 * Downloads files through the system DownloadManager and posts a completion notification for each
 * one. Callers start the service with an intent carrying either a serialized UpdateAppMsgBean
 * under "download" or a plain URL under "downloadAppUrl". onStartCommand turns either one into a
 * request via add and records the returned DownloadFileBean in downloadFileBeans. The broadcast
 * receiver matches each completion id against that list, notifies, drops the entry and stops the
 * service once the list is empty. onDestroy removes downloads still listed and unregisters the
 * receiver, so the setup in onCreate must come before any add.
 */
package com.renrevo.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.webkit.MimeTypeMap;

import com.renrevo.domain.jsonbean.DownloadFileBean;
import com.renrevo.domain.jsonbean.UpdateAppMsgBean;
import com.renrevo.ui.view.MyNotification;
import com.renrevo.utils.SDCardFileOperator;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

public class DownloadService extends Service {

    private DownloadManager downloadManager;

    public static final String DOWNLOADING_STRING = "正在下载";

    /**
     * Used both as the public-directory type for the request and as the path under the external
     * storage root when building the saved file's Uri, so the two locations stay in step.
     */
    public static final String APK_SAVE_DIR = "/XJY/download/apk/";

    /**
     * 下载任务列表
     */
    private List<DownloadFileBean> downloadFileBeans;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        init(this);
        // The same receiver is registered for both actions; onReceive tells them apart by the
        // intent's action.
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE));
        registerReceiver(receiver, new IntentFilter(DownloadManager.ACTION_NOTIFICATION_CLICKED));
        boolean isSDCardExit = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
        if (isSDCardExit) {
            SDCardFileOperator.createDirIfNotExist(APK_SAVE_DIR);
        }
        downloadFileBeans = new ArrayList<>();
    }

    /**
     * 广播接收者处理
     */
    private BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
        public void onReceive(Context context, Intent intent) {
            try {
                String action = intent.getAction();
                if (action.equals(DownloadManager.ACTION_DOWNLOAD_COMPLETE)) {
                    // A broadcast without the id extra reads as 0 and is compared against the
                    // tracked refs like any other id.
                    long ref = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, 0);



                    // Linear scan for the entry whose ref equals the finished id; breaking right
                    // after remove(i) keeps the index loop from skipping or overrunning entries,
                    // and completions of downloads not started here match nothing.
                    for (int i = 0; i < downloadFileBeans.size(); i++) {
                        if (downloadFileBeans.get(i).getRef() == ref) {
                            // 通知下载完成
                            MyNotification.downloadFinished(context, downloadFileBeans.get(i).getFileSaveUri(), downloadFileBeans.get(i).getFileName());
                            downloadFileBeans.remove(i);
                            break;
                        }
                    }

                    // After two enqueues, the first completion leaves one entry and the service
                    // keeps running; the second leaves zero and the service stops.
                    if (downloadFileBeans.size() == 0) {
                        DownloadService.this.stopSelf();
                    }
                } else if (action.equals(DownloadManager.ACTION_NOTIFICATION_CLICKED)){

                }
            } catch (Exception e) {
               e.printStackTrace();
            }
        }
    };

    private void init(Context context) {
        downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 添加下载任务
     *
     * @param uriString   url地址
     * @param dstFileName 目标文件名
     * @param title       显示标题
     * @return 下载任务信息
     */
    private DownloadFileBean add(String uriString, String dstFileName, String title) {
        DownloadFileBean resultBean = new DownloadFileBean();
        Uri uri = Uri.parse(uriString);
        DownloadManager.Request request = new DownloadManager.Request(uri);
        // 设置允许使用的网络类型，这里是移动网络和wifi都可以
        request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_MOBILE
                | DownloadManager.Request.NETWORK_WIFI);
        // 设置下载文件放置的目录
        request.setDestinationInExternalPublicDir(APK_SAVE_DIR, dstFileName);
        // 设置通知栏的标题
        request.setTitle(title);
        // 设置在什么状态下显示通知
        request.setShowRunningNotification(true);
        request.setVisibleInDownloadsUi(true);

        // The MIME type comes from the URL's extension, e.g. a URL ending in .apk maps to the
        // package archive type, while an unknown extension gives null.
        MimeTypeMap mimeTypeMap = MimeTypeMap.getSingleton();
        String mimeString = mimeTypeMap.getMimeTypeFromExtension(MimeTypeMap
                .getFileExtensionFromUrl(uriString));

        // 设置下载文件的类型
        request.setMimeType(mimeString);

        // enqueue开始下载，并返回下载任务对应的id
        resultBean.setRef(downloadManager.enqueue(request));
        resultBean.setFileName(dstFileName); // 文件名称
        try {
            boolean isExist = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isExist) {
                // Rebuilds the location the request targets, e.g. "app.apk" gives <external
                // root>/XJY/download/apk/app.apk; if storage is not mounted or the path can't be
                // resolved, fileSaveUri stays unset.
                resultBean.setFileSaveUri(Uri.fromFile(new File(Environment.getExternalStorageDirectory().getCanonicalPath() +
                        APK_SAVE_DIR,dstFileName))); //sdcard存储
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return resultBean;
    }

    /**
     * 删除下载任务
     *
     * @param downloadId 下载id
     * @return 是否删除成功
     */
    private boolean remove(long downloadId) {
        // DownloadManager.remove returns how many downloads it removed, so true means exactly this
        // one id was removed.
        return downloadManager.remove(downloadId) == 1;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // The system passes a null intent when it restarts the service, and then there is nothing
        // to enqueue.
        if (intent == null) {
            return super.onStartCommand(intent, flags, startId);
        }
        UpdateAppMsgBean updateAppMsgBean = (UpdateAppMsgBean)intent.getSerializableExtra(
                "download");
        if (updateAppMsgBean != null) {
            try {
                DownloadFileBean downloadFileBean = add( updateAppMsgBean.getUpdateUrl() ,
                        updateAppMsgBean.getFileName(), DOWNLOADING_STRING + updateAppMsgBean.getFileName());
                downloadFileBeans.add(downloadFileBean);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }else{
            final String downloadAppUrl = intent.getStringExtra("downloadAppUrl");
            if ( downloadAppUrl != null ){

                // The network round trip runs on a separate thread because Android rejects network
                // I/O on the main thread.
                Thread t = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            URL myURL = new URL(downloadAppUrl);
                            HttpURLConnection conn = (HttpURLConnection)myURL.openConnection();
                            conn.connect();
                            // Connecting and reading the response code completes the request, so
                            // getURL then reports the address after any followed redirects, and
                            // its path supplies the file name.
                            conn.getResponseCode();
                            URL absUrl = conn.getURL();
                            String fileUrl = absUrl.getPath();
                            if ( fileUrl == null || fileUrl.length() == 0 )
                                return;
                            // Keeps the last segment of the path, e.g. "/files/app.apk"
                            // gives "app.apk".
                            String fileName = fileUrl.substring(fileUrl.lastIndexOf('/') + 1);
                            // Enqueue and list append run under the service's monitor, so several
                            // of these worker threads record their downloads one at a time.
                            synchronized (DownloadService.this){
                                DownloadFileBean downloadFileBean = add( downloadAppUrl ,
                                        fileName, DOWNLOADING_STRING + fileName);
                                downloadFileBeans.add(downloadFileBean);
                            }
                        }catch (Exception e){
                            e.printStackTrace();
                        }
                    }
                });
                t.start();
            }
        }

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels each download still tracked when the service is destroyed before all of them
        // complete.
        for (int i = 0; i < downloadFileBeans.size(); i++) {
            remove(downloadFileBeans.get(i).getRef());
        }
        unregisterReceiver(receiver); // 停止该Service时，需停止该服务对应的广播
    }
}
