/*
 * SAX handler that collects every ReviewInfo element of a review list response into bookReviewList
 * and reads the totalRecordCount value into count. A new review starts at each ReviewInfo start
 * tag, leaf elements fill the current review from the text buffer at their end tag, and the review
 * is added to the list when its closing tag arrives. Element names are matched on localName, so
 * the parser needs namespace processing on.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.ReviewInfo;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 书评列表接口解析类 
 *
 */
public class BookReviewListRequestHandler extends DefaultHandler {

    private static final String TOTALRECORDCOUNT = "totalRecordCount";
    private static final String REVIEWINFO = "ReviewInfo";
    private static final String CONTENTID = "contentId";
    private static final String TYPE = "type";
    private static final String REVIEWID = "reviewid";
    private static final String SUBMITTER = "submitter";
    private static final String TITLE = "title";
    private static final String CREATETIME = "createTime";
    private static final String UPDATETIME = "updateTime";
    private static final String CONTENTITEMID = "contentItemId";
    private static final String DESCRIPTION = "description";
    private static final String RANK = "rank";
    
    /**
     * Not reset by startDocument, so a reused handler keeps the previous count when a document
     * lacks a parsable totalRecordCount.
     */
    public int count;
    
    public ArrayList<ReviewInfo> bookReviewList = null;
    
    public ReviewInfo review = null;
    
    private StringBuffer currentValue = new StringBuffer();
    
    @Override
    public void startDocument() throws SAXException {
        System.out.println("XML文件解析开始");
        bookReviewList = new ArrayList<ReviewInfo>();
     
    }
    
    @Override
    public void endDocument() throws SAXException {
        System.out.println("XML文件解析结束");
    }
    
    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        currentValue.delete(0, currentValue.length());
        
        if (REVIEWINFO.equals(localName)) {
            // A fresh object per record keeps earlier list entries from being overwritten.
            review = new ReviewInfo();
        }
        
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        try {
            if (REVIEWINFO.equals(localName)) {
                // ReviewInfo标签
                if (review != null) {
                    // review is not cleared after adding, so it still points at the last list
                    // entry until the next ReviewInfo start tag.
                    bookReviewList.add(review);
                }
            }else if(TOTALRECORDCOUNT.equals(localName)){
                // Example: text "25" sets count to 25; text such as " 25" or "" throws
                // NumberFormatException, which the catch below prints, leaving count unchanged.
                this.count =Integer.parseInt(currentValue.toString());
            }else if(CONTENTID.equals(localName)){
                // 内容id
                this.review.contentId =currentValue.toString();
            } else if (TYPE.equals(localName)) {
                // 类型
                this.review.type = currentValue.toString();                
            } else if (REVIEWID.equals(localName)) {
                // 书评ID
                this.review.reviewid = currentValue.toString();
            } else if (SUBMITTER.equals(localName)) {
                // 提交者
                this.review.submitter = currentValue.toString();
            }  else if (TITLE.equals(localName)) {
                // 标题
                this.review.title = currentValue.toString();
            } else if (DESCRIPTION.equals(localName)) {
                // 导读
                this.review.description = currentValue.toString();
            }  else if (CREATETIME.equals(localName)) {
                // 创建时间
                this.review.createTime = currentValue.toString();
            } else if (UPDATETIME.equals(localName)) {
                // 更新时间
                this.review.updateTime = currentValue.toString();
            }  else if (CONTENTITEMID.equals(localName)) {
                // 内容项id
                this.review.contentItemId = currentValue.toString();
            }  else if (RANK.equals(localName)) {
                this.review.rank = currentValue.toString();
            } 
        } catch (Exception e) {
            // Any failure, such as a field tag arriving before the first ReviewInfo while review
            // is still null, is printed and only that one value is dropped; parsing continues.
            e.printStackTrace();
        }
    }
    
    @Override
    public void characters(char[] ch, int start, int length)
            throws SAXException {
        currentValue.append(ch, start, length);
   
    }
    
}
