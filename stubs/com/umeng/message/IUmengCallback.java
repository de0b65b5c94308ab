// Stand-in for Umeng push's enable/disable callback (push SDK not available here).
package com.umeng.message;

public interface IUmengCallback {
    void onSuccess();

    void onFailure(String s, String s1);
}
