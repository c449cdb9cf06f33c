/*
 * SAX handler that turns a single-review response into one ReviewInfo. startDocument creates the
 * review, startElement clears the shared text buffer, characters appends to it, and endElement
 * copies the buffer into the review field whose tag matches the element's local name. After
 * parsing, the result sits in review; reusing the handler replaces review at the next document
 * start.
 */
package com.zalbera.android.api.xmlhandler;

import com.zalbera.android.api.vo.ReviewInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * 发表书评接口解析类 
 *
 */
public class AddBookReviewHandler extends DefaultHandler {

    private static final String REVIEWINFO =  "ReviewInfo";
    private static final String CONTENTID =  "contentId";
    private static final String TYPE =  "type";
    private static final String REVIEWID =  "reviewid";
    private static final String TITLE =  "title";
    private static final String RANK =  "rank";
    private static final String DESCRIPTION =  "description";
    private static final String RESULTCODE =  "resultCode";
    
    
    /**数据Bean*/
    public ReviewInfo review = null;
    
    /**
     * Shared text buffer; characters can be called several times for one text node, so the pieces
     * are appended and read only at the element's end.
     */
    private StringBuffer currentValue = new StringBuffer();
    
    @Override
    public void startDocument() throws SAXException {
        System.out.println("XML文件解析开始");
        review = new ReviewInfo();
     
    }
    
    @Override
    public void endDocument() throws SAXException {
        System.out.println("XML文件解析结束");
    }
    
    @Override
    public void startElement(String namespaceURI, String localName,
            String qName, Attributes atts) throws SAXException {
        // Clearing here, not in endElement, makes a leaf's value exactly the text between its
        // tags, e.g. <title> Good </title> yields " Good " with the spaces kept.
        currentValue.delete(0, currentValue.length());
        
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {
        try {
        
            // Matching uses localName, which a SAX parser fills only when namespace processing is
            // on; otherwise it may be empty and no field is set.
            if (CONTENTID.equals(localName)) {
                // 内容ID
                this.review.contentId = currentValue.toString();
            } else if (TYPE.equals(localName)) {
                // 类型
                this.review.type = currentValue.toString();
            } else if (REVIEWID.equals(localName)) {
                // 书评ID
                this.review.reviewid = currentValue.toString();
            } else if (TITLE.equals(localName)) {
                // 标题
                this.review.title = currentValue.toString();
            } else if (DESCRIPTION.equals(localName)) {
                // 简介
                this.review.description = currentValue.toString();
            } else if (RANK.equals(localName)) {
                this.review.rank = currentValue.toString();
            } else if (RESULTCODE.equals(localName)) {
                // 返回码
                this.review.resultCode = currentValue.toString();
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
