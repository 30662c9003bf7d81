package com.brisavo.oversea.callbacK;

/**
 * The game's callback given at init.
 */
public interface InitCallBack {
    /**
     * The player asked to switch account; the game should log out and show its login again.
     */
    void switchAccount();
}
