package com.velledex.mobile3.fragment.content;

import android.graphics.Bitmap;
import android.opengl.GLSurfaceView;
import android.support.v4.app.Fragment;
import android.view.GestureDetector;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.display.Display_H264Rederer;
import com.velledex.mobile3.display.Display_MJPEGView;
import com.velledex.mobile3.gallery.GalleryAdapter;
import com.velledex.mobile3.gallery.GalleryRefreshThread;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.thread.H264Decode_Thread;
import com.velledex.mobile3.thread.H264View_Thread;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Tablet video fragment holding the 1x1 OSD overlay, the H264 and MJPEG display teardown and the
 * channel thumbnail saving; every method assumes the OSD views are already bound.
 */
public class VideoPlayView_tablet extends Fragment implements
		View.OnClickListener, View.OnTouchListener, GestureDetector.OnGestureListener {

	private ArrayList<FavoriteChannelInfo> m_arrChannelInfo;
	private ArrayList<Integer> m_arrChannel;

	private boolean[] m_bPTZList;

	// OSD Layout TextView
	private TextView m_OSD_1x1_TxtChannelNumber;
	private TextView m_OSD_1x1_TxtDay;
	private TextView m_OSD_1x1_TxtTime;
	private TextView m_OSD_1x1_TxtPps;

	// OSD Layout ImageView
	private ImageView m_OSD_1x1_ImgPTZ;
	private ImageView m_OSD_1x1_ImgRecordAudio;
	private ImageView m_OSD_1x1_ImgRecordMotion;
	private ImageView m_OSD_1x1_ImgAlarm;
	private ImageView m_OSD_1x1_ImgLoss;
	private ImageView m_OSD_1x1_ImgNoRecord;
	private ImageView m_OSD_1x1_ImgRecordVideo;

	// VideoView 관련 layout
	private FrameLayout m_OSD_1x1_VideoView;
	// 디코딩 쓰레드
	private H264Decode_Thread m_DecodeThread;
	// 렌더링 쓰레드
	private H264View_Thread m_GLThread;

	private Button m_btnHideAudio;
	private Button m_BtnAudio;

	// MJPEG VideoView
	private Display_MJPEGView m_MJPEGView;

	// GalleryRefresh Thread
	private GalleryRefreshThread m_GalleryThread;

	// List fragments
	private FavoriteList m_Fragment_FavoriteList;
	private ChannelList_tablet m_Fragment_ChannelList;
	private SearchList m_Fragment_SearchList;
	// Gallery For 1x1 Video View
	private Gallery m_Video_1x1_Gallery;

	private FrameLayout m_FrameLayout_Main; // for MJPEG

	// GL 관련 Layout
	private GLSurfaceView m_GLSurfaceView;
	private Display_H264Rederer m_GLRenderer;

	// Available Channel Index
	private int m_iChannelIndex;

	// -----------------------------------------------
	// OSD Image Clear
	// -----------------------------------------------
	private void setOSDCallBackImageClear() {
		m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordAudio.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordMotion.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgNoRecord.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordVideo.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);

		LOG.d("VideoPlayView_tablet", "OSD Clear");
	}// end-of-setOSDCallBackImageClear()

	// -------------------------------------------------------------------------------------------------------------------------
	// OSD Icon CallBack
	// bChannel -> 채널번호
	// bEventType -> 아이콘 이벤트 타입 비트
	// OSD_IMG_MOTION = 0x00000001,
	// OSD_IMG_MOTION_CLEAR = 0x00000002,
	// OSD_IMG_ALARM = 0x00000004,
	// OSD_IMG_ALARM_CLEAR = 0x00000008,
	// OSD_IMG_RECORD = 0x00000010
	// OSD_IMG_RECORD_CLEAR = 0x00000020
	// OSD_IMG_LOSS = 0x00000080,
	// OSD_IMG_LOSS_CLEAR = 0x00000100
	// OSD_IMG_AUDIO = 0x00001000,
	// OSD_IMG_AUDIO_CLEAR = 0x00002000,
	// OSD_IMG_CLEAR(모든 이벤트 클리어)= 0x08000000
	// -------------------------------------------------------------------------------------------------------------------------
	private void setOSDCallBackImage(int bChannel, int bEventType) {
		try {
			// Callbacks for any other channel are ignored, so only the channel at m_iChannelIndex
			// updates the overlay; any exception inside is printed and the overlay stays as it
			// was.
			if (m_iChannelIndex == bChannel) {
				// OSD.TITLE
				m_OSD_1x1_TxtPps.setVisibility(View.VISIBLE);

				// Play mode 3 resolves the name through the favorite entry's socket index, so
				// m_arrChannelInfo must hold an entry at bChannel; other modes index
				// g_strChannelName directly.
				if (NetworkLive.g_iPlayMode == 3) {
					// 채널 설정
					if (NetworkLive.g_ArrDeviceInfo != null) {
						if (NetworkLive.g_ArrDeviceInfo
								.get(m_arrChannelInfo.get(bChannel)
										.getSocketIndex()).getDeviceConnectState()) {
							// 채널의 명칭 적용
							if (NetworkLive.g_bOSDFlag_TITLE == true) {
								m_OSD_1x1_TxtChannelNumber
										.setText((bChannel + 1)
												+ " "
												+ NetworkLive.g_ArrDeviceInfo
														.get(m_arrChannelInfo
																.get(bChannel)
																.getSocketIndex())
														.getDeviceChannelName(
																m_arrChannelInfo
																		.get(bChannel)
																		.getChannelNumber()));
								m_OSD_1x1_TxtChannelNumber
										.setVisibility(View.VISIBLE);
							} else {
								m_OSD_1x1_TxtChannelNumber
										.setVisibility(View.INVISIBLE);
							}
						}// end-of-if
						else {
							// A disconnected device shows only the 1-based channel number, e.g.
							// channel 0 shows "1", and hides every icon and text line.
							setOSDCallBackImageClear();
							// 채널 번호만 표시
							m_OSD_1x1_TxtChannelNumber.setText((bChannel + 1)
									+ "");
							m_OSD_1x1_TxtChannelNumber
									.setVisibility(View.VISIBLE);

							m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
							m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
							m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
						}
					}// end-of-outter-if
				}// end-of-if
				else {
					if (NetworkLive.g_strChannelName[bChannel] != null) {
						// 채널의 명칭 적용
						if (NetworkLive.g_bOSDFlag_TITLE == true) {
							m_OSD_1x1_TxtChannelNumber.setText((bChannel + 1)
									+ " "
									+ NetworkLive.g_strChannelName[bChannel]);
							m_OSD_1x1_TxtChannelNumber
									.setVisibility(View.VISIBLE);
						} else {
							m_OSD_1x1_TxtChannelNumber
									.setVisibility(View.INVISIBLE);
						}
					}
				}// end-of-else

				// OSD.TEXT
				if (NetworkLive.g_bOSDFlag_TIME == true) {
					m_OSD_1x1_TxtDay.setVisibility(View.VISIBLE);
					m_OSD_1x1_TxtTime.setVisibility(View.VISIBLE);
				} else {
					m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
					m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
				}
				if (NetworkLive.g_bOSDFlag_RATE == true) {
					m_OSD_1x1_TxtPps.setVisibility(View.VISIBLE);
				} else {
					m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
				}

				if (NetworkLive.g_bOSDFlag_EVENT == true) {
					// Play modes other than 0 and 3 treat bEventType as a full state: every icon
					// is set from its own bit on each call, so a zero bit always hides it.
					if (NetworkLive.g_iPlayMode != 0
							&& NetworkLive.g_iPlayMode != 3) {
						m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);

						if ((bEventType & 0X00000001) != 0) {
							m_OSD_1x1_ImgRecordMotion
									.setVisibility(View.VISIBLE); // 모션 검출 (파란색)
						} else {
							m_OSD_1x1_ImgRecordMotion
									.setVisibility(View.INVISIBLE); // 모션 검출(파란색)
																	// 삭제
						}

						if ((bEventType & 0X00000004) != 0) {
							m_OSD_1x1_ImgAlarm.setVisibility(View.VISIBLE); // 알림
																			// 신호(빨간색)
						} else {
							m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE); // 알림
																				// 신호(빨간색)
																				// 삭제
						}

						m_OSD_1x1_ImgRecordVideo.setVisibility(View.INVISIBLE);
						m_OSD_1x1_ImgNoRecord.setVisibility(View.INVISIBLE);

						if ((bEventType & 0X00000080) != 0) {
							m_OSD_1x1_ImgLoss.setVisibility(View.VISIBLE);
						}// end-of-if
						else {
							m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);
						}
					}// end-of-if
					else {
						// Modes 0 and 3 treat bEventType as separate set and clear requests, so
						// icons whose bits are absent keep their state; only a value of zero
						// clears them all.
						if (bEventType == 0x00) {
							setOSDCallBackImageClear();
						} else if (bEventType != 0) {
							if (m_bPTZList[bChannel]) {
								m_OSD_1x1_ImgPTZ.setVisibility(View.VISIBLE);
							}// end-of-if
							else
								m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);

							// The audio bit also shows both audio buttons, and the audio clear bit
							// removes them with GONE, so they take no layout space.
							if ((bEventType & 0X00001000) != 0) { // 음성
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.VISIBLE);
								m_btnHideAudio.setVisibility(View.VISIBLE); // 음성
																			// OSD
								m_BtnAudio.setVisibility(View.VISIBLE); // 음성 OSD
							}

							if ((bEventType & 0X00002000) != 0) { // 음성 해제
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_btnHideAudio.setVisibility(View.GONE); // 음성
																			// OSD
								m_BtnAudio.setVisibility(View.GONE); // 음성 OSD
							}

							if ((bEventType & 0X00000001) != 0) { // 녹화검출
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.VISIBLE);
							}// end-of-if

							if ((bEventType & 0X00000002) != 0) { // 녹화검출
																	// 해제
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
							}// end-of-if

							if ((bEventType & 0X00000004) != 0) { // 입력 알람
								m_OSD_1x1_ImgAlarm.setVisibility(View.VISIBLE);
							}// end-of-if

							if ((bEventType & 0X00000008) != 0) { // 알람
																	// 해제
								m_OSD_1x1_ImgAlarm
										.setVisibility(View.INVISIBLE);
							}// end-of-if

							// Unlike the other bits in this branch, record start has an else: any
							// event without 0x10 hides the record icon.
							if ((bEventType & 0X00000010) != 0) { // 녹화 시작
								m_OSD_1x1_ImgNoRecord
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.VISIBLE);
							}// end-of-if
							else {
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE);
							}// end-of-else

							// Checked after record start, so when 0x10 and 0x20 arrive together
							// the stopped state wins and the audio, motion and alarm icons are
							// hidden as well.
							if ((bEventType & 0X00000020) != 0) { // 녹화 중지
								m_OSD_1x1_ImgNoRecord
										.setVisibility(View.VISIBLE);
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE); // 녹화
																		// 시작 이미지
																		// 삭제

								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
							}// end-of-if

							// The clear-all bit runs after the individual set bits and overrides
							// them, but it leaves the loss, PTZ and no-record icons alone.
							if ((bEventType & 0X08000000) != 0) { // 이벤트 클리어
								m_OSD_1x1_ImgRecordVideo
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordAudio
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgRecordMotion
										.setVisibility(View.INVISIBLE);
								m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
							}// end-of-if

							if ((bEventType & 0X00000080) != 0) { // 화면 loss 표시
								m_OSD_1x1_ImgLoss.setVisibility(View.VISIBLE);
							}

							// Checked after the loss bit, so when both loss bits are set the icon
							// ends hidden.
							if ((bEventType & 0X00000100) != 0) { // 화면 loss 표시
																	// 클리어
								m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);
							}
						}// end-of-else-if
					}// end-of-else
				}// end-of-if
				else {
					// 모든 OSD 이벤트 아이콘 삭제
					setOSDCallBackImageClear();
				}
			}// end-of-if
		} catch (Exception e) {
			e.printStackTrace();
		}
	}// end-of-setOSDCallBackImage()

	// -----------------------------------------------
	// OSD
	// bChannel -> 채널 번호
	// ucFps -> 프레임 레이트
	// -----------------------------------------------
	private void setOSDCallBackText(int iPlayMode, int bChannel, int ucFps,
			long iTimeStamp) {
		try {
			// Rates above 30 are shown as 30, e.g. 45 is shown as "30 PPS".
			if (ucFps > 30)
				ucFps = 30;
			m_OSD_1x1_TxtPps.setText(ucFps + " " + "PPS");
			m_OSD_1x1_TxtDay.setText(getTimeString(iTimeStamp, 0));
			m_OSD_1x1_TxtTime.setText(getTimeString(iTimeStamp, 1));

			// The flag is set on the failure path too, so a bad timestamp or view still reports
			// the channel change.
			NetworkLive.g_bChannelChange = true;
		} catch (Exception e) {
			e.printStackTrace();
			NetworkLive.g_bChannelChange = true;
		}
	}// end-of-setOSDCallBackText()

	// iMode 0 -> time of day, otherwise -> date
	private String getTimeString(long iTimeStamp, int iMode) {
		Calendar c = Calendar.getInstance();
		// Calendar is fixed to GMT, so the timestamp is formatted as received, with no device
		// offset added; the DST text is appended separately.
		c.setTimeZone(TimeZone.getTimeZone("GMT"));

		c.setTimeInMillis(iTimeStamp);

		String sResult = "";
		if (iMode == 0) {
			if (NetworkLive.g_iPlayMode == 3) {
				sResult = String.format(" %02d:%02d:%02d %s",
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						c.get(Calendar.SECOND),
						NetworkLive.FDST[m_arrChannelInfo.get(m_iChannelIndex)
								.getSocketIndex()]);
			} else {
				sResult = String.format(" %02d:%02d:%02d %s",
						c.get(Calendar.HOUR_OF_DAY), c.get(Calendar.MINUTE),
						c.get(Calendar.SECOND), NetworkLive.DST);
			}
		} else {
			// Calendar.MONTH is zero-based, hence the +1; a timestamp of 0 gives "01/01/1970".
			sResult = String.format("%02d/%02d/%04d", c.get(Calendar.MONTH) + 1,
					c.get(Calendar.DAY_OF_MONTH), c.get(Calendar.YEAR));
		}// end-of-else
		return sResult;
	}

	/**
	 * Returns the first index of the page that holds _iSettingIndex for division modes 2, 3 and 4
	 * (pages of 4, 9 and 16); mode 1 and unknown modes return the index unchanged.
	 */
	private int setRealIndex(int _iDivisionMode, int _iSettingIndex) {
		int iResult = _iSettingIndex;
		int count = 0;
		switch (_iDivisionMode) {
		case 1:

			break;
		case 2:
			// Play mode 3 counts favorite entries and other modes count m_arrChannel, so the list
			// for the current mode must be loaded.
			if (NetworkLive.g_iPlayMode == 3) {
				count = 0;
				if (_iSettingIndex / 4 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					// The loop count is size minus the index. With 10 channels and pages of 4,
					// index 9 leaves 1, so the page is pulled back to start at 6 and stays full,
					// while index 5 leaves 5 and starts at 4.
					for (int i = _iSettingIndex; i < m_arrChannelInfo.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 4) {
						iResult = m_arrChannelInfo.size() - 4;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 4) * 4;
					}// end-of-else
				}// end-of-else
			}// end-of-if
			else {
				count = 0;
				if (_iSettingIndex / 4 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannel.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 4) {
						iResult = m_arrChannel.size() - 4;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 4) * 4;
					}// end-of-else
				}// end-of-else
			}
			break;
		case 3:
			if (NetworkLive.g_iPlayMode == 3) {
				count = 0;
				if (_iSettingIndex / 9 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannelInfo.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 9) {
						iResult = m_arrChannelInfo.size() - 9;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 9) * 9;
					}// end-of-else
				}// end-of-else
			}// end-of-if
			else {
				count = 0;
				if (_iSettingIndex / 9 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannel.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 9) {
						iResult = m_arrChannel.size() - 9;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 9) * 9;
					}// end-of-else
				}// end-of-else
			}
			break;
		case 4:
			if (NetworkLive.g_iPlayMode == 3) {
				count = 0;
				if (_iSettingIndex / 16 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannelInfo.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 16) {
						iResult = m_arrChannelInfo.size() - 16;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 16) * 16;
					}// end-of-else
				}// end-of-else
			}// end-of-if
			else {
				count = 0;
				if (_iSettingIndex / 16 == 0) {
					iResult = 0;
				}// end-of-if
				else {
					for (int i = _iSettingIndex; i < m_arrChannel.size(); i++) {
						count += 1;
					}// end-of-for
					if (count < 16) {
						iResult = m_arrChannel.size() - 16;
					}// end-of-if
					else {
						iResult = (_iSettingIndex / 16) * 16;
					}// end-of-else
				}// end-of-else
			}
			break;
		}

		return iResult;
	}

	// Refresh the thumbnails of the list fragment currently shown
	private void saveThumbnail() {
		if (NetworkLive.g_iPlayMode == 3) {

			try {
				// The field is cleared before the lookup so a stale reference is never used; if
				// the cast throws, the exception is logged and the field stays null.
				m_Fragment_FavoriteList = null;
				m_Fragment_FavoriteList = (FavoriteList) getFragmentManager().findFragmentById(R.id.fragment_main);

				if (m_Fragment_FavoriteList != null) {
					m_Fragment_FavoriteList.setThumbnail();
				}
			} catch (Exception e) {
				LOG.e("VideoPlayView_tablet", "m_Fragment_ChannelList:" + e.toString());
			}

		} 
		else {
			try {
				m_Fragment_ChannelList = null;
				m_Fragment_ChannelList = (ChannelList_tablet) getFragmentManager()
						.findFragmentById(R.id.fragment_sub);

				if (m_Fragment_ChannelList != null) {
					m_Fragment_ChannelList.setThumbnail();
				}
				LOG.d("m_Fragment_ChannelList", "setThumbnail()");
			} catch (Exception e) {
				LOG.e("VideoPlayView_tablet", "m_Fragment_ChannelList:" + e.toString());
			}

			// The search list in fragment_main is tried only when no channel list was found in
			// fragment_sub, which also covers a failed cast above.
			if (m_Fragment_ChannelList == null) {
				try {
					m_Fragment_SearchList = null;
					m_Fragment_SearchList = (SearchList) getFragmentManager()
							.findFragmentById(R.id.fragment_main);

					if (m_Fragment_SearchList != null) {
						m_Fragment_SearchList.setThumbnail();
					}
					LOG.d("m_Fragment_SearchList", "setThumbnail()");
				} catch (Exception e) {
					LOG.e("VideoPlayView_tablet", "m_Fragment_SearchList:" + e.toString());
				}
			}
		}

	}

	/**
	 * Video View 삭제: stops the H264 threads and removes all views in the video FrameLayout
	 */
	public void deleteH264View() {
		// VideoView Decoding Thread Destroy
		if (m_DecodeThread != null) {
			// 쓰레드 종료
			m_DecodeThread.threadStop();
			m_DecodeThread = null;
		}

		// VideoView Rendering Thread Destroy
		if (m_GLThread != null) {
			// 쓰레드 종료
			m_GLThread.threadStop();
			m_GLThread = null;
		}

		// H264 Display Instance Destroy
		if (m_GLSurfaceView != null) {
			// Both threads are stopped before the last frame is saved and the surface paused;
			// m_GLRenderer must be non-null whenever m_GLSurfaceView is.
			m_GLRenderer.saveLastFrame();
			m_GLSurfaceView.onPause();
			m_GLRenderer = null;
			m_GLSurfaceView = null;
		}

		// Gallery Thread Destroy
		if (m_GalleryThread != null) {
			// 여기서 쓰레드 종료

			m_GalleryThread.close();
			m_GalleryThread = null;
		}

		// Gallery Destroy
		if (m_Video_1x1_Gallery != null) {
			// Clear adapter first

			m_Video_1x1_Gallery.setAdapter(null);
			m_Video_1x1_Gallery = null;
		}

		// OSD Information
		m_OSD_1x1_TxtDay.setVisibility(View.INVISIBLE);
		m_OSD_1x1_TxtTime.setVisibility(View.INVISIBLE);
		m_OSD_1x1_TxtPps.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgPTZ.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgAlarm.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgLoss.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgNoRecord.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordAudio.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordMotion.setVisibility(View.INVISIBLE);
		m_OSD_1x1_ImgRecordVideo.setVisibility(View.INVISIBLE);

		// Video View Clear
		m_OSD_1x1_VideoView.removeAllViews();

		// 마지막 프레임 저장
		saveThumbnail();

		hideVideoLoss();

	}// end-of-deleteH264View()

	// 썸네일 크기로 축소
	public Bitmap imgResize(Bitmap _bitmap) {
		Bitmap scaledBitmap = null;
		// Always 100x100 with filtering, so the aspect ratio is not kept.
		scaledBitmap = Bitmap.createScaledBitmap(_bitmap, 100, 100, true);
		return scaledBitmap;
	}// end-of-imgResize()

	// Gallery의 Bitmap을 채널 리스트 썸네일로 DB에 저장
	public void ThumbnailSave() {
		DataBaseAdapter m_DataBaseAdapter = null;

		try {
			m_DataBaseAdapter = new DataBaseAdapter(getActivity());
			m_DataBaseAdapter.open();
			// When m_arrChannel is set, it alone drives the count; the favorite list is used only
			// when it is null. The gallery adapter and g_iCHListIndex must both have at least that
			// many entries.
			if (m_arrChannel != null) {

				for (int i = 0; i < m_arrChannel.size(); i++) {
					// 획득한 값을 DB에 넣어준다.
					Bitmap bitmap = ((GalleryAdapter) m_Video_1x1_Gallery
							.getAdapter()).getItem(i).getBitmap();

					// NULL값일때 처리
					if (bitmap == null
							|| NetworkLive.g_iCHListIndex == null) {
						LOG.d("VideoPlayView_tablet", "CHLIST:NULL");
					} else {
						m_DataBaseAdapter.updateChannelListThumb(
								NetworkLive.g_iCHListIndex[i],
								bitmap);
						LOG.d("VideoPlayView_tablet", "CHLIST:"
								+ NetworkLive.g_iCHListIndex[i] + " Size:"
								+ NetworkLive.g_iCHListIndex.length);
					}
				}// end-of-for
			}// end-of-if
			else {
				for (int i = 0; i < m_arrChannelInfo.size(); i++) {
					// 획득한 값을 DB에 넣어준다.
					Bitmap bitmap = ((GalleryAdapter) m_Video_1x1_Gallery
							.getAdapter()).getItem(i).getBitmap();

					// NULL값일때 처리
					if (bitmap == null
							|| NetworkLive.g_iCHListIndex == null) {
						LOG.d("VideoPlayView_tablet", "CHLIST:NULL");
					} else {
						m_DataBaseAdapter.updateChannelListThumb(
								NetworkLive.g_iCHListIndex[i],
								bitmap);
						LOG.d("VideoPlayView_tablet", "CHLIST:"
								+ NetworkLive.g_iCHListIndex[i] + " Size:"
								+ NetworkLive.g_iCHListIndex.length);
					}
				}
			}
			// Closed on both paths so the database handle is released even when an entry fails.
			m_DataBaseAdapter.close();
		} catch (Exception e) {
			e.printStackTrace();
			m_DataBaseAdapter.close();
		}

	}// end-of-ThumbnailSave()

	private void deleteMJPEGView() {
		// A thumbnail is saved only when an MJPEG view existed, but the main frame is always
		// emptied.
		if (m_MJPEGView != null) {
			// Playback is stopped and interrupted before the reference is dropped.
			m_MJPEGView.stopPlay();
			m_MJPEGView.interruptPlayback();
			m_MJPEGView = null;

			// 마지막 프레임 저장
			saveThumbnail();
		}// end-of-if

		m_FrameLayout_Main.removeAllViews();
	}// end-of-deleteMJPEGView()

}// end-of-VideoPlayView_tablet
