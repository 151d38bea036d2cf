/*
 * Breadcrumb of folder labels joined by separator images. addPathItem appends a label, preceded by
 * a separator unless it starts a new path. Tapping a label removes every label and separator after
 * it, then removes entries from the front of the shared parentFiles list until it holds one entry
 * fewer than the labels. Finally it reports the tapped label's tag to the FolderSelectListener.
 */
package com.weltetia.cloud.jbox.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * 文件夹路径视图控件
 * 
 */
public class FolderPathView extends LinearLayout implements View.OnClickListener {
    
    private FolderSelectListener clickStateListener;
    /**
     * Supplied by the caller and shrunk in place by onClick, which requires it to be set.
     */
    private ArrayList       parentFiles;
    private TextView        currentLabel;
    private ImageView       separator;
    /**
     * separators and labels stay in step: separators[i-1] sits just before labels[i], so a path
     * has one separator fewer than labels.
     */
    private ArrayList       separators = new ArrayList();
    private ArrayList       labels     = new ArrayList();
    
    public FolderPathView(Context context) {
    
        super(context);
    }
    
    public FolderPathView(Context context, AttributeSet attrs) {
    
        
        super(context, attrs);
    }
    
    public void clearPath() {
    
        separators.clear();
        labels.clear();
        removeAllViews();
    }
    
    /**
     * clickName becomes the label's tag and is what the listener later receives, while label is
     * the visible text. isRoot starts a new path by clearing everything and adds no separator.
     * blue picks the separator drawable. The separator is 20 px wide with a 5 px left margin.
     */
    public void addPathItem(String clickName, String label, boolean isRoot, boolean blue) {
    
        LayoutParams lparams = new LayoutParams(20, LayoutParams.FILL_PARENT);
        
        if (!isRoot) {
            separator = new ImageView(getContext());
            if (blue) {
                separator.setImageResource(R.drawable.navi_blue);
            } else {
                separator.setImageResource(R.drawable.navi_yellow);
            }
            lparams.leftMargin = 5;
            separator.setLayoutParams(lparams);
            addView(separator);
            separators.add(separator);
        } else {
            clearPath();
        }
        LayoutParams tparams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.FILL_PARENT);
        tparams.leftMargin = 5;
        currentLabel = new TextView(getContext());
        currentLabel.setLayoutParams(tparams);
        currentLabel.setText(label);
        
        currentLabel.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
        currentLabel.setTextSize(20);
        
        currentLabel.setTextColor(Color.WHITE);
        
        currentLabel.setBackgroundResource(R.drawable.filter_item_selector);
        currentLabel.setOnClickListener(this);
        currentLabel.setTag(clickName);
        labels.add(currentLabel);
        addView(currentLabel);
    }
    
    @Override
    public void onClick(View v) {
    
        if (null != clickStateListener) {
            
            // n becomes the index of the tapped label. With labels A, B, C and B tapped, n is 1.
            int n = 0;
            for (Iterator iterator = labels.iterator(); iterator.hasNext();) {
                TextView temp = (TextView) iterator.next();
                if (temp.equals(v)) {
                    break;
                }
                n++;
            }
            Logger.d("FolderPathView", "n=" + n);
            Logger.d("FolderPathView", "position=" + labels.indexOf(v));
            // Walks from the last label down to n+1, removing label i and separator i-1. With A,
            // B, C and n=1, C and separators[1] go, leaving A, B and one separator.
            int i = labels.size() - 1;
            for (; i >= n + 1; i--) {
                currentLabel = (TextView) labels.get(i);
                removeView(currentLabel);
                labels.remove(i);
                if (i > 0) {
                    if (!separators.isEmpty()) {
                        separator = (ImageView) separators.remove(i - 1);
                        removeView(separator);
                    }
                }
            }
            
            // Removes from the front of parentFiles until its size equals labels.size()-1. Two
            // labels left means one parent entry.
            while (parentFiles.size() != labels.size() - 1) {
                if (parentFiles.size() > labels.size() - 1) {
                    if (!parentFiles.isEmpty()) {
                        parentFiles.remove(0);
                    }
                }
                Logger.log("FolderPathView", "parentFiles.size():" + parentFiles.size());
            }
            // The tag is the clickName passed to addPathItem.
            clickStateListener.onSelected(v.getTag().toString());
        }
    }
    
    /**
     * With no listener set, taps on labels change nothing.
     */
    public void setClickStateChangeListener(FolderSelectListener listener) {
    
        this.clickStateListener = listener;
    }
    
    public void setParentFiles(ArrayList parentFiles) {
    
        this.parentFiles = parentFiles;
    }
}
