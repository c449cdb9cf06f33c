/*
 * Checks that the licence code answers with refusal. checkProductAuth on a filled-in book and user
 * returns DrmOperation.ERROR and stores no product ticket or password. A sealed ticket opened with
 * the key from CekGenerator.getRek comes back null, and both ticket readers turn that null into
 * null.
 */
package com.zalbera.reader.drm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.fbreader.library.Book;
import com.zalbera.reader.util.AESUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** The licence side refuses: no product check passes and no ticket or book key is opened. */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class DrmOperationTest {

    @Test
    public void productChecksRefuse() {
        Book book = new Book();
        book.setContentId("c1");
        book.setProductId("p1");
        book.setUserId("u1");
        UserInfo user = new UserInfo();
        user.userId = "u1";
        user.deviceId = "d1";
        user.registCode = "r1";
        DrmOperation drm = new DrmOperation(book);
        assertEquals(DrmOperation.ERROR, drm.checkProductAuth(book, user, "client-key"));
        // Both getters are read after the failed check, which shows that a refused check leaves
        // nothing behind.
        assertNull(drm.getPTicket());
        assertNull(drm.getRealPassword());
    }

    @Test
    public void noTicketIsOpened() throws Exception {
        byte[] ticket = "<ContentTicket><key>AAECAwQFBgcICQoLDA0ODw==</key></ContentTicket>".getBytes("UTF-8");
        byte[] sealed = AESUtil.encryptCBC(ticket, new byte[16]);
        // decryptCBC returns null here instead of throwing, and both readers are then handed that
        // null to show they accept it.
        byte[] opened = AESUtil.decryptCBC(sealed, CekGenerator.getRek("u1", "d1", "r1"));
        assertNull(opened);
        assertNull(ContentTicketReader.readContentTicket(opened));
        assertNull(ProductTicketReader.readProductTicket(opened));
    }
}
