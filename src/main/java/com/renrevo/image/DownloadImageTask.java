/*
 * Downloads one image from an HTTP URL into a given local file on a background thread, showing a
 * spinner dialog while it runs. onPreExecute opens the dialog on the UI thread, doInBackground
 * opens the connection and streams the body into the file, and onPostExecute shows a toast, asks
 * the media scanner to index the file on success, then closes the dialog. The Boolean passed from
 * doInBackground to onPostExecute is true only when this run left the file on disk.
 */
package com.renrevo.image;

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

//url来源服务器，File为缓存，保存本地的文件
public class DownloadImageTask extends AsyncTask<Object, Void, Boolean> {

    /**
     * Serves as the dialog's context and is used for the toasts and the scanner broadcast, so it
     * must still be alive when onPostExecute runs.
     */
    private Activity mActivity;
    private String mUrl;
    private File mLocalFile;
    private ProgressDialog progressDialog;
    public DownloadImageTask(Activity activity, String url, File mLocalFile){
        mActivity = activity;
        mUrl = url;
        this.mLocalFile = mLocalFile;
    }

    private void downloadImage(File file, InputStream is) {
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(file);
            // Copies in 40 * 1024 = 40960-byte chunks until read returns -1 at end of stream.
            byte[] buf = new byte[40 * 1024];
            int len = 0;
            // Copy errors are printed here and not rethrown; the partial file is deleted so
            // doInBackground reports false.
            while ((len = is.read(buf)) != -1)
                fos.write(buf, 0, len);
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
        } finally {
            // Both streams are closed here, so the input stream handed in by doInBackground is
            // released by this method and not by the caller.
            try {
                if (fos != null)
                    fos.close();
                if (is != null)
                    is.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }


    /**
     * Returns the response body stream; a connection failure or an error status surfaces as
     * IOException from getInputStream, which doInBackground catches.
     */
    private InputStream getHttpInputStream(String urlStr) throws IOException {
        URL url = new URL(urlStr);
        HttpURLConnection conn = (HttpURLConnection) url.openConnection();
        InputStream is = conn.getInputStream();
        return is;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        Boolean success;
        // When the file already exists nothing is fetched and the result is false, so
        // onPostExecute shows the failure toast.
        if (mLocalFile.exists()){ //已经下载有了采用本地的
            success = false;
        } else { //没有。下载保存本地
            try {
                InputStream is = getHttpInputStream(mUrl);
                downloadImage(mLocalFile, is);
                // Success is judged by the file's presence, since downloadImage catches copy
                // errors and deletes the file instead of throwing.
                success =  mLocalFile.exists();
            } catch (IOException e) {
                e.printStackTrace();
                success = false;
            }
        }
        return success;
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

        if (result){
            Toast.makeText(mActivity, "图片已保存在" + mLocalFile.getAbsolutePath(), Toast.LENGTH_SHORT).show();
            //应该是通过广播的形式通知更新图库没有有就没有找到
            Intent localIntent = new Intent(
                    Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
            Uri localUri = Uri.fromFile(mLocalFile);
            localIntent.setData(localUri);
            mActivity.sendBroadcast(localIntent);
        } else {
            Toast.makeText(mActivity, "图片下载失败", Toast.LENGTH_SHORT).show();
        }
        // The dialog is dismissed on both outcomes, after the toast.
        if (progressDialog != null){
            progressDialog.dismiss();
        }
    }
}
