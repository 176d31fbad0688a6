/*
 * Keeps one named key/value store in two places: the app's private SharedPreferences and a store
 * that externalStore opens under a directory on external storage. The constructor opens both,
 * reads their timestamps (key t for ordinary data, t2 when isImportant is set) and picks a
 * direction to copy one whole side over the other. It may then stamp both sides with the current
 * time under t2. putString and remove stage changes in editors that are created lazily for both
 * sides. commit saves both sides, stamps t for ordinary data, and attaches the external store if
 * storage was mounted later. getString reads the private copy first and falls back to the external
 * one.
 */
package com.ta.utdid2.b.a;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;

import com.ta.utdid2.a.a.g;

import java.io.File;
import java.util.Map;

/**
 * 双Store适配器
 * 
 */
public class DualPrefStore {
	
	private String spName = ""; 
	private String dirName = "";
	private boolean initFlag = false;
	
	/**
	 * Reloaded from the Context after every copy into it and after each commit, so reads see the
	 * saved values.
	 */
	private SharedPreferences prefs = null;
	/**
	 * Stays null when external storage is unavailable, the context is null, dirName is empty or
	 * opening fails; commit tries to attach it again once storage is mounted.
	 */
	private b externalPrefs = null;

	private SharedPreferences.Editor prefsEditor = null;
	private b.a externalEditor = null;
	
	/**
	 * Storage-state snapshot from construction; after the constructor only canWrite is read, by
	 * prepareEditors.
	 */
	private boolean canRead = false;
	private boolean canWrite = false;
	
