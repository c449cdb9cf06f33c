package com.zalbera.android.fbreader.network;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.zalbera.read.sns.activity.Read365Activity;

/**
 * The entry of the network library from the reader: it opens the app's network shell, where the
 * store and the community are, and closes itself.
 */
public class NetworkLibraryPrimaryActivity extends Activity {
	@Override
	protected void onCreate(Bundle state) {
		super.onCreate(state);
		startActivity(new Intent(this, Read365Activity.class));
		finish();
	}
}
