/*
 * Background worker that drains the adapter's load queue. For each request it takes the thumbnail
 * from the soft-reference cache, or from the media store on a miss, then posts a DisplayRunnable
 * to the adapter's handler. While the queue is empty it waits on the queue's monitor, which
 * PictureAdapter.enqueue notifies. A null entry, added by stop, ends the loop.
 */
package com.weltetia.cloud.jbox.adapter;

import android.graphics.Bitmap;

import com.weltetia.cloud.jbox.log.Logger;

import java.lang.ref.SoftReference;

class LoaderThread extends Thread {
		
		final PictureAdapter adapter;
		
		LoaderThread(PictureAdapter adapter) {
	        this.adapter = adapter;
        }

		@Override
		public void run() {
			
			while (adapter.loading) {
				LoadRequest req = null;
	            synchronized (adapter.loadQueue) {
	                while (adapter.loadQueue.isEmpty()) {
						try {
	                        adapter.loadQueue.wait();
                        } catch (InterruptedException e) {
	                        e.printStackTrace();
                        }
	                }
	                // Requests are taken from the head, so they are served in the order getView
	                // enqueued them.
	                req = (LoadRequest) adapter.loadQueue.remove(0);
	            }
	            
	            // 停止线程
	            if (req == null) {
	            	Logger.debug("SimplePictrueAdapter", "show exit");
	                break;
	            }

	            //Wrap in Soft reference so that we don't hold onto images longer than necessary and eventually get OOM
	            Bitmap bitmap = null;
	            SoftReference ref = (SoftReference) adapter.thumbCache.get(Long.valueOf(req.imageId));
	            if (null != ref) {
	            	bitmap = (Bitmap) ref.get();
	            }
	            // 缓存中没有则进行加载
	            if (bitmap == null) {
	            	// A missing entry and a cleared soft reference both land here. If
	            	// loadThumbnail returns null, a reference to null is cached, so the next
	            	// request for that id loads again.
	            	bitmap = adapter.loadThumbnail(req.imageId);
	            	ref = new SoftReference(bitmap);
	            	adapter.thumbCache.put(req.imageId, ref);
	            }

	            final Bitmap finalBitmap = bitmap;
	            final LoadRequest finalReq = req;

	            // 通过handler在其所在线程中显示图片
	            adapter.handler.post(new DisplayRunnable(this, finalBitmap, finalReq));
	        }
		}
	}
