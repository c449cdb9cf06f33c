/*
 * Builds one Blog from a blog detail response, together with its author, book, an optional
 * referenced blog and a list of discussion entries. Start tags create the child objects and set
 * two flags, isRefBlog and isDiscussBlog. End tags store each field through setAttr, which uses
 * the flags to pick refBlog, discussBlog or blog as the target and calls the named setter by
 * reflection. User and book fields are written straight into blogUser and blogBook, which are
 * attached when their enclosing element ends. The finished result is the public blog field.
 */
package com.zalbera.android.api.xmlhandler.sns;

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

public class BlogDetailInfoHandler extends SNSBaseHandler {
	
	private static final String TITLE = "title";
	private static final String BOOKNAME = "bookName";
	private static final String BOOKTYPE = "bookType";
	private static final String COVERIMGURL = "coverImgUrl";
	private static final String HEADIMGURL = "headImgUrl";
	private static final String NICKNAME = "nickName";
	private static final String USERTYPE = "userType";
	private static final String USERID = "userId";
	private static final String CLICKCOUNT = "clickCount";
	private static final String IMGFILEURL = "imgFileUrl";
	private static final String CONTENTTYPE = "contentType";
	private static final String ADDTIME = "addTime";
	private static final String BLOGID = "blogId";
	private static final String ACTIVITYID = "activityId";
	private static final String BOOK = "book";
	private static final String USERS = "users";
	private static final String CONTENT = "content";
	private static final String BOOKID = "bookId";
	private static final String POSITIONDESC = "positionDesc";
	private static final String POSITION = "position";
	private static final String REFUSERACTIVITY = "refUserActivity";
	private static final String DISCUSSCOUNT = "discussCount";
	private static final String ALLLABEL = "allLabel";
	private static final String REFUSERID = "refUserId";
	private static final String REFUSERNAME = "refNickName";
	private static final String USERBLOGDESCUSSLIST = "userBlogDiscussList";
	private static final String USERBLOGDISCUSS = "userBlogDiscuss";
	private static final String DISCUSSID = "discussId";
	private static final String USERBLOG = "userBlog";
	
	/**
	 * These flags route setAttr. The start tags keep at most one of them true, and userBlog clears
	 * both.
	 */
	private boolean isRefBlog = false;
	private boolean isDiscussBlog = false;
	
	/**
	 * Created only when userBlogDiscussList starts. Each userBlogDiscuss end appends to it, so a
	 * discussion entry must sit inside that list.
	 */
	private ArrayList<DiscussBlog> discussBlogs = null;//blog评论列表	
	/**
	 * Created in startDocument, so it is non-null for the whole parse and receives every field not
	 * routed elsewhere.
	 */
	public Blog blog = null;//博记
	/**
	 * Replaced at each users start. Its fields are filled directly, and it is attached to the
	 * active target when users ends.
	 */
	private BlogUser blogUser = null;//博主
	private BlogBook blogBook = null;//书籍
	private Blog refBlog = null;//参照博记
	private DiscussBlog discussBlog = null;//博记评论
	
	private static final String GETBOOKBYCATALOGACTIONRSP = "GetBlogDetailActionRsp";
	
	@Override
	public void startDocument() throws SAXException {
		TW.log("xmlhadnler","XML文件解析开始");
		blog = new Blog();
		
	}
	
	@Override
	public void endDocument() throws SAXException {
		TW.log("xmlhadnler","XML文件解析结束");
		
	}
	
