/*
 * Relative layout whose touch dispatch a Gate can take over. While the gate's canProceed returns
 * true, each event calls proceed and returns false without reaching the children. With no gate
 * set, or when canProceed is false, events dispatch normally.
 */
package com.weltetia.cloud.jbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.RelativeLayout;

public class FileBottomRelativeLayout extends RelativeLayout {
    
    Gate listener;
    
    public FileBottomRelativeLayout(Context context) {
    
        super(context);
    }
    
    public FileBottomRelativeLayout(Context context, AttributeSet attrs) {
    
        super(context, attrs);
    }
    
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
    
        //根据判断返回super.dispatchTouchEvent(ev);或false;
        if (listener != null && listener.canProceed()) {
            listener.proceed();
            return false;
        } else {
            return super.dispatchTouchEvent(ev);
        }
    }
    
    public void setListener(Gate listener) {
    
        this.listener = listener;
    }
    
}
