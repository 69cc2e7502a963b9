/*
 * Gives every IUser call an empty body, and showAccountCenter a result of false, so a subclass
 * overrides only the calls its channel supports. isSupportMethod from IBaseModel stays abstract,
 * so each subclass must implement it.
 */
package com.galvafen.sdk.model;

/**
 * IUser whose calls do nothing until a component overrides them.
 */
public abstract class GalvaFenUserAdapter implements IUser {
    @Override
    public void login() {
    }

    @Override
    public void logout() {
    }

    @Override
    public void exit() {
    }

    @Override
    public void submitExtraData(UserExtraData extraData) {
    }

    @Override
    public boolean showAccountCenter() {
        return false;
    }

    @Override
    public void showFloatMenu() {
    }

    @Override
    public void hideFloatMenu() {
    }

    @Override
    public void realNameRegister() {
    }

    @Override
    public void queryAntiAddiction() {
    }

    @Override
    public void switchLogin() {
    }
}