	@Override
	public void startElement(String namespaceURI, String localName,
			String qName, Attributes atts) throws SAXException {
		currentValue.delete(0, currentValue.length());//当前值清空
		
		if (USERBLOG.equals(localName)) {
			isRefBlog = false;
			isDiscussBlog = false;
		}else if(USERS.equals(localName)){
			blogUser = new BlogUser();
			TW.log("Other1", " new BlogUser() ");
		} else if (BOOK.equals(localName)) {
			blogBook = new BlogBook();
		} else if (REFUSERACTIVITY.endsWith(localName)) {
			refBlog = new Blog();
			isRefBlog = true;
			isDiscussBlog = false;
		} else if(USERBLOGDESCUSSLIST.equals(localName)) {
			discussBlogs = new ArrayList<DiscussBlog>();
		} else if(USERBLOGDISCUSS.equals(localName)) {
			discussBlog = new DiscussBlog();
			isRefBlog = false;
			isDiscussBlog = true;
		}
	}
	
	@Override
	public void endElement(String namespaceURI, String localName, String qName)
			throws SAXException {
		try {
			realValue = Util.getStrContent(currentValue.toString());
			if ("resultCode".equals(localName)) {
				String rc = realValue.trim();			
				resultCode = Integer.parseInt(rc);
			} else if ("resultMsg".equals(localName)) {
				resultMsg = realValue;
			} else if (BLOGID.equals(localName)) {
				// A blogId inside a discussion entry is not stored at all. Elsewhere it goes to
				// refBlog or blog.
				if (!isDiscussBlogAttr()) {
					setAttr("setBlogid", int.class, Integer.parseInt(realValue.trim()));
				}
			} else if (ACTIVITYID.equals(localName)) {
				setAttr("setActivityId", int.class, Integer.parseInt(realValue.trim()));
			} else if (CONTENTTYPE.equals(localName)) {
				setAttr("setContentType", String.class, realValue);
			} else if (TITLE.equals(localName)) {
				setAttr("setTitle", String.class, realValue);
			} else if (CONTENT.equals(localName)) {
				setAttr("setContent", String.class, realValue);
			} else if (IMGFILEURL.equals(localName)) {
				setAttr("setBlogPic", String.class, realValue);
			} else if (POSITION.equals(localName)) {
				setAttr("setPostion", String.class, realValue);
			} else if (POSITIONDESC.equals(localName)) {
				setAttr("setPostionDesc", String.class, realValue);
			} else if (ALLLABEL.equals(localName)) {
				// Util.getLabelsFromString turns the text into a list. The setter is looked up
				// with ArrayList.class, so the target must declare exactly that parameter type.
				ArrayList<LabelInfo> labelInfos = Util.getLabelsFromString(realValue);
				setAttr("setLabelInfos", ArrayList.class, labelInfos);
			} else if (CLICKCOUNT.equals(localName)) {
				setAttr("setBlogHot", int.class, Integer.parseInt(realValue.trim()));
			} else if (DISCUSSCOUNT.equals(localName)) {
				// Bypasses setAttr, so outside a discussion entry this lands on blog, even inside
				// refUserActivity.
				if (!isDiscussBlogAttr()) {
					blog.setDiscussCount(Integer.parseInt(realValue));
				}
			} else if (USERS.equals(localName)) {
				// The user goes to whichever target is active, so a users block inside
				// refUserActivity is attached to refBlog.
				setAttr("setUser", BlogUser.class, blogUser);
			} else if (USERID.equals(localName)) {
				// This needs a preceding users start tag. Otherwise blogUser is null, and the
				// NullPointerException is caught and logged.
				blogUser.userId = Integer.parseInt(realValue.trim());
			} else if (USERTYPE.equals(localName)) {
				blogUser.userType = realValue;
			} else if (NICKNAME.equals(localName)) {
				blogUser.nickName = realValue;
			} else if (HEADIMGURL.equals(localName)) {
				blogUser.headImgUrl = realValue;
			} else if (BOOK.equals(localName)) {
				// Like users, the book is attached to refBlog inside refUserActivity and to blog
				// otherwise.
				setAttr("setBook", BlogBook.class, blogBook);
			} else if (BOOKID.equals(localName)) {
				blogBook.bookId = Integer.parseInt(realValue.trim());
			} else if (BOOKTYPE.equals(localName)) {
				blogBook.bookType = realValue;
			} else if (BOOKNAME.equals(localName)) {
				blogBook.bookName = realValue;
			} else if (COVERIMGURL.equals(localName)) {
				blogBook.coverImgUrl = realValue;
			} else if(USERBLOGDISCUSS.equals(localName)) {
				// Clearing the flag sends the fields that follow back to blog.
				discussBlogs.add(discussBlog);
				isDiscussBlog = false;
			} else if(USERBLOGDESCUSSLIST.equals(localName)) {
				// The list is always attached to the outer blog and never to refBlog.
				blog.setDiscussBlogs(discussBlogs);
			} else if(DISCUSSID.equals(localName)) {
				discussBlog.setDiscussId(Integer.parseInt(realValue.trim()));
			}else if(DISCUSSCOUNT.equals(localName)){
				discussBlog.setContent(realValue);
			} else if(ADDTIME.equals(localName)) {
				// Inside a discussion entry, setAttr looks up setAddTime(long) on DiscussBlog, so
				// a discussion's time lands on discussBlog.
				setAttr("setAddTime", long.class, Long.parseLong(realValue.trim()));
			} else if(REFUSERNAME.equals(localName)) {
				discussBlog.setRefUserName(realValue);
			} else if(REFUSERID.equals(localName)) {
				discussBlog.setRefUserId(realValue);
			} 
			else if (REFUSERACTIVITY.equals(localName)) {
				// The count parsed inside refUserActivity was written to blog, so it moves here.
				// For example, outer 3, then inner 7, gives refBlog 7 and resets blog to 0. The
				// outer count survives only if it appears after this element.
				refBlog.setDiscussCount(blog.getDiscussCount());
				blog.setDiscussCount(0);
				blog.setRefBlog(refBlog);
				isRefBlog = false;
				
		}

			} catch (Exception e) {
			// Errors are logged and the parse continues, so one bad field leaves that value unset.
			e.printStackTrace();
			TW.log("BlogInfoListHandler", e.toString());
		}
	}
	
