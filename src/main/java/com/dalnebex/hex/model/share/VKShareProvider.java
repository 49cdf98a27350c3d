/*
 * Connects the game's sharing interface to the VK SDK. initSDK must run first so the SDK gets the
 * listener, the configured app id and any token saved under VK_TOKEN_KEY. login stores the
 * caller's callback and starts authorization, and the SDK listener later saves or removes the
 * token, reports the outcome once and drops the callback. share posts a wall message with two
 * attachments and reports success or failure to an optional callback.
 */
package com.dalnebex.hex.model.share;

import android.app.Activity;
import android.content.Intent;

import com.dalnebex.hex.HexApp;
import com.vk.sdk.VKAccessToken;
import com.vk.sdk.VKSdk;
import com.vk.sdk.VKSdkListener;
import com.vk.sdk.api.VKApi;
import com.vk.sdk.api.VKError;
import com.vk.sdk.api.VKParameters;
import com.vk.sdk.api.VKRequest;
import com.vk.sdk.api.VKResponse;
import com.vk.sdk.dialogs.VKCaptchaDialog;

public class VKShareProvider implements IShareProvider {
	
	/**
	 * Shared-preferences key for the VK token: initSDK reads it, a new token is written to it, and
	 * expiry or denial removes it.
	 */
	private final String VK_TOKEN_KEY = "vk_token";

	private VKSdkListener sdkListener = new VKSdkListener() {
		
		@Override
		public void onTokenExpired(VKAccessToken expiredToken) {
			VKAccessToken.removeTokenAtKey(HexApp.getApp(), VK_TOKEN_KEY);
		}

		@Override
		public void onReceiveNewToken(VKAccessToken newToken) {
			super.onReceiveNewToken(newToken);
			// Saving here lets the next initSDK restore the session without asking the user to
			// authorize again.
			newToken.saveTokenToSharedPreferences(HexApp.getApp(), VK_TOKEN_KEY);
			
			if(getLoginCallback() != null){
				getLoginCallback().onLogin(true, false);
				// Clearing after one report stops a later token refresh from firing a stale login
				// result.
				clearLoginCallback();
			}
		}
		
		@Override
		public void onCaptchaError(VKError captchaError) {
		    new VKCaptchaDialog(captchaError).show(HexApp.getApp());
		}

		@Override
		public void onAccessDenied(VKError authorizationError) {
			// Denial drops any saved token, so initSDK will not restore a session that was
			// refused.
			VKAccessToken.removeTokenAtKey(HexApp.getApp(), VK_TOKEN_KEY);
			
			if(getLoginCallback() != null){
				// -102: authorization was canceled by the user
				getLoginCallback().onLogin(
						false, 
						authorizationError.errorCode == VKError.VK_CANCELED);
				clearLoginCallback();
			}
		}
	};
	
	/**
	 * Only login sets this, so it holds one pending login at a time; a second login before the
	 * first finishes replaces the earlier callback.
	 */
	private IShareProvider.LoginCallback loginCallback = null;
	
	private IShareProvider.LoginCallback getLoginCallback(){
		return loginCallback;
	}
	
	private void clearLoginCallback(){
		loginCallback = null;
	}

	public  void initSDK(){
		VKSdk.initialize(
				sdkListener, 
				HexApp.getApp().getConfigurator().getSocialSettings().vkAppId, 
				VKAccessToken.tokenFromSharedPreferences(HexApp.getApp(), VK_TOKEN_KEY));
	}

	public  boolean isLoggedIn(){
		return VKSdk.isLoggedIn();
	}

	public  void login(Activity activity, IShareProvider.LoginCallback callback){
		loginCallback = callback;
		// Requests the wall and photos permissions, which the wall post in share relies on.
		VKSdk.authorize("wall", "photos");
	}

	public  void share(final Activity activity, final String shareMessage, final String shareImgLink, final IShareProvider.ShareCallback shareCallback){
		VKParameters params = new VKParameters();
		params.put("message", shareMessage);
		// Attachments is one comma-separated string: the image link, then the game web link with
		// the VK referrer appended directly, with no separator between them.
		params.put("attachments", shareImgLink + "," + HexApp.getApp().getConfigurator().getSocialSettings().getGameWebLink() + ShareManager.getRefferer(ShareManager.ShareNetwork.VK));

		VKApi.wall()
		        .post(params)
		        .executeWithListener(new VKRequest.VKRequestListener() {
		        	
		        	@Override
		        	public void onComplete(VKResponse response) {
		        		super.onComplete(response);
		        		// The callback is optional, and the second flag is always false for
		        		// shares.
		        		if(shareCallback != null){
							shareCallback.onShare(true, false);
						}
		        	}
		        	
		        	@Override
		        	public void onError(VKError error) {
		        		super.onError(error);
		        		if(shareCallback != null){
							shareCallback.onShare(false, false);
						}
		        	}
		        });
	}

	public  void onActivityResult(int requestCode, int resultCode, Intent data){
		
	}
}
