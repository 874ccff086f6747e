/*
 * Extends MaskedImage with a rounded-rectangle shape. createMask supplies a filled rounded
 * rectangle as the mask, and onDraw, after the superclass draws, strokes a border on the same
 * rectangle in the set color and width. Both use one rectangle that starts ringWidth in from the
 * left and top and ends twice ringWidth in from the right and bottom. For example, a 100 by 60
 * view with width 2 gives 2,2 to 96,56.
 */
package com.renrevo.ui.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;

/**
 * 圆角矩形图形
 */
@SuppressLint("DrawAllocation")
public class RoundedRectImage extends MaskedImage{
	
	public RoundedRectImage(Context context) {
        super(context);
    }
	
    public RoundedRectImage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    
    public RoundedRectImage(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
    
    private float ringWidth = 2.0f;//圆环的宽度
    private float roundRadius = 20.0f;//圆角半径
    
    private int color = Color.argb(0xff, 0xd5, 0xd5, 0xd5);//默认是浅灰色
    
    @SuppressLint("DrawAllocation")
	@Override
    protected void onDraw(Canvas canvas) {
    	super.onDraw(canvas);
    	
        float w = getWidth(); //获得控件的宽
        float h = getHeight(); //获得控件的高

        // The border is drawn into a layer saved here. restoreToCount(sc) then merges that layer
        // onto the canvas.
        int sc = canvas.saveLayer(0, 0, w, h, null, Canvas.MATRIX_SAVE_FLAG |
                Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG |
                Canvas.FULL_COLOR_LAYER_SAVE_FLAG |
                Canvas.CLIP_TO_LAYER_SAVE_FLAG); 
        Paint paint = new Paint();
        paint.setAntiAlias(true); //抗锯齿
        paint.setStyle(Paint.Style.STROKE);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(ringWidth);
        // Copying the four channels into the paint is the same as setting the color directly.
        paint.setARGB(Color.alpha(color), Color.red(color), Color.green(color), Color.blue(color));
        
        RectF rectF = new RectF(ringWidth,ringWidth,w-ringWidth*2,h-ringWidth*2);
        //画圆角矩形----边框
        canvas.drawRoundRect(rectF, roundRadius,roundRadius, paint);
        
        canvas.restoreToCount(sc);
    }
    
    public float getRingWidth() {
    	return ringWidth;
    }
    /**
     * The setters only store the value, which is used from the next onDraw or createMask call.
     */
    public void setRingWidth(float ringWidth) {
    	this.ringWidth = ringWidth;
    }
    
    public float getRoundRadius() {
    	return roundRadius;
    }
    public void setRoundRadius(float roundRadius) {
    	this.roundRadius = roundRadius;
    }
    
    public int getColor() {
    	return color;
    }
    public void setColor(int color) {
    	this.color = color;
    }
    
    /*
     * 返回圆角矩形的蒙版
     */
    @Override
	public Bitmap createMask(){
        Bitmap.Config conf = Bitmap.Config.ARGB_8888;
        // Bitmap.createBitmap rejects a zero width or height, so this must run after the view has
        // been laid out.
        Bitmap bmp = Bitmap.createBitmap(getWidth(), getHeight(), conf);
        Canvas canvas = new Canvas(bmp);

        // The paint keeps its default fill style, so the mask is a solid shape, unlike the stroked
        // border.
        Paint paint = new Paint();
        paint.setAntiAlias(true);
        paint.setFlags(Paint.ANTI_ALIAS_FLAG);

        RectF rectF = new RectF(ringWidth, ringWidth, getWidth() - ringWidth*2, 
        		getHeight() - ringWidth*2);
        //画圆角矩形
        canvas.drawRoundRect(rectF, roundRadius,roundRadius, paint);
        return bmp;
    }
}
