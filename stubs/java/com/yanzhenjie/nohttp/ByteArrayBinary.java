// Stand-in for the NoHttp library (not served by any registry): a multipart file part whose
// content is held in memory.
package com.yanzhenjie.nohttp;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLConnection;

public class ByteArrayBinary implements Binary {
    private final byte[] data;
    private final String fileName;

    public ByteArrayBinary(byte[] data, String fileName) {
        this.data = data == null ? new byte[0] : data;
        this.fileName = fileName == null ? "file" : fileName;
    }

    @Override
    public String getFileName() {
        return fileName;
    }

    @Override
    public String getMimeType() {
        String type = URLConnection.guessContentTypeFromName(fileName);
        return type == null ? "application/octet-stream" : type;
    }

    @Override
    public long getLength() {
        return data.length;
    }

    @Override
    public void writeTo(OutputStream out) throws IOException {
        out.write(data);
    }
}
