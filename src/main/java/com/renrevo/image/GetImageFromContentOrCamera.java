/*
 * Lets the user take a photo or pick one from the gallery, optionally crop it to a square,
 * optionally compress it, and hands the resulting Uri to a listener. createDialog shows a two-item
 * list; choosing an item starts the camera or picker for a result, and the host Activity or
 * Fragment must forward its onActivityResult here. The onReceiveActivityResult flag limits
 * handling to a result that follows a launch from this object, while imageSrcUri and imageUriFinal
 * carry the source and final images between the steps. Each flow ends in GetImageTask, which
 * compresses off the UI thread when given a Uri and then calls the listener on the UI thread.
 */
package com.renrevo.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.PathUtils;
import com.renrevo.utils.SDCardFileOperator;
import com.renrevo.widget.FrameDialog;

import java.io.File;

public class GetImageFromContentOrCamera {
    public static final int CONTEXT_TYPE_ACTIVITY = 0;
    public static final int CONTEXT_TYPE_FRAGMENT = 1;

    public static final String DEAL_WITH_PHOTO_STRING= "处理中，请稍候…";
    /**
     * Request codes that onActivityResult switches on; the host forwards them unchanged.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照
    private static final int PHOTO_REQUEST_PICK = 2;// 从相册中选择
    private static final int PHOTO_REQUEST_CROP = 3;// 裁剪

    private static final String title = "上传图片";
    /**
     * Index 0 leads to the camera and index 1 to the gallery in onDialogClick, so this order must
     * match that switch.
     */
    private static final String[] arrayString = { "拍照", "相册" };

    private FrameDialog mDialog;
    /**
     * Set just before each startActivityForResult and cleared on the first forwarded result, so
     * forwarded results are ignored while no launch from here is pending.
     */
    private boolean onReceiveActivityResult = false;
    /**
     * Selects whether mActivity or mFragment is used; each constructor sets only the one that
     * matches.
     */
    private int contextType = CONTEXT_TYPE_ACTIVITY;
    private boolean mDoCrop = true; // 图片上传是否裁剪
    /**
     * Passed unchanged as the camerasensortype extra of the capture intent.
     */
    private int mCameraSensorType = 1;//前后传感器
    /**
     * Crop output width and height in pixels; the crop aspect is fixed at 1:1 in doCrop.
     */
    private int mCropSize = 300; // 裁剪大小 300
    /**
     * 400 * 1024 = 409600 bytes, passed with the width and height limits to
     * CommonUtils.compressBmpToFile.
     */
    private int mMaxSizeAfterCompressed = 400 * 1024; // 压缩后图片最大400k
    private int mMaxWidthAfterCompressed = 500; // 压缩后图片最大宽度,在不裁剪状态下使用
    private int mMaxHeigthAfterCompressed = 500; // 压缩后图片最大高度

    private Fragment mFragment;
    private Activity mActivity;
    /*拍照或者相册获取图片保存的URI*/
    private Uri imageSrcUri = null;
    /*裁剪下来，或者拍照或者相册是根据最大值*/
    private Uri imageUriFinal = null;
    /**
     * No-op default so GetImageTask can call the listener without a null check when
     * setGetImageListener was never called.
     */
    private GetImageListener getImageListener = new GetImageListener() {

        @Override
        public void onGetImageFinished(Uri imageUriFinal, Uri imageSrcUri) {

        }
    };

    public interface GetImageListener {
        public void onGetImageFinished(Uri imageUriFinal, Uri imageSrcUri);
    }
    /**
     * 获取图片或拍照
     *
     * @param activity
     */
    public GetImageFromContentOrCamera(Activity activity) {
        this.mActivity = activity;
        contextType = CONTEXT_TYPE_ACTIVITY;
    }

    /**
     * 获取图片或拍照
     *
     * @param fragment
     */
    public GetImageFromContentOrCamera(Fragment fragment) {
        this.mFragment = fragment;
        contextType = CONTEXT_TYPE_FRAGMENT;
    }

    public void setGetImageListener(GetImageListener getImageListener) {
        this.getImageListener = getImageListener;
    }

    /**
     * The setters return this so they can be chained after construction and before createDialog.
     */
    public GetImageFromContentOrCamera setDoCrop(boolean doCrop) {
        this.mDoCrop = doCrop;
        return this;
    }

