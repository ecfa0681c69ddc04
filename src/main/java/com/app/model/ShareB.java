/*
 * Carries one share request: text fields, images, an icon and a script callback. The uri field
 * chooses the share target, which the four is-checks test against fixed routes.
 */
package com.app.model;

import android.graphics.Bitmap;

import com.app.js.JsCallback;

public class ShareB {
	
	/**
	 * Defaults to empty, so every target check returns false until a route is set.
	 */
	private String uri = "";
	public String getUri() {
		return uri;
	}

	public void setUri(String uri) {
		this.uri = uri;
	}

	public String title = "";
	public String url = "";
	public String content = "";
	public Bitmap img_bitmap;
	public Bitmap compress_bitmap;
	public String icon = "";
	public JsCallback callback = null;

	public Bitmap getImg_bitmap() {
		return img_bitmap;
	}

	public void setImg_bitmap(Bitmap img_bitmap) {
		this.img_bitmap = img_bitmap;
	}

	public Bitmap getCompress_bitmap() {
		return compress_bitmap;
	}

	public void setCompress_bitmap(Bitmap compress_bitmap) {
		this.compress_bitmap = compress_bitmap;
	}

	public boolean isQQFriend() {
		// Exact string match, so a route with any extra characters matches no target.
		return uri.equals("app://share/qq/friend");
	}

	public boolean isQQZone() {
		return uri.equals("app://share/qq/zone");
	}

	public boolean isWXFriend() {
		return uri.equals("app://share/wx/friend");
	}

	public boolean isWXMoments() {
		return uri.equals("app://share/wx/moments");
	}

}
