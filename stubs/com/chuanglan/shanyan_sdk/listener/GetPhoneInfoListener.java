// Stand-in for the Shanyan SDK's pre-fetch listener (carrier sign-in service not available here).
package com.chuanglan.shanyan_sdk.listener;

public interface GetPhoneInfoListener {
    void getPhoneInfoStatus(int code, String result);
}
