/*
 * Drives rendering of a GLSurfaceView for one live channel. The constructor shows a loading dialog
 * that cannot be cancelled. run() clears the queues, then waits until the H264 queue holds two
 * frames or 5000 ms pass, dismisses the dialog and sets g_bChannelChange. It then loops, calling
 * requestRender at a pace set by NetworkLive.g_iChannelFPS. threadStop() clears isRun, dismisses
 * the dialog if it is still showing, and interrupts the thread.
 */
package com.velledex.mobile3.thread;

import android.app.ProgressDialog;
import android.content.Context;
import android.opengl.GLSurfaceView;
import android.os.Handler;
import android.os.Message;

import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

public class H264View_Thread extends Thread
{
    
    private static final String TAG = "H264View_Thread" ;
    private GLSurfaceView       m_GLGlSurfaceView;							// GLSurfaceView
	private Handler             m_Handler;									// Parent Handler
	/**
	 * Cleared by threadStop(); both loops in run() test it.
	 */
	private boolean             isRun;										// 스레드 종료를 위한 변수
	private int                 m_iSleepTime;								// 렌더링을 위한 시간 체크
    private int                 m_iChannel;                 				// 채널 정보
    private Context             m_Context;                                  // Parent Context
    private ProgressDialog      mLoagindDialog;

    public H264View_Thread(GLSurfaceView gl, Context context, Handler handler, int ch)
    {
    	m_GLGlSurfaceView = gl;
        m_Handler = handler;
        m_iChannel = ch;
        m_Context = context;
        isRun = true;
        mLoagindDialog = new ProgressDialog(context);
        mLoagindDialog.setCancelable(false);
        mLoagindDialog.setMessage("Loading..");
        mLoagindDialog.show();
    }

    /**
     * If the handler is null, the message is dropped.
     */
    private void CallbackMessage(Message msg)
	{
		if(m_Handler != null)
		{
			m_Handler.sendMessage(msg);
		}
	}

    public void threadStop()
    {
        this.isRun = false;
        // A non-null dialog means loading never finished; g_bChannelChange is set here too, so it
        // is set whichever path ends loading.
        if (mLoagindDialog != null)
        {
            mLoagindDialog.dismiss();
            mLoagindDialog = null;
            NetworkLive.g_bChannelChange = true;
        }
        LOG.v(TAG, "Disp  H264ViewThread END: " + m_iChannel);
        interrupt();
    }
    
    @Override
    public synchronized void run()
    {
        // Clears queued data first, so the two-frame check counts only fresh frames.
        NetworkLive.removeAllQueue(1);
        long startTime = System.currentTimeMillis();

        while (isRun)
        {
            // Loading ends once two frames are queued. On the 5000 ms timeout, message NETWORK_LOADING_OFF goes
            // out only if the dialog was still showing.
            if (NetworkLive.getH264QueueSize() >= 2)
            {
                if (mLoagindDialog != null)
                {
                    mLoagindDialog.dismiss();
                    mLoagindDialog = null;
                    NetworkLive.g_bChannelChange = true;
                }
                break;
            }
            else if ((System.currentTimeMillis() - startTime) >= 5000)
            {
                if (mLoagindDialog != null)
                {
                    mLoagindDialog.dismiss();
                    mLoagindDialog = null;
                    NetworkLive.g_bChannelChange = true;
                    CallbackMessage(Message.obtain(m_Handler, NetworkDefine.NETWORK_LOADING_OFF));
                }
                break;
            }
        }
        LOG.d(TAG,"RENDERER_LOADING_OFF:"+NetworkLive.getH264QueueSize()+":"+isRun+":"+m_iChannel);
        // Sent only while still running; after a timeout the parent gets NETWORK_LOADING_OFF and
        // then this message.
        if (isRun)
            CallbackMessage(Message.obtain(m_Handler, 2));
        
        while (isRun)
        {
            try
            {
                // At 15 fps this is 66 ms, and 1 fps gives 1000, which becomes 30 ms. A value of 0
                // throws ArithmeticException, which the catch below handles with a 30 ms sleep
                // before retrying.
                m_iSleepTime = 1000 / NetworkLive.g_iChannelFPS;

                if (m_iSleepTime >= 1000)
                {
                    m_iSleepTime = 30;
                }
                m_GLGlSurfaceView.requestRender();                                // glSurfaceView 렌더
                UTILS.SLEEP(m_iSleepTime);
                // After each render, keeps sleeping while the queue is empty, until a frame
                // arrives or the thread is stopped.
                while (isRun && NetworkLive.getH264QueueSize() < 1)
                {
                    UTILS.SLEEP(m_iSleepTime);
                    if (NetworkLive.getH264QueueSize() >= 2)
                    {
                        break;
                    }
                }

            }

            catch (Exception e)
            {
                UTILS.SLEEP(30);
            }

        }
    }
}
