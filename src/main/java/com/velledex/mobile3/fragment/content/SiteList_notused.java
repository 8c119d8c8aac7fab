/*
 * A fragment that lists site devices, seeded with three fixed entries, and lets the user open
 * other screens or rename entries in place. onCreateView inflates the layout, wires the listeners
 * and the adapter, then fills the list. The Add button swaps in AddUnit and any row tap swaps in
 * ChannelList, both on the back stack. The Edit button toggles an edit mode that swaps each item's
 * buttons and name views; leaving edit mode copies the edited text back into the device name.
 * onResume clears the edit flag.
 */
package com.velledex.mobile3.fragment.content;

import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.method.ArrowKeyMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.clistview.SiteList_Device;
import com.velledex.mobile3.clistview.SiteList_Device_Adapter;

import java.util.ArrayList;

public class SiteList_notused extends Fragment implements View.OnClickListener, AdapterView.OnItemClickListener {

	private final String TAG = "SiteList_notused";
	/**
	 * True while edit mode is on; flipped by setSitelistEdit and forced back to false in onResume.
	 */
	private boolean m_bEditFlag;
	private Button m_btn_Add, m_btn_Edit;
	private ListView m_SiteListView;
	private SiteList_Device_Adapter m_Adapter;
	private ArrayList<SiteList_Device> m_List;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View v = inflater.inflate(R.layout.navigation_site_list, container, false);
		// Must run before initSiteList, which adds to m_List and reads m_SiteListView and
		// m_Adapter, all created here.
		initialized(v);
		initSiteList();
		return v;
	}
	
	private void initialized(View v) {

		m_btn_Add = (Button) v.findViewById(R.id.btn_sitelist_add);
		m_btn_Edit = (Button) v.findViewById(R.id.btn_sitelist_edit);

		m_SiteListView = (ListView) v.findViewById(R.id.list_sitelist);
		
		m_btn_Add.setOnClickListener(this);
		m_btn_Edit.setOnClickListener(this);
		m_SiteListView.setOnItemClickListener(this);
		
		m_List = new ArrayList<SiteList_Device>();
		// The adapter is built over m_List itself, so entries added to m_List later appear through
		// it.
		m_Adapter = new SiteList_Device_Adapter(getActivity(),
				R.layout.custom_sitelist, m_List, getFragmentManager());

	}

	private void initSiteList() {

		m_List.add(new SiteList_Device("EDC-1600 DVR", "B001dec"));
		m_List.add(new SiteList_Device("EDC-800 DVR", "B002dec"));
		m_List.add(new SiteList_Device("EDC-400 DVR", "B003dec"));

		// The adapter is attached only after the three seed entries are in place.
		m_SiteListView.setAdapter(m_Adapter);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

			case R.id.btn_sitelist_edit:
				
				setSitelistEdit();
				
				break;
				
			case R.id.btn_sitelist_add:

				Fragment newFragment = new AddUnit();
				FragmentTransaction ft = getFragmentManager().beginTransaction();
				// Replaces whatever is in the main container, and the back-stack entry lets Back
				// return to this list.
				ft.replace(R.id.fragment_main, newFragment, "AddUnit");
				ft.addToBackStack(null);
				ft.commit();
				
				// Hides the soft keyboard, using the Add button's window token to name the window.
				InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
				mgr.hideSoftInputFromWindow(m_btn_Add.getWindowToken(), 0);

				break;

		}		
	}

	@Override
	public void onItemClick(AdapterView<?> arg0, View v, int arg2, long arg3) {
		
	
		// The tapped position is ignored, so every row opens the same ChannelList screen.
		Fragment newFragment = new ChannelList();
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		ft.replace(R.id.fragment_main, newFragment, "ChannelList");
		ft.addToBackStack(null);
		ft.commit();
		
	}
	
	private void setSitelistEdit() {
		
		// Each press flips the mode: the first press sets it true and labels the button "Done",
		// the next sets it false and restores "Edit".
		m_bEditFlag = !m_bEditFlag;
		
		if (m_bEditFlag) {
			
			m_btn_Edit.setText("Done");
			
		} else {
			
			m_btn_Edit.setText("Edit");
			
		}

		if (m_SiteListView.getCount() > 0) {
			
			for (int i = 0; i < m_SiteListView.getCount(); i++) {

				// In edit mode the delete button shows and the edit-unit button hides; outside
				// edit mode it is the reverse.
				m_Adapter.getItem(i)
							.getBtnDelete()
							.setVisibility(m_bEditFlag ? View.VISIBLE : View.INVISIBLE);
				
				m_Adapter.getItem(i)
							.getBtnEditUnit()
							.setVisibility(m_bEditFlag ? View.INVISIBLE : View.VISIBLE);
				
				if (m_bEditFlag) {
					
					// A final copy of i is needed because the anonymous listener below captures
					// it.
					final int pos = i;
					
					m_Adapter.getItem(pos).getTxtDeviceName().setVisibility(View.INVISIBLE);
					
					m_Adapter.getItem(pos).getTxtDeviceNameEdit().setVisibility(View.VISIBLE);
					m_Adapter.getItem(pos).getTxtDeviceNameEdit().setMovementMethod(ArrowKeyMovementMethod.getInstance());
					
						// Tapping the edit field forces the soft keyboard open for that field.
						m_Adapter.getItem(pos).getTxtDeviceNameEdit().setOnClickListener(new View.OnClickListener() {			
							@Override
							public void onClick(View v) {

								InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
								imm.showSoftInput(m_Adapter.getItem(pos).getTxtDeviceNameEdit(), InputMethodManager.SHOW_FORCED);
								
							}
						});

				} else {
					
					m_Adapter.getItem(i).getTxtDeviceName().setVisibility(View.VISIBLE);
					
					m_Adapter.getItem(i).getTxtDeviceNameEdit().setVisibility(View.INVISIBLE);
					// Leaving edit mode stores the field's text as the new device name; appending
					// "" turns the CharSequence into a String.
					m_Adapter.getItem(i).setDeviceName(m_Adapter.getItem(i).getTxtDeviceNameEdit().getText() + "");
					
					InputMethodManager mgr = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
					mgr.hideSoftInputFromWindow(m_btn_Edit.getWindowToken(), 0);
					
				}

			}			
		}
	
		// Redraws the rows so the visibility and name changes show.
		m_Adapter.notifyDataSetChanged();
		
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		m_bEditFlag = false;
		super.onResume();
	}
	
}
