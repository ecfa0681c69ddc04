/*
 * Holds app-wide runtime state reached through a lazily created static instance: room and channel,
 * mic and speaker flags, search history, download list, banner, splash poster, agreement text and
 * floating-window user data, mostly as plain fields with accessors. It also builds the request
 * headers and common request fields for network calls from the app config, device build info,
 * version data and screen size. setSid keeps the stored sid and the x-sid header in step. Because
 * updataHeaderFiled walks the headers array, initHeaders must have run before setSid is called.
 */
package com.app.model;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import com.app.form.UserForm;
import com.app.model.net.Header;
import com.app.model.net.NameValuePair;
import com.app.model.protocol.CommomsResultP;
import com.app.model.protocol.UnReadMsgP;
import com.app.model.protocol.UserDetailP;
import com.app.model.protocol.bean.BannerP;
import com.app.model.protocol.bean.Music;
import com.app.model.protocol.bean.PosterB;
import com.app.util.AppUtils;
import com.app.utils.BaseUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FRuntimeData extends RuntimeData {

	/**
	 * Flags for new car and ornament items. Both start false and change only through the accessors
	 * below.
	 */
	private boolean has_new_car = false;
	private boolean has_new_ornament = false;

	
	/**
	 * @return the has_new_car
	 */
	public boolean isHas_new_car() {
		return has_new_car;
	}

	/**
	 * @param has_new_car the has_new_car to set
	 */
	public void setHas_new_car(boolean has_new_car) {
		this.has_new_car = has_new_car;
	}

	/**
	 * @return the has_new_ornament
	 */
	public boolean isHas_new_ornament() {
		return has_new_ornament;
	}

	/**
	 * @param has_new_ornament the has_new_ornament to set
	 */
	public void setHas_new_ornament(boolean has_new_ornament) {
		this.has_new_ornament = has_new_ornament;
	}

	private UserDetailP selfData = null;

	/**
	 * Starts at 0 until setCurrentRoomId is called; neither accessor checks the value.
	 */
	private int currentRoomId = 0;
	private int currentSeatId;
	private boolean isClickMessage=true;
	private CommomsResultP commomsResultP =new CommomsResultP();
	
	public String getQr_code_image_url() {
		return qr_code_image_url;
	}

	public void setQr_code_image_url(String qr_code_image_url) {
		this.qr_code_image_url = qr_code_image_url;
	}

	private String qr_code_image_url;
	
	public void setClickMessage(boolean isClickMessage){
		this.isClickMessage=isClickMessage;
	}
	public boolean isClickMessage(){
		return isClickMessage;
	}

	public int getCurrentRoomId() {
		return currentRoomId;
	}

	public void setCurrentRoomId(int currentRoomId) {
		this.currentRoomId = currentRoomId;
	}

	private boolean isJoinVChat = false;

	public boolean isJoinVChat() {
		return isJoinVChat;
	}

	public void setJoinVChat(boolean isJoinVChat) {
		this.isJoinVChat = isJoinVChat;
	}

	public void setSelfData(UserDetailP data) {
	}

	public void setBannerP(BannerP bannerP) {
		this.bannerP = bannerP;
	}

	public BannerP getBannerP() {
		return bannerP;
	}

	private BannerP bannerP;
	private String  currentChannelName;
	public String  getCurrentChannelName() {
		return currentChannelName;
	}

	public void setCurrentChannelName(String currentChannelName) {
		this.currentChannelName = currentChannelName;
	}

	public List<String> getList_history() {
		return list_history;
	}

	/**
	 * Starts at page 1. Callers set and read it directly with no bounds check.
	 */
	private int currentAudioPage=1;

	public void setCurrentAudioPage(int currentAudioPage){
		this.currentAudioPage=currentAudioPage;
	}

	public int getCurrentAudioPage(){
	return currentAudioPage;
}

	/**
	 * Search history kept in insertion order. getList_history returns this same list, so changes a
	 * caller makes to it show up here.
	 */
	private List<String> list_history = new ArrayList<>();

	public void addSearchRecord(String s) {
		// 去重
		if (list_history.indexOf(s) < 0) {
			list_history.add(s);
		}
	}

	public boolean showGuideToVersion(String pkg) {
		return false;
	}

	/**
	 * Both flags start true until set otherwise.
	 */
	private boolean MicState = true;
	private boolean SpeakerState = true;

	public boolean isMicState() {
		return MicState;
	}

	public void setMicState(boolean micState) {
		MicState = micState;
	}

	public boolean isSpeakerState() {
		return SpeakerState;
	}

	public void setSpeakerState(boolean speakerState) {
		SpeakerState = speakerState;
	}

	@Override
	public void init(Context context, AppConfig appConfig) {
		super.init(context, appConfig);
	}

	private Map<String, UnReadMsgP> unReadMsgP = new HashMap<String, UnReadMsgP>();

	private List<Music> downLoadList = new ArrayList<>();

	/**
	 * Boolean flags keyed by int. The getters return these live arrays, so callers read and write
	 * them in place.
	 */
	private SparseArray<Boolean> mapSpeaker = new SparseArray<>();
	private SparseArray<Boolean> mapMic = new SparseArray<>();

	public SparseArray<Boolean> getMapSpeaker() {
		return mapSpeaker;
	}

	public SparseArray<Boolean> getMapMic() {
		return mapMic;
	}

	public List<Music> getDownLoadList() {
		return downLoadList;
	}

	public void addDownLoadList(Music music) {
		downLoadList.add(music);
	}

	private static FRuntimeData instance;

	/**
	 * Creates the instance on the first call and returns that same object on every later call.
	 */
	public static FRuntimeData getInstance() {
		if (null == instance) {
			instance = new FRuntimeData();
		}
		return instance;
	}

	@Override
	public void initHeaders() {
		// An existing array is reused, so running this again overwrites all nine slots in place
		// instead of reallocating.
		if (headers == null) {
			headers = new Header[9];
		}
		headers[0] = new Header("x-code", appConfig.xCode);
		headers[1] = new Header("x-platform", "android");
		headers[2] = new Header("x-platform-version", android.os.Build.VERSION.RELEASE);
		headers[3] = new Header("x-soft-version", BaseUtils.getVersionName());

		headers[4] = new Header("x-api-version", appConfig.api_version);
		headers[5] = new Header("x-ua", android.os.Build.MODEL);
		// x-sid starts empty and is replaced by selfData's sid if that is present. It is then
		// replaced by getSid() if that is non-empty, so the stored sid takes precedence over
		// selfData's.
		headers[6] = new Header("x-sid", "");
		if (this.selfData != null &&!TextUtils.isEmpty(this.selfData.getSid())) {
			headers[6] = new Header("x-sid", this.selfData.getSid());
		}
		if (!TextUtils.isEmpty(getSid())) {
			headers[6] = new Header("x-sid", getSid());
		}
		headers[7] = new Header("x-fr", appConfig.channel);
		// Slot 8 is the last of the nine, so adding a header means enlarging the array size above.
		headers[8] = new Header("x-version-code", String.valueOf(AppUtils.getVersionCode(ctx)));
	}

	@Override
	public void initCommonField() {
		// Unlike initHeaders, this appends without clearing, so each call adds another eight pairs
		// to an existing list.
		if (commonField == null) {
			commonField = new ArrayList<>();
		}
		commonField.add(new NameValuePair("versionCode", AppUtils.getVersionCode(ctx) + ""));
		commonField.add(new NameValuePair("versionName", BaseUtils.getVersionName()));
		commonField.add(new NameValuePair("fr", RuntimeData.getInstance().getAppConfig().channel));
		commonField.add(new NameValuePair("platform", "android"));
		commonField.add(new NameValuePair("platform_version", android.os.Build.VERSION.RELEASE));
		commonField.add(new NameValuePair("code", RuntimeData.getInstance().getAppConfig().xCode));
		// Written as width, then x, then height: for example, a 1080-wide, 1920-tall screen gives
		// 1080x1920.
		commonField.add(new NameValuePair("resolution", AppUtils.getScreenWidth(ctx) + "x" + AppUtils.getScreenHeight(ctx)));
		commonField.add(new NameValuePair("ua", android.os.Build.MODEL));
	}

	@Override
	public void updataHeaderFiled(String key, String value) {
		// Every header whose name equals key is changed in place. The match is case-sensitive, and
		// an unknown key changes nothing.
		for (int i = 0; i < headers.length; i++) {
			Header h = headers[i];
			if (h.getName().equals(key)) {
				h.setValue(value);
			}
		}
	}

	@Override
	public void setSid(String sid) {
		// Stores the sid first, then mirrors it into the x-sid header so later requests carry the
		// new value.
		super.setSid(sid);
		updataHeaderFiled("x-sid", sid);
	}

	private Boolean floatServcieDestory = true;

	/**
	 * 悬浮窗用户信息
	 */
	private UserForm floatUserForm = null;

	public UserForm getFloatUserForm() {
		return floatUserForm;
	}

	public void setFloatUserForm(UserForm floatUserForm) {
		this.floatUserForm = floatUserForm;
	}

	/**
	 * Starts at -1 until set.
	 */
	private int open_mobile_event = -1;

	public int getOpen_mobile_event() {
		return open_mobile_event;
	}

	public void setOpen_mobile_event(int open_mobile_event) {
		this.open_mobile_event = open_mobile_event;
	}

	private boolean floatHasShow;

	public boolean isFloatHasShow() {
		return floatHasShow;
	}

	public void setFloatHasShow(boolean floatHasShow) {
		this.floatHasShow = floatHasShow;
	}

	private boolean JsControl = false;

	public boolean isJsControl() {
		return JsControl;
	}

	public void setJsControl(boolean jsControl) {
		JsControl = jsControl;
	}

	/**
	 * 平台启动页数据缓存
	 */
	private PosterB posterB;

	public PosterB getPosterB() {
		return posterB;
	}

	public void setPosterB(PosterB posterB) {
		this.posterB = posterB;
	}

	private String agreement_content;
	private String agreement_title;

	public String getAgreement_content() {
		return agreement_content;
	}

	public void setAgreement_content(String agreement_content) {
		this.agreement_content = agreement_content;
	}

	public String getAgreement_title() {
		return agreement_title;
	}

	public void setAgreement_title(String agreement_title) {
		this.agreement_title = agreement_title;
	}

	/**
	 * Backs the overridden parent accessors with a local field that starts true.
	 */
	private boolean isApplySystemBar = true;

	@Override
	public boolean isApplySystemBar() {
		return isApplySystemBar;
	}

	@Override
	public void setApplySystemBar(boolean applySystemBar) {
		isApplySystemBar = applySystemBar;
	}

	private int default_tab_index;
	private String default_jokes_index;

	public int getDefault_tab_index() {
		return default_tab_index;
	}

	public void setDefault_tab_index(int default_tab_index) {
		this.default_tab_index = default_tab_index;
	}

	public String getDefault_jokes_index() {
		return default_jokes_index;
	}

	public void setDefault_jokes_index(String default_jokes_index) {
		this.default_jokes_index = default_jokes_index;
	}
}
