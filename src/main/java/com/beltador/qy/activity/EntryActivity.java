/*
 * Splash screen that waits 1.5 seconds and then opens MainActivity if UserManager already holds
 * user info, or LoginActivity if it does not. It fades between the screens and finishes itself, so
 * back does not return here.
 */
package com.beltador.qy.activity;

import android.content.Intent;
import android.os.Bundle;

import com.beltador.qy.R;
import com.beltador.qy.activity.index.MainActivity;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.manager.user.UserManager;

public class EntryActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_entry);
        getHandler().postDelayed(runnable, 1500);

    }

    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            // The delayed runnable still fires if the user has already left; skipping it while
            // finishing keeps a new screen from opening after this one is gone.
            if (!isFinishing()) {
                //判断是否已登录过。
                Intent intent;
                if (!getManager(UserManager.class).getUserInfo().isEmpty()) {
                    intent = new Intent(getActiviry(), MainActivity.class);
                } else {
                    intent = new Intent(getActiviry(), LoginActivity.class);
                }
                startActivity(intent);
                overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
                finish();
            }
        }
    };
}
