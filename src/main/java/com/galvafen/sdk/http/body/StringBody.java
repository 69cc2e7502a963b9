/*
 * Turns a string into a request body by encoding it to bytes once, in the constructor, so
 * getContentLength reports the encoded byte count and writeTo sends exactly those bytes.
 */
package com.galvafen.sdk.http.body;

import android.text.TextUtils;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

public class StringBody implements RequestBody {
    private String charset = "UTF-8";
    private String contentType;
    private byte[] content;

    public StringBody(final String postData, final String charset)
            throws UnsupportedEncodingException {
        // A null or empty charset keeps UTF-8; an unknown charset name makes getBytes throw
        // UnsupportedEncodingException out of the constructor.
        if (!TextUtils.isEmpty(charset)) {
            this.charset = charset;
        }
        // The length is in bytes, not characters: "é" encoded as UTF-8 gives 2 bytes for a
        // 1-character string.
        this.content = postData.getBytes(this.charset);
    }

    public long getContentLength() {
        return this.content.length;
    }

    public String getContentType() {
        // With no explicit type it reports JSON in the encoding charset, for example
        // application/json;charset=UTF-8; setting null or empty brings that default back.
        return TextUtils.isEmpty(contentType) ? "application/json;charset=" + this.charset : this.contentType;
    }

    public void setContentType(String contentType) {
        this.contentType = contentType;
    }

    @Override
    public void writeTo(final OutputStream out) throws IOException {
        out.write(this.content);
        out.flush();
    }
}
