/*
 * Shows the stored devices as an expandable list of groups loaded from the local database, and
 * lets the user add, rename, reorder and open them. onCreateView builds the group and child lists,
 * then posts a delayed message whose handler starts DeviceUnitStateCheckingThread. That task logs
 * in to every device on worker threads and marks each row with a login, failure or disconnect
 * icon. Clicking a row that shows the login icon opens a channel list; when UTILS.DISPLAY_MODE is
 * 1 it also reads the stored credentials and runs DeviceConnectThread, which logs in, fetches
 * service and device info and starts live video. Selection and socket state is shared through
 * static NetworkLive fields such as g_iGroupPos, g_iChildPos and g_LiveSocket.
 */
package com.velledex.mobile3.fragment.sub.expandable;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.database.Cursor;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.velledex.mobile3.activity.R;
import com.velledex.mobile3.dialog.SiteListItemAddNEditDialog;
import com.velledex.mobile3.exclistview.DragListener;
import com.velledex.mobile3.exclistview.DragNDropListView;
import com.velledex.mobile3.exclistview.DropListener;
import com.velledex.mobile3.exclistview.SiteList_Device_ExAdapter;
import com.velledex.mobile3.exclistview.SiteList_Device_Ex_Child;
import com.velledex.mobile3.exclistview.SiteList_Device_Ex_Group;
import com.velledex.mobile3.fragment.content.ChannelList;
import com.velledex.mobile3.fragment.content.ChannelList_tablet;
import com.velledex.mobile3.fragment.content.VideoPlayView_tablet;
import com.velledex.mobile3.network.NetworkClass;
import com.velledex.mobile3.network.NetworkDefine;
import com.velledex.mobile3.network.NetworkDiscovery;
import com.velledex.mobile3.network.NetworkGetChannelName;
import com.velledex.mobile3.utils.BASE64;
import com.velledex.mobile3.utils.DataBaseAdapter;
import com.velledex.mobile3.utils.LOG;
import com.velledex.mobile3.utils.UTILS;

import java.net.URLDecoder;
import java.util.ArrayList;

import static com.velledex.mobile3.network.NetworkLive.g_FLiveSocket;
import static com.velledex.mobile3.network.NetworkLive.g_LiveSocket;
import static com.velledex.mobile3.network.NetworkLive.g_PlayBackSocket;
import static com.velledex.mobile3.network.NetworkLive.g_bAdminAccount;
import static com.velledex.mobile3.network.NetworkLive.g_bNetworkWarning;
import static com.velledex.mobile3.network.NetworkLive.g_bySid;
import static com.velledex.mobile3.network.NetworkLive.g_iCHListIndex;
import static com.velledex.mobile3.network.NetworkLive.g_iChildPos;
import static com.velledex.mobile3.network.NetworkLive.g_iCurrentPlayDeviceUnitSListIndex;
import static com.velledex.mobile3.network.NetworkLive.g_iGroupPos;
import static com.velledex.mobile3.network.NetworkLive.g_iMaxChannel;
import static com.velledex.mobile3.network.NetworkLive.g_iNetworkState;
import static com.velledex.mobile3.network.NetworkLive.g_iPort;
import static com.velledex.mobile3.network.NetworkLive.g_strAddress;
import static com.velledex.mobile3.network.NetworkLive.g_strChannelName;
import static com.velledex.mobile3.network.NetworkLive.g_strCurrentDeviceUnitName;
import static com.velledex.mobile3.network.NetworkLive.setQueue;
import static com.velledex.mobile3.utils.UTILS.AlertDialog;
import static com.velledex.mobile3.utils.UTILS.DEVICE_UNIT_STATE_CHECK;
import static com.velledex.mobile3.utils.UTILS.SLEEP;

