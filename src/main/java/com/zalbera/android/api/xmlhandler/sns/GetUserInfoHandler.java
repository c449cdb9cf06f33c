/*
 * Parses a user-profile XML response into one UserInfo, along with the result code and message
 * held by the base handler. characters collects element text into currentValue. startElement
 * clears that text and creates the UserInfo when a userInfo element opens. endElement then routes
 * the finished text by element name. Profile fields that close before a userInfo element hit a
 * null record, so the exception is printed and that element is skipped.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 用户主页信息handler
 */


public class GetUserInfoHandler extends SNSBaseHandler
{
    /** 用户个人信息 */
    private static final String USERINFO = "userInfo";

    private static final String NICKNAME = "nickName";

    private static final String SEX = "sex";
    
    private static final String MOTTO = "motto";
    
    private static final String AREANAME = "areaName";

    private static final String HEADIMGURL = "headImgUrl";

    /**
     * Set to 1 once a nickName element closes. It stays 1 for the life of the handler, because
     * startDocument does not reset it.
     */
    private int parameter = 0;

    public UserInfo mUserInfo = null;

    public int count = 0;

    /**
     * Creates a new instance of XMLHandler
     */
    public GetUserInfoHandler()
    {
    }

    @Override
    public void startDocument() throws SAXException
    {
        
    }

    @Override
    public void endDocument() throws SAXException
    {
    }

    protected StringBuffer currentValue = new StringBuffer();

    protected String realValue = "";

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        // Every element starts with an empty buffer, so endElement only sees text that followed
        // the latest start tag.
        currentValue.delete(0, currentValue.length());

        if (USERINFO.equals(localName))
        {
            mUserInfo = new UserInfo();
        }
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName) throws SAXException
    {
        /*
         * Parse the returned XML document, and get the resultCode,
         * resultMsg and the user data.
         */
        try
        {
            realValue = Util.getStrContent(currentValue.toString());
            if (RESULTCODE.equals(localName))
            {
                String code = realValue.trim();
                // A non-numeric code throws NumberFormatException, which the catch below prints,
                // and resultCode keeps its earlier value.
                resultCode = Integer.parseInt(code);
            }
            else if (RESULTMSG.equals(localName))
            {
                resultMsg = realValue;
            }
            else if (NICKNAME.equals(localName))
            {
                parameter=1;
                mUserInfo.nickName = realValue.toString();
                
                // This tests the raw buffer, not realValue. An empty nickName element falls back
                // to the bare user id with no prefix: id 123 gives "123".
                if(currentValue.length() == 0)
                {
                    mUserInfo.nickName = ""+Constants.CURRENTUSER.userId;
                }
            }
            else if (SEX.equals(localName))
            {
                mUserInfo.setSex(realValue.toString());
            }
            else if (MOTTO.equals(localName))
            {
                mUserInfo.setMotto(realValue.toString()); 
            }
            else if (AREANAME.equals(localName))
            {
                mUserInfo.setRegion(realValue.toString());
            }
            else if (HEADIMGURL.equals(localName))
            {
                mUserInfo.headImgUrl = realValue.toString();
            }
            
            // 未返回昵称时使用默认昵称
            if(parameter == 0 && !"".equals(Constants.CURRENTUSER.userId) && mUserInfo != null)
            {
                mUserInfo.nickName = "书友"+Constants.CURRENTUSER.userId; 
            }


        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }

    @Override
    public void characters(char[] ch, int start, int length) throws SAXException
    {
        // SAX may split one element's text across several calls, so chunks are appended rather
        // than assigned.
        currentValue.append(ch, start, length);
    }

}
