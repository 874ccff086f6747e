/*
 * Builds, off the main thread, one styled title per ActBean in data, where each non-empty tag URL
 * is loaded with ImageLoader and drawn as a small image after the title text. Each loaded picture
 * is rescaled by getNewSizeBitmap, placed over one padding space by an ImageSpan, and written to
 * the disk cache if absent. The finished list keeps the order of data and is handed to the
 * listener in onPostExecute, which AsyncTask runs on the UI thread.
 */
package com.renrevo.utils;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.AsyncTask;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ImageSpan;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.renrevo.domain.jsonbean.ActBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 根据活动标签显示其图片
 */
public class GenerateActTitleWithAttrTask extends
        AsyncTask<String, Void, List<SpannableString>> {

    /**
     * Called once from onPostExecute with either the finished list or a failure message.
     */
    private GenerateActTitleListener mGenerateActTitleListener;

    private Activity mActivity;

    private List<ActBean> data;

    public interface GenerateActTitleListener {
        void onGenerateFinish(List<SpannableString> spannableStrings);

        void onGenerateFailed(String result);
    }

    public GenerateActTitleWithAttrTask(Activity context,
                                        GenerateActTitleListener generateActTitleListener,
                                        List<ActBean> data) {
        this.mActivity = context;
        this.mGenerateActTitleListener = generateActTitleListener;
        this.data = data;
    }

    /**
     * Scales each axis on its own, so the aspect ratio is not kept; for 41 by 20 the targets are
     * CommonUtils.dip2px of those values, divided by the source width and height.
     */
    private Bitmap getNewSizeBitmap(Bitmap bm, int newWidth, int newHeight) {
        // 获得图片的宽高
        int width = bm.getWidth();
        int height = bm.getHeight();
        // 计算缩放比例
        float scaleWidth = ((float) CommonUtils.dip2px(mActivity, newWidth)) / width;
        float scaleHeight = ((float) CommonUtils.dip2px(mActivity, newHeight)) / height;
        // 取得想要缩放的matrix参数
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // 得到新的图片
        Bitmap newbm = Bitmap.createBitmap(bm, 0, 0, width, height, matrix,
                true);
        return newbm;
    }

    @Override
    protected List<SpannableString> doInBackground(String... params) {

        // The params are never read; all input comes from data.
        int tot = data.size();
        List<SpannableString> spannableStrings = new ArrayList<SpannableString>();

        for (int i = 0; i < tot; i++) {
            ActBean actBean = data.get(i);
            // Padding is three spaces plus two per tag, e.g. 2 tags give 7 spaces.
            String addString = "   ";
            SpannableString spannableString;
            if (actBean.getExtratags() != null && actBean.getExtratags().size() != 0) {
                for (int k = 0; k < actBean.getExtratags().size(); k++) {
                    addString += "  ";
                }
                spannableString = new SpannableString(actBean.getTitle() + addString);
                for (int j = 0; j < actBean.getExtratags().size(); j++) {
                    String actAttrFigureUrl = actBean.getExtratags().get(j);
                    if (actAttrFigureUrl != null && actAttrFigureUrl.length() > 0) {
                        Bitmap bitmap = ImageLoader.getInstance()
                                .loadImageSync(actAttrFigureUrl);
                        if (bitmap != null) {
                            ImageSpan imageSpan = new ImageSpan(mActivity, getNewSizeBitmap(bitmap, 41, 20));
                            // Tag j covers index title length + 3 + 2j. For title "Run" with 2
                            // tags the length is 10, so tag 0 sits at 6 and tag 1 at 8, leaving a
                            // space between images; a failed load leaves its space blank.
                            spannableString.setSpan(imageSpan, spannableString.length() + (j - actBean.getExtratags().size()) * 2, spannableString.length() + (j - actBean.getExtratags().size()) * 2 + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                            if (bitmap != null) {
                                try {
                                    // Stores the loaded bitmap only when the URL has no disk entry
                                    // yet; any exception is printed and the loop goes on with the
                                    // next tag.
                                    if (ImageLoader.getInstance().getDiskCache()
                                            .get(actAttrFigureUrl) == null) {
                                        ImageLoader.getInstance().getDiskCache()
                                                .save(actAttrFigureUrl, bitmap);
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    }
                }
            } else {
                // Without tags the title is shown as is, with no padding.
                spannableString = new SpannableString(actBean.getTitle());
            }
            spannableStrings.add(spannableString);
        }
        return spannableStrings;
    }

    @Override
    protected void onPostExecute(List<SpannableString> result) {
        // The size check always holds, so onGenerateFailed is reached only when result is null.
        if (result != null && result.size() >= 0) {
            mGenerateActTitleListener.onGenerateFinish(result);
        } else {
            mGenerateActTitleListener.onGenerateFailed("Failed");
        }
        super.onPostExecute(result);
    }


}