public class SiteListEX
extends Fragment
implements View.OnClickListener
{
  private final String TAG = "SiteListEX";
  
  private Button m_btn_Add;
  private Button m_btn_Edit;
  private DragNDropListView m_SiteListView_Ex;
  private ChannelList_tablet m_ChannelView;
  private VideoPlayView_tablet m_VideoView;
  /**
   * Shared by every query in this class, including those run from both AsyncTasks, so each use
   * reassigns it before reading.
   */
  private Cursor m_Cursor;
  /**
   * True while edit mode is on; then long-presses open rename dialogs and child clicks do nothing.
   */
  private boolean m_bEditFlag;
  private ArrayList<SiteList_Device_Ex_Group> m_GroupList = null;
  /**
   * Parallel to m_GroupList: index i holds the children of group i. The adapter and the add/edit
   * dialog receive these same list objects.
   */
  public ArrayList<ArrayList<SiteList_Device_Ex_Child>> m_ChildList = null;
  public SiteList_Device_ExAdapter m_Adapter;
  private DataBaseAdapter m_DataBaseAdapter;
  /**
   * Temporary connection used only for the login step of DeviceConnectThread; it is closed before
   * the live socket is opened.
   */
  private NetworkClass m_LoginSocket;
  /**
   * One connection slot per db_sitelist row during a state check, filled in group-then-child
   * order; onPostExecute of the check closes and clears them.
   */
  private NetworkClass[] m_NetworkDeviceUnitState;
  /**
   * Result code of the last DeviceConnectThread step: 0 to 4 come from the login reply, 5 means a
   * wait ran out. It becomes doInBackground's return value.
   */
  private int m_iLoginFlag;
  /**
   * m_bLoginFlag is set true before each request and cleared by m_Handler when the reply arrives,
   * which ends the polling loop on the worker thread. PTZList holds one flag per channel from the
   * service-info reply.
   */
  private volatile boolean m_bLoginFlag = true, PTZList[];
  /**
   * Number of 10 ms polls a wait allows, so 1000 polls is about ten seconds.
   */
  private int TIMEOUT = 1000;
  /**
   * Handed to each NetworkClass built in DeviceConnectThread and then to setVideoPlayView; cleared
   * before each connect and when the network closes.
   */
  private ArrayList<Integer> m_arrChannel2 = new ArrayList();
  /**
   * Address and credentials of the clicked device, read from the database on a child click.
   * m_strChannelName and m_strDeviceInfo keep their empty initial values in this class, so the
   * update checks in DeviceConnectThread.onPostExecute pass whenever a reply is non-empty.
   */
  private String m_strAddress, m_strId, m_strPassword, m_strChannelName = "", m_strDeviceInfo = "";
  private int m_iPort, m_iDeviceType;
  
  @Override
  public void onCreate(Bundle savedInstanceState)
  {
    LOG.d("SiteListEX", "onCreate");
    super.onCreate(savedInstanceState);
  }
  
  /**
   * Binds the two buttons and the drag-and-drop list from the inflated layout and hooks up click,
   * drop and drag listeners; onCreateView calls it before any of these fields is used.
   */
  private void initialized(View v)
  {
    m_btn_Add = (Button)v.findViewById(R.id.btn_sitelist_add);
    m_btn_Edit = (Button)v.findViewById(R.id.btn_sitelist_edit);
    m_SiteListView_Ex = (DragNDropListView)v.findViewById(R.id.list_sitelist_ex);
    
    m_btn_Add.setOnClickListener(this);
    m_btn_Edit.setOnClickListener(this);
    
    if (m_SiteListView_Ex instanceof DragNDropListView) {
      m_SiteListView_Ex.setDropListener(mDropListener);
      m_SiteListView_Ex.setDragListener(mDragListener);
    }
  }
  
  /**
   * When a live or playback socket is still open and a playing position is remembered, re-expands
   * that group, checks the row and reopens its channel list, so the selection is restored. This
   * runs after onCreateView, which has already recomputed g_iGroupPos and g_iChildPos from the
   * playing device's name.
   */
  @Override
  public void onActivityCreated(Bundle savedInstanceState)
  {
    LOG.d("SiteListEX", "onActivityCreated");
    super.onActivityCreated(savedInstanceState);
    // Looked up once here; the click handler and DeviceConnectThread use it to stop and start
    // playback, and the click handler skips both when it is null.
    m_VideoView = ((VideoPlayView_tablet)getFragmentManager().findFragmentById(R.id.fragment_view));
    if (((g_LiveSocket != null) || (g_PlayBackSocket != null)) && (g_iGroupPos >= 0) && (m_SiteListView_Ex.getChildCount() >= 0)) {
      m_SiteListView_Ex.expandGroup(g_iGroupPos);
      m_Adapter.getChild(g_iGroupPos, g_iChildPos).setCheck(true);
      LOG.d("SiteListEX", "Check:" + g_iGroupPos + ":" + g_iChildPos);
      m_Adapter.notifyDataSetChanged();
      // The index and name come from the last SendLive or from the matching pass in onCreateView.
      Fragment newFragment = ChannelList_tablet.newInstance(g_iCurrentPlayDeviceUnitSListIndex, g_strCurrentDeviceUnitName);
      FragmentTransaction ft = getFragmentManager().beginTransaction();
      ft.replace(R.id.fragment_sub, newFragment, "ChannelList");
      ft.commit();
    }
    LOG.d("SiteListEX", "ChannelListDelete2:" + g_iGroupPos + ":" + g_iChildPos);
  }
  
  /**
   * The inflated root lives in a local inside onCreateView; this field instead holds the row view
   * being dragged.
   */
  View v;
  /**
   * Row view currently highlighted as selected; cleared whenever edit mode toggles.
   */
  private View m_vOldChildView;
  /**
   * Site index and position of the last clicked row, read later by DeviceConnectThread, SendLive
   * and the single-device state check.
   */
  private int m_iSiteIndex, m_iGroupPos, m_iChildPos;
  
  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
  {
    LOG.d("SiteListEX", "onCreateView");
    View v = inflater.inflate(R.layout.navigation_site_listex, container, false);
    initialized(v);
    m_bEditFlag = false;
    // Fresh lists are made on every view creation, so groups are rebuilt from the database rather
    // than appended to old entries.
    m_GroupList = new ArrayList();
    m_ChildList = new ArrayList();
    m_Adapter = new SiteList_Device_ExAdapter(getActivity(), m_GroupList, m_ChildList, getFragmentManager());
    m_SiteListView_Ex.setAdapter(m_Adapter);
    m_DataBaseAdapter = new DataBaseAdapter(getActivity());
    m_DataBaseAdapter.open();
    // First pass: keeps db_grouplist rows whose decoded location equals SiteList; a name already
    // present is skipped, since a result of -1 from getSameGroupName is the only case that adds a
    // group.
    m_Cursor = m_DataBaseAdapter.getAllColumns("db_grouplist");
    if (m_Cursor.getCount() > 0) {
      while (m_Cursor.moveToNext()) {
        if (BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_group_location"))).equals("SiteList")) {
          String strGroupName = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_group")));
          if (m_Adapter.getSameGroupName(strGroupName) == -1) {
            m_GroupList.add(new SiteList_Device_Ex_Group(m_Cursor.getInt(m_Cursor.getColumnIndex("glist_index")), strGroupName));
            m_ChildList.add(new ArrayList());
          }
        }
      }
    }
    m_Cursor.close();
    // Second pass: for each group, loads its devices by glist_index and appends one child per row.
    // A group with no devices keeps an empty child list.
    for (int i = 0; i < m_GroupList.size(); i++)
    {
      m_Cursor = m_DataBaseAdapter.getSiteListData(m_GroupList.get(i).getGListIndex());
      if (m_Cursor.getCount() <= 0) {
        continue;
      }
      String strGroupName = m_GroupList.get(i).getGroupName();
      while (m_Cursor.moveToNext()) {
        // Because group names were kept unique in the first pass, looking the group up by name
        // lands on index i.
        int groupIndex = m_Adapter.getSameGroupName(strGroupName);
        if (groupIndex != -1)
        {
          m_ChildList.get(groupIndex).add(new SiteList_Device_Ex_Child(m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index")), 
            BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_name"))), 
            BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_mac"))), m_Cursor
            .getInt(m_Cursor.getColumnIndex("dvr_connect"))));
          // Remember the position of the device that is currently playing
          if ((g_strCurrentDeviceUnitName != null) && 
            (g_strCurrentDeviceUnitName.equals(BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_name")))))) {
            g_iCurrentPlayDeviceUnitSListIndex = m_Cursor.getInt(m_Cursor.getColumnIndex("slist_index"));
            g_iGroupPos = i;
            // The cursor row position equals the child index because each row appended exactly one
            // child to this group, so row 2 is child 2.
            g_iChildPos = m_Cursor.getPosition();
          }
        }
      }
    }
    m_DataBaseAdapter.close();
    // Long-press only acts in edit mode: a child opens the rename-device dialog (type 2) and a
    // group opens the rename-group dialog (type 1). It returns true in every case, so the long
    // press is always consumed.
    m_SiteListView_Ex.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener()
    {
      public boolean onItemLongClick(AdapterView<?> arg0, View arg1, int pos, long id)
      {
        if (m_bEditFlag)
        {
          // The id is decoded as a packed position to get the group, the child and the row type.
          long packedPosition = id;
          int groupPosition = ExpandableListView.getPackedPositionGroup(packedPosition);
          int childPosition = ExpandableListView.getPackedPositionChild(packedPosition);
          // Type 1 is ExpandableListView.PACKED_POSITION_TYPE_CHILD.
          if (ExpandableListView.getPackedPositionType(packedPosition) == 1)
          {
            showDialog(2, groupPosition, childPosition);
          }
          else
          {
            showDialog(1, groupPosition, 0); return true;
          }
        }
        return true;
      }
    });
    // Outside edit mode, a row already marked state_login is selected and opened; any other row
    // gets a single-device state check instead. The clicked site index and position are saved
    // first, because DeviceConnectThread and that check read them later.
    m_SiteListView_Ex.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
    {
      public boolean onChildClick(ExpandableListView parent, final View v, final int groupPosition, final int childPosition, long id) {
        try {
          if (!m_bEditFlag)
          {
            m_iSiteIndex = m_Adapter.getChild(groupPosition, childPosition).getSListIndex();
            m_iGroupPos = groupPosition;
            m_iChildPos = childPosition;
            
            if (m_Adapter.getChild(groupPosition, childPosition).getStateFlag() == R.drawable.state_login)
            {
              // Clears the highlight and check mark of the previously selected row before the new
              // one is marked.
              if (m_vOldChildView != null) {
                m_vOldChildView.setBackgroundResource(R.drawable.selector_list_item);
                if ((g_iGroupPos != -1) && (g_iChildPos != -1)) {
                  m_Adapter.getChild(g_iGroupPos, g_iChildPos).setCheck(false);
                }
              }
              m_vOldChildView = v;
              m_vOldChildView.setBackgroundResource(R.color.bluesky);
              // g_iGroupPos and g_iChildPos may have been set by onCreateView or another screen
              // without a saved row view, so the old check mark is cleared here as well.
              if ((g_iGroupPos != -1) && (g_iChildPos != -1)) {
                m_Adapter.getChild(g_iGroupPos, g_iChildPos).setCheck(false);
              }
              // These globals now point at the clicked row; ChannelListDelete and
              // onActivityCreated rely on them.
              g_iGroupPos = groupPosition;
              g_iChildPos = childPosition;
              m_Adapter.getChild(g_iGroupPos, g_iChildPos).setCheck(true);
              m_Adapter.notifyDataSetChanged();
              // Mode 1 puts ChannelList_tablet into fragment_sub beside the video view and
              // connects to the device here; otherwise ChannelList replaces fragment_main and is
              // added to the back stack.
              if (UTILS.DISPLAY_MODE == 1)
              {
                Fragment newFragment = ChannelList_tablet.newInstance(m_Adapter
                  .getChild(groupPosition, childPosition).getSListIndex(), m_Adapter.getChild(groupPosition, childPosition)
                  .getChildName());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_sub, newFragment, "ChannelList");
                ft.commit();
                m_DataBaseAdapter = new DataBaseAdapter(getActivity());
                m_DataBaseAdapter.open();
                // Full stored row for the device, looked up by its display name; only the first
                // match is read.
                m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_Adapter.getChild(groupPosition, childPosition).getChildName());
                if (m_Cursor.getCount() > 0)
                {
                  m_Cursor.moveToNext();
                  
                  m_strAddress = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address")));
                  m_iPort = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port"));
                  m_strId = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id")));
                  m_strPassword = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password")));
                  m_iDeviceType = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_type"));
                  // A different device starts a new connection, the playing one is stopped
                  if (g_iCurrentPlayDeviceUnitSListIndex != m_iSiteIndex)
                  {
                    if (m_VideoView != null)
                    {
                      // finish(6) is called on the current view, then the main thread sleeps 50 ms
                      // before the connect task starts; without a video view nothing is started.
                      m_VideoView.finish(6);
                      SLEEP(50L);
                      new DeviceConnectThread().execute(new Void[0]);
                    }
                  }
                  else {
                    // Clicking the device that is already playing toggles it off: playback ends,
                    // the remembered device is forgotten and the channel list is replaced by an
                    // empty fragment.
                    if (m_VideoView != null)
                    {
                      m_VideoView.finish(7);
                      g_iCurrentPlayDeviceUnitSListIndex = -1;
                      g_strCurrentDeviceUnitName = "";
                    }
                    
                    ChannelListDelete();
                  }
                }
                m_DataBaseAdapter.close();
              }
              else
              {
                Fragment newFragment = ChannelList.newInstance(m_Adapter.getChild(groupPosition, childPosition).getSListIndex(), 
                  m_Adapter.getChild(groupPosition, childPosition).getChildName());
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fragment_main, newFragment, "ChannelList");
                ft.addToBackStack(null);
                ft.commit();
                // m_vOldChildView was set to v above, so it is non-null here; its highlight is
                // reset because the whole list is being replaced.
                m_vOldChildView.setBackgroundResource(R.drawable.selector_list_item);
              }
            } else {
              // Rows not in the logged-in state are re-checked alone, using m_iGroupPos and
              // m_iChildPos saved above.
              new DeviceUnitStateCheckingThread(m_iSiteIndex).execute(new Void[0]);
            }
          }
        } catch (Exception e) {
          // Any failure, such as a remembered position pointing past the current lists, is only
          // logged, and the click is still reported as unhandled.
          LOG.e("SiteListEX", "NetworkLive.g_iGroupPos, NetworkLive.g_iChildPos:" + g_iGroupPos + ":" + g_iChildPos);
          e.printStackTrace();
        }
        return false;
      }
    });
    // setSiteListChildEdit only updates children of expanded groups, so each group's children get
    // the current edit flag when it opens.
    m_SiteListView_Ex.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener()
    {
      public void onGroupExpand(int groupPosition) {
        setSiteListChildEdit(groupPosition);
      }
      
    });
    // Posts the first state check 200 ms later; the handler skips it once DEVICE_UNIT_STATE_CHECK
    // has been set by a finished check.
    m_NetworkHandler.sendEmptyMessageDelayed(0, 200L);
    return v;
  }
  
  // Starts the one-time state check of all devices after the view is created
  private Handler m_NetworkHandler = new Handler()
  {
    public void handleMessage(Message msg)
    {
      // An attached activity is also required, since the task builds its dialog and database
      // adapter from getActivity().
      if ((!DEVICE_UNIT_STATE_CHECK) && (SiteListEX.this.getActivity() != null)) {
        new DeviceUnitStateCheckingThread().execute(new Void[0]);
      }
    }
  };
  
  /**
   * Closes the login and live sockets, clears the channel list and unblocks any polling loop by
   * clearing m_bLoginFlag, then removes the channel list view. g_PlayBackSocket and g_FLiveSocket
   * are not touched here.
   */
  private void NetworkClose()
  {
    if (m_LoginSocket != null) {
      m_LoginSocket.close();
      m_LoginSocket = null;
    }
    if (g_LiveSocket != null) {
      g_LiveSocket.close();
      g_LiveSocket = null;
    }
    if (m_arrChannel2 != null) {
      m_arrChannel2.clear();
    }
    m_bLoginFlag = false;
    ChannelListDelete();
    LOG.e("SiteListEX", "Network Socket Close");
  }
  
  /**
   * Passes each child's slist_index with its position j in its group to updateSiteListIndex, so
   * the order shown after dragging is written back. Positions count from 0 within each group, so
   * the third device of any group gets 2.
   */
  private void setIndexing()
  {
    m_DataBaseAdapter.open();
    for (int i = 0; i < m_GroupList.size(); i++)
      for (int j = 0; j < m_Adapter.getChildrenCount(i); j++) {
        m_DataBaseAdapter.updateSiteListIndex(m_Adapter.getChild(i, j).getSListIndex(), j);
      }
    m_DataBaseAdapter.close();
  }
  
  public void onClick(View v)
  {
    switch (v.getId()) {
    case R.id.btn_sitelist_edit: 
      // Editing is refused while any of the three sockets is open, since reordering would move the
      // rows that g_iGroupPos and g_iChildPos point at.
      if ((g_LiveSocket != null) || (g_PlayBackSocket != null) || (g_FLiveSocket != null))
      {
        if (g_LiveSocket != null) {
          LOG.e("SiteListEX", "LiveSocket not null");
        }
        if (g_PlayBackSocket != null) {
          LOG.e("SiteListEX", "g_PlayBackSocket not null");
        }
        if (g_FLiveSocket != null) {
          LOG.e("SiteListEX", "g_FLiveSocket not null");
        }
        AlertDialog(getActivity(), "Editing is prohibited during Live View.", false);
      }
      else
      {
        // Toggling off edit mode saves the new order through setIndexing.
        m_bEditFlag = (!m_bEditFlag);
        m_SiteListView_Ex.setEditMode(m_bEditFlag);
        setSiteListGorupEdit();
        if (!m_bEditFlag) {
          setIndexing();
        }
      }
      break;
    case R.id.btn_sitelist_add: 
      // Type 0 opens the add dialog with the group-name prompt.
      showDialog(0, 0, 0);
    }
  }
  
  /**
   * Updates the Edit/Done button, hides the Add button while editing (4 and 0 are View.INVISIBLE
   * and View.VISIBLE), drops the saved row highlight, and pushes the edit flag into every group
   * and the children of expanded groups.
   */
  private void setSiteListGorupEdit()
  {
    m_btn_Edit.setText(m_bEditFlag ? "Done" : "Edit");
    m_btn_Edit.setBackgroundResource(m_bEditFlag ? R.drawable.selector_style_bluebutton2 : R.drawable.selector_style_bluebutton);
    m_btn_Add.setVisibility(m_bEditFlag ? 4 : 0);
    if (m_bEditFlag) {
      if (m_vOldChildView != null) {
        m_vOldChildView.setBackgroundResource(R.drawable.selector_list_item);
        m_vOldChildView = null;
      }
    } else if (m_vOldChildView != null) {
      // On leaving edit mode in display mode 1 the saved row is painted as selected again before
      // the reference is dropped.
      if (UTILS.DISPLAY_MODE == 1) {
        m_vOldChildView.setBackgroundResource(R.color.bluesky);
      } else {
        m_vOldChildView.setBackgroundResource(R.drawable.selector_list_item);
      }
      m_vOldChildView = null;
    }
    if (m_GroupList.size() > 0)
    {
      for (int i = 0; i < m_Adapter.getGroupCount(); i++) {
        m_Adapter.getGroup(i).setEditMode(m_bEditFlag);
        setSiteListChildEdit(i);
      }
    }
  }
  
  /**
   * Only children of an expanded group are updated; collapsed groups get theirs from onGroupExpand
   * when they open. notifyDataSetChanged runs either way so the rows redraw.
   */
  private void setSiteListChildEdit(int groupPos)
  {
    if (m_SiteListView_Ex.isGroupExpanded(groupPos))
      for (int i = 0; i < m_Adapter.getChildrenCount(groupPos); i++) {
        m_Adapter.getChild(groupPos, i).setEditMode(m_bEditFlag);
      }
    m_Adapter.notifyDataSetChanged();
  }
  
  /**
   * index selects the dialog mode passed to SiteListItemAddNEditDialog: 0 adds, 1 renames the
   * group at gpos, 2 edits the device at gpos and cpos and is the only mode given the fragment
   * manager. The dialog receives the adapter and both lists themselves.
   */
  private void showDialog(int index, int gpos, int cpos)
  {
    switch (index) {
    case 0: 
      SiteListItemAddNEditDialog dialog = new SiteListItemAddNEditDialog(getActivity(), null, m_Adapter, m_GroupList, m_ChildList, "Enter Group Name.", 0, gpos, cpos);
      
      dialog.show();
      break;
    case 1: 
      dialog = new SiteListItemAddNEditDialog(getActivity(), null, m_Adapter, m_GroupList, m_ChildList, "Select Group Name to rename.", 1, gpos, cpos);
      
      dialog.show();
      break;
    case 2: 
      dialog = new SiteListItemAddNEditDialog(getActivity(), getFragmentManager(), m_Adapter, m_GroupList, m_ChildList, "Enter name for selected device.", 2, gpos, cpos);
      
      dialog.show();
    }
  }
  
  /**
   * Unchecks the remembered playing row and replaces fragment_sub with an empty Fragment under the
   * same ChannelList tag. Each half has its own try, so a stale position does not stop the
   * fragment swap.
   */
  public void ChannelListDelete()
  {
    try
    {
      if ((g_iGroupPos != -1) && (g_iChildPos != -1) && (m_Adapter != null)) {
        m_Adapter.getChild(g_iGroupPos, g_iChildPos).setCheck(false);
        m_Adapter.notifyDataSetChanged();
      }
    }
    catch (Exception e) {
      e.printStackTrace();
    }
    try
    {
      FragmentTransaction ft2 = getFragmentManager().beginTransaction();
      Fragment emptyFragment = new Fragment();
      ft2.replace(R.id.fragment_sub, emptyFragment, "ChannelList");
      ft2.commit();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  @Override
  public void onResume()
  {
    LOG.e("SiteListEX", "onResume");
    super.onResume();
  }
  
  @Override
  public void onPause()
  {
    LOG.e("SiteListEX", "onPause");
    // In display mode 1 the channel list is removed on pause; onActivityCreated brings it back if
    // playback is still running.
    if (UTILS.DISPLAY_MODE == 1) {
      ChannelListDelete();
    }
    super.onPause();
  }
  
  @Override
  public void onDestroy() {
    LOG.e("SiteListEX", "onDestroy");
    // Saves a pending reorder if the fragment is destroyed while still in edit mode.
    if (m_bEditFlag)
    {
      setIndexing();
      m_bEditFlag = false;
    }
    super.onDestroy();
  }
  
  /**
   * Forwards the drop's from and to positions to the adapter's onDrop and redraws the visible
   * rows; the order reaches the database only later through setIndexing.
   */
  private DropListener mDropListener = new DropListener()
  {
    public void onDrop(int[] from, int[] to) {
      ExpandableListAdapter adapter = m_SiteListView_Ex
        .getExpandableListAdapter();
      if ((adapter instanceof SiteList_Device_ExAdapter)) {
        ((SiteList_Device_ExAdapter)adapter).onDrop(from, to);
        m_SiteListView_Ex.invalidateViews();
      }
      
    }
  };
  
  /**
   * First visible position when a drag starts; onDrag hides the dragged row only while the list is
   * still scrolled to it.
   */
  int pos = 0;
  
  // Hides the dragged row while it stays at its original scroll position
  private DragListener mDragListener = new DragListener() {
    public void onStartDrag(View itemView) {
      pos = m_SiteListView_Ex.getFirstVisiblePosition();
      itemView.setVisibility(View.GONE);
      // Kept in the field v so onDrag can find the same row view.
      v = itemView;
    }
    
    // Every row other than the dragged one is forced visible. Once the list scrolls away from pos,
    // the saved view may be reused for another row, so it is shown again.
    public void onDrag(int x, int y, ExpandableListView listView) {
      try {
        for (int i = 0; i < m_SiteListView_Ex.getChildCount(); i++) {
          if ((m_SiteListView_Ex.getChildAt(i) == v)
            && (listView.getFirstVisiblePosition() == pos)) {
            m_SiteListView_Ex.getChildAt(i)
              .setVisibility(View.INVISIBLE);
          } else
            m_SiteListView_Ex.getChildAt(i).setVisibility(View.VISIBLE);
        }
      }
      catch (Exception e) {}
    }
    
    // Makes every visible row visible again when the drag ends.
    public void onStopDrag(View itemView)
    {
      for (int i = 0; i < m_SiteListView_Ex.getChildCount(); i++) {
        m_SiteListView_Ex.getChildAt(i).setVisibility(View.VISIBLE);
      }
    }
  };
  
  // Logs in to each device (or only the selected one) to find its connection state
  private class DeviceUnitStateCheckingThread
    extends AsyncTask<Void, Void, Integer>
  {
    /**
     * Row count of db_sitelist when the check ran; it bounds the close loop in onPostExecute.
     */
    private int m_iDeviceUnitCount = 0;
    /**
     * Zero selects the all-devices check; any other value is the slist index passed by a child
     * click.
     */
    private int m_iSListIndex;
    private ProgressDialog m_ProgressDialog;
    /**
     * Answers handled by m_NetworkCallback so far; it drives the progress bar and ends the
     * single-device wait.
     */
    private int m_iDeviceCallbackCount = 0;
    
    /**
     * Runs on the thread that created the task, the main thread for both callers here. arg1 and
     * arg2 are the group and child positions given to each NetworkClass: code 0 marks the row
     * logged in, codes 1 to 4 mark it failed, NETWORK_CONNECT_ERROR marks it disconnected, and
     * each counts as one answer.
     */
    private Handler m_NetworkCallback = new Handler()
    {
      public void handleMessage(Message msg)
      {
        switch (msg.what) {
        case 0: 
          m_Adapter.getChild(msg.arg1, msg.arg2).setStateFlag(R.drawable.state_login);
          m_Adapter.notifyDataSetChanged();
          m_iDeviceCallbackCount += 1;
          LOG.d("SiteListEX", "ENOTH_LOGIN_OK:" + msg.arg1 + ":" + msg.arg2);
          break;
        case 1: 
          m_Adapter.getChild(msg.arg1, msg.arg2).setStateFlag(R.drawable.state_loginfail);
          m_Adapter.notifyDataSetChanged();
          m_iDeviceCallbackCount += 1;
          LOG.d("SiteListEX", "ENOTH_LOGIN_PWD_FAIL:" + msg.arg1 + ":" + msg.arg2);
          break;
        case 2: 
          m_Adapter.getChild(msg.arg1, msg.arg2).setStateFlag(R.drawable.state_loginfail);
          m_Adapter.notifyDataSetChanged();
          m_iDeviceCallbackCount += 1;
          LOG.d("SiteListEX", "ENOTH_LOGIN_PERMISSION:" + msg.arg1 + ":" + msg.arg2);
          break;
        case 3: 
          m_Adapter.getChild(msg.arg1, msg.arg2).setStateFlag(R.drawable.state_loginfail);
          m_Adapter.notifyDataSetChanged();
          m_iDeviceCallbackCount += 1;
          LOG.d("SiteListEX", "ENOTH_LOGIN_USER_COUNT:" + msg.arg1 + ":" + msg.arg2);
          break;
        case 4: 
          m_Adapter.getChild(msg.arg1, msg.arg2).setStateFlag(R.drawable.state_loginfail);
          m_Adapter.notifyDataSetChanged();
          m_iDeviceCallbackCount += 1;
          LOG.d("SiteListEX", "ENOTH_LOGIN_FAIL:" + msg.arg1 + ":" + msg.arg2);
          break;
        case NetworkDefine.NETWORK_CONNECT_ERROR: 
          m_Adapter.getChild(msg.arg1, msg.arg2).setStateFlag(R.drawable.state_disconnect);
          m_Adapter.notifyDataSetChanged();
          m_iDeviceCallbackCount += 1;
          LOG.d("SiteListEX", "ENOTH_LOGIN_FAIL:" + msg.arg1 + ":" + msg.arg2);
          break;
        }
        
        // Progress equals answers so far; doInBackground polls it against the bar maximum to learn
        // when every device has answered.
        if (m_ProgressDialog != null) {
          m_ProgressDialog.setProgress(m_iDeviceCallbackCount);
        }
      }
    };
    
    /**
     * All-devices check, used by the delayed start-up message.
     */
    public DeviceUnitStateCheckingThread() {}
    
    public DeviceUnitStateCheckingThread(int slist_index)
    {
      m_iSListIndex = slist_index;
    }
    
    @Override
    protected void onPreExecute()
    {
      // The all-devices mode shows a horizontal bar whose maximum is set later in doInBackground;
      // the single mode shows a plain dialog naming the device at m_iGroupPos and m_iChildPos.
      if (m_iSListIndex == 0)
      {
        if (m_ProgressDialog != null) {
          m_ProgressDialog.dismiss();
          m_ProgressDialog = null;
        }
        m_ProgressDialog = new ProgressDialog(getActivity());
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.setMessage(" Verifying device's network connection.  Please wait…");
        // The horizontal bar shows each answer as a step out of the device count.
        m_ProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        m_ProgressDialog.setProgress(0);
      }
      else
      {
        m_ProgressDialog = new ProgressDialog(getActivity());
        m_ProgressDialog.setCancelable(false);
        m_ProgressDialog.setMessage(m_Adapter.getChild(m_iGroupPos, m_iChildPos).getChildName() + " Verifying device network connection.  Please wait…");
      }
      m_ProgressDialog.show();
    }
    

    /**
     * Sizes the connection array from the db_sitelist row count, starts one LoginThread per device
     * and waits for answers; it returns no result. A device whose row cannot be found by name is
     * marked disconnected at once through the same callback, so it still counts as answered.
     */
    @Override
    protected Integer doInBackground(Void... params)
    {
      try
      {
        m_DataBaseAdapter = new DataBaseAdapter(getActivity());
        m_DataBaseAdapter.open();
        m_Cursor = m_DataBaseAdapter.getAllColumns("db_sitelist");
        if (m_Cursor.getCount() > 0)
        {
          m_iDeviceUnitCount = m_Cursor.getCount();
          m_NetworkDeviceUnitState = new NetworkClass[m_iDeviceUnitCount];
          int index = 0;
          String strAddress, strID, strPassword;
          int iPort;
          if (m_iSListIndex == 0)
          {
            // The child total across all groups becomes the bar maximum, e.g. groups of 3 and 2
            // devices give 5.
            int iChildTotal = 0;
            for (int i = 0; i < m_GroupList.size(); i++) {
              iChildTotal += m_ChildList.get(i).size();
            }
            m_ProgressDialog.setMax(iChildTotal);
            for (int i = 0; i < m_GroupList.size(); i++) {
              for (int j = 0; j < m_ChildList.get(i).size(); j++)
              {
                // Each connection carries its group and child position, so its answers reach
                // m_NetworkCallback with arg1 and arg2 pointing at the right row.
                m_NetworkDeviceUnitState[index] = new NetworkClass(m_NetworkCallback, i, j);
                // m_Cursor is reassigned for each device; the getAllColumns cursor above was only
                // needed for its count.
                m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_Adapter.getChild(i, j).getChildName());
                if (m_Cursor.getCount() > 0)
                {
                  m_Cursor.moveToNext();
                  
                  strAddress = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address")));
                  iPort = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port"));
                  strID = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id")));
                  strPassword = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password")));
                  
                  // Connect and login run on a separate thread per device, so devices are checked
                  // in parallel while this task waits.
                  new LoginThread(index, strAddress, iPort, strID, strPassword).start();
                }
                else
                {
                  LOG.i("SiteListEX", "New Network:" + index + ":db ERROR");
                  m_Adapter.getChild(i, j).setStateFlag(R.drawable.state_disconnect);
                  m_NetworkCallback.obtainMessage(NetworkDefine.NETWORK_CONNECT_ERROR, i, j).sendToTarget();
                }
                index++;
              }
              
            }
            // Wait until every device has answered, or TIMEOUT polls of 10 ms.
            int iWait = 0;
            // With TIMEOUT at 1000 this waits at most about ten seconds; progress rises as the
            // main-thread handler processes answers.
            while ((m_ProgressDialog.getProgress() < m_ProgressDialog.getMax()) && (iWait++ < TIMEOUT)) {
              try
              {
                Thread.sleep(10L);
              }
              catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
          else {
            // Only slot 0 is used, built with the saved click position.
            m_NetworkDeviceUnitState[index] = new NetworkClass(m_NetworkCallback, m_iGroupPos, m_iChildPos);
            m_Cursor = m_DataBaseAdapter.selectSiteListAll(m_Adapter.getChild(m_iGroupPos, m_iChildPos).getChildName());
            if (m_Cursor.getCount() > 0)
            {
              m_Cursor.moveToNext();
              
              strAddress = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_address")));
              iPort = m_Cursor.getInt(m_Cursor.getColumnIndex("dvr_port"));
              strID = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_id")));
              strPassword = BASE64.getBase64decodeS(m_Cursor.getString(m_Cursor.getColumnIndex("dvr_password")));
              
              new LoginThread(index, strAddress, iPort, strID, strPassword).start();
            }
            else
            {
              LOG.i("SiteListEX", "New Network:" + index + ":db ERROR");
              m_Adapter.getChild(m_iGroupPos, m_iChildPos).setStateFlag(R.drawable.state_disconnect);
              m_NetworkCallback.obtainMessage(NetworkDefine.NETWORK_CONNECT_ERROR, m_iGroupPos, m_iChildPos).sendToTarget();
            }
            LOG.d("SiteListEX", "m_iDeviceCallbackCount:" + m_iDeviceCallbackCount);
            // In single-device mode any one answer ends the wait, or TIMEOUT polls of 10 ms.
            int iWait = 0;
            while ((m_iDeviceCallbackCount <= 0) && (iWait++ < TIMEOUT)) {
              try {
                Thread.sleep(10L);
              } catch (InterruptedException e) {
                e.printStackTrace();
              }
            }
          }
        }
      } catch (Exception e) { e.printStackTrace(); }
      // Always null; onPostExecute does not use it.
      return null;
    }
    
    /**
     * Closes every connection slot whether or not it answered, then writes each child's current
     * state icon id to the database as its connect state; rows that never answered keep whatever
     * flag they had. Setting DEVICE_UNIT_STATE_CHECK stops the start-up handler from running the
     * check again.
     */
    protected void onPostExecute(Integer result)
    {
      m_ProgressDialog.dismiss();
      for (int i = 0; i < m_iDeviceUnitCount; i++) {
        if (m_NetworkDeviceUnitState[i] != null) {
          m_NetworkDeviceUnitState[i].close();
          m_NetworkDeviceUnitState[i] = null;
        }
      }
      try {
        for (int i = 0; i < m_GroupList.size(); i++) {
          for (int j = 0; j < m_ChildList.get(i).size(); j++) {
            m_DataBaseAdapter.updateSiteListConnectState(m_Adapter.getChild(i, j).getSListIndex(), m_Adapter.getChild(i, j)
              .getStateFlag());
          }
        }
        m_DataBaseAdapter.close();
      } catch (Exception e) {
        e.printStackTrace();
      }
      DEVICE_UNIT_STATE_CHECK = true;
    }
    
    /**
     * Holds one device's address and credentials; on its own thread it connects slot m_iIndex and
     * sends the login only when connect returns 0. Replies go through the handler that slot was
     * built with.
     */
    private class LoginThread extends Thread { private int m_iIndex;
      private String m_strAddress;
      private int m_iPort;
      private String m_strID;
      private String m_strPassword;
      
      public LoginThread(int index, String Address, int Port, String ID, String PWD)
      {
        m_iIndex = index;
        m_strAddress = Address;
        m_iPort = Port;
        m_strID = ID;
        m_strPassword = PWD;
        LOG.v("SiteListEX", String.valueOf(m_iIndex) + ":" + m_strAddress);
      }
      
      @Override
      public void run()
      {
        // The slot may already be null if onPostExecute closed the connections after a timeout.
        if ((m_NetworkDeviceUnitState[m_iIndex] != null) && 
          (m_NetworkDeviceUnitState[m_iIndex].connect(m_strAddress, m_iPort) == 0)) {
          m_NetworkDeviceUnitState[m_iIndex].sendLogin(m_strID, m_strPassword);
        }
      }
    }
  }
  
  // Logs in to the selected device, reads its channel and device info and starts live view
  private class DeviceConnectThread
  extends AsyncTask<Void, Void, Integer>
{
private ProgressDialog mLoagindDialog;
/**
 * m_stCGIMessage first holds the channel-name query built from the service-info reply, then the
 * space-separated, URL-encoded names returned by the HTTP lookup. m_strDevMessage holds the
 * device-info reply, split on spaces later.
 */
private String m_strDevMessage, m_stCGIMessage = "";
/**
 * m_iTimeOut is never reset, so all three waits together share one budget of TIMEOUT polls. This
 * m_iDeviceType hides the outer field and holds the discovered type.
 */
private int m_iTimeOut, m_iDeviceType;

/**
 * Receives replies for the login and live sockets. Each handled case clears m_bLoginFlag, ending
 * the current wait in doInBackground; codes 0 to 4 record the login result, and 0 also stores the
 * session id in g_bySid for later requests.
 */
private Handler m_Handler = new Handler()
{
  public void handleMessage(Message msg)
  {
    switch (msg.what) {
    case 0: 
      m_iLoginFlag = 0;
      g_bySid = ((byte[])msg.obj);
      LOG.i("SiteListEX", "ENOTH_LOGIN_OK");
      m_bLoginFlag = false;
      break;
    case 1: 
      m_iLoginFlag = 1;
      m_bLoginFlag = false;
      break;
    case 2: 
      m_iLoginFlag = 2;
      m_bLoginFlag = false;
      break;
    case 3: 
      m_iLoginFlag = 3;
      m_bLoginFlag = false;
      break;
    case 4: 
      m_iLoginFlag = 4;
      m_bLoginFlag = false;
      break;
    case NetworkDefine.ENOTH_RES_CGICALL: 
      m_stCGIMessage = ((String)msg.obj);
      if (msg.arg1 == 1) {
        g_bAdminAccount = true;
      }
      else {
        g_bAdminAccount = false;
      }
      LOG.d("SiteListEX", m_stCGIMessage);
      m_bLoginFlag = false;
      break;
    // arg1 is the channel count: for 4 channels the query gains
    // &cam.ch0.name&cam.ch1.name&cam.ch2.name&cam.ch3.name, PTZList takes obj, and g_iCHListIndex
    // is filled from this site's stored channel rows. A count of 0 or less sets m_iLoginFlag to 4.
    case NetworkDefine.ENOTH_RES_SVCINFO: 
      if (msg.arg1 > 0)
      {
        for (int i = 0; i < msg.arg1; i++) {
          m_stCGIMessage += "&cam.ch" + i + ".name";
        }
        PTZList = ((boolean[])msg.obj);
        g_iMaxChannel = msg.arg1;
        g_iCHListIndex = new int[g_iMaxChannel];
        
        m_DataBaseAdapter = new DataBaseAdapter(getActivity());
        m_DataBaseAdapter.open();
        LOG.d("SiteListEX", "SListIndex:" + m_iSiteIndex);
        m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSiteIndex);
        if (m_Cursor.getCount() > 0) {
          // Stops at g_iMaxChannel rows so the array index stays in range.
          while (m_Cursor.moveToNext() && (m_Cursor.getPosition() < g_iMaxChannel)) {
            // Row i of the channel list maps to channel i; rows beyond g_iMaxChannel are
            // skipped.
            g_iCHListIndex[m_Cursor.getPosition()] = m_Cursor.getInt(m_Cursor.getColumnIndex("chlist_index"));
          }
        }
        m_DataBaseAdapter.close();
      }
      else {
        m_iLoginFlag = 4;
      }
      LOG.i("SiteListEX", "ENOTH_RES_SVCINFO:" + m_stCGIMessage);
      m_bLoginFlag = false;
      break;
    case NetworkDefine.ENOTH_RES_DEVINFO: 
      m_strDevMessage = ((String)msg.obj);
      m_bLoginFlag = false;
      break;
    // Only logged; m_bLoginFlag is not cleared, so the current wait runs on until its timeout.
    case NetworkDefine.NETWORK_ERROR_DISCONNECT: 
      LOG.e("SiteListEX", "NETWORK_ERROR_DISCONNECT");
    }
  }
};

/**
 * Shows a cancelable Loading dialog. Cancelling closes the sockets, clears m_bLoginFlag to end any
 * wait and cancels the task, so AsyncTask calls onCancelled instead of onPostExecute.
 */
@Override
protected void onPreExecute()
{
  mLoagindDialog = ProgressDialog.show(getActivity(), null, "Loading...", true, true);
  mLoagindDialog.setOnCancelListener(new DialogInterface.OnCancelListener()
  {
    public void onCancel(DialogInterface dialog)
    {
      SiteListEX.this.NetworkClose();
      mLoagindDialog.dismiss();
      LOG.e("SiteListEX", "NetworkThread Cancelled");
      m_bLoginFlag = false;
      cancel(true);
    }
  });
  super.onPreExecute();
}

/**
 * Runs three request-and-wait steps in order: login on a temporary socket, service info on
 * g_LiveSocket with the session id from the login, then the HTTP channel-name lookup and device
 * info. A negative connect result returns that value, a failed send returns -1, a login code other
 * than 0 returns that code, and any exception closes the network and returns 5.
 */
@Override
protected Integer doInBackground(Void... params)
{
  try
  {
    m_bLoginFlag = true;
    m_arrChannel2.clear();
    NetworkDiscovery httpNetworkDiscovery = new NetworkDiscovery(m_strAddress, m_iPort);
    // The discovery lookup runs before any socket opens; its type goes to setVideoPlayView and the
    // device update in onPostExecute.
    m_iDeviceType = httpNetworkDiscovery.getDeviceType();
    m_LoginSocket = new NetworkClass(m_Handler, m_arrChannel2);
    int result = m_LoginSocket.connect(m_strAddress, m_iPort);
    if (result < 0)
    {
      return result;
    }
    if (!m_LoginSocket.sendLogin(m_strId, m_strPassword)) return -1;
    // Polls every 10 ms until m_Handler clears m_bLoginFlag; running out records 5, which the
    // check below returns.
    while (m_bLoginFlag)
    {
      SLEEP(10L);
      if (m_iTimeOut++ >= TIMEOUT)
      {
        m_iLoginFlag = 5;
        break;
      }
    }
    // Re-armed so the service-info wait blocks until its own reply.
    m_bLoginFlag = true;
    m_LoginSocket.close();
    m_arrChannel2.clear();
    m_LoginSocket = null;
    if (m_iLoginFlag != 0) {
      return m_iLoginFlag;
    }
    // The live socket is global, so NetworkClose and other screens use the same connection.
    g_LiveSocket = new NetworkClass(m_Handler, m_arrChannel2);
    result = g_LiveSocket.connect(m_strAddress, m_iPort);
    if (result < 0)
    {
      return result;
    }
    if (!g_LiveSocket.sendSvcInfo(g_bySid)) return -1;
    // This wait ends on the service-info reply, which sets g_iMaxChannel and builds the channel
    // query; a timeout here sets 5 but the following steps still run.
    while (m_bLoginFlag)
    {
      SLEEP(10L);
      if (m_iTimeOut++ >= TIMEOUT)
      {
        m_iLoginFlag = 5;
        break;
      }
    }
    // The channel names come from this HTTP request, and its admin result replaces any value set
    // by a CGI reply.
    NetworkGetChannelName httpNetworkGetChannelName = new NetworkGetChannelName(
      m_strAddress, m_iPort, m_strId, m_strPassword, m_stCGIMessage, g_iMaxChannel);
    m_stCGIMessage = httpNetworkGetChannelName.getChannelName(null);
    g_bAdminAccount = httpNetworkGetChannelName.getAdmin();
    // Re-armed for the device-info reply awaited below.
    m_bLoginFlag = true;
    if (!g_LiveSocket.sendDevInfo(g_bySid)) return -1;
    while (m_bLoginFlag)
    {
      SLEEP(10L);
      if (m_iTimeOut++ >= TIMEOUT)
      {
        m_iLoginFlag = 5;
        break;
      }
    }
  } catch (Exception e) {
    e.printStackTrace();
    NetworkClose();
    return 5;
  }
  // 0 only if the login succeeded and no later wait ran out.
  return m_iLoginFlag;
}

/**
 * Acts on the result code: 0 stores device info and channel names, publishes names, address and
 * port globally and starts live view according to g_iNetworkState; 1 reports a bad user name or
 * password; -1 reports an unknown host; the other listed codes report a failed connection. Every
 * failure path calls NetworkClose.
 */
@Override
protected void onPostExecute(Integer result)
{
  switch (result.intValue()) {
  case 0: 
    try
    {
      // Names arrive space-separated and URL-encoded, so a space inside a name must be encoded to
      // stay in one piece.
      String[] ChannelName = m_stCGIMessage.split(" ");
      
      // If no device-info reply arrived, m_strDevMessage is null and this throws; fewer than three
      // fields also throws. Either way the catch below closes the network.
      String[] DevInfoTemp = m_strDevMessage.split(" ");
      if (!m_strDeviceInfo.equals(m_strDevMessage)) {
        m_DataBaseAdapter = new DataBaseAdapter(getActivity());
        m_DataBaseAdapter.open();
        m_DataBaseAdapter.updateSiteListEditUnit(m_iSiteIndex, DevInfoTemp[0], m_strAddress, m_iPort, m_strId, m_strPassword, DevInfoTemp[1], 
          DevInfoTemp[2], m_iDeviceType);
        m_DataBaseAdapter.close();
      }
      for (int i = 0; i < ChannelName.length; i++) {
        ChannelName[i] = URLDecoder.decode(ChannelName[i]);
      }
      // When the names differ, stored channel row p gets name p and PTZ flag p; a site with more
      // stored rows than received names throws into the catch.
      if (!m_strChannelName.equals(URLDecoder.decode(m_stCGIMessage)))
      {
        m_DataBaseAdapter = new DataBaseAdapter(getActivity());
        m_DataBaseAdapter.open();
        m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSiteIndex);
        if (m_Cursor.getCount() > 0) {
          while (m_Cursor.moveToNext()) {
            m_DataBaseAdapter.updateChannelList(m_Cursor.getInt(m_Cursor
              .getColumnIndex("chlist_index")), ChannelName[m_Cursor.getPosition()], PTZList[m_Cursor
              .getPosition()] ? 1 : 0);
          }
        }
        m_DataBaseAdapter.close();
      }
      

      // PTZ flags are written for every stored channel row whatever the name comparison above
      // decided.
      m_DataBaseAdapter = new DataBaseAdapter(getActivity());
      m_DataBaseAdapter.open();
      m_Cursor = m_DataBaseAdapter.selectChannelListAll(m_iSiteIndex);
      if (m_Cursor.getCount() > 0) {
        while (m_Cursor.moveToNext()) {
          m_DataBaseAdapter.updateChannelPTZ(m_Cursor.getInt(m_Cursor
            .getColumnIndex("chlist_index")), PTZList[m_Cursor
            .getPosition()] ? 1 : 0);
        }
      }
      m_DataBaseAdapter.close();
      g_strChannelName = ChannelName;
      g_strAddress = m_strAddress;
      g_iPort = m_iPort;
      
      // State 3 starts live view at once, -1 is treated as no connection, and every other state
      // first checks g_bNetworkWarning.
      if (g_iNetworkState == 3)
      {
        SendLive();
        
        // SendLive runs before setVideoPlayView because it sizes the queue and records the playing
        // device.
        m_VideoView.setVideoPlayView(0, m_arrChannel2, 0, 
          PTZList, m_iDeviceType);
        
        LOG.i("SiteListEX", "Start VideoPlayView");
      }
      else if (g_iNetworkState != -1)
      {
        // Warn before streaming over a cellular connection
        if (g_bNetworkWarning)
        {
          final Dialog mDialog = new Dialog(getActivity());
          mDialog.requestWindowFeature(1);
          mDialog.setContentView(R.layout.dialog_utils_alert);
          Button btn_ok = (Button)mDialog.findViewById(R.id.dlg_btn_utils_alert_ok);
          Button btn_cancel = (Button)mDialog.findViewById(R.id.dlg_btn_utils_alert_cancel);
          TextView txt_msg = (TextView)mDialog.findViewById(R.id.dlg_txt_utils_alert_msg);
          

          txt_msg.setText("Connecting via 3G/4G LTE celluar network. You may incur added data charges from your carrier.");
          
          // Live view starts only on confirmation; cancelling closes the connection instead.
          btn_ok.setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v)
            {
              mDialog.dismiss();
              SendLive();
              m_VideoView
                .setVideoPlayView(0, m_arrChannel2, 0, 
                PTZList, m_iDeviceType);
            }
          });
          btn_cancel.setOnClickListener(new View.OnClickListener()
          {
            public void onClick(View v)
            {
              mDialog.dismiss();
              NetworkClose();
            }
          });
          mDialog.show();
        }
        else
        {
          SendLive();
          m_VideoView
            .setVideoPlayView(0, m_arrChannel2, 0, 
            PTZList, m_iDeviceType);
        }
      }
      else
      {
        AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
        NetworkClose();
      }
      
    }
    catch (Exception e)
    {
      LOG.e("SiteListEX", e.toString());
      NetworkClose();
    }
    // Runs even after a failure above; if fragment_sub does not hold a ChannelList_tablet the cast
    // fails and is only logged.
    try
    {
      m_ChannelView = ((ChannelList_tablet)getFragmentManager().findFragmentById(R.id.fragment_sub));
      m_ChannelView.Refresh(PTZList);
      m_ChannelView = null;
    }
    catch (Exception e) {
      LOG.e("SiteListEX", "ERROR:" + e.toString());
      e.printStackTrace();
    }
    
    break;
  // -2 and -3 come from connect, 2 to 4 from the login reply, and 5 from a timeout or exception.
  case -3: 
  case -2: 
  case 2: 
  case 3: 
  case 4: 
  case 5: 
    AlertDialog(getActivity(), "Cannot connect to device. Please check the network connection and try again.", false);
    NetworkClose();
    break;
  case 1: 
    AlertDialog(getActivity(), "The user name or password is incorrect.", false);
    NetworkClose();
    break;
  // A failed send also returns -1 and is reported the same way.
  case -1: 
    AlertDialog(getActivity(), "Unknown Host", false);
    NetworkClose();
  }
  
  // Reached on every path; a result outside the listed cases only dismisses the dialog.
  mLoagindDialog.dismiss();
}

    /**
     * Prepares the queue for g_iMaxChannel channels, asks the live socket to start streaming and
     * records the clicked device as the one playing. The click handler compares a later click with
     * that index to toggle playback off, and onCreateView matches the name to restore the
     * selection.
     */
    private void SendLive()
    {
      setQueue(g_iMaxChannel);
      g_LiveSocket.sendLiveStart(3);
      g_iCurrentPlayDeviceUnitSListIndex = m_Adapter.getChild(m_iGroupPos, m_iChildPos).getSListIndex();
      g_strCurrentDeviceUnitName = m_Adapter.getChild(m_iGroupPos, m_iChildPos).getChildName();
    }
}
}
