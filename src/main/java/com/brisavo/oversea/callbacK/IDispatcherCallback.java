package com.brisavo.oversea.callbacK;

/**
 * Receives the account server's answers. what names the request (1 login, 2 register,
 * 3 Facebook login, 4 Google login, 44 forget password, 45 reset password).
 */
public interface IDispatcherCallback {
    /**
     * json is the server's whole answer {"code":..,"msg":..,"data":{..}}.
     */
    void onFinished(int what, String json);

    /**
     * The request did not reach the server; stringResId is the id of the string to show.
     */
    void onFault(int what, int stringResId);
}
