/*
 * Extends RequestBody with a single setter that attaches a ProgressHandler to the body.
 */
package com.galvafen.sdk.http.body;

import com.galvafen.sdk.http.ProgressHandler;

public interface ProgressBody extends RequestBody {
    public void setProgressHandler(ProgressHandler progressHandler);
}
