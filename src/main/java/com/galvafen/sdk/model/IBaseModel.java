package com.galvafen.sdk.model;

/**
 * A component built by ComponentFactory from its class name.
 */
public interface IBaseModel {
    boolean isSupportMethod(String methodName);
}