	private Context mContext = null;
	private d externalStore = null;
	/**
	 * Chooses the timestamp key used for syncing (t2 instead of t), turns off t stamping in
	 * commit, and sets the copy direction when commit attaches a late external store.
	 */
	private boolean isImportant = false;
	

	
	/**
	 * 构造函数
	 * 
	 * @param context
	 *           context
	 * @param dirName
	 *           SD卡目录名
	 * @param spName
	 *           store名
	 * @param flag
	 *           初始化标志
	 * @param isImportant
	 *           数据是否重要
	 */
	public DualPrefStore(Context context,String dirName,String spName,boolean flag,boolean isImportant) {
		initFlag = flag;
		this.isImportant = isImportant;
		
		this.spName = spName;
		this.dirName = dirName;
		mContext = context;
		
		// Both default to 0, so a missing context or external store counts as never written.
		long pTime = 0;
		long ePTime = 0;
		
		if(mContext != null){
			prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
			// t is the time that commit stores for ordinary data; 0 means it was never stamped.
			pTime = prefs.getLong("t", 0);
		}
		

		boolean mExternalStorageAvailable = false;
		boolean mExternalStorageWriteable = false;
		String state = null;
		
		try{
			state = Environment.getExternalStorageState();
		}catch(Exception e){
			//do nothing
			e.printStackTrace();
		}
		
		
		if(g.isEmpty(state)){
			mExternalStorageAvailable = false;
	        mExternalStorageWriteable = false;
		}else if(state.equals(Environment.MEDIA_MOUNTED)){
			// Mounted means readable and writable, mounted read-only means readable only, and any
			// other or missing state turns external use off.
			mExternalStorageAvailable = true;
	        mExternalStorageWriteable = true;
		}else if(state.equals(Environment.MEDIA_MOUNTED_READ_ONLY)){
			mExternalStorageAvailable = true;
	        mExternalStorageWriteable = false;
		}else{
			 mExternalStorageAvailable = mExternalStorageWriteable = false;	
		}

		
		canWrite = mExternalStorageWriteable;
		canRead = mExternalStorageAvailable;

		// A do/while(false) block, so each failed step can break straight to the timestamp
		// stamping below.
		do{		
			if( (!canRead && !canWrite) || context == null ||  g.isEmpty(dirName) ){
				break;
			} 
			
			externalStore = openExternalStore(dirName);
			if(externalStore == null){
				break;
			}
			
			try{
				// If opening or reading the external store throws, ePTime stays 0 and syncing is
				// skipped.
				externalPrefs = externalStore.openStore(spName,Context.MODE_PRIVATE);
				ePTime=externalPrefs.getLong("t", 0);
			}catch(Exception ee){
				 break;
			}
			
			try{
			      if (! isImportant) {
			    	    // For ordinary data the larger t wins. With pTime 200 and ePTime 100,
			    	    // private data overwrites the external copy; equal times also copy private
			    	    // to external. The target is reopened after each copy so the field sees
			    	    // the copied data.
			    	    if (pTime > ePTime) { 
			    				//记录最新的时间，复制数据到存储卡
			    				copyPrefsToExternal(prefs, externalPrefs);	
								externalPrefs = externalStore.openStore(spName,Context.MODE_PRIVATE);
			    	    } else if (pTime < ePTime) {  
			    				//记录最新的时间，存储卡的数据到内置SP
			    		    	copyExternalToPrefs(externalPrefs, prefs);
			    				//内置SP从文件重新加载
		                        prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
			    	    } else if (pTime == ePTime) {
			    		 	copyPrefsToExternal(prefs, externalPrefs);
			    	        externalPrefs = externalStore.openStore(spName,Context.MODE_PRIVATE);	
			    	    } 
			      } else  {	
			            //读取重要数据的时间值
				    	pTime = prefs.getLong("t2", 0);
				    	
						try{
						    ePTime = externalPrefs.getLong( "t2", 0 );
						}catch(Exception ee){
							break;
						}
						
			    	    // Here t2 values decide, and the smaller nonzero stamp is the source. With
			    	    // pTime 100 and ePTime 200, private data is copied out. If one side is 0,
			    	    // the other side is the source.
			    	    if (pTime < ePTime && pTime > 0) {
			    	    	    //内置SP的时间更早，复制数据到存储卡
			    				copyPrefsToExternal(prefs, externalPrefs);	
					         	externalPrefs = externalStore.openStore(spName,Context.MODE_PRIVATE);
			    	    } else if (pTime > ePTime && ePTime > 0) {
			    	    	    //存储卡的时间更早，复制数据到内置SP
			    				copyExternalToPrefs(externalPrefs, prefs);	
			    		    	//内置SP从文件重新加载
                                prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
			    	    } else if (pTime == 0 && ePTime > 0) {
			    	    	    //复制存储卡的数据到内置SP
	    					    copyExternalToPrefs(externalPrefs, prefs);	
					    	    //内置SP从文件重新加载
				                prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
			    	    } else if (ePTime == 0 && pTime > 0) {
			    		        //复制内置SP的数据到存储卡
	    					    copyPrefsToExternal(prefs, externalPrefs);	
					            externalPrefs = externalStore.openStore(spName,Context.MODE_PRIVATE);
					    } else if (pTime == ePTime ){
					    	    //复制数据，防止两者不同步
					     	copyPrefsToExternal(prefs, externalPrefs);	
					       	externalPrefs = externalStore.openStore(spName,Context.MODE_PRIVATE);
					    	
					    } 
		            }
			  }catch(Exception ee){
				  	//发生异常，不进行数据的切换
			 }
						
	 }while(false);

		

		// Stamping runs when the timestamps differ or both are 0. On a first run with neither
		// store written (0 and 0), both sides get t2 = now. An important store whose t2 values
		// differ and are both nonzero is not stamped. For ordinary data the test compares t, but
		// the stamp written is t2.
		if ( ! (pTime == ePTime) || (pTime == 0 && ePTime == 0)  ){		

			long time = System.currentTimeMillis();
			
			//两个Store写入相同的时间
			if(!isImportant || (isImportant && pTime == 0 && ePTime == 0)){		
				if(prefs != null){
		        	do{
			      	     // Committed at once through a fresh editor, separate from the prefsEditor
			      	     // used by putString.
			      	     SharedPreferences.Editor editor = prefs.edit();
			      	     editor.putLong("t2", time);		      	 	
			      	     editor.commit();
		        	 }while(false);
		        } 
	        
	         	do{
			      	try{
			      	    if(externalPrefs != null){
			    	          b.a externalSPEditor = externalPrefs.edit();
			    	          externalSPEditor.putLong("t2", time);
			    	          externalSPEditor.commit();	
			      	    }
			      	}catch(Exception ee){
				              //do nothing
			      	}
	        	}while(false);
			}		   
	      }
	}
	
