/*
 * Runs account flows through the real screens against the server that NetworkScreenTest starts.
 * Fields are typed and buttons tapped; results are read from toasts, from Constants.CURRENTUSER
 * and, for the head picture, from a user-info request. register builds a fresh account from the
 * name and the nanosecond clock, so runs do not collide on the server.
 */
package com.zalbera.read.sns.view.v2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.service.IViewCallBack;
import com.zalbera.android.api.service.sns.PersonCenterService;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.read.R;
import com.zalbera.read.sns.activity.NetworkScreenTest;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Register, change password, switch account, log in and edit the profile, on the stand-in server. */
public class AccountScreensTest extends NetworkScreenTest {

	@Test
	public void registerChangePasswordSwitchAccountAndLogIn() throws Exception {
		open("setting");
		String ann = register("ann", "secret1");
		assertTrue(activity.getMainView() instanceof SettingView);
		said("您注册已成功");
		show(SNSViewIndex.MODIFY_PWD, null);
		type(R.id.modifypw_oldpwet, "secret1");
		type(R.id.modifypw_pwet, "secret2");
		type(R.id.modifypw_confirm_pwet, "secret2");
		tap(R.id.modifypw_confirmbtn);
		said("修改密码成功");
		// Registering bob makes him the current user, so the next logins show whether a switch
		// happened.
		String bob = register("bob", "secret3");
		logIn(44, ann, "secret1"); // switch account, with the old password
		// The old password is rejected after the change, so bob stays current.
		assertEquals(bob, Constants.CURRENTUSER.userAccount);
		logIn(44, ann, "secret2");
		said("登陆成功");
		assertEquals(ann, Constants.CURRENTUSER.userAccount);
		logIn(13, bob, "secret3");
		said("登陆成功");
		assertEquals(bob, Constants.CURRENTUSER.userAccount);
	}

	@Test
	public void registerWithADottedEmail() throws Exception {
		open("setting");
		// The account becomes ann.lee followed by digits and @example.com.
		register("ann.lee", "secret1");
		said("您注册已成功");
	}

	@Test
	public void editTheProfileWithAnAvatar() throws Exception {
		open("setting");
		register("cat", "secret1");
		show(SNSViewIndex.MY_PROFILE_EDIT, null);
		// a picture from the album, cropped, becomes the avatar
		pickAPicture(R.id.person_seting_edit_update);
		type(R.id.person_name_edit, "小猫");
		type(R.id.person_district_edit, "杭州");
		type(R.id.person_sendword_edit, "读书");
		tap(R.id.person_Ok);
		// The avatar upload's toast comes first: showedToast checks every toast shown, while said
		// waits for the latest one to be the submit message.
		assertTrue(ShadowToast.showedToast(activity.getString(R.string.sns_person_photo_success)));
		said(activity.getString(R.string.sns_person_submit_success));
		show(SNSViewIndex.MY_PROFILE, null);
		sees(MyProfileView.class, "小猫");
	}

	@Test
	public void registerWithAHeadPicture() throws Exception {
		open("setting");
		register("ann", "secret1");
		show(SNSViewIndex.REGISTER, null);
		// a picture from the album, cropped, becomes the new account's head picture
		pickAPicture(R.id.person_pic);
		// A fresh account name, built the way register builds one.
		String bob = "bob" + System.nanoTime() + "@example.com";
		type(R.id.v2_register_id, bob);
		type(R.id.v2_register_password, "secret2");
		type(R.id.v2_register_confirm_password, "secret2");
		tap(R.id.v2_register_loginbtn);
		// Settles up to five times, waiting for the upload toast that follows the registration.
		for (int i = 0; i < 5 && !ShadowToast.showedToast(activity.getString(R.string.sns_person_photo_success)); i++) {
			settle();
		}
		assertEquals(bob, Constants.CURRENTUSER.userAccount);
		final UserInfo[] info = new UserInfo[1];
		// Fetches the current user's info; the callback takes the UserInfo from the second slot of
		// the data.
		PersonCenterService.getInstance(activity).getUserInfoRequest(new IViewCallBack() {
			public void loadDataCallBack(Object[] data) {
				info[0] = (UserInfo) data[1];
			}

			public void loadDataErrorCallback(int code, String msg) {
			}
		});
		settle();
		assertNotNull(info[0].headImgUrl); // the picture went to bob, not to ann
	}

	/** Taps the picture button, picks a picture from the album and crops it as the app asks. */
	private void pickAPicture(int button) throws Exception {
		// Taps the button, chooses the album in the dialog and answers the pick with a content
		// URI. It then answers the crop request, which asks for 95 px output, with a 95 x 95
		// bitmap in its data extra.
		tap(button);
		ShadowDialog.getLatestDialog().findViewById(R.id.photo_album).performClick();
		Intent pick = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		shadowOf(activity).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/1")));
		Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
		assertEquals(95, crop.getIntExtra("outputX", 0));
		Bitmap picture = Bitmap.createBitmap(95, 95, Bitmap.Config.ARGB_8888);
		shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra("data", picture));
		settle();
	}
}
