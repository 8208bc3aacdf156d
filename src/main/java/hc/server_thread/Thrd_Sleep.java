/*
 * A lazily created singleton whose setSleepTime blocks the calling thread for the given
 * milliseconds, printing and swallowing any interruption.
 */
package hc.server_thread;

public class Thrd_Sleep {
	
	private static Thrd_Sleep mInstance = null;
	
	public static Thrd_Sleep getInstance(){
		if(null == mInstance){
			mInstance = new Thrd_Sleep();
		}
		return mInstance;
	}
	
	public void  setSleepTime(int sleepTime) {
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
	}

}
