/*
 * Shows the about screen and turns a long press on either QR-code container into an ACTION_VIEW
 * intent: the Android container opens an APK download address and the iOS container opens an app
 * store page. The views come from the @FindViewById fields that ViewInjecter.inject fills during
 * onCreate, and one shared listener tells the two containers apart by view id.
 */
package com.beltador.qy.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.beltador.qy.R;
import com.beltador.qy.core.app.BaseActivity;
import com.beltador.qy.core.viewinject.FindViewById;
import com.beltador.qy.core.viewinject.ViewInjecter;

public class AboutActivity extends BaseActivity {

    @FindViewById(R.id.me_head_view)
    private ImageView headView;

    @FindViewById(R.id.about_qr_code_android_container)
    private View qrCodeAndroidView;

    @FindViewById(R.id.about_qr_code_ios_container)
    private View qrCodeIosView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        ViewInjecter.inject(this);
        // Both containers share one listener instance, which branches on the id of the pressed
        // view; the fields must already be injected here.
        qrCodeAndroidView.setOnLongClickListener(onLongClickListener);
        qrCodeIosView.setOnLongClickListener(onLongClickListener);
    }

    private View.OnLongClickListener onLongClickListener = new View.OnLongClickListener() {
        @Override
        public boolean onLongClick(View v) {
            switch (v.getId()) {
                case R.id.about_qr_code_android_container: {
                    String apkUrl = "https://downloads.example:8080/app/app.apk";
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(apkUrl)));
                    break;
                }
                case R.id.about_qr_code_ios_container: {
                    String url = "https://itunes.apple.com/us/app/shi-an-ce/id880450512?l=zh&ls=1&mt=8";
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    break;
                }
                default:
                    break;
            }
            // Returning true for every id, including unmatched ones, marks the long press as
            // consumed, so no click follows it.
            return true;
        }
    };
}
