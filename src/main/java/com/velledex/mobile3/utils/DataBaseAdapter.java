/*
 * Stores DVR sites, their channels, the groups they are filed under and lists of favorite channels
 * in a local SQLite database, opened through SQLiteOpenHelper. Rows link by integer keys: a site
 * row carries its group's glist_index, a channel row its site's slist_index, and a favorite row a
 * chlist_index plus the glist_index of a favorite group, which also lives in db_grouplist. Callers
 * must call open() before any other method, because every query goes through the mDb handle it
 * sets, and call close() when done. Text fields pass through BASE64.getBase64encodeS on every
 * write and on every lookup by text, so the stored value and the searched value match.
 */
package com.velledex.mobile3.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.velledex.mobile3.activity.R;

import java.io.ByteArrayOutputStream;

public class DataBaseAdapter {
 
	/**
	 * Raising this number makes SQLiteOpenHelper run onUpgrade on existing installs, which here
	 * only repeats onCreate.
	 */
	private static final int DATABASE_VERSION = 3;
	public static final String DATABASE_TABLE_SITELIST = "db_sitelist";
	public static final String DATABASE_TABLE_CHANNELLIST = "db_channellist";
	public static final String DATABASE_TABLE_GROUPLIST = "db_grouplist";	
	public static final String DATABASE_TABLE_FAVORITELIST = "db_favoritelist";
	private static final String DATABASE_NAME = "EasyNetTouchDatabase";
	
	/**
	 * These are each table's primary key, and the same names appear as plain integer columns in
	 * child tables, where they hold the parent row's key.
	 */
	public static final String COLUMN_SLIST_INDEX = "slist_index";
	public static final String COLUMN_CHLIST_INDEX = "chlist_index";
	public static final String COLUMN_GLIST_INDEX = "glist_index";
	public static final String COLUMN_FLIST_INDEX = "flist_index";
	
	//db_grouplist
	public static final String COLUMN_DVR_GROUP = "dvr_group";
	public static final String COLUMN_DVR_GROUP_LOCATION = "dvr_group_location";
	
	//db_sitelist
	public static final String COLUMN_DVR_NAME = "dvr_name";
	public static final String COLUMN_DVR_MAC = "dvr_mac";
	public static final String COLUMN_DVR_ADDRESS = "dvr_address";
	public static final String COLUMN_DVR_PORT = "dvr_port";
	public static final String COLUMN_DVR_ID = "dvr_id";
	public static final String COLUMN_DVR_PASSWORD = "dvr_password";
	public static final String COLUMN_DVR_VERSION_FW = "dvr_version_fw";
	public static final String COLUMN_DVR_VERSION_HW = "dvr_version_hw";
	public static final String COLUMN_DVR_CONNECT = "dvr_connect";
	public static final String COLUMN_DVR_TYPE = "dvr_type";
	
	//db_channellist
	public static final String COLUMN_DVR_CHANNEL = "dvr_channel";
	public static final String COLUMN_DVR_CHANNEL_NAME = "dvr_channel_name";
	public static final String COLUMN_DVR_THUMBNAIL = "dvr_thumbnail";
	public static final String COLUMN_DVR_PTZ = "dvr_ptz";
	
	//db_sitelist, db_favoritelist	
	public static final String COLUMN_DVR_CHILD_INDEX = "dvr_child_index";

	/**
	 * Both site groups and favorite groups are rows in this table, since the rename and delete
	 * methods for each kind touch this same table.
	 */
	private static final String DATABASE_GROUPLIST_CREATE =
		"create table " + DATABASE_TABLE_GROUPLIST + "("
		+ COLUMN_GLIST_INDEX + " integer primary key autoincrement,"	//0
		+ COLUMN_DVR_GROUP + " text not null,"							//1
		+ COLUMN_DVR_GROUP_LOCATION + " text not null"					//2
		+ ")";
	
