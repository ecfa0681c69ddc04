// Stand-in for Megvii MegLive's PreCallback (obfuscated b_2); no face check runs without the SDK.
package com.megvii.meglive_sdk.g;

public interface b_2 {

    void onPreStart();

    void onPreFinish(String token, int errorCode, String errorMessage);
}
