package com.galvafen.sdk.model;

/**
 * The pay component (component type 2).
 */
public interface IPay extends IBaseModel {
    void pay(PayParams params);
}
