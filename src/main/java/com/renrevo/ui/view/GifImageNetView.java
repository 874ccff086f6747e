/*
 * Extends GifImageView to load an animated GIF from a URL. It uses bytes from CacheUtils if
 * present and otherwise downloads them with AsyncHttpClient. The view's tag holds the most
 * recently requested URL, and bytes are shown only if the tag still matches. This stops a slow
 * response for an old URL from replacing a newer image. Bytes that decode are stored in the cache.
 * A decode failure falls back to ImageLoaderHelper.displayIndexBanner for the same URL.
 */
package com.renrevo.ui.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.renrevo.packaging.image.ImageLoaderHelper;
import com.renrevo.utils.CacheUtils;

import cz.msebera.android.httpclient.Header;

import java.io.IOException;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GifImageNetView extends GifImageView {

    public GifImageNetView(Context context) {
        super(context);
    }

    public GifImageNetView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GifImageNetView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImageViewUrl(final String url){

        // A null or empty URL does nothing: the current image and tag stay as they are.
        if(!TextUtils.isEmpty(url)){

            // The tag must be set before loading, because setImageViewByte compares against it
            // when the bytes arrive.
            setTag(url);

            byte[] gifBytes=CacheUtils.getAsBinary(url);

            if(gifBytes!=null){

                setImageViewByte(gifBytes,url);

            }else{

                AsyncHttpClient aClient = new AsyncHttpClient();
                aClient.get(getContext(), url, new AsyncHttpResponseHandler() {

                    @Override
                    public void onStart() {
                        super.onStart();
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                        setImageViewByte(responseBody,url);
                    }

                    // A failed download is ignored, and the view keeps whatever it was showing.
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                    }
                });
            }
        }
    }

    private void setImageViewByte(byte[] responseBody,String url){

        // A null body is ignored, and the image stays unchanged.
        if(responseBody==null)return;

        String tagUrl=(String) getTag();
        // If the view was set to URL A and then to B, A's late response fails this check and is
        // dropped.
        if(tagUrl.equals(url)){
            try {
                GifDrawable gifFrom = new GifDrawable(responseBody);
                setImageDrawable(gifFrom);

                if(!TextUtils.isEmpty(url)){

                    // Stored only after decoding succeeds, so the cache holds decodable bytes.
                    // Cache hits are written again here too.
                    CacheUtils.put(url, responseBody);

                }

            } catch (IOException e) {

                // Hands the URL to the general image loader when the bytes cannot be decoded as a
                // GIF.
                ImageLoaderHelper.displayIndexBanner(url, this);
                e.printStackTrace();
            }
        }
    }
}
