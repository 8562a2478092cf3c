/*
 * Callbacks for a web container: spinner control, QR time, page level and login flag.
 */
package com.quavovik.tm_new_time.inf;

public interface WebContainerFunctionListener {

    void startLoadingAnimated();

    void stopLoadingAnimated();

    void setQrCodeTime(long startTime);

    void onWebPageLevelChanged(int webPageLevel);

    void setGotoLogin(boolean isGotoLogin);



}