	/**
	 * dvr_child_index is a site's position within its group and is the sort key of
	 * getSiteListData; the version, connect and type columns may be null.
	 */
	private static final String DATABASE_SITELIST_CREATE =
		"create table " + DATABASE_TABLE_SITELIST +"("
		+ COLUMN_SLIST_INDEX + " integer primary key autoincrement,"	//0
		+ COLUMN_GLIST_INDEX + " integer not null,"						//1
		+ COLUMN_DVR_CHILD_INDEX + " integer not null,"					//2
		+ COLUMN_DVR_NAME + " text not null,"							//3
		+ COLUMN_DVR_MAC + " text not null,"							//4
		+ COLUMN_DVR_ADDRESS + " text not null,"						//5
		+ COLUMN_DVR_PORT + " integer not null,"						//6
		+ COLUMN_DVR_ID + " text not null,"								//7
		+ COLUMN_DVR_PASSWORD + " text not null,"						//8
		+ COLUMN_DVR_VERSION_FW + " text,"								//9
		+ COLUMN_DVR_VERSION_HW + " text,"								//10
		+ COLUMN_DVR_CONNECT + " integer,"								//11
		+ COLUMN_DVR_TYPE + " integer"									//12
		+ ")";
	
	/**
	 * The thumbnail column holds the JPEG bytes produced by bitmapToByte.
	 */
	private static final String DATABASE_CHANNELIST_CREATE =
		"create table " + DATABASE_TABLE_CHANNELLIST +"("
		+ COLUMN_CHLIST_INDEX + " integer primary key autoincrement,"	//0
		+ COLUMN_SLIST_INDEX + " integer not null,"						//1
		+ COLUMN_DVR_CHANNEL + " integer not null,"						//2
		+ COLUMN_DVR_CHANNEL_NAME + " text not null,"					//3
		+ COLUMN_DVR_THUMBNAIL + " blob, "								//4
		+ COLUMN_DVR_PTZ + " integer"									//5 
		+ ")";
	
	/**
	 * Each favorite points at one channel and one favorite group, and dvr_child_index is its
	 * position within that group.
	 */
	private static final String DATABASE_FAVORITELIST_CREATE =
		"create table " + DATABASE_TABLE_FAVORITELIST +"("
		+ COLUMN_FLIST_INDEX + " integer primary key autoincrement,"		//0
		+ COLUMN_CHLIST_INDEX + " integer not null,"					//1
		+ COLUMN_GLIST_INDEX + " integer not null,"						//2
		+ COLUMN_DVR_CHILD_INDEX + " integer not null"					//3
		+ ")";
		
	private final Context mCtx;
	/**
	 * Both handles are set by open() and stay null until then, so any query method called first
	 * throws NullPointerException.
	 */
	private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    
    public DataBaseAdapter(Context ctx)	{
    	this.mCtx = ctx;
    }
    
    /**
     * Creating the helper and asking for a writable database is what runs onCreate on first use,
     * or onUpgrade after a version change. Returning this lets a caller chain the calls, as in new
     * DataBaseAdapter(ctx).open().
     */
    public DataBaseAdapter open() throws SQLException {
    	mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }
    
    /**
     * Closing the helper also closes mDb. Any exception is swallowed, including the
     * NullPointerException thrown when open() was never called.
     */
    public void close(){ 
    	try {
    		mDbHelper.close();
    	} catch (Exception e) {
    		
    	}
    	
    }
    
    /**
     * Scales the bitmap to exactly 70×70 with filtering and ignores the aspect ratio, so a 640×480
     * frame is squeezed more across than down. It then encodes the result as JPEG at quality 70.
     */
    public byte[] bitmapToByte(Bitmap mBitmap) {
    	ByteArrayOutputStream stream = new ByteArrayOutputStream();
    	Bitmap.createScaledBitmap(mBitmap, 70, 70, true).compress(Bitmap.CompressFormat.JPEG, 70, stream);
    	return stream.toByteArray();
    }
    
