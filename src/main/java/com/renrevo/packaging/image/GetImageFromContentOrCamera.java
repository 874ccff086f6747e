/*
 * Lets the user take a photo or pick one from the gallery, optionally passes it through a crop
 * activity, compresses the result to a file on external storage, and reports the final and source
 * Uris to a listener. createDialog clears the Uris and shows a two-item chooser. The chosen
 * launcher sets onReceiveActivityResult and starts an activity for result from whichever Activity
 * or Fragment was passed in. The host must forward its onActivityResult here, which dispatches on
 * the request code either to cropping or to GetImageTask. imageSrcUri and imageUriFinal are state
 * shared across these steps, and the listener fires only when imageUriFinal ends non-null.
 */
package com.renrevo.packaging.image;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;

import com.renrevo.ui.view.FrameDialog;
import com.renrevo.utils.CommonUtils;
import com.renrevo.utils.ImageUtil;
import com.renrevo.utils.PathUtils;
import com.renrevo.utils.SDCardFileOperator;
import com.renrevo.utils.UIUtils;

import java.io.File;

/**
 * 从相册或者照相机获取图片，获取压缩图片的save在外部存储卡上<br>
 *     <p><h3>使用方法</h3></p>
 *     1、在主Activity中添加字段GetImageFromContentOrCamera mGetImageFromContentOrCamera
 *     <p>2、在onCreate中添加mGetImageFromContentOrCamera = new GetImageFromContentOrCamera(this);</p>
 *     3、mGetImageFromContentOrCamera.setGetImageListener(new GetImageListener());<br>
 *     {@link GetImageListener}中的回调方法onGetImageFinished的imageUri即经过压缩后的照片<br>
 *     4、打开获取图片的对话框需要调用{@code GetImageFromContentOrCamera#createDialog()}，并在onActivityResult中<br>
 *     调用{@code GetImageFromContentOrCamera#onActivityResult(int, int, Intent)}<br>
 */
public class GetImageFromContentOrCamera {

    //处理图片中的提示文本信息
    public static final String DEAL_WITH_PHOTO_STRING = "处理中，请稍候…";

    //动态上下文对应的常量值
    public static final int CONTEXT_TYPE_ACTIVITY = 0;
    public static final int CONTEXT_TYPE_FRAGMENT = 1;

    /**
     * 外部存储图片回调
     */
    public interface GetImageListener {
        //imageUri是处理后的图片，imageSrcUri是原始图片的Uri
        public void onGetImageFinished(Uri imageUri, Uri imageSrcUri);
    }

    /**
     * Default no-op listener, so onPostExecute can call it even if setGetImageListener was never
     * used.
     */
    private GetImageListener getImageListener = new GetImageListener() {

        @Override
        public void onGetImageFinished(Uri imageUri, Uri imageSrcUri) {
        }
    };

    //图片Uri
    private Uri imageSrcUri = null; //初始载入的Uri
    /**
     * Set to the crop output file by doCrop or to the compressed file by
     * saveCompressedImageToFile; null means there is no result to report.
     */
    private Uri imageUriFinal = null; 

    //图片分辨率的最小限制，为0时不起作用
    private int miniX;
    /**
     * Both miniX and miniY must be non-zero for the check in onActivityResult to apply, so miniX
     * 200 with miniY 0 disables it.
     */
    private int miniY;

    //x,y的宽高比例，为0时使用1:1
    private int aspect_x;
    /**
     * Both must be non-zero or doCrop asks for 1:1, and clearLimit resets them to 1 after each
     * delivered result.
     */
    private int aspect_y;


    //是否需要处理onActivityResult返回的结果
    private boolean onReceiveActivityResult = false;

    //动态的上下文对象
    private int contextType = CONTEXT_TYPE_ACTIVITY; //动态的上下文类型，初始化为CONTEXT_TYPE_ACTIVITY

    /**
     * Only one of these is set, matching contextType, and every context lookup branches on
     * contextType to pick the Activity or fragment.getActivity().
     */
    private Activity mActivity;
    private Fragment mFragment;

    /**
     * Created anew in each GetImageTask.onPreExecute and dismissed in its onPostExecute.
     */
    private FrameDialog mDialog; //处理中的对话框

    /**
     * 动态的上下文对象构造方法。
     * 
     * @param activity
     */
    public GetImageFromContentOrCamera(Activity activity) {
        this.mActivity = activity;
        contextType = CONTEXT_TYPE_ACTIVITY;
    }

    /**
     * 动态的上下文对象构造方法。
     * 
     * @param fragment
     */
    public GetImageFromContentOrCamera(Fragment fragment) {
        this.mFragment = fragment;
        contextType = CONTEXT_TYPE_FRAGMENT;
    }

