/*
 * Builds a user's blog list from a SAX parse of a blog-list response: a head user profile, the
 * total amount, and one Blog per userBlog element with its author, its book and an optional
 * referenced blog. startElement creates the object for each container tag and sets two flags,
 * isHeadUser and isRefBlog. These flags tell endElement which object a shared child tag such as
 * userId or title belongs to. Blog fields are set through setAttr, which calls the named Blog
 * setter by reflection. Users and books are attached to their blog when their own tags close.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.Constants;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BlogBook;
import com.zalbera.android.api.vo.BlogUser;
import com.zalbera.android.api.vo.DiscussBlog;
import com.zalbera.android.api.vo.LabelInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class OtherPersonBlogHandler extends SNSBaseHandler {
	private static final String TAG = "OtherPersonBlogHandler";
	private static final String GETUSERBLOGLISTACTIONRSP = "GetUserBlogListActionRsp";
	private static final String USERBLOGLIST = "userBlogList";
	private static final String AMOUNT = "amount";
	private static final String USERBLOG = "userBlog";
	private static final String BLOGID = "blogId";
	private static final String ACTIVITYID = "activityId";
	private static final String CONTENDTYPE = "contendType";
	private static final String TITLE = "title";
	private static final String IMGFILEURL = "imgFileUrl";
	private static final String THUMBIMGFILEURL = "thumbImgFileUrl";
	private static final String CONTENT = "content";
	private static final String POSITIONDESC = "positionDesc";
	private static final String ALLLABEL = "allLabel";
	private static final String ADDTIME = "addTime";
	private static final String CLICKCOUNT = "clickCount";
	private static final String DISCUSSCOUNT = "discussCount";
	private static final String REFUSERACTIVITY = "refUserActivity";
	private static final String USERINFO = "userInfo";
	private static final String USERID = "userId";
	private static final String USERTYPE = "userType";
	private static final String NICKNAME = "nickName";
	private static final String MOTTO = "motto";
	private static final String HEADIMGURL = "headImgUrl";
	private static final String ISMYFRIEND = "isMyFriend";
	private static final String USERS = "users";
	private static final String BOOK = "book";
	private static final String BOOKID = "bookId";
	private static final String BOOKTYPE = "bookType";
	private static final String BOOKNAME = "bookName";
	private static final String COVERIMGURL = "coverImgUrl";
	/**
	 * This is true between the start and end of refUserActivity. It is also reset at each userBlog
	 * start, so a new blog's fields do not go to the previous reference.
	 */
	private boolean isRefBlog = false;
	/**
	 * This is true inside userInfo and sends userId, userType, nickName and headImgUrl to headUser
	 * instead of blogUser. motto and isMyFriend are kept only for headUser.
	 */
	private boolean isHeadUser = false;
	public int count;
	/**
	 * The list is created at startDocument, and a blog is added only when its userBlog tag closes.
	 */
	public ArrayList<Blog> blogList = null;
	public BlogUser headUser = null;
	public BlogUser blogUser = null;
	public BlogBook blogBook = null;
	public DiscussBlog discussBlog = null;
	public Blog blog = null;
	public Blog refBlog = null;

	@Override
	public void startDocument() throws SAXException {
		blogList = new ArrayList<Blog>();
		TW.log("xmlhadnler", "XML文件解析开始");
	}

	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler", "XML文件解析结束");
	}

	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());
		if (USERINFO.equals(localName)) {
			isHeadUser = true;
			headUser = new BlogUser();
		} else if (USERBLOGLIST.equals(localName)) {
		} else if (USERBLOG.equals(localName)) {
			isRefBlog = false;
			blog = new Blog();
		} else if (USERS.equals(localName)) {
			blogUser = new BlogUser();
		} else if (BOOK.equals(localName)) {
			blogBook = new BlogBook();
		} else if (REFUSERACTIVITY.equals(localName)) {
			isRefBlog = true;
			// A fresh refBlog is made for each refUserActivity and is attached to the enclosing
			// blog when that tag closes.
			refBlog = new Blog();
		}
	}

	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String code = realValue.trim();
				resultCode = Integer.parseInt(code);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (USERINFO.equals(localName)) {
				// Clearing the flag here means user tags that follow, inside users elements, go to
				// blogUser.
				isHeadUser = false;
			} else if (USERID.equals(localName)) {
				if (isHeadUser) {
					headUser.userId = Integer.parseInt(realValue.trim());
				} else {
					blogUser.userId = Integer.parseInt(realValue.trim());
				}
			} else if (USERTYPE.equals(localName)) {
				if (isHeadUser) {
					headUser.userType = realValue;
				} else {
					blogUser.userType = realValue;
				}
			} else if (NICKNAME.equals(localName)) {
				if (isHeadUser) {
					headUser.nickName = realValue;
				} else {
					blogUser.nickName = realValue;
				}
				// An empty nickname makes blogUser's nickname the fixed prefix followed by
				// Constants.CURRENTUSER.userId, so with a current id of 42 it becomes the prefix
				// then 42.
				if (realValue.length() == 0) {
					blogUser.nickName = "书友" + Constants.CURRENTUSER.userId;
				}
			} else if (MOTTO.equals(localName)) {
				if (isHeadUser) {
					headUser.motto = realValue;
				}
			} else if (HEADIMGURL.equals(localName)) {
				if (isHeadUser) {
					headUser.headImgUrl = realValue;
				} else {
					blogUser.headImgUrl = realValue;
				}
			} else if (ISMYFRIEND.equals(localName)) {
				if (isHeadUser) {
					headUser.isMyFriend = realValue;
				}
			} else if (AMOUNT.equals(localName)) {
				count = Integer.parseInt(realValue.trim());
			} else if (USERBLOG.equals(localName)) {
				// blog is null only before the first userBlog start tag, so a stray closing tag at
				// that point adds nothing.
				if (blog != null) {
					blogList.add(blog);
				}
			} else if (BLOGID.equals(localName)) {
				// Each setAttr call names a Blog setter and its exact parameter type. The type
				// must match the declared parameter, including primitive int.class for int, or
				// getMethod fails and the value is lost.
				setAttr("setBlogid", int.class,
						Integer.parseInt(realValue.trim()));
			} else if (ACTIVITYID.equals(localName)) {
				setAttr("setActivityId", int.class,
						Integer.parseInt(realValue.trim()));
			} else if (CONTENDTYPE.equals(localName)) {
				setAttr("setContentType", String.class, realValue);
			} else if (TITLE.equals(localName)) {
				setAttr("setTitle", String.class, realValue);
			} else if (IMGFILEURL.equals(localName)) {
				setAttr("setBlogPic", String.class, realValue);
			} else if (THUMBIMGFILEURL.equals(localName)) {
				setAttr("setThumbBlogPic", String.class, realValue);
			} else if (CONTENT.equals(localName)) {
				setAttr("setContent", String.class, realValue);
			} else if (POSITIONDESC.equals(localName)) {
				setAttr("setPostionDesc", String.class, realValue);
			} else if (ALLLABEL.equals(localName)) {
				// Util.getLabelsFromString turns the label text into LabelInfo objects. The list
				// is then passed under the raw ArrayList type, matching a setter declared with
				// ArrayList.
				ArrayList<LabelInfo> labelInfos = Util
						.getLabelsFromString(realValue);
				setAttr("setLabelInfos", ArrayList.class, labelInfos);
			} else if (CLICKCOUNT.equals(localName)) {
				setAttr("setBlogHot", int.class,
						Integer.parseInt(realValue.trim()));
			} else if (ADDTIME.equals(localName)) {
				// addTime is parsed as a long, so values beyond the int range are kept.
				setAttr("setAddTime", long.class,
						Long.parseLong(realValue.trim()));
			} else if (USERS.equals(localName)) {
				// The user and book are attached when their own tags close, after their child tags
				// have filled them. Inside refUserActivity they go to refBlog instead of blog.
				setAttr("setUser", BlogUser.class, blogUser);
			} else if (BOOK.equals(localName)) {
				setAttr("setBook", BlogBook.class, blogBook);
			} else if (BOOKID.equals(localName)) {
				blogBook.bookId = Integer.parseInt(realValue);
			} else if (BOOKTYPE.equals(localName)) {
				blogBook.bookType = realValue;
			} else if (BOOKNAME.equals(localName)) {
				blogBook.bookName = realValue;
			} else if (COVERIMGURL.equals(localName)) {
				blogBook.coverImgUrl = realValue;
			} else if (REFUSERACTIVITY.equals(localName)) {
				// This attaches the referenced blog to the enclosing blog and clears the flag, so
				// the later child tags of userBlog go to blog again.
				blog.setRefBlog(refBlog);
				isRefBlog = false;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * This is true only while a refUserActivity element is open and refBlog exists. setAttr uses
	 * it to choose between refBlog and blog.
	 */
	public boolean isRefBlogAttr() {
		return isRefBlog && refBlog != null;
	}

	// Calls the named Blog setter reflectively, on the referenced blog while inside refUserActivity
	@SuppressWarnings("unchecked")
	public void setAttr(String methodName, Class cls, Object attr) {
		Method method = null;
		try {
			// getMethod finds only public methods, inherited ones included, by exact parameter
			// types. On a miss the error is logged and method stays null, so the invoke below
			// throws and that is logged too.
			method = Blog.class.getMethod(methodName, cls);
			method.setAccessible(true);
		} catch (Exception e) {
			TW.log(TAG, e.toString());
		}
		if (isRefBlogAttr()) {
			try {
				method.invoke(refBlog, attr);
			} catch (Exception e) {
				TW.log(TAG, e.toString());
			}
		} else {
			try {
				method.invoke(blog, attr);
			} catch (Exception e) {
				TW.log(TAG, e.toString());
			}
		}
	}

}
