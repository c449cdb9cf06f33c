/*
 * Downloads a response body into a local file on top of HttpTask's connection handling, and
 * reports start, progress, success, cancel and pause through an IGetFileListener. doTask runs the
 * base connection process. When readData is invoked, it reports the expected length and hands off
 * to readDownloadData, which sizes the transfer, opens the target file and copies the stream in
 * 512-byte reads. Cancel, pause, time-out, unmounted storage and failed writes all end the copy by
 * throwing InterruptedException, which the overridden handlers turn into the matching callback or
 * error.
 */
package com.zalbera.android.api.http;

import android.content.Context;
import android.os.Environment;

import com.zalbera.android.api.common.FileHelper;
import com.zalbera.android.api.common.TW;
import com.zalbera.android.api.common.Util;
import com.zalbera.android.api.exception.SDNotEnouchSpaceException;
import com.zalbera.android.api.exception.SDUnavailableException;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;

class GetFileTask extends HttpTask {
	
	private static final String TAG = "GetFileTask";
	
	private static final int LOW_MEMORY = 1014;
	
	/**
	 * True for icon requests; HttpService sends these to a single-thread queue, and the final
	 * length check in readDownloadData is skipped for them.
	 */
	private boolean isIconFile;
	
	/**
	 * Set only at the very end of readDownloadData, once the whole body is written and no stop
	 * flag is raised; doTask clears it before each run.
	 */
	protected boolean isDownloadSuccess = false;
	public GetFileTask(Context context, IHttpListener callback, boolean isIconFile){
		super(context, callback);
		requestType=1;
		this.isIconFile = isIconFile;
	}
	
	public boolean isDownloadIconFileReq(){
		return isIconFile;
	}
	
	@Override
	protected void doTask() throws Error, IOException, InterruptedException, JSONException {
		isDownloadSuccess = false;
		super.connetionProcess();
		// Reached only if connetionProcess returns without throwing, so listeners get onSuccess
		// only after a normal return.
		successDownloadCallback();
		return;
	}

	@Override
	protected void readData() throws IOException, InterruptedException, UnsupportedEncodingException, JSONException {
		super.readData();
		long fileLength = conn.getContentLength();
		startDownloadCallback(fileLength);
		readDownloadData(this.context, fileLength);
	}
	
	protected void readDownloadData(Context context, long fileLength) throws IOException, InterruptedException{
		super.stopTimeoutTimer();
		long contentLen=0;
		//response header
		String contentLength=conn.getHeaderField("Content-Length");
		// Without a Content-Length header, the size is the second piece Util.split2 yields on '/'
		// from content-range, minus the resume offset. For "bytes 100-999/1000" with breakpoint
		// 100, that gives 900. A malformed Content-Length is only logged, and contentLen stays 0.
		if(contentLength!=null && contentLength.length()>0){
			try {
				contentLen = Long.parseLong(contentLength.trim());
				TW.log(TAG, "::readDownloadData: contentLen:" + contentLen);
			} catch (Exception e) {
			    e.printStackTrace();
            }
		}else{
			String contentRange= conn.getHeaderField("content-range");
			if(contentRange!=null){
				contentLen = Long.parseLong(Util.split2(contentRange, "/")[1]) -breakpoint;
			}
		}
		//try to read
		try {
			long isLen = inputStream.available();

			TW.log(TAG, " fileLenght:" + fileLength + " conentLen:" + contentLen
					+ " isLen:" + isLen);
			// The largest of the three estimates wins. For example, a header of 900,
			// getContentLength 900 and available() 512 give 900.
			contentLen = (fileLength > contentLen) ? fileLength : contentLen;
			contentLen = (contentLen > isLen) ? contentLen : isLen;

			TW.log(TAG, "breakpoint: " + breakpoint + " totalLen: "
					+ (breakpoint + contentLen));
			// Initial progress is reported as breakpoint of breakpoint+contentLen with speed 0, so
			// a resumed download starts at its saved offset.
			setDataLength(breakpoint, breakpoint + contentLen, 0);

			long speed = 0;
			long getLen = 0;
			long receiveLen = 0;
			int calcSpeedLen = 0; // 下载数据大小
			long startTime = System.currentTimeMillis(); // 计算速度开始时间
			byte[] buff = new byte[512];
			int count = 0;

			// A false return means the file could not be opened (low space is already recorded as
			// LOW_MEMORY); it surfaces here as a plain IOException.
			if (!createFile(contentLen)) {
				throw new IOException();
			}
			int n = inputStream.read(buff);
			while (n != -1) {
				// Stop flags are checked before and after every write, and each stop throws
				// InterruptedException so handlerInterruptedException can choose cancel, pause or
				// error.
				if (canceled || isPaused || isTimeOut) {
					throw new InterruptedException();
				}
				if (!android.os.Environment.getExternalStorageState().equals(
						android.os.Environment.MEDIA_MOUNTED)) {
					throw new InterruptedException();
				}
				// A -1 from FileHelper.writeFile counts as a failed write and aborts the transfer.
				int len = FileHelper.writeFile(file, buff, n);
				if (len == -1) {
					throw new InterruptedException();
				}

				getLen += len;
				receiveLen += len;
				calcSpeedLen += len;

				// count tracks writes, so speed is recalculated every 100 writes after the first;
				// useTime is at least 1 to avoid dividing by zero. Example: 51200 bytes in 500 ms
				// gives 51200*100/500 = 10240.
				if (count % 100 == 0 && count != 0) {
					long currentTime = System.currentTimeMillis();
					long useTime = Math.max(1, currentTime - startTime);
					startTime = currentTime;
					speed = (calcSpeedLen * 100) / useTime;
					count = 0;
					calcSpeedLen = 0;
				}
				count += 1;

				// Progress is pushed once about 2% of the total has arrived since the last report.
				// With a total of 10000, 200 new bytes give 100*200/10000 = 2. The first test
				// avoids dividing by zero when no length is known.
				if (contentLen + breakpoint > 0 && 100 * receiveLen / (contentLen + breakpoint) >= 2) {
					setDataLength(breakpoint + getLen, breakpoint + contentLen,
							speed);
					receiveLen = 0;
				}

				if (canceled || isPaused || isTimeOut) {
					throw new InterruptedException();
				}

				n = inputStream.read(buff);

			}

			TW.log(TAG, "the dataLength = " + contentLen + ", the getLen = "
					+ getLen);

			// A byte count that differs from the expected length fails ordinary downloads, but
			// icon downloads accept it.
			if (contentLen != getLen && !isIconFile) {
				throw new InterruptedException();
			}
			setDataLength(breakpoint + getLen, breakpoint + contentLen, speed);
		} catch (IOException e) {
			throw e;
		} catch (SDUnavailableException e) {
			throw new InterruptedException("SDUnavailableException");
		} catch (SDNotEnouchSpaceException e) {
			throw new InterruptedException("SDNotEnouchSpaceException");
		}
		
		
		// Flags are checked once more because a stop can be raised after the last read.
		if(isPaused || canceled || isTimeOut){
			throw new InterruptedException();
		}
		
		//下载数据全部完成
		isDownloadSuccess=true;
	}
	