    /**
     * 设置获取图片之后的监听器回调，必选
     * 
     * @param getImageListener
     */
    public void setGetImageListener(GetImageListener getImageListener) {
        this.getImageListener = getImageListener;
    }

    /**
     * 是否需要裁剪，可选
     * 
     * @param doCrop
     * @return
     */
    public GetImageFromContentOrCamera setDoCrop(boolean doCrop) {
        this.mDoCrop = doCrop;
        return this;
    }
    /**
     * Read in onActivityResult to choose between cropping and direct compression, on both the
     * camera and the gallery paths.
     */
    private boolean mDoCrop = true; //默认需要裁剪

    /**
     * 设置相机mCameraSensorType
     * 0代表是后置摄像头，1代表前置摄像头
     * 
     * @param cameraSensorType
     * @return
     */
    public GetImageFromContentOrCamera setCameraSensorType(int cameraSensorType) {
        this.mCameraSensorType = cameraSensorType;
        return this;
    }
    /**
     * Passed to the camera intent under the extra key camerasensortype.
     */
    private int mCameraSensorType = 1; //前置

    /**
     * 设置裁剪尺寸，默认为300
     * @param cropSize
     */
    public GetImageFromContentOrCamera setCropSize(int cropSize) {
        this.mCropSize = cropSize;
        return this;
    }
    /**
     * Sent as both outputX and outputY to the crop activity; -1 leaves those extras out, and
     * clearLimit restores 300.
     */
    private int mCropSize = 300;

    /**
     * 设置图片的最大压缩大小，默认为400K
     * 
     * @param maxSizeAfterCompressed
     * @return
     */
    public GetImageFromContentOrCamera setMaxSizeAfterCompressed(int maxSizeAfterCompressed) {
        this.mMaxSizeAfterCompressed = maxSizeAfterCompressed;
        return this;
    }
    /**
     * Passed to CommonUtils.compressBmpToFile together with the width and height limits; 400 *
     * 1024 = 409600 bytes.
     */
    private int mMaxSizeAfterCompressed = 400 * 1024; //压缩后最大大小，默认为400K

    /**
     * 设置最大的文件宽度，默认为500
     * 
     * @param maxWidthAfterCompressed
     * @return
     */
    public GetImageFromContentOrCamera setMaxWidthAfterCompressed(int maxWidthAfterCompressed) {
        this.mMaxWidthAfterCompressed = maxWidthAfterCompressed;
        return this;
    }
    private int mMaxWidthAfterCompressed = 500; //压缩后最大宽度

    /**
     * 设置最大的文件高度，默认为500
     * 
     * @param maxHeightAfterCompressed
     * @return
     */
    public GetImageFromContentOrCamera setMaxHeightAfterCompressed(int maxHeightAfterCompressed) {
        this.mMaxHeigthAfterCompressed = maxHeightAfterCompressed;
        return this;
    }
    private int mMaxHeigthAfterCompressed = 500; //同上

    /**
     * 弹出对话框选择拍照还是相册获取图片
     */
    public void createDialog() {
        // Resetting both Uris first keeps an earlier result from being reported again if this
        // round fails.
        imageUriFinal = null;
        imageSrcUri = null;
        // Items come from arrayString, so index 0 opens the camera and index 1 the gallery in
        // onDialogClick.
        AlertDialog.Builder dialog = getListDialogBuilder((contextType == CONTEXT_TYPE_ACTIVITY ? mActivity
                : mFragment.getActivity()), arrayString, title, onDialogClick);
        dialog.show();
    }

    /**
     * 设置要求图片分辨率的最小限制
     * @param mminiX
     * @param mminiY
     */
    public void setImageSizeLimit(int mminiX, int mminiY) {
        this.miniX = mminiX;
        this.miniY = mminiY;
    }

    /**
     * 设置限制宽高比例
     * @param aspect_x
     * @param aspect_y
     */
    public void setAspectLimit(int aspect_x, int aspect_y) {
        this.aspect_x = aspect_x;
        this.aspect_y = aspect_y;
    }