    /*************************
     * Insert
     ************************/   
    public long insertGroupList(String dvrGroup, String location){   	
       	ContentValues initialValues = new ContentValues();
       	initialValues.put(COLUMN_DVR_GROUP, BASE64.getBase64encodeS(dvrGroup));
       	initialValues.put(COLUMN_DVR_GROUP_LOCATION, BASE64.getBase64encodeS(location));       	
        // insert returns the new row id, or -1 when the insert fails. That id is the glist_index
        // that callers later pass to insertSiteList or insertFavoriteList.
        return mDb.insert(DATABASE_TABLE_GROUPLIST, null, initialValues);   	
    }     
    /**
     * Integers are stored as given, and every text argument goes through BASE64.getBase64encodeS,
     * so later lookups by name or MAC take the plain text. Returns the new slist_index, or -1 on
     * failure.
     */
    public long insertSiteList(int glist_index, int dvr_child_index, String dvr_name, String dvr_mac, String dvr_address, 
    							int dvr_port, String dvr_id, String dvr_password, String dvr_v_fw, String dvr_v_hw, int state, int type){    	   	
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(COLUMN_GLIST_INDEX, glist_index);
    	initialValues.put(COLUMN_DVR_CHILD_INDEX, dvr_child_index);
    	initialValues.put(COLUMN_DVR_NAME, BASE64.getBase64encodeS(dvr_name));
    	initialValues.put(COLUMN_DVR_MAC, BASE64.getBase64encodeS(dvr_mac));
    	initialValues.put(COLUMN_DVR_ADDRESS, BASE64.getBase64encodeS(dvr_address));
    	initialValues.put(COLUMN_DVR_PORT, dvr_port);
    	initialValues.put(COLUMN_DVR_ID, BASE64.getBase64encodeS(dvr_id));
    	initialValues.put(COLUMN_DVR_PASSWORD, BASE64.getBase64encodeS(dvr_password));
    	initialValues.put(COLUMN_DVR_VERSION_FW, BASE64.getBase64encodeS(dvr_v_fw));
    	initialValues.put(COLUMN_DVR_VERSION_HW, BASE64.getBase64encodeS(dvr_v_hw));
    	initialValues.put(COLUMN_DVR_CONNECT, state);  
    	initialValues.put(COLUMN_DVR_TYPE, type);	
    	return mDb.insert(DATABASE_TABLE_SITELIST, null, initialValues);    	
    }
    /**
     * dvrThum must be non-null, because bitmapToByte scales it. Returns the new chlist_index, or
     * -1 on failure.
     */
    public long insertChannelList(int slist_index, int dvrChno, String dvrChName, Bitmap dvrThum, int dvr_ptz){    	   	
    	ContentValues initialValues = new ContentValues();  	
    	initialValues.put(COLUMN_SLIST_INDEX, slist_index);									//slist index
    	initialValues.put(COLUMN_DVR_CHANNEL, dvrChno);										//channel index
    	initialValues.put(COLUMN_DVR_CHANNEL_NAME, BASE64.getBase64encodeS(dvrChName));		//channel name
    	initialValues.put(COLUMN_DVR_THUMBNAIL, bitmapToByte(dvrThum));						//thumbnail
    	initialValues.put(COLUMN_DVR_PTZ, dvr_ptz);   	
    	return mDb.insert(DATABASE_TABLE_CHANNELLIST, null, initialValues);    	
    }
    public long insertFavoriteList(int chlist_index, int glist_index){   	
    	ContentValues initialValues = new ContentValues();
    	initialValues.put(COLUMN_CHLIST_INDEX, chlist_index);
    	initialValues.put(COLUMN_GLIST_INDEX, glist_index);
    	// Every new favorite starts at position 0, and updateFavoriteListIndex later sets its real
    	// place in the group's order.
    	initialValues.put(COLUMN_DVR_CHILD_INDEX, 0);
    	return mDb.insert(DATABASE_TABLE_FAVORITELIST, null, initialValues); 
    }
    
