/*
 * Lets the user tap male or female. Either button calls chooseGender, which stores "Male" or
 * "Female" through SaveSharedPrefrence and then opens DataMakingActivity. This screen is not
 * finished, so back returns to it.
 */
package com.ixlefen.ixlefen;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;

import com.ixlefen.ixlefen.makeConnection.SaveSharedPrefrence;

/**
 * Saves the gender the user taps and leads on to DataMakingActivity.
 */
public class SetGenderActivity extends AppCompatActivity {
    /**
     * The helper holds no state of its own and reopens the "mypref" file on every call, so one
     * instance serves both buttons.
     */
    public SaveSharedPrefrence prefHelper = new SaveSharedPrefrence();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_set_gender);
        findViewById(R.id.male).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGender("Male");
            }
        });
        findViewById(R.id.female).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                chooseGender("Female");
            }
        });
    }

    /**
     * The stored value can be read at once, before apply has written it to disk. CallTest relies
     * on this when it checks the gender right after the tap.
     */
    public void chooseGender(String gender) {
        prefHelper.setKeyGender(this, gender);
        startActivity(new Intent(getApplicationContext(), DataMakingActivity.class));
    }
}
