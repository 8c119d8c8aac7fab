/*
 * Opens the live video connection as an AsyncTask. While a loading dialog shows, doInBackground
 * connects a NetworkClass stored in NetworkLive.g_LiveSocket. It sends service info and waits for
 * ENOTH_RES_SVCINFO, then sends live start and waits for ENOTH_RES_FRAME_LIVE; m_Handler clears
 * m_bLiveThread as each reply arrives. A result of 0 means success, and onPostExecute then sends
 * message 290 to the parent handler. Any other result shows an alert and closes and clears the
 * socket.
 */
package com.velledex.mobile3.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;

import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class LiveThread extends AsyncTask<Void, Void, Integer>          // 스레드(Live)
{
    private static final String TAG = "LiveThread" ;
    private Context                 m_Context;                          // Context
    private ArrayList<Integer>      m_arrChannel = new ArrayList<Integer>();    // 채널 정보
    /**
     * Counts 10 ms waits. Both waits share it and it is never reset, so together they get about
     * 1000 ticks (about 10 s). If the service reply takes 300 ticks, the live-start reply has
     * about 700 left.
     */
    private int                     m_iTimeOut;                         // 스레드 종료를 위한 카운팅
    private int                     m_iMultiViewMode;
    private Handler                 m_Handler;
    private Handler                 m_ParentHandler;
    private ProgressDialog          mLoagindDialog;                     // 로딩 다이얼로그
    /**
     * True while a reply is pending; m_Handler sets it false.
     */
    private boolean                 m_bLiveThread = false;              // 응답 대기를 위한 변수

    public LiveThread(Context context, Handler handler, ArrayList<Integer> arr, int multiviewmode)
    {
        m_Context = context;
        m_ParentHandler = handler;
        m_arrChannel.addAll(arr);
        // A Handler built with no Looper argument is tied to the constructing thread's Looper, so
        // replies are handled on that thread.
        m_Handler = new Handler()
        {
            @Override
            public void handleMessage(Message msg)
            {
                switch (msg.what)
                {
                    case NetworkDefine.ENOTH_RES_SVCINFO:
                        m_bLiveThread = false;
                        break;

                    case NetworkDefine.ENOTH_RES_FRAME_LIVE:
                        m_bLiveThread = false;
                        break;

                    default:
                        break;
                }
            }
        };
        m_iMultiViewMode = multiviewmode;
        // Armed here so the first wait in doInBackground blocks until the service-info reply.
        m_bLiveThread = true;
    }

    public void CallbackMessage(Message msg)
    {
        if (m_ParentHandler != null)
        {
            m_ParentHandler.sendMessage(msg);
        }
    }

    @Override
    protected void onPreExecute()
    {
        mLoagindDialog = ProgressDialog.show(m_Context, null, "Loading...", false, false);
        super.onPreExecute();

    }

    @Override
    protected Integer doInBackground(Void... params)
    {
        NetworkLive.g_LiveSocket = new NetworkClass(m_Handler, m_arrChannel);
        // A negative result from connect means failure.
        if (NetworkLive.g_LiveSocket.connect(NetworkLive.g_strAddress, NetworkLive.g_iPort) < 0)
        {
        		LOG.d(TAG,"CONNECT FAILE" );
        		return -1;
        }
        int iMultiMode;
        // Multi-view mode 1 is sent as 0 and any other mode as 2.
        if (m_iMultiViewMode == 1)
        	iMultiMode = 0;
        else iMultiMode = 2;
        if (NetworkLive.g_LiveSocket.sendSvcInfo(NetworkLive.g_bySid))
        {
            // 서비스정보전송
            while (m_bLiveThread)
            {
                UTILS.SLEEP(10);                 // 서비스정보 결과 까지 대기
                m_iTimeOut++;
                if (m_iTimeOut > 1000)
                {
                    return -1;
                }
            }
            if (!NetworkLive.g_LiveSocket.sendLiveStart(iMultiMode))
            {
            	LOG.d(TAG,  "sendSvcInfo FAILE");
            	return -1;
            }
            
            // Set again so the next loop waits for the live-frame reply.
            m_bLiveThread = true;
            do
            {
                if (!m_bLiveThread)
                {
                    // On success, clears the queues before returning 0.
                    NetworkLive.removeAllQueue(10);
                    return 0;
                }
                UTILS.SLEEP(10);
                m_iTimeOut++;
                // 채널정보결과받기위해
                // 대기
            }
            while (m_iTimeOut <= 1000);

            return -1;                      // 스레드 종료
        }
        else
        {
        		LOG.d(TAG,  "sendSvcInfo FAILE");
        		return -1;
        }
    }

    @Override
    protected void onPostExecute(Integer result) {
    	// Any result other than 0 counts as failure.
    	if (result != 0)
    	{
    		UTILS.AlertDialog(m_Context, "Cannot access live video data.", false);
    		if(NetworkLive.g_LiveSocket != null)
    		{
    			// The socket's handler is set to null before close(), and the global is cleared so
    			// other code sees no live socket.
    			NetworkLive.g_LiveSocket.changeHandler(null);
    			NetworkLive.g_LiveSocket.close();
    			NetworkLive.g_LiveSocket = null;
    		}
    		
    	}
    	else
    	{
    		CallbackMessage(Message.obtain(m_ParentHandler, 290));
    	}
        mLoagindDialog.dismiss();
        
    }

}