	protected boolean createFile(long fileLength) throws SDUnavailableException,SDNotEnouchSpaceException{
        boolean bFileExist = true;
        try{
            String dir = fileDir;
            if(!fileDir.endsWith("/")){
                dir+="/";
            }
            File tempDir = new File(dir);
            if(!tempDir.exists()){
                tempDir.mkdirs();
            }
            File tempFile = FileHelper.createDownloadFile(dir, fileName);    
            
            // Registers this task with SysRecObservable before opening the file; the IOException
            // path below removes it again.
            SysRecObservable.getInstance().addObserver(this);

            file=new RandomAccessFile(tempFile, "rw");		
            
        }
        catch(IOException e){
            bFileExist = false;
            String errorMsg = e.getMessage();
            SysRecObservable.getInstance().deleteObserver(this);
            TW.log(TAG, "::createFile: "+errorMsg);
        } catch (SDNotEnouchSpaceException e) {
            bFileExist = false;
            // Low space is recorded through setError with code LOW_MEMORY. SDUnavailableException
            // is not caught here and propagates to readDownloadData.
            setError(LOW_MEMORY, "NotEnoughSpaceException");
            String errorMsg = e.getMessage();
            TW.log(TAG, "::createFile: "+errorMsg);
        }
        return bFileExist;
    }
	
	/**
	 * Every listener callback casts httpListener to IGetFileListener, so listeners given to this
	 * task must implement it; a null listener skips reporting.
	 */
	private void startDownloadCallback(long fileLength){
		if(httpListener!=null){
			((IGetFileListener)httpListener).onStart(fileLength);
		}
	}
	
	protected void successDownloadCallback(){
		if(httpListener!=null){
			((IGetFileListener)httpListener).onSuccess(context);
		}
	}

	@Override
	protected void constructHttpHeader() {
		super.constructHttpHeader();
		// Lets an optional setHeaderListener add its own fields after the base headers are built.
		if(setHeaderListener!=null){
			setHeaderListener.addHttpHeaderField(this);
		}
	}
	
	private void canceledCallback(){
		if(httpListener!=null){
			((IGetFileListener)httpListener).onCanceled();
		}
	}
	
	private void pausedCallback(){
		if(httpListener!=null){
			((IGetFileListener)httpListener).onPaused();
		}
	}
	
	public void setDataLength(long getLength, long totalLength, long speed){
		if(httpListener!=null){
			((IGetFileListener)httpListener).onProgressChanged(getLength,totalLength, speed);
		}
	}
	
	@Override
	protected void hanlderException(Exception exception) {
        setError(responseCode, exception.toString());
	}
	
	@Override
	protected void handlerInterruptedIOException(Exception exp) {
		// Order matters: cancel wins over pause, and pause over time-out, which is reported as
		// error 520 "TIMEOUT". Anything else falls back to the base handling.
		if(canceled){
			canceledCallback();
		}else if(isPaused){
			pausedCallback();
		}else if(isTimeOut){
			setError(520, "TIMEOUT");
		}else{
			super.handlerInterruptedIOException(exp);
		}
	}
	
	@Override
	protected void handlerInterruptedException(InterruptedException exp) {
		// Unlike the IO variant, a time-out here is not singled out and goes to the base handler.
		if(canceled){
			canceledCallback();
		}else if(isPaused){
			pausedCallback();
		}else{
			super.handlerInterruptedException(exp);
		}
	}
	
	@Override
	protected void handlerError(Error err) {
		// Errors raised while timed out are not reported through setError.
		if(!isTimeOut){
			setError(responseCode, err.toString());
		}
	}
}
