/*
 * Reads and decrypts book chapters through the shared DrmNative instance, using one content ticket
 * file. setContentTicketPath must succeed first, since isCtValidate and decryptBookContent both
 * pass contentTicketPath to native code.
 */
package com.zalbera.aischool.logic.drm.mamager;

public class DrmBookDecryp {

    public static DrmNative drmNative = DrmNative.getInstance();

    public String contentTicketPath = null; // 内容票据路径

    public boolean setContentTicketPath(String path) {
        // Null and empty paths return false and keep the earlier path.
        if (!"".equals(path) && null != path) {
            contentTicketPath = path;
            return true;
        } else {
            return false;
        }
    }

    /**
     * 检验Cid
     * 
     * @param cid
     * @return
     */
    public boolean isCtValidate(String cid) {
        if (!"".equals(cid) && null != cid) {
            // The CID is read from the ticket file on each call and must match exactly.
            String retCID = drmNative.getCIDFromContentTicketFromFile(contentTicketPath);
            return cid.equals(retCID);
        }
        return false;
    }

    public String findDcfName(String dcfId, String chapterId, String bookId) {
        String chapter = null;
        if (!"".equals(dcfId) && !"".equals(chapterId) && !"".equals(bookId)) {
            chapter = drmNative.getChapterDcfName(dcfId, chapterId, bookId);
        }
        return chapter;
    }

    public byte[] decryptBookContent(String dcfFileName) {
        byte[] content = null;
        if (!("".equals(dcfFileName))) {
            // The content key is parsed from the ticket on each call; if that fails, null comes
            // back without the file being read.
            if (drmNative.parseCekFromFile(contentTicketPath)) {
                content = drmNative.getBookContent(dcfFileName);
            }
        }
        return content;
    }

}
