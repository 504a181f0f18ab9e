// Stand-in for the NoHttp library (not served by any registry): a download of one URL into
// fileFolder/fileName. isRange: continue a partial download left by an earlier attempt;
// isDeleteOld: replace a file of that name that is already there (else the file is reused as it is).
package com.yanzhenjie.nohttp.download;

import com.yanzhenjie.nohttp.BasicRequest;
import com.yanzhenjie.nohttp.RequestMethod;

public class DownloadRequest extends BasicRequest {
    private final String fileFolder;
    private final String fileName;
    private final boolean range;
    private final boolean deleteOld;

    public DownloadRequest(String url, RequestMethod method, String fileFolder, String fileName,
                           boolean isRange, boolean isDeleteOld) {
        super(url, method);
        this.fileFolder = fileFolder;
        this.fileName = fileName == null || fileName.length() == 0 ? nameFromUrl(url) : fileName;
        this.range = isRange;
        this.deleteOld = isDeleteOld;
        // Sizes and ranges refer to the bytes of the file itself.
        setHeader("Accept-Encoding", "identity");
    }

    public String getFileDir() {
        return fileFolder;
    }

    public String getFileName() {
        return fileName;
    }

    public boolean isRange() {
        return range;
    }

    public boolean isDeleteOld() {
        return deleteOld;
    }

    /** Asks for the bytes from this offset on; 0 or less asks for the whole file. */
    void setRangeStart(long offset) {
        setHeader("Range", offset > 0 ? "bytes=" + offset + "-" : null);
    }

    private static String nameFromUrl(String url) {
        String path = url == null ? "" : url;
        int cut = path.indexOf('?');
        if (cut >= 0) {
            path = path.substring(0, cut);
        }
        String name = path.substring(path.lastIndexOf('/') + 1);
        return name.length() == 0 ? "download" : name;
    }
}
