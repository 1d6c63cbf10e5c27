package com.example.ira.Activity;

import android.content.Intent;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.example.ira.Application.YoDB;
import com.example.ira.DrawerActivity;
import com.example.ira.R;

/**
 * The launcher. Asks whether the user is a parent ("1") or a teacher ("2"), stores it as
 * "userTypeId" and opens DrawerActivity. With a type stored already it goes straight on.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!YoDB.getPref().read("userTypeId", "").isEmpty()) {
            openDrawer();
            return;
        }
        setContentView(R.layout.activity_splash);
        findViewById(R.id.btParent).setOnClickListener(v -> chooseUserType("1"));
        findViewById(R.id.btTeacher).setOnClickListener(v -> chooseUserType("2"));
    }

    private void chooseUserType(String userTypeId) {
        YoDB.getPref().write("userTypeId", "", userTypeId);
        openDrawer();
    }

    private void openDrawer() {
        Intent intent = new Intent(SplashActivity.this, DrawerActivity.class);
        startActivity(intent);
        finish();
    }
}
