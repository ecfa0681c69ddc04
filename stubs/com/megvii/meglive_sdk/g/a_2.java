// Stand-in for Megvii MegLive's DetectCallback (obfuscated a_2); no face check runs without the SDK.
package com.megvii.meglive_sdk.g;

public interface a_2 {

    void onDetectFinish(String token, int errorCode, String errorMessage, String data);
}
