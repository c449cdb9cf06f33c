/*
 * Checks that the DRM classes report refusal throughout when the native library gives nothing
 * back: DrmProductAuth for the product ticket and its period, permission, key and digest, and
 * DrmBookDecryp for content tickets and book decryption. Each test first writes a small ticket
 * file into a JUnit temporary folder, so the path checks pass and only the results of reading the
 * ticket are at issue.
 */
package com.zalbera.aischool.logic.drm.mamager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The licence side refuses: the stand-in libdrm.so answers no ticket, key or content. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmStandInTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    /**
     * Writes a minimal XML ticket into the rule's temporary folder and returns its absolute path.
     * The folder, and so the file, is removed after each test, and newFile throws if the same name
     * is used twice within one test.
     */
    private String ticket(String name) throws Exception {
        File f = folder.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        out.write("<ticket/>".getBytes("UTF-8"));
        out.close();
        return f.getAbsolutePath();
    }

    @Test
    public void productTicketIsRefused() throws Exception {
        DrmProductAuth auth = new DrmProductAuth();
        // With no ticket path set yet, validation is false.
        assertFalse(auth.isPtValidate("pid-1"));
        assertTrue(auth.setProductTicketPath(ticket("product.pt")));
        // the file is there, so the ticket is looked at; the library gives no end time
        assertTrue(auth.isPtValidate("pid-1"));
        assertEquals(DrmProductAuth.PRODUCT_NOT_INPERIOD, auth.isInPeriod(auth.getCurrentTime()));
        // The permission is read straight from the ticket file through the native singleton, and
        // it grants nothing.
        assertFalse(auth.hasPermission(DrmNative.getInstance().getPermissionFromFile(auth.productTicketPath)));
        assertFalse(auth.generateRek("reg", "key", "user"));
        assertNull(DrmProductAuth.generateRspDigest(new String[] {"a", "b"}, 2));
    }

    @Test
    public void bookContentIsNotDecrypted() throws Exception {
        DrmBookDecryp decryp = new DrmBookDecryp();
        // An empty path is refused, while an existing file is accepted even though its content
        // ticket then fails validation.
        assertFalse(decryp.setContentTicketPath(""));
        assertTrue(decryp.setContentTicketPath(ticket("content.ct")));
        assertFalse(decryp.isCtValidate("cid-1"));
        assertNull(decryp.findDcfName("dcf", "1", "book"));
        assertNull(decryp.decryptBookContent("chapter.dcf"));
    }
}
