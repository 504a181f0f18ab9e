/*
 * Encodes the text to UTF-8 once, so getContentLength and writeTo agree on the same bytes and the
 * body can be written more than once. It reports text/plain, charset UTF-8, no filename and 8bit
 * transfer encoding for FormPart's headers; a null text throws NullPointerException in the
 * constructor.
 */
package com.obbelix.parent_lib.log.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

/**
 * Part body holding a text, written in UTF-8.
 */
public class StringBody extends AbstractContentBody {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    private final byte[] content;

    public StringBody(final String text) {
        super("text/plain");
        this.content = text.getBytes(UTF_8);
    }

    @Override
    public void writeTo(final OutputStream outputStream) throws IOException {
        outputStream.write(this.content);
    }

    @Override
    public String getFilename() {
        return null;
    }

    @Override
    public String getCharset() {
        return UTF_8.name();
    }

    @Override
    public String getTransferEncoding() {
        return "8bit";
    }

    @Override
    public long getContentLength() {
        return this.content.length;
    }
}
