package com.velledex.mobile3.fragment.content;

import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.dialog.FavoriteAddDialog;
import com.velledex.mobile3.dialog.MoreDialog;
import com.velledex.mobile3.dialog.RelayControlDialog;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.fragment.FragmentMain;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkClass2;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.quickaction.QuickAction;
import com.velledex.mobile3.thread.Audio_Thread;
import com.velledex.mobile3.thread.LiveThread;
import com.velledex.mobile3.thread.PlayBackThread;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

/**
 * Tablet video screen. It switches grid layouts and pages through channels, and drives live and
 * playback, PTZ, audio, relay and digital zoom from the toolbar and the hidden menu. Mode 3 of
 * NetworkLive.g_iPlayMode is favorite mode, which draws channels from m_arrChannelInfo instead of
 * m_arrChannel.
 */
public class VideoPlayView_tablet extends Fragment implements View.OnClickListener, View.OnTouchListener,
		GestureDetector.OnGestureListener {
	private boolean m_bPTZFlag;
	private boolean m_bAudioFlag;
	private boolean m_bFourChannel;
	private boolean m_bNineChannel;

	private FrameLayout m_frmTitle;
	private LinearLayout m_linTopMenu;
	private FrameLayout m_FrameLayout_Main;
	private RelativeLayout mChannelChangeBody;
	private Button m_btnMinDisplay;
	private Button m_btnHidePTZ;
	private Button m_btnHideAudio;
	private Button m_btnLive;
	private Button m_btnInstantPlayback;

	// Controller layout
	private Button m_BtnPTZ;
	private Button m_PTZController_EMPTY;
	private Button m_PTZController_RF;
	private Button m_BtnAudio;
	private Button m_DZController_EMPTY;

	private TextView m_PBController_SPEED;
	private int m_iPlayBackSpeed;
	private int m_iPlayBackState;

	private int[] m_iDeviceTypeArray;
	private int m_iDeviceType;

	private int m_iChannelIndex;
	private ArrayList<Integer> m_arrChannel;
	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	private Display_H264Rederer m_GLRenderer;
	private Display_MJPEGView m_MJPEGView;

	private ArrayList<Integer> m_arrMJPEGChannel;
	private Audio_Thread m_AudioThread;

	private Handler m_handler;

	private int m_iMultiViewMode;		// 1 = 1x1, 2 = 2x2, ...

	private QuickAction m_quickAction;

	@Override
	public void onClick(View v) {
		int i = 0;
		int iStartPos = 0;

		switch (v.getId()) {
			case R.id.btn_videoview_1x1:
			case R.id.hidemenu_1x1:
				// The shared flag blocks further layout changes until it is set back to true.
				// Every grid branch clears it before recalculating and restores it on any early
				// break where no change was started.
				if (NetworkLive.g_bChannelChange == true) {
					NetworkLive.g_bChannelChange = false;

					// Pressing 1x1 again while in single view moves to the next channel, wrapping
					// to 0 after the last one.
					if (m_iMultiViewMode == 1) {
						m_iChannelIndex++;

						if(NetworkLive.g_iPlayMode == 3){
							if (m_iChannelIndex >= m_arrChannelInfo.size()) {
								m_iChannelIndex = 0;
							}
						}else{
							if (m_iChannelIndex >= m_arrChannel.size()) {
								m_iChannelIndex = 0;
							}
						}
					}
					disablePTZ_DZOOM();
					setMultiChannelView(1, m_iChannelIndex);

					LOG.v("VideoPlayView_tablet", "setMultiChannelView - 8");
				}
				break;
			case R.id.btn_videoview_2x2:
			case R.id.hidemenu_2x2:
				if (NetworkLive.g_bChannelChange == true) {
					NetworkLive.g_bChannelChange = false;

					if (NetworkLive.g_iPlayMode == 3) {
						if (m_iMultiViewMode == 2) {
							// channel count check
							if (m_arrChannelInfo.size() > 4) {
								// Pressing 2x2 while already in 2x2 moves to the next page of
								// four. For example, with 10 channels the starting index goes 0,
								// 4, 8, and past the end it wraps to 0. When BlankChannelCheck
								// returns true, the start moves back to size - 4 (here 6), so the
								// last page ends on the final channel.
								m_iChannelIndex = m_iChannelIndex + 4;

								if (m_iChannelIndex >= m_arrChannelInfo.size()) {
									m_iChannelIndex = 0;
								} else {
									Boolean bCheck = BlankChannelCheck(
											m_iChannelIndex, 2);

									if (bCheck) {
										iStartPos = m_arrChannelInfo.size() - 4;
										m_iChannelIndex = iStartPos;
									}
								}
							} else {
								// With four or fewer channels there is no next page. The flag is
								// restored here, or every later layout button would be ignored.
								NetworkLive.g_bChannelChange = true;
								break;
							}
						} else {
							// Coming from another layout, setRealIndex turns the current channel
							// into a starting index for the 2x2 grid.
							m_iChannelIndex = setRealIndex(2, m_iChannelIndex);
						}
						// In favorite mode this list holds positions in m_arrChannelInfo. In the
						// other branch it holds channel numbers taken from m_arrChannel. Code that
						// reads it must know which form applies.
						m_arrMJPEGChannel.clear();
						for (i = m_iChannelIndex;i < m_arrChannelInfo.size(); i++) {
							m_arrMJPEGChannel.add(i);
						}
					} else {
						if (m_iMultiViewMode == 2) {
							// channel count check
							if (m_arrChannel.size() > 4) {
								m_iChannelIndex = m_iChannelIndex + 4;

								if (m_iChannelIndex >= m_arrChannel.size()) {
									m_iChannelIndex = 0;
								} else {
									Boolean bCheck = BlankChannelCheck(
											m_iChannelIndex, 2);

									if (bCheck) {
										iStartPos = m_arrChannel.size() - 4;
										m_iChannelIndex = iStartPos;
									}
								}
							} else {
								NetworkLive.g_bChannelChange = true;
								break;
							}
						} else {
							m_iChannelIndex = setRealIndex(2, m_iChannelIndex);
						}

						m_arrMJPEGChannel.clear();
						for (i = m_iChannelIndex;i < m_arrChannel.size(); i++) {
							m_arrMJPEGChannel.add(m_arrChannel.get(i));
						}
					}
					disablePTZ_DZOOM();
					setMultiChannelView(2, m_iChannelIndex);

					LOG.v("VideoPlayView_tablet", "setMultiChannelView - 9");
				}
				break;
			case R.id.btn_videoview_3x3:
			case R.id.hidemenu_3x3:
				if (NetworkLive.g_iPlayMode == 3) {
					// 3x3 is ignored for four-channel units. When it is ignored, the change flag
					// is left untouched.
					if (m_bFourChannel == false) {
						if (NetworkLive.g_bChannelChange == true) {
							NetworkLive.g_bChannelChange = false;

							if (m_iMultiViewMode == 3) {
								// channel count check
								if (m_arrChannelInfo.size() > 9) {
									// Same paging as 2x2, with a step of 9. For example, with 12
									// channels, index 9 is the last page. If BlankChannelCheck
									// returns true, the start becomes 3 so channels 3 to 11 fill
									// the grid.
									m_iChannelIndex = m_iChannelIndex + 9;

									if (m_iChannelIndex >= m_arrChannelInfo
											.size()) {
										m_iChannelIndex = 0;
									} else {
										Boolean bCheck = BlankChannelCheck(
												m_iChannelIndex, 3);

										if (bCheck) {
											iStartPos = m_arrChannelInfo.size() - 9;
											m_iChannelIndex = iStartPos;
										}
									}
								} else {
									NetworkLive.g_bChannelChange = true;
									break;
								}
							} else {
								m_iChannelIndex = setRealIndex(3, m_iChannelIndex);
							}

							m_arrMJPEGChannel.clear();
							for (i = m_iChannelIndex;i < m_arrChannelInfo.size(); i++) {
								m_arrMJPEGChannel.add(i);
							}
							disablePTZ_DZOOM();
							setMultiChannelView(3, m_iChannelIndex);

							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 10");
						}
					}
				} else {
					if (m_bFourChannel == false) {
						if (NetworkLive.g_bChannelChange == true) {
							NetworkLive.g_bChannelChange = false;

							if (m_iMultiViewMode == 3) {
								// channel count check
								if (m_arrChannel.size() > 9) {
									m_iChannelIndex = m_iChannelIndex + 9;

									if (m_iChannelIndex >= m_arrChannel.size()) {
										m_iChannelIndex = 0;
									} else {
										Boolean bCheck = BlankChannelCheck(
												m_iChannelIndex, 3);

										if (bCheck) {
											iStartPos = m_arrChannel.size() - 9;
											m_iChannelIndex = iStartPos;
										}
									}
								} else {
									NetworkLive.g_bChannelChange = true;
									break;
								}
							} else {
								m_iChannelIndex = setRealIndex(3, m_iChannelIndex);
							}

							m_arrMJPEGChannel.clear();
							for (i = m_iChannelIndex;i < m_arrChannel.size(); i++) {
								m_arrMJPEGChannel.add(m_arrChannel.get(i));
							}
							disablePTZ_DZOOM();
							setMultiChannelView(3, m_iChannelIndex);

							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 10");
						}
					}
				}
				break;
			case R.id.btn_videoview_4x4:
			case R.id.hidemenu_4x4:
				if (NetworkLive.g_iPlayMode == 3) {
					// 4x4 is ignored for both four-channel and nine-channel units.
					if ((m_bFourChannel == false) && (m_bNineChannel == false)) {
						if (NetworkLive.g_bChannelChange == true) {
							NetworkLive.g_bChannelChange = false;

							if (m_iMultiViewMode == 4) {
								// channel count check
								if (m_arrChannelInfo.size() > 16) {
									// Same paging with a step of 16. The fallback start is size -
									// 16.
									m_iChannelIndex = m_iChannelIndex + 16;
									if (m_iChannelIndex >= m_arrChannelInfo
											.size()) {
										m_iChannelIndex = 0;
									} else {
										Boolean bCheck = BlankChannelCheck(
												m_iChannelIndex, 4);

										if (bCheck) {
											iStartPos = m_arrChannelInfo.size() - 16;
											m_iChannelIndex = iStartPos;
										}
									}
								} else {
									NetworkLive.g_bChannelChange = true;
									break;
								}
							} else {
								m_iChannelIndex = setRealIndex(4, m_iChannelIndex);
							}

							m_arrMJPEGChannel.clear();
							for (i = m_iChannelIndex;i < m_arrChannelInfo.size(); i++) {
								m_arrMJPEGChannel.add(i);
							}
							disablePTZ_DZOOM();
							setMultiChannelView(4, m_iChannelIndex);
							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 11");
						}
					}
				} else {
					if (m_bFourChannel == false && m_bNineChannel == false) {
						if (NetworkLive.g_bChannelChange == true) {
							NetworkLive.g_bChannelChange = false;

							if (m_iMultiViewMode == 4) {
								// channel count check
								if (m_arrChannel.size() > 16) {
									m_iChannelIndex = m_iChannelIndex + 16;

									if (m_iChannelIndex >= m_arrChannel.size()) {
										m_iChannelIndex = 0;
									} else {
										Boolean bCheck = BlankChannelCheck(
												m_iChannelIndex, 4);

										if (bCheck) {
											iStartPos = m_arrChannel.size() - 16;
											m_iChannelIndex = iStartPos;
										}
									}
								} else {
									NetworkLive.g_bChannelChange = true;
									break;
								}
							} else {
								m_iChannelIndex = setRealIndex(4, m_iChannelIndex);
							}
							m_arrMJPEGChannel.clear();
							for (i = m_iChannelIndex;i < m_arrChannel.size(); i++) {
								m_arrMJPEGChannel.add(m_arrChannel.get(i));
							}
							disablePTZ_DZOOM();
							setMultiChannelView(4, m_iChannelIndex);

							LOG.v("VideoPlayView_tablet", "setMultiChannelView - 11");
						}
					}
				}
				break;
			case R.id.btn_videoview_live:
			case R.id.hidemenu_live:
				// Live is unavailable in favorite mode and does nothing if live is already
				// selected.
				if (NetworkLive.g_iPlayMode != 3) {
					if (!m_btnLive.isSelected()) {
						new LiveThread(getActivity(), m_handler, m_arrChannel,
								17).execute();
					}
				}
				break;
			case R.id.btn_videoview_instantplayback:
			case R.id.hidemenu_instant:
				if (NetworkLive.g_iPlayMode == 3) {
					UTILS.AlertDialog(getActivity(), "Cannot use this in Favorite.", false);
				} else {
					// Instant playback does nothing if it is already selected, and it needs an
					// admin account.
					if (!m_btnInstantPlayback.isSelected()) {
						if (NetworkLive.g_bAdminAccount == false) {
							UTILS.AlertDialog(getActivity(),
									"You do not have Playback privileges.", false);
						} else {
							new PlayBackThread(getActivity(), m_handler,
									m_arrChannel, 17).execute();
						}
					}
				}
				break;
			case R.id.btn_videoview_search:
			case R.id.hidemenu_search:
				if (NetworkLive.g_iPlayMode == 3) {
					UTILS.AlertDialog(getActivity(), "Cannot use this in Favorite.", false);
				} else {
					if (NetworkLive.g_bAdminAccount == false) {
						UTILS.AlertDialog(getActivity(),
								"You do not have Playback privileges.", false);
					} else {
						new PlayBackThread(getActivity(), m_handler, m_arrChannel,
								34).execute();
					}
				}
				break;
			case R.id.hidemenu_more:
				MoreDialog dialog ;
				dialog = new MoreDialog(
						getActivity(),
						new MoreDialog.MoreDialogListener() {
							@Override
							public void MoreDialogReturnValue(int value) {
								FragmentManager fm;
								FragmentTransaction ft;
								Intent webIntent;
								int SocketIndex;
								switch (value){
									case 0: //favorite
										// The favorite is keyed by the channel-list entry for the
										// current index, so m_iChannelIndex must be a valid index
										// into g_iCHListIndex.
										FavoriteAddDialog dlg = new FavoriteAddDialog(getActivity(),
												NetworkLive.g_iCHListIndex[m_iChannelIndex],
												getFragmentManager());
										dlg.show();
										break;
									case 1: //settings
										fm = getFragmentManager();
										ft = fm.beginTransaction();

										// Each tagged fragment still present is removed, and the
										// back stack is popped once for each one found, if it is
										// not empty. The removals are committed before a separate
										// transaction puts in Settings.
										if (fm.findFragmentByTag("AddUnit") != null){
											ft.remove(fm.findFragmentByTag("AddUnit"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("EditUnit") != null){
											ft.remove(fm.findFragmentByTag("EditUnit"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("ChannelList") != null){
											ft.remove(fm.findFragmentByTag("ChannelList"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("PlaybackTimeSet") != null){
											ft.remove(fm.findFragmentByTag("PlaybackTimeSet"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("Settings") != null){
											ft.remove(fm.findFragmentByTag("Settings"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										if (fm.findFragmentByTag("SelectSite") != null){
											ft.remove(fm.findFragmentByTag("SelectSite"));
											if(getFragmentManager().getBackStackEntryCount() != 0)
												getFragmentManager().popBackStack();
										}

										ft.commit();

										Fragment newFragment = new Settings();
										ft = getFragmentManager().beginTransaction();
										ft.replace(R.id.fragment_main, newFragment, "Settings");
										ft.commit();

										//menu setting
										FragmentMain.m_Frm_Fragment_Sub.setVisibility(View.GONE);
										FragmentMain.m_Btn_Navi_SiteList.setSelected(false);
										FragmentMain.m_Btn_Navi_Search.setSelected(false);
										FragmentMain.m_Btn_Navi_Settings.setSelected(true);
										FragmentMain.m_Btn_Navi_Favorite.setSelected(false);
										// Leaves full screen so the main menus are visible again.
										m_btnMinDisplay.performClick();
										break;
									case 2: //web conf
										if(NetworkLive.g_iPlayMode == 3){
											// In favorite mode the address comes from the device
											// that owns the current channel's socket. Otherwise
											// the single connected unit's address is used.
											SocketIndex = m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex();
											webIntent = new Intent(Intent.ACTION_VIEW,
													Uri.parse("http://" +
															NetworkLive.g_ArrDeviceInfo.get(SocketIndex).getDeviceAddress() +
															":" + NetworkLive.g_ArrDeviceInfo.get(SocketIndex).getDevicePort()));
										}else{
											webIntent = new Intent(Intent.ACTION_VIEW,
													Uri.parse("http://" + NetworkLive.g_strAddress + ":" + NetworkLive.g_iPort));
										}
										startActivity(webIntent);

										m_btnMinDisplay.performClick();
										finish(1);
										break;
								}
							}
						}, (m_iMultiViewMode != 1 || NetworkLive.g_iPlayMode == 3)
						   ? false : true,
						   (m_iMultiViewMode != 1 && NetworkLive.g_iPlayMode == 3)
						   ? false : true
				);
				dialog.show();
				break;
			case R.id.btn_videoview_capture:
			case R.id.hidemenu_capture:
				if (m_GLRenderer != null) {
					m_GLRenderer.ScreenShot();
				}
				break;
			case R.id.btn_videoview_relay:
			case R.id.hidemenu_relay:
				NetworkClass networkclass = null;
				NetworkClass2 networkclass2 = null;
				// Mode 0 uses the live socket and favorite mode uses its H.264 socket. Any other
				// mode uses the playback socket. The dialog overload is chosen by whether the
				// favorite socket was taken.
				if (NetworkLive.g_iPlayMode == 0) {
					networkclass = NetworkLive.g_LiveSocket;
				} else if (NetworkLive.g_iPlayMode == 3) {
					networkclass2 = NetworkLive.g_FLiveH264Socket;
				} else {
					networkclass = NetworkLive.g_PlayBackSocket;
				}

				if (networkclass2 == null) {
					RelayControlDialog mRelayControlDialog = new RelayControlDialog(getActivity(),networkclass);
					mRelayControlDialog.show();
				} else {
					RelayControlDialog mRelayControlDialog = new RelayControlDialog(getActivity(),networkclass2);
					mRelayControlDialog.show();
				}

				break;
			case R.id.btn_videoview_ptz:
			case R.id.hidemenu_ptz:
				// The toolbar button and the hidden-menu button are kept in the same selected
				// state.
				m_bPTZFlag = !m_bPTZFlag;
				m_btnHidePTZ.setSelected(m_bPTZFlag);
				m_BtnPTZ.setSelected(m_bPTZFlag);
				setController(0);

				try {
					if (NetworkLive.g_iPlayMode == 3) {
						// The RF button is shown only when the device type is nonzero. Any failure
						// during the lookup, such as an out-of-range index, hides it instead.
						if (m_iDeviceTypeArray[m_arrChannelInfo.get(m_iChannelIndex).getSocketIndex()] != 0) {
							m_PTZController_RF.setVisibility(View.VISIBLE);
						} else {
							m_PTZController_RF.setVisibility(View.GONE);
						}
					} else {
						if (m_iDeviceType != 0){
							m_PTZController_RF.setVisibility(View.VISIBLE);
						} else {
							m_PTZController_RF.setVisibility(View.GONE);
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					m_PTZController_RF.setVisibility(View.GONE);
				}
				break;
			case R.id.btn_videoview_audio:
			case R.id.hidemenu_audio:
				m_bAudioFlag = !m_bAudioFlag;
				m_btnHideAudio.setSelected(m_bAudioFlag);
				m_BtnAudio.setSelected(m_bAudioFlag);

				if (m_bAudioFlag) {
					if (NetworkLive.g_iPlayMode == 3) {
						// At most one audio thread runs. In favorite mode it is given the sample
						// size and rate of the device behind the current channel.
						if (m_AudioThread == null) {
							m_AudioThread = new Audio_Thread(m_iChannelIndex,
									NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex)
													.getSocketIndex()).getSampleSize(),
											NetworkLive.g_ArrDeviceInfo.get(m_arrChannelInfo.get(m_iChannelIndex)
													.getSocketIndex()).getSampleRate());
							m_AudioThread.start();
						}
					} else {
						if (m_AudioThread == null) {
							m_AudioThread = new Audio_Thread(m_iChannelIndex);
							m_AudioThread.start();
						}
					}
				} else {
					// Closing and clearing the thread lets the next toggle create a fresh one.
					if (m_AudioThread != null) {
						m_AudioThread.close();
						m_AudioThread = null;
						m_bAudioFlag = false;
					}
				}
				break;
			case R.id.btn_playback_control_rew:
				// The speed doubles only when rewind is already active, capped at 64: 1, 2, 4 and
				// so on up to 64. Switching from forward keeps the current speed and only reverses
				// the direction.
				if (m_iPlayBackState == 1) {
					m_iPlayBackSpeed = m_iPlayBackSpeed * 2;
				}

				if (m_iPlayBackSpeed >= 64) {
					m_iPlayBackSpeed = 64;
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						// Socket sends run on their own thread because Android forbids network
						// calls on the UI thread. The thread reads the field when it runs.
						NetworkLive.g_PlayBackSocket.sendPlayBackBackward(m_iPlayBackSpeed);
					}
				}).start();

				m_PBController_SPEED.setText("<< x" + m_iPlayBackSpeed);
				m_iPlayBackState = 1;
				break;
			case R.id.btn_playback_control_play2:
				// Resets to normal speed but plays backward, and marks the state as rewinding.
				m_iPlayBackSpeed = 1;

				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackBackward(m_iPlayBackSpeed);
					}
				}).start();
				m_PBController_SPEED.setText("<< x" + m_iPlayBackSpeed);
				m_iPlayBackState = 1;
				break;
			case R.id.btn_playback_control_pause:
				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackPause();
					}
				}).start();
				// Pause leaves the state unchanged, so a following fast-forward or rewind in the
				// same direction still doubles the speed.
				m_PBController_SPEED.setText("PAUSE");
				break;
			case R.id.btn_playback_control_play:
				m_iPlayBackSpeed = 1;

				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackForward(m_iPlayBackSpeed);
					}
				}).start();
				m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
				m_iPlayBackState = 2;
				break;
			case R.id.btn_playback_control_ff:
				// Mirror of rewind: the speed doubles only when forward is already active, capped
				// at 64.
				if (m_iPlayBackState == 2) {
					m_iPlayBackSpeed = m_iPlayBackSpeed * 2;
				}

				if (m_iPlayBackSpeed >= 64) {
					m_iPlayBackSpeed = 64;
				}

				new Thread(new Runnable() {
					@Override
					public void run() {
						NetworkLive.g_PlayBackSocket.sendPlayBackForward(m_iPlayBackSpeed);
					}
				}).start();
				m_PBController_SPEED.setText(">> x" + m_iPlayBackSpeed);
				m_iPlayBackState = 2;
				break;

			case R.id.btn_ptz_rf:
				new Thread(new Runnable() {
					@Override
					public void run() {
						if (NetworkLive.g_iPlayMode == 3) {
							// In favorite mode the command goes to the socket of the channel's own
							// device, using that device's channel number.
							NetworkLive.g_FLiveSocket[m_arrChannelInfo.get(m_iChannelIndex)
									.getSocketIndex()].sendPTZRF(m_arrChannelInfo
									.get(m_iChannelIndex).getChannelNumber());
						} else {
							NetworkLive.g_LiveSocket.sendPTZRF(m_iChannelIndex);
							LOG.e("VideoPlayView_tablet",
									"m_iChannelIndex:" + m_iChannelIndex);
						}
					}
				}).start();
				break;

			case R.id.btn_dzoom_right:
				if (m_GLRenderer != null) {
					// The direction codes used here are 0 up, 1 down, 2 right and 3 left.
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 2);
				}
				break;
			case R.id.btn_dzoom_up:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 0);
				}
				break;
			case R.id.btn_dzoom_left:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 3);
				}
				break;
			case R.id.btn_dzoom_down:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalMove(0.2f, 0.2f, 1);
				}
				break;
			case R.id.btn_dzoom_plus:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalZoom(true);
				}
				break;
			case R.id.btn_dzoom_minus:
				if (m_GLRenderer != null) {
					m_GLRenderer.DigitalZoom(false);
				}
				break;

			case R.id.btn_screen_min:
				if (m_MJPEGView != null) {
					// The MJPEG view is stopped and detached before the surrounding layout
					// changes, then restarted and reattached.
					m_MJPEGView.stopPlay();
					m_FrameLayout_Main.removeAllViews();
				}

				m_btnMinDisplay.setVisibility(View.GONE);
				m_DZController_EMPTY.setVisibility(View.GONE);
				m_PTZController_EMPTY.setVisibility(View.GONE);

				m_frmTitle.setVisibility(View.VISIBLE);
				m_linTopMenu.setVisibility(View.VISIBLE);
				FragmentMain.m_Lin_Fragment.setVisibility(View.VISIBLE);

				if (m_MJPEGView != null) {
					m_MJPEGView.restart();
					try {
						m_FrameLayout_Main.addView(m_MJPEGView);
						// The channel-change overlay is added after the video so it is drawn on
						// top. addView throws if a view still has a parent, and that exception is
						// ignored.
						m_FrameLayout_Main.addView(mChannelChangeBody);
					} catch (Exception e) {
					}
				}
				setController(7);
				break;
			case R.id.btn_videoview_fulldisplay:
				if (m_MJPEGView != null) {
					m_MJPEGView.stopPlay();
					m_FrameLayout_Main.removeAllViews();
				}

				m_btnMinDisplay.setVisibility(View.VISIBLE);
				m_frmTitle.setVisibility(View.GONE);
				m_linTopMenu.setVisibility(View.GONE);
				FragmentMain.m_Lin_Fragment.setVisibility(View.GONE);

				if (m_MJPEGView != null) {
					m_MJPEGView.restart();
					try {
						m_FrameLayout_Main.addView(m_MJPEGView);
						m_FrameLayout_Main.addView(mChannelChangeBody);
					} catch (Exception e) {
					}
				}
				setController(4);
				break;

			case R.id.btn_videoview_more:
				m_quickAction.show(v);
				break;
		}
	}

}
