/*
 * Shows a full-screen page with a call button. Each tap starts VideoCallActivity with
 * StartActivity.webLink in the "Videocall_item" extra. The field is read at the moment of the tap,
 * so a link set after this screen opened is still sent.
 */
package com.ixlefen.ixlefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Starts a call: VideoCallActivity plays the link that the last remote config fetch left in
 * StartActivity.webLink.
 */
public class DataMakingActivity extends AppCompatActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This must come before setContentView, because Android refuses window features once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_data_making);
        findViewById(R.id.call).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getApplicationContext(), VideoCallActivity.class);
                intent.putExtra("Videocall_item", StartActivity.webLink);
                startActivity(intent);
            }
        });
    }
}
