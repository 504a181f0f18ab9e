/*
 * Collects FormParts and writes them as one multipart body. frame() renders every byte that is not
 * a part body into one buffer and records in partHeadLengths how many of those bytes come before
 * each body, so writeTo can interleave slices of that buffer with the body streams and
 * getTotalLength can add the framing length to the body lengths. Both methods rebuild the framing,
 * so parts added in between are included.
 */
package com.obbelix.parent_lib.log.http;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.List;

/**
 * Writes the parts of a multipart body between boundary lines. In BROWSER_COMPATIBLE mode a part
 * gets only its Content-Disposition and Content-Type headers.
 */
public class MultipartBuilder {

    private static final byte[] CR_LF = {'\r', '\n'};
    private static final byte[] TWO_DASHES = {'-', '-'};

    private final Charset charset;
    private final String boundary;
    private final HttpMultipartMode mode;
    private final List<FormPart> parts = new ArrayList<FormPart>();
    /**
     * Filled by frame(): entry i counts part i's bytes before its body (a leading CRLF for all but
     * the first, the boundary line, the headers and the blank line); it is only valid right after
     * a frame() call.
     */
    private final List<Integer> partHeadLengths = new ArrayList<Integer>();

    public MultipartBuilder(final String subType, final Charset charset, final String boundary,
                            final HttpMultipartMode mode) {
        // A null charset falls back to ASCII for the boundary and header text.
        this.charset = charset != null ? charset : Consts.ASCII;
        this.boundary = boundary;
        this.mode = mode;
    }

    public void addPart(final FormPart part) {
        if (part != null) {
            parts.add(part);
        }
    }

    public void writeTo(final OutputStream out) throws IOException {
        ByteArrayBuffer framing = frame();
        // offset walks the framing buffer: part i's head is the slice from offset to offset +
        // length, and whatever remains after the last body is the closing boundary.
        int offset = 0;
        for (int i = 0; i < parts.size(); i++) {
            int length = partHeadLengths.get(i);
            out.write(framing.getBuffer(), offset, length);
            offset += length;
            parts.get(i).getBody().writeTo(out);
        }
        out.write(framing.getBuffer(), offset, framing.getLength() - offset);
    }

    /**
     * The body's length in bytes, or -1 when a part's length is unknown.
     */
    public long getTotalLength() {
        long total = frame().getLength();
        for (FormPart part : parts) {
            long length = part.getBody().getContentLength();
            // One unknown body length makes the whole length unknown; the framing bytes only count
            // when every body length is known.
            if (length < 0) {
                return -1;
            }
            total += length;
        }
        return total;
    }

    /**
     * Everything but the part bodies: for each part the boundary and its headers, then the closing
     * boundary. partHeadLengths holds where each body goes.
     */
    private ByteArrayBuffer frame() {
        ByteArrayBuffer buffer = new ByteArrayBuffer(256);
        byte[] boundaryBytes = boundary.getBytes(charset);
        partHeadLengths.clear();
        for (int i = 0; i < parts.size(); i++) {
            int start = buffer.getLength();
            // The CRLF that ends the previous body belongs to the next head, so the first part
            // starts directly with --boundary.
            if (i > 0) {
                append(buffer, CR_LF);
            }
            append(buffer, TWO_DASHES);
            append(buffer, boundaryBytes);
            append(buffer, CR_LF);
            for (Header header : parts.get(i).getHeader()) {
                if (mode == HttpMultipartMode.BROWSER_COMPATIBLE
                        && "Content-Transfer-Encoding".equalsIgnoreCase(header.getName())) {
                    continue;
                }
                append(buffer, (header.getName() + ": " + header.getValue()).getBytes(charset));
                append(buffer, CR_LF);
            }
            append(buffer, CR_LF);
            // Worked: two parts give heads of lengths a and b, then the tail CRLF--boundary--CRLF;
            // writeTo writes a bytes, body 1, b bytes, body 2, then the tail.
            partHeadLengths.add(buffer.getLength() - start);
        }
        append(buffer, CR_LF);
        append(buffer, TWO_DASHES);
        append(buffer, boundaryBytes);
        append(buffer, TWO_DASHES);
        append(buffer, CR_LF);
        return buffer;
    }

    private static void append(ByteArrayBuffer buffer, byte[] bytes) {
        buffer.append(bytes, 0, bytes.length);
    }
}
