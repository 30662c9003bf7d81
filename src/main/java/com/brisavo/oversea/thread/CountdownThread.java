/*
 * Sends handler one message per second from a daemon thread, counting down to zero; a start of 3
 * gives arg1 values 2, 1 and 0, and a start of 0 or less sends nothing.
 */
package com.brisavo.oversea.thread;

import android.os.Handler;
import android.os.Message;

/**
 * Counts down once a second: after each second the handler gets a message whose arg1 is the
 * seconds left, the last one with 0. Interrupting the thread stops it.
 */
public class CountdownThread extends Thread {

    private int seconds;
    private Handler handler;

    public CountdownThread(int seconds, Handler handler) {
        this.seconds = seconds;
        this.handler = handler;
        setDaemon(true);
    }

    @Override
    public void run() {
        while (seconds > 0) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                // An interrupt during a sleep ends the thread before that second's message is
                // sent.
                return;
            }
            seconds--;
            Message msg = handler.obtainMessage();
            msg.arg1 = seconds;
            handler.sendMessage(msg);
        }
    }
}