    /*************************
     * Delete
     ************************/
    public boolean deleteSiteListGroup(int glist_index){
    	// Favorites filed under this group go first. The key is compared as a quoted string, which
    	// SQLite converts to a number when it meets the integer column.
    	mDb.delete(DATABASE_TABLE_FAVORITELIST, COLUMN_GLIST_INDEX + "='"+glist_index+"'", null);
    	// Site keys must be read before the site rows are deleted, because they are the only way
    	// to find each site's channels.
    	Cursor tmpCursor = selectSiteListSameGList(glist_index);
    	if(tmpCursor.getCount() > 0){
        	while(tmpCursor.moveToNext()){
        		int iSListIndex = tmpCursor.getInt(tmpCursor.getColumnIndex(COLUMN_SLIST_INDEX));
        		mDb.delete(DATABASE_TABLE_CHANNELLIST, COLUMN_SLIST_INDEX + "='"+iSListIndex+"'", null);
        	}
    	}
    	mDb.delete(DATABASE_TABLE_SITELIST, COLUMN_GLIST_INDEX + "='"+glist_index+"'", null);
        // Returns true only when the group row itself existed and was removed; the earlier deletes
        // report nothing.
        return mDb.delete(DATABASE_TABLE_GROUPLIST, COLUMN_GLIST_INDEX + "='"+glist_index+"'", null) > 0;  
    }
    /**
     * Removes the site's channels, then the site row, and returns true when a site row was
     * deleted.
     */
    public boolean deleteSiteList(int slist_index){
    	mDb.delete(DATABASE_TABLE_CHANNELLIST, COLUMN_SLIST_INDEX + "='"+slist_index+"'", null);
        return mDb.delete(DATABASE_TABLE_SITELIST, COLUMN_SLIST_INDEX + "='"+slist_index+"'", null) > 0;      
    }   
    public boolean deleteChannelList(int slist_index){    	
    	// Favorites are deleted first because the subquery finds their chlist_index values through
    	// the channel rows, which must still exist. Reversing the two statements would leave those
    	// favorites behind.
    	mDb.execSQL("delete from " + DATABASE_TABLE_FAVORITELIST 
    			+ " where " + COLUMN_CHLIST_INDEX +
    			" in (select " + COLUMN_CHLIST_INDEX + " from " + DATABASE_TABLE_CHANNELLIST
    		    + " where " + COLUMN_SLIST_INDEX + "='" + slist_index + "'" + ")");    	   		
    	return mDb.delete(DATABASE_TABLE_CHANNELLIST, COLUMN_SLIST_INDEX + "='" + slist_index + "'", null) > 0;
    }
    /**
     * Deletes a favorite group: first its favorite rows, then the group row. The channels those
     * favorites pointed to are kept.
     */
    public boolean deleteFavoriteListGroup(int glist_index){ 	
    	mDb.delete(DATABASE_TABLE_FAVORITELIST, COLUMN_GLIST_INDEX + "='"+glist_index+"'", null);
    	return mDb.delete(DATABASE_TABLE_GROUPLIST, COLUMN_GLIST_INDEX + "='"+glist_index+"'", null) > 0;  
    }
    public boolean deleteFavoriteList(int flist_index){  	
        return mDb.delete(DATABASE_TABLE_FAVORITELIST, COLUMN_FLIST_INDEX + "='"+flist_index+"'", null) > 0;  
    }    
    /**
     * Removes the favorite that links one channel to one group, the same pair that checkFavorite
     * tests for.
     */
    public boolean deleteFavoriteList(int chlist_index, int glist_index){	        
        return mDb.delete(DATABASE_TABLE_FAVORITELIST, COLUMN_CHLIST_INDEX + "='"+chlist_index+"'" + " and " + COLUMN_GLIST_INDEX + "='"+glist_index+"'", null) > 0;       
    }
      
