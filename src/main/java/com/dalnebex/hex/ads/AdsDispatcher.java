/*
 * Runs the game's banner and fullscreen advertising through AdMob and Chartboost, and fetches
 * remote settings that steer it. The constructor starts Chartboost on the UI thread, and
 * updateServerConfig later downloads the ad server config, the promotional banner config with its
 * images, and a server check, all off the UI thread. The downloaded counts choose which network
 * serves fullscreen ads and are stored in AdPrefs, which the show methods read. Banner state lives
 * in the view reference, a loading flag and a visibility flag, which the show, hide, pause and
 * resume methods read and change inside UI-thread runnables. The activity lifecycle callbacks
 * forward to the configurator, the banner and Chartboost.
 */
package com.dalnebex.hex.ads;

import android.os.AsyncTask;
import android.provider.Settings;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;

import com.chartboost.sdk.Chartboost;
import com.chartboost.sdk.ChartboostDelegate;
import com.chartboost.sdk.Model.CBError;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.dalnebex.hex.HexApp;
import com.dalnebex.hex.config.ConfigParams;
import com.dalnebex.hex.config.VersionConfigurator;
import com.dalnebex.hex.screens.GameActivity;
import com.dalnebex.hex.screens.game.FullscreenAdsScene;
import com.dalnebex.hex.utils.AppUtils;
import com.dalnebex.hex.utils.prefs.AdPrefs;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.Locale;
import java.util.Random;

public class AdsDispatcher
{
	private static final boolean USE_TEST_DEVICES = false;

	public enum BannerAdType { Banner, SmartBanner }
	
	/**
	 * Created lazily by the first showBannerAds call and kept until the activity is destroyed.
	 */
	private View bannerAdView;
	private FrameLayout bannerAdHolderView;
	
	/**
	 * True while the banner should be fetching ads; pause and resume only act when it is set, so a
	 * banner hidden with stopLoading is not restarted by an activity resume.
	 */
	private boolean isBannerAdLoading;
	/**
	 * Written on the calling thread and applied later inside UI runnables, so the latest show or
	 * hide call decides visibility even if an earlier runnable runs after it.
	 */
	private boolean bannerAdViewVisibility = false;
	
	private BannerAdType bannerAdType;
	
	/**
	 * Read in a field initializer, so the application object must be ready before construction.
	 */
	private AdPrefs prefs = HexApp.getApp().getAdPrefs();
	
