/*
 * Builds a settings screen from five fixed groups of rows: version, contact, OSD overlays,
 * security and network options. The rows take their initial ticks from the "nvkr" shared
 * preferences. The save handler and onResume find rows by hard-coded group and child positions, so
 * the order in which onCreateView adds them must stay in step with those indices. Save writes the
 * ticks back to the preferences and, only if the commit succeeds, copies them into static flags on
 * NetworkLive and NetworkDefine. When the HD choice changed, a tablet video view is also told to
 * switch streams.
 */
package com.velledex.mobile3.fragment.content;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.exclistview.Settings_Device_ExAdapter;
import com.velledex.mobile3.exclistview.Settings_Device_Ex_Child;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkLive;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

public class Settings extends Fragment implements View.OnClickListener {
    private final String TAG = "Settings";
    /**
     * Stays null if the package lookup below throws, and the Information row then reads "Version :
     * null".
     */
    private  String   m_strVersion;
    private ExpandableListView m_SettingsListView;
    private ArrayList<String> m_GroupList = null;
    private ArrayList<ArrayList<Settings_Device_Ex_Child>> m_ChildList = null;
    private Settings_Device_ExAdapter m_Adapter;  
     
    private Button m_btnSave;
    
    private SharedPreferences m_sharedPref;
    private SharedPreferences.Editor m_spEditor;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }    
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
            
        View v = inflater.inflate(R.layout.navigation_settings, container, false);
        initialized(v);
        
        LOG.d(TAG, "onCreateView");
               
        m_GroupList = new ArrayList<String>();
        m_ChildList = new ArrayList<ArrayList<Settings_Device_Ex_Child>>();
        
        // Unlike the site picker, this adapter receives the fragment manager, and the list objects
        // it is given are filled below.
        m_Adapter = new Settings_Device_ExAdapter(getActivity(), m_GroupList, m_ChildList, getFragmentManager());
        m_SettingsListView.setAdapter(m_Adapter);
        
        PackageManager pm = getActivity().getPackageManager();
        try {
            m_strVersion = pm.getPackageInfo(getActivity().getPackageName(), PackageManager.GET_SIGNATURES).versionName;            
        }catch(Exception e){            
        }  
        
        // Same preference file that the save handler and onResume open again. Keys missing from it
        // fall back to the defaults given in each get call.
        m_sharedPref = getActivity().getSharedPreferences("nvkr", Context.MODE_PRIVATE);
        
        // Groups are added in index order 0 to 4, which is the order that onClick and onResume
        // rely on, for example m_ChildList.get(2) for OSD.
        m_GroupList.add("Information");
        m_ChildList.add(new ArrayList<Settings_Device_Ex_Child>());
        m_ChildList.get(0).add(new Settings_Device_Ex_Child("Version : " + m_strVersion, false, 0));
        
        m_GroupList.add("Contact");
        m_ChildList.add(new ArrayList<Settings_Device_Ex_Child>());
        m_ChildList.get(1).add(new Settings_Device_Ex_Child("Homepage : http://vendor.example", false, 0));        
        
        m_GroupList.add("OSD");
        m_ChildList.add(new ArrayList<Settings_Device_Ex_Child>());
        // All four OSD overlays default to shown when their keys have never been saved.
        m_ChildList.get(2).add(new Settings_Device_Ex_Child("Camera Title", m_sharedPref.getBoolean("osd_title", true), 1));
        m_ChildList.get(2).add(new Settings_Device_Ex_Child("Time", m_sharedPref.getBoolean("osd_time", true), 1));
        m_ChildList.get(2).add(new Settings_Device_Ex_Child("Event", m_sharedPref.getBoolean("osd_event", true), 1));
        m_ChildList.get(2).add(new Settings_Device_Ex_Child("Frame Rate", m_sharedPref.getBoolean("osd_pps", true), 1));
        
        m_GroupList.add("Security");
        m_ChildList.add(new ArrayList<Settings_Device_Ex_Child>());
        
        m_ChildList.get(3).add(new Settings_Device_Ex_Child("App Auto Login",m_sharedPref.getBoolean("auto_login", true), 1));
        // Not loaded from or saved to a preference; its last argument, 2, sets it apart from the
        // preference-backed rows, which pass 1.
        m_ChildList.get(3).add(new Settings_Device_Ex_Child("App Password",false, 2));   
        
        m_GroupList.add("Network Setup");
        m_ChildList.add(new ArrayList<Settings_Device_Ex_Child>());
        m_ChildList.get(4).add(new Settings_Device_Ex_Child("Enable 3G/LTE Connection Disclaimer", m_sharedPref.getBoolean("3g/lte", false), 1));
        // hd_display is stored as an int in which 0 means HD on, so the default of 2 leaves the
        // row unticked. The save handler writes 0 or 2 back from the tick.
        m_ChildList.get(4).add(new Settings_Device_Ex_Child("Enable HD Display over Full Screen", (m_sharedPref.getInt("hd_display", 2) == 0), 1));
       
        // Groups are opened up front and stay open, because the group click listener set in
        // initialized consumes every group click.
        m_SettingsListView.expandGroup(0);
        m_SettingsListView.expandGroup(1);
        m_SettingsListView.expandGroup(2);
        m_SettingsListView.expandGroup(3);
        m_SettingsListView.expandGroup(4);
       
        m_SettingsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Only rows whose checkbox is enabled can be toggled. onResume disables the
                // auto-login box when no app password is stored, so that row cannot change then.
                if(m_Adapter.getChild(groupPosition, childPosition).getChechBox().isEnabled()) {
                    m_Adapter.getChild(groupPosition, childPosition).setCheck(!m_Adapter.getChild(groupPosition, childPosition).isCheck());
                    m_Adapter.notifyDataSetChanged();                    
                }
                return false;
            }
        });
        
        return v;
    }  
    
    private void initialized(View v) {
       m_SettingsListView = (ExpandableListView) v.findViewById(R.id.list_settings);
       m_btnSave = (Button) v.findViewById(R.id.btn_settings_save);
       
       m_SettingsListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
           @Override
           public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
               return true;
           }
       });
       
       // A list view keeps only one child click listener, so this one is replaced by the toggle
       // listener set later in onCreateView, which runs after initialized.
       m_SettingsListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
           @Override
           public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
               return true;
           }
       });
       
       m_btnSave.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_settings_save:                
                m_sharedPref = getActivity().getSharedPreferences("nvkr", Context.MODE_PRIVATE);
                m_spEditor = m_sharedPref.edit();
                m_spEditor.putBoolean("osd_title", m_ChildList.get(2).get(0).isCheck());
                m_spEditor.putBoolean("osd_time", m_ChildList.get(2).get(1).isCheck());
                m_spEditor.putBoolean("osd_event", m_ChildList.get(2).get(2).isCheck());
                m_spEditor.putBoolean("osd_pps", m_ChildList.get(2).get(3).isCheck());
                
                m_spEditor.putBoolean("auto_login", m_ChildList.get(3).get(0).isCheck());
                
                m_spEditor.putBoolean("3g/lte", m_ChildList.get(4).get(0).isCheck());
                // Mirrors the load mapping: ticked is stored as 0 and unticked as 2.
                m_spEditor.putInt("hd_display", (m_ChildList.get(4).get(1).isCheck() ? 0 : 2));
                
                // commit writes synchronously and returns whether the write succeeded. The live
                // NetworkLive flags are changed only on success, so they never get ahead of the
                // stored preferences.
                if(m_spEditor.commit())
                { 
                    UTILS.AlertDialog(getActivity(), "Settings saved successfully!", false);
                    
                    NetworkLive.g_bOSDFlag_TITLE = m_ChildList.get(2).get(0).isCheck();
                    NetworkLive.g_bOSDFlag_TIME = m_ChildList.get(2).get(1).isCheck();
                    NetworkLive.g_bOSDFlag_EVENT = m_ChildList.get(2).get(2).isCheck();
                    NetworkLive.g_bOSDFlag_RATE = m_ChildList.get(2).get(3).isCheck();                    
                    
                    NetworkLive.g_bNetworkWarning = m_ChildList.get(4).get(0).isCheck();
                    
                    // The stream is switched only when the HD choice actually differs from the
                    // current global flag, which avoids restarting playback on every save.
                    if(NetworkLive.g_bHD_Display != m_ChildList.get(4).get(1).isCheck())
                    {
                        NetworkLive.g_bHD_Display = m_ChildList.get(4).get(1).isCheck();
                        NetworkDefine.STREAM = (NetworkLive.g_bHD_Display ? 0 : 2);
                        
                        try {
                            // In display mode 1 the fragment in R.id.fragment_view is cast to
                            // VideoPlayView_tablet. A missing fragment or a different fragment
                            // type throws, and the catch below logs it without interrupting the
                            // save.
                            if(UTILS.DISPLAY_MODE == 1)
                                ((VideoPlayView_tablet)getFragmentManager().findFragmentById(R.id.fragment_view)).setHDStreamChange(NetworkDefine.STREAM);
                        } catch(Exception e) {
                            LOG.e(TAG, "Settings setHDStreamChange error");
                            e.printStackTrace();
                        }
                    }
                } else {
                    UTILS.AlertDialog(getActivity(), "Settings saved Failed!", false);
                }
                
                break;
        }
    }
    
    @Override
    public void onResume() {
        LOG.e(TAG, "onResume");     
        
        // Rechecked on each resume so that a password set or cleared on another screen changes
        // whether auto login can be toggled. The null check skips this when the row has no
        // checkbox.
        if(m_ChildList.get(3).get(0).getChechBox() != null)
        {
            m_sharedPref = getActivity().getSharedPreferences("nvkr", Context.MODE_PRIVATE);
            if(m_sharedPref.getString("app_password", null) == null) {
                m_ChildList.get(3).get(0).getChechBox().setEnabled(false);
            } else {
                m_ChildList.get(3).get(0).getChechBox().setEnabled(true);
            }
        }
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LOG.e(TAG, "onDestroy");
        super.onDestroy();
    } 
    
    /**
     * Redraws rows from the current model. It does nothing before onCreateView has created the
     * adapter.
     */
    public void refresh() {
        if(m_Adapter != null)
            m_Adapter.notifyDataSetChanged();
        LOG.e(TAG, "refresh");
    }
}
