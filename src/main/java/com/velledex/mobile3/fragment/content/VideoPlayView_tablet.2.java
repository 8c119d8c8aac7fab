package com.velledex.mobile3.fragment.content;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.dialog.SearchDialog;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.fragment.sub.expandable.SiteListEX;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.network.PlaybackAudioOSDListener;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class VideoPlayView_tablet extends Fragment implements View.OnClickListener,
		View.OnTouchListener, GestureDetector.OnGestureListener
{
	private final String TAG = VideoPlayView_tablet.class.getSimpleName();

	private boolean m_bNetworkDisconnectDialogOn;

	private FrameLayout m_OSD_1x1_VideoView;
	private Display_H264Rederer m_GLRenderer;
	private Display_MJPEGView m_MJPEGView;
	private ImageView m_OSD_1x1_ImgRecordAudio;
	private Button m_btnHideAudio;
	private ImageView m_ImgViewLoading;
	private Button m_BtnAudio;
	private SearchDialog mSearchDialog;

	/**
	 * Closes the session when the screen turns off: clears the site list's channels, drops the
	 * search dialog, then always calls finish(99), even if the cleanup throws.
	 */
	private BroadcastReceiver screenoff = new BroadcastReceiver()
	{
		@Override
		public void onReceive(Context context, Intent intent)
		{
			// 화면이 꺼지면 Network Connection 을 끊어 준다
			LOG.e(TAG, "Screen Off:Network Connect close");
			try
			{
				m_Fragment_SiteListEX = null;
				m_Fragment_SiteListEX = (SiteListEX) getFragmentManager()
						.findFragmentById(R.id.fragment_main);
				if (m_Fragment_SiteListEX != null)
					m_Fragment_SiteListEX.ChannelListDelete();
				LOG.d("m_Fragment_SiteListEX", "ChannelListDelete()");

				if (mSearchDialog != null)
				{
					if (mSearchDialog.isShowing())
						mSearchDialog.dismiss();
					mSearchDialog = null;
				}
			}
			catch (Exception e)
			{
				LOG.e(TAG, "m_Fragment_SiteListEX:" + e.toString());
			}
			finish(99);
		}
	};

	private ArrayList<Integer> m_arrChannel = new ArrayList<Integer>();
	private ArrayList<Integer> m_arrMJPEGChannel = new ArrayList<Integer>();
	private int m_iChannelIndex;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;

	private int m_iPlayBackState;
	/**
	 * These values are sent to the device as the playback direction; speed starts at 1 whenever
	 * playback restarts.
	 */
	private final int PLAYBACK_BACKWARD = 1;
	private final int PLAYBACK_FORWARD = 2;
	private TextView m_PBController_SPEED;
	private int m_iPlayBackSpeed = 1;

	private Button m_DZController_ZOOM; // 디지털 줌 관련(확대,복귀,축소)
	private Button m_DZController_OUT;

	private MediaPlayer m_MediaPlayer;

	public VideoPlayView_tablet()
	{
		// Fields are set up by their initializers.
	}

	/**
	 * The argument keys "playmode", "FirstStartChannel" and "ChannelArray" must match the names
	 * the fragment reads back.
	 */
	public static VideoPlayView_tablet newInstance(int mode, int first_ch,
			ArrayList<Integer> m_arr)
	{
		VideoPlayView_tablet f = new VideoPlayView_tablet();
		Bundle args = new Bundle();
		args.putInt("playmode", mode);
		args.putInt("FirstStartChannel", first_ch);
		args.putIntegerArrayList("ChannelArray", m_arr);
		f.setArguments(args);
		return f;
	}

	private boolean m_bFourChannel = false;
	private boolean m_bNineChannel = false;

	private PlaybackAudioOSDListener m_OsdListener = new PlaybackAudioOSDListener()
	{
		@Override
		public void PlaybackAudioOSDEvent(final int channel, final int flag)
		{
			// This callback comes from the network side, so the view changes are posted to the UI
			// thread.
			getActivity().runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// A single view only shows the audio icon and buttons for the channel on
					// screen; the MJPEG grid tracks audio per channel itself.
					if (m_MJPEGView == null)
					{
						if (channel == m_iChannelIndex)
						{
							if (flag == 1)
							{
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.VISIBLE);
								m_btnHideAudio.setVisibility(View.VISIBLE);
								m_BtnAudio.setVisibility(View.VISIBLE);
							}
							else
							{
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_btnHideAudio.setVisibility(View.GONE);
								m_BtnAudio.setVisibility(View.GONE);
							}
						}
					}
					else
						m_MJPEGView.setAudioOSD(channel, flag);
				}
			});
		}
	};

	private Handler m_handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what)
			{ // Receive message from Renderer
			case 1:
			{
				try
				{
					// The renderer puts the timestamp in obj as a Long, and the cast throws if it
					// is anything else; the catch only logs it.
					setOSDCallBackText(m_iMultiViewMode, msg.arg1, msg.arg2,
							(Long) msg.obj);
				}
				catch (Exception e)
				{
					LOG.e(TAG, "Error3:" + e.toString());
				}
				break;
			}
			case 2:
			{
				try
				{
					if (m_GLRenderer != null)
						m_GLRenderer.setLoading(true);
					// Removing a view that is not attached does nothing, so this is harmless when
					// no loading image is shown.
					m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
					LOG.d(TAG, "RENDERER_LOADING_OFF");
				}
				catch (Exception e)
				{
				}
				break;
			}
			case 0:
			{
				hideVideoLoss();
				setOSDCallBackImage(msg.arg1, msg.arg2);
				break;
			}
			case 3:
			{
				UTILS.CustomToast(getActivity(), (Bitmap) msg.obj, "Snapshot successful!");
				// A new player is created for each successful snapshot to play the capture sound.
				m_MediaPlayer = MediaPlayer.create(getActivity(), R.raw.capture_sound);
				m_MediaPlayer.setVolume(0.7f, 0.7f);
				m_MediaPlayer.start();
				break;
			}
			case 4:
			{
				UTILS.CustomToast(getActivity(), null, "Snapshot failed!");
				break;
			}
			case 5:
			{
				// Cases 5 to 8 enable and disable the digital zoom buttons as the renderer reports
				// whether zoom in or zoom out is possible.
				m_DZController_ZOOM.setEnabled(true);
				break;
			}
			case 6:
			{
				m_DZController_ZOOM.setEnabled(false);
				break;
			}
			case 7:
			{
				m_DZController_OUT.setEnabled(true);
				break;
			}
			case 8:
			{
				m_DZController_OUT.setEnabled(false);
				break;
			}
			case 17:
			{
				if (NetworkLive.g_LiveSocket != null)
				{
					NetworkLive.g_LiveSocket.sendLiveStop();
					NetworkLive.g_LiveSocket.changeHandler(null);
					NetworkLive.g_LiveSocket.close();
					NetworkLive.g_LiveSocket = null;
				}

				if (NetworkLive.g_PlayBackSocket != null)
				{
					NetworkLive.g_PlayBackSocket
							.changeHandler(m_handler);
					NetworkLive.g_PlayBackSocket.setAudioOSDListener(m_OsdListener);
					// Start playback one minute before the end time
					NetworkLive.g_PlayBackSocket.sendPlayBackStart(
							PLAYBACK_FORWARD, NetworkLive.g_iEndTime - 60);

					m_iPlayBackSpeed = 1;
					m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
					m_iPlayBackState = PLAYBACK_FORWARD;

					setNavigationSelected(17);
					setController(2);
					setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
					LOG.v(TAG, "setMultiChannelView - 2");
				}
				break;
			}
			case 290:
			{
				// DISABLE CONTROLLER
				disablePTZ_DZOOM();

				setNavigationSelected(0);
				setController(3);
				NetworkLive.g_bPlayBackAvailable = false;
				if (NetworkLive.g_PlayBackSocket != null)
				{
					NetworkLive.g_PlayBackSocket.sendPlayBackStop();
					NetworkLive.g_PlayBackSocket.changeHandler(null);
					NetworkLive.g_PlayBackSocket.close();
					NetworkLive.g_PlayBackSocket = null;
				}

				// Control returns to live streaming, so its messages come back to this handler.
				NetworkLive.g_LiveSocket.changeHandler(m_handler);

				setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
				LOG.v(TAG, "setMultiChannelView - 1");
				break;
			}
			case 34:
			{
				// The dialog callback runs after handleMessage returns and the Message has been
				// recycled, so arg1 is copied here instead of read from msg later.
				int tempValue = msg.arg1;

				if (NetworkLive.g_iPlayMode == 34)
				{
					if (NetworkLive.g_PlayBackSocket != null)
					{
						// In play mode 34 with a playback socket and arg1 of 0, playback resumes
						// at g_iTime without the dialog; this break leaves the switch.
						if (msg.arg1 == 0)
						{
							NetworkLive.g_PlayBackSocket
									.changeHandler(m_handler);
							NetworkLive.g_PlayBackSocket
									.setAudioOSDListener(m_OsdListener);
							NetworkLive.g_PlayBackSocket.sendPlayBackStart(
									PLAYBACK_FORWARD, NetworkLive.g_iTime);

							m_iPlayBackSpeed = 1;
							m_PBController_SPEED.setText(">> x"
									+ m_iPlayBackSpeed);
							m_iPlayBackState = PLAYBACK_FORWARD;

							setNavigationSelected(34);
							setController(2);
							setMultiChannelView(m_iMultiViewMode,
									m_iChannelIndex);
							LOG.v(TAG, "setMultiChannelView - 3");
							break;
						}
					}
				}

				LOG.d(TAG, "SearchPlayback -" + msg.arg1);

				mSearchDialog = new SearchDialog(getActivity(),
						new SearchDialog.SearchDialogListener()
						{
							@Override
							public void SearchDialogReturnValue(int value,
									int time)
							{
								LOG.d(TAG, "SearchDlg return value:" + value);
								if (value == 1)
								{
									// Live streaming stops before any playback starts, so only one
									// stream uses the device at a time.
									if (NetworkLive.g_LiveSocket != null)
									{
										NetworkLive.g_LiveSocket.sendLiveStop();
										NetworkLive.g_LiveSocket
												.changeHandler(null);
										NetworkLive.g_LiveSocket.close();
										NetworkLive.g_LiveSocket = null;
									}

									// With tempValue 1 the old playback socket is torn down and a
									// new one is opened, instead of reusing the current socket.
									if (tempValue == 1)
									{
										// 새로 Playback 시작됨
										LOG.d(TAG, "SearchPlayback 1");
										if (NetworkLive.g_PlayBackSocket != null)
										{
											// StopSend
											NetworkLive.g_PlayBackSocket
													.changeHandler(m_handler);
											NetworkLive.g_PlayBackSocket
													.sendPlayBackStop();
											NetworkLive.g_PlayBackSocket
													.changeHandler(null);
											NetworkLive.g_PlayBackSocket
													.close();
											NetworkLive.g_PlayBackSocket = null;
										}

										// Dialog 에서 선택한 시간으로 Playback 새로 시작
										new Thread(new Runnable()
										{
											@Override
											public void run()
											{
												NetworkLive.g_PlayBackSocket = new NetworkClass(
														m_handler,
														m_arrChannel);
												LOG.d(TAG,
														"IP:"
																+ NetworkLive.g_strAddress
																+ " :"
																+ NetworkLive.g_iPort);
												if (NetworkLive.g_PlayBackSocket
														.connect(
																NetworkLive.g_strAddress,
																NetworkLive.g_iPort) < 0)
												{
													LOG.d(TAG, "CONNECT FAILE");
												}
												if (!NetworkLive.g_PlayBackSocket
														.sendRecEvent(true))
												{
													LOG.d(TAG,
															"sendRecEvent true FAILE");
												}
											}
										}).start();
										// Cases 34 and -2147479520 start playback at g_iTime, so
										// it must hold the time picked in the dialog.
										NetworkLive.g_iTime = time;
									}
									else
									{
										// Dialog 에서 선택한 시간으로 Playback
										LOG.d(TAG, "SearchPlayback 2");
										NetworkLive.g_PlayBackSocket
												.changeHandler(m_handler);
										NetworkLive.g_PlayBackSocket
												.setAudioOSDListener(m_OsdListener);
										NetworkLive.g_PlayBackSocket
												.sendPlayBackStart(
														PLAYBACK_FORWARD, time);

										m_iPlayBackSpeed = 1;
										m_PBController_SPEED.setText(">> x"
												+ m_iPlayBackSpeed);
										m_iPlayBackState = PLAYBACK_FORWARD;

										setNavigationSelected(34);
										setController(2);
										setMultiChannelView(m_iMultiViewMode,
												m_iChannelIndex);
										LOG.v(TAG, "setMultiChannelView - 4");
									}
								}
								else
								{
									// On cancel, the playback socket is dropped and the controls
									// reset only in play modes 0 and 3; other modes keep their
									// state.
									if (NetworkLive.g_iPlayMode == 0
											|| NetworkLive.g_iPlayMode == 3)
									{
										if (NetworkLive.g_PlayBackSocket != null)
										{
											NetworkLive.g_PlayBackSocket
													.changeHandler(null);
											NetworkLive.g_PlayBackSocket
													.close();
											NetworkLive.g_PlayBackSocket = null;
										}
										setNavigationSelected(0);
										setController(3);
									}
								}
							}
						});
				mSearchDialog.show();
				break;
			}
			case 4660:
			{
				// Network Disconnected
				if (!m_bNetworkDisconnectDialogOn)
				{
					try
					{
						m_bNetworkDisconnectDialogOn = true;
						AlertDialog.Builder builder = new AlertDialog.Builder(
								getActivity())
								.setCancelable(false)
								.setMessage(
										"Error while connecting to Device. Please verify network settings and try again.")
								.setPositiveButton("Ok",
										new DialogInterface.OnClickListener()
										{
											@Override
											public void onClick(
													DialogInterface dialog,
													int which)
											{

												if (dialog != null)
												{
													try
													{
														dialog.dismiss();
													}
													catch (Exception ee)
													{
													}
												}
												NetworkLive.g_iCurrentPlayDeviceUnitSListIndex = -1;
												NetworkLive.g_strCurrentDeviceUnitName = "";
												finish(4);
											}
										});
						builder.show();
					}
					catch (Exception e)
					{
						LOG.e(TAG, e.toString());
					}
				}

				// The site list's channels are cleared even when the dialog was already showing.
				try
				{
					m_Fragment_SiteListEX = null;
					m_Fragment_SiteListEX = (SiteListEX) getFragmentManager()
							.findFragmentById(R.id.fragment_main);
					if (m_Fragment_SiteListEX != null)
						m_Fragment_SiteListEX.ChannelListDelete();
					LOG.d("m_Fragment_SiteListEX", "ChannelListDelete()");
				}
				catch (Exception e)
				{
					LOG.e(TAG, "m_Fragment_SiteListEX:" + e.toString());
				}

				break;
			}
			case 32:
			{
				setNavigationSelected(0);
				setController(3);
				UTILS.AlertDialog(getActivity(),
						"Cannot access video data.  Please check your record settings.",
						false);
				break;
			}
			case -2147479520:
			{
				// Any exception, for example with no playback socket, is swallowed, and only the
				// log line below runs.
				try
				{
					NetworkLive.g_PlayBackSocket
							.setAudioOSDListener(m_OsdListener);
					NetworkLive.g_PlayBackSocket.sendPlayBackStart(
							PLAYBACK_FORWARD, NetworkLive.g_iTime);

					m_iPlayBackSpeed = 1;
					m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
					m_iPlayBackState = PLAYBACK_FORWARD;

					setNavigationSelected(34);
					setController(2);
					setMultiChannelView(m_iMultiViewMode, m_iChannelIndex);
				}
				catch (Exception e)
				{
				}
				LOG.v(TAG, "setMultiChannelView - 44");
				break;
			}
			case 4663:
			{
				try
				{
					NetworkLive.g_bChannelChange = true;
					showVideoLoss();
					m_OSD_1x1_VideoView.removeView(m_ImgViewLoading); // "Loading..."
																		// 화면을 지운다
				}
				catch (Exception e)
				{
					e.printStackTrace();
				}
				break;
			}
			case 4661:
			{
				// In grid mode each tile shows its own loading state; in 1x1 mode the single
				// loading image is added or removed.
				if (m_iMultiViewMode != 1)
				{
					if (m_MJPEGView != null)
					{
						if (NetworkLive.g_iPlayMode == 3)
						{
							// In play mode 3 the tiles are indexed by their position in the
							// favorite list; otherwise they are indexed by channel number.
							for (int i = 0; i < m_arrChannelInfo.size(); i++)
								m_MJPEGView.setLoading(i,
										(Integer) msg.obj == 0 ? false : true);
						}
						else
						{
							for (int i = 0; i < m_arrChannel.size(); i++)
								m_MJPEGView.setLoading(
										m_arrChannel.get(i),
										(Integer) msg.obj == 0 ? false : true);
						}
					}
				}
				else
				{
					// An obj of 0 shows the loading image, and any other value hides it.
					if ((Integer) msg.obj == 0)
					{
						// The image is removed first because addView throws if the view already
						// has a parent.
						m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
						m_OSD_1x1_VideoView.addView(m_ImgViewLoading);
					}
					else
					{
						m_OSD_1x1_VideoView.removeView(m_ImgViewLoading);
					}
				}
				break;
			}
			default:
				break;
			}
		}
	};

	private int m_iMultiViewMode;
	private Rect m_Rect = new Rect();

	/**
	 * Holds positions for up to four channels.
	 */
	private int m_iChannelX[] = new int[4];
	private int m_iChannelY[] = new int[4];

	private SiteListEX m_Fragment_SiteListEX;

}
