/*
 * Presents a camera control keypad that builds a preset number or picks one of four fixed
 * commands, then sends the choice for one channel when OK is pressed. Each constructor stores
 * exactly one of the two network objects, and every send checks m_Socket first and falls back to
 * m_Socket2. Key presses only edit m_strPreset, m_bShift and the display text. On OK, the display
 * text selects which command to send, so each command label set in onClick is also the key its
 * send is chosen by. Every send runs on a new thread, and the dialog is dismissed straight after
 * starting it.
 */
package com.velledex.mobile3.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkClass2;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

public class PTZDialog extends Dialog implements View.OnClickListener {
	private final String TAG = "PresetDialog";
	
	private Context m_Context;
	private NetworkClass m_Socket;
	private NetworkClass2 m_Socket2; 
	private int m_iChannel;
	private int m_iDeviceType;
	
	private TextView m_txtDisplay;
	private Button m_btnDelete;
	private Button m_btnESC;
	private Button m_btnShift;
	private Button m_btnEnter;
	private Button m_btnHome;
	private Button m_btnRF;
	private Button m_btnOK;
	private Button m_btnCancel;
	/**
	 * Indexed by digit, so m_btnNumber[d] is the key for digit d.
	 */
	private Button [] m_btnNumber = new Button[10];
	
	/**
	 * True while m_strPreset ends with "+Shift"; digit keys are ignored while it is set.
	 */
	private boolean m_bShift;
	/**
	 * Holds up to 8 typed digits, optionally followed by the "+Shift" suffix.
	 */
	private StringBuffer m_strPreset;
	
