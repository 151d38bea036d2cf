/*
 * List view that shows a filter path through a DownloadListAdapter, backed either by JDFile
 * entries or by path strings. setFilter stores both lists and installs a new adapter built from
 * them. trimFilter cuts the active list back to a position and pushes both lists to that same
 * adapter, then notifies it.
 */
package com.weltetia.cloud.jbox.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

import com.weltetia.cloud.jbox.adapter.DownloadListAdapter;
import com.weltetia.cloud.jbox.cache.JDFile;

import java.util.ArrayList;
import java.util.List;

/**
 * 某个页面选择过滤文件的列表控件，支持自动缩短列表项
 * 
 */
public class DropListView extends ListView {
    
    List             filterPathList;
    List             filterJDFileList;
    DownloadListAdapter adapter;
    
    public DropListView(Context context) {
    
        super(context);
        
    }
    
    public DropListView(Context context, AttributeSet attrs) {
    
        super(context, attrs);
        
    }
    
    /**
     * Keeps entries 0..position inclusive, so position 1 on a four-entry list leaves two. The
     * JDFile list is trimmed whenever it is non-null, and the path list is trimmed only when the
     * JDFile list is null. Requires setFilter to have been called and position to be below the
     * list's size.
     */
    public void trimFilter(int position) {
    
        if (null != filterJDFileList) {
            
            List<JDFile> newList = new ArrayList<JDFile>();
            for (int i = 0; i <= position; i++) {
                newList.add((JDFile) filterJDFileList.get(i));
            }
            filterJDFileList = newList;
        } else {
            List<String> newList = new ArrayList<String>();
            for (int i = 0; i <= position; i++) {
                newList.add((String) filterPathList.get(i));
            }
            filterPathList = newList;
        }
        adapter.setData(filterJDFileList, filterPathList);
        adapter.notifyDataSetChanged();
    }
    
    public void setFilter(List jdFiles, List paths) {
    
        filterJDFileList = jdFiles;
        filterPathList = paths;
        adapter = new DownloadListAdapter(getContext(), jdFiles, paths);
        this.setAdapter(adapter);
    }
    
    public List getFilterJDFileList() {
    
        return filterJDFileList == null ? null : filterJDFileList;
    }
    
    public List getFilterPathList() {
    
        return filterPathList == null ? null : filterPathList;
    }
}
