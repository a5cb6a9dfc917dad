/*
 * Opens and closes one MINA TCP connection to the push server, with each run() call acting as a
 * toggle. run() checks the stored app key and user id, then reads the static connection status.
 * When disconnected it builds a new connector with keep-alive and codec filters and waits up to 30
 * seconds to connect. When connecting or connected it closes instead. close() and quit() both
 * reset the status and dispose the connector, and quit() also clears the stored push key.
 */
package com.galnovo.push.mina;

import android.content.Context;

import com.galnovo.push.AppGlobal;
import com.galnovo.push.config.PushConfigSP;
import com.galnovo.push.log.RZLog;
import com.galnovo.push.mina.filter.codec.MyProtocolCodecFactory;
import com.galnovo.push.mina.filter.heartbeat.KeepAliveMessageFactoryImpl;

import java.net.InetSocketAddress;

import org.apache.mina.core.future.ConnectFuture;
import org.apache.mina.core.session.IdleStatus;
import org.apache.mina.filter.codec.ProtocolCodecFilter;
import org.apache.mina.filter.keepalive.KeepAliveFilter;
import org.apache.mina.filter.keepalive.KeepAliveMessageFactory;
import org.apache.mina.transport.socket.nio.NioSocketConnector;

public class MinaClient implements Runnable {
	
	public static final int ConnectStatus_Disconnected=0;//未连接
	public static final int ConnectStatus_Connecting=1;//正在连接
	public static final int ConnectStatus_Connected=2;//已连接
	
	/**
	 * Static, so every MinaClient instance shares one status; connect() sets Connecting before
	 * dialling, and close() and every failure path set it back to Disconnected.
	 */
	public static int myConnectStatus = ConnectStatus_Disconnected;//连接状态
	
	/**
	 * Passed to setWriteTimeout, which counts seconds: 30*60 = 1800 s, matching the 30 minutes in
	 * the comment.
	 */
	public static final int WRITE_TIME_OUT =30*60;//写超时时间为30分钟
	
	private Context myContext;//上下文
	
	private NioSocketConnector myNioSocketConnector=null;

	public MinaClient(Context aContext){

		myContext=aContext;

	}
	
	@Override
	public void run() {
		RZLog.i(MinaClient.class,"","run ...");
		
		String appKey=PushConfigSP.getPushAppKey(myContext);
		String userId=PushConfigSP.getPushUserId(myContext);
		// If either value is empty, run() returns without touching the status or the connector.
		if(AppGlobal.isEmptyStr(appKey) || AppGlobal.isEmptyStr(userId)){
			RZLog.i(MinaClient.class,"run --> ","请设置推送配置.");
			return;
		}
		
		// A call made while a connect is in progress or already done tears the connection down
		// rather than opening a second one.
		if(myConnectStatus==ConnectStatus_Disconnected){
			RZLog.i(MinaClient.class,"run --> ","连接已关闭，则建立连接.");
			connect(myContext);			
		}else if(myConnectStatus==ConnectStatus_Connecting){
			RZLog.i(MinaClient.class,"run --> ","正在建立连接...");
			close();
		}else if(myConnectStatus==ConnectStatus_Connected){
			RZLog.i(MinaClient.class,"run --> ","连接已建立，则关闭连接.");
			close();
		}
	}
	
