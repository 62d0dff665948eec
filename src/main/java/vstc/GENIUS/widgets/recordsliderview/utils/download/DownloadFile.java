/*
 * Describes one byte range of an HTTP resource and opens a buffered stream over it.
 * getInputStreamByThreadNum first asks getURLTotalSize for the length with its own GET request. It
 * then splits that length into threadNumTotal near-equal spans, stores the span for currentThread
 * in startPos and endPos, and requests it with a Range header. getInputStreamByPos skips the
 * sizing and requests whatever startPos and endPos the caller set. Each instance holds one slice's
 * mutable state.
 */
package vstc.GENIUS.widgets.recordsliderview.utils.download;

import android.util.Log;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadFile {
	private String url;  
    private String fileName;  
    /**
     * Inclusive byte offsets, sent as bytes=startPos-endPos; they are stored as int, so the long
     * offsets computed from the length are narrowed by casts.
     */
    private int startPos;  
    private int endPos; 
    private long totalSize;
    private int threadNumTotal = 1; //开启多线程下载的线程总数
    /**
     * Slices are numbered from 1 to threadNumTotal; slice k starts at (k-1) times the span.
     */
    private int currentThread = 1; //当前要启动的线程
    private static int BUFFER_SIZE = 80 * 1024;  
    
    private File file;
    public int getBUFFER_SIZE() {
		return BUFFER_SIZE;
	}
    
    
	public int getThreadNumTotal() {
		return threadNumTotal;
	}
	public void setThreadNumTotal(int threadNumTotal) {
		this.threadNumTotal = threadNumTotal;
	}
	public int getCurrentThread() {
		return currentThread;
	}
	public void setCurrentThread(int currentThread) {
		this.currentThread = currentThread;
	}
	public File getFile() {
		return file;
	}
	public void setFile(File file) {
		this.file = file;
	}
	public String getUrl() {
		return url;
	}
	public void setUrl(String url) {
		this.url = url;
	}
	public String getFileName() {
		return fileName;
	}
	public void setFileName(String fileName) {
		this.fileName = fileName;
	}
	public int getStartPos() {
		return startPos;
	}
	public void setStartPos(int startPos) {
		this.startPos = startPos;
	}
	public int getEndPos() {
		return endPos;
	}
	public void setEndPos(int endPos) {
		this.endPos = endPos;
	}
	
	
	
	public long getTotalSize() {
		return totalSize;
	}


	public void setTotalSize(long totalSize) {
		this.totalSize = totalSize;
	}


	/**
	 * 获取URL地址对应文件的总长度
	 * @return
	 */
	public long getURLTotalSize(){
		// Returns Content-Length only for a 200 reply; any other status or an exception yields 0,
		// and getContentLength itself gives -1 when the header is absent. The connection is
		// disconnected in finally even after the early return.
		try {
			URL url = new URL(this.url);
			HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();  
			try {
			httpConn.setRequestMethod("GET");  
			  
			if (httpConn.getResponseCode() == 200) {
				long totalSize = httpConn.getContentLength(); 
				return totalSize;
			} 
			} finally {
				httpConn.disconnect();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return 0;
	}

	
	/**
	 * 通过指定的线程数来获取流
	 * @return
	 */
	 public InputStream getInputStreamByThreadNum() { 
		// Returns null when url is null or empty, the size cannot be read, the server ignores the
		// range, or any step throws, so callers must check before reading.
		InputStream is = null;
		try {
				if (this.url != null && !"".equals( this.url)) { 
					long urlTotalSize = this.getURLTotalSize();
					if (urlTotalSize <= 0) {
						return null;
					}
					Log.d("mydebug","threadNumTotal         "+threadNumTotal);
					//URL的文件总大小/线程开启的总数
					long spanSize = (urlTotalSize + threadNumTotal - 1) / threadNumTotal; //获取每个线程开启后的小文件的大小
					Log.d("mydebug","spanSize         "+spanSize);
					this.setStartPos((int)((currentThread -1)*spanSize)); //得到当前线程下载的开始位置
					int ends = (int) (currentThread*spanSize -1);
					//判断当前线程下载的最后尾部是否大于URL的文件总大小
					if(ends>urlTotalSize){
						this.setEndPos((int)urlTotalSize -1);
					}else{
						this.setEndPos(ends); //得到当前线程下载的尾部位置
					}
					
					URL url = new URL(this.url);
					HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();  
					httpConn.setRequestMethod("GET");  
					httpConn.setRequestProperty("Connection","Keep-Alive");
					httpConn.setConnectTimeout(30*10000); //5分钟的链接延时
					httpConn.setAllowUserInteraction(true); 
					httpConn.setRequestProperty("Range", "bytes=" + this.getStartPos() + "-"+ this.getEndPos());//关键就是这里,加上这个属性      
					Log.d("mydebug","         "+getStartPos()+"            "+getEndPos());
					// Accepts a 206 reply, or a full 200 body only when the requested range is the
					// whole file (start 0, end length-1, as with a single slice). Otherwise the
					// whole file would be written at this slice's offset, so null is returned
					// instead.
					if (httpConn.getResponseCode() != HttpURLConnection.HTTP_PARTIAL
							&& (this.getStartPos() != 0 || this.getEndPos() != urlTotalSize - 1)) {
						httpConn.disconnect();
						return null;
					}
					
					is = new BufferedInputStream(httpConn.getInputStream(), BUFFER_SIZE);  
				}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return is;
	}
	
	
	
	
	
	/**
	 * 按指定的开始和结束位置获取URL对应文件的流
	 */
	public InputStream getInputStreamByPos() { 
		try{
			if (this.url != null && !"".equals( this.url)) {  
				// Both offsets 0 are treated as unset and return null without a request, so a 0-0
				// range cannot be fetched this way. Unlike getInputStreamByThreadNum, the status
				// is read only for logging and the body is returned whatever it is.
				if(this.startPos != 0 || this.endPos != 0){
					URL url = new URL(this.url);
					HttpURLConnection httpConn = (HttpURLConnection) url.openConnection();  
					httpConn.setRequestMethod("GET");  
					httpConn.setRequestProperty("Connection","Keep-Alive");
					httpConn.setConnectTimeout(30*10000); //5分钟的链接延时
					httpConn.setAllowUserInteraction(true); 
					httpConn.setRequestProperty("Range", "bytes=" + this.getStartPos() + "-"+ this.getEndPos());//关键就是这里,加上这个属性 
					Log.d("mydebug","readding....6           "+httpConn.getResponseCode());
					Log.d("mydebug","readding....8           "+startPos+"````````````````````````"+endPos);
					Log.d("mydebug","hello world");
					Log.d("mydebug","start ------>"+startPos+"  endPos"+endPos);
					Log.d("mydebug","readding....7");
					// The connection is left open; closing the returned stream is up to the
					// caller.
					return new BufferedInputStream(httpConn.getInputStream(), BUFFER_SIZE);
				}
			}
		}catch(Exception ex){
			ex.printStackTrace();
		}
		return null;
	} 

	public static void main(String[] args) throws Exception{
		// Only the URL is set, so startPos and endPos stay 0 and getInputStreamByPos returns null
		// without opening a connection.
		DownloadFile downloadFile = new DownloadFile();
		downloadFile.setUrl("http://www.baidu.com/index.html");
		downloadFile.getInputStreamByPos();
	 }
}
