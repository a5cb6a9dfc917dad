/*
 * Receives MINA session events for the push connection and turns them into a login, in-app
 * broadcasts and status changes on the shared MinaClient. On open it logs in by writing a
 * UserEntity built from stored settings and device data; the server's reply with request code 100
 * then marks the client connected or quits it. Notifications and chat messages are rebroadcast as
 * JSON and acknowledged with a ResponseEntity, and config messages update the heartbeat rate. A
 * closed session resets the status and starts PushConnectService again so a new connection is
 * tried.
 */
package com.galnovo.push.mina;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.google.gson.Gson;
import com.galnovo.push.AppGlobal;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.entity.ConfigEntity;
import com.galnovo.push.mina.entity.MessageForChatEntity;
import com.galnovo.push.mina.entity.NotificationEntity;
import com.galnovo.push.mina.entity.ResponseEntity;
import com.galnovo.push.mina.entity.UserEntity;
import com.galnovo.push.mina.filter.heartbeat.KeepAliveMessageFactoryImpl;

import org.apache.mina.core.service.IoHandlerAdapter;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.core.session.IoSession;

public class MinaClientHandler extends IoHandlerAdapter{
	
	private Context myContext;
	private MinaClient myMinaClient;
	
	public MinaClientHandler(Context aContext,MinaClient aMinaClient){
		myContext=aContext;
		myMinaClient=aMinaClient;
	}
	
