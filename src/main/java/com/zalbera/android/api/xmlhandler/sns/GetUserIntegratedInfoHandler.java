/*
 * Parses a user summary response into one UserInfo holding the nickname, head image URL and
 * several counts (read time, blogs, fans, friends, around-book list and activities). startElement
 * clears the text buffer and creates the UserInfo at a userInfo element. characters fills the
 * buffer. endElement matches the element name and stores the text, parsing the counts with
 * Integer.parseInt. Any failure, such as a non-numeric count or a field closing before userInfo
 * exists, is printed and skips only that element. Until a nickName element closes, each endElement
 * also sets a default nickname from the current user's id.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.UserInfo;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

/**
 * 获取用户阅读数、关注、粉丝等综合信息handler
 */

public class GetUserIntegratedInfoHandler extends SNSBaseHandler
{
    /** 用户个人信息 */
    private static final String USERINFO = "userInfo";

    private static final String NICKNAME = "nickName";

    private static final String READTIMEAMOUNT = "readTimeAmount";
    
    private static final String BLOGCOUNT = "blogCount";
    
    private static final String FANSCOUNT = "fansCount";

    private static final String FRIENTCOUNT = "frientCount";

    private static final String HEADIMGURL = "headImgUrl";
    
    private static final String AROUNDBOOKCOUNT = "aroundBookCount";//随减列表总数
    private static final String FAVACTIVITYCOUNT = "favActivityCount";//活动总数
    
    /**
     * Becomes 1 at the first nickName element and is never cleared, including across documents
     * parsed by the same handler.
     */
    private int parameter = 0;

    public UserInfo mUserInfo = null;

    public int count = 0;

    /**
     * Creates a new instance of XMLHandler
     */
    public GetUserIntegratedInfoHandler()
    {
    }

    @Override
    public void startDocument() throws SAXException
    {
        TW.log("xmlhadnler", "XML文件解析开始");
        
    }

    @Override
    public void endDocument() throws SAXException
    {
        TW.log("xmlhadnler", "XML文件解析结束");
    }

    protected StringBuffer currentValue = new StringBuffer();

    protected String realValue = "";

    @Override
    public void startElement(String namespaceURI, String localName, String qName, Attributes atts) throws SAXException
    {
        // Clearing here means a container's closing tag sees only the text after its last child's
        // start tag.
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
                
                // An empty nickName element gets the same 书友-prefixed default as the fallback
                // below. With id 45 that is 书友45.
                if(currentValue.length() == 0)
                {
                    mUserInfo.nickName = "书友"+Constants.CURRENTUSER.userId;
                }
            }
            else if (READTIMEAMOUNT.equals(localName))
            {
                // An empty or non-numeric value throws here, leaving readTimeAmount at whatever
                // the new UserInfo held.
                mUserInfo.readTimeAmount = Integer.parseInt(realValue.toString());
            }
            else if (BLOGCOUNT.equals(localName))
            {
                mUserInfo.blogCount = Integer.parseInt(realValue.toString()); 
            }
            else if (FANSCOUNT.equals(localName))
            {
                mUserInfo.fansCount = Integer.parseInt(realValue.toString());
            }
            else if (FRIENTCOUNT.equals(localName))
            {
                mUserInfo.frientCount = Integer.parseInt(realValue.toString());
            }
            else if (HEADIMGURL.equals(localName))
            {
                mUserInfo.headImgUrl = realValue.toString();
            }
            else if(AROUNDBOOKCOUNT.equals(localName))
            {
                // The count goes through a setter, unlike the direct field writes above. A parse
                // failure means the setter is not called at all.
                mUserInfo.setAroundBookCount(Integer.parseInt(realValue.toString()));
            }
            else if(FAVACTIVITYCOUNT.equals(localName))
            {
                mUserInfo.setFavActivityCount(Integer.parseInt(realValue.toString()));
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
        // Chunks from repeated SAX callbacks are concatenated so that long or entity-split text
        // arrives whole.
        currentValue.append(ch, start, length);
    }

}
