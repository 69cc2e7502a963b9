package com.galvafen.sdk.model;

/**
 * The update-check component (component type 3).
 */
public interface IVersion extends IBaseModel {
    void checkUpdate();
}