	/**
	 * Also stores the result in externalStore, which commit uses to reopen the store; returns null
	 * when externalDir does.
	 */
	private d openExternalStore(String dirName) {
		d store = null;
		
		File userTracDir = externalDir(dirName);
		if (userTracDir != null) {
			store = new d(userTracDir.getAbsolutePath());
			this.externalStore = store;
		}
		return store;
	}
	/**
	 * 获取外部数据目录对象
	 * 
	 * @param dirName
	 *            SD卡目录名
	 * @return 成功返回存储文件目录对象，否则返回null
	 */
	private File externalDir(String dirName) {
		File extDir = null;
		File sdcard = Environment.getExternalStorageDirectory();
		if (sdcard != null) {
			String path = String.format("%s%s%s", sdcard.getAbsolutePath(),File.separator, dirName);
			extDir = new File(path);
			if (!extDir.exists()) {
				extDir.mkdirs();
			}
		}
		return extDir;
	}
	
	/**
	 * Only String, Integer, Long, Float and Boolean values are copied, and other types from
	 * getAll() are skipped. The timestamp keys are copied too, so both sides end with the same t
	 * and t2. An exception from the commit is swallowed.
	 */
	private void copyPrefsToExternal(SharedPreferences sp, b ext) {
		
		if(sp == null || ext == null){
			return;
		}
		
		b.a editor = ext.edit();
		if(editor == null){
			return;
		}
		
		editor.clear();
		
		// copy all data
		Map<String, ?> dataMap = sp.getAll();
		Object value;
		for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
			String key = entry.getKey();
			value = entry.getValue();
			if (value instanceof String) {
				editor.putString(key,(String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key,((Integer) value).intValue());
			} else if (value instanceof Long) {
				editor.putLong(key,((Long) value).longValue());
			} else if (value instanceof Float) {
				editor.putFloat(key,((Float) value).floatValue());
			} else if (value instanceof Boolean) {
				editor.putBoolean(key,((Boolean) value).booleanValue());
			}
		}
	
		
		try{
		      editor.commit();
		}catch(Exception e){
			//do nothing
		}

	}
	
	
	/**
	 * Android applies clear before the puts, so this commit replaces sp's whole content with ext's
	 * supported entries; a null store or editor makes it a no-op.
	 */
	private void copyExternalToPrefs(b ext, SharedPreferences sp) {
		if(ext == null || sp == null){
			return;
		}
		
		
		
		SharedPreferences.Editor editor = sp.edit();
		if(editor == null){
			return;
		}
		
		
		
		editor.clear();
		// copy all data
		Map<String, ?> dataMap = ext.getAll();
		Object value;
		for (Map.Entry<String, ?> entry : dataMap.entrySet()) {
			String key = entry.getKey();
			value = entry.getValue();
			if (value instanceof String) {
				editor.putString(key, (String) value);
			} else if (value instanceof Integer) {
				editor.putInt(key, ((Integer) value).intValue());
			} else if (value instanceof Long) {
				editor.putLong(key, ((Long) value).longValue());
			} else if (value instanceof Float) {
				editor.putFloat(key, ((Float) value).floatValue());
			} else if (value instanceof Boolean) {
				editor.putBoolean(key, ((Boolean) value).booleanValue());
			}
		}
		
		editor.commit();

	}
	
	/**
	 * Each editor is created once and reused; the external editor is made only if canWrite was
	 * true at construction. The closing commitExternal means any put or remove may trigger a full
	 * commit.
	 */
	private void prepareEditors(){
		 	if(prefsEditor == null){
		 		if(prefs != null){
		 			prefsEditor = prefs.edit();
		 		}
		 	}
		    
	    	if (canWrite) {
	    		if(externalEditor == null){
	    			if(externalPrefs != null){
	    				externalEditor = externalPrefs.edit();
	    			}
	    		}
	    	}
	    	commitExternal();
	    	
			
	}
	
	/**
	 * With no external store it returns false without committing; otherwise a false
	 * externalPrefs.isUpToDate() triggers a full commit of both editors.
	 */
	private boolean commitExternal() {
		boolean ret = false;

		if(externalPrefs != null){
			ret = externalPrefs.isUpToDate();
			if (!ret) {
				commit();
			}
		}
		
		return ret;
	}
	
