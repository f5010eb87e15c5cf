/*
 * Receives one of four ad-info load outcomes: failure, HTTP error, parsed response, or empty.
 */
package com.cf.common.android;

public interface AdInfoListener {

    void onFailure();

    void onError(int responseCode);

    void onLoaded(CpiAdXmlResponse response);

    void onEmpty();

}
