/*
 * Saves a URL to a file under external storage by fetching threadNum byte ranges in parallel and
 * writing each at its own offset. Save2SDCard makes one DownloadFile and one RandomAccessFile per
 * slice and runs a SaveFileThread for each on a pool. It then blocks on a CountDownLatch until
 * every slice has counted down. Workers report errors through the shared sliceFailed flag, which
 * picks the result 0 or -1. MyRunnable is separate: it posts a running counter to a Handler.
 */
package vstc.GENIUS.widgets.recordsliderview.utils.download;

import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.File;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DownloadUtil {
	
	/**
	 * Static, so setThreadNum changes the slice count for every instance and for later calls. A
	 * count of 0 returns 0 without writing anything, and a negative count makes the latch
	 * constructor throw, giving -1.
	 */
	private static int threadNum = 10; //开启10个线程来处理
    private static final String SDPATH = Environment.getExternalStorageDirectory()+"/";  
    
    
    
	public static int getThreadNum() {
		return threadNum;
	}
	public static void setThreadNum(int threadNum) {
		DownloadUtil.threadNum = threadNum;
	}

	
	
	/**
	 * 判断文件是否存在，参数为文件的绝对路径
	 * @return
	 */
	public boolean isExistFile(String filePath){
		File file = new File(filePath);
		return file.exists();
	}
	
	/**
	 * 创建目录，参数为文件的路径目录
	 */
	public void createDir(String dirPath){
		if(dirPath == null || "".equals(dirPath)){
			return;
		}
		File file = new File(dirPath);
		if(!file.isDirectory()){
			file.mkdirs();
		}
	}
	
    /** 
     * 将URL指定的文件保存到指定的文件中  
     */  
    public int Save2SDCard(String urlAddress,String saveDir,String fileName) {  
    	createDir(SDPATH+saveDir);
    	// Reset on each call; the flag belongs to the instance, so overlapping calls on one
    	// instance share it.
    	sliceFailed = false;
    	ExecutorService service = null;
    	try {
			File file = new File(SDPATH+saveDir,fileName); 
			Log.d("mydebug", "fileName....1"+SDPATH+saveDir+fileName);
			// Deleting first keeps bytes of an older, longer file from surviving past the new end.
			if(file.exists()){ //如果文件已存在，先删除
				file.delete();  							
			}
			
			// Pool size is fixed at 10 whatever threadNum is; extra slices wait in the queue.
			service = Executors.newFixedThreadPool(10);  // 创建一个固定大小的线程池
			// One count per slice. countDown runs in finally, so await returns even when a slice
			// throws, and -1 is returned when one did.
			CountDownLatch  countDownLatch = new CountDownLatch(threadNum); 
			
			Log.d("mydebug","readding....1");
			for(int i=1;i<=threadNum;i++){
				Log.d("mydebug","readding....2");
				DownloadFile downloadFile = new DownloadFile();
				downloadFile.setUrl(urlAddress);
				downloadFile.setThreadNumTotal(threadNum); //总的线程数
				downloadFile.setCurrentThread(i); //启用的第几个线程
				// Each slice gets its own handle on the same file; mode rwd writes content
				// synchronously, and SaveFileThread closes the handle.
				RandomAccessFile randomAccessFile = new RandomAccessFile(file,"rwd");	
				service.execute(new SaveFileThread(randomAccessFile,downloadFile,countDownLatch));
			}
			countDownLatch.await();
			Log.d("mydebug","download is finish!");
			return sliceFailed ? -1 : 0;
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if(service != null){
				service.shutdown();
			}
		} 
		return -1;
    }  
	
    
    class MyRunnable implements Runnable{ 
    	private Handler handler;
        public  MyRunnable(Handler handler){
        	this.handler=handler;
        }
        
        public  MyRunnable(){
        }
        
        @Override 
        public void run() { 
        	// sign belongs to the enclosing DownloadUtil, so successive runs send 10, 20, 30 and
        	// so on; the value is put into the message before the two-second sleep.
        	sign+=10;
        	Message message = handler.obtainMessage();//获取一个消息携带数据 
        	message.arg1 = sign;
        	try {
        		Thread.sleep(2000);
			} catch (Exception e) {
				e.printStackTrace();
			}
        	handler.sendMessage(message);//用sendMessage()方法来传递消息 
        } 
	} 
    private int sign=0;
    private volatile boolean sliceFailed;
    class SaveFileThread implements Runnable{
    	private RandomAccessFile randomFile;
    	private DownloadFile downloadFile;
    	private CountDownLatch countDownLatch;
    	
    	
    	
    	public SaveFileThread() {
			super();
		}

		public SaveFileThread(RandomAccessFile randomFile,
				DownloadFile downloadFile,CountDownLatch countDownLatch) {
			super();
			this.randomFile = randomFile;
			this.downloadFile = downloadFile;
			this.countDownLatch = countDownLatch;
		}



		@Override
		public void run() {
			InputStream is = null;
			// If getInputStreamByThreadNum returns null, the first read throws
			// NullPointerException, which the catch turns into sliceFailed. Seeking to startPos
			// before writing places each slice at its own offset in the shared file.
			try{
				//获取当前URL指定的流
				is = downloadFile.getInputStreamByThreadNum();
				randomFile.seek(downloadFile.getStartPos());
				byte[] by = new byte[80*1024];
				int length;
				while (-1 != (length = is.read(by))) {
					randomFile.write(by, 0, length);
				}
			}catch(Exception ex){
				ex.printStackTrace();
				sliceFailed = true;
			}finally{
				try{
					if(is != null){
						is.close();
					}
				}catch(Exception e){
					e.printStackTrace();
				}
				try{
					randomFile.close();
				}catch(Exception e){
					e.printStackTrace();
				}
				// Both closes come before the count-down, so once await returns every handle has
				// been released.
				countDownLatch.countDown();
			}
		}
    }
    

}
