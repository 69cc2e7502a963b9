/*
 * The account operations a user component provides. GalvaFenUserAdapter gives every one a default
 * that does nothing.
 */
package com.galvafen.sdk.model;

/**
 * The user component (component type 1).
 */
public interface IUser extends IBaseModel {
    void login();

    void logout();

    void exit();

    void submitExtraData(UserExtraData extraData);

    boolean showAccountCenter();

    void showFloatMenu();

    void hideFloatMenu();

    void realNameRegister();

    void queryAntiAddiction();

    void switchLogin();
}
