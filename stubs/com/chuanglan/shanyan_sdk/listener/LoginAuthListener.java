// Stand-in for the Shanyan SDK's login listener (carrier sign-in service not available here).
package com.chuanglan.shanyan_sdk.listener;

public interface LoginAuthListener {
    void getLoginTokenStatus(int code, String result);
}
