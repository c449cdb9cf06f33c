/*
 * Decrypts a book's product and content tickets and checks whether the user may still read it.
 * Each ticket is read from a license path on the Book, AES-CBC decrypted with a key built from the
 * book's user id, device id and registration code, parsed, and cached. checkProductAuth checks the
 * digest and product id, then the permission, then the end date, and returns one of the status
 * codes below.
 */
package com.zalbera.reader.drm;

import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.vo.UserInfo;
import com.zalbera.fbreader.library.Book;
import com.zalbera.reader.util.AESUtil;
import com.zalbera.reader.util.Base64;
import com.zalbera.reader.util.FileUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

/**
 * 图书DRM操作类
 */
public class DrmOperation {
	/**
	 * Status codes returned by checkProductAuth and checkIsOverTime.
	 */
	public final static int OVER_TIME         = 1;
	public final static int ONE_DAY_LEFT      = 2;
	public final static int NO_PERMISSION     = 3;
	public final static int ERROR             = 4;
	public final static int OK                = 5;
	
	private String contentTicketPath;
	private String productTicketPath;
	private ContentTicket cTicket;
	private ProductTicket pTicket;
	private Book book;
	public DrmOperation( Book book) {
		contentTicketPath = book.getContentLicensePath();
		productTicketPath = book.getProductLicensePath();
		this.book = book;
	}

	/**
	 * Once a ticket is held, later calls skip the file read and decryption; returns null while no
	 * product license path is set.
	 */
	public ProductTicket getPTicket(){
		if(pTicket==null){
			if(productTicketPath != null && !"".equals(productTicketPath)){
				byte[] encByteDate = FileUtils.readFile(productTicketPath);
				byte[] srcByteData = AESUtil.decryptCBC(encByteDate, CekGenerator.getRek(book.getUserId(), book.getUser().getDeviceId(), book.getUser().getRegistCode()));
				pTicket = ProductTicketReader.readProductTicket(srcByteData);
			}
		}
		return pTicket;
	}
	
	
	/**
	 * Same lazy load and cache as getPTicket, for the content ticket.
	 */
	public ContentTicket getCTicket(){
		if(cTicket==null){
			if(contentTicketPath != null && !"".equals(contentTicketPath)){
				byte[] encByteData = FileUtils.readFile(contentTicketPath);
				byte[] srcByteData = AESUtil.decryptCBC(encByteData, CekGenerator.getRek(book.getUserId(), book.getUser().getDeviceId(), book.getUser().getRegistCode()));
				cTicket = ContentTicketReader.readContentTicket(srcByteData);
			}
		}
		return cTicket;
	}
	
	
	/**
	 * 获取解密密码
	 * @return
	 */
	public byte[] getRealPassword(){
		byte[] rekCid = null;
		try {
			// Reads the field directly, so getCTicket must have loaded the ticket first; a Base64
			// decode failure is printed and null returned.
			rekCid =  Base64.decode(cTicket.getDecrypeKey());
		} catch (Exception e2) {
			e2.printStackTrace();
		}
		return rekCid;
	}
	

	
	
	/**
	 * 验证该书的书是否超过期限
	 * @return
	 */
	public int checkProductAuth(Book book, UserInfo userInfo, String clientKey){
		int  resultCode = ERROR;
		boolean result = false;
		String cid = book.getContentId();
		String clientId = userInfo.userId;
		String deviceId = userInfo.deviceId;
		String univerContentId = book.getProductId();
		// The DRMHelper digest is only checked for null; the book's product id must also equal the
		// ticket's, otherwise ERROR.
		String remoteSign = DRMHelper.GenerateRegDigset(1, clientId, deviceId, cid);
		if(remoteSign != null && (univerContentId).equals(getPTicket().getProductId())){
			result = true;
		}
		if(result){
			// Any permission other than exactly "display" gives NO_PERMISSION without looking at
			// dates.
			if(!getPTicket().getPermission().equals("display")){	
				resultCode = NO_PERMISSION;
			}else{
				String currentTime = getCurrentTime();
				resultCode = checkIsOverTime(currentTime);
			}
		}else{
			resultCode = ERROR;
		}
		return resultCode;
	}
	
	/**
	 * 获取系统当前时间
	 * @return
	 */
	private String getCurrentTime(){
		Calendar d = Calendar.getInstance();
		// '@' and '#' stand in for literal T and Z so the pattern needs no quoting; output looks
		// like yyyy-MM-ddTHH:mm:ssZ in the default time zone.
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd@HH:mm:ss#");
		String temp2 = df.format(d.getTime()).replace('@', 'T').replace('#', 'Z');
		return temp2;
	}
	
	/**
	 * 验证授权版权书当前日期是否超过期限
	 * @return
	 */
	private int checkIsOverTime(String currentTime) {
		int resultCode = ERROR;
		if(currentTime != null && !"".equals(currentTime)){
			String startTime = getPTicket().getStartTime();
			String endTime = getPTicket().getEndTime();
			TW.log("DrmProductAuth", "startTime = " + startTime);
			TW.log("DrmProductAuth", "endTime = " + endTime);
			TW.log("DrmProductAuth", "currentTime = " + currentTime);
			if(startTime != null && endTime != null){
				// Parsing with yyyy-MM-dd stops after the day, so the time part is ignored and
				// both dates fall at midnight; only the end date is compared, the start date is
				// just logged.
				SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
				
				Date endDate = null;
				Date currentDate = null;
				try {
					endDate = formatter.parse(endTime);
					currentDate = formatter.parse(currentTime);
				} catch (ParseException e) {
					e.printStackTrace();
				}
				//需要再判断当前日期是否和结束日期相同
				int resultDate = currentDate.compareTo(endDate);
				// Today equal to the end date gives ONE_DAY_LEFT, any earlier day OK, any later
				// day OVER_TIME.
				if(resultDate<=0){
					if(currentDate.equals(endDate)){
						resultCode = ONE_DAY_LEFT;
					}else{
						resultCode = OK;
					}
				}else{
					resultCode = OVER_TIME;
				}
			}
		}
		return resultCode;
	}

}
