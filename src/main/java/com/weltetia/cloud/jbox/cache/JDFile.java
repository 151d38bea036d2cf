/*
 * Models one cloud-storage entry, either a file or a folder, for listings, downloads and uploads.
 * It can be built from a database cursor, a server response, a local path, or an id and type. Two
 * static tables map a file extension to list and grid icon resources, and getIcon and getGridIcon
 * choose between them and the folder icons by type. Unset ids fall back to the real root id, which
 * comes from realRootId or from preferences. Upload entries compare and hash by local path rather
 * than server id, and setUploadInfo attaches an UploadSession that reads this file's length to
 * resolve its byte range.
 */
package com.weltetia.cloud.jbox.cache;

import android.database.Cursor;
import android.text.TextUtils;

import com.lanmelix.hash.FileFingerprinter;
import com.weltetia.cloud.jbox.JDBoxApplication;
import com.weltetia.cloud.jbox.R;
import com.weltetia.cloud.jbox.log.Logger;
import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.util.DateUtils;
import com.weltetia.cloud.jbox.util.FileUtils;
import com.weltetia.cloud.jbox.util.SizeFormatter;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class JDFile implements Serializable, Cloneable, Comparable{
	/**
	 * Marks an unset id. getFileId and getParentId return the real root id instead whenever
	 * realRootId is non-null.
	 */
	public static final Long NO_ID = Long.valueOf(-1);
	/**
	 * Mutable and shared by all instances. While it is null or -1, getRealRootId falls back to the
	 * stored preference.
	 */
	public static Long realRootId = NO_ID;
	public static final Long SHARED_ROOT_ID = Long.valueOf(-2);
	public static final Long TRASH_ROOT_ID = Long.valueOf(-3);
	/**
	 * Keys carry the leading dot and must match exactly, including case, because lookups do no
	 * lowercasing.
	 */
	private static final HashMap ICON_BY_EXT = new HashMap();
	private static final HashMap GRID_ICON_BY_EXT = new HashMap();
	/**
	 * Created once at class load. getMd5 also locks on it, so hashing is serialized across all
	 * instances.
	 */
	private static FileFingerprinter md5Helper;
	/**
	 * Kept as text. isHasDir treats null or "true" as true and any other value as false.
	 */
	private String hasDir = "";
	/**
	 * Slash-separated folder names, paired by position with the ids in pathIdAll, and parsed into
	 * pathItems by the response constructor.
	 */
	private String pathAll = "";
	private String pathIdAll = "";
	private Boolean checked = Boolean.FALSE;
	private Long parentId = NO_ID;
	private Long fileId = NO_ID;
	private String createTime = "";
	/**
	 * A stored 0 is reported as -1 by getFileLength.
	 */
	private Long fileLength = 0L;
	private Long downloadedLength = 0L;
	private String fileName = "";
	private String downloadUrl = "";
	private Integer type = 0;
	private Integer highlight = 0;
	private String localParentPath = "";
	private String localFilePath = "";
	private Long uploadedLength = 0L;
	/**
	 * Null means not yet stamped; getFinishedTime fills it on first read.
	 */
	private String finishedTime = null;
	/**
	 * Zero means unset; getSavedTime fills it with the current time on first read.
	 */
	private long savedTime = 0L;
	private int transState = -1;

	/**
	 * Chooses the identity used by equals and hashCode: the local path when true, the server id
	 * when false.
	 */
	private boolean upload = false;

	private boolean pinned = false;
	private int operateType = -1;
	private int finished = -1;
	private String md5Cache;
	private UploadSession uploadInfo;
	/**
	 * Stays null unless a server response carried both path strings. Once built, the deepest
	 * segment comes first.
	 */
	private ArrayList pathItems;
	/**
	 * Only the path-and-tag constructor sets this value.
	 */
	private long tag;

	static{
		// Both tables are filled at class load. A name such as "A.MP3" gets no match, because
		// ".MP3" differs from ".mp3".
		ICON_BY_EXT.put(".txt", Integer.valueOf(R.drawable.text));
		ICON_BY_EXT.put(".pdf", Integer.valueOf(R.drawable.pdf));
		ICON_BY_EXT.put(".doc", Integer.valueOf(R.drawable.doc));
		ICON_BY_EXT.put(".docx", Integer.valueOf(R.drawable.doc));
		ICON_BY_EXT.put(".docm", Integer.valueOf(R.drawable.doc));
		ICON_BY_EXT.put(".dotx", Integer.valueOf(R.drawable.doc));
		ICON_BY_EXT.put(".dotm", Integer.valueOf(R.drawable.doc));
		ICON_BY_EXT.put(".dot", Integer.valueOf(R.drawable.doc));
		ICON_BY_EXT.put(".wps", Integer.valueOf(R.drawable.doc));
		ICON_BY_EXT.put(".wtf", Integer.valueOf(R.drawable.doc));
		ICON_BY_EXT.put(".pptx", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".pptm", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".ppt", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".potx", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".potm", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".pot", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".ppsx", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".ppsm", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".pps", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".ppam", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".ppa", Integer.valueOf(R.drawable.ppt));
		ICON_BY_EXT.put(".xlsx", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xlsm", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xlsb", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xls", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xml", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xltx", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xlts", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xlt", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xla", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xlam", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".xps", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".ods", Integer.valueOf(R.drawable.xls));
		ICON_BY_EXT.put(".apk", Integer.valueOf(R.drawable.apk));
		ICON_BY_EXT.put(".mp3", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".wma", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".wav", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".mod", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".ra", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".cd", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".md", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".aac", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".Mp3Pro", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".vqf", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".flac", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".ape", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".mid", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".ogg", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".m4a", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".aac+", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".aiff", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".au", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".vqf", Integer.valueOf(R.drawable.music));
		ICON_BY_EXT.put(".wmv", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".asx", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".realplayer", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".rm", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".rmvb", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".mpeg", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".mpg", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".mpe", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".3gp", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".mov", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".mp4", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".m4v", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".avi", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".dat", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".mkv", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".flv", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".vob", Integer.valueOf(R.drawable.video));
		ICON_BY_EXT.put(".7z", Integer.valueOf(R.drawable.zip));
		ICON_BY_EXT.put(".rar", Integer.valueOf(R.drawable.zip));
		ICON_BY_EXT.put(".zip", Integer.valueOf(R.drawable.zip));
		ICON_BY_EXT.put(".jpg", Integer.valueOf(R.drawable.image));
		ICON_BY_EXT.put(".jpeg", Integer.valueOf(R.drawable.image));
		ICON_BY_EXT.put(".bmp", Integer.valueOf(R.drawable.image));
		ICON_BY_EXT.put(".png", Integer.valueOf(R.drawable.image));
		ICON_BY_EXT.put(".gif", Integer.valueOf(R.drawable.image));
		// Holds the same extensions as ICON_BY_EXT, mapped to the larger drawables used in grid
		// view.
		GRID_ICON_BY_EXT.put(".txt", Integer.valueOf(R.drawable.text_for_grid));
		GRID_ICON_BY_EXT.put(".pdf", Integer.valueOf(R.drawable.pdf_for_grid));
		GRID_ICON_BY_EXT.put(".doc", Integer.valueOf(R.drawable.doc_for_grid));
		GRID_ICON_BY_EXT.put(".docx", Integer.valueOf(R.drawable.doc_for_grid));
		GRID_ICON_BY_EXT.put(".docm", Integer.valueOf(R.drawable.doc_for_grid));
		GRID_ICON_BY_EXT.put(".dotx", Integer.valueOf(R.drawable.doc_for_grid));
		GRID_ICON_BY_EXT.put(".dotm", Integer.valueOf(R.drawable.doc_for_grid));
		GRID_ICON_BY_EXT.put(".dot", Integer.valueOf(R.drawable.doc_for_grid));
		GRID_ICON_BY_EXT.put(".wps", Integer.valueOf(R.drawable.doc_for_grid));
		GRID_ICON_BY_EXT.put(".wtf", Integer.valueOf(R.drawable.doc_for_grid));
		GRID_ICON_BY_EXT.put(".pptx", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".pptm", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".ppt", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".potx", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".potm", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".pot", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".ppsx", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".ppsm", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".pps", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".ppam", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".ppa", Integer.valueOf(R.drawable.ppt_for_grid));
		GRID_ICON_BY_EXT.put(".xlsx", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xlsm", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xlsb", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xls", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xml", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xltx", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xlts", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xlt", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xla", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xlam", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".xps", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".ods", Integer.valueOf(R.drawable.xls_for_grid));
		GRID_ICON_BY_EXT.put(".apk", Integer.valueOf(R.drawable.apk_for_grid));
		GRID_ICON_BY_EXT.put(".mp3", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".wma", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".wav", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".mod", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".ra", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".cd", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".md", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".aac", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".Mp3Pro", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".vqf", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".flac", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".ape", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".mid", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".ogg", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".m4a", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".aac+", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".aiff", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".au", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".vqf", Integer.valueOf(R.drawable.music_for_grid));
		GRID_ICON_BY_EXT.put(".wmv", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".asx", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".realplayer", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".rm", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".rmvb", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".mpeg", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".mpg", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".mpe", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".3gp", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".mov", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".mp4", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".m4v", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".avi", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".dat", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".mkv", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".flv", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".vob", Integer.valueOf(R.drawable.video_for_grid));
		GRID_ICON_BY_EXT.put(".7z", Integer.valueOf(R.drawable.zip_for_grid));
		GRID_ICON_BY_EXT.put(".rar", Integer.valueOf(R.drawable.zip_for_grid));
		GRID_ICON_BY_EXT.put(".zip", Integer.valueOf(R.drawable.zip_for_grid));
		GRID_ICON_BY_EXT.put(".jpg", Integer.valueOf(R.drawable.image_for_grid));
		GRID_ICON_BY_EXT.put(".jpeg", Integer.valueOf(R.drawable.image_for_grid));
		GRID_ICON_BY_EXT.put(".bmp", Integer.valueOf(R.drawable.image_for_grid));
		GRID_ICON_BY_EXT.put(".png", Integer.valueOf(R.drawable.image_for_grid));
		GRID_ICON_BY_EXT.put(".gif", Integer.valueOf(R.drawable.image_for_grid));
		md5Helper = new FileFingerprinter();
	}
	
	/**
	 * Leaves every field at its declared default: ids NO_ID, type 0 (a plain file) and empty
	 * strings.
	 */
	public JDFile(){
	}
	
	/**
	 * Reads one row. The columns read here without a check must exist in the cursor, while the
	 * optional columns below are probed first with getColumnIndex, which returns -1 when a column
	 * is absent.
	 */
	public JDFile(Cursor cursor){
		this.fileId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("file_id")));
		this.parentId = Long.valueOf(cursor.getLong(cursor.getColumnIndex("file_parent_id")));
		this.createTime = cursor.getString(cursor.getColumnIndex("file_createTime"));
		this.fileLength = Long.valueOf(cursor.getLong(cursor.getColumnIndex("file_length")));
		this.fileName = cursor.getString(cursor.getColumnIndex("file_name"));
		this.type = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("file_type")));
		this.highlight = Integer.valueOf(cursor.getInt(cursor.getColumnIndex("file_is_hight_light")));
		this.downloadedLength = Long.valueOf(cursor.getLong(cursor.getColumnIndex("downloaded_length")));
		
		// If operate_type is missing, the exception also skips is_finished, so both keep their
		// default of -1.
		try {
			this.operateType = cursor.getInt(cursor.getColumnIndex("operate_type"));
			this.finished = cursor.getInt(cursor.getColumnIndex("is_finished"));
		} catch (Exception e) {
			// these columns are not present in every cursor
		}
		if (-1 != cursor.getColumnIndex("saved_time")) {
			this.savedTime = cursor.getLong(cursor.getColumnIndex("saved_time"));
		}
		if (-1 != cursor.getColumnIndex("trans_state")) {
			this.transState = cursor.getInt(cursor.getColumnIndex("trans_state"));
		}
		// Unlike its neighbours, url is read without first checking that the column exists.
		this.downloadUrl = cursor.getString(cursor.getColumnIndex("url"));
		if (-1 != cursor.getColumnIndex("finished_time")) {
			this.finishedTime = cursor.getString(cursor.getColumnIndex("finished_time"));
		}
		if (-1 != cursor.getColumnIndex("file_local_path")) {
			this.localFilePath = cursor.getString(cursor.getColumnIndex("file_local_path"));
		}
		if (-1 != cursor.getColumnIndex("local_parent_path")) {
			this.localParentPath = cursor.getString(cursor.getColumnIndex("local_parent_path"));
		}
	}
	
	/**
	 * Builds an upload row. That row keeps its progress in the downloaded_length column, so the
	 * value is copied into uploadedLength after the base constructor has read it.
	 */
	public JDFile(Cursor cursor, boolean upload){
		this(cursor);
		setUpload(upload);
		setUploadedLength(getDownloadedLength().longValue());
	}
	
	/**
	 * A null response leaves every default in place. The download URL is derived from fileId, not
	 * read from the response.
	 */
	public JDFile(HttpResponse response){
		if (response != null) {
			this.parentId = response.getLong("parentId");
			this.fileId = response.getLong("fileId");
			this.createTime = response.getString("createTime");
			this.fileLength = response.getLong("fileLength");
			this.fileName = response.getString("fileName");
			this.type = response.getInteger("type");
			this.highlight = response.getInteger("highlight");
			this.downloadUrl = ("http://storage.example/s2c/downloadFile.html?fileId=" + this.fileId);
			this.hasDir = response.getString("hasDir");
			this.pathAll = response.getString("pathAll");
			this.pathIdAll = response.getString("pathIdAll");
			// The breadcrumb list is built only when both path strings are non-empty and split
			// into the same number of segments.
			if (!TextUtils.isEmpty(this.pathIdAll) && !TextUtils.isEmpty(this.pathAll)) {
				this.pathItems = new ArrayList();
				// Example: pathAll "/A/B" and pathIdAll "/1/2" split into ["", "A", "B"] and ["",
				// "1", "2"]. The empty first segment is skipped, A gets id 1 and parent NO_ID, B
				// gets id 2 and parent 1, and the list ends up as [B, A].
				String[] names = this.pathAll.split("/");
				String[] ids = this.pathIdAll.split("/");
				if (ids.length == names.length) {
					int length = ids.length;
					// each segment is inserted at the front; its parent is the previously added segment
					for (int index = 0; index < length; index++) {
						if (!TextUtils.isEmpty(names[index]) && !TextUtils.isEmpty(ids[index])) {
							JDFile item = new JDFile();
							// A segment id that is not numeric throws NumberFormatException out of
							// the constructor.
							item.fileId = Long.valueOf(ids[index]);
							item.fileName = names[index];
							if (this.pathItems.isEmpty()) {
								item.parentId = NO_ID;
							} else {
								item.parentId = ((JDFile) this.pathItems.get(0)).fileId;
							}
							this.pathItems.add(0, item);
						}
					}
				}
			}
		}
	}
	
	/**
	 * Sets only the id, the type and the matching download URL. All other fields keep their
	 * defaults.
	 */
	public JDFile(Long fileId, Integer type){
		this.fileId = fileId;
		this.downloadUrl = ("http://storage.example/s2c/downloadFile.html?fileId=" + this.fileId);
		this.type = type;
	}
	
	/**
	 * Type 1 counts as a folder for isFolder but not for isFolderType. The NO_ID id resolves to
	 * the real root id through getFileId.
	 */
	public static JDFile createRootFolder() {
		return new JDFile(NO_ID, Integer.valueOf(1));
	}
	
	/**
	 * Prefers the in-memory value. Otherwise it reads the "really_root_id" preference, which
	 * yields -1 if that preference was never stored.
	 */
	public static Long getRealRootId() {
		if ((realRootId != null) && (realRootId.longValue() != -1L)) {
			return realRootId;
		}
		return Long.valueOf(JDBoxApplication.getPrefs().getLong("really_root_id", -1L));
	}
	
	/**
	 * Builds an upload entry for a local file. A missing file has length 0, which getFileLength
	 * then reports as -1.
	 */
	public static JDFile fromLocalFile(String filePath, Long toFolderId) {
		JDFile jdFile = new JDFile();
		jdFile.parentId = toFolderId;
		jdFile.localFilePath = filePath;
		jdFile.fileLength = new File(filePath).length();
		jdFile.fileName = FileUtils.getFileName(filePath);
		jdFile.upload = true;
		return jdFile;
	}
	
	/**
	 * The extension runs from the last dot to the end, dot included. "a.tar.gz" looks up ".gz" and
	 * "README" looks up "", and both fall back to common_file. A null name throws.
	 */
	public static int getIconRes(String fileName) {
		String type = "";
		int p = fileName.lastIndexOf(".");
		if (p != -1) {
			type = fileName.substring(p);
		}
		return ICON_BY_EXT.get(type) == null ? R.drawable.common_file : ((Integer)ICON_BY_EXT.get(type)).intValue();
	}

	/**
	 * Works like getIconRes but reads the grid table and falls back to the grid-sized generic
	 * icon.
	 */
	private int getGridIconRes(String fileName) {
		String type = "";
		int p = fileName.lastIndexOf(".");
		if (p != -1) {
			type = fileName.substring(p);
		}
		return GRID_ICON_BY_EXT.get(type) == null ? R.drawable.common_file_for_grid : ((Integer)GRID_ICON_BY_EXT.get(type)).intValue();
	}
	
	/**
	 * Treats a null count as 0 bytes.
	 */
	public long getUploadedLength(){
		if(this.uploadedLength == null){
			return 0;
		}
		return uploadedLength;
	}
	
	/**
	 * Stores the first stamp, so every later call returns the same time.
	 */
	public String getFinishedTime() {
		if (this.finishedTime == null) {
			this.finishedTime = DateUtils.formatDateTime(new Date());
		}
		return this.finishedTime;
	}
	
	/**
	 * Stamps the current time once and then keeps it, unless setSavedTime replaces it.
	 */
	public long getSavedTime() {
		if (0L == this.savedTime) {
			this.savedTime = System.currentTimeMillis();
		}
		return this.savedTime;
	}
	
	/**
	 * Compares ids by subtraction, so equal values held in different Long objects still match.
	 * Because getFileId already maps NO_ID to the real root, both branches usually test the same
	 * root id.
	 */
	public boolean isRoot() {
		return (getFileId().longValue() - NO_ID.longValue() == 0L) || (getFileId().longValue() - getRealRootId().longValue() == 0L);
	}
	
	/**
	 * Folders, meaning any non-zero type, use the type-based folder icon. Files use their
	 * extension icon.
	 */
	public int getIcon() {
		return isFolder() ? getFolderIcon() : getIconRes(getFileName());
	}  

	/**
	 * Types 2, 3 and 4 get dedicated folder icons. Every other type, including 1, gets the generic
	 * folder icon.
	 */
	public int getFolderIcon() {
		int icon = R.drawable.common_folder;
		switch (getType().intValue()) {
		case 2:
			icon = R.drawable.my_image;
			break;
		case 3:
			icon = R.drawable.my_music;
			break;
		case 4:
			icon = R.drawable.my_document;
		}
		return icon;
	}
	
	/**
	 * Folders reuse the list-size folder icon, because no grid table exists for them.
	 */
	public int getGridIcon() {
		return isFolder() ? getFolderIcon() : getGridIconRes(getFileName());
	}
	
	public int getTransState() {
		return this.transState;
	}
	
	public UploadSession getUploadInfo() {
		return this.uploadInfo;
	}
	
	/**
	 * The hash is computed from the existing local file and cached per instance. It is recomputed
	 * while the cache is empty, for example when an earlier result was null or empty.
	 */
	public String getMd5() {
		synchronized (md5Helper) {
			if (TextUtils.isEmpty(this.md5Cache)) {
				this.md5Cache = md5Helper.fingerprint(getExistingLocalFile());
			}
		}
		return this.md5Cache;
	}
	
	/**
	 * A missing value is treated as having subfolders.
	 */
	public boolean isHasDir() { 
		if ((this.hasDir == null) || (this.hasDir.equals("true"))) {
			return true;
		}
		return false;
	}
	
	public int getFinished() {
		return this.finished;
	}
	
	/**
	 * Sorts folder types (2, 3, 4) first, then other folders, then files. Within folder types,
	 * dates are compared this-then-other; within the other groups they are compared
	 * other-then-this, which reverses the order. Example: a type-0 file against a type-2 folder
	 * returns 1, so the file sorts after. A null argument, or a folder type against anything else,
	 * keeps the starting value of -1.
	 */
	public int compareWith(JDFile another) {
		int a = -1;

		if (another != null) {
			if (isFolderType()) {
				if (another.isFolderType()) {
					a = DateUtils.compareDateTime(getCreateTime(), another.getCreateTime());
				}
			} else if (another.isFolderType()) {
				a = 1;
			} else if (isFolder()) {
				if (another.isFolder()) {
					a = DateUtils.compareDateTime(another.getCreateTime(), getCreateTime());
				}
			} else if (another.isFolder()) {
				a = 1;
			} else {
				a = DateUtils.compareDateTime(another.getCreateTime(), getCreateTime());
			}
		}
		return a;
	}
	
	public void setChecked(Boolean checked) {
		this.checked = checked;
	}
	
	
	public void setType(Integer type) {
		this.type = type;
	}
	
	/**
	 * Rebuilds the download URL so it keeps matching the new id.
	 */
	public void setFileId(Long fileId) {
		this.fileId = fileId;
		this.downloadUrl = ("http://storage.example/s2c/downloadFile.html?fileId=" + this.fileId);
	}
	
	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
	
	/**
	 * UploadSession reads this file's length while it parses the range, so the file length must be
	 * set before this call.
	 */
	public void setUploadInfo(HttpResponse response) {
		this.uploadInfo = new UploadSession(this, response);
	}
	
	public void setPinned(boolean pinned) {
		this.pinned = pinned;
	}
	
	public void setFinished(int finished) {
		this.finished = finished;
	}

	public void setSavedTime(long l) {
		this.savedTime = l;
	}
	
	public int getOperateType() {
		return this.operateType;
	}
	
	public void setFileLength(Long length) {
		this.fileLength = length;
	}
	
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	
	public void setUpload(boolean upload) {
		this.upload = upload;
	}
	
	public void setOperateType(int operateType) {
		this.operateType = operateType;
	}
	
	/**
	 * Stores the count boxed, so getUploadedLength returns null-safe values from here on.
	 */
	public void setUploadedLength(long uploadedLength) {
		this.uploadedLength = Long.valueOf(uploadedLength);
	}
	
	public boolean isPinned() {
		return this.pinned;
	}
	
	public void setDownloadedLength(Long downloadedLength) {
		this.downloadedLength = downloadedLength;
	}
	
	public void setLocalParentPath(String filePath) {
		this.localParentPath = filePath;
	}

	public void setTransState(int state) {
		this.transState = state;
	}
	
	public long getTag() {
		return this.tag;
	} 
	
	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}
	
	/**
	 * Only the value 1 counts as highlighted; null and every other value do not.
	 */
	public boolean isHighlight() { 
		return (this.highlight != null) && (this.highlight.intValue() == 1);
	}
	
	/**
	 * Casts without checking, so an argument that is not a JDFile throws ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		return compareWith((JDFile) another);
	}
	
	/**
	 * Like fromLocalFile, but it also records a tag and leaves parentId at NO_ID.
	 */
	public JDFile(String filePath, long tag){
		this.tag = tag;
		this.localFilePath = filePath;
		this.fileLength = Long.valueOf(new File(filePath).length());
		this.fileName = FileUtils.getFileName(filePath);
		this.upload = true;
	}
	
	/**
	 * Only this object's upload flag picks the rule. Downloads match by non-null fileId, so two
	 * null ids never match unless both sides are the same object. Uploads match by local path and
	 * then by parentId.
	 */
	@Override
	public boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}
		if (obj == null) {
			return false;
		}
		if (getClass() != obj.getClass()) {
			return false;
		}
		JDFile other = (JDFile) obj;
		
		if (!(this.upload)) {
			if ((this.fileId == null) || (other.fileId == null)) {
				return false;
			}
			if (!(this.fileId.equals(other.fileId))) {
				return false;
			}
		}else if (this.localFilePath == null) {
			if (other.localFilePath != null) {
				return false;
			}
		} else if (!(this.localFilePath.equals(other.localFilePath))) {
			return false;
		} else if ((this.localFilePath.equals(other.localFilePath)) && (!(this.parentId.equals(other.parentId)))) {
			return false;
		}
		

		// When the other entry has operate type 4, the same local-path and parent check also
		// applies, whichever rule ran above.
		if (4 == other.getOperateType()) { 
			if (this.localFilePath == null) {
				if (other.localFilePath != null) {
					return false;
				}
			} else if (!(this.localFilePath.equals(other.localFilePath))) {
				return false;
			} else if ((this.localFilePath.equals(other.localFilePath)) && (!(this.parentId.equals(other.parentId)))) {
				return false;
			}
		}
		return true;
	}
	
	/**
	 * These are the three typed folder kinds with dedicated icons. Plain folders of type 1 are
	 * excluded.
	 */
	public boolean isFolderType() {
		return (this.type != null) && ((this.type.intValue() == 4) || (this.type.intValue() == 3) || (this.type.intValue() == 2));
	}
	
		
	  /**
	   * Returns "" for an id that resolves to -1 and for any exception thrown while resolving the
	   * local file, printing the stack trace only in debug builds.
	   */
	  public String getLocalAbsolutePath()
	  {
	    String str = "";
	    if (getFileId().longValue() == -1L){
	    	return str;
	    }
	    
	    try 
	    {
	      str = getLocalFile().getAbsolutePath();
	    }
	    catch (Exception e)
	    {
	      if (Logger.DEBUG)
	        e.printStackTrace();
	    }
	    return str;
	  }
	  
	  /**
	   * For files of type 0 the server id goes before the extension: "report.pdf" with id 42
	   * becomes "report_42.pdf" and ".bashrc" with id 7 becomes "_7.bashrc". A name with no dot
	   * makes substring throw, so the plain name is used. Folders always use the plain name.
	   */
	  public File getLocalFile() 
	  {
	    File file;
	    if (getType().intValue() == 0)
	    {
	      String str = "";
	      String name = toLocalName(getFileName());
	      int dot = name.lastIndexOf(".");
	      // the file id is inserted before the extension
	      try
	      {
	        str = name.substring(0, dot) + "_" + getFileId() + name.substring(dot);
	      }
	      catch (Exception e)
	      {
	        str = name;
	      }
	      file = FileUtils.getDownloadFile(str, getLocalParentPath());
	      
	    }
	    else
	    {
	      file = FileUtils.getDownloadFile(toLocalName(getFileName()), getLocalParentPath()); 
	    }
	    return (File)file;
	  }

	  /**
	   * Replaces '/' and the platform separator with '_', and prefixes "." or ".." with "_". This
	   * keeps the name a single path component inside the parent folder.
	   */
	  private static String toLocalName(String name)
	  {
	    String result = name.replace('/', '_').replace(File.separatorChar, '_');
	    if (result.equals(".") || result.equals("..")) {
	      result = "_" + result;
	    }
	    return result;
	  }
	  
	  /**
	   * Hashes the same key that equals uses for this object's mode, plus a constant 31, so an
	   * empty key hashes to 31.
	   */
	  @Override
	  public int hashCode() {
			int result = 0;
			if (!(this.upload)) {
				result += this.fileId != null ? this.fileId.hashCode() : 0;
			} else {
				result += this.localFilePath != null ? this.localFilePath.hashCode() : 0;
			}
			
			return result + 31;
		}


	  /**
	   * Only type 0, or a null type, is treated as a plain file here.
	   */
	  public boolean isFile()
	  {
	    return (this.type != null) && (this.type.intValue() == 0);
	  }

	  /**
	   * Every non-zero type, including root folders of type 1, counts as a folder.
	   */
	  public boolean isFolder()
	  {
	    return (this.type != null) && (this.type.intValue() != 0);
	  }

	  public Boolean getChecked()
	  {
	    return this.checked;
	  }

	  public ArrayList getPathItems() {
	    return this.pathItems;
	  }

	  /**
	   * An unset parent resolves to the real root id, or stays NO_ID while realRootId is null.
	   */
	  public Long getParentId() {
	    return this.parentId != null && this.parentId != NO_ID ? this.parentId : realRootId != null ? getRealRootId() : NO_ID;
	  }

	  public Long getFileId()
	  {
	    return this.fileId != null && this.fileId != NO_ID ? this.fileId : realRootId != null ? getRealRootId() : NO_ID;
	  }

	  public String getCreateTime()
	  {
	    if (this.createTime == null) {
	      this.createTime = "";
	    }
	    return this.createTime;
	  }

	  /**
	   * Reports both null and 0 as -1, so callers can't tell an empty file from an unknown length.
	   */
	  public Long getFileLength()
	  {
	    return (this.fileLength != null) && (this.fileLength.longValue() != 0L) ? this.fileLength : Long.valueOf(-1L);
	  }

	  /**
	   * Replaces a null name with "" and stores it, so callers and the icon lookups never get
	   * null.
	   */
	  public String getFileName()
	  {
	    if (this.fileName == null) {
	      this.fileName = "";
	    }
	    return this.fileName;
	  }

	  public String getLocalParentPath()
	  {
	    return this.localParentPath;
	  }

	  /**
	   * Turns a null type into 0 and stores it, so a typeless entry behaves as a plain file.
	   */
	  public Integer getType() {
	    if (this.type == null) {
	      this.type = Integer.valueOf(0);
	    }
	    return this.type;
	  }

	  public Integer getHighlight(){
	    if (this.highlight == null) {
	      this.highlight = Integer.valueOf(0);
	    }
	    return this.highlight;
	  }

	  /**
	   * Lists the ids, lengths, name, type, local paths and states for logging. Times, URL and
	   * checked state are left out.
	   */
	  @Override
	  public String toString()
	  {
	    StringBuffer buf = new StringBuffer();
	    buf.append("JDFile [");
	    buf.append("parentId=").append(this.parentId);
	    buf.append(", fileId=").append(this.fileId);
	    buf.append(", fileLength=").append(this.fileLength);
	    buf.append(", downloadedLength=").append(this.downloadedLength);
	    buf.append(", fileName=").append(this.fileName);
	    buf.append(", type=").append(this.type);
	    buf.append(", uploadFilePath=").append(this.localFilePath);
	    buf.append(", uploadedLength=").append(this.uploadedLength);
	    buf.append(", transmission_state=").append(this.transState);
	    buf.append(", operate_type = ").append(this.operateType);
	    buf.append(", localParentPath = ").append(this.localParentPath);
	    buf.append("]");
	    String str = buf.toString();
	    buf.delete(0, buf.length());
	    return str;
	  }

	  /**
	   * An empty or unknown length is passed on as -1 to the formatter.
	   */
	  public String getFormattedSize()
	  {
	    return SizeFormatter.formatSize(getFileLength().longValue());
	  }

	  /**
	   * Returns a new folder stub that carries only the parent id and type 1. It reads no database
	   * or server data.
	   */
	  public JDFile getParentFolder() {
	    return new JDFile(getParentId(), Integer.valueOf(1));
	  }

	  public Long getDownloadedLength()
	  {
	    if (this.downloadedLength == null) {
	      this.downloadedLength = Long.valueOf(0L);
	    }
	    return this.downloadedLength;
	  }

	  /**
	   * A null URL is rebuilt from the current, root-resolved id and is not stored.
	   */
	  public String getDownloadUrl()
	  {
	    if (this.downloadUrl == null) {
	      return "http://storage.example/s2c/downloadFile.html?fileId=" + getFileId();
	    }
	    return this.downloadUrl;
	  }

	  /**
	   * Returns null when no path is set or no file exists at that path. getMd5 passes this result
	   * straight to the hasher.
	   */
	  public File getExistingLocalFile() {
	    File file;
	    if (!(TextUtils.isEmpty(this.localFilePath))) {
	      file = new File(this.localFilePath);
	      if (((File)file).exists()) {
	        return (File)file;
	      }
	    }

	    return null;
	  }

	  /**
	   * Never returns null, which makes it safe to use in string comparisons.
	   */
	  public String getLocalFilePath() {
	    return this.localFilePath != null ? this.localFilePath : "";
	  }
}