	public PTZDialog(Context context, NetworkClass Socket, int Channel, int rf) {
		super(context);
		m_Context = context;
		m_Socket = Socket;
		m_iChannel = Channel;
		m_iDeviceType = rf;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ptz_keypad);
		initview();
		LOG.e(TAG, "packet ptz rf:" + m_iDeviceType);
	}
	
	public PTZDialog(Context context, NetworkClass2 Socket, int Channel, int rf) {
		super(context);
		m_Context = context;
		m_Socket2 = Socket;
		m_iChannel = Channel;
		m_iDeviceType = rf;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_ptz_keypad);
		initview();
	}
	
	private void initview(){
		m_txtDisplay = (TextView) findViewById(R.id.dlg_txt_ptz_keypad_display);
		m_btnDelete  = (Button) findViewById(R.id.dlg_btn_ptz_keypad_delete);
		m_btnESC 	 = (Button) findViewById(R.id.dlg_btn_ptz_keypad_esc);
		m_btnShift	 = (Button) findViewById(R.id.dlg_btn_ptz_keypad_shift);
		m_btnEnter	 = (Button) findViewById(R.id.dlg_btn_ptz_keypad_enter);
		m_btnHome	 = (Button) findViewById(R.id.dlg_btn_ptz_keypad_home);
		m_btnRF 	 = (Button) findViewById(R.id.dlg_btn_ptz_keypad_rf);
		m_btnOK 	 = (Button) findViewById(R.id.dlg_btn_ptz_keypad_ok);
		m_btnCancel  = (Button) findViewById(R.id.dlg_btn_ptz_keypad_cancel);
		
		m_btnNumber[0] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_0);
		m_btnNumber[1] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_1);
		m_btnNumber[2] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_2);
		m_btnNumber[3] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_3);
		m_btnNumber[4] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_4);
		m_btnNumber[5] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_5);
		m_btnNumber[6] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_6);
		m_btnNumber[7] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_7);
		m_btnNumber[8] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_8);
		m_btnNumber[9] = (Button) findViewById(R.id.dlg_btn_ptz_keypad_9);
		
		m_btnDelete.setOnClickListener(this);
		m_btnESC.setOnClickListener(this);
		m_btnShift.setOnClickListener(this);
		m_btnEnter.setOnClickListener(this);
		m_btnHome.setOnClickListener(this);
		m_btnRF.setOnClickListener(this);
		m_btnOK.setOnClickListener(this);
		m_btnCancel.setOnClickListener(this);
		
		for(int i=0; i<10; i++)
			m_btnNumber[i].setOnClickListener(this);
		
		m_strPreset = new StringBuffer();
		
		// The remote focus button is always hidden
		m_btnRF.setVisibility(View.INVISIBLE);
	}
	
	/**
	 * Appends a digit only while the buffer holds fewer than 8 characters, so a ninth digit is
	 * dropped. "+Shift" skips that check, so 8 digits plus the suffix gives 14 characters.
	 */
	private void setPresetData(String msg){
		if(!msg.equals("+Shift")){
			if (m_strPreset.length() < 8) {
				m_strPreset.append(msg);
			}
		}else{
			m_strPreset.append(msg);
		}
		
		// The "+Preset" suffix is only shown, never stored: typing 1 then 2 displays "12+Preset"
		// while the buffer holds "12".
		m_txtDisplay.setText(m_strPreset.toString()+"+Preset");
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.dlg_btn_ptz_keypad_delete:
			// Delete is the only key that also clears the Shift button's selected look.
			m_bShift = false;
			m_btnShift.setSelected(m_bShift);
			m_strPreset.delete(0, m_strPreset.length());
			m_txtDisplay.setText(m_strPreset.toString());
			break;
		case R.id.dlg_btn_ptz_keypad_esc:
			m_bShift = false;
			m_strPreset.delete(0, m_strPreset.length());
			// This label is what the OK branch later compares against, so it must match the string
			// tested there.
			m_txtDisplay.setText("ESC");
			break;
		case R.id.dlg_btn_ptz_keypad_shift:
			// Shift only works after at least one digit, so a bare "+Shift" can never be built.
			if(m_strPreset.length() > 0){
				m_bShift = !m_bShift ? true : false;
				if(!m_bShift){
					// m_bShift was true, so "+Shift" is present, and cutting from it leaves just
					// the digits.
					m_strPreset.delete(m_strPreset.indexOf("+Shift"), m_strPreset.length());
					m_txtDisplay.setText(m_strPreset.toString()+"+Preset");
				}else{
					setPresetData("+Shift");
				}
			}
			break;
		case R.id.dlg_btn_ptz_keypad_home:
			m_bShift = false;
			m_strPreset.delete(0, m_strPreset.length());
			m_txtDisplay.setText("HOME");
			break;
		case R.id.dlg_btn_ptz_keypad_enter:
			m_bShift = false;
			m_strPreset.delete(0, m_strPreset.length());
			m_txtDisplay.setText("ENTER");
			break;
			
		case R.id.dlg_btn_ptz_keypad_rf:
			m_bShift = false;
			m_strPreset.delete(0, m_strPreset.length());
			m_txtDisplay.setText("Remote Focus");
			break;
			
		case R.id.dlg_btn_ptz_keypad_0:
			// Zero is refused as the first digit, so a preset never starts with 0.
			if (m_strPreset.length() > 0 && !m_bShift)
				setPresetData("0");
			break;
		case R.id.dlg_btn_ptz_keypad_1:
			if (!m_bShift)
				setPresetData("1");
			break;
		case R.id.dlg_btn_ptz_keypad_2:
			if (!m_bShift)
				setPresetData("2");
			break;
		case R.id.dlg_btn_ptz_keypad_3:
			if (!m_bShift)
				setPresetData("3");
			break;
		case R.id.dlg_btn_ptz_keypad_4:
			if (!m_bShift)
				setPresetData("4");
			break;
		case R.id.dlg_btn_ptz_keypad_5:
			if (!m_bShift)
				setPresetData("5");
			break;
		case R.id.dlg_btn_ptz_keypad_6:
			if (!m_bShift)
				setPresetData("6");
			break;
		case R.id.dlg_btn_ptz_keypad_7:
			if (!m_bShift)
				setPresetData("7");
			break;
		case R.id.dlg_btn_ptz_keypad_8:
			if (!m_bShift)
				setPresetData("8");
			break;
		case R.id.dlg_btn_ptz_keypad_9:
			if (!m_bShift)
				setPresetData("9");
			break;
			
			
		case R.id.dlg_btn_ptz_keypad_ok:
			
			// Example: keys 1, 2, Shift give "12+Shift". The first "+" starts the suffix, because
			// digits contain none, so cutting there leaves "12". That is sent as preset 12 with
			// the shift flag true.
			if(m_bShift){
				m_strPreset.delete(m_strPreset.indexOf("+"), m_strPreset.length());
				
				// The send runs on its own thread, so the click handler returns without waiting
				// for it.
				new Thread(new Runnable() {
					@Override
					public void run() {
						if(m_Socket != null)
							m_Socket.sendPTZPreset(m_iChannel, UTILS.parseInt(m_strPreset.toString()), m_bShift);
						else
							m_Socket2.sendPTZPreset(m_iChannel, UTILS.parseInt(m_strPreset.toString()), m_bShift);
					}
				}).start();
			}
			else {
				// The display text, not a separate field, records which command key was pressed
				// last. Pressing a digit afterwards replaces the label, so the send falls through
				// to the preset branch.
				if (m_txtDisplay.getText().toString().equals("ESC")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(m_Socket != null)
								m_Socket.sendPTZEsc(m_iChannel);
							else
								m_Socket2.sendPTZEsc(m_iChannel);
						}
					}).start();
				}
				else if (m_txtDisplay.getText().toString().equals("ENTER")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(m_Socket != null)
								m_Socket.sendPTZEnter(m_iChannel);
							else
								m_Socket2.sendPTZEnter(m_iChannel);
						}
					}).start();
				}
				else if (m_txtDisplay.getText().toString().equals("HOME")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(m_Socket != null)
								m_Socket.sendPTZHome(m_iChannel);
							else
								m_Socket2.sendPTZHome(m_iChannel);
						}
					}).start();
				}
				else if (m_txtDisplay.getText().toString().equals("Remote Focus")) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(m_Socket != null)
								m_Socket.sendPTZRF(m_iChannel);
							else
								m_Socket2.sendPTZRF(m_iChannel);
						}
					}).start();
				}
				else{
					// Reached when the display shows digits. m_bShift is false here, so the preset
					// is sent without the shift flag.
					new Thread(new Runnable() {
						@Override
						public void run() {
							if(m_Socket != null)
								m_Socket.sendPTZPreset(m_iChannel, UTILS.parseInt(m_strPreset.toString()), m_bShift);
							else
								m_Socket2.sendPTZPreset(m_iChannel, UTILS.parseInt(m_strPreset.toString()), m_bShift);
						}
					}).start();
				}
			}
			dismiss();
			break;
		
		case R.id.dlg_btn_ptz_keypad_cancel:
			dismiss();
			break;

		default:
			break;
		}
	}
}
