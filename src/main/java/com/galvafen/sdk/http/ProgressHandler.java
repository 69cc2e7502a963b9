package com.galvafen.sdk.http;

/**
 * Receives the write progress of a ProgressBody.
 */
public interface ProgressHandler {
}
