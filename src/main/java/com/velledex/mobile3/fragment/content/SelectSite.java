/*
 * Lets the user choose which camera channels belong to one favorite group, given by the index
 * passed to newInstance. Each site row from db_sitelist becomes a group, and its channels become
 * children. A child starts ticked when the database already links that channel to the group.
 * Clicks toggle the ticks while a shared static counter on the adapter caps the ticked total, and
 * isLimit caps how many sites may have any tick. Save compares each tick with the database,
 * inserts or deletes favorite rows to match, then pops the back stack.
 */
package com.velledex.mobile3.fragment.content;

import android.database.Cursor;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ExpandableListView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.exclistview.SelectSite_Device_ExAdapter;
import com.velledex.mobile3.exclistview.SelectSite_Device_Ex_Child;
import com.velledex.mobile3.exclistview.SelectSite_Device_Ex_Group;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.util.ArrayList;

/**
 * Expects to be created through newInstance so that the favorite group index is in its arguments;
 * without them onCreate falls back to group 0.
 */
public class SelectSite extends Fragment implements View.OnClickListener {
    private final String TAG = "SelectSite";
    /**
     * Favorite group being edited; every checkFavorite, insertFavoriteList and deleteFavoriteList
     * call in this class is keyed on it.
     */
    private int   m_iGListIndex;
    private ArrayList<SelectSite_Device_Ex_Group> m_GroupList = null;
    private ArrayList<ArrayList<SelectSite_Device_Ex_Child>> m_ChildList = null;
    private SelectSite_Device_ExAdapter m_Adapter;
    
    private DataBaseAdapter m_DataBaseAdapter;
    private Cursor  m_Cursor;
    private Cursor  m_Cursor_ChannelList;
    
    private ExpandableListView m_SelectSiteListView_EX;
    private Button m_btn_Save;
    
