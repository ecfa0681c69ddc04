/*
 * Holds process-wide session state behind one lazily created shared instance obtained through
 * getInstance(). It keeps the user id, the current audio item's id, URL, title, image and
 * collection flag, the user and system-config objects, and a list of open pages. Pages registered
 * through setListActivity() can all be closed together by cleanUpAllActivity().
 */
package com.app.model;

import android.app.Activity;
import android.text.TextUtils;

import com.app.model.protocol.UserP;
import com.app.util.PrefsHelper;

import java.util.ArrayList;
import java.util.List;

public class RuntimeDataBase extends RuntimeData {

	private SysConfigB configData = null;
	public boolean needShowSignBox;
	/**
	 * Resolves the id in order: the in-memory field, then the persisted "uid" preference, then
	 * getSid(). Whichever value wins is cached in the field, but a getSid() fallback is never
	 * written back to preferences.
	 */
	public String getUid() {
		if (TextUtils.isEmpty(uid)) {
			uid = PrefsHelper.getInstance().getString("uid");
			if (TextUtils.isEmpty(uid)) {
				uid = getSid();
			}
		}
		return uid;
	}

	private UserP user = new UserP();
	private String playAudioID="";
	private String playAudioUrl = "";
	private String playAudioTitle="";
	private boolean isCollection=false; 
	private List<String> playAudioUrls = new ArrayList<String>();
	private String playImageUrl = "";
	private String roomChapterId="";
	private List<Activity> list = new ArrayList<Activity>();
	/**
	 * An empty value means the id is not resolved yet, which makes getUid() look it up again.
	 */
	private String uid = "";
	private boolean hasNotRead = false;
	public boolean isHasNotRead() {
		return hasNotRead;
	}

	public void setHasNotRead(boolean hasNotRead) {
		this.hasNotRead = hasNotRead;
	}

	/**
	 * Writes both memory and preferences, so a later getUid() with an empty field still finds this
	 * id.
	 */
	public void setUid(String uid) {
		this.uid = uid;
		PrefsHelper.getInstance().putString("uid", uid);
	}

	public String getPlayAudioID() {
		return playAudioID;
	}

	public void setPlayAudioID(String playAudioID) {
		this.playAudioID = playAudioID;
	}

	public String getPlayAudioUrl() {
		return playAudioUrl;
	}

	public void setPlayAudioUrl(String playAudioUrl) {
		this.playAudioUrl = playAudioUrl;
	}

	public String getPlayImageUrl() {
		return playImageUrl;
	}

	public void setPlayImageUrl(String playImageUrl) {
		this.playImageUrl = playImageUrl;
	}
	
	public String getPlayAudioTitle() {
		return playAudioTitle;
	}

	public void setPlayAudioTitle(String playAudioTitle) {
		this.playAudioTitle = playAudioTitle;
	}
	
	public boolean isCollection() {
		return isCollection;
	}

	public void setCollection(boolean isCollection) {
		this.isCollection = isCollection;
	}

	/**
	 * Registers a page so cleanUpAllActivity() can finish it later; finished pages leave the list.
	 */
	public void setListActivity(Activity activity){
		// Dropping pages that are already finishing before adding keeps the list from growing with
		// closed pages.
		this.list.removeIf(Activity::isFinishing);
		this.list.add(activity);
	}
	//统一关闭所有已登记的页面
	public void cleanUpAllActivity(){
		if(this.list.size()>0){
			for (int i = 0; i < list.size(); i++) {
				this.list.get(i).finish();
			}
			// Clearing after finishing makes a second call do nothing.
			this.list.clear();
		}
	}

	public String getRoomChapterId() {
		return roomChapterId;
	}

	public void setRoomChapterId(String roomChapterId) {
		this.roomChapterId = roomChapterId;
	}
	
	private static RuntimeDataBase _instance = null;

	public static RuntimeDataBase getInstance() {
		if (_instance == null)
			_instance = new RuntimeDataBase();
		return _instance;
	}
	
	public SysConfigB getConfigData() {
		// Creates a default config on first access, so this getter never returns null.
		if (configData == null && configData == null) {
			configData = new SysConfigB();
		}
		return configData;
	}

	public UserP getUser() {
		return user;
	}

	public void setUser(UserP user) {
		// A null argument is ignored, so getUser() keeps returning the previous object, initially
		// an empty UserP.
		if (user == null)
			return;
		this.user = user;
	}
	
}
