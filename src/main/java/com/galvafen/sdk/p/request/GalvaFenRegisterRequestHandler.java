/*
 * Sends the same username and password request as the login handler to the register service.
 */
package com.galvafen.sdk.p.request;

/****
 *
 * 注册账号：与登录相同的参数，发往注册接口
 *
 */
public class GalvaFenRegisterRequestHandler extends GalvaFenLoginRequestHandler {

    @Override
    protected String getService() {
        return "register";
    }
}