	/**
	 * 提交修改
	 * 
	 * @return 提交成功，返回true，否则返回false
	 */
	public boolean commit() {
		// Starts true, so a commit with no editors reports success.
		boolean isPrefsCommitSuccess = true;

		long time = System.currentTimeMillis();
		if(prefsEditor != null){
			// Ordinary data gets a fresh t on every commit, and the constructor compares that
			// value on the next start; important data is not stamped here.
			if(!isImportant && prefs != null){	
			     prefsEditor.putLong("t", time);      	 	
			}
		    isPrefsCommitSuccess = prefsEditor.commit();	
		}

		if(prefs != null){ 
			if(mContext != null){
				prefs = mContext.getSharedPreferences(spName, Context.MODE_PRIVATE);
			}		
		}

		String state = null;
		try{
			state = Environment.getExternalStorageState();
		}catch(Exception e){
			//do nothing
			e.printStackTrace();
		}

		if(!g.isEmpty(state)){
			if (state.equals(Environment.MEDIA_MOUNTED)) {			
		    	// If storage was mounted after construction, the external store is attached now.
		    	// Ordinary data is pushed from private to external, and important data is pulled
		    	// the other way. An editor is then created for later writes.
		    	if(externalPrefs == null){	    		
		    		d e = openExternalStore(dirName);
		    		if(e != null){
		    			externalPrefs = e.openStore(spName,Context.MODE_PRIVATE);	    			
		    		    if(!isImportant){
		    				copyPrefsToExternal(prefs, externalPrefs);	
		    		    }else{
		    		    	copyExternalToPrefs(externalPrefs, prefs);
		    		    }
		    			
		    			externalEditor = externalPrefs.edit();
		    		}
		    	}else{
		    		try{
		    			if(externalEditor != null){
		    				// A false return or an exception from the external commit makes the
		    				// whole commit report failure, even if the private commit succeeded.
		    				if(!externalEditor.commit()){
		    					isPrefsCommitSuccess = false;
		    				}
		    			} 		
		    		}catch(Exception e){	    			
		    			//预处理写入异常为false
		    			isPrefsCommitSuccess = false;
		    		}
		    	}
		    }
			
			if(state.equals(Environment.MEDIA_MOUNTED) || state.equals(Environment.MEDIA_MOUNTED_READ_ONLY) && externalPrefs != null){
				try{
					if(externalStore != null) {
						// Reopens the external store after the commit so externalPrefs reflects
						// the saved data.
						externalPrefs = externalStore.openStore(spName,Context.MODE_PRIVATE);							
					}
				}catch(Exception e){
					//do nothing
				}
			}
		}
			
		
		return isPrefsCommitSuccess;
	}
	
	/**
	 * 获取字符串键值
	 * 
	 * @param key
	 *            key值
	 * @return 返回key对应的值
	 */
	public String getString(String key) {
		String strValue;
		// Runs first, so a read may flush pending edits from both editors.
		commitExternal();
		
		if(prefs != null){
		    strValue = prefs.getString(key, "");
		    // The private value is returned unless g.isEmpty rejects it; then the external copy is
		    // returned, or "" when there is none.
		    if(!g.isEmpty(strValue)){
		    	return strValue;
		    }		    
		}
	    
	    
	    if(externalPrefs != null){
	    	return externalPrefs.getString(key, "");
	    }
	    
		
		return "";
	}
	
	/**
	 * 设置字符串键值
	 * 
	 * @param key
	 * @param value
	 *            设置的字符串键值
	 */
	public void putString(String key, String value) {
		if(g.isEmpty(key)){
			return;
		}
		
		// The t key is rejected because commit writes it as the sync timestamp.
		if(key.equals("t")){
			return;
		}
	
		prepareEditors();
		
		if(prefsEditor != null){
			// Staged in both editors and saved only on the next commit.
			prefsEditor.putString(key, value);
		}
		
		if(externalEditor != null){
			externalEditor.putString(key,value);
		}
		
	}
	
	/**
	 * 根据字符串键值删除
	 * 
	 * @param key
	 *            key值
	 */
	public void remove(String key) {
		if(g.isEmpty(key)){
			return;
		}
		
		// Same guards as putString; the removal reaches both stores only on the next commit.
		if(key.equals("t")){
			return;
		}
		prepareEditors();
		
		if(prefsEditor != null){
			prefsEditor.remove(key);
		}
		
		if(externalEditor != null){
			externalEditor.remove(key);
		}
		
	}
}
