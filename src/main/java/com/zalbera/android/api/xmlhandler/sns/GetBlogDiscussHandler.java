/*
 * Parses a discussion listing with SAX into discussBlogs: one DiscussBlog per userBlogDiscuss
 * element, each carrying the BlogUser built from its users child. Entry fields are written to the
 * current discussBlog, and user fields to the current user, as each element closes; closing users
 * then attaches that user to the entry. The amount element sets count. Any parse failure is
 * printed and also logged through android.util.Log, and parsing carries on with the remaining
 * elements.
 */
package com.zalbera.android.api.xmlhandler.sns;

import android.util.Log;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.BlogUser;
import com.zalbera.android.api.vo.DiscussBlog;

import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class GetBlogDiscussHandler extends SNSBaseHandler
{
	private static final String GETBOOKBYCATALOGACTIONRSP = "GetBlogDiscussActionRsp";
	
	private static final String AMOUNT     = "amount";
	private static final String USERBLOGDESCUSSLIST    = "userBlogDiscussList";
	private static final String USERBLOGDISCUSS    = "userBlogDiscuss";
	private static final String DISCUSSID  = "discussId";
	private static final String ADDTIME  = "addTime";
	private static final String BLOGID   = "blogId";
	private static final String USERS  = "users";
	private static final String USERID  = "userId";
	private static final String USERTYPE  = "userType";
	private static final String NICKNAME  = "nickName";
	private static final String HEADIMGURL  = "headImgUrl";
	private static final String REFUSERID  = "refUserId";
	private static final String REFUSERNAME  = "refNickName";
	private static final String CONTENT  = "content";
	
	public int count = 0;
	public ArrayList<DiscussBlog> discussBlogs = null;
	private DiscussBlog discussBlog = null;
	private BlogUser user = null;
	
	@Override
	public void startDocument() throws SAXException
	{
		discussBlogs = new ArrayList<DiscussBlog>();
		TW.log("xmlhadnler", "XML文件解析开始");
	}

	@Override
	public void endDocument() throws SAXException
	{
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException
	{
		currentValue.delete(0, currentValue.length());
		if (USERS.equals(localName))
		{
			user = new BlogUser();
		}
		else if (!USERBLOGDESCUSSLIST.equals(localName) && USERBLOGDISCUSS.equals(localName))
		{
			discussBlog = new DiscussBlog();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException
	{
		try
		{
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName))
			{
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			}
			else if ("resultMsg".equals(localName))
			{
				resultMsg = realValue;
			}
			else if (AMOUNT.equals(localName))
			{
				// Trimmed first, so " 25 " gives a count of 25; non-numeric text leaves count at
				// its earlier value.
				count = Integer.parseInt(realValue.trim());
			}
			else if (CONTENT.equals(localName))
			{
				discussBlog.setContent(realValue);
			}
			else if (USERS.equals(localName))
			{
				// Attached when users closes, so any of its user fields that closed before this
				// point are already on the object.
				discussBlog.setUser(user);
			}			
			else if (USERID.equals(localName))
			{
				// Stored as an int; text that is still not an integer after trimming throws and
				// leaves user.userId as it was.
				user.userId = Integer.parseInt(realValue.trim());
			}
			else if (USERTYPE.equals(localName))
			{
				user.userType = realValue;
			}
			else if (NICKNAME.equals(localName))
			{
				user.nickName = realValue;
			}
			else if (HEADIMGURL.equals(localName))
			{
				user.headImgUrl = realValue;
			}		
			else if (USERBLOGDISCUSS.equals(localName))
			{
				// The null check only skips adding when no entry has opened yet; the same object
				// stays current until the next userBlogDiscuss opens.
				if (discussBlog != null)
				{
					discussBlogs.add(discussBlog);
				}
			}
			else if (DISCUSSID.equals(localName))
			{
				discussBlog.setDiscussId(Integer.parseInt(realValue.trim()));
			}
			else if(ADDTIME.equals(localName))
			{
				discussBlog.setAddTime(Long.parseLong(realValue.trim()));
			}
			else if(BLOGID.equals(localName))
			{
				discussBlog.setBlogId(Integer.parseInt(realValue.trim()));
			}
			else if(REFUSERNAME.equals(localName)){
				discussBlog.setRefUserName(realValue);
			}
			else if(REFUSERID.equals(localName)){
				discussBlog.setRefUserId(realValue);
			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
			// Logged under the tag BlogInfoListHandler, in addition to the printed stack trace.
			Log.e("BlogInfoListHandler", e.toString());
		}
	}
}
