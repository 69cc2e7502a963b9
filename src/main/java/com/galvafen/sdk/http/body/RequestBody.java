/*
 * Describes a request payload by its content type and length, and writes the payload's bytes to a
 * given output stream.
 */
package com.galvafen.sdk.http.body;

import java.io.IOException;
import java.io.OutputStream;

public interface RequestBody {

    String getContentType();

    void setContentType(String contentType);

    long getContentLength();

    void writeTo(OutputStream out) throws IOException;

}