    /**
     * Stores the index under "glist_index", the same key that onCreate reads back.
     */
    public static SelectSite newInstance(int iGListIndex) {
        SelectSite f = new SelectSite();

        Bundle args = new Bundle();        
        args.putInt("glist_index", iGListIndex);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_iGListIndex = getArguments() != null ? getArguments().getInt("glist_index") : 0;
    }
    
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.navigation_favorite_list_selectsite, container, false);
        
        initialized(v);
        
        // The counter is static on the adapter class, so it is shared by every instance. It must
        // be reset before the load loop counts the channels that are already favorites, or ticks
        // from an earlier screen would carry over.
        SelectSite_Device_ExAdapter.m_iCheckCount = 0;
        
        m_GroupList = new ArrayList<SelectSite_Device_Ex_Group>();
        m_ChildList = new ArrayList<ArrayList<SelectSite_Device_Ex_Child>>();
        
        // The adapter is given the same list objects that are filled below, so the rows it shows
        // come from those lists without being passed in again.
        m_Adapter = new SelectSite_Device_ExAdapter(getActivity(), m_GroupList, m_ChildList, null);
        m_SelectSiteListView_EX.setAdapter(m_Adapter);
        
        m_DataBaseAdapter = new DataBaseAdapter(getActivity());
        m_DataBaseAdapter.open();
        m_Cursor = m_DataBaseAdapter.getAllColumns("db_sitelist");
        
        if(m_Cursor.getCount() > 0) {
            // Position of the current site in m_GroupList. It addresses the matching child list,
            // because each site adds one group and one child list together.
            int index = 0;
            
            while(m_Cursor.moveToNext())
            {
                int SListIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
                String dvrName = BASE64.getBase64decodeS( m_Cursor.getString(m_Cursor.getColumnIndex("dvr_name")));
                String dvrMac = BASE64.getBase64decodeS( m_Cursor.getString(m_Cursor.getColumnIndex("dvr_mac")));
                int NetworkState = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_connect"));
                
                m_GroupList.add(new SelectSite_Device_Ex_Group(SListIndex, dvrName, dvrMac, NetworkState));
                m_ChildList.add(new ArrayList<SelectSite_Device_Ex_Child>());
                
                m_Cursor_ChannelList = m_DataBaseAdapter.selectChannelListAll(SListIndex);
                        
                if(m_Cursor_ChannelList.getCount() > 0) {
                    while(m_Cursor_ChannelList.moveToNext())
                    {
                        boolean chk = false;
                        
                        // A non-empty cursor means a favorite row already links this channel to
                        // the group, so the child starts ticked and is counted toward the limit.
                        if(m_DataBaseAdapter.checkFavorite(m_Cursor_ChannelList.getInt(m_Cursor_ChannelList.getColumnIndex("chlist_index")), m_iGListIndex).getCount() > 0) {
                            chk = true;
                        }
                        
                        if(chk){
                            SelectSite_Device_ExAdapter.m_iCheckCount++;
                        }
                        m_ChildList.get(index).add(
                            new SelectSite_Device_Ex_Child(
                                m_Cursor_ChannelList.getInt(m_Cursor_ChannelList.getColumnIndex("chlist_index")), 
                                BASE64.getBase64decodeS( m_Cursor_ChannelList.getString(m_Cursor_ChannelList.getColumnIndex("dvr_channel_name"))),
                                m_Cursor_ChannelList.getInt(m_Cursor_ChannelList.getColumnIndex("dvr_channel")), 
                                UTILS.byteArrayToBitmap(m_Cursor_ChannelList.getBlob(m_Cursor_ChannelList.getColumnIndex("dvr_thumbnail"))),
                                (m_Cursor_ChannelList.getInt(m_Cursor_ChannelList.getColumnIndex("dvr_ptz")) == 0 ? false : true), 
                                chk
                            )
                        );
                    }
                }
                
                index++;
            }
        }
        m_DataBaseAdapter.close();
        
        m_SelectSiteListView_EX.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the click, so a site whose state flag is anything other
                // than R.drawable.state_login cannot be expanded to pick its channels.
                return (m_Adapter.getGroup(groupPosition).getStateFlag() != R.drawable.state_login ? true : false);
            }
        });
        
        m_SelectSiteListView_EX.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                // Below 16 ticks, a click toggles freely and moves the counter by one either way.
                // For example, at 15 ticking a channel makes 16, and from then on only unticking
                // is accepted.
                if(SelectSite_Device_ExAdapter.m_iCheckCount < 16) {                
                    m_ChildList.get(groupPosition).get(childPosition).setSelected(
                        (m_ChildList.get(groupPosition).get(childPosition).isSelected() ? false : true)
                    );
                    if(m_ChildList.get(groupPosition).get(childPosition).isSelected())
                        SelectSite_Device_ExAdapter.m_iCheckCount++;
                    else 
                        SelectSite_Device_ExAdapter.m_iCheckCount--;
                    
                    LOG.e(TAG, "m_Adapter.m_iCheckCount:"+SelectSite_Device_ExAdapter.m_iCheckCount);
                } else {
                    // At 16 or more, a ticked child may still be unticked, which lowers the count.
                    // An unticked child keeps its state and the user sees the maximum-camera
                    // alert.
                    if(m_ChildList.get(groupPosition).get(childPosition).isSelected()) {
                        SelectSite_Device_ExAdapter.m_iCheckCount--;
                        m_ChildList.get(groupPosition).get(childPosition).setSelected(
                            (m_ChildList.get(groupPosition).get(childPosition).isSelected() ? false : true)
                        );
                    } else {
                        UTILS.AlertDialog(getActivity(), "Maximum number of cameras are being displayed.", false);
                        LOG.e(TAG, "m_Adapter.m_iCheckCount:"+SelectSite_Device_ExAdapter.m_iCheckCount);
                    }
                }
                                
                // Runs after every click. If five or more sites now have a tick, the tick just
                // made is undone and the counter lowered again. The counter then matches the
                // visible ticks.
                if(isLimit()) {
                    UTILS.AlertDialog(
                        getActivity(), 
                        "You have exceeded maximum number of devices that can be added. The limit is 4 devices per Favorite Group.",
                        false
                    );
                    SelectSite_Device_ExAdapter.m_iCheckCount--;
                    m_ChildList.get(groupPosition).get(childPosition).setSelected(false);
                }   
                // Clamps the shared counter so that it never stays below zero after the decrements
                // above.
                if(SelectSite_Device_ExAdapter.m_iCheckCount == -1) SelectSite_Device_ExAdapter.m_iCheckCount = 0;
                
                m_Adapter.notifyDataSetChanged();
                // Returning false leaves the list's default child-click handling in place after
                // the model and counter have been updated.
                return false;
            }
        });
        
        return v;
    }
    
    private void initialized(View v) {
        m_SelectSiteListView_EX = (ExpandableListView) v.findViewById(R.id.list_selectsite);
        
        m_btn_Save = (Button) v.findViewById(R.id.btn_selectsite_save);
        
        m_btn_Save.setOnClickListener(this);
     }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_selectsite_save:
                // Reconciles the database with the ticks. Where a favorite row exists but the
                // child is unticked, the row is deleted. Where no row exists but the child is
                // ticked, a row is inserted. Children whose state already matches are left alone.
                m_DataBaseAdapter = new DataBaseAdapter(getActivity());
                m_DataBaseAdapter.open();
                for(int i = 0; i < m_Adapter.getGroupCount(); i++) {
                    for(int j = 0; j < m_Adapter.getChildrenCount(i); j++) {
                        m_Cursor = m_DataBaseAdapter.checkFavorite(m_Adapter.getChild(i, j).getCHListIndex(), m_iGListIndex);
                        if(m_Cursor.getCount() > 0) {
                            if(!m_Adapter.getChild(i, j).isSelected()) { // Delete
                                m_DataBaseAdapter.deleteFavoriteList(m_Adapter.getChild(i, j).getCHListIndex(), m_iGListIndex);
                            }
                        } else {
                            if(m_Adapter.getChild(i, j).isSelected()) { //Insert
                                m_DataBaseAdapter.insertFavoriteList(m_Adapter.getChild(i, j).getCHListIndex(), m_iGListIndex);
                            }
                        }
                    }
                }
                m_DataBaseAdapter.close();                
                
            // The save case has no break, so it falls through to here. Every click handled by this
            // listener, saved or not, ends with popBackStack below.
            default:
                break;
        }
        
        getFragmentManager().popBackStack();
    }
    
    // Counts devices that have at least one selected channel
    public boolean isLimit() {
        LOG.e(TAG, "Device Count:"+0);
        int iCount = 0;
        
        try
        {
            for(int i = 0; i < m_GroupList.size(); i++) {
                for(int j = 0; j < m_ChildList.get(i).size(); j++) {
                    LOG.e(TAG, "Device Counting.." + i + "/" + j);
                    if(m_ChildList.get(i).get(j).isSelected()){
                        iCount++;
                        break;
                    }
                }
            }
            LOG.e(TAG, "Device Count:"+iCount);
           if (iCount >= 5){
               return true;
           }    
        }
        catch (Exception e){
            e.printStackTrace();
        }       
        
        return false;
    }

    @Override
    public void onDestroy() {
        LOG.e(TAG, "onDestroy");
        super.onDestroy();
    }

    @Override
    public void onResume() {
        LOG.e(TAG, "onResume");
        super.onResume();
    }
}
