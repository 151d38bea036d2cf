/*
 * Draws a bitmap through a Matrix that RotateHandler keeps turning, which gives a spinning loading
 * icon. setDrawableResId must be called before the view is measured or drawn, because onMeasure
 * and onDraw both read the bitmap it loads, and the view's size is that bitmap's size.
 */
package com.weltetia.cloud.jbox.view;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.os.Handler;
import android.view.View;

/**
 * 加载界面显示
 */
public class LoadingView extends View {

    Matrix matrix;

    /**
     * The handler exists from construction, but rotation starts only when setDrawableResId sends
     * the first message.
     */
    Handler handler = new RotateHandler(this);

    Bitmap bitmap;

    /**
     * 构造函数
     *
     * @param context 上下文
     */
    public LoadingView(Context context) {
        super(context);
    }

    /**
     * 按当前旋转矩阵绘制图片
     *
     * @param canvas Canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawBitmap(bitmap, matrix, null);
    }

    /**
     * 布局界面
     *
     * @param widthMeasureSpec 界面宽
     * @param heightMeasureSpec 界面长
     */
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(bitmap.getWidth(), bitmap.getHeight());
    }

    /**
     * 设置要旋转显示的图片资源并开始旋转
     *
     * @param res 资源索引
     */
    public void setDrawableResId(int res) {
        matrix = new Matrix();
        Resources r = getResources();
        bitmap = BitmapFactory.decodeResource(r, res);
        handler.sendEmptyMessage(0);
        onMeasure(bitmap.getWidth(), bitmap.getHeight());
    }

}
