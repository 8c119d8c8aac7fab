package com.velledex.mobile3.fragment.content;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.View;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkClass2;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.LOG;

import java.util.ArrayList;

/**
 * Fragment that shows live or playback video on a tablet and reacts to gestures, clicks and
 * touches.
 */
public class VideoPlayView_tablet extends Fragment implements
GestureDetector.OnGestureListener, View.OnClickListener, View.OnTouchListener
{
	private Display_MJPEGView m_MJPEGView;

	private ArrayList<FavoriteChannelInfo>			m_arrChannelInfo;
	private ArrayList<Integer> m_arrChannel;
	private int m_iChannelIndex;
	
	/*
	 * Works out which channels to start streaming and which to pause, then sends the
	 * live or playback socket commands for the current play mode and updates the MJPEG view.
	 */
	class SendLiveThread extends Thread
	{
		ArrayList<Integer> m_arr_change = new ArrayList<Integer>();
		ArrayList<Integer> m_arr_pause= new ArrayList<Integer>();
		private int	m_iMode;
		private int	m_iChannel;
		/**
		 * ch is the first list index of the shown window; mode 1 to 4 selects a window of 1, 4, 9
		 * or 16 channels.
		 */
		public SendLiveThread(int ch, int mode)
		{
			m_iChannel = ch;
			m_iMode = mode;
			LOG.v("VideoPlayView_tablet","SendLiveThread"+NetworkLive.g_iPlayMode);
		}
		public void run() 
		{
			try
			{
				m_arr_change.clear();
				m_arr_pause.clear();
				// Any other mode leaves both lists empty, so no pause or stream change commands
				// are sent.
				switch(m_iMode)
	    		{
					case 1:
						m_arr_change.add(m_iChannel);
						if(NetworkLive.g_iPlayMode==3)
						{
							// Play mode 3 walks the favorite channel list; other play modes walk
							// m_arrChannel, so indexes refer to different lists.
							for(int i=0; i<m_arrChannelInfo.size(); i++)
							{
								if(i!=m_iChannel)
									m_arr_pause.add(i);
							}
						}
						else
						{
							for(int i=0; i<m_arrChannel.size(); i++)
							{
								if(i!=m_iChannel)
									m_arr_pause.add(i);
							}
						}
						break;
					case 2:
						if(NetworkLive.g_iPlayMode==3)
						{
							for(int i=0; i<m_arrChannelInfo.size(); i++)
							{
								// Example: mode 2, m_iChannel 4, ten channels gives change 4 to 7
								// and pause 0 to 3, 8 and 9.
								if(i>=m_iChannel && i<m_iChannel+4)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						else
						{
							for(int i=0; i<m_arrChannel.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+4)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						break;
					case 3:
						if(NetworkLive.g_iPlayMode==3)
						{
							for(int i=0; i<m_arrChannelInfo.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+9)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						else
						{
							for(int i=0; i<m_arrChannel.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+9)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						break;
					case 4:
						if(NetworkLive.g_iPlayMode==3)
						{
							for(int i=0; i<m_arrChannelInfo.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+16)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						else
						{
							for(int i=0; i<m_arrChannel.size(); i++)
							{
								if(i>=m_iChannel && i<m_iChannel+16)
									m_arr_change.add(i);
								else
									m_arr_pause.add(i);
							}
						}
						break;
				}
				if (NetworkLive.g_iPlayMode == 0)
				{
					if(m_iMode==1)
					{
						if (NetworkLive.g_LiveH264Socket != null)
						{
							NetworkLive.g_LiveH264Socket.close();
							NetworkLive.g_LiveH264Socket = null;
						}
						// The old H.264 socket is closed first so only one live H.264 connection
						// is held; the new one reuses the address, port and SID of g_LiveSocket.
						NetworkLive.g_LiveH264Socket = new NetworkClass(null, m_arrChannel);
						NetworkLive.g_LiveH264Socket.connect(NetworkLive.g_LiveSocket.getAddress(), NetworkLive.g_LiveSocket.getPort());
						NetworkLive.g_LiveH264Socket.sendLiveH264Start(m_iChannel, NetworkLive.g_LiveSocket.getSID());
						LOG.v("VideoPlayView_tablet","LIVE - SEND1:SChange PH264:" + m_iChannel);
						if(m_arrChannel.size()>0)
						{
							// The whole m_arrChannel list is sent, not just m_arr_pause, so the
							// selected channel is included.
							NetworkLive.g_LiveSocket.sendLiveStreamChange(m_arrChannel, 3);
							LOG.v("VideoPlayView_tablet","LIVE - SEND:PAUSE");
						}
					}
					else
					{
						if(m_arr_pause.size()>0)
						{
							NetworkLive.g_LiveSocket.sendLivePause(m_arr_pause);
							LOG.v("VideoPlayView_tablet","LIVE - SEND:PAUSE");
						}
						if(m_arr_change.size()>0)
						{
							NetworkLive.g_LiveSocket.sendLiveStreamChange(m_arr_change, 2);
							LOG.v("VideoPlayView_tablet","LIVE - SEND2:SChange MJPEG2");
						}
						// Multi-channel live view drops the H.264 connection after the MJPEG
						// commands are sent.
						if (NetworkLive.g_LiveH264Socket != null)
						{
							NetworkLive.g_LiveH264Socket.close();
							NetworkLive.g_LiveH264Socket = null;
						}
					}
				}
				else if (NetworkLive.g_iPlayMode == 3)
		    	{
					// Commands are grouped per device, indexed by socket index. A socket index at
					// or above g_ArrDeviceInfo.size() throws here, and the catch below ends the
					// run.
					ArrayList<Integer>[] pause = new ArrayList[NetworkLive.g_ArrDeviceInfo.size()];
					ArrayList<Integer>[] change = new ArrayList[NetworkLive.g_ArrDeviceInfo.size()];
					for(int i=0;i<NetworkLive.g_ArrDeviceInfo.size();i++)
					{
						pause[i] = new ArrayList<Integer>();
						change[i] = new ArrayList<Integer>();
					}
					for(int i=0;i<m_arr_pause.size();i++)
					{
						pause[m_arrChannelInfo.get(m_arr_pause.get(i)).getSocketIndex()].add(m_arrChannelInfo.get(m_arr_pause.get(i)).getChannelNumber());
					}
					for(int i=0;i<m_arr_change.size();i++)
					{
						change[m_arrChannelInfo.get(m_arr_change.get(i)).getSocketIndex()].add(m_arrChannelInfo.get(m_arr_change.get(i)).getChannelNumber());
					}
					if(m_iMode==1)
					{
						for(int i=0;i<NetworkLive.g_ArrDeviceInfo.size();i++)
						{
							if(pause[i].size()>0)                                           
								NetworkLive.g_FLiveSocket[i].sendLiveStreamChange(pause[i], 3);
							if(change[i].size()>0)                                           
							{
								NetworkLive.g_FLiveSocket[i].sendLiveStreamChange(change[i], 3);
								LOG.d("VideoPlayView_tablet", "PAUSE2:"+change[i].size());
							}
						}
			   			if (NetworkLive.g_FLiveH264Socket != null)
			   			{
			   				NetworkLive.g_FLiveH264Socket.close();
			   				NetworkLive.g_FLiveH264Socket = null;
			   			}
			   			
	   				 	//H.264시작
	   					NetworkLive.g_FLiveH264Socket = new NetworkClass2(null, 0, NetworkLive.g_ArrDeviceInfo.get(
	   							m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()).getDeviceChannelNumber());
	   					// The H.264 stream follows the fragment's m_iChannelIndex, read when this
	   					// runs, not the m_iChannel passed to this thread.
	   					NetworkLive.g_FLiveH264Socket.connect(NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()].getAddress(),
	   							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()].getPort());
	   					NetworkLive.g_FLiveH264Socket.setQueue();
	   					NetworkLive.g_FLiveH264Socket.sendLiveH264Start(m_arrChannelInfo.get(m_iChannelIndex).getChannelNumber(), 
	   							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()].getSID());
	   					NetworkLive.g_FLiveH264Socket.sendDevInfo();
	   					NetworkLive.g_FLiveH264Socket.sendLiveEvent();
	   					//H.264끝
					}
					else
					{
						if (NetworkLive.g_FLiveH264Socket != null)
						{
							NetworkLive.g_FLiveH264Socket.close();
							NetworkLive.g_FLiveH264Socket = null;
						}
						for(int i=0;i<NetworkLive.g_ArrDeviceInfo.size();i++)
						{
							if(pause[i].size()>0)                                           
								NetworkLive.g_FLiveSocket[i].sendLivePause(pause[i]);
							if(change[i].size()>0)                                           
							{
								NetworkLive.g_FLiveSocket[i].sendLiveStreamChange(change[i], 2);
								LOG.d("VideoPlayView_tablet", "PAUSE2:"+change[i].size());
							}
						}
					}
		    	}
		    	else
		    	{
		    		// Every play mode other than 0 and 3 is treated as playback and closes the
		    		// live H.264 socket first.
		    		if (NetworkLive.g_LiveH264Socket != null)
					{
						NetworkLive.g_LiveH264Socket.close();
						NetworkLive.g_LiveH264Socket = null;
					}
		    		if(m_iMode==1)
		    		{
		    			if(m_arr_pause.size()>0)
		    			{
		    				NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_pause, -1);
		    				LOG.v("VideoPlayView_tablet",  "PB - SEND:PAUSE");
		    			}
		    			if(m_arr_change.size()>0)
		    			{
		    				// In single-channel playback, g_bHD_Display picks stream code 1
		    				// instead of 3.
		    				if(NetworkLive.g_bHD_Display)
		    				{
		    					NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_change, 1);
		    					LOG.v("VideoPlayView_tablet",  "PB - SEND1:ENOTH_PB_CONTROL_CHANLIST_PRIMARY:"+String.valueOf(m_arr_change.get(0)));
		    				}
		    				else
		    				{
		    					NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_change, 3);
		    					LOG.v("VideoPlayView_tablet",  "PB - SEND1:ENOTH_PB_CONTROL_CHANLIST_MJPEG:"+String.valueOf(m_arr_change.get(0)));
		    				}
		    			}
		    		}
		    		else
		    		{
		    			if(m_arr_pause.size()>0)
		    			{
		    				NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_pause, -1);
		    				LOG.v("VideoPlayView_tablet",  "PB - SEND:PAUSE");
		    			}
		   				if(m_arr_change.size()>0)
		   				{
		   					NetworkLive.g_PlayBackSocket.sendPlayBackStreamChange(m_arr_change, 3);
		   					LOG.v("VideoPlayView_tablet",  "PB - SEND2:SChange MJPEG2");
		   				}
		    		}
		    	}
				// Only multi-channel modes update the view; m_MJPEGView may be null.
				if(m_iMode!=1)
				{
					if(m_MJPEGView!=null)
						m_MJPEGView.setMode(m_iMode, m_arr_change);
				}
			}
			catch (Exception e)
			{
				// Commands already sent before an exception stay in effect; the rest are skipped.
				LOG.e("VideoPlayView_tablet", "VideoPlay Socket error:" + e.getMessage());
			}
		}
		public void threadStop() {
			interrupt();
		}
	}
}