    /**
     * resultCode is checked for camera and crop results; otherwise the flag and requestCode decide what runs.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results this helper did not start, or has already handled, are ignored, because the flag
        // is set just before each launch.
        if (!onReceiveActivityResult) {
            return;
        }
        // Cleared at once, so a repeated or unrelated result with the same code does nothing.
        onReceiveActivityResult = false;

        // A media scan of imageSrcUri runs for every accepted result, before the request code is
        // examined; on the camera path it is the file the camera wrote.
        Intent media = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        media.setData(imageSrcUri);
        if (contextType == CONTEXT_TYPE_ACTIVITY) {
            mActivity.sendBroadcast(media);
        } else {
            mFragment.getActivity().sendBroadcast(media);
        }

        switch (requestCode) {
        case PHOTO_REQUEST_PICK:
            if (mDoCrop) {
                // Only a non-null data Intent goes on, and resultCode is not checked on this path.
                if (data != null) {
                    imageSrcUri = data.getData();
                    //判断分辨率
                    BitmapFactory.Options opt = ImageUtil.getBitmapOpt(imageSrcUri);
                    // With a 200*200 limit, a 180*400 image fails on width, shows the toast and
                    // stops without cropping or calling the listener.
                    if (miniX != 0 && miniY != 0) {
                        if (opt.outWidth < miniX || opt.outHeight < miniY) {
                            UIUtils.showToastSafe("图片不建议低于" + miniX + "*" + miniY + "分辨率");
                            return;
                        }
                    }
                    doCrop();
                }
            } else {
                if (data != null) {
                    imageSrcUri = data.getData();
                    //判断分辨率
                    BitmapFactory.Options opt = ImageUtil.getBitmapOpt(imageSrcUri);
                    if (miniX != 0 && miniY != 0) {
                        if (opt.outWidth < miniX || opt.outHeight < miniY) {
                            UIUtils.showToastSafe("图片不建议低于" + miniX + "*" + miniY + "分辨率");
                            return;
                        }
                    }
                    // Without cropping, the picked Uri is passed as the task parameter so
                    // doInBackground compresses it.
                    new GetImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageSrcUri);
                }
            }
            break;
        case PHOTO_REQUEST_CAMERA:
            // The camera writes to the file already set in imageSrcUri, so only resultCode tells
            // whether a photo exists; no resolution check runs on this path.
            if (resultCode != Activity.RESULT_OK) {
                break;
            }
            //裁剪或压缩图片
            if (mDoCrop) {
                doCrop();
            } else {
                new GetImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, imageSrcUri);
            }
            break;

        case PHOTO_REQUEST_CROP:
            //裁剪结果已写入imageUriFinal
            if (resultCode == Activity.RESULT_OK) {
                // No parameter is passed, so doInBackground skips compression and onPostExecute
                // reports the crop output already held in imageUriFinal.
                new GetImageTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
            }
            break;
        }
    }

    private DialogInterface.OnClickListener onDialogClick = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            // which is the index of the tapped item in arrayString.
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

        /**
         * 描述：从相机获取图片<br>
         *
         * @param dialog
         */
        private void getImageFromCamera(DialogInterface dialog) {
            dialog.dismiss();

            Intent intentFromCamera = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // If no file is returned, nothing is launched and the flag is not set.
            File photoFile = PathUtils.getPictureFile();
            if (photoFile != null) {
                imageSrcUri = Uri.fromFile(photoFile);
                intentFromCamera.putExtra("camerasensortype", mCameraSensorType); // 指定摄像头
                // EXTRA_OUTPUT makes the camera save the full photo at imageSrcUri instead of
                // returning it in the result Intent.
                intentFromCamera.putExtra(MediaStore.EXTRA_OUTPUT, imageSrcUri);
                // Set before launching, so the matching onActivityResult call is accepted.
                onReceiveActivityResult = true;
                if (contextType == CONTEXT_TYPE_ACTIVITY) {
                    mActivity.startActivityForResult(intentFromCamera, PHOTO_REQUEST_CAMERA);
                } else {
                    mFragment.startActivityForResult(intentFromCamera, PHOTO_REQUEST_CAMERA);
                }
            }
        }

