/*
 * SAX handler for an image-list recommendation response, shaped like the text-list handler but
 * filling url instead of title. Each BookstoreIndexRecommend element yields one object added to
 * bookstoreIndexPicList on its closing tag, with recommendContentType, recommendId, url and author
 * set from leaf text, and totalRecordCount is parsed into Piccount. Matching is by localName, so
 * namespace processing must be enabled.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.BookstoreIndexRecommend;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 图片列表推荐数据
 *
 */
public class BookstoreIndexPicRecommendHandler extends DefaultHandler {
    private static final String TOTALRECORDCOUNT = "totalRecordCount";
    private static final String BOOKSTOREINDEXRECOMMEND = "BookstoreIndexRecommend";
    private static final String RECOMMENDCONTENTTYPE = "recommendContentType";
    private static final String AUTHOR = "author";
    /**
     * The XML tag is all lowercase, unlike the recommendId field it fills; String.equals makes the
     * match case-sensitive.
     */
    private static final String RECOMMENDID = "recommendid";
    private static final String URL = "url";
    /**
     * Not reset at startDocument, so it carries over when a later document has no parsable
     * totalRecordCount.
     */
    public int Piccount;
    public BookstoreIndexRecommend bookstoreIndexPic = null;

    private StringBuffer currentValue = new StringBuffer();

    public ArrayList<BookstoreIndexRecommend> bookstoreIndexPicList = null;

    @Override
    public void startDocument() throws SAXException {
        System.out.println("XML文件解析开始");
        bookstoreIndexPicList = new ArrayList<BookstoreIndexRecommend>();

    }

    @Override
    public void endDocument() throws SAXException {
        System.out.println("XML文件解析结束");
    }

    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        currentValue.delete(0, currentValue.length());

        if (BOOKSTOREINDEXRECOMMEND.equals(localName)) {
            bookstoreIndexPic = new BookstoreIndexRecommend();
        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        try {
            if (BOOKSTOREINDEXRECOMMEND.equals(localName)) {
                // BookstoreIndexRecommend标签
                if (bookstoreIndexPic != null) {
                    // bookstoreIndexPic is not set back to null here, so it keeps referring to the
                    // last added entry.
                    bookstoreIndexPicList.add(bookstoreIndexPic);
                }
            }else if(TOTALRECORDCOUNT.equals(localName)){
                // Example: "30" sets Piccount to 30; non-numeric text throws
                // NumberFormatException, printed by the catch, and Piccount keeps its prior value.
                this.Piccount=Integer.parseInt(currentValue.toString());
            } else if (RECOMMENDCONTENTTYPE.equals(localName)) {
                // 推荐内容类型
                this.bookstoreIndexPic.recommendContentType = currentValue
                        .toString();
            } else if (RECOMMENDID.equals(localName)) {
                // 推荐id
                this.bookstoreIndexPic.recommendId = currentValue.toString();
            } else if (URL.equals(localName)) {
                // 地址
                this.bookstoreIndexPic.url = currentValue.toString();
            }else if(AUTHOR.equals(localName)){
                // 作者
               this.bookstoreIndexPic.author = currentValue.toString();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        currentValue.append(ch, start, length);

    }

}
