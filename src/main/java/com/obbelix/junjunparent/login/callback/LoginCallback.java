package com.obbelix.junjunparent.login.callback;

/**
 * The login screen as its pages see it: the code page, the resend countdown, show and hide.
 */
public interface LoginCallback {

    /**
     * Shows the code page for the phone number.
     *
     * @param phoneNo the phone number
     */
    public void showVerifyFragment(String phoneNo);

    /**
     * Starts the resend countdown.
     *
     * @param countdown seconds
     */
    public void startCountdown(int countdown);

    /**
     * 显示
     */
    public void show();

    /**
     * 隐藏
     */
    public void hide();

    /**
     * Status values are defined by implementations, not by this interface.
     */
    int getStatus();

    void reset();
}
