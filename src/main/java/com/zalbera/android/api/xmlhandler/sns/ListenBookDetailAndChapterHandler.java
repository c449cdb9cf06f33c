/*
 * Parses a listen-book response holding one book's details and its chapter list. Book fields such
 * as id, name, author, cover, download data and summary fill the single content object. Each
 * bookChapter element yields a Chapter that is appended to chapterList when it closes.
 * startElement clears the inherited buffer and opens chapters, and endElement stores text by
 * element name. Because only names are matched, a book-field name appearing inside a chapter would
 * also write to content.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Chapter;
import com.zalbera.android.api.vo.ContentInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取听书书籍详情和章节列表handler
 */

public class ListenBookDetailAndChapterHandler extends SNSBaseHandler
{
    private static final String BOOK = "book";

    // 图书简介
    private static final String BOOKID = "bookId";
    private static final String BOOKNAME = "bookName";
    private static final String AUTHORNAME = "authorName";
    private static final String BOOKCOMMENT = "bookComment";
    private static final String COVERIMGURL = "coverImgUrl";
    private static final String DOWNLOADCOUNT = "downloadCount";
    private static final String DOWNLOADURL = "downloadUrl";
    private static final String SUMMARY = "summary";

    // 章节列表
    private static final String CHAPTERLIST = "bookChapterList";
    private static final String BOOKCHAPTER = "bookChapter";
    private static final String CHAPTERID = "chapterId";
    private static final String CHAPTERNAME = "chapterName";
    private static final String CHAPTERURL = "chapterUrl";
    private static final String AMOUNT = "amount";

    /**
     * Points at the chapter currently being filled. It is replaced at each bookChapter start and
     * is never cleared after being added.
     */
    public Chapter chapterContent;

    public ArrayList<Chapter> chapterList = null;

    public int count = 0;

    /**
     * Created once with the handler and not renewed in startDocument, so a second parse writes
     * over the same object.
     */
    public ContentInfo content = new ContentInfo();

    /**
     * Creates a new instance of XMLHandler
     */
    public ListenBookDetailAndChapterHandler()
    {
    }

    @Override
    public void startDocument() throws SAXException
    {
        TW.log("xmlhadnler", "XML文件解析开始");
        
        // Only the chapter list is reset per document. The book record is not.
        chapterList = new ArrayList<Chapter>();
    }

    @Override
    public void endDocument() throws SAXException
    {
        TW.log("xmlhadnler", "XML文件解析结束");
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        currentValue.delete(0, currentValue.length());

        if (BOOKCHAPTER.equals(localName))
        {
            chapterContent = new Chapter();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        try
        {
            realValue = Util.getStrContent(currentValue.toString());
            // This check stands apart from the else-if chain below. bookChapter matches none of
            // those names, so nothing else runs for it.
            if (BOOKCHAPTER.equals(localName))
            {
                // This guards a bookChapter end tag that arrives with no chapter ever opened.
                if (chapterContent != null)
                {
                    chapterList.add(chapterContent);
                }
            }

            if (RESULTCODE.equals(localName))
            {
                String code = realValue.trim();// 去掉空格、回车符和换行符
                // A malformed code throws, and the catch leaves resultCode unchanged while the
                // parse continues.
                resultCode = Integer.parseInt(code);
            }

            else if (RESULTMSG.equals(localName))
            {
                resultMsg = realValue;
            }

            else if (AMOUNT.equals(localName))
            {
                // The amount is kept as raw text on content. No number is parsed, so it never
                // fails here.
                content.amount = realValue;
            }

            else if (BOOKID.equals(localName))
            { // 图书信息 图书编号
                content.contentId = realValue;
            }

            else if (BOOKNAME.equals(localName))
            {
                content.title = realValue;
            }

            else if (AUTHORNAME.equals(localName))
            {
                content.personName = realValue;
            }

            else if (BOOKCOMMENT.equals(localName))
            {
                content.description = realValue;
            }

            else if (COVERIMGURL.equals(localName))
            {
                content.smallLogo = realValue;
            }

            else if (DOWNLOADCOUNT.equals(localName))
            {
                // The count stays a string. For example, "120" is stored as-is rather than
                // converted.
                content.downloadCount = realValue;
            }

            else if (DOWNLOADURL.equals(localName))
            {
                content.downloadUrl = realValue;
            }

            else if (SUMMARY.equals(localName))
            {
                content.summary = realValue;
            }

            // 章节列表
            else if (CHAPTERID.equals(localName))
            {
                // chapterId before any bookChapter start meets a null chapter. The exception is
                // printed and the value is lost.
                chapterContent.chapterId = realValue;
            }

            else if (CHAPTERNAME.equals(localName))
            {
                chapterContent.chapterName = realValue;
            }

            else if (CHAPTERURL.equals(localName))
            {
                // Chapter fields after a bookChapter end but before the next start overwrite the
                // chapter already added to the list.
                chapterContent.chapterUrl = realValue;
            }
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }

    }

}