	public AdsDispatcher(final GameActivity activity, FrameLayout bannerAdHolder, BannerAdType bannerAdType)
	{
		bannerAdHolderView = bannerAdHolder;
		
		activity.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				// Chartboost errors are only printed, so the configurator below is still
				// initialised if startup fails.
				try
        		{
					Chartboost.startWithAppId(activity, HexApp.getApp().getConfigurator().getAdsSettings().chartboostAppId, 
							HexApp.getApp().getConfigurator().getAdsSettings().chartboostSecret);					
					Chartboost.setShouldRequestInterstitialsInFirstSession(true);
					Chartboost.setShouldPauseClickForConfirmation(false);
					
					Chartboost.onCreate(activity);
					
					Chartboost.onStart(activity);
        		}
        		catch (Exception ex)
        		{
        			ex.printStackTrace();
        		}
				
				HexApp.getApp().getConfigurator().initConfig(new ConfigParams(activity));
			}
		});

	}
	
	public void updateServerConfig(final GameActivity activity)
	{
		// The three steps run in this order on a background thread because each one does blocking
		// network I/O.
		AsyncTask<Void, Void, Void> updateConfigTask = new AsyncTask<Void, Void, Void>()
		{
			@Override
		    protected Void doInBackground(Void... params)
		    {
		    	updateServerConfigInternal(activity);

		    	updateBannerConfigInternal(activity);

		    	checkFuse(activity);
		    	
		    	return null;
		    }
		};

		AppUtils.runTask(updateConfigTask);
	}
	
	public void showBannerAds(final GameActivity activity, final boolean startLoading)
	{
		// Set even when banners are disabled, so a banner created later still starts visible.
		bannerAdViewVisibility = true;
	
		if (HexApp.getApp().getConfigurator().getAdsSettings().isShowBannerAds())
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (bannerAdView == null)
					{
						// A server value of 0 selects the fixed-size banner; any other value
						// selects the smart banner that fits the screen width.
						if (prefs.getServerConfig().getBt() == 0)
						{
							bannerAdType = BannerAdType.Banner;
						}
						else
						{
							bannerAdType = BannerAdType.SmartBanner;
						}
						
						if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
						{
							createAdmobBanner(activity);
						}
						else if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
						{
							createAdmobBanner(activity);
						}
					}
					else
					{
						// On later calls the existing view is reused and only resumed when loading
						// was requested and is not already running.
						bannerAdView.setVisibility(bannerAdViewVisibility ? View.VISIBLE : View.GONE);
						
						if (startLoading && !isBannerAdLoading)
						{
							if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
							{
								if (bannerAdView instanceof com.google.android.gms.ads.AdView)
								{
									(((com.google.android.gms.ads.AdView) bannerAdView)).resume();
								}
							}
							else if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
							{
								if (bannerAdView instanceof com.google.android.gms.ads.AdView)
								{
									(((com.google.android.gms.ads.AdView) bannerAdView)).resume();
								}
							}
							
							isBannerAdLoading = startLoading;
						}
					}
				}
			});
		}
	}
	
	public void hideBannerAds(final GameActivity activity, final boolean stopLoading)
	{
		bannerAdViewVisibility = false;
		
		if (bannerAdView != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					bannerAdView.setVisibility(bannerAdViewVisibility ? View.VISIBLE : View.GONE);
					
					// Pausing only happens when asked to stop and currently loading; the flag then
					// becomes false.
					if (stopLoading && isBannerAdLoading)
					{
						if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
						{
							if (bannerAdView instanceof com.google.android.gms.ads.AdView)
							{
								(((com.google.android.gms.ads.AdView) bannerAdView)).pause();
							}
						}
						else if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
						{
							if (bannerAdView instanceof com.google.android.gms.ads.AdView)
							{
								(((com.google.android.gms.ads.AdView) bannerAdView)).pause();
							}
						}
						
						isBannerAdLoading = !stopLoading;
					}
				}
			});
		}
	}
	
	public void resumeBannerAds(final GameActivity activity)
	{
		if (bannerAdView != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Resumes only a banner that was loading before, keeping banners stopped by
					// hideBannerAds stopped.
					if (isBannerAdLoading)
					{
						if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
						{
							if (bannerAdView instanceof com.google.android.gms.ads.AdView)
							{
								(((com.google.android.gms.ads.AdView) bannerAdView)).resume();
							}
						}
						else if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
						{
							if (bannerAdView instanceof com.google.android.gms.ads.AdView)
							{
								(((com.google.android.gms.ads.AdView) bannerAdView)).resume();
							}
						}
					}
				}
			});
		}
	}
	
	public void pauseBannerAds(final GameActivity activity)
	{
		if (bannerAdView != null)
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					if (isBannerAdLoading)
					{
						if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
						{
							if (bannerAdView instanceof com.google.android.gms.ads.AdView)
							{
								(((com.google.android.gms.ads.AdView) bannerAdView)).pause();
							}
						}
						else if (prefs.getCurrentBannerAdType() == AdPrefs.ADMOB_ID)
						{
							if (bannerAdView instanceof com.google.android.gms.ads.AdView)
							{
								(((com.google.android.gms.ads.AdView) bannerAdView)).pause();
							}
						}
					}
				}
			});
		}
	}
	
	public boolean showFullscreenAd(final GameActivity activity, final boolean isPause)
	{
		// True means the ad was only scheduled on the UI thread, not that one was shown; false
		// means fullscreen ads are disabled.
		final boolean result;
	
		if (!HexApp.getApp().getConfigurator().getAdsSettings().isShowFSAds())
		{
			result = false;
		}
		else
		{
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					// Any network id other than AdMob, including the batch id, falls through to
					// Chartboost.
					if (prefs.getCurrentFSAdType() == AdPrefs.ADMOB_ID)
					{
						showAdmobFS(activity, isPause, true);
					}
					else
					{
						showChartboostFS(activity, isPause, true);
					}
				}
			});
			
			result = true;
		}
		
		return result;
	}
	
	public void onActivityStart(GameActivity activity)
	{
		try
		{
			Chartboost.onStart(activity);
		}
		catch (Exception ex)
		{
		}
	}
	
	public void onActivityStop(GameActivity activity)
	{
		try
		{
			Chartboost.onStop(activity);
		}
		catch (Exception ex)
		{
		}
	}
	
	public void onActivityPause(GameActivity activity)
	{
		// The configurator is paused before the banner and Chartboost; exceptions from Chartboost
		// are swallowed in every lifecycle callback.
		getConfig().pauseActivity(activity);

		pauseBannerAds(activity);
		
		try
		{
			Chartboost.onPause(activity);
		}
		catch (Exception ex)
		{
		}
	}
	
	public void onActivityResume(GameActivity activity, boolean resumeBannerAds)
	{
		getConfig().resumeActivity(activity);
		
		if (resumeBannerAds)
		{
			resumeBannerAds(activity);
		}
				
		try
		{
			Chartboost.onResume(activity);
		}
		catch (Exception ex)
		{
		}
	}
	
	public void onActivityDestroy(GameActivity activity)
	{
		getConfig().destroyActivity(activity);
				
		try
		{
			Chartboost.onDestroy(activity);
		}
		catch (Exception ex)
		{
		}
		
		// On destroy the banner is destroyed and detached from its holder.
		if (bannerAdView instanceof com.google.android.gms.ads.AdView)
		{
			((com.google.android.gms.ads.AdView) bannerAdView).destroy();
		}
		if (bannerAdHolderView != null)
		{
			bannerAdHolderView.removeAllViews();
		}
	}
	
	public void onActivityBackPressed()
	{
		try
		{
			Chartboost.onBackPressed();
		}
		catch (Exception ex)
		{
		}
	}
	
	private VersionConfigurator getConfig()
	{
		return HexApp.getApp().getConfigurator();
	}
	
	private void updateCurrentBannerAdType(ServerConfig config)
	{
		// Random.nextInt throws when the sum is not positive, so the server counts must add up to
		// more than zero.
		int sum = config.getBAc() + config.getBRc();

		Random rnd = new Random();
		
		if (rnd.nextInt(sum) < config.getBRc())
		{
			prefs.setCurrentBannerAdType(AdPrefs.ADMOB_ID);
		}
		else
		{
			prefs.setCurrentBannerAdType(AdPrefs.ADMOB_ID);
		}
	}
	
	private void updateCurrentFullscreenAdType(ServerConfig config, final GameActivity activity)
	{
		// The counts act as weights; e.g. Chartboost 2, batch 1, AdMob 3 gives a draw in 0..5,
		// where 0-1 picks Chartboost, 2 picks batch and 3-5 picks AdMob.
		int sum = config.getFsAc() + config.getFsCc() + config.getFsBc();

		Random rnd = new Random();
		int rndInt = rnd.nextInt(sum);
		
		if (rndInt < config.getFsCc())
		{
			prefs.setCurrentFSAdType(AdPrefs.CHARTBOOST_ID);
			
			// Caching ahead of time lets a later Chartboost interstitial show without waiting for
			// a load.
			activity.runOnUiThread(new Runnable()
			{
				@Override
				public void run()
				{
					try
					{
						Chartboost.cacheInterstitial("Default");
					}
					catch (Exception e)
					{
						e.printStackTrace();
					}
				}
			});
		}
		else if (rndInt < config.getFsCc() + config.getFsBc())
		{
			prefs.setCurrentFSAdType(AdPrefs.BATCH_ID);
		}
		else
		{
			prefs.setCurrentFSAdType(AdPrefs.ADMOB_ID);
		}
	}
	
	/**
	 * Uses the bannerAdType chosen just before by showBannerAds, and needs a non-null holder view
	 * to attach to.
	 */
	private void createAdmobBanner(GameActivity activity)
	{
		AdSize size;
		
		switch (bannerAdType)
		{
			case Banner:
			{
				size = com.google.android.gms.ads.AdSize.BANNER;
				break;
			}
			case SmartBanner:
			{
				size = com.google.android.gms.ads.AdSize.SMART_BANNER;
				break;
			}
			default:
			{
				size = com.google.android.gms.ads.AdSize.BANNER;
				break;
			}
		}
		
		AdView adView = new AdView(activity);
        
        adView.setAdSize(size);
		adView.setAdUnitId(HexApp.getApp().getConfigurator().getAdsSettings().admobBannerId);
		
		bannerAdHolderView.addView(adView);
		
		bannerAdView = adView;
		
		// Applies the visibility requested so far, since hide may have been called before the view
		// existed.
		bannerAdView.setVisibility(bannerAdViewVisibility ? View.VISIBLE : View.GONE);
		bannerAdView.refreshDrawableState();
		
		createNewAdmobRequest(activity);
		
		// Marks the banner as loading so later pause and resume calls act on it.
		isBannerAdLoading = true;
	}
	
	private void createNewAdmobRequest(GameActivity activity)
	{
		AdRequest.Builder requestBuilder = new AdRequest.Builder();

		try
		{
			if (bannerAdView != null)
			{
				((AdView)bannerAdView).loadAd(requestBuilder.build());				
			}
		}
		catch (StackOverflowError soe)
		{
			
		}		
	}
	
	private String getAdmobDeviceId(GameActivity activity)
	{
        String android_id = Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID); 
        return AppUtils.md5(android_id).toUpperCase(Locale.US);
	}
		
	/**
	 * A new interstitial is built and loaded for each request and shown from its load callback.
	 */
	private void showAdmobFS(final GameActivity activity, final boolean isPause, final boolean firstTry)
	{
		final InterstitialAd interstialAd = new InterstitialAd(activity);
		interstialAd.setAdUnitId(HexApp.getApp().getConfigurator().getAdsSettings().admobFSId);
		
		AdRequest.Builder requestBuilder = new AdRequest.Builder();
		
		interstialAd.setAdListener(new AdListener()
		{
	        @Override
	        public void onAdLoaded()
	        {
	        	FullscreenAdsScene currentScene = activity.getCurrentScene(FullscreenAdsScene.class);
	        	
	        	// Shown only if the fullscreen ads scene is still current, so an ad that loads
	        	// after the player left is not shown.
	        	if (currentScene != null)
	        	{
	            	interstialAd.show();
	        	}
	        }
	        
			@Override
			public void onAdFailedToLoad(int errorCode)
			{
				// On a first failure the other network is tried once with firstTry false, which
				// stops the two networks from retrying each other forever.
				if (firstTry && HexApp.getApp().getConfigurator().getAdsSettings().isLoadAnotherFSOnFail)
				{
					showChartboostFS(activity, isPause, false);
				}
				else
				{
					activity.closeFullscreenAds();
				}
			}
			
			@Override
			public void onAdClosed()
			{
				// Closing the ad hands control back to the activity.
				activity.closeFullscreenAds();
			}

	    });
	    
		interstialAd.loadAd(requestBuilder.build());
	}

	private void showChartboostFS(final GameActivity activity, final boolean isPause, final boolean firstTry)
	{
		try
		{
			// Show a chartboost fullscreen
	    	
        	Chartboost.setDelegate(new ChartboostDelegate()
    		{
				@Override
    			public void didDismissInterstitial(String location)
    			{
    				// After a dismissal the next interstitial is cached so the following show can
    				// be faster.
    				activity.closeFullscreenAds();

    				try
    				{
	    				Chartboost.cacheInterstitial("Default");
    				}
    				catch (Exception ex)
    				{
    					ex.printStackTrace();
    				}
    			}
    			
				@Override
				public boolean shouldRequestInterstitial(String location)
				{
					return true;
				}
    			
				@Override
    			public boolean shouldRequestMoreApps(String location)
    			{
    				return false;
    			}

				@Override
    			public boolean shouldDisplayInterstitial(String location)
    			{
    				FullscreenAdsScene currentScene = activity.getCurrentScene(FullscreenAdsScene.class);
    				
    				// A pause ad may always display; otherwise the fullscreen ads scene must still
    				// be on screen.
    				return isPause || currentScene != null;
    			}
    			
				@Override
    			public boolean shouldDisplayMoreApps(String location)
    			{
    				return false;
    			}
    			
				@Override
    			public void didFailToLoadInterstitial(String location, CBError.CBImpressionError error)
    			{
    				if (firstTry && HexApp.getApp().getConfigurator().getAdsSettings().isLoadAnotherFSOnFail)
    				{
    					showAdmobFS(activity, isPause, false);
    				}
    				else
    				{
    					activity.closeFullscreenAds();
    				}
    			}

    		});
    		
    		Chartboost.showInterstitial("Default");
		}
		catch (Exception ex)
		{
			
		}
	}
	
	/**
	 * Falls back to the config stored in preferences when the download or parsing fails, so ad
	 * type selection still runs offline.
	 */
	private void updateServerConfigInternal(GameActivity activity)
	{
		ServerConfig newServerConfig = null;
		
		try
    	{
	    	final URL url = new URL(HexApp.getApp().getConfigurator().getAdsSettings().serverConfigUrl);
	    	final URLConnection connection = url.openConnection(); 
	
	    	final InputStream inStream;

	    	inStream = connection.getInputStream();
			
	    	try
	    	{
		    	// Only fields marked with the Gson expose annotation are read from the JSON.
		    	final Gson gsonLoader = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
				
	    		newServerConfig = gsonLoader.fromJson(new InputStreamReader(inStream), ServerConfig.class);
	    	}
	    	finally
	    	{
				inStream.close();
	    	}

	    	if (newServerConfig != null)
	    	{
        		// Only a parsed config replaces the stored one.
        		prefs.setServerConfig(newServerConfig);	    		
	    	}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
		
		if (newServerConfig == null)
		{
			newServerConfig = prefs.getServerConfig();	    		
		}
		
		if (getConfig().getAdsSettings().isShowBannerAds())
		{
			updateCurrentBannerAdType(newServerConfig);
		}
		
		if (getConfig().getAdsSettings().isShowFSAds())
		{
			updateCurrentFullscreenAdType(newServerConfig, activity);
		}
	}
	
	private void updateBannerConfigInternal(GameActivity activity)
	{
		BannerConfig newBannerConfig = null;
		
		try
    	{
	    	final URL url = new URL(HexApp.getApp().getConfigurator().getRecomendationSettings().bannerServerConfigUrl);
	    	final URLConnection connection = url.openConnection(); 
	
	    	final InputStream inStream;

	    	inStream = connection.getInputStream();
			
	    	try
	    	{
		    	final Gson gsonLoader = new GsonBuilder().excludeFieldsWithoutExposeAnnotation().serializeNulls().create();
				
	    		newBannerConfig = gsonLoader.fromJson(new InputStreamReader(inStream), BannerConfig.class);
	    	}
	    	finally
	    	{
				inStream.close();
	    	}

	    	if (newBannerConfig != null)
	    	{
        		prefs.setBannerConfig(newBannerConfig);
	    	}
    	}
    	catch (Exception ex)
    	{
    		ex.printStackTrace();
    	}
		
		if (newBannerConfig == null)
		{
			newBannerConfig = prefs.getBannerConfig();	    		
		}
		
		// Images and links are paired by index and the loop stops at the shorter list, e.g. 3
		// images and 2 links process two pairs.
		if (newBannerConfig.isEnabled() && newBannerConfig.getImage() != null && newBannerConfig.getLink() != null)
		{
			for (int i = 0; i < newBannerConfig.getImage().size() && i < newBannerConfig.getLink().size(); i++)
			{
				final String image = newBannerConfig.getImage().get(i);
				final String link = newBannerConfig.getLink().get(i);

				if (!TextUtils.isEmpty(image) && !TextUtils.isEmpty(link))
				{
					final File filesDir = activity.getFilesDir();
					// The image name is used as a file name under the app's files folder.
					final File bannerFile = new File(filesDir, image);
					
					// Names that resolve outside the files folder, such as ones containing "..",
					// are skipped.
					if (!isInsideFolder(filesDir, bannerFile))
					{
						continue;
					}
					
					if (!bannerFile.exists())
					{
				    	try
				    	{
					    	// The download URL is the configured template with the image name
					    	// filled in by String.format.
					    	final URL url = new URL(String.format(getConfig().getRecomendationSettings().bannerServerConfigUrlTemplate, image));
					    	final URLConnection connection = url.openConnection();
					    	
					    	final InputStream is = connection.getInputStream();
					    	
					    	FileOutputStream fos = null;
					    	try
					    	{
					    	fos = new FileOutputStream(bannerFile);
							
							final byte[] buffer = new byte[1024];
							int bufferLength = 0;

						    // Copies in 1 KB chunks until read returns -1 at end of stream.
						    while ((bufferLength = is.read(buffer)) > 0)
						    {
						        fos.write(buffer, 0, bufferLength);
						    }
					    	}
					    	finally
					    	{
							if (fos != null) fos.close();
							is.close();
					    	}
				    	}
				    	catch (Exception ex)
				    	{
				    		ex.printStackTrace();
				    		// A part-written image would pass as downloaded on the next update.
				    		bannerFile.delete();
				    	}
					}
					else
					{
						// An image already on disk is skipped, and later entries are still checked.
						continue;
					}					
				}
			}
		}		
	}
	
	private boolean isInsideFolder(File folder, File file)
	{
		try
		{
			// Appending the separator keeps a sibling folder whose name starts with the same text,
			// e.g. "files2" beside "files", from passing the prefix test.
			final String folderPath = folder.getCanonicalPath() + File.separator;
			
			return file.getCanonicalPath().startsWith(folderPath);
		}
		catch (IOException ex)
		{
			// A path that cannot be resolved is treated as outside the folder.
			return false;
		}
	}
	
	private void checkFuse(GameActivity activity)
	{
		// Skipped when no URL is configured; any network error leaves the app running.
		if (getConfig().getCommonSettings().serverFuse != null)
		{
			try
			{
		    	final URL url = new URL(getConfig().getCommonSettings().serverFuse);
			
		    	final HttpURLConnection connection = (HttpURLConnection) url.openConnection(); 
		    	
				// An HTTP 200 reply from the configured URL ends the whole process.
				if (connection.getResponseCode() == HttpURLConnection.HTTP_OK) 
				{
					System.exit(0);
				}
			}
			catch (Exception ex)
			{
				
			}
		}
	}
}
