/*
 * Checks that ZLConfig values survive closing and reopening the SQLite database. One value is
 * written straight through ZLConfig and one through a ZLIntegerOption. The database from
 * ZLSQLiteConfig.database is then closed, a new ZLSQLiteConfig is built, and both values are read
 * back. Finally the raw value is unset, after which its default comes back.
 */
package com.zalbera.zlibrary.core.config;

import static org.junit.Assert.assertEquals;

import android.app.Application;

import com.zalbera.zlibrary.core.options.ZLIntegerOption;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ZLConfigTest {
	@Test
	public void settingIsReadBackAfterTheDatabaseIsOpenedAgain() {
		final Application app = RuntimeEnvironment.getApplication();
		new ZLSQLiteConfig(app);
		ZLConfig.Instance().setValue("readersettings", "pagemargins", "20");
		new ZLIntegerOption("RestReminder", "RestReminder", 0).setValue(45);

		ZLSQLiteConfig.database(app).close();
		new ZLSQLiteConfig(app);

		assertEquals("20", ZLConfig.Instance().getValue("readersettings", "pagemargins", "10"));
		assertEquals(45, new ZLIntegerOption("RestReminder", "RestReminder", 0).getValue());
		ZLConfig.Instance().unsetValue("readersettings", "pagemargins");
		assertEquals("10", ZLConfig.Instance().getValue("readersettings", "pagemargins", "10"));
	}
}
