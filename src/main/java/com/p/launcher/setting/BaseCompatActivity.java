package com.p.launcher.setting;

import androidx.appcompat.app.AppCompatActivity;

/** Base of the settings' own activities. */
public class BaseCompatActivity extends AppCompatActivity {
}