    /*************************
     * Search
     ************************/
    public Cursor selectGroupListAll(String dvrGroup, String dvrLocation){
    	// Compares against the stored encoded form, so a group is found only by an exact match on
    	// both name and location. An empty cursor means no such group exists.
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_GROUPLIST 
    			+ " where " + COLUMN_DVR_GROUP +"='"+BASE64.getBase64encodeS(dvrGroup)+"' and "
    			+ COLUMN_DVR_GROUP_LOCATION + "='" + BASE64.getBase64encodeS(dvrLocation) + "'" , null);  	
    }
    public Cursor selectSiteListAll(int slist_index){
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_SITELIST 
    			+ " where " + COLUMN_SLIST_INDEX +"='"+slist_index+"'", null);
    }
    public Cursor selectSiteListAll(String dvrname){
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_SITELIST 
    			+ " where " + COLUMN_DVR_NAME +"='"+BASE64.getBase64encodeS(dvrname)+"'", null);
    }
    public Cursor selectSiteListGroupInName(String dvrGroup) {
    	return mDb.rawQuery("select " + COLUMN_DVR_NAME + " from "+ DATABASE_TABLE_SITELIST 
    			+ " where " + COLUMN_DVR_GROUP +"='"+BASE64.getBase64encodeS(dvrGroup)+"'", null);
    }
    /**
     * Returns only the name column, so a caller can test whether a name exists with getCount()
     * without loading the other fields.
     */
    public Cursor selectSiteListName(String dvrname){
    	return mDb.rawQuery("select " + COLUMN_DVR_NAME + " from "+ DATABASE_TABLE_SITELIST 
    			+ " where " + COLUMN_DVR_NAME +"='"+BASE64.getBase64encodeS(dvrname)+"'", null);
    }
    public Cursor selectSiteListMac(String dvrmac){
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_SITELIST 
    			+ " where " + COLUMN_DVR_MAC + "='"+BASE64.getBase64encodeS(dvrmac) + "'", null);
    }
    /**
     * Gives deleteSiteListGroup the slist_index of every site in a group.
     */
    public Cursor selectSiteListSameGList(int glist_index){
    	return mDb.rawQuery("select " + COLUMN_SLIST_INDEX + " from " + DATABASE_TABLE_SITELIST
    			+ " where "+ COLUMN_GLIST_INDEX +"='" + glist_index +"'", null);
    }
    
    
    /**
     * Returns the channels of one site, sorted by channel number.
     */
    public Cursor selectChannelListAll(int sindex){	     
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_CHANNELLIST 
    			+ " where " + COLUMN_SLIST_INDEX + "='" + sindex + "' order by " + COLUMN_DVR_CHANNEL + " asc",null);
    }
    public Cursor selectChannelList(int chindex){	     
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_CHANNELLIST 
    			+ " where " + COLUMN_CHLIST_INDEX + "='" + chindex + "'",null);
    }
    /**
     * chlist_index is the primary key, so this returns at most one row, the same row as
     * selectChannelList; the ordering does not change the result.
     */
    public Cursor selectChannelPTZList(int chindex){	
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_CHANNELLIST 
    			+ " where " + COLUMN_CHLIST_INDEX + "='" + chindex + "' order by " + COLUMN_DVR_CHANNEL + " asc" ,null);
    }
    public Cursor selectChannelListThumbnail(String dvrname, String dvrchno){    	
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_CHANNELLIST 
    			+ " where " + COLUMN_DVR_NAME + "='" + BASE64.getBase64encodeS(dvrname) + 
    			"' and dvr_chno='" + BASE64.getBase64encodeS(dvrchno) + "'", null);    	
    }
    
    
    public Cursor selectFavoriteList(int flist_index){    
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_FAVORITELIST 
    			+ " where " + COLUMN_FLIST_INDEX +"='"+flist_index+"'", null);	    	 
    }
    /**
     * A count above zero means the pair already exists. The table has no unique constraint, so
     * this query is the only check against duplicate favorites in the code here.
     */
    public Cursor checkFavorite(int chlist_index, int glist_index){ 
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_FAVORITELIST 
    			+ " where " + COLUMN_CHLIST_INDEX + "='" + chlist_index + "'"
    			+ " and " + COLUMN_GLIST_INDEX + "='" + glist_index + "'" , null);
    }
     
    /*************************
     * Update
     ************************/
    public boolean updateSiteListGroupName(int glist_index, String dvrGroup){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_GROUP, BASE64.getBase64encodeS(dvrGroup));
        // Renames a site group; updateFavoriteGroupName writes the same column of the same table.
        return mDb.update(DATABASE_TABLE_GROUPLIST, args, COLUMN_GLIST_INDEX + "='"+glist_index+"'", null) > 0;  
    }
    /**
     * Moves a site into another group by rewriting its glist_index. Its dvr_child_index is kept
     * unchanged.
     */
    public boolean updateSiteListGroupMove(int slist_index, int glist_index){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_GLIST_INDEX, glist_index);	        
        return mDb.update(DATABASE_TABLE_SITELIST, args, COLUMN_SLIST_INDEX + "='"+slist_index+"'", null) > 0;
    }    
    /**
     * Rewrites the connection details but not the name or the group, and resets dvr_connect to the
     * resource id R.drawable.state_login.
     */
    public boolean updateSiteListEditUnit(int slist_index, 
    		String dvr_mac,	String dvr_address, int dvr_port, 
    		String dvr_id, String dvr_password, String dvr_v_fw, String dvr_v_hw, int type){
    	
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_MAC, BASE64.getBase64encodeS(dvr_mac));
        args.put(COLUMN_DVR_ADDRESS, BASE64.getBase64encodeS(dvr_address));
        args.put(COLUMN_DVR_PORT, dvr_port);
        args.put(COLUMN_DVR_ID, BASE64.getBase64encodeS(dvr_id));
        args.put(COLUMN_DVR_PASSWORD, BASE64.getBase64encodeS(dvr_password));
        args.put(COLUMN_DVR_VERSION_FW,BASE64.getBase64encodeS(dvr_v_fw));
        args.put(COLUMN_DVR_VERSION_HW,BASE64.getBase64encodeS(dvr_v_hw));
        args.put(COLUMN_DVR_CONNECT, R.drawable.state_login);
        args.put(COLUMN_DVR_TYPE, type);

    	return mDb.update(DATABASE_TABLE_SITELIST, args, COLUMN_SLIST_INDEX + "='"+slist_index+"'", null) > 0;
    }
    public boolean updateSiteListName(int slist_index, String dvrName){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_NAME, BASE64.getBase64encodeS(dvrName));
        return mDb.update(DATABASE_TABLE_SITELIST, args, COLUMN_SLIST_INDEX + "='"+slist_index+"'", null) > 0;    	
    }
    /**
     * Sets a site's position within its group. The update count is discarded, so an slist_index
     * with no row passes without notice.
     */
    public void updateSiteListIndex(int slist_index, int child_index){    	
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_CHILD_INDEX, child_index);
        mDb.update(DATABASE_TABLE_SITELIST, args, COLUMN_SLIST_INDEX + "='"+slist_index+"'", null);  
    }
    /**
     * Stores the connect state value exactly as given and reports no result.
     */
    public void updateSiteListConnectState(int slist_index, int state){    	
    	ContentValues args = new ContentValues();
    	args.put(COLUMN_DVR_CONNECT, state);
    	mDb.update(DATABASE_TABLE_SITELIST, args, COLUMN_SLIST_INDEX + "='"+slist_index+"'", null);
    }
    
    
    /**
     * Updates the name and the PTZ value together; updateChannelListChannelName and
     * updateChannelPTZ each change only one of them.
     */
    public boolean updateChannelList(int chlist_index, String dvr_channel_name, int ptz){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_CHANNEL_NAME, BASE64.getBase64encodeS(dvr_channel_name));
        args.put(COLUMN_DVR_PTZ, ptz);
        return mDb.update(DATABASE_TABLE_CHANNELLIST, args, COLUMN_CHLIST_INDEX + "='"+chlist_index+"'", null) > 0;
    }
    /**
     * Replaces the thumbnail with a new 70×70 JPEG made by bitmapToByte.
     */
    public boolean updateChannelListThumb(int chlist_index, Bitmap dvrThum){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_THUMBNAIL, bitmapToByte(dvrThum));
        return mDb.update(DATABASE_TABLE_CHANNELLIST, args, COLUMN_CHLIST_INDEX + "='"+chlist_index+"'", null) > 0;
    }
    public boolean updateChannelListChannelName(int chlist_index, String dvr_channel_name){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_CHANNEL_NAME, BASE64.getBase64encodeS(dvr_channel_name));
        return mDb.update(DATABASE_TABLE_CHANNELLIST, args, COLUMN_CHLIST_INDEX + "='"+chlist_index+"'", null) > 0;
    }  
    public boolean updateChannelPTZ(int chlist_index, int ptz){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_PTZ, ptz);
        return mDb.update(DATABASE_TABLE_CHANNELLIST, args, COLUMN_CHLIST_INDEX + "='"+chlist_index+"'", null) > 0;
    }
    
    
    public boolean updateFavoriteGroupName(int glist_index, String dvrGroup){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_GROUP, BASE64.getBase64encodeS(dvrGroup));
        return mDb.update(DATABASE_TABLE_GROUPLIST, args, COLUMN_GLIST_INDEX + "='"+glist_index+"'", null) > 0;    	
    }
    /**
     * Moves a favorite to another favorite group and keeps its dvr_child_index.
     */
    public boolean updateFavoriteListItem(int flist_index, int glist_index){
    	ContentValues args = new ContentValues();
        args.put(COLUMN_GLIST_INDEX, glist_index);
        return mDb.update(DATABASE_TABLE_FAVORITELIST, args, COLUMN_FLIST_INDEX + "='"+flist_index+"'", null) > 0;
    }
    /**
     * Sets a favorite's position within its group, which is the sort key of getFavoriteListData.
     */
    public void updateFavoriteListIndex(int flist_index, int index){    	
    	ContentValues args = new ContentValues();
        args.put(COLUMN_DVR_CHILD_INDEX, index);
        mDb.update(DATABASE_TABLE_FAVORITELIST, args, COLUMN_FLIST_INDEX + "='"+flist_index+"'", null);
    }
    
    /*************************
     * Etc
     ************************/
    public Cursor getAllColumns(String TableName){    
    	// With every other argument null, this runs select * on the table with no filter and no
    	// order.
    	return mDb.query(TableName, null, null, null, null, null, null);
    }
    public Cursor getSiteListData(int glist_index){
    	return mDb.rawQuery("select * from " + DATABASE_TABLE_SITELIST 
    			+ " where " + COLUMN_GLIST_INDEX + "='"+glist_index+"' order by " + COLUMN_DVR_CHILD_INDEX + " asc", null);
    }
    public Cursor getFavoriteListData(int glist_index){	
    	// Joins each favorite in the group to its channel and to that channel's site, so a
    	// favorite whose channel row or site row is missing drops out of the result. Rows come
    	// back sorted by the favorite's position: favorites at positions 2, 0 and 1 return in the
    	// order 0, 1, 2.
    	return mDb.rawQuery("select f." + COLUMN_FLIST_INDEX + ",f." + COLUMN_CHLIST_INDEX + ", s."+ COLUMN_DVR_NAME + ",s."+ COLUMN_DVR_CONNECT + ",s."+ COLUMN_DVR_TYPE + ",c." + COLUMN_DVR_CHANNEL + ",c." + COLUMN_DVR_CHANNEL_NAME + "," 
    			+ "c." + COLUMN_DVR_THUMBNAIL + ", c." + COLUMN_DVR_PTZ + " from "
	    		+ DATABASE_TABLE_SITELIST + " s, " + DATABASE_TABLE_CHANNELLIST + " c, " + DATABASE_TABLE_FAVORITELIST + " f "
    			+ "where f." + COLUMN_GLIST_INDEX + "='" + glist_index + "' and " + "f." + COLUMN_CHLIST_INDEX + " = " + "c." + COLUMN_CHLIST_INDEX + " and "
	    		+ "c." + COLUMN_SLIST_INDEX + " = " + "s." + COLUMN_SLIST_INDEX
    			+ " order by f."+ COLUMN_DVR_CHILD_INDEX + " asc", null);
    }
    /**
     * Runs any SQL text exactly as given, with no bound arguments.
     */
    public Cursor rawQuery(String q) {
    	return mDb.rawQuery(q, null);
    }
    
    /**
     * Creates the four tables on first open and sends version changes to onUpgrade.
     */
    private static class DatabaseHelper extends SQLiteOpenHelper {
    	public DatabaseHelper(Context context) {
    		super(context, DATABASE_NAME, null, DATABASE_VERSION);
    	}
    	
		@Override
		public void onCreate(SQLiteDatabase db) {	// DB 테이블 생성
			// Each table has its own try block, so one failed statement is printed and the next
			// still runs. This covers creating a table that already exists when reached from
			// onUpgrade.
			try {
				db.execSQL(DATABASE_GROUPLIST_CREATE);
	    	} catch (SQLException e) {
	    		LOG.e("DATABASE", "SQL-DATABASE_GROUPLIST_CREATE");
				e.printStackTrace();
			}
	    	try {
	    		db.execSQL(DATABASE_SITELIST_CREATE);
	    	} catch (SQLException e) {
	    		LOG.e("DATABASE", "SQL-DATABASE_SITELIST_CREATE");
				e.printStackTrace();
			}
	    	try {
	    		db.execSQL(DATABASE_CHANNELIST_CREATE);
	    	} catch (SQLException e) {
	    		LOG.e("DATABASE", "SQL-DATABASE_CHANNELIST_CREATE");
				e.printStackTrace();
			}
	    	try {
	    		db.execSQL(DATABASE_FAVORITELIST_CREATE);
	    	} catch (SQLException e) {
	    		LOG.e("DATABASE", "SQL-DATABASE_FAVORITELIST_CREATE");
				e.printStackTrace();
			}

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion,
				int newVersion) {	// DB 업그레이드
			// No tables are dropped, so existing tables and rows stay, and only tables still
			// missing get created.
			onCreate(db);
		}    	
    }
}
