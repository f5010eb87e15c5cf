package com.cf.common.android;

public interface AdInfoListener {

    void onStart();

    void onError(int responseCode);

    void onLoaded(CpiAdXmlResponse response);

    void onEmpty();

}
