/*
 * Gallery that turns every fling into a single-item step. A fling whose end point lies right of
 * its start is handled as a left D-pad key press. Any other fling, including one with no
 * horizontal movement, is handled as a right key press. Both velocities are ignored, and the event
 * is always reported as consumed.
 */
package com.weltetia.cloud.jbox.view;

import android.content.Context;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.widget.Gallery;

/**
 * 重写画廊控件，实现拖拽滑动
 * 
 */
public class MyGallery extends Gallery {
    
    public MyGallery(Context context, android.util.AttributeSet attrs) {
    
        super(context, attrs);
    }
    
    /**
     * 判断是否向右滑动
     * 
     * @param e1
     * @param e2
     * @return
     */
    private boolean isFlingRight(MotionEvent e1, MotionEvent e2) {
    
        return e2.getX() > e1.getX();
    }
    
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
    
        if (isFlingRight(e1, e2)) {
            onKeyDown(KeyEvent.KEYCODE_DPAD_LEFT, null); // 调用向左滑动
        } else {
            onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, null); // 调用向右滑动
        }
        return true;
    }
}
