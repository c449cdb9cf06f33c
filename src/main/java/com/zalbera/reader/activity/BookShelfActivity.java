/*
 * Declares an empty Activity subclass that adds no behavior beyond the platform base class.
 */
package com.zalbera.reader.activity;

import android.app.Activity;

public class BookShelfActivity extends Activity {

}
