/*
 * Builds a list of Blog entries from an activity list response, along with a total count, the last
 * user label seen and a recommended book. Start tags create the objects, and each userActivity
 * start begins a new blog. End tags fill fields, either directly or through setAttr, which calls
 * the named Blog setter by reflection on refBlog while inside refUserActivity and on blog
 * otherwise. Each userActivity end appends the current blog to blogList. The isBookBlog flag
 * decides whether book fields fill bookInfo or blogBook.
 */
package com.zalbera.android.api.xmlhandler.sns;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.vo.Blog;
import com.zalbera.android.api.vo.BlogBook;
import com.zalbera.android.api.vo.BlogUser;
import com.zalbera.android.api.vo.LabelInfo;

import java.lang.reflect.Method;
import java.util.ArrayList;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;

public class BlogInfoListHandler extends SNSBaseHandler {
	
	private static final String AMOUNT = "amount";
	private static final String USERLABEL = "userLabel";
	private static final String LABELNAME = "labelName";
	private static final String LABELID = "labelId";
	private static final String TITLE = "title";
	private static final String BOOKNAME = "bookName";
	private static final String BOOKTYPE = "bookType";
	private static final String COVERIMGURL = "coverImgUrl";
	private static final String HEADIMGURL = "headImgUrl";
	private static final String NICKNAME = "nickName";
	private static final String USERTYPE = "userType";
	private static final String USERID = "userId";
	private static final String TOTALCLICKCOUNT = "totalClickCount";
	private static final String IMGFILEURL = "imgFileUrl";
	private static final String THUMBIMGFILEURL = "thumbImgFileUrl";
	private static final String CONTENTTYPE = "contentType";
	private static final String ADDTIME = "addTime";
	private static final String BLOGID = "blogId";
	private static final String ACTIVITYID = "activityId";
	private static final String BOOK = "book";
	private static final String USERS = "users";
	private static final String CONTENT = "content";
	private static final String BOOKID = "bookId";
	private static final String REFUSERACTIVITY = "refUserActivity";
	private static final String ALLLABEL = "allLabel";
	private static final String USERACTIVITYLIST = "userActivityList";
	private static final String USERACTIVITY = "userActivity";
	private static final String USERLABELID = "userLabelId";
	private static final String BOOKINFO = "bookInfo";//推荐书籍信息
	private static final String SUMMARY = "summary";//推荐书籍摘要
	private static final String FAVORITEBOOKCOUNT = "favoriteBookCount";//用户推荐图书数
	/**
	 * isRefBlog is set at the refUserActivity start and cleared at its end or at the next
	 * userActivity start. isBookBlog spans the bookInfo element.
	 */
	private boolean isRefBlog = false;
	private boolean isBookBlog = false;
	
	/**
	 * Created in startDocument, so it is empty rather than null for a response without entries.
	 */
	public ArrayList<Blog> blogList = null;//博记列表	
	/**
	 * Null until the first userActivity start. A setAttr call before then throws inside invoke,
	 * and the error is caught and logged.
	 */
	private Blog blog = null;
	private BlogUser blogUser = null;//博主
	private BlogBook blogBook = null;//书籍
	private Blog refBlog = null;//按参照博记显示
	/**
	 * Set from the amount element and kept separate from blogList.size().
	 */
	public int count = 0;
	/**
	 * Replaced at each userLabel start, so after parsing it holds only the last label.
	 */
	public LabelInfo labelInfo;//公共标签
	/**
	 * Created at a bookInfo start. Book fields inside that element fill it instead of blogBook.
	 */
	public BlogBook bookInfo;
	
