/*
 * Sends pan/tilt/zoom commands to one channel over a NetworkClass or a NetworkClass2. The command
 * constructors set repeat mode, in which run() resends the command every 1500 ms until close()
 * clears m_bRun. The two-argument constructors set stop mode, in which run() sends one stop
 * request and ends. When m_Socket is set it is used; otherwise m_Socket2 is.
 */
package com.velledex.mobile3.thread;

import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkClass2;

public class PTZThread extends Thread
{
    private static final String TAG = "PTZThread" ;
    private NetworkClass        m_Socket;  // 네트워크 클래스
    private NetworkClass2       m_Socket2;  // 네트워크 클래스2
    private int                 m_iChannel;                                     // 채널 정보
    private boolean             m_bRun;
    /**
     * Set only by the two-argument constructors.
     */
    private boolean             m_bStopMode;
    private int                 m_iCmd;
    private byte                m_byControl;
    private int                 m_iFlag;
    /**
     * Speed sent with each command; run() raises it between sends.
     */
    private byte              m_iSpeed;

    public PTZThread(NetworkClass socket, int ch, int cmd, byte control, int flag, byte speed)
    {
        m_Socket = socket;
        m_iChannel = ch;
        m_iCmd = cmd;
        m_byControl = control;
        m_iFlag = flag;
        m_iSpeed = speed;
        m_bRun = true;
    }

    public PTZThread(NetworkClass socket, int ch)
    {
        m_Socket = socket;
        m_iChannel = ch;
        m_bStopMode = true;
    }

    public PTZThread(NetworkClass2 socket, int ch, int cmd, byte control, int flag, byte speed)
    {
        m_Socket2 = socket;
        m_iChannel = ch;
        m_iCmd = cmd;
        m_byControl = control;
        m_iFlag = flag;
        m_iSpeed = speed;
        m_bRun = true;
    }

    public PTZThread(NetworkClass2 socket, int ch)
    {
        m_Socket2 = socket;
        m_iChannel = ch;
        m_bStopMode = true;
    }

    /**
     * m_bRun ends the loop, and interrupt() cuts the current 1500 ms sleep short so the loop sees
     * the flag quickly.
     */
    public void close()
    {
        m_bRun = false;
        interrupt();
    }

    @Override
    public void run()
    {
        if (m_Socket != null)
        {
            // In stop mode a single sendPTZStop is sent and run() returns.
            if (!m_bStopMode)
            {
                while (m_bRun)
                {
                    // A speed of 6 stays at 6; any other speed goes up by one per send, capped at
                    // 5. A start of 2 sends 3, 4, 5, 5, and so on, and a start of 5 stays at 5.
                    if (m_iSpeed != 6)
                    {
                        m_iSpeed++;
                        if (m_iSpeed >= 5)
                        {
                            m_iSpeed = 5;
                        }
                    }
                    m_Socket.sendPTZController(m_iChannel, m_iCmd, m_byControl, m_iSpeed, m_iFlag);
                    try
                    {
                        // The command is resent every 1500 ms; an interrupt ends the wait early
                        // and is caught, so the loop goes on until m_bRun is false.
                        Thread.sleep(1500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
                m_Socket.sendPTZStop(m_iChannel);
        }
        else if (m_Socket2 != null)
        {
            // Same repeat and stop logic as above, over NetworkClass2.
            if (!m_bStopMode)
            {
                while (m_bRun)
                {
                    if (m_iSpeed != 6)
                    {
                        m_iSpeed++;
                        if (m_iSpeed >= 5)
                        {
                            m_iSpeed = 5;
                        }
                    }
                    m_Socket2.sendPTZController(m_iChannel, m_iCmd, m_byControl, m_iSpeed, m_iFlag);
                    try
                    {
                        Thread.sleep(1500);
                    }
                    catch (InterruptedException e)
                    {
                        e.printStackTrace();
                    }
                }
            }
            else
                m_Socket2.sendPTZStop(m_iChannel);
        }
    }

    /**
     * This only interrupts the thread: the current sleep ends early, but the repeat loop goes on
     * until close() clears m_bRun.
     */
    public void threadStop()
    {
        interrupt();
    }

}
