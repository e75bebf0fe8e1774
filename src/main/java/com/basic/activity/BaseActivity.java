package com.basic.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Base of the library's screens; the permission helper takes it as the activity that asks.
 */
public class BaseActivity extends AppCompatActivity {
}