	private static final String GETBOOKBYCATALOGACTIONRSP = "GetUserActivityActionRsp";
	private static final String TAG = "BlogInfoListHandler";
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler","XML文件解析开始");
		blogList = new ArrayList<Blog>();
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler","XML文件解析结束");
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());//当前值清空
		
		if (USERACTIVITY.equals(localName)) {
			isRefBlog = false;
			blog = new Blog();
		} else if(USERS.equals(localName)){
			blogUser = new BlogUser();
		} else if (BOOK.equals(localName)) {
			blogBook = new BlogBook();
		} else if (REFUSERACTIVITY.endsWith(localName)) {
			refBlog = new Blog();
			isRefBlog = true;			
		} else if(USERLABEL.equals(localName)) {
			labelInfo = new LabelInfo();
		} else if(BOOKINFO.endsWith(localName)) {
			bookInfo = new BlogBook();
			isBookBlog = true;
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			
			// The label fields assume an earlier userLabel start. Otherwise labelInfo is null and
			// the error is logged.
			if (USERLABELID.equals(localName)) {
				labelInfo.userLabelId = Integer.parseInt(realValue.trim());
			} else if(LABELID.equals(localName)) {
				labelInfo.id = realValue;
			} else if(LABELNAME.equals(localName)) {
				labelInfo.name = realValue;
			} else if (USERLABEL.equals(localName)) {
				// end of a label element needs no handling
			} else if (AMOUNT.equals(localName)) {
				count = Integer.parseInt(realValue.trim());
			} else if ("resultCode".equals(localName)) {
				String rc = realValue.trim();			
				resultCode = Integer.parseInt(rc);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (IMGFILEURL.equals(localName)) {
				setAttr("setBlogPic", String.class, realValue);
			} else if (THUMBIMGFILEURL.equals(localName)) {
				setAttr("setThumbBlogPic", String.class, realValue);
			} else if (BOOKINFO.equals(localName)) {
				// Clearing the flag sends later bookId, bookType, bookName and coverImgUrl values
				// back to blogBook.
				isBookBlog = false;
			} else if (ACTIVITYID.equals(localName)) {
				setAttr("setActivityId", int.class, Integer.parseInt(realValue.trim()));
			} else if (BLOGID.equals(localName)) {
				setAttr("setBlogid", int.class, Integer.parseInt(realValue.trim()));
			} else if (CONTENTTYPE.equals(localName)) {
				setAttr("setContentType", String.class, realValue);
			} else if (TITLE.equals(localName)) {
				setAttr("setTitle", String.class, realValue);
			} else if (CONTENT.equals(localName)) {
				setAttr("setContent", String.class, realValue);
			} else if (USERACTIVITY.equals(localName)) {
				// A new Blog is created at each userActivity start, so every entry is a separate
				// object.
				if (blog != null) {
					blogList.add(blog);
				}			
			} else if (ADDTIME.equals(localName)) {
				setAttr("setAddTime", long.class, Long.parseLong(realValue.trim()));
			} else if (ALLLABEL.equals(localName)) {
				ArrayList<LabelInfo> labelInfos = Util.getLabelsFromString(realValue);
				setAttr("setLabelInfos", ArrayList.class, labelInfos);
			} else if (TOTALCLICKCOUNT.equals(localName)) {
				// The total click count is stored through setBlogHot.
				setAttr("setBlogHot", int.class, Integer.parseInt(realValue.trim()));
			} else if (USERS.equals(localName)) {
				// Inside refUserActivity the user is attached to refBlog, and outside it to the
				// current blog.
				setAttr("setUser", BlogUser.class, blogUser);
			} else if (USERID.equals(localName)) {
				blogUser.userId = Integer.parseInt(realValue.trim());
			} else if (USERTYPE.equals(localName)) {
				blogUser.userType = realValue;
			} else if (NICKNAME.equals(localName)) {
				blogUser.nickName = realValue;
			} else if (HEADIMGURL.equals(localName)) {
				blogUser.headImgUrl = realValue;
			} else if (FAVORITEBOOKCOUNT.equals(localName)) {
				// This field is written directly, so it lands on whichever blogUser was created
				// last.
				blogUser.favoriteBookCount = Integer.parseInt(realValue.trim());
			} else if (BOOK.equals(localName)) {
				setAttr("setBook", BlogBook.class, blogBook);
			} else if (BOOKID.equals(localName)) {
				// The flag picks the destination. For example, bookId 12 inside bookInfo sets
				// bookInfo.bookId to 12 and leaves blogBook untouched.
				if (isBookBlog) {
					bookInfo.bookId = Integer.parseInt(realValue.trim());
				} else {
					blogBook.bookId = Integer.parseInt(realValue.trim());
				}
			} else if (BOOKTYPE.equals(localName)) {
				if (isBookBlog) {
					bookInfo.bookType = realValue;
				} else {
					blogBook.bookType = realValue;
				}
			} else if (BOOKNAME.equals(localName)) {
				if (isBookBlog) {
					bookInfo.bookName = realValue;
				} else {
					blogBook.bookName = realValue;
				}
			} else if (COVERIMGURL.equals(localName)) {
				if (isBookBlog) {
					bookInfo.coverImgUrl = realValue;
				} else {
					blogBook.coverImgUrl = realValue;
				}
			} else if (SUMMARY.equals(localName)) {
				// A summary always goes to bookInfo, with no flag check, so it needs a bookInfo
				// start before it.
				bookInfo.summary = realValue;
			} else if (REFUSERACTIVITY.equals(localName)) {
				// Fields between the refUserActivity tags were routed to refBlog by setAttr. Here
				// refBlog is attached to the current blog, and routing returns to blog.
				blog.setRefBlog(refBlog);
				isRefBlog = false;	
		}

			} catch (Exception e) {
			e.printStackTrace();
			TW.log("BlogInfoListHandler", e.toString());
		}
	}
	
	/**
	 * True only inside refUserActivity once refBlog exists.
	 */
	public boolean isRefBlogAttr() {
		return isRefBlog && refBlog != null;
	}
	
	/**
	 * getMethod needs the exact declared parameter type, and invoke unboxes primitive arguments.
	 * If the lookup fails, mSetBlogid is null, invoke throws, and the catch below logs it, so the
	 * field is skipped.
	 */
	public void setAttr(String methodName, Class cls, Object attr) {
		Method mSetBlogid = null;
		try {
			mSetBlogid = Blog.class.getMethod(methodName, cls);
			mSetBlogid.setAccessible(true);
		} catch (Exception e) {
			TW.log("BlogInfoListHandler", e.toString());
		}
		// Only two targets exist here, and the choice depends solely on the reference flag.
		if (isRefBlogAttr()) {
			try {
				mSetBlogid.invoke(refBlog, attr);
			} catch (Exception e) {
				TW.log(TAG, e.toString());
			}
		} else {
			try {
				mSetBlogid.invoke(blog, attr);
			} catch (Exception e) {
				TW.log(TAG, e.toString());
			}
		}
	}

}