	@Override
	public void sessionOpened(IoSession ioSession) throws Exception {
		try{
			
			RZLog.i(getClass(),"sessionOpened()","");
			
			if(ioSession.isConnected()==true){
				//设置配置信息
				String appKey=PushConfigSP.getPushAppKey(myContext);
				String userId=PushConfigSP.getPushUserId(myContext);
				// The settings can be cleared while a connect is under way; then quit closes the
				// connection instead of logging in with empty values.
				if(AppGlobal.isEmptyStr(appKey) || AppGlobal.isEmptyStr(userId)){
					myMinaClient.quit(myContext);
					return;
				}
				
				//登录
				UserEntity myUser = new UserEntity();
				myUser.AppKey = appKey;
				myUser.UserId = userId;
				myUser.AppName = "";
				myUser.UserName="";
				// The telephony reads are guarded on their own, so if one throws, for example for
				// a missing permission, the remaining device ids stay unset but the login still
				// goes out.
				try{
					myUser.IMEI = ((TelephonyManager) myContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
					myUser.IMSI = ((TelephonyManager) myContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getSubscriberId();
					myUser.MobilePhoneNumber = ((TelephonyManager) myContext.getApplicationContext().getSystemService(Context.TELEPHONY_SERVICE)).getLine1Number();
				}catch(Exception ex){
					RZLog.e(getClass(),"sessionOpened()",ex);
				}
				myUser.DeviceBrand = android.os.Build.BRAND;// 手机品牌 
				myUser.DeviceModel = android.os.Build.MODEL; // 手机型号 
				myUser.DeviceVersion=android.os.Build.DISPLAY;
				myUser.DeviceOS = "Anroid";
				myUser.DeviceOSVersion = android.os.Build.VERSION.SDK;
				
				//组装推送通知、消息聊天的HTTP地址
				PushConfigSP.myPushNotificationUrl="http://"+PushConfigSP.getPushServerIP(myContext)+":"+PushConfigSP.getPushHttpPort(myContext)+"/AnPushNotificationService/PushNotification";
				PushConfigSP.myPushMessageForChatUrl="http://"+PushConfigSP.getPushServerIP(myContext)+":"+PushConfigSP.getPushHttpPort(myContext)+"/AnPushNotificationService/PushMessageForChat";
				
				// The login result arrives later as a ResponseEntity with request code 100, which
				// responseHandler turns into a status change.
				ioSession.write(myUser);
				
				RZLog.i(getClass(),"write(user) --> ","AppKey="+myUser.AppKey+";UserId="+myUser.UserId);
			}
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void sessionIdle(IoSession session, IdleStatus status) throws Exception {
		try{
			
			RZLog.i(getClass(),"sessionIdle()","");
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	
	@Override
	public void exceptionCaught(IoSession ioSession, Throwable cause) {
		try{
			
			RZLog.i(getClass(),"exceptionCaught()","cause"+cause.getMessage());
			// close(true) closes at once without flushing queued writes; the closed session then
			// goes through sessionClosed, which schedules a reconnect.
			ioSession.close(true);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void sessionClosed(IoSession ioSession) {
		try{
			
			RZLog.i(getClass(),"sessionClosed()","");
			
			// Resetting first lets the ACTION_Connect check in onStartCommand, which skips only a
			// connected client, submit a new connect run.
			myMinaClient.myConnectStatus=MinaClient.ConnectStatus_Disconnected;
			
			//启动断线重连服务
			Intent intent = new Intent();
			intent.setClass(myContext,PushConnectService.class);
			intent.setAction(PushConnectService.ACTION_Connect);
			myContext.startService(intent);
			
		}catch(Exception e){
			e.printStackTrace();
		}
	}
	@Override
	public void messageReceived(IoSession ioSession, Object message){
		try {
			
			RZLog.i(getClass(),"messageReceived()","");
			
			// Dispatch goes by the Java type the codec decoded; any type not listed here is
			// dropped without a reply.
			if (message instanceof ConfigEntity) {
				
				ConfigEntity myConfigEntity = (ConfigEntity) message;
				configHandler(myConfigEntity);
			
			} else if (message instanceof ResponseEntity) {
				
				ResponseEntity myResponseEntity = (ResponseEntity) message;
				responseHandler(myResponseEntity);
				
			} else if (message instanceof NotificationEntity) {
				
				NotificationEntity myPNEntity = (NotificationEntity) message;

				//广播Notification信息
				Gson gson = new Gson();
				String json = gson.toJson((NotificationEntity)myPNEntity);
				
				RZLog.i(getClass(),"messageReceived()",json);
				
				// The broadcast is limited to this app's package; receivers tell notifications
				// from chat by the type extra, taken from myTag, and get the whole entity as JSON.
				Intent intent = new Intent();  
				intent.setAction("apns.action.Push");
				intent.setPackage(myContext.getPackageName());
				intent.putExtra("type", myPNEntity.myTag);
				intent.putExtra("json", json);
				myContext.sendBroadcast(intent);
				
				//应答收到Notification信息
				ResponseEntity myResponse = new ResponseEntity();
				myResponse.RequestCode = String.valueOf(myPNEntity.myTag);
				myResponse.ResponseCode = "1";
				myResponse.Description = myPNEntity.Id;
				
				ioSession.write(myResponse);
				
			} else if (message instanceof MessageForChatEntity) {
				
				MessageForChatEntity myPNEntity = (MessageForChatEntity) message;

				//广播聊天消息
				Gson gson = new Gson();
				String json = gson.toJson((MessageForChatEntity)myPNEntity);

				RZLog.i(getClass(),"messageReceived()",json);
				
				Intent intent = new Intent();  
				intent.setAction("apns.action.Push");
				intent.setPackage(myContext.getPackageName());
				intent.putExtra("type", myPNEntity.myTag);
				intent.putExtra("json", json);
				myContext.sendBroadcast(intent);
				
				//应答收到聊天消息
				ResponseEntity myResponse = new ResponseEntity();
				myResponse.RequestCode = String.valueOf(myPNEntity.myTag);
				myResponse.ResponseCode = "1";
				myResponse.Description = myPNEntity.Id;
				
				ioSession.write(myResponse);
				
			}else if (message instanceof String) {

				RZLog.i(getClass(),"messageReceived()","server received String:");
				
				String messageStr = (String) message;
				
				RZLog.i(getClass(),"messageReceived()","messageStr="+messageStr);
			}
		} catch (Exception e) {
			RZLog.e(getClass(),"messageReceived()",e);
		}
		
	}
	
	/**
	 * 处理Server端推送过来的Config配置信息
	 * @param aConfigEntity
	 */
	private void configHandler(ConfigEntity aConfigEntity){
		try{
			// An empty HeartbeatRate keeps the current rate, and a non-numeric one throws in
			// Integer.valueOf and is only logged. The value goes into a static field that connect
			// reads, so it affects the next connection's keep-alive filter, not the current one.
			if(aConfigEntity.HeartbeatRate.length()>0){
				int heartbeatRate = Integer.valueOf(aConfigEntity.HeartbeatRate).intValue();
				KeepAliveMessageFactoryImpl.myHeartbeatRate = heartbeatRate;
				
				RZLog.i(getClass(),"messageReceived()","KeepAliveMessageFactoryImpl.myHeartbeatRate="+heartbeatRate);
			}
		}catch(Exception e){
			RZLog.e(getClass(),"configHandler()",e);
		}
	}
	
	/**
	 * 处理Server端的应答消息
	 * @param aResponseEntity
	 */
	private void responseHandler(ResponseEntity aResponseEntity){
		try{			
			RZLog.i(getClass(),"responseHandler()","RequestCode="+aResponseEntity.RequestCode);
			RZLog.i(getClass(),"responseHandler()","ResponseCode="+aResponseEntity.ResponseCode);
			RZLog.i(getClass(),"responseHandler()","Description="+aResponseEntity.Description);
			
			// A non-numeric RequestCode throws and is only logged; only code 100 is acted on, and
			// response codes other than "1", "0" or "-1" change nothing.
			int requestCode = Integer.valueOf(aResponseEntity.RequestCode).intValue();
			switch (requestCode) {
				case 100:// 登录
					if (aResponseEntity.ResponseCode.equals("1")) {
						RZLog.i(getClass(),"","登录成功");
						
						myMinaClient.myConnectStatus=MinaClient.ConnectStatus_Connected;
					} else if (aResponseEntity.ResponseCode.equals("0")) {
						RZLog.i(getClass(),"","登录失败");
						
						myMinaClient.quit(myContext);
					}else if (aResponseEntity.ResponseCode.equals("-1")) {
						RZLog.i(getClass(),"","用户被踢掉");
						
						myMinaClient.quit(myContext);
						//发送单点登录消息
						Intent intent = new Intent();  
						// Sent after quit, so by the time receivers get it the client status is
						// already disconnected.
						intent.setAction("apns.action.SingleSignOn");
						myContext.sendBroadcast(intent);
					}
					
					break;
			}
		}catch(Exception e){
			RZLog.e(getClass(),"responseHandler()",e);
		}
	}
}
