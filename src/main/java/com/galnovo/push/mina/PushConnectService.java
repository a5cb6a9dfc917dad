/*
 * Android service that owns the push connection: a HandlerThread turns start commands into
 * messages, and a single-thread executor runs the MinaClient task, so two connect or close runs
 * never overlap. Message 1 submits the client, whose run connects or closes depending on the
 * shared status; message 2 quits it. START_STICKY asks the system to restart the service, and
 * onDestroy closes the client and stops both threads.
 */
package com.galnovo.push.mina;

import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Message;

import com.galnovo.push.AppGlobal;
import com.galnovo.push.log.RZLog;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class PushConnectService extends Service{
	
	public static final String SERVICE_NAME = PushConnectService.class.getName();
	
	public static final String ACTION_Quit = "apns.action.QuitService";
	public static final String ACTION_Connect = "apns.action.ConnectService";
	public static final String ACTION_ReConnect = "apns.action.ReConnectService";
	
	private MyHandler myHandler;//消息处理
	private MinaClient myMinaClient;//通过MINAPush服务
	private HandlerThread myHandlerThread;
	
	private ExecutorService myExecutorService;

	@Override
	public void onCreate() {
		try {
			
			RZLog.i(PushConnectService.class,"onCreate()","");
			
			myHandlerThread=new HandlerThread("PushConnectService");
			myHandlerThread.start();
			myHandler = new MyHandler(myHandlerThread,this);

			myExecutorService=Executors.newSingleThreadExecutor();//单任务
			
			myMinaClient=new MinaClient(this);
		} catch (Exception e) {
			RZLog.e(PushConnectService.class,"onCreate()",e);
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// A sticky restart passes a null intent; nothing is scheduled then, and a connect waits
		// for the next explicit start command.
		if (intent == null) {
			return Service.START_STICKY;
		}
		
		try {
			
			RZLog.i(PushConnectService.class,"onStartCommand() --> ","action="+intent.getAction());
			
			if(intent.getAction().equals(ACTION_ReConnect)==true){
				//网络变通知线程
				if(AppGlobal.isNetworkAvailable(this)){
					//网络可用
					myHandler.sendEmptyMessage(1);//连线
				}
			}else if(intent.getAction().equals(ACTION_Connect)==true){
				//启动或断线重连服务
				if(myMinaClient.myConnectStatus!=MinaClient.ConnectStatus_Connected){
					myHandler.sendEmptyMessage(1);//连线
				}
			}else if(intent.getAction().equals(ACTION_Quit)==true){
				//退出服务
				myHandler.sendEmptyMessage(2);//退出
			}
			
		} catch (Exception e) {
			RZLog.e(PushConnectService.class,"onStartCommand()",e);
		}
		
		return Service.START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}
	
	@Override
	public void onRebind(Intent intent) {
	}
	@Override
	public boolean onUnbind(Intent intent) {
		// Returning true asks the system to call onRebind when clients bind again.
		return true;
	}

	@Override
	public void onDestroy() {
		if (myMinaClient != null) {
			myMinaClient.close();
		}
		if (myExecutorService != null) {
			myExecutorService.shutdownNow();
		}
		if (myHandlerThread != null) {
			myHandlerThread.quit();
		}
		super.onDestroy();
	}
	
	public ExecutorService getExecutorService(){
		return myExecutorService;
	}
	
	public class MyHandler extends Handler {
		
		private PushConnectService myPushConnectService;
		
		public MyHandler(HandlerThread aHandlerThread,PushConnectService aPushConnectService) {
			super(aHandlerThread.getLooper());
			
			myPushConnectService=aPushConnectService;
		}

		@Override
		public void handleMessage(Message msg) {
			try {
				
				RZLog.i(PushConnectService.class,"MyHandler.handleMessage()","what="+msg.what);
				
				switch (msg.what) {
				case 1:
					
					// After onDestroy calls shutdownNow, a submit would be rejected, so late
					// messages are skipped here instead.
					if (!myPushConnectService.getExecutorService().isTerminated() && !myPushConnectService.getExecutorService().isShutdown()) {
						myPushConnectService.getExecutorService().submit(myMinaClient);//执行
					}
					break;
		
				case 2:
					//关闭消息推送
					myMinaClient.quit(myPushConnectService);
					break;
				}
			} catch (Exception e) {
				RZLog.e(PushConnectService.class,"MyHandler.handleMessage()",e.toString());
			}
		}
	}
}