	/**
	 * 建立连接
	 * @param context
	 */
	private void connect(Context context){
		try{
			if(AppGlobal.isNetworkAvailable(context)==true){
				String ip=PushConfigSP.getPushServerIP(context);
				String port=PushConfigSP.getPushSocketPort(context);

				// Stored values that are null or empty fall back to the default host and port.
				if(ip==null || ip.length()==0){
					ip = "push.example";
				}
				if(port==null || port.length()==0){
					port = "9999";
				}

				RZLog.i(MinaClient.class,"connect --> ","ip="+ip+";port="+port);
				
				// Set before the connector is built, so a run() arriving during the 30-second wait
				// takes the close branch.
				myConnectStatus=ConnectStatus_Connecting;
				
				// Any previous connector is disposed before the field is replaced, so its
				// resources are released.
				if(myNioSocketConnector!=null){
					myNioSocketConnector.dispose();//释放上一个连接器相关资源
				}
				myNioSocketConnector = new NioSocketConnector();
				myNioSocketConnector.getSessionConfig().setUseReadOperation(false);
				myNioSocketConnector.getSessionConfig().setReceiveBufferSize(2048);//设置输入缓冲区的大小
				myNioSocketConnector.getSessionConfig().setSendBufferSize(256);//设置输出缓冲区的大小
				myNioSocketConnector.getSessionConfig().setWriteTimeout(WRITE_TIME_OUT);//设置写超时时间
				myNioSocketConnector.getSessionConfig().setIdleTime( IdleStatus.BOTH_IDLE, 60);//设置读写同时空闲,时间为60秒

				//KeepAliveMessageFactoryImpl定义了心跳的message，
				//KeepAliveFilter在读写同时空闲时发送心跳包
				KeepAliveMessageFactory heartBeatFactory = new KeepAliveMessageFactoryImpl();
				// Heartbeats fire after 60 s of combined read and write idleness, and a missing
				// reply is timed out after 60 s.
				KeepAliveFilter myKeepAliveFilter = new KeepAliveFilter(heartBeatFactory, IdleStatus.BOTH_IDLE);
				//是否转发空闲事件
				myKeepAliveFilter.setForwardEvent(false);
				//发送频率
				myKeepAliveFilter.setRequestInterval(KeepAliveMessageFactoryImpl.myHeartbeatRate);//心跳时间
				//超时时间
				myKeepAliveFilter.setRequestTimeout(60);
				//添加心跳过滤器
				myNioSocketConnector.getFilterChain().addLast("KeepAlive", myKeepAliveFilter);
				//添加编码过滤器
				myNioSocketConnector.getFilterChain().addLast("codec", new ProtocolCodecFilter(new MyProtocolCodecFactory()));

				
				//设置事件处理器
				myNioSocketConnector.setHandler(new MinaClientHandler(context,this));
				//连接
				ConnectFuture cf = myNioSocketConnector.connect(new InetSocketAddress(ip,Integer.valueOf(port).intValue()));
				//等待30秒连接。
				cf.awaitUninterruptibly(30000);  
				    
				// awaitUninterruptibly returns after 30 s even if the attempt is unfinished, so
				// anything not connected by then is treated as a failure.
				if(cf.isConnected()){
					RZLog.i(MinaClient.class,"connect --> ","成功！");
				}else{
					RZLog.i(MinaClient.class,"connect --> ","失败！");
					myConnectStatus=ConnectStatus_Disconnected;
					close();
				}
			}else{
				RZLog.i(MinaClient.class,"connect --> ","当前网络不可用！");
				myConnectStatus=ConnectStatus_Disconnected;
			}
			
		}catch(Exception e){
			// Also catches a non-numeric port, which Integer.valueOf rejects, so the status is
			// reset and the connector released.
			myConnectStatus=ConnectStatus_Disconnected;
			close();
			RZLog.e(MinaClient.class,"connect()",e);
		}
	}
	
	/**
	 * 关闭连接
	 */
	void close(){
		
		RZLog.i(MinaClient.class,"close()","");
		
		// The status is reset even when there is no connector to dispose.
		myConnectStatus=ConnectStatus_Disconnected;
		if(myNioSocketConnector!=null){
			myNioSocketConnector.dispose();//释放连接器相关资源
			myNioSocketConnector=null;
		}
	}
	
	/**
	 * 退出，关闭连接，并清除连接密钥
	 */
	public void quit(Context context){
		RZLog.i(MinaClient.class,"quit()","");
		// The push key is cleared before the connection is closed.
		PushConfigSP.setPushKey(context,"","");
		close();
	}
}
