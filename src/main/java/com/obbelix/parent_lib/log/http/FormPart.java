/*
 * Rejects a null name or body and builds, once at construction, the part's three headers from the
 * body: Content-Disposition with the name and any filename, Content-Type with the mime type plus
 * the charset when the body has one, and Content-Transfer-Encoding. MultipartBuilder later writes
 * these headers ahead of the body.
 */
package com.obbelix.parent_lib.log.http;

/**
 * One named part of a multipart form: its body and the headers that describe it.
 */
public class FormPart {

    private final String name;
    private final ContentBody body;
    private final HeaderGroup header = new HeaderGroup();

    public FormPart(final String name, final ContentBody body) {
        if (name == null || body == null) {
            throw new IllegalArgumentException("Name and body may not be null");
        }
        this.name = name;
        this.body = body;
        StringBuilder disposition = new StringBuilder("form-data; name=\"").append(name).append('"');
        if (body.getFilename() != null) {
            disposition.append("; filename=\"").append(body.getFilename()).append('"');
        }
        header.addHeader(new Header("Content-Disposition", disposition.toString()));
        String type = body.getMimeType();
        // For a StringBody this gives "text/plain; charset=UTF-8".
        if (body.getCharset() != null) {
            type += "; charset=" + body.getCharset();
        }
        header.addHeader(new Header("Content-Type", type));
        header.addHeader(new Header("Content-Transfer-Encoding", body.getTransferEncoding()));
    }

    public String getName() {
        return name;
    }

    public ContentBody getBody() {
        return body;
    }

    public HeaderGroup getHeader() {
        return header;
    }
}