    /**
     * 设置前后置摄像头
     * @param cameraSensorType 传感器类型
     * @return
     */
    public GetImageFromContentOrCamera setCameraSensorType(int cameraSensorType) {
        this.mCameraSensorType = cameraSensorType;
        return this;
    }

    public GetImageFromContentOrCamera setCropSize(int cropSize) {
        this.mCropSize = cropSize;
        return this;
    }

    public GetImageFromContentOrCamera setMaxSizeAfterCompressed(int maxSizeAfterCompressed) {
        this.mMaxSizeAfterCompressed = maxSizeAfterCompressed;
        return this;
    }

    public GetImageFromContentOrCamera setMaxWidthAfterCompressed(int maxWidthAfterCompressed) {
        this.mMaxWidthAfterCompressed = maxWidthAfterCompressed;
        return this;
    }

    public GetImageFromContentOrCamera setMaxHeightAfterCompressed(int maxHeightAfterCompressed) {
        this.mMaxHeigthAfterCompressed = maxHeightAfterCompressed;
        return this;
    }

    public void createDialog() {
        // Clearing both Uris keeps a result from an earlier run from reaching the listener.
        imageUriFinal = null;
        imageSrcUri = null;
        // In fragment mode the dialog needs the fragment's host activity, so the fragment must be
        // attached when this is called.
        AlertDialog.Builder builder = getListDialogBuilder(
                contextType == CONTEXT_TYPE_ACTIVITY ? mActivity : mFragment
                        .getActivity(), arrayString, title, onDialogClick);
        builder.show();
    }
   /**
    *@param data 图片的Uri
    */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (onReceiveActivityResult == false)
            return;
        onReceiveActivityResult = false;
        // A cancelled or failed result has already cleared the flag above, so the flow ends here
        // without calling the listener.
        if (resultCode != Activity.RESULT_OK)
            return;
        switch (requestCode) {
            // The capture was written to the file behind imageSrcUri, which was set before launch,
            // so data is not read here.
            case GetImageFromContentOrCamera.PHOTO_REQUEST_CAMERA: {
                //imageSrcUri 是通过拍摄获得的图片的uri
                // 更新相册
                Intent localIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                localIntent.setData(imageSrcUri);
                if (contextType == CONTEXT_TYPE_ACTIVITY)
                    mActivity.sendBroadcast(localIntent);
                else
                    mFragment.getActivity().sendBroadcast(localIntent);
                /*通过拍照获得图片后是否裁剪*/
                if (mDoCrop)
                    doCrop();
                else
                    new GetImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageSrcUri);// 压缩图片并保存
                break;
            }
            // The gallery returns the chosen image's Uri in data; with null data the flow ends
            // without calling the listener.
            case GetImageFromContentOrCamera.PHOTO_REQUEST_PICK: {
                if (!mDoCrop) {
                    if (data != null) {
                        imageSrcUri = data.getData();
                        new GetImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageSrcUri);// 压缩图片并保存
                    }
                    return;
                }
                if (data != null) {
                    imageSrcUri = data.getData();
                    doCrop();
                }
                break;
            }
            // No Uri is passed, so GetImageTask skips compression and reports imageUriFinal, the
            // crop output file chosen in doCrop.
            case GetImageFromContentOrCamera.PHOTO_REQUEST_CROP: {
                //imageUriFinal中保存了获得的图片的uri,也就是裁剪下来的图片的额uri
                new GetImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);// 不压缩，直接回调裁剪结果
            }
            default:
                break;
        }
    }

    /**
     * Builds a crop intent for imageSrcUri that writes an mCropSize square into a temp file;
     * imageUriFinal points to that file before launch so the crop result case can report it. If no
     * temp file is returned, nothing is started and the flow ends without a callback.
     */
    private void doCrop() {
        //返回tmp文件
        File tempFile = PathUtils.getPictureTmpFile();
        if (tempFile != null) {
            //得到一个Uri
            imageUriFinal = Uri.fromFile(tempFile);
            Intent intent = new Intent("com.android.camera.action.CROP");
            // crop为true是设置在开启的intent中设置显示的view可以剪裁
            intent.setDataAndType(imageSrcUri, "image/*");
            intent.putExtra("output", imageUriFinal);
            intent.putExtra("crop", "true");
            // aspectX aspectY 是宽高的比例
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            // outputX outputY 是裁剪图片宽高
            intent.putExtra("outputX", mCropSize);
            intent.putExtra("outputY", mCropSize);
            // The flag must be set before launching so the crop result is accepted when it is
            // forwarded.
            onReceiveActivityResult = true;
            //设置一个标记，来表明通过拍照或者相册获得的图片裁剪完成了。
            if (contextType == CONTEXT_TYPE_ACTIVITY)
                mActivity.startActivityForResult(intent, PHOTO_REQUEST_CROP);
            else
                mFragment.startActivityForResult(intent, PHOTO_REQUEST_CROP);
        }
    }

   /**
   *@param imageSrcUri 未压缩的图片的Uri
   */
    private void saveCompressedImageToFile(Uri imageSrcUri) {
        // Compression runs only when external storage is mounted and the directory exists;
        // otherwise imageUriFinal stays null and the listener is not called.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String path = PathUtils.getPictureTmpFilePath(); //用于压缩
            if (SDCardFileOperator.createDirIfNotExist(path)) {
                // path is resolved relative to the external storage root.
                File tempFile = new File(Environment.getExternalStorageDirectory(), path);
                // imageUriFinal is set only when compressBmpToFile reports success.
                if (CommonUtils.compressBmpToFile(contextType == CONTEXT_TYPE_ACTIVITY ? mActivity
                                : mFragment.getActivity(),
                        imageSrcUri, tempFile, mMaxSizeAfterCompressed,
                        mMaxWidthAfterCompressed, mMaxHeigthAfterCompressed))
                    imageUriFinal = Uri.fromFile(tempFile);
            }
        }
    }

    private DialogInterface.OnClickListener onDialogClick =new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            switch (which) {
                case 0:
                    getImageFromCamera(dialog);
                    break;
                case 1:
                    getImageFromContent(dialog);
                    break;
                default:
                    break;
            }
        }
        // The capture output file is remembered in imageSrcUri because the camera result case
        // reads the image from there, not from the returned data.
        private void getImageFromCamera(DialogInterface dialog){
            dialog.dismiss();
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            //用于 暂时 保存拍摄的图片
            File file = PathUtils.getPictureFile();
            if (file != null) {
                imageSrcUri = Uri.fromFile(file);
                intent.putExtra("camerasensortype", mCameraSensorType);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, imageSrcUri);
                onReceiveActivityResult = true;
                if (contextType == CONTEXT_TYPE_ACTIVITY)
                    mActivity.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
                else
                    mFragment.startActivityForResult(intent, PHOTO_REQUEST_CAMERA);
            }
        }

        private void getImageFromContent(DialogInterface dialog) {
            dialog.dismiss();
            Intent intent = new Intent(Intent.ACTION_PICK, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // Set before launch so the picker result is handled when the host forwards it.
            onReceiveActivityResult = true;
            if (contextType == CONTEXT_TYPE_ACTIVITY)
                mActivity.startActivityForResult(intent, PHOTO_REQUEST_PICK);
            else
                mFragment.startActivityForResult(intent, PHOTO_REQUEST_PICK);
        }
    };

    private AlertDialog.Builder getListDialogBuilder(Context context, String[] items, String title,
                                                     DialogInterface.OnClickListener onClickListener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, onClickListener);
    }
    /**
     * Shows a FrameDialog, compresses the Uri given as its parameter in the background, then
     * dismisses the dialog and calls the listener on the UI thread if imageUriFinal is set.
     */
    private class GetImageTask extends AsyncTask<Uri, Void, String> {
        @Override
        protected void onPreExecute() {
            mDialog = new FrameDialog(contextType ==
                    CONTEXT_TYPE_ACTIVITY ? mActivity : mFragment.getActivity());
            mDialog.setTextHint(GetImageFromContentOrCamera.DEAL_WITH_PHOTO_STRING);
            mDialog.show();
        }
        @Override
        protected String doInBackground(Uri... params) {
            // With no parameter, as in the crop case, nothing is compressed and imageUriFinal
            // keeps the crop output.
            if (params.length > 0) { //说明有图片保存的地址
                Uri uri = params[0];
                saveCompressedImageToFile(uri); //android压缩图片保存到文件
            }
            return null;
        }
        @Override
        protected void onPostExecute(String result) {
            mDialog.dismiss();
            // A null imageUriFinal, for example after a failed compression, ends the flow with no
            // callback.
            if (imageUriFinal != null)
                getImageListener.onGetImageFinished(imageUriFinal, imageSrcUri);
            super.onPostExecute(result);
        }
    }
}
