/*
 * Downloads one image URL into a given local file on a background thread and shows a spinner
 * dialog meanwhile. onPreExecute shows the dialog, doInBackground opens an HTTP stream and copies
 * it into the file, and onPostExecute shows a toast with the result, asks the media scanner to
 * index the file on success and dismisses the dialog. The execute arguments are ignored, because
 * the URL and target file come from the constructor.
 */
package com.renrevo.packaging.image;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 下载图片的AsyncTask
 *
 */
public class DownloadImageTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * 上下文的Activity
     */
    private Activity mActivity;
    private String mUrl;
    private File mLocalFile;

    private ProgressDialog progressDialog;

    /**
     * 下载图片的AsyncTask
     * @param activity 为了Toast和显示ProgressDialog的上下文
     * @param url 下载图片的完整URL
     * @param localFile 下载到本地的File
     */
    public DownloadImageTask(Activity activity, String url, File localFile) {
        this.mActivity = activity;
        this.mUrl = url;
        this.mLocalFile = localFile;
    }

    /**
     * 下载图片写入文件
     * @param file 保存的目标File
     * @param is 下载得到的图片流
     */
    private void downloadImage(File file, InputStream is) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Copies in 40 KB chunks (1024 * 40 = 40960 bytes), and read returns -1 at the end of
            // the stream.
            byte buf[] = new byte[1024 * 40];
            int len = -1;
            while ((len = is.read(buf)) != -1) {
                fos.write(buf, 0, len);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // 写入失败时删除不完整的文件
            file.delete();
        } finally {
            // Both streams are closed here, so the caller must not reuse the InputStream after
            // this returns.
            try {
                if (fos != null) {
                    fos.close();
                }
                if (is != null) {
                    is.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 得到URL的HttpURLConnection的InputStream
     * @param url 下载的URL
     * @return 返回下载得到的InputStream
     * @throws IOException
     */
    private InputStream getHttpInputStream(String url) throws IOException {
        URL mUrl = new URL(url);
        HttpURLConnection connection = (HttpURLConnection) mUrl.openConnection();
        return connection.getInputStream();
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        boolean result = false;
        // 如果存在要下载的文件，则认为不需要下载
        if (mLocalFile.exists()) {
            return false;
        }
        try {
            InputStream is = getHttpInputStream(mUrl);
            downloadImage(mLocalFile, is);
            // Success is judged by whether the file exists: downloadImage deletes it when writing
            // fails, so a partial write gives false.
            result = mLocalFile.exists();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(mActivity);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setMessage("正在保存图片到手机...");
        progressDialog.show();
    }

    @Override
    protected void onPostExecute(Boolean result) {
        super.onPostExecute(result);
        if (result) {
            Toast.makeText(mActivity, "图片已保存在" + mLocalFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            // The scan broadcast lets the system media index pick up the new file.
            Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri uri = Uri.fromFile(mLocalFile);
            intent.setData(uri);
            mActivity.sendBroadcast(intent);
        } else {
            Toast.makeText(mActivity, "图片下载失败", Toast.LENGTH_SHORT).show();
        }
        // Dismissed on both outcomes, since the dialog cannot be cancelled by touching outside it.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

}
