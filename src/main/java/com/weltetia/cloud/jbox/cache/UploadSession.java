/*
 * Holds the server's reply to an upload request for one JDFile: block size, upload server and the
 * byte range still to send. The constructor parses the Range value once, and the getters fill any
 * gaps from the file's length.
 */
package com.weltetia.cloud.jbox.cache;

import android.text.TextUtils;

import com.weltetia.cloud.jbox.json.HttpResponse;
import com.weltetia.cloud.jbox.util.StringUtils;

import java.io.Serializable;

public class UploadSession implements Serializable{
	  final JDFile file;
	  private Long blockSize;
	  private String uploadServer;
	  private Integer status;
	  private String rangeHeader;
	  private Long rangeEnd;
	  private Long rangeStart;

	  /**
	   * Range forms: "a-b" gives start a and end b. "a-" splits into a single part because split
	   * drops the trailing empty piece, so it gives start a and end length-1. The "-N" form is
	   * handled below.
	   */
	  public UploadSession(JDFile file, HttpResponse resp)
	  {
	    this.file = file;
	    this.blockSize = resp.getLong("fileBlockSize");
	    this.uploadServer = resp.getString("uploadServer");
	    this.status = resp.getInteger("status");
	    this.rangeHeader = resp.getString("Range");
	    if ((this.rangeHeader != null) && (this.rangeHeader.contains("-"))) {
	      String[] parts = this.rangeHeader.split("-");
	      if (parts != null) {
	        if (parts.length > 1) {
	          this.rangeEnd = StringUtils.parseLong(parts[1]);
	          // "-N" means the last N bytes of the file
	          if (TextUtils.isEmpty(parts[0])) {
	            // Example: length 1000 and "-100" give start 900 and end 999.
	            this.rangeStart = (this.file.getFileLength().longValue() - this.rangeEnd.longValue());
	            this.rangeEnd = Long.valueOf(this.file.getFileLength().longValue() - 1L);
	          } else {
	            this.rangeStart = StringUtils.parseLong(parts[0]);
	          }
	        } else if (parts.length == 1) {
	          this.rangeStart = StringUtils.parseLong(parts[0]);
	          this.rangeEnd = Long.valueOf(this.file.getFileLength().longValue() - 1L);
	        }
	      }
	    }
	  }

	  public Long getRangeStart()
	  {
	    return this.rangeStart == null ? Long.valueOf(0L) : this.rangeStart;
	  }

	  /**
	   * Without a parsed end, the last byte is length-1. A zero length reads as -1, which makes
	   * the default end -2.
	   */
	  public Long getRangeEnd() {
	    return this.rangeEnd == null ? Long.valueOf(this.file.getFileLength().longValue() - 1L) : this.rangeEnd;
	  }

	  public Long getBlockSize() {
	    // Without a server block size, the whole span is one block. Start 0 and end 999 give 999,
	    // one less than the 1000 bytes the inclusive range holds.
	    return this.blockSize == null ? Long.valueOf(getRangeEnd().longValue() - getRangeStart().longValue()) : this.blockSize;
	  }

	  public String getUploadServer() {
	    return this.uploadServer == null ? "" : this.uploadServer;
	  }
}
