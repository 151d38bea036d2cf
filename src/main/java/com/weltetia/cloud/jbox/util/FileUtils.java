/*
 * Resolves and creates the app's storage paths under external storage: a jbox folder with download
 * and cache/image subfolders. It also offers helpers for file names, extensions, stream copying
 * and deletion. Most path getters go through getJboxDir, which runs mkdirs when the folder is
 * missing, so calling them can create folders. Writable storage roots are found by parsing the
 * output of the df command and are memoised in writableDirs until clearWritableDirs resets them.
 * getCurrentStorageDir matches the download folder against the public storageDirs list to pick the
 * volume whose free space getAvailableStorageBytes reports. createPhotoUri and consumePhotoUri
 * share one pending photo Uri.
 */
package com.weltetia.cloud.jbox.util;

import android.net.Uri;
import android.os.Environment;
import android.os.StatFs;
import android.text.TextUtils;

import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.log.Logger;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class FileUtils {

    /**
     * Public list of writable roots, filled by refreshStorageDirs, or by getCurrentStorageDir when
     * it is empty.
     */
    public static List storageDirs = new ArrayList();

    /**
     * Memo for listWritableDirs; null means df has not been run yet or the memo was cleared.
     */
    private static List writableDirs;

    public static File getDownloadFile(String fileName, String folderId) {
        File saveFileDir = getDownloadFolder();
        String saveFileName = toSafeFileName(fileName);

        File saveFile;
        if (TextUtils.isEmpty(folderId)) {
            saveFile = new File(saveFileDir, saveFileName);
        } else {
            File saveFolderFile = new File(new StringBuilder(String.valueOf(saveFileDir.getAbsolutePath())).append("/").append(folderId).toString());
            saveFile = new File(saveFolderFile, saveFileName);
        }

        return saveFile;
    }

    public static String getImageCachePath(String fileName) {
        return new StringBuilder(String.valueOf(getImageCacheDir().getAbsolutePath())).append("/").append(fileName).toString();
    }

    /**
     * listWritableDirs is memoised, so this picks up new roots only after clearWritableDirs has
     * dropped the memo.
     */
    public static void refreshStorageDirs() {
        storageDirs = listWritableDirs();
    }

    /**
     * A null or missing file is ignored, and the result of delete is discarded.
     */
    public static void deleteFile(File file) {
        if (file != null && file.exists()) {
            file.delete();
        }
    }

    /**
     * Deletes a folder's contents before the folder itself, since File.delete fails on a
     * non-empty folder.
     */
    public static void deleteRecursively(File target) {
        File[] children = target.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        target.delete();
    }

    /**
     * Copies the stream into targetFilePath in 1 KB chunks, replacing any existing file.
     * Exceptions are printed and swallowed, so the caller gets no result. The input stream is not
     * closed here and stays the caller's to close.
     */
    public static void saveStream(String targetFilePath, InputStream ins) {
        Logger.info("FleUtils", "Enter saveFileStream");
        if (ins == null) {
            Logger.info("FileUtils", "saveFileStream ins == null");
            return;
        }

        int byteread = 0;
        byte[] buffer = new byte[1024];
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(targetFilePath);
            // read returns -1 at end of stream, and only the bytes actually read are written from
            // the buffer.
            while ((byteread = ins.read(buffer)) != -1) {
                fos.write(buffer, 0, byteread);
            }
            fos.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
    }

    public static File getExternalStorageDir() {
        return Environment.getExternalStorageDirectory();
    }

    public static boolean fileExists(String path) {
        return path != null ? new File(path).exists() : false;
    }

    public static String getCacheFilePath(String serverKey) {
        StringBuffer buffer = new StringBuffer();
        buffer.append(getImageCacheDir());
        buffer.append("/");
        buffer.append(toSafeFileName(serverKey));
        buffer.append(getExtensionIncludingDot(serverKey));
        return buffer.toString();
    }

    /**
     * Runs df once and takes each line's first field as a directory. It keeps each one the app can
     * both read and write. Later calls return the same list object until clearWritableDirs. If df
     * fails or nothing qualifies, external storage becomes the only entry.
     */
    public static List<File> listWritableDirs() {
        if (writableDirs == null) {
            writableDirs = new ArrayList();
            InputStream ins;
            InputStreamReader in = null;
            BufferedReader reader = null;
            try {
                ins = Runtime.getRuntime().exec("df").getInputStream();
                in = new InputStreamReader(ins);
                reader = new BufferedReader(in);
                String line;
                while ((line = reader.readLine()) != null) {
                    Logger.debug("FileUtils", "line=" + line);
                    // Turns "name: rest" into "name  rest" so the first space ends the path in
                    // either output style, for example "/mnt/sdcard: 2G" yields "/mnt/sdcard".
                    line = line.replaceFirst(":", " ");
                    int position = line.indexOf(" ");
                    // Lines starting with a space (position 0) or holding no space (position -1)
                    // are skipped.
                    if (position > 0) {
                        String dirName = line.substring(0, position);
                        Logger.debug("FileUtils", "dirName=" + dirName);
                        File dir = new File(dirName);
                        if (dir.canRead() && dir.canWrite()) {
                            writableDirs.add(dir);
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            int size = writableDirs.size();
            Logger.debug("FileUtils", "size=" + size);
            if (size <= 0) { // 没法获取存储卡信息，默认取外部存储为下载路径
                File defaultDir = getExternalStorageDir();
                writableDirs.add(defaultDir);
            }
        }

        return writableDirs;
    }

    /**
     * Returns the text from the last dot, dot included, so "a.b.jpg" gives ".jpg". It returns null
     * for null input, for a name without a dot, or when the only dot is at index 0 as in
     * ".nomedia".
     */
    public static final String getExtensionIncludingDot(String inputName) {
        String ext = null;
        if (inputName != null) {
            int i = inputName.lastIndexOf(".");
            if (i > 0) {
                ext = inputName.substring(i);
            }
        }

        return ext;
    }

    /**
     * clear() also empties storageDirs when it refers to this same list, as it does after
     * refreshStorageDirs. getCurrentStorageDir then sees it empty and rescans.
     */
    public static void clearWritableDirs() {
        if (writableDirs != null) {
            writableDirs.clear();
            writableDirs = null;
        }
    }

    /**
     * Returns the text after the last slash, so "d/a.txt" gives "a.txt". It returns null when
     * there is no slash or the only slash is at index 0, as in "/a.txt".
     */
    public static String getFileName(String path) {
        String name = null;
        if (path != null) {
            int i = path.lastIndexOf("/");
            if (i > 0) {
                name = path.substring(i + 1);
            }
        }

        return name;
    }

    public static boolean isSdCardMounted() {
        return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
    }

    /**
     * @return the jbox folder on external storage
     */
    public static String getJboxDir() {
        // The result of mkdirs is not checked; the path is returned either way.
        File jboxFile = new File(new StringBuilder(String.valueOf(getSdCardRootPath())).append("/jbox").toString());
        if (!jboxFile.exists()) {
            jboxFile.mkdirs();
        }

        return jboxFile.getAbsolutePath();
    }

    /**
     * Gives the same result as getExtensionIncludingDot for every input.
     */
    public static String getExtensionFromName(String inputName) {
        String ext = null;
        if (inputName != null) {
            int i = inputName.lastIndexOf(".");
            if (i > 0) {
                ext = inputName.substring(i);
            }
        }

        return ext;
    }

    public static File getImageCacheDir() {
        String imageCachePath = new StringBuilder(String.valueOf(FileUtils.getJboxDir())).append("/cache/image").toString();
        File imageCacheFile = new File(imageCachePath);
        if (!imageCacheFile.exists()) {
            imageCacheFile.mkdirs();
        }
        return imageCacheFile;
    }

    /**
     * Returns the text before the last dot. It returns null, not the input, when there is no dot
     * past index 0, so "notes" gives null.
     */
    public static String removeExtension(String inputName) {
        String removed = null;
        if (inputName != null) {
            int i = inputName.lastIndexOf(".");
            if (i > 0) {
                removed = inputName.substring(0, i);
            }
        }

        return removed;
    }

    public static String getDownloadDir() {
        return new StringBuilder(String.valueOf(getJboxDir())).append("/download").toString();
    }

    /**
     * Keeps the name a single path segment by mapping '/' to '@' and ':' to '&'. A null name
     * throws NullPointerException.
     */
    private static String toSafeFileName(String fileName) {
        return fileName.replaceAll("/", "@").replaceAll(":", "&");
    }

    /**
     * A download_path preference overrides the default jbox/download folder, and the folder is
     * created if missing. JDBoxApplication.currentActivity must be non-null.
     */
    public static File getDownloadFolder() {
        String downloadDir = getDownloadDir();
        String downloadPath = JDBoxApplication.currentActivity.getStringPref("download_path", downloadDir);
        File downloadFile = new File(downloadPath);
        if (!downloadFile.exists()) {
            downloadFile.mkdirs();
        }
        return downloadFile;
    }

    /**
     * Set by createPhotoUri and handed out once by consumePhotoUri.
     */
    private static Uri pendingPhotoUri = null;
    /**
     * Names the photo by the current time to the second in yyyyMMdd_HHmmss form plus .jpg, inside
     * the image cache. It deletes any existing file of that name, so two calls within the same
     * second share one file.
     */
    public static Uri createPhotoUri() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd_HHmmss");
        Date date = new Date();
        String fileName = new StringBuilder(String.valueOf(sdf.format(date))).append(".jpg").toString();
        File photoFile = new File(getImageCacheDir(), fileName);
        if (photoFile.exists()) {
            photoFile.delete();
        }
        pendingPhotoUri = Uri.fromFile(photoFile);
        return pendingPhotoUri;
    }

    /**
     * Returns the pending Uri and clears it, so a second call without a new createPhotoUri returns
     * null.
     */
    public static Uri consumePhotoUri() {
        Uri photoUri = pendingPhotoUri;
        pendingPhotoUri = null;
        return photoUri;
    }

    /**
     * Free bytes on the volume holding the download folder: block size times available blocks,
     * computed in long so large volumes do not overflow int.
     */
    @SuppressWarnings("deprecation")
    public static synchronized long getAvailableStorageBytes() {
        StatFs fs = new StatFs(getCurrentStorageDir().getPath());
        long blockSize = fs.getBlockSize(); // Size of block in bytes
        long availableBlock = fs.getAvailableBlocks(); // Number of blocks available
        return blockSize * availableBlock;
    }

    private static String getSdCardRootPath() {
        File externalStorageDir = getExternalStorageDir();
        return externalStorageDir.getAbsolutePath();
    }

    /**
     * Returns the first writable root whose path is a prefix of the download folder ending at a
     * path boundary. With root /mnt/sd, the folders /mnt/sd and /mnt/sd/jbox match, but
     * /mnt/sdcard2/jbox does not. With no match it returns external storage.
     */
    private static File getCurrentStorageDir() {
        File defaultRootDir = Environment.getExternalStorageDirectory();
        File saveFileDir = FileUtils.getDownloadFolder();
        Logger.debug("FileUtils", "getCurrentSDcard getSaveFileDir = " + saveFileDir.getAbsolutePath());
        if (FileUtils.storageDirs.isEmpty()) {
            FileUtils.storageDirs = FileUtils.listWritableDirs();
        }
        if (FileUtils.storageDirs != null && !FileUtils.storageDirs.isEmpty()) { // 比较当前路径所在的目录
            for (int i = 0; i < storageDirs.size(); i++) {
                int currentDriveLen = ((File) storageDirs.get(i)).getAbsolutePath().length();
                if (saveFileDir.getAbsolutePath().startsWith(((File) storageDirs.get(i)).getAbsolutePath())) {  // 已找到对应磁盘
                    try {
                        boolean firstCharIsSlash = saveFileDir.getAbsolutePath().substring(currentDriveLen).startsWith("/");
                        boolean noNextChar = saveFileDir.getAbsolutePath().substring(currentDriveLen).equals("");
                        if (firstCharIsSlash || noNextChar) {
                            return (File) storageDirs.get(i);
                        }
                    }
                    catch (Exception e) {
                        defaultRootDir = Environment.getExternalStorageDirectory();
                        e.printStackTrace();
                    }
                }
            }
        }
        return defaultRootDir;
    }
}