	/**
	 * True only while inside refUserActivity and after refBlog has been created.
	 */
	public boolean isRefBlogAttr() {
		return isRefBlog && refBlog != null;
	}
	
	public boolean isDiscussBlogAttr() {
		return isDiscussBlog && discussBlog != null;
	}
	
	/**
	 * The setter is first looked up on Blog. If the lookup fails, mSetBlogid stays null and invoke
	 * throws, which is caught and logged, so that field is skipped for blog and refBlog. getMethod
	 * matches exact parameter types, so int.class needs a setter declared with int, and invoke
	 * unboxes the Integer argument.
	 */
	public void setAttr(String methodName, Class cls, Object attr) {
		Method mSetBlogid = null;
		try {
			mSetBlogid = Blog.class.getMethod(methodName, cls);
			mSetBlogid.setAccessible(true);
		} catch (Exception e) {
			TW.log("BlogInfoListHandler", e.toString());
		}
		// The reference check comes first, but the start tags never leave both flags true at once.
		if (isRefBlogAttr()) {
			try {
				mSetBlogid.invoke(refBlog, attr);
			} catch (Exception e) {
				TW.log("BlogDetailInfoHandler", e.toString());
			}
		} else if(isDiscussBlogAttr()) {
			try {
				// The lookup is redone on DiscussBlog, so a setter that Blog lacks still works for
				// discussion entries.
				mSetBlogid = DiscussBlog.class.getMethod(methodName, cls);
				mSetBlogid.setAccessible(true);
				mSetBlogid.invoke(discussBlog, attr);
			} catch (Exception e) {
				TW.log("BlogDetailInfoHandler", e.toString());
			}
		} else {
			try {
				mSetBlogid.invoke(blog, attr);
			} catch (Exception e) {
				TW.log("BlogDetailInfoHandler", e.toString());
			}
		}
	}

}
