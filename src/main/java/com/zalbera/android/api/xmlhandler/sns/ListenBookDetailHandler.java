/*
 * Parses a listen-book detail response into one ContentInfo plus the result code and message.
 * startDocument creates a fresh ContentInfo. startElement only clears the inherited text buffer.
 * endElement stores each recognised element's text into content by name, and every value except
 * resultCode is kept as a string. This class declares its own resultCode and resultMsg name
 * constants, which take precedence over same-named base constants inside it.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.ContentInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取听书详情handler
 */

public class ListenBookDetailHandler extends SNSBaseHandler
{
    private static final String RESULTCODE = "resultCode";

    private static final String RESULTMSG = "resultMsg";

    /**
     * The record is created in startDocument, so no element opens it. Every field writes to the
     * same object.
     */
    private static final String CONTENTINFO = "ContentInfo";

    private static final String BOOKID = "bookId";

    private static final String BOOKNAME = "bookName";

    private static final String AUTHORNAME = "authorName";

    private static final String SUMMARY = "summary";

    private static final String COVERIMGURL = "coverImgUrl";

    private static final String DOWNLOADCOUNT = "downloadCount";

    public ContentInfo content = null;

    /**
     * Creates a new instance of XMLHandler
     */
    public ListenBookDetailHandler()
    {
    }

    @Override
    public void startDocument() throws SAXException
    {
        TW.log("xmlhadnler", "XML文件解析开始");
        // A fresh record per document means fields missing from this response stay at
        // ContentInfo's defaults instead of keeping old values.
        content = new ContentInfo();
    }

    @Override
    public void endDocument() throws SAXException
    {
        TW.log("xmlhadnler", "XML文件解析结束");
    }

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        // There is no per-element object to create. Clearing is all that is needed before the next
        // element's text arrives.
        currentValue.delete(0, currentValue.length());
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        try
        {
            realValue = Util.getStrContent(currentValue.toString());

            if (RESULTCODE.equals(localName))
            {
                String code = realValue.trim();// 去掉空格、回车符和换行符
                // This is the only numeric conversion. Bad input throws, is printed, and the
                // remaining elements are still handled.
                resultCode = Integer.parseInt(code);
            }

            else if (RESULTMSG.equals(localName))
            {
                resultMsg = realValue;
            }

            else if (BOOKID.equals(localName))
            { // 图书信息 图书编号
                // Values are stored untrimmed, unlike the code above.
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

            else if (SUMMARY.equals(localName))
            {
                content.summary = realValue;
            }

            else if (COVERIMGURL.equals(localName))
            {
                content.smallLogo = realValue;
            }

            else if (DOWNLOADCOUNT.equals(localName))
            {
                // The download count is written to downLoadNumber, not to a downloadCount field.
                content.downLoadNumber = realValue;
            }

        }
        catch (Exception e)
        {
            // The catch covers a single element, so one bad value does not stop the rest of the
            // parse.
            e.printStackTrace();
        }

    }

}
