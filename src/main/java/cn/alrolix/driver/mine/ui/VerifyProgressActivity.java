/*
 * Shows the verification-progress layout and has no behavior of its own.
 */
package cn.alrolix.driver.mine.ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import cn.alrolix.driver.R;

public class VerifyProgressActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_progress);
    }
}
