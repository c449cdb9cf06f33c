package com.zalbera.read.sns.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.request.sns.SNSBaseRequest;
import com.zalbera.read.R;
import com.zalbera.read.sns.common.WaitDialog;
import com.zalbera.read.sns.service.VersionUpdateService;
import com.zalbera.read.sns.view.v2.BlogController;
import com.zalbera.read.sns.view.v2.SNSBaseView;
import com.zalbera.read.sns.view.v2.SNSViewIndex;
import com.zalbera.read.sns.vo.WeiboUtil;
import com.zalbera.reader.util.ToastTool;
import com.zalbera.standin.StandInServer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * The network screens in Read365Activity, against the stand-in server (stubs/server): opens the
 * activity as the app does and lets its threads, timers and scrollers run.
 */
@RunWith(RobolectricTestRunner.class)
// wide enough that the search screen's word cloud fits the seed's longest label (15dp a letter in a third)
@Config(qualifiers = "w480dp-h800dp")
public abstract class NetworkScreenTest {
	protected Read365Activity activity;
	/** The stand-in server's base address. */
	protected String server;
	private final Canvas frame = new Canvas(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));

	@Before
	public void startServer() throws Exception {
		server = StandInServer.start();
		System.setProperty(SNSBaseRequest.SERVICE_URL_PROPERTY, server);
		Constants.CURRENTUSER = null;
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED); // the phone's memory card
		// the app's process holds one such activity: singletons that keep the first one start afresh
		ReflectionHelpers.setStaticField(WaitDialog.class, "instance", null);
		ReflectionHelpers.setStaticField(VersionUpdateService.class, "instance", null);
		ReflectionHelpers.setStaticField(BlogController.class, "instence", null);
		ReflectionHelpers.setStaticField(ToastTool.class, "instance", null);
		ReflectionHelpers.setStaticField(WeiboUtil.class, "weiboUtil", null);
	}

	@After
	public void leave() {
		if (activity != null) {
			activity.finish();
		}
		System.clearProperty(SNSBaseRequest.SERVICE_URL_PROPERTY);
		Constants.CURRENTUSER = null;
	}

	/** Starts the activity with the "to" extra that other screens send. */
	protected Read365Activity open(String to) throws InterruptedException {
		activity = Robolectric.buildActivity(Read365Activity.class, new Intent().putExtra("to", to)).setup().get();
		settle();
		return activity;
	}

	/** Shows a view as the screens do (recorded for back) and waits for its data. */
	@SuppressWarnings("unchecked")
	protected <T extends SNSBaseView> T show(int index, Bundle args) throws InterruptedException {
		activity.setMainContent(index, true, args);
		settle();
		return (T) activity.getMainView();
	}

	/** About two seconds of the app's time: messages, replies from the server and drawn frames. */
	protected void settle() throws InterruptedException {
		settle(40);
	}

	private void settle(int frames) throws InterruptedException {
		for (int i = 0; i < frames; i++) {
			ShadowLooper.idleMainLooper(50, TimeUnit.MILLISECONDS);
			activity.getWindow().getDecorView().draw(frame); // a frame: scrollers move on
			Thread.sleep(15);
		}
	}

	/** Every text in the view's tree, shown or not, joined by '|'. */
	protected static String text(View v) {
		StringBuilder b = new StringBuilder();
		if (v instanceof TextView) {
			b.append(((TextView) v).getText()).append('|');
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				b.append(text(((ViewGroup) v).getChildAt(i)));
			}
		}
		return b.toString();
	}

	protected String screen() {
		return text(activity.getMainView().contentView);
	}

	/** Registers a new account through the register view; it becomes the current user. */
	protected String register(String name, String password) throws InterruptedException {
		String account = name + System.nanoTime() + "@example.com";
		show(SNSViewIndex.REGISTER, null);
		type(R.id.v2_register_id, account);
		type(R.id.v2_register_password, password);
		type(R.id.v2_register_confirm_password, password);
		tap(R.id.v2_register_loginbtn);
		for (int i = 0; i < 20 && (Constants.CURRENTUSER == null || !account.equals(Constants.CURRENTUSER.userAccount)); i++) {
			settle(5);
		}
		assertEquals(account, Constants.CURRENTUSER.userAccount);
		return account;
	}

	/** Logs in through the login view (13) or the switch-account view (44). */
	protected void logIn(int view, String account, String password) throws InterruptedException {
		show(view, null);
		type(R.id.v2_login_id, account);
		type(R.id.v2_login_pw, password);
		tap(R.id.v2_login_loginbtn);
	}

	protected void said(String toast) throws InterruptedException {
		for (int i = 0; i < 20 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
			settle(5);
		}
		assertEquals(toast, ShadowToast.getTextOfLatestToast());
	}

	/** The current view is (within some seconds) of the given class and shows each text. */
	protected void sees(Class<? extends SNSBaseView> view, String... texts) throws InterruptedException {
		for (int i = 0; i < 20 && !shows(view, texts); i++) {
			settle(5);
		}
		assertEquals(view, activity.getMainView().getClass());
		String shown = screen();
		for (String t : texts) {
			assertTrue(t + " in " + shown, shown.contains(t));
		}
	}

	private boolean shows(Class<? extends SNSBaseView> view, String... texts) {
		String shown = screen();
		for (String t : texts) {
			if (!shown.contains(t)) {
				return false;
			}
		}
		return view == activity.getMainView().getClass();
	}

	/** The n-th list (with an adapter) of the current view. */
	protected AdapterView<?> list(int n) {
		List<AdapterView<?>> found = new ArrayList<AdapterView<?>>();
		lists(activity.getMainView().contentView, found);
		return found.get(n);
	}

	private static void lists(View v, List<AdapterView<?>> found) {
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null) {
			found.add((AdapterView<?>) v);
		}
		if (v instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				lists(((ViewGroup) v).getChildAt(i), found);
			}
		}
	}

	/** Taps a row of a list as a finger does, then waits. */
	protected void tap(AdapterView<?> list, int position) throws InterruptedException {
		View row = list.getAdapter().getView(position, null, list);
		list.performItemClick(row, position, list.getAdapter().getItemId(position));
		settle();
	}

	/** Taps the shown text (the nearest clickable view holding it), then waits. */
	protected void tap(String shown) throws InterruptedException {
		View v = find(activity.getMainView().contentView, shown);
		while (!v.isClickable()) {
			v = (View) v.getParent();
		}
		v.performClick();
		settle();
	}

	private static View find(View v, String shown) {
		if (v instanceof TextView && ((TextView) v).getText().toString().contains(shown)) {
			return v;
		}
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
			View found = find(((ViewGroup) v).getChildAt(i), shown);
			if (found != null) {
				return found;
			}
		}
		return null;
	}

	protected void type(int viewId, String text) {
		((TextView) activity.getMainView().contentView.findViewById(viewId)).setText(text);
	}

	protected void tap(int viewId) throws InterruptedException {
		activity.getMainView().contentView.findViewById(viewId).performClick();
		settle();
	}
}
