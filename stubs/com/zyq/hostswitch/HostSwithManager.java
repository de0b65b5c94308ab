// Stand-in for the hostswitch library's chooser (library not available here): a plain single-choice dialog
// of server titles; the last choice is remembered in SharedPreferences "stub_hostswitch".
package com.zyq.hostswitch;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;

public class HostSwithManager {
    private static final String PREFS = "stub_hostswitch";
    private static final String KEY_URL = "url";
    private final Context context;

    public HostSwithManager(Context context) {
        this.context = context;
    }

    /** titles and urls are parallel; picking titles[i] clears the cache and saves urls[i]. */
    public void showChoiceDialog(final HostSwitchInterface callback, String[] titles, final String[] urls) {
        final SharedPreferences sp = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String current = sp.getString(KEY_URL, null);
        int checked = -1;
        for (int i = 0; urls != null && i < urls.length; i++) {
            if (urls[i].equals(current)) checked = i;
        }
        new AlertDialog.Builder(context)
                .setTitle("切换服务器")
                .setSingleChoiceItems(titles, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (urls == null || which < 0 || which >= urls.length) return;
                        sp.edit().putString(KEY_URL, urls[which]).apply();
                        if (callback != null) {
                            callback.clearCache();
                            callback.saveServerIP(urls[which]);
                        }
                    }
                })
                .setNegativeButton("取消", null)
                .show();
    }
}
