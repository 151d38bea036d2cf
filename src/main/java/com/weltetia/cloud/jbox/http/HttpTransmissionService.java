/*
 * Runs file transfers in an Android Service: two worker TransmissionThreads take files from a
 * shared TransTaskManager queue, a "prior" thread runs one file the user puts first, and an
 * "emergency" thread runs a file while the workers are held. Every public queue change is made
 * while holding the pendingList lock and ends with notifyAll, so any thread waiting on that list
 * checks it again. onStart handles string actions for login, logout, background stop and restore,
 * emergency tasks and album open or close. Photo sync loads the cloud album list, asks the server
 * whether this device's album is open, then scans MediaStore camera photos and uploads those not
 * yet recorded in SyncInfoTable. onCreate must run before any transfer method, because it builds
 * the worker array.
 */
package com.weltetia.cloud.jbox.http;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.widget.Toast;

import com.weltetia.cloud.jbox.BaseActivity;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.cache.JDFile;
import com.weltetia.cloud.jbox.database.JBoxDatabaseHelper;
import com.weltetia.cloud.jbox.database.SyncInfoTable;
import com.weltetia.cloud.jbox.database.TaskDao;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.json.JsonArray;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.http.upload.SocketUploader;
import com.weltetia.cloud.jbox.http.task.TaskListener;
import com.weltetia.cloud.jbox.http.task.TransTaskManager;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.NetUtils;
import com.weltetia.cloud.jbox.util.StatisticsReportUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpTransmissionService extends Service {
    /**
     * Parent folder id for photo sync; prepareSyncPhotoToServer2 stores it only after it has a
     * positive id and the "later_to_say" preference is false.
     */
    static long syncParentId = 0L;
    /**
     * HttpResponse entries from the cloud album list, one per fileId: handleCreatedCloudAlbum
     * skips a fileId that is already present and never adds an entry without one, so the fileId
     * lookups in the searches below do not meet nulls from that source.
     */
    public static List taskList = new ArrayList();
    static TransTaskManager transmissionQueue = TransTaskManager.getInstance();
    /**
     * The queue's in-progress list, which is also the monitor for all queue edits; each method
     * that changes the queue does so inside synchronized(pendingList) and then calls notifyAll.
     */
    static List pendingList = transmissionQueue.getTransingTasks();
    /**
     * Built with exactly two threads in onCreate and null before that; every loop in this class
     * hard-codes the bound 2, so the array size and those loops must change together.
     */
    private static TransmissionThread[] transmitThreads = null;
    /**
     * priorThread holds the single file the user moved ahead of the queue, and emergencyThread is
     * started by pauseAllForEmergency; either reference is set to null once its transfer is
     * paused, cancelled or handed back.
     */
    private TransmissionThread priorThread, emergencyThread;
    /**
     * Told onPauseChanged(true) when a worker has a running file and onPauseChanged(false)
     * otherwise; every use checks it for null first.
     */
    public static TaskListener animaListener = null;
    /**
     * Set true by pauseAllForEmergency only when it paused a running prior transfer;
     * restorePriorTransmission then restarts that file instead of unpausing the workers.
     */
    private boolean priorFlag;
    /**
     * True between the "_stop_background" and "_restore_transmission" actions; while it is set,
     * priorTransmissionComplete2 requeues the workers' files but leaves the workers paused.
     */
    public static boolean backgroundStopped = false;
    /**
     * Set in onCreate; the static handleCreatedCloudAlbum needs it to reach the instance method
     * checkOpenCloudAlbum2 and skips that step while it is null.
     */
    public static HttpTransmissionService instance = null;
    /**
     * Both flags are read once in onCreate; the photo scan loop stops as soon as either one is
     * false, and uploadPhotoToServer2 does nothing while sdMounted is false.
     */
    boolean sdMounted = false;
    boolean wifiOpen;
    Toast toast;
    TransferListener callback;
    boolean pendingFlag;
    /**
     * Set by the logout action just before stopSelf, so onDestroy skips a second cleanup;
     * onDestroy resets it to false.
     */
    private boolean loggedOut = false;
    /**
     * Set by onDestroy and by "_close_album_success", cleared by "_open_album_success"; the photo
     * scan stops when it sees true and clears it again.
     */
    private boolean albumClosed = false;
    /**
     * Set when the photo scan is skipped or cut short because the transfer queue has items;
     * restorePendingSync starts an InitThread only while it is set.
     */
    boolean syncPending;
    String cloudFlag = "";

    /**
     * Must be declared above handler, because Java runs field initializers in order and handler
     * reads this thread's looper while it is being built.
     */
    private UpdateTableThread backThread = new UpdateTableThread(this, "backThread");

    /**
     * Messages sent through this handler run on backThread's looper and go to backThread as the
     * Handler.Callback, so their work stays off the caller's thread.
     */
    Handler handler = new Handler(backThread.getLooper(), backThread);
    private final HttpTransmissionBinder binder = new HttpTransmissionBinder(this);
    /**
     * Gets the handler so that change notifications for the MediaStore images URI arrive on
     * backThread's looper; it is registered at login and album open and removed at album close and
     * onDestroy.
     */
    private final MediaChangeObserver mediaObserver = new MediaChangeObserver(this, handler);

    /**
     * Starts a new ServiceLoopThread named "sync_photo" on each call.
     */
    private void startPhotoSync(int delayTime) {
        new ServiceLoopThread(this, "sync_photo").start();
    }

    /**
     * With a null obj an empty message carrying only the code is sent; onStart uses code 1 with
     * the emergency file and code 0 with no payload after login.
     */
    private void sendHandlerMessage(int what, Object obj) {
        if (obj != null) {
            Message msg = new Message();
            msg.what = what;
            msg.obj = obj;
            handler.sendMessage(msg);
        } else {
            handler.sendEmptyMessage(what);
        }
    }

    /**
     * Both receivers are registered in onCreate and unregistered in onDestroy, which keeps each
     * registration paired with one removal.
     */
    private final BroadcastReceiver mediaReceiver = new SdCardReceiver(this);
    private BroadcastReceiver networkReceiver = new NetworkReceiver(this);

    @Override
    public IBinder onBind(Intent intent) {
        return this.binder;
    }

    @Override
    public void onCreate() {
        Logger.debug("HttpTransmissionService", "onCreate()");

        // The workers are created here, before the receivers and the static instance are set up,
        // so callbacks arriving after registration always find the array filled.
        transmitThreads = new TransmissionThread[2];
        for (int i = 0; i < 2; i++) {
            TransmissionThread t = new TransmissionThread(this, i);
            transmitThreads[i] = t;
        }
        this.sdMounted = FileUtils.isSdCardMounted();
        Logger.debug("HttpTransmissionService", "onCreate() sdIsMounted=" + this.sdMounted);
        this.wifiOpen = NetUtils.isWifi();
        Logger.debug("HttpTransmissionService", "onCreate() isOpenWifi=" + this.wifiOpen);

        BaseActivity.dismissTipDialog(this);

        registerMediaReceiver();
        registerNetworkReceiver();
        // Published only after both receivers are registered, so the static album code can reach a
        // fully set up service.
        instance = this;
        BaseActivity.setTransmissionService(this);
    }

    private void registerMediaObserver() {
        getContentResolver().registerContentObserver(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, this.mediaObserver);
    }

    final void getCloudPhoto() {
        Logger.debug("HttpTransmissionService", "getCreatedCloudAlbum() ");
        JSONObject jsonobj = new JSONObject();
        // Sends an empty JSON body; CloudAlbumCallback receives the reply.
        CommonHttpUtils.sendRequest("POST", "http://storage.example/s2c/getCloudPhoto.html", jsonobj, new CloudAlbumCallback(this));
    }

    private void unregisterMediaObserver() {
        getContentResolver().unregisterContentObserver(this.mediaObserver);
    }

    public static void setAnimaListener(TaskListener l) {
        animaListener = l;
    }

    void uploadPhotoToServer2(SocketUploader uploader, JDFile jFile) {
        Logger.debug("HttpTransmissionService", "uploadPhotoToServer() ");
        if (this.sdMounted) {
            // Skipped without notice when the SD card was not mounted at onCreate;
            // PhotoUploadListener receives the outcome.
            uploader.upload("http://storage.example/clienFileUpload/upload", jFile, new HashMap(), new PhotoUploadListener(this));
        }
    }

    final void checkBeforeUpload(final SocketUploader uploader, final JDFile jFile, final String md5) {
        Logger.debug("HttpTransmissionService", "checkBeforUpload() ");
        // UploadCallback gets the uploader, file and md5, so the next step after the server check
        // can use them without looking them up again.
        uploader.checkUploadFile(jFile, new UploadCallback(this, uploader, jFile, md5));
    }

    /**
     * Tells the listener a transfer is active before the tasks are queued, so the indicator is
     * already on when workers pick them up.
     */
    public static void saveTransmissionList(ArrayList jFileList) {
        if (animaListener != null) {
            Logger.debug("HttpTransmissionService", "notifyAnima hasTransingTask");
            animaListener.onPauseChanged(true);
        }
        transmissionQueue.addTasks(jFileList);
    }

    /**
     * Searches taskList linearly by fileId. When the list is empty it rebuilds it from the cached
     * "cloud_flag" preference with checkOpen false, so no network request is sent, and it returns
     * false if the list is still empty afterwards.
     */
    public static boolean isFileInTaskList(Long fileId) {
        boolean flag = false;
        int size = taskList.size();
        if (size <= 0) {
            String cloudflag = JDBoxApplication.getPrefs().getString("cloud_flag", "");
            handleCreatedCloudAlbum(new HttpResponse(cloudflag), false);
            size = taskList.size();
            if (size <= 0) {
                return flag;
            }
        }
        for (int i = 0; i < size; i++) {
            if (fileId.longValue() == ((HttpResponse) taskList.get(i)).getLong("fileId").longValue()) {
                flag = true;
                break;
            }
        }
        return flag;
    }

    // Adds "[1]" before the extension, or increments an existing "[n]" counter.
    static String nextDuplicateName(String name) {
        // Examples: "photo.jpg" becomes "photo[1].jpg"; "photo[3].jpg" becomes "photo[4].jpg";
        // "a[].txt" becomes "a[1].txt"; "a[x].txt" becomes "a[x][1].txt"; "README" has no dot, so
        // the suffix is empty and it becomes "README[1]".
        int index = name.lastIndexOf(".");
        if (index == -1) {
            index = name.length();
        }
        String str1 = name.substring(0, index);
        String str2 = name.substring(index);
        String str;

        if (str1.contains("[")){
            int i = str1.lastIndexOf("[");
            int j = str1.lastIndexOf("]");
            // A "[" with no "]" anywhere is not a counter, so a new "[1]" is added: "a[b.txt"
            // becomes "a[b[1].txt".
            if (-1 == j) {
                str = new StringBuilder(String.valueOf(str1)).append("[").append(1).append("]").toString();
            } else {
                // Keeps everything before the last "[" and builds the new counter from what lies
                // between the last "[" and the last "]".
                str = str1.substring(0, i) + "[";
                String str4 = str1.substring(i + 1, j);
                if ("".equals(str4)){
                    str4 = "1";
                } else {
                    try {
                        int k = Integer.parseInt(str4);
                        str4 = new StringBuilder(String.valueOf(k + 1)).toString();
                    } catch (NumberFormatException e) {
                        // Non-numeric bracket text is kept as it is and a new counter is opened
                        // after it, giving "[x][1]".
                        str4 = str4 + "][1";
                    }
                }
                str = str + str4 + "]";
            }
        } else {
            str = new StringBuilder(String.valueOf(str1)).append("[").append(1).append("]").toString();
        }
       return new StringBuilder(String.valueOf(str)).append(str2).toString();
    }

    /**
     * Counts only queued tasks, not files already running on a thread.
     */
    public static boolean hasTransmissions() {
        return transmissionQueue.getTransingCount() > 0;
    }

    /**
     * Looks only at the two workers, not the prior or emergency thread; state 0 is the value every
     * check in this class uses for a running transfer.
     */
    public static boolean hasTransmittingFile() {
        boolean flag = false;
        for (int i = 0; i < 2; i++) {
            JDFile file = transmitThreads[i].getCurrentFile();
            if ((file != null) && (file.getTransState() == 0)) {
                Logger.debug("HttpTransmissionService", "file = " + file.getFileName() + "  i = " + i);
                flag = true;
                break;
            }
        }
        return flag;
    }

    /**
     * Applies only to a file in state 0 that is not finished (finished != 1). It marks the file -1
     * and sets operate type 3 when there is no local path and 4 otherwise, but writes it to
     * TaskDao only when finished is 2.
     */
    private void resolveFileWhenExit(JDFile jFile) {
        if ((jFile != null) && (jFile.getTransState() == 0)) {
            if (jFile.getFinished() != 1) {
                jFile.setTransState(-1);
                if (TextUtils.isEmpty(jFile.getLocalFilePath()))
                    jFile.setOperateType(3);
                else
                    jFile.setOperateType(4);
                Logger.debug("HttpTransmissionService", "resolveFileWhenExit file = " + jFile.getFileName());

                if (jFile.getFinished() == 2)
                    TaskDao.saveOrUpdate(jFile);
            }
        }
    }

    /**
     * Clears priorFlag and sets it again only if a running prior transfer is paused; the prior
     * thread keeps its file so restorePriorTransmission can restart it. Then every worker that
     * holds a file is paused, its file is marked -1, cancelled, set to finished 2, saved and
     * pushed to the head of the queue, so those files run first when work resumes. The
     * "_stop_background" action passes null, so only the pausing happens.
     */
    final void pauseAllForEmergency(JDFile jFile) {
        setPriorFlag(false);

        if (this.priorThread != null) {
            JDFile file = this.priorThread.getCurrentFile();
            if ((file != null) && (file.getTransState() == 0)) {
                this.priorThread.pauseTransfer(file);
                setPriorFlag(true);
            }
        }

        for (int i = 0; i < 2; i++) {
            TransmissionThread t = transmitThreads[i];
            JDFile currentfile = t.getCurrentFile();
            if (currentfile != null) {
                t.setPaused(true);
                
                currentfile.setTransState(-1);
                t.cancel();
                
                if (TextUtils.isEmpty(currentfile.getLocalFilePath()))
                    currentfile.setOperateType(3);
                else {
                    currentfile.setOperateType(4);
                }
                currentfile.setFinished(2);
    
                TaskDao.saveOrUpdate(currentfile);
	
                // Putting the file at the head of the queue rather than the tail keeps the
                // interrupted files ahead of ones that were never started.
                transmissionQueue.addTopItem(currentfile);
            }
           
        }

        // A new emergency thread is made on each call with a non-null file; the earlier reference
        // is overwritten, not stopped.
        if (jFile != null){
            this.emergencyThread = new TransmissionThread(this, jFile, "emergency");
            this.emergencyThread.start();
        }
        
    }

    /**
     * Acts only when jFile equals the prior thread's file: that transfer is paused and the prior
     * thread dropped, then priorTransmissionComplete2 requeues the workers' files and unpauses the
     * workers.
     */
    private boolean isPausePriorTransmission2(JDFile jFile) {
        boolean flag = false;
        if (this.priorThread != null) {
            JDFile priorfile = this.priorThread.getCurrentFile();
            if ((priorfile != null) && (jFile.equals(priorfile))) {
                flag = true;
                Logger.debug("HttpTransmissionService", "isPausePriorTransmission()");
                this.priorThread.pauseTransfer(priorfile);
                this.priorThread = null;
                priorTransmissionComplete2();
            }
        }
        return flag;
    }

    /**
     * Same matching as the pause path above, but the prior transfer is cancelled instead of
     * paused; deleteTransmission uses the true result to skip its worker search.
     */
    private boolean cancelPriorTransmission(JDFile jFile) {
        boolean flag = false;
        if (this.priorThread != null) {
            JDFile priorfile = this.priorThread.getCurrentFile();
            if ((priorfile != null) && (jFile.equals(priorfile))) {
                flag = true;
                Logger.debug("HttpTransmissionService", "isPausePriorTransmission()");
                this.priorThread.cancel();
                this.priorThread = null;
                priorTransmissionComplete2();
            }
        }
        return flag;
    }
    
    /**
     * With priorFlag set, the file left on the paused prior thread is restarted on a new "prior"
     * thread; otherwise both workers are unpaused. Calling it with the flag set but priorThread
     * null would fail on the first line.
     */
    final void restorePriorTransmission() {
        if (isPriorFlagSet()) {
            JDFile jFile = this.priorThread.getCurrentFile();
            this.priorThread = null;
            this.priorThread = new TransmissionThread(this, jFile, "prior");
            this.priorThread.start();
        } else if (transmitThreads != null) {
            for (int i = 0; i < 2; i++) {
                transmitThreads[i].setPaused(false);
            }
        }
    }

    /**
     * True only when both workers hold a file in state 0.
     */
    private boolean isBothThreadsBusy() {
        int count = 0;
        for (int i = 0; i < 2; i++) {
            JDFile jFile = transmitThreads[i].getCurrentFile();
            if ((jFile != null) && (jFile.getTransState() == 0)) {
                count++;
            }
        }
        if (count >= 2) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Pauses whichever running file has the larger saved time, with a tie pausing thread 0; for
     * example, saved times 100 and 200 pause the second file. The paused file is pinned and put at
     * the head of the queue. Any exception, such as a worker holding no file, makes it return
     * false.
     */
    private boolean pauseOneOfTwo() {
        boolean success = true;
        try {
            JDFile jFile1 = transmitThreads[0].getCurrentFile();
            JDFile jFile2 = transmitThreads[1].getCurrentFile();
            if (jFile1.getSavedTime() < jFile2.getSavedTime()) {
                transmitThreads[1].pauseTransfer(jFile2);
                Logger.debug("HttpTransmissionService", "do pause second file " + jFile2.getFileName());
                jFile2.setPinned(true);
                transmissionQueue.addTopItem(jFile2);
            } else {
                transmitThreads[0].pauseTransfer(jFile1);
                Logger.debug("HttpTransmissionService", "do pause first file " + jFile1.getFileName());
                jFile1.setPinned(true);
                transmissionQueue.addTopItem(jFile1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            success = false;
        }
        return success;
        
    }

    /**
     * While holding the lock, each worker's current file is set to state 2 and put at the head of
     * the queue, and each worker is unpaused unless background work is stopped. The final
     * notifyAll lets waiting workers take those files again.
     */
    final void priorTransmissionComplete2() {
        Logger.debug("HttpTransmissionService", "priorTransmissionComplete()");
        synchronized (pendingList) {
            for (int i = 0; i < 2; i++) {
                TransmissionThread t = transmitThreads[i];
                JDFile jFile = t.getCurrentFile();
                if (jFile != null) {
                    jFile.setTransState(2);
                    transmissionQueue.addTopItem(jFile);
                }
                if (!backgroundStopped) {
                    t.setPaused(false);
                }
            }
           
             pendingList.notifyAll();
        }
    }

    private void registerMediaReceiver() {
        IntentFilter filter = new IntentFilter("android.intent.action.MEDIA_MOUNTED");
        filter.addAction("android.intent.action.MEDIA_SCANNER_STARTED");
        filter.addAction("android.intent.action.MEDIA_SCANNER_FINISHED");
        filter.addAction("android.intent.action.MEDIA_REMOVED");
        filter.addAction("android.intent.action.MEDIA_UNMOUNTED");
        filter.addAction("android.intent.action.MEDIA_BAD_REMOVAL");
        // Media broadcasts carry a file: data URI, so without this scheme the filter would match
        // none of them.
        filter.addDataScheme("file");
        registerReceiver(this.mediaReceiver, filter);
    }

    private void registerNetworkReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(this.networkReceiver, filter);
    }

    /**
     * Reports "active" only while a worker holds a running file, using the same test as
     * hasTransmittingFile.
     */
    final void notifyAnimaState() {
    	if (animaListener != null){
    		if (hasTransmittingFile()) {
    			Logger.debug("HttpTransmissionService", "notifyAnima hasTransingTask");
    			animaListener.onPauseChanged(true);
    		} else {
    			Logger.debug("HttpTransmissionService", "notifyAnima not hasTransingTask");
    			animaListener.onPauseChanged(false);
    		}
        }
    }

    /**
     * Each file is passed to resolveFileWhenExit before its thread is detached from it, because
     * after setCurrentFile(null) the state could no longer be saved. The workers are cancelled and
     * told to stop running, but stay in the array.
     */
    public void clearTransmissions() {
        if (this.priorThread != null) {
            resolveFileWhenExit(this.priorThread.getCurrentFile());
            this.priorThread.setCurrentFile(null);
            this.priorThread = null;
        }
        for (int i = 0; i < 2; i++) {
            TransmissionThread t = transmitThreads[i];
            t.cancel();
            t.setRunning(false);

            resolveFileWhenExit(t.getCurrentFile());
            t.setCurrentFile(null);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.debug("HttpTransmissionService", "onDestroy()");
        // Setting this first makes a photo scan still in its loop break out on the next row.
        this.albumClosed = true;
        unregisterReceiver(this.mediaReceiver);
        unregisterReceiver(this.networkReceiver);
        unregisterMediaObserver();
        // logout has already stopped the transfers
        if (loggedOut) {
            loggedOut = false;
        } else {
            // Runs only when logout has not already stopped the transfers; it closes the database
            // and then asks the application to end the process if no service remains.
            clearTransmissions();
            JBoxDatabaseHelper.closeDatabase();
            JDBoxApplication.getInstance().killProcessIfNoServiceRunning();
        }
    }

    /**
     * Uses the older onStart callback; a null intent is ignored, and the intent's action picks the
     * branch.
     */
    @Override
    public void onStart(Intent intent, int startId) {
        if (intent != null) {
            String action = intent.getAction();
            Logger.debug("HttpTransmissionService", "onStart() action=" + action);
            if ("_add_emergency_task".equals(action)) {
                sendHandlerMessage(1, (JDFile) intent.getSerializableExtra("transmission_file"));
            } else if ("_cancel_emergency_task".equals(action)) {
                if (this.emergencyThread != null) {
                    // The emergency file is paused and the thread reference dropped, so a later
                    // emergency task starts a fresh thread.
                    this.emergencyThread.pauseTransfer(this.emergencyThread.getCurrentFile());
                }
                this.emergencyThread = null;
            } else if ("_login_successfully_task".equals(action)) {
                // Login starts photo sync, sends code 0 to the background handler and begins
                // watching the MediaStore images URI.
                startPhotoSync(15000);
                sendHandlerMessage(0, null);
                registerMediaObserver();
            } else if ("_logout_successfully_task".equals(action)) {
                // While holding the lock, the queue is emptied, the prior file is saved through
                // resolveFileWhenExit and cancelled, and each worker's file is saved before the
                // worker is stopped and cancelled. notifyAll then wakes any waiting worker so it
                // sees the cleared queue and its stopped flag.
                synchronized (pendingList) {
                    transmissionQueue.clearTransingData();
                    if (this.priorThread != null) {
                        resolveFileWhenExit(this.priorThread.getCurrentFile());
                        this.priorThread.cancel();
                    }
                    for (int m = 0; m < 2; m++) {
                        TransmissionThread t = transmitThreads[m];
                        resolveFileWhenExit(t.getCurrentFile());
                        t.setRunning(false);
                        t.cancel();
                    }
                   
                    pendingList.notifyAll();
                }
                // Clears the cached album list so the next account does not reuse it in
                // isFileInTaskList.
                JDBoxApplication.getPrefs().edit().putString("cloud_flag", "").commit();
                // Set before stopSelf so onDestroy, which follows, skips clearTransmissions and
                // process shutdown.
                this.loggedOut = true;
                // The stopped threads stay in transmitThreads until the next onCreate, since late
                // callbacks of their cancelled transfers still read it.
                stopSelf();
            } else if ("_stop_background".equals(action)) {
                backgroundStopped = true;
                // A null file means only pausing, with no emergency thread started.
                pauseAllForEmergency(null);
            } else if ("_restore_transmission".equals(action)) {
                backgroundStopped = false;
                restorePriorTransmission();
            } else if ("_open_album_success".equals(action)) {
                Logger.debug("HttpTransmissionService", " open_album_success ");

                // The album id defaults to 0 when the extra is missing and is handed to
                // DelayedTaskThread as given.
                long syncAlbumId = intent.getLongExtra("album_id", 0L);
                Logger.debug("HttpTransmissionService", " syncAlbumId == " + syncAlbumId);
                // The observer is registered only while the "newphoto_taketime" preference is
                // non-zero; the close branch uses the same test, so registration and removal stay
                // paired.
                if (BaseActivity.getPrefs().getLong("newphoto_taketime", 0L) != 0L) {
                    if (this.mediaObserver != null) {
                        registerMediaObserver();
                    }
                }
                this.albumClosed = false;
                new DelayedTaskThread(this, "open_album", syncAlbumId).start();
            } else if ("_close_album_success".equals(action)) {
                Logger.debug("HttpTransmissionService", " close_album_success ");
                if (BaseActivity.getPrefs().getLong("newphoto_taketime", 0L) != 0L) {
                    Logger.debug("HttpTransmissionService", " unRegistMediaStoreListner ");
                    unregisterMediaObserver();
                }
                this.albumClosed = true;
            }
        }
    }

    public void setCallback(TransferListener l) {
        this.callback = l;
    }

    /**
     * The toast runnable is posted to the handler, so it runs on backThread's looper, not on the
     * caller's thread.
     */
    public synchronized void postMessage(String msg) {
        this.handler.post(new ToastRunnable(this, msg));
    }

    /**
     * Resumes the whole queue and clears the pause-all state while holding the lock, then pauses a
     * running prior transfer and drops the prior thread.
     */
    public void retryAllTransmissions3(List list) {
        synchronized (pendingList) {
        	transmissionQueue.resumeAll();
        	pendingList.notifyAll();
        	transmissionQueue.setPauseAll(false);
        }
        
        Logger.debug("HttpTransmissionService", "retryAllTransmissions()");
        if (this.priorThread != null) {
            JDFile priorfile = this.priorThread.getCurrentFile();
            if ((priorfile != null) && (priorfile.getTransState() == 0)) {
                this.priorThread.pauseTransfer(priorfile);
                this.priorThread = null;
            }
        }
        for (int i = 0; i < 2; i++) {
            TransmissionThread t = transmitThreads[i];
            JDFile file = t.getCurrentFile();
            if ((file != null) && (file.getTransState() == 0)) {
                if (file.getTransState() != 0)
                    t.pauseTransfer(file);
            }
        }
    }

    public void setPriorFlag(boolean flag) {
        this.priorFlag = flag;
    }

    /**
     * Restarts a photo sync that was put off because the queue had items.
     */
    public void restorePendingSync() {
        Logger.debug("HttpTransmissionService", "restorePeddingSync() isPending=" + this.syncPending);
        if (this.syncPending)
            new InitThread(this).start();
    }


    /**
     * When both workers are busy, one is paused first so the resumed file has a free slot; the
     * result of pauseOneOfTwo is not checked.
     */
    public void resumeTransmission(JDFile jFile) {

        if (isBothThreadsBusy())
            pauseOneOfTwo();

        synchronized (pendingList) {
        	transmissionQueue.startTransmission2(jFile);              
            pendingList.notifyAll();
            transmissionQueue.setPauseAll(false);
        }
        
    }


    /**
     * While holding the lock: a running prior file is paused, marked -1, pinned and requeued at
     * the head, and the old prior thread is dropped. The chosen file is then taken out of the
     * queue, or detached from the worker that holds it. It starts on a new prior thread, and every
     * worker not already paused is paused with its file pinned. priorTransmissionComplete2 later
     * hands those files back.
     */
    public void priorTransmission2(JDFile jFile) {
        synchronized (pendingList) {
            if (this.priorThread != null) {
                JDFile priorfile = this.priorThread.getCurrentFile();
                if ((priorfile != null) && (priorfile.getTransState() == 0)) {
                    this.priorThread.pauseTransfer(priorfile);
                    priorfile.setTransState(-1);
                    priorfile.setPinned(true);
                    transmissionQueue.addTopItem(priorfile);
                }
                this.priorThread.setCurrentFile(null);
                this.priorThread = null;
            }
            
           
            // indexOf compares with equals, so -1 means the file is not queued.
            int index = pendingList.indexOf(jFile);
            Logger.debug("HttpTransmissionService", "priorTransmission() position=" + index);
            if (index == -1){
            	Logger.debug("HttpTransmissionService", "priorTransmission position is -1");
            	// Not queued: the file may be on a transfer thread, so detach it there.
            	if (jFile.equals(transmitThreads[0].getCurrentFile())) {
            		transmitThreads[0].setPaused(true);
                    transmitThreads[0].setCurrentFile(null);
                    
                }else if(jFile.equals(transmitThreads[1].getCurrentFile())){
                	transmitThreads[1].setPaused(true);
                    transmitThreads[1].setCurrentFile(null);
                }
            }else{
            	transmissionQueue.deleteTransingItem(jFile);
            }

            this.priorThread = new TransmissionThread(this, jFile, "prior");
            this.priorThread.start();
            for (int i = 0; i < 2; i++) {
                TransmissionThread t = transmitThreads[i];
                JDFile curFile = t.getCurrentFile();

                // A worker detached above is already paused and holds no file, so this loop skips
                // it.
                if (!t.isPaused()) {
                    t.setPaused(true);
                    if (curFile != null) {
                        curFile.setPinned(true);
                        t.pauseTransfer(curFile);
                    }
                }
            }
            pendingList.notifyAll();
        }
        
        
        
    }

    /**
     * Removes the file from the queue and from pendingList while holding the lock. If it is
     * running, it first tries the prior thread and returns there on a match; otherwise each
     * worker's file is matched by download URL when jFile has no local path, or by local path
     * otherwise, and that worker is cancelled.
     */
    public void deleteTransmission(JDFile jFile) {
        synchronized (pendingList) {
        	
        	transmissionQueue.deleteTransingItem(jFile);
        	
            if (pendingList.contains(jFile)) {
                pendingList.remove(jFile);
                Logger.debug("HttpTransmissionService", "deleteTransmission contains file!!");
            }
           
            pendingList.notifyAll();
        }
        if (jFile.getTransState() == 0) {
            boolean result = cancelPriorTransmission(jFile);
            if (result) {
                return;
            }
            for (int i = 0; i < 2; i++) {
                TransmissionThread t = transmitThreads[i];
                JDFile file = t.getCurrentFile();
                if (file != null) {
                    if (TextUtils.isEmpty(jFile.getLocalFilePath())){
                        if (file.getDownloadUrl().equals(jFile.getDownloadUrl())) {
                            t.cancel();
                            t.setCurrentFile(null);
                        }
                    }else if(file.getLocalFilePath().equals(jFile.getLocalFilePath())){
                        t.cancel();
                        t.setCurrentFile(null);
                    }
                }
            }
        }
        notifyAnimaState();
    }

    /**
     * Tries the prior thread first and returns on a match, so a file is paused on only one thread.
     */
    public void pauseTransmission2(JDFile jFile) {
        if (isPausePriorTransmission2(jFile)) {
            return;
        }
        for (int i = 0; i < 2; i++) {
            if (jFile.equals(transmitThreads[i].getCurrentFile())) {
                transmitThreads[i].pauseTransfer(jFile);
            }
        }
    }

    /**
     * Empties pendingList before pausing, so a worker that wakes finds nothing to take;
     * setPauseAll(true) is set last.
     */
    public void pauseAllTransmissions2() {
        synchronized (pendingList) {
            pendingList.clear();
            pendingList.notifyAll();
        }
        
        Logger.debug("HttpTransmissionService", "pauseAllTransmissions()");
        if (this.priorThread != null) {
            JDFile priorfile = this.priorThread.getCurrentFile();
            if ((priorfile != null) && (priorfile.getTransState() == 0)) {
                this.priorThread.pauseTransfer(priorfile);
                this.priorThread = null;
            }
        }
        for (int i = 0; i < 2; i++) {
            TransmissionThread t = transmitThreads[i];
            JDFile file = t.getCurrentFile();
            if ((file != null) && (file.getTransState() == 0)) {
                t.pauseTransfer(file);
            }
        }
        transmissionQueue.setPauseAll(true);
    }

    public void retryTransmission2(JDFile jFile) {
        Logger.debug("HttpTransmissionService", "retryTransmission() jFile=" + jFile);
        // Resetting the state to -1 first makes the file look unstarted when resumeTransmission
        // queues it again.
        jFile.setTransState(-1);
        resumeTransmission(jFile);
    }

    /**
     * While holding the lock, all queue data is cleared and waiters are woken; then the prior
     * thread and each worker holding a file are cancelled and detached, and the listener is
     * refreshed.
     */
    public void deleteAllTransmissions3() {
        synchronized (pendingList) {
        	transmissionQueue.clearAllData();
            if (!pendingList.isEmpty())
                pendingList.clear();
            
            pendingList.notifyAll();
        }
       
        Logger.debug("HttpTransmissionService", "deleteAllTransmissions()");
        if ((this.priorThread != null) && (this.priorThread.getCurrentFile() != null)) {
            this.priorThread.cancel();

            this.priorThread.setCurrentFile(null);
            this.priorThread = null;
        }
        for (int i = 0; i < 2; i++) {
            TransmissionThread t = transmitThreads[i];
            if (t.getCurrentFile() != null) {
                t.cancel();
                t.setCurrentFile(null);
            }
        }
        notifyAnimaState();
    }

    /**
     * Only wakes waiting workers when the queue already has items; it changes nothing.
     */
    public void beginTransmissionTask2() {
        Logger.debug("HttpTransmissionService", "onStart() beginTransmissionTask()");
        synchronized (pendingList) {
            if (!pendingList.isEmpty())
                pendingList.notifyAll();
        }
    }

    public boolean isPriorFlagSet() {
        return this.priorFlag;
    }

    /**
     * Does nothing unless totalCount is above 0 and the list is non-empty. Each entry whose fileId
     * is not yet in taskList is added; parentId becomes the fileId of the last entry whose uuId
     * matches this device. Example: fileIds 11 (another device) and 12 (this device) give two new
     * entries and parentId 12, then checkOpenCloudAlbum2(12) when checkOpen is true.
     */
    static void handleCreatedCloudAlbum(HttpResponse resp, boolean checkOpen) {
        Integer count = resp.getInteger("totalCount");
        Logger.debug("HttpTransmissionService", "getCreatedCloudAlbum() count=" + count);

        if ((count != null) && (count.intValue() > 0)) {

            JsonArray jsonArray = resp.getJsonArray("list");
            if ((jsonArray != null) && (jsonArray.length() > 0)) {
                long parentId = -1L;
                int length = jsonArray.length();
                for (int i = 0; i < length; i++) {
                    HttpResponse result = jsonArray.getObject(i);
                    // One entry without a fileId ends the whole method, so later entries are not
                    // added and no open check runs.
                    if (result == null || result.getLong("fileId") == null) {
                        return;
                    }
                    Long fileId = result.getLong("fileId");
                    if (fileId != null) {
                        boolean isHave = false;
                        int size = taskList.size();
                        if (size != 0)
                            for (int j = 0; j < size; j++) {
                                if (fileId.longValue() == ((HttpResponse) taskList.get(j)).getLong("fileId").longValue()) {
                                    isHave = true;
                                    break;
                                }
                            }
                        if (!isHave) {
                            taskList.add(result);
                        }
                        String uuId = result.getString("uuId");
                        String uuid = StatisticsReportUtil.readDeviceUUID2();
                        if (uuid.equals(uuId)) {
                            parentId = fileId.longValue();
                            Logger.debug("HttpTransmissionService", "getCreatedCloudAlbum() fileId=" + parentId);

                        }
                    }

                }
                
                // isFileInTaskList passes false so it can rebuild taskList without sending a
                // request.
                if(!checkOpen ){
                	Logger.debug("HttpTransmissionService", "don't checkOpenCloudAlbum,return");
                	return;
                }

                if ((parentId > 0L) && (instance != null)) {
                    instance.checkOpenCloudAlbum2(parentId);
                }
                
            }

        }

    }

    /**
     * Sends type -4 with the device UUID; a JSONException is only printed and the request still
     * goes out, and CloudAlbumOpenCallback gets parentId along with the reply.
     */
    private void checkOpenCloudAlbum2(final long parentId) {
        Logger.debug("HttpTransmissionService", "checkOpenCloudAlbum()");
        JSONObject json = new JSONObject();
        try {
            json.put("type", -4);
            json.put("uuId", StatisticsReportUtil.readDeviceUUID2());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CommonHttpUtils.sendRequest("POST", "http://storage.example/s2c/getUserSettingStatus.html", json, new CloudAlbumOpenCallback(this, parentId));
    }


    void prepareSyncPhotoToServer2(long parentId) {
        Logger.debug("HttpTransmissionService", "prepareSyncPhotoToServer() parentId=" + parentId);
        // Returns when the "later_to_say" preference is true, which is its default, or when
        // parentId is not positive; syncParentId is stored only after these checks.
        if ((BaseActivity.getPrefs().getBoolean("later_to_say", true)) || (parentId <= 0L))
            return;

        syncParentId = parentId;


        // Checks the live network state here, while the loop below uses the wifiOpen flag read at
        // onCreate.
        if (!NetUtils.isWifi())
            return;

        // User transfers take precedence: with a non-empty queue the scan is put off and
        // syncPending records that restorePendingSync should run it later.
        if (!pendingList.isEmpty()) {
            this.syncPending = true;
            return;
        }

        // Newest photos come first because of the date_added DESC sort, so an interrupted scan has
        // already handled the most recent ones.
        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{"_id", "_data", "datetaken"}, null, null, "date_added DESC");
        
        try {
        	 if (cursor != null) {
                 // One uploader is shared by every file found in this scan.
                 SocketUploader uploader = new SocketUploader();
                 String externalPath = Environment.getExternalStorageDirectory().getAbsolutePath();
                 Logger.debug("HttpTransmissionService", "prepareSyncPhotoToServer() externalPath=" + externalPath);
                 // moveToNext is tested first, so every pass moves the cursor on and the loop ends
                 // at the last row.
                 while ((cursor.moveToNext()) && (this.wifiOpen) && (this.sdMounted)) {
                 	if (!pendingList.isEmpty()) {
                         this.syncPending = true;
                         break;
                     }
                     if (this.albumClosed) {
                         this.albumClosed = false;
                         break;
                     }
                 	String path = cursor.getString(cursor.getColumnIndex("_data"));
                     Logger.debug("HttpTransmissionService", "prepareSyncPhotoToServer() photoPath=" + path);
                     // A path is kept if it contains "DCIM" or starts with the external storage
                     // path plus "/Camera/"; any other folder is skipped.
                     if ((!path.contains("DCIM")) && (!path.startsWith(externalPath + "/Camera/"))) {
                 		continue;
                 	}
                     // When the preference is set, photos taken earlier are skipped; for example,
                     // with a stored time of 1000, a photo taken at 900 is passed over.
                     if ((BaseActivity.getPrefs().getLong("newphoto_taketime", 0L) != 0L) && (cursor.getLong(cursor.getColumnIndex("datetaken")) < BaseActivity.getPrefs().getLong("newphoto_taketime", 0L))) {
                         continue;
                     }
                     JDFile jFile = new JDFile(path, parentId);
                     String md5 = jFile.getMd5();
                     boolean isSynced = SyncInfoTable.existsSyncInfo(md5, path);
                     Logger.debug("HttpTransmissionService", "isSynced=" + isSynced);
                     // Photos already recorded by md5 and path are skipped; the rest go to a
                     // server check before upload.
                     if (!isSynced)
                         checkBeforeUpload(uploader, jFile, md5);
                 }
             }
		} catch (Exception e) {
			// Any failure in the scan is printed and ends it; the finally block still closes the
			// cursor.
			e.printStackTrace();
		}finally{
			if (cursor != null) {
				cursor.close();
             }
		}
        
    }



}
