/*
 * Shows a non-cancelable dialog with a frame animation and an optional text hint below it. show
 * starts the AnimationDrawable taken from the image's background, and dismissing stops it. The
 * text stays hidden until hasTextHint(true) or setTextHint is called.
 */
package com.renrevo.ui.view;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.renrevo.R;

public class FrameDialog extends Dialog {

    private ImageView frameDialogImageView;
    private TextView frameDialogTextView;
    private AnimationDrawable anim;


    public FrameDialog(Context context) {
        super(context, R.style.Theme_dialog);
        initDialog();
    }

    private void initDialog() {
        // 设置对话框显示布局
        setContentView(R.layout.layout_frame_dialog);

        // The back key cannot close it; the caller must call dismiss.
        setCancelable( false ) ;

        frameDialogImageView=(ImageView) findViewById( R.id.frame_dialog_imageview);
        frameDialogTextView=(TextView) findViewById( R.id.frame_dialog_textview) ;
        frameDialogTextView.setVisibility( View.GONE );

        // The drawable is read back in show and cast to AnimationDrawable, so this resource must
        // be an animation list.
        frameDialogImageView.setBackgroundResource( R.drawable.tinysoy_frame );

        setOnDismissListener( new OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // anim is null if the dialog is dismissed before it was ever shown.
                if( anim != null ){
                    anim.stop();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Read after super.show so the animation starts once the dialog is on screen.
        anim= (AnimationDrawable) frameDialogImageView.getBackground();
        anim.start();
    }

    public void hasTextHint( boolean hasHint ){
        if( hasHint ) {
            frameDialogTextView.setVisibility( View.VISIBLE );
        }else{
            frameDialogTextView.setVisibility( View.GONE );
        }
    }

    /**
     * Setting text also makes the hint visible, even if hasTextHint(false) was called earlier.
     */
    public void setTextHint( String textHint ){
        frameDialogTextView.setVisibility( View.VISIBLE );
        frameDialogTextView.setText( textHint );
    }
}
