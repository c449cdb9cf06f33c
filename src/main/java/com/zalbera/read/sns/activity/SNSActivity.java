package com.zalbera.read.sns.activity;

import android.app.Activity;

/**
 * The base of the network side's host activity (Read365Activity); the version update service
 * closes it through this type.
 */
public class SNSActivity extends Activity {
}
