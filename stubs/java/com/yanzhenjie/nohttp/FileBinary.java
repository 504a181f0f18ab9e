// Stand-in for the NoHttp library (not served by any registry): a multipart file part read
// from a file on disk.
package com.yanzhenjie.nohttp;

import com.yanzhenjie.nohttp.tools.IOUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;

public class FileBinary implements Binary {
    private final File file;

    public FileBinary(File file) {
        if (file == null) {
            throw new IllegalArgumentException("file is null");
        }
        this.file = file;
    }

    @Override
    public String getFileName() {
        return file.getName();
    }

    @Override
    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(file.getName());
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public long getLength() {
        return file.length();
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        InputStream in = new FileInputStream(file);
        try {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        } finally {
            IOUtils.closeQuietly(in);
        }
    }
}
