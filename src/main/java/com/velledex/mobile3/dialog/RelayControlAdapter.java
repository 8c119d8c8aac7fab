/*
 * Binds each relay item to a row with a label and a toggle, recycling row views through a
 * ViewHolder kept in the view tag. Taps on a toggle are reported to the single registered
 * onRelayClickListener with that relay's id and its new checked state.
 */
package com.velledex.mobile3.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CompoundButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.velledex.mobile3.activity.R;

import java.util.ArrayList;

public class RelayControlAdapter extends ArrayAdapter<RelayControlItem> {

	private final String TAG = "RelayControlAdapter";
	/**
	 * Only meaningful during one getView call; it is reassigned for every row bound.
	 */
	private ViewHolder m_ViewHolder;
	
	public RelayControlAdapter(Context context, int textViewResourceId,
			ArrayList<RelayControlItem> objects) {
		super(context, textViewResourceId, objects);
	}
	
	private onRelayClickListener mRelayClickListener;
	
	public void setRelayClickListener(onRelayClickListener listner){
		mRelayClickListener = listner;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final RelayControlItem item;
		View v = convertView;
		
		// A new row is inflated only when there is no recycled view. Its holder is stored in the
		// tag so later reuse skips the findViewById lookups.
		if(v == null){
			m_ViewHolder = new ViewHolder();
			LayoutInflater vi = (LayoutInflater)getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			v = vi.inflate(R.layout.custom_relay_control_item, parent, false);
			
			m_ViewHolder.mTxtRelayId = (TextView)v.findViewById(R.id.txt_relay_id);
			m_ViewHolder.mBtnRelayState = (ToggleButton)v.findViewById(R.id.btn_relay_state);
			
			v.setTag(m_ViewHolder);
		}
		else
		{
			m_ViewHolder = (ViewHolder) v.getTag();
		}
		item = getItem(position);
		// Ids start at 0 but labels start at 1, so id 0 shows as "Relay - 1".
		m_ViewHolder.mTxtRelayId.setText("Relay - " + (item.getRelayID() + 1));
		// setChecked is called before this bind's listeners are attached, so the display is set
		// from the item without reporting a click.
		m_ViewHolder.mBtnRelayState.setChecked(item.getRelayState());
		m_ViewHolder.mBtnRelayState.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				
			}
		});
		// The listener is replaced on every bind, so a recycled row reports the relay id of the
		// item it now shows. A ToggleButton flips its state before onClick runs, so isChecked
		// gives the new state.
		m_ViewHolder.mBtnRelayState.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if(mRelayClickListener != null)
					mRelayClickListener.onRelayClick(item.getRelayID(),((ToggleButton)v).isChecked());
			}
		});
		return v;
	}
	
	public interface onRelayClickListener{
		void onRelayClick(int relay_id, boolean relay_state);
	}
	
	class ViewHolder
	{
		public TextView mTxtRelayId;
		public ToggleButton mBtnRelayState;
	}
}
