package com.velledex.mobile3.fragment.content;

import android.content.BroadcastReceiver;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.thread.Audio_Thread;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.WrappingSlidingDrawer;

import java.util.ArrayList;

public class VideoPlayView_tablet extends Fragment implements View.OnClickListener,
		 View.OnTouchListener, GestureDetector.OnGestureListener {

	/**
	 * In single view, the position of the shown channel; in the other views, the first position of
	 * the current page.
	 */
	private int m_iChannelIndex = 0;
	/**
	 * Values 1 to 4 page by 1, 4, 9 and 16 tiles, going by the page sizes used in swipe.
	 */
	private int m_iMultiViewMode;

	private boolean m_bFullScreenMode;

	private RelativeLayout m_FrmPTZ;
	private RelativeLayout m_FrmDZOOM;
	private Button m_PTZController_TURBO;

	private WrappingSlidingDrawer m_SlideLayout;

	private RelativeLayout mChannelChangeBody;

	private Display_H264Rederer m_GLRenderer;

	private LinearLayout m_LinPlayback;
	private Bitmap m_BMP_LOADING = null;

	private boolean m_bFourChannel = false;
	private boolean m_bNineChannel = false;
	private boolean m_bPTZFlag = false;
	private boolean m_bAudioFlag = false;
	private boolean m_bTurbo = false;

	private BroadcastReceiver screenoff;

	/** Variable Followed Favorite Setting */
	private ArrayList<Integer> m_arrMJPEGChannel;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	private boolean[] m_bPTZList;

	private ArrayList<Integer> m_arrChannel;

	/** IP Speaker Button */
	private Button m_BtnAudio;
	private Button m_btnHideAudio;
	private Audio_Thread m_AudioThread;

	/** PTZ Control Value */
	private byte m_iPTZSpeed;

	/** Screen Capture Button */
	private Button m_BtnCapture;
	private Button m_btnHideCapture;

	/** PTZ Button on Channel Change Menu */
	private Button m_BtnPTZ;
	private Button m_btnHidePTZ;

	private ImageButton m_btnHideRelay;
	private ImageButton m_BtnRelay;

	/**
	 * Any nonzero flag moves forward.
	 */
	private void swipe(int flag) { // 0 : previous page , 1 : next page

		// Modes 3 and 4 repeat the 4-tile rules with pages of 9 and 16.
		switch(m_iMultiViewMode) {
			case 1 :
				// Play mode 3 pages through m_arrChannelInfo; every other mode pages through
				// m_arrChannel.
				if(NetworkLive.g_iPlayMode == 3) {

					// Single view wraps at both ends. With an empty list, going back leaves the
					// index at -1.
					if(flag == 0) {
						m_iChannelIndex--;
						if (m_iChannelIndex < 0)
							m_iChannelIndex = m_arrChannelInfo.size() - 1;
					} else {
						m_iChannelIndex++;
						if (m_iChannelIndex >= m_arrChannelInfo.size())
							m_iChannelIndex = 0;
					}
				} else {
					if(flag == 0) {
						m_iChannelIndex--;
						if (m_iChannelIndex < 0)
							m_iChannelIndex = m_arrChannel.size() - 1;
					} else {
						m_iChannelIndex++;
						if (m_iChannelIndex >= m_arrChannel.size())
							m_iChannelIndex = 0;
					}
				}

				setMultiChannelView(1,
						m_iChannelIndex);
				LOG.v("VideoPlayView_tablet", "setMultiChannelView - 13");
				break;

			case 2 :
				if(NetworkLive.g_iPlayMode == 3) {

					// Paging happens only when the list holds more than one page of 4. Otherwise
					// g_bChannelChange is raised and the index stays as it is.
					if(m_arrChannelInfo.size() > 4) {
						if(flag == 0) {
							m_iChannelIndex -= 4;
							// Going back from the first page (0 - 4 = -4) wraps to the last full
							// page: with 10 channels that is index 6. Any other negative result
							// clamps to 0.
							if(m_iChannelIndex == -4)
								m_iChannelIndex = m_arrChannelInfo.size() - 4;
							else if (m_iChannelIndex < 0)
								m_iChannelIndex = 0;
							else {
								// A start that is not a multiple of 4, such as 6 after the wrap
								// above, is passed to setRealIndex together with the start of the
								// page after it.
								if(m_iChannelIndex % 4 != 0) {
									m_iChannelIndex = setRealIndex(2, m_iChannelIndex + 4);
								}
							}
						} else {
							m_iChannelIndex += 4;
							if (m_iChannelIndex >= m_arrChannelInfo.size())
								m_iChannelIndex = 0;
							else {

								// Going forward past the end wraps to 0. When BlankChannelCheck
								// reports true, the start becomes size - 4; with 10 channels,
								// moving from 4 to 8 gives 6.
								if(BlankChannelCheck(m_iChannelIndex, 2))
									m_iChannelIndex = m_arrChannelInfo.size() - 4;
							}
						}

						// This list holds every position from the page start to the end of the
						// list, not just one page. In play mode 3 it stores positions into
						// m_arrChannelInfo; otherwise it stores the channel values from
						// m_arrChannel.
						m_arrMJPEGChannel.clear();
						for (int i = m_iChannelIndex; i < m_arrChannelInfo.size(); i++) {
							m_arrMJPEGChannel.add(i);
						}

						setMultiChannelView(2,
								m_iChannelIndex);
						LOG.v("VideoPlayView_tablet", "setMultiChannelView - 14");
					} else {
						NetworkLive.g_bChannelChange = true;
					}
				} else {
					if(m_arrChannel.size() > 4) {
						if(flag == 0) {
							m_iChannelIndex -= 4;
							if(m_iChannelIndex == -4)
								m_iChannelIndex = m_arrChannel.size() - 4;
							else if (m_iChannelIndex < 0)
								m_iChannelIndex = 0;
							else {
								if(m_iChannelIndex % 4 != 0) {
									m_iChannelIndex = setRealIndex(2, m_iChannelIndex + 4);
								}
							}
						} else {
							m_iChannelIndex += 4;
							if (m_iChannelIndex >= m_arrChannel.size())
								m_iChannelIndex = 0;
							else {

								if(BlankChannelCheck(m_iChannelIndex, 2))
									m_iChannelIndex = m_arrChannel.size() - 4;

							}
						}

						m_arrMJPEGChannel.clear();
						for (int i = m_iChannelIndex; i < m_arrChannel.size(); i++) {
							m_arrMJPEGChannel.add(m_arrChannel.get(i));
						}

						setMultiChannelView(2,
								m_iChannelIndex);
						LOG.v("VideoPlayView_tablet", "setMultiChannelView - 14");
					} else {
						NetworkLive.g_bChannelChange = true;
					}
				}

				break;

			case 3 :
				if(NetworkLive.g_iPlayMode == 3) {

					if(m_arrChannelInfo.size() > 9) {
						if (flag == 0) {
							m_iChannelIndex -= 9;
							if (m_iChannelIndex == -9)
								m_iChannelIndex = m_arrChannelInfo.size() - 9;
							else if (m_iChannelIndex < 0)
								m_iChannelIndex = 0;
							else {
								if(m_iChannelIndex % 9 != 0) {
									m_iChannelIndex = setRealIndex(3, m_iChannelIndex + 9);
								}
							}
						} else {
							m_iChannelIndex += 9;
							if (m_iChannelIndex >= m_arrChannelInfo.size())
								m_iChannelIndex = 0;
							else {

								if(BlankChannelCheck(m_iChannelIndex, 3))
									m_iChannelIndex = m_arrChannelInfo.size() - 9;
							}
						}

						m_arrMJPEGChannel.clear();
						for (int i = m_iChannelIndex; i < m_arrChannelInfo.size(); i++) {
							m_arrMJPEGChannel.add(i);
						}

						setMultiChannelView(3,
								m_iChannelIndex);
						LOG.v("VideoPlayView_tablet", "setMultiChannelView - 15");
					} else {
						NetworkLive.g_bChannelChange = true;
					}
				} else {

					if(m_arrChannel.size() > 9) {
						if (flag == 0) {
							m_iChannelIndex -= 9;
							if (m_iChannelIndex == -9)
								m_iChannelIndex = m_arrChannel.size() - 9;
							else if (m_iChannelIndex < 0)
								m_iChannelIndex = 0;
							else {
								if(m_iChannelIndex % 9 != 0) {
									m_iChannelIndex = setRealIndex(3, m_iChannelIndex + 9);
								}
							}
						} else {
							m_iChannelIndex += 9;
							if (m_iChannelIndex >= m_arrChannel.size())
								m_iChannelIndex = 0;
							else {

								if(BlankChannelCheck(m_iChannelIndex, 3))
									m_iChannelIndex = m_arrChannel.size() - 9;

							}
						}

						m_arrMJPEGChannel.clear();
						for (int i = m_iChannelIndex; i < m_arrChannel.size(); i++) {
							m_arrMJPEGChannel.add(m_arrChannel.get(i));
						}

						setMultiChannelView(3,
								m_iChannelIndex);
						LOG.v("VideoPlayView_tablet", "setMultiChannelView - 15");
					} else {
						NetworkLive.g_bChannelChange = true;
					}
				}
				break;

				case 4 :
					if(NetworkLive.g_iPlayMode == 3) {
						if(m_arrChannelInfo.size() > 16) {
							if (flag == 0) {
								m_iChannelIndex -= 16;
								if (m_iChannelIndex == -16)
									m_iChannelIndex = m_arrChannelInfo.size() - 16;
								else if (m_iChannelIndex < 0)
									m_iChannelIndex = 0;
								else {
									if(m_iChannelIndex % 16 != 0) {
										m_iChannelIndex = setRealIndex(4, m_iChannelIndex + 16);
									}
								}
							} else {
								m_iChannelIndex += 16;
								if (m_iChannelIndex >= m_arrChannelInfo.size())
									m_iChannelIndex = 0;
								else {

									if(BlankChannelCheck(m_iChannelIndex, 4))
										m_iChannelIndex = m_arrChannelInfo.size() - 16;
								}
							}

							m_arrMJPEGChannel.clear();
							for (int i = m_iChannelIndex; i < m_arrChannelInfo.size(); i++) {
								m_arrMJPEGChannel.add(i);
							}

							setMultiChannelView(4,
									m_iChannelIndex);
							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 16");
						} else {
							NetworkLive.g_bChannelChange = true;
						}
					} else {

						if(m_arrChannel.size() > 16) {
							if (flag == 0) {
								m_iChannelIndex -= 16;
								if (m_iChannelIndex == -16)
									m_iChannelIndex = m_arrChannel.size() - 16;
								else if (m_iChannelIndex < 0)
									m_iChannelIndex = 0;
								else {
									if(m_iChannelIndex % 16 != 0) {
										m_iChannelIndex = setRealIndex(4, m_iChannelIndex + 16);
									}
								}
							} else {
								m_iChannelIndex += 16;
								if (m_iChannelIndex >= m_arrChannel.size())
									m_iChannelIndex = 0;
								else {

									if(BlankChannelCheck(m_iChannelIndex, 4))
										m_iChannelIndex = m_arrChannel.size() - 16;

								}
							}

							m_arrMJPEGChannel.clear();
							for (int i = m_iChannelIndex; i < m_arrChannel.size(); i++) {
								m_arrMJPEGChannel.add(m_arrChannel.get(i));
							}

							setMultiChannelView(4,
									m_iChannelIndex);
							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 16");
						} else {
							NetworkLive.g_bChannelChange = true;
						}
					}
				break;
		}
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {

		// The fling is consumed while digital zoom is active; otherwise false is returned so it is
		// not treated as handled.
		if(m_GLRenderer != null && m_GLRenderer.isDZoomMode()) {
			LOG.e("VideoPlayView_tablet", "D ZOOM MODE");
			return true;
		}

		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {

	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2,
			float distanceX, float distanceY) {

		return false;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		LOG.e("VideoPlayView_tablet", "onSaveInstanceState");

		// The key names are part of the saved state. "EightChannel" carries m_bNineChannel.
		outState.putInt("ChannelIndex", m_iChannelIndex);
		outState.putInt("PlayMode", NetworkLive.g_iPlayMode);
		outState.putInt("ViewMode", m_iMultiViewMode);
		outState.putIntegerArrayList("ChannelArray", m_arrChannel);
		outState.putBoolean("EightChannel", m_bNineChannel);
		outState.putBoolean("FourChannel", m_bFourChannel);

		/** IP Speaker Control Value */
		outState.putBoolean("AudioFlag", m_bAudioFlag);

		/** PTZ Control Value */
		outState.putBoolean("PTZFlag", m_bPTZFlag);

		super.onSaveInstanceState(outState);

	}

	public void setHDStreamChange(final int iStreamIndex) {
		// The send runs on its own thread, and m_iChannelIndex is read when that thread runs, not
		// when this method is called. Any exception, including a socket index outside the change
		// array, is only printed.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					ArrayList<Integer> m_arr_change = new ArrayList<Integer>();
					m_arr_change.add(m_iChannelIndex);
					if (NetworkLive.g_iPlayMode == 0) {
						NetworkLive.g_LiveH264Socket.sendLiveStreamChange(
								m_arr_change, iStreamIndex);
					} else {
						if (NetworkLive.g_iPlayMode == 3) {
							ArrayList<Integer>[] change = new ArrayList[NetworkLive.g_ArrDeviceInfo
									.size()];

							for (int i = 0; i < NetworkLive.g_ArrDeviceInfo.size(); i++) {
								change[i] = new ArrayList<Integer>();
							}

							// group the channels by the socket of their device
							for (int i = 0; i < m_arr_change.size(); i++) {
								// getSocketIndex() must be below g_ArrDeviceInfo.size(), which is
								// the length of the change array.
								change[m_arrChannelInfo.get(m_arr_change.get(i))
										.getSocketIndex()]
										.add(m_arrChannelInfo.get(
												m_arr_change.get(i))
												.getChannelNumber());
							}

							NetworkLive.g_FLiveH264Socket
									.sendLiveStreamChange(change[0],
											iStreamIndex);
						} else {
							// In playback, a stream change is sent only in single view: stream 1
							// when g_bHD_Display is set, 3 otherwise.
							if (m_iMultiViewMode == 1) {
								if (NetworkLive.g_bHD_Display)
									NetworkLive.g_PlayBackSocket
											.sendPlayBackStreamChange(
													m_arr_change,
													1);
								else
									NetworkLive.g_PlayBackSocket
											.sendPlayBackStreamChange(
													m_arr_change,
													3);
							}
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	@Override
	public void onDestroy() {
		LOG.e("VideoPlayView_tablet", "onDestroy");
		try {

			// An exception at any step, including unregisterReceiver, skips the steps after it.
			// super.onDestroy() still runs.
			getActivity().unregisterReceiver(screenoff);
			finish(0);

			if (m_BMP_LOADING != null) {
				m_BMP_LOADING.recycle();
				m_BMP_LOADING = null;
			}

		} catch (Exception e) {

		}
		System.gc();
		super.onDestroy();
	}

	public void disablePTZ_DZOOM() {
		m_bPTZFlag = false;
	}

	/**
	 * Mode 0 toggles the PTZ frame, and 4 and 7 show and hide the sliding drawer and set
	 * full-screen mode. Any exception, for example m_iChannelIndex beyond m_bPTZList, is printed
	 * and leaves the views partly updated.
	 */
	private void setController(int mode) { // 0 : PTZ
		try {
			switch (mode) {

				case 0:
					if (m_bPTZFlag) {
						m_FrmDZOOM.setVisibility(View.INVISIBLE);
						m_FrmPTZ.setVisibility(View.VISIBLE);
						mChannelChangeBody.setVisibility(View.INVISIBLE);
						if (m_GLRenderer != null) {
							m_GLRenderer.DigitalMove(0.2f, 0.2f, 4);
						}
					} else {
						m_FrmPTZ.setVisibility(View.INVISIBLE);
						mChannelChangeBody.setVisibility(View.VISIBLE);
					}

					// Every pass through mode 0 resets turbo and PTZ speed to 0 and syncs the
					// turbo button with them.
					m_bTurbo = false;
					m_iPTZSpeed = 0;
					m_PTZController_TURBO.setSelected(m_bTurbo);

					break;

				case 2:
					m_LinPlayback.setVisibility(View.VISIBLE);
					m_FrmPTZ.setVisibility(View.INVISIBLE);
					mChannelChangeBody.setVisibility(View.VISIBLE);
					m_FrmDZOOM.setVisibility(View.INVISIBLE);

					m_btnHidePTZ.setVisibility(View.GONE);
					// The playback layout turns off both PTZ and the speaker. The audio thread is
					// closed and its reference cleared.
					m_bPTZFlag = false;
					m_bAudioFlag = false;

					m_btnHidePTZ.setSelected(m_bPTZFlag);
					m_btnHideAudio.setSelected(m_bAudioFlag);
					m_BtnAudio.setSelected(m_bAudioFlag);

					/** Stop Speaker */
					if(m_AudioThread != null) {
						m_AudioThread.close();
						m_AudioThread = null;
						m_bAudioFlag = false;
					}
					m_BtnRelay.setVisibility(View.GONE);
					m_btnHideRelay.setVisibility(View.GONE);
					break;

				case 3:

					m_btnHidePTZ.setSelected(m_bPTZFlag);
					m_BtnPTZ.setSelected(m_bPTZFlag);

					m_FrmDZOOM.setVisibility(View.INVISIBLE);
					m_FrmPTZ.setVisibility(View.INVISIBLE);
					mChannelChangeBody.setVisibility(View.VISIBLE);

					if(NetworkLive.g_iPlayMode == 0 ||
							NetworkLive.g_iPlayMode == 3) {

						m_LinPlayback.setVisibility(View.INVISIBLE);

						// m_bPTZList is indexed by the current channel position, so it needs an
						// entry for each position that can be shown.
						if (!m_bPTZList[m_iChannelIndex]) {
							m_btnHidePTZ.setVisibility(View.GONE);
						} else {
							m_btnHidePTZ.setVisibility(View.VISIBLE);
						}
						m_BtnRelay.setVisibility(View.VISIBLE);
						m_btnHideRelay.setVisibility(View.VISIBLE);

						// In play mode 3 the relay buttons stay visible only in single view.
						if(NetworkLive.g_iPlayMode == 3) {
							if(m_iMultiViewMode != 1) {
								/** Not Support Cross Relay View */
								m_BtnRelay.setVisibility(View.GONE);
								m_btnHideRelay.setVisibility(View.GONE);
							}
						}
					} else {

						m_LinPlayback.setVisibility(View.VISIBLE);

						m_btnHidePTZ.setVisibility(View.GONE);
						m_BtnRelay.setVisibility(View.GONE);
						m_btnHideRelay.setVisibility(View.GONE);
					}

					// Hide IP Speaker Button
					m_btnHideAudio.setVisibility(View.GONE);
					m_BtnAudio.setVisibility(View.GONE);
					break;

				case 4:

					m_SlideLayout.setVisibility(View.VISIBLE);
					m_bFullScreenMode = true;
					break;

				case 7:
					m_SlideLayout.setVisibility(View.INVISIBLE);
					m_bFullScreenMode = false;
					break;

				case 5:

					QuickMoreMenuSetting();

					// The drawer follows the full-screen state that modes 4 and 7 set.
					if(m_bFullScreenMode) {
						m_SlideLayout.setVisibility(View.VISIBLE);
					} else {
						m_SlideLayout.setVisibility(View.INVISIBLE);
					}

					m_btnHidePTZ.setVisibility(View.GONE);
					m_btnHideAudio.setVisibility(View.GONE);
					m_btnHideCapture.setVisibility(View.GONE);
					m_BtnPTZ.setVisibility(View.GONE);
					m_BtnCapture.setVisibility(View.GONE);
					m_BtnAudio.setVisibility(View.GONE);

					if(NetworkLive.g_iPlayMode == 3) {
						/** Not Support Cross Relay View */
						m_BtnRelay.setVisibility(View.GONE);
						m_btnHideRelay.setVisibility(View.GONE);
					}
					break;

				case 6:

					QuickMoreMenuSetting();

					if(m_bFullScreenMode) {
						m_SlideLayout.setVisibility(View.VISIBLE);
					} else {
						m_SlideLayout.setVisibility(View.INVISIBLE);
					}

					m_btnHideCapture.setVisibility(View.VISIBLE);
					m_BtnCapture.setVisibility(View.VISIBLE);

					if(NetworkLive.g_iPlayMode == 0 ||
							NetworkLive.g_iPlayMode == 3) {

						m_LinPlayback.setVisibility(View.INVISIBLE);

						if (!m_bPTZList[m_iChannelIndex]) {
							m_btnHidePTZ.setVisibility(View.GONE);
							m_BtnPTZ.setVisibility(View.GONE);
						} else {
							m_btnHidePTZ.setVisibility(View.VISIBLE);
							m_BtnPTZ.setVisibility(View.VISIBLE);
						}

						m_BtnRelay.setVisibility(View.VISIBLE);
						m_btnHideRelay.setVisibility(View.VISIBLE);

						if(NetworkLive.g_iPlayMode == 3) {
							if(m_iMultiViewMode != 1) {
								/** Not Support Cross Relay View */
								m_BtnRelay.setVisibility(View.GONE);
								m_btnHideRelay.setVisibility(View.GONE);
							}
						}
					} else {

						m_LinPlayback.setVisibility(View.VISIBLE);

						m_btnHidePTZ.setVisibility(View.GONE);
						m_BtnPTZ.setVisibility(View.GONE);

						m_BtnRelay.setVisibility(View.GONE);
						m_btnHideRelay.setVisibility(View.GONE);
					}

					m_btnHidePTZ.setSelected(m_bPTZFlag);
					m_BtnPTZ.setSelected(m_bPTZFlag);

					/** Show the PTZ controller and hide digital zoom */
					if (m_bPTZFlag) {
						// This runs after the buttons are laid out, so mode 0 also resets turbo
						// and PTZ speed.
						setController(0);
					}

					break;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