        //从本地图片获取图片
        private void getImageFromContent(DialogInterface dialog) {
            dialog.dismiss();

            Intent intentFromGallery = new Intent(Intent.ACTION_PICK, null);
            // The picked image arrives as data.getData() in onActivityResult under
            // PHOTO_REQUEST_PICK.
            intentFromGallery.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    "image/*"); // 设置文件类型  
            onReceiveActivityResult = true;
            if (contextType == CONTEXT_TYPE_ACTIVITY) {
                mActivity.startActivityForResult(intentFromGallery, PHOTO_REQUEST_PICK);
            } else {
                mFragment.startActivityForResult(intentFromGallery, PHOTO_REQUEST_PICK);
            }
        }
    };

    /**
     * 描述：裁减图片<br>
     *
     */
    private void doCrop() {
        // The temp file's Uri becomes imageUriFinal before the crop has run; if no file is
        // returned, no crop starts and the flag stays cleared.
        File croppedImageFile = PathUtils.getPictureTmpFile();
        if (croppedImageFile != null) {
            imageUriFinal = Uri.fromFile(croppedImageFile);

            // Asks the com.android.camera.action.CROP activity to crop imageSrcUri and write the
            // result to imageUriFinal.
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(imageSrcUri, "image/*");
            intent.putExtra("output", imageUriFinal);
            intent.putExtra("crop", "true");
            //x,y轴宽高比
            if (aspect_x != 0 && aspect_y != 0) {
                intent.putExtra("aspectX", aspect_x);
                intent.putExtra("aspectY", aspect_y);
            } else {
                intent.putExtra("aspectX", 1);
                intent.putExtra("aspectY", 1);
            }
            //图片的宽高
            if (-1 != mCropSize) {
                intent.putExtra("outputX", mCropSize);
                intent.putExtra("outputY", mCropSize);
            }
            onReceiveActivityResult = true;
            if (contextType == CONTEXT_TYPE_ACTIVITY) {
                mActivity.startActivityForResult(intent, PHOTO_REQUEST_CROP);
            } else {
                mFragment.startActivityForResult(intent, PHOTO_REQUEST_CROP);
            }
        }
    }

    //清空所有设置
    private void clearLimit() {
        // Only the aspect, minimum resolution and crop size are reset; mDoCrop, the camera type
        // and the compression limits keep their values.
        this.aspect_x = 1;
        this.aspect_y = 1;
        this.miniX = 0;
        this.miniY = 0;
        this.mCropSize = 300;
    }

    //拍摄出来的照片或者截图
    private class GetImageTask extends AsyncTask<Uri, Void, String> {

        @Override
        protected void onPreExecute() {
            //显示处理中的对话框
            mDialog = new FrameDialog(contextType == CONTEXT_TYPE_ACTIVITY ? mActivity
                    : mFragment.getActivity());
            mDialog.setTextHint(DEAL_WITH_PHOTO_STRING);
            mDialog.show();
        }

        @Override
        protected String doInBackground(Uri... params) {
            // params is empty on the crop path, so compression runs only when a Uri is passed.
            if (params.length > 0) {
                Uri photoUri = params[0];
                saveCompressedImageToFile(photoUri);
            }
            return null;
        }

        @Override
        protected void onPostExecute(String result) {
            mDialog.dismiss();

            // The listener fires only when there is a result, and then the per-round limits are
            // reset; a failed compression that leaves imageUriFinal null reports nothing.
            if (imageUriFinal != null) {
                getImageListener.onGetImageFinished(imageUriFinal, imageSrcUri);
                clearLimit(); //清空所有设置，还原
            }
            super.onPostExecute(result);
        }
    }

    /**
     * Request codes for startActivityForResult, which onActivityResult switches on.
     */
    private static final int PHOTO_REQUEST_CAMERA = 1;// 拍照  
    private static final int PHOTO_REQUEST_PICK = 2;// 选择图片  
    private static final int PHOTO_REQUEST_CROP = 3;// 结果  

    private static final String title = "上传图片"; // 提示标题  
    private static final String[] arrayString = { "拍照", "相册" }; // 提示内容  

    //封装对话框生成的Builder
    private AlertDialog.Builder getListDialogBuilder(Context context, String[] items,
            String title, DialogInterface.OnClickListener listener) {
        return new AlertDialog.Builder(context).setTitle(title).setItems(items, listener);
    }

    //将Uri转换为Bitmap后压缩保存到sd卡上
    private void saveCompressedImageToFile(Uri imageUri) {
        // Does nothing unless external storage is mounted and the temp directory exists or can be
        // created, and imageUriFinal then keeps its earlier value.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String pictureTmpPath = PathUtils.getPictureTmpFilePath();
            if (SDCardFileOperator.createDirIfNotExist(pictureTmpPath)) {
                // The target file is resolved from the same relative path under the external
                // storage root.
                File pictureTmpFile = new File(Environment.getExternalStorageDirectory(),
                        pictureTmpPath);
                if (CommonUtils.compressBmpToFile((contextType == CONTEXT_TYPE_ACTIVITY ? mActivity
                        : mFragment.getActivity()), imageUri, pictureTmpFile,
                        mMaxSizeAfterCompressed, mMaxWidthAfterCompressed, mMaxHeigthAfterCompressed)) {
                    // Set only when compressBmpToFile reports success under the configured size
                    // and dimension limits.
                    imageUriFinal = Uri.fromFile(pictureTmpFile);
                }
            }
        }

    }

}
