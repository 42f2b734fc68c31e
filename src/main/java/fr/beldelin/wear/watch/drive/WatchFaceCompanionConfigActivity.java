/*
 * Runs the phone-side settings screen of a watch face. It reads the watch's stored config as a
 * Wearable data item and fills every color picker, spinner, switch and text field from it, or from
 * built-in defaults. Each value is mirrored into a live preview and the current preset, and each
 * later user change goes to the watch as a one-key DataMap message. A Fitness client is built and
 * connected only when a runner widget is chosen, and that choice is applied once it connects. Call
 * order matters: onCreate builds views and the preset, onStart connects, onConnected fetches the
 * data item off the main thread, and onResult wires the pickers.
 */
package fr.beldelin.wear.watch.drive;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.wearable.DataApi;
import com.google.android.gms.wearable.DataItem;
import com.google.android.gms.wearable.DataMap;
import com.google.android.gms.wearable.DataMapItem;
import com.google.android.gms.wearable.Node;
import com.google.android.gms.wearable.NodeApi;
import com.google.android.gms.wearable.Wearable;

import fr.beldelin.wear.watch.drive.color.ColorPanelView;
import fr.beldelin.wear.watch.drive.color.ColorPickerDialog;
import fr.beldelin.wear.watch.drive.color.ColorPickerSwatch;
import fr.beldelin.wear.watch.drive.faces.FacesDisplayer;
import fr.beldelin.wear.watch.drive.faces.FacesGridView;
import fr.beldelin.wear.watch.drive.faces.FacesLoader;
import fr.beldelin.wear.watch.drive.faces.FacesTable;
import fr.beldelin.wear.watch.drive.faces.util.ImageCache;
import fr.beldelin.wear.watch.drive.faces.util.ImageFetcher;
import fr.beldelin.wear.watch.drive.faces.util.RecyclingImageView;
import fr.beldelin.wear.watch.drive.rate.AppRate;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;

/**
 * The activity is its own listener for Wearable connection events, the data item result, face list
 * loading and grid clicks, so all of those callbacks share the fields below.
 */
public class WatchFaceCompanionConfigActivity extends FragmentActivity
	implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener, ResultCallback<DataApi.DataItemResult>, FacesDisplayer, AdapterView.OnItemClickListener {
    /**
     * Face lists for both grids. It stays null until onFacesLoaded receives a non-null table, and
     * the adapters index its mMine and mFriends arrays directly.
     */
    private FacesTable mFacesData;
    
	/**
	 * Each KEY_ string is used unchanged as the DataMap key sent to the watch and as the key
	 * stored in the preset, so renaming one changes what both the watch and saved presets see.
	 */
	public static final String KEY_BIG_CARD = "BIG_CARD";
	public static final String KEY_SECOND_DOTS = "SECOND_DOTS";
	public static final String KEY_AMBIENT_LUMINOSITY = "AMBIENT_LUMINOSITY";
	public static final String KEY_DISPLAY_SECONDS = "DISPLAY_SECONDS";
	public static final String KEY_CUSTOMSHORTCUT_BW = "CUSTOMSHORTCUT_BW";
	public static final String KEY_CUSTOMSHORTCUT_AMB = "CUSTOMSHORTCUT_AMB";
	public static final String KEY_DRIVER_NAME = "DRIVER_NAME";
	public static final String KEY_DASHED_LINE = "DASHED_LINE";
	public static final String KEY_INTERACTIV_MODE = "INTERACTIV_MODE";
	public static final String KEY_INTERACTIV_DIGITAL = "INTERACTIV_DIGITAL";
	public static final String KEY_INTERACTIV_CHRONO = "INTERACTIV_CHRONO";
	private static final String KEY_TIMEZONE = "TIMEZONE";
	private static final String KEY_SCREEN_ON_DURATION = "SCREEN_ON_DURATION";
	private static final String KEY_AMBIENT_FULL = "AMBIENT_FULL";
	private static final String KEY_WEATHER_REFRESH = "WEATHER_REFRESH";
	private static final String KEY_WEATHER_UNIT = "WEATHER_UNIT";
	private static final String KEY_HEART_REFRESH = "HEART_REFRESH";
	private static final String KEY_BRAND_NAME = "BRAND_NAME";
	private static final String KEY_WIREFRAME_HANDS = "WIREFRAME_HANDS";
	private static final String KEY_BORDER_COLOR = "BORDER_COLOR";
	private static final String KEY_WIDGET_LEFT = "WIDGET_LEFT";
	private static final String KEY_WIDGET_CENTER = "WIDGET_CENTER";
	private static final String KEY_WIDGET_RIGHT = "WIDGET_RIGHT";
	private static final String KEY_DIGIT_BG_COLOR = "DIGIT_BG_COLOR";
	private static final String KEY_DIGIT_TEXT_COLOR = "DIGIT_TEXT_COLOR";
	private static final String KEY_HANDS = "HANDS";
	private static final String KEY_HANDS_COLOR = "HANDS_COLOR";
	private static final String KEY_BACKGROUND_IDX = "BACKGROUND_IDX";
	private static final String KEY_FACE_IDX = "FACE_IDX";
	private static final String KEY_TWELVE_MODE = "TWELVE_MODE";
    private static final String PATH_WITH_FEATURE = "/watch_face_config/themadrive";
    
    private static final String IMAGE_CACHE_DIR = "thumbs";
    
    /**
     * Request code that ties the Fit resolution started in buildFitnessClient to its result in
     * onActivityResult.
     */
    private static final int REQUEST_OAUTH = 1;

    /**
     * Tracks whether an authorization activity is stacking over the current activity, i.e. when
     * a known auth error is being resolved.
     */
    private static final String AUTH_PENDING = "auth_state_pending";
    /**
     * True while a Fit resolution activity is open, so further connection failures do not start a
     * second one. It is saved in onSaveInstanceState and restored in onCreate.
     */
    private boolean authInProgress = false;

    /**
     * Built only by buildFitnessClient, the first time a runner widget is picked. It is null until
     * then, which onStop checks before disconnecting.
     */
    private GoogleApiClient mGoogleApiFitClient = null; 
    
	/**
	 * Positions in the widget spinners. setUpSpinner compares a selected position with
	 * WIDGET_TYPE_RUNNER, and setUpAllPickers uses these as default widgets.
	 */
	private static final int WIDGET_TYPE_WEATHER = 0;
	private static final int WIDGET_TYPE_MOBILE = 1;
	private static final int WIDGET_TYPE_RUNNER = 2;
	private static final int WIDGET_TYPE_UNREAD_SMS = 3;
	private static final int WIDGET_TYPE_GMAIL = 4;
	private static final int WIDGET_TYPE_MISSED_CALLS = 5;
	private static final int WIDGET_TYPE_HEART = 6;
	private static final int WIDGET_TYPE_NONE = 7;
	
	private static final String FACE_NAME = "drive";
	
    private GoogleApiClient mGoogleApiClient;
    /**
     * Watch node to talk to, taken from the launching intent or else from the first connected node
     * in onConnected. While it is null, no config message is sent.
     */
    private String mPeerId;
	private PreviewView mPreviewView;
	private Spinner mSwitchTimeZone;
	
	private ColorPanelView mPreviewBgColorPanel;
	private ColorPanelView mPreviewBorderColorPanel;
	private ColorPanelView mPreviewTextColorPanel;
	private ColorPanelView mPreviewHandsColorPanel;
	private ColorPanelView mPreviewAmbientColorPanel;

	/**
	 * Last color applied for each color key, kept by updateColor so getCurrentColor can preselect
	 * it when the picker opens.
	 */
	private int mHandsColor, mTextColor, mAmbientColor, mBorderColor, mBgColor;
	
    private FacesGridView mGridFriends;
    private FacesGridView mGridMine;
    private FacesAdapter mAdapter;
    private ImageFetcher mImageFetcher;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(R.layout.watch_face_config);
		// The static preferences handle is set first, so getPrefs works for any code that runs
		// later in this setup.
		mPrefs = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
		mPreset = new Preset();
		
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
		// The active preset is named by PRESET_NAME, and its serialized data is stored under that
		// name as its own key. With no name stored, the fresh Preset is kept unchanged.
		String currentPresetName = sp.getString("PRESET_NAME", "");
		if(!"".equals(currentPresetName)) {
			String currentPresetData = sp.getString(currentPresetName, "");
			mPreset.loadFromData(currentPresetName, currentPresetData);
		}		
		
        AlertDialog.Builder monDialogue = new AlertDialog.Builder(this);
        monDialogue.setTitle(getResources().getString(R.string.app_name));
        monDialogue.setMessage(getResources().getString(R.string.loadingData));
        monDialogue.setCancelable(false);
        // Non-cancelable loading dialog. It is dismissed in onResult, in the suspended and failed
        // callbacks, or when no device is found.
        mDialog = monDialogue.show();
        
		Analytics.initAnalytics(this);

        // Restores the Fit resolution flag, so a recreated activity does not launch another
        // resolution while one is still open.
        if (savedInstanceState != null) {
        	authInProgress = savedInstanceState.getBoolean(AUTH_PENDING);
        }
        
        mPeerId = getIntent().getStringExtra("android.support.wearable.watchface.extra.PEER_ID");

        // Client for the Wearable API only. It is connected in onStart, and its callbacks are this
        // activity.
        mGoogleApiClient = new GoogleApiClient.Builder(this)
            .addConnectionCallbacks(this)
            .addOnConnectionFailedListener(this)
            .addApi(Wearable.API)
            .build();
        
        String[] timeZoneIds = getResources().getStringArray(R.array.timezones);
        
	    // Position 0 holds the screenOn1 string, so spinner position i (i >= 1) stands for
	    // timeZoneIds[i - 1]. The stored TIMEZONE index follows that shift.
	    ArrayList<String> tz = new ArrayList<String>();
	    tz.add(getResources().getString(R.string.screenOn1));
	    for(int i=0; i<timeZoneIds.length; ++i) {
	    	tz.add(displayTimeZone(TimeZone.getTimeZone(timeZoneIds[i])));
	    }
	    
		ArrayAdapter<String> adapter;
		adapter = new ArrayAdapter<String>(this, android.R.layout.simple_spinner_item, tz);
		
	    mSwitchTimeZone = (Spinner) findViewById(R.id.mySwitchTimeZone);
	    mSwitchTimeZone.setAdapter(adapter);

		mPreviewView = (PreviewView) findViewById(R.id.previewView);
		
		PackageManager manager = this.getPackageManager();
		PackageInfo info = null;
		try {
		    info = manager.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
		    e.printStackTrace();
		} finally {
		    // Shows the app's version name, prefixed with v, in the version text view.
		    TextView version = (TextView) findViewById(R.id.version);
		    Logger.d("version = " + info.versionName);
		    version.setText("v" + info.versionName);
		}

		mPreviewBgColorPanel = (ColorPanelView)findViewById(R.id.preview_bg_color_panel);
		mPreviewBorderColorPanel = (ColorPanelView)findViewById(R.id.preview_border_color_panel);
		mPreviewTextColorPanel = (ColorPanelView)findViewById(R.id.preview_text_color_panel);
		mPreviewHandsColorPanel = (ColorPanelView)findViewById(R.id.preview_hands_color_panel);
		mPreviewAmbientColorPanel = (ColorPanelView)findViewById(R.id.preview_ambient_color_panel);	

		// Both store URIs already carry a query, because addFaceLink appends an &referrer
		// parameter to them.
		addFaceLink(R.id.buttonRate, "market://details?id=fr.beldelin.wear.watch.drive");
    	addFaceLink(R.id.buttonOther, "market://search?q=pub:SampleStudio");
    	
    	// Starts loading the face list. The result returns through onFacesLoaded, which posts its
    	// grid setup to the UI thread.
    	FacesLoader.getFaces(this);
    	
    	// The ImageFetcher takes care of loading images into our ImageView children asynchronously
    	final int longest = 330;

    	ImageCache.ImageCacheParams cacheParams = new ImageCache.ImageCacheParams(this, IMAGE_CACHE_DIR);
        // Set memory cache to 25% of app memory
        cacheParams.setMemCacheSizePercent(0.25f);
        
        // The fetcher gets the thumbnail cache before any grid exists, because grids are built and
        // call loadImage only after onFacesLoaded.
        mImageFetcher = new ImageFetcher(this, longest);
        mImageFetcher.setLoadingImage(R.drawable.empty_photo);
        mImageFetcher.addImageCache(getSupportFragmentManager(), cacheParams);
	}

    /**
     * Wires a button to log a UX click event and open uri with a referrer parameter appended. The
     * uri must already hold a query string for the appended &referrer to stay part of it.
     */
    private void addFaceLink(int id, final String uri) {
    	findViewById(id).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Get tracker.
				Analytics.getTracker().send(new HitBuilders.EventBuilder()
				    .setCategory("UX")
				    .setAction("click")
				    .setLabel("link " + uri)
				    .build());

				Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri + "&referrer=utm_source%3Ddrive%26utm_medium%3Dapp"));
				startActivity(intent);
			}
		});
    }
    
    // Adapter
	private class FacesAdapter extends BaseAdapter {
	    private final Context mContext;
	    private final boolean mIsMine;
	    private AbsListView.LayoutParams mImageViewLayoutParams;

	    public FacesAdapter(Context c, boolean isMine) {
	        mContext = c;
	        mIsMine = isMine;
	        
	        // Width and height both use face_height, so every cell is square.
	        mImageViewLayoutParams = new AbsListView.LayoutParams(getResources().getDimensionPixelSize(R.dimen.face_height), getResources().getDimensionPixelSize(R.dimen.face_height));
        }

	    public int getCount() {
	        return (mIsMine ? mFacesData.mMine.length : mFacesData.mFriends.length);
	    }

	    public Object getItem(int position) {
	        return (mIsMine ? mFacesData.mMine[position] : mFacesData.mFriends[position]);
	    }

	    /**
	     * The position doubles as the item id.
	     */
	    public long getItemId(int position) {
	        return position;
	    }

	    public boolean hasStableIds() {
			return true;
	    }
	    
	    /**
	     * Reuses convertView when given, since every view this adapter hands out is an ImageView
	     * it created. New cells get FIT_XY scaling and the square size. The fetcher then loads the
	     * entry's image name from the faces host path into the cell.
	     */
	    public View getView(int position, View convertView, ViewGroup parent) {
	    	String imageStr = (mIsMine ? mFacesData.mMine[position].getImage() : mFacesData.mFriends[position].getImage());
    		Logger.d("Initialize " + position + " " + imageStr);
    		
    		ImageView imageView;
	        if (convertView == null) {
	            imageView = new RecyclingImageView(mContext);
	            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
	            imageView.setLayoutParams(mImageViewLayoutParams);
	        } else {
	            imageView = (ImageView) convertView;
	        }
	        mImageFetcher.loadImage("http://www.faces.example/faces/" + imageStr, imageView);
	        return imageView;
	    }
	}

	@Override
    public void onFacesLoaded(FacesTable facesData) {
		Logger.d("Faces loaded, refresh!");
		mFacesData = facesData;
		if(mFacesData != null) {
			final WatchFaceCompanionConfigActivity activity = this;
			Runnable nRun = new Runnable(){                        
                @Override
                public void run() {
                    // gui
        			Logger.d("Populate grid");
        	    	mGridMine = (FacesGridView)findViewById(R.id.facesGridView);
        	        mAdapter = new FacesAdapter(activity, true);
        	        mGridMine.setOnItemClickListener(activity);
        	        mGridMine.setAdapter(mAdapter);
        	        
        	        mGridFriends = (FacesGridView)findViewById(R.id.facesGridFriendsView);
        	        mAdapter = new FacesAdapter(activity, false);
        	        mGridFriends.setOnItemClickListener(activity);
        	        mGridFriends.setAdapter(mAdapter);
                }
            };
            runOnUiThread(nRun);
		}
	}	
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		String uri;
		String uriEnd;
		if(parent == mGridMine)	{
			uri = "market://details?id="+ mFacesData.mMine[position].getLink();	
			uriEnd = "&referrer=utm_source%3Ddrive%26utm_medium%3Dapp";
		} else {
			uri = "market://details?id="+ mFacesData.mFriends[position].getLink();
			uriEnd = "&referrer=utm_source%3DHEME%26utm_medium%3Dapp";
		}
		// Get tracker.
		Analytics.getTracker().send(new HitBuilders.EventBuilder()
		    .setCategory("UX")
		    .setAction("click")
		    .setLabel("link " + uri)
		    .build());

        if(parent == mGridMine) {
    		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri + uriEnd));
    		startActivity(intent);
        } else {
    		Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri + uriEnd));
    		startActivity(intent);
        }
	}

	/**
	 * Dialog that inflates a given layout and makes one button in it open a store URI with a
	 * referrer appended. resource, buttonId and uri live only in fields, so the setters must be
	 * called on each instance before it is shown.
	 */
	public static class MyDialogFragment extends DialogFragment {
		private int resource;
	
	   @Override
	   public Dialog onCreateDialog(Bundle savedInstanceState) {
	      Dialog dialog = super.onCreateDialog(savedInstanceState);
	      // requestFeature has to run before the dialog's content is set. That is why it is called
	      // here, on the fresh dialog, and not in onCreateView.
	      dialog.getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	      return dialog;
	   }
	   
	   private  int buttonId;
	   private String uri;
	   public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	    {
	        View v = inflater.inflate(resource, container, false);
            v.findViewById(buttonId).setOnClickListener(new View.OnClickListener() {				
				@Override
				public void onClick(View v) {

					// Get tracker.
					Analytics.getTracker().send(new HitBuilders.EventBuilder()
					    .setCategory("UX")
					    .setAction("click")
					    .setLabel("link " + uri)
					    .build());

					Intent intent = new Intent(Intent.ACTION_VIEW,Uri.parse(uri + "&referrer=utm_source%3DHEME%26utm_medium%3Dapp"));
					getActivity().startActivity(intent);
				}
			});
	        return v;
	    }
	   public void setResource(int resource) {
		   this.resource = resource;
	   }
	   public void setUri(String uri) {
		   this.uri = uri;
	   }
	   public void setButtonId(int buttonId) {
		   this.buttonId = buttonId;
	   }
	}

	/**
	 * Static, so other code can read the default preferences through getPrefs. It is null until
	 * the first onCreate.
	 */
	private static SharedPreferences mPrefs;
	public static SharedPreferences getPrefs() {
		return mPrefs;
	}
	
    /**
     * Formats the zone's raw offset, which ignores daylight saving. For -4:30, the raw offset
     * -16200000 ms gives hours -4 (truncated toward zero) and minutes -270 - (-240) = -30, which
     * abs turns into 30, so the text is (GMT-4:30) followed by the zone id. Positive hours get an
     * explicit plus, e.g. (GMT+5:30), and UTC prints (GMT0:00).
     */
    private static String displayTimeZone(TimeZone tz) {

        long hours = TimeUnit.MILLISECONDS.toHours(tz.getRawOffset());
        long minutes = TimeUnit.MILLISECONDS.toMinutes(tz.getRawOffset()) 
                                        - TimeUnit.HOURS.toMinutes(hours);
        // avoid -4:-30 issue
        minutes = Math.abs(minutes);

        String result = "";
        if (hours > 0) {
        	result = String.format("(GMT+%d:%02d) %s", hours, minutes, tz.getID());
        } else {
        	result = String.format("(GMT%d:%02d) %s", hours, minutes, tz.getID());
        }

        return result;
    }
    
    private AlertDialog mDialog;
    /**
     * Takes a View, the signature a layout onClick handler needs. It opens the preset dialog
     * through the framework fragment manager, not the support manager that the color picker uses.
     */
    public void onManagePreset(View view) {
    	Logger.d("Load preset clicked.");
		FragmentTransaction ft = getFragmentManager().beginTransaction();
		PresetFragment dlg = new PresetFragment();
		dlg.show(ft, "dialogLoad");
    }
    
    /**
     * Current preset. Every picker setup and user change writes into it, and applyPreset reads it
     * back.
     */
    private Preset mPreset;
    
    @Override
    protected void onStart() {
        super.onStart();
        // Connection results arrive in onConnected, onConnectionSuspended or onConnectionFailed.
        mGoogleApiClient.connect();
    }

    @Override
    protected void onStop() {
        // Each client is disconnected only if it exists and is connected. The Fit client is null
        // unless a runner widget was chosen.
        if ((mGoogleApiClient != null) && mGoogleApiClient.isConnected()) {
            mGoogleApiClient.disconnect();
        }
        if ((mGoogleApiFitClient != null) && mGoogleApiFitClient.isConnected()) {
        	mGoogleApiFitClient.disconnect();
        }
        super.onStop();
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        Logger.d(connectionHint+"");

        final WatchFaceCompanionConfigActivity activity = this;
        // Runs on a new thread because the await call below blocks, which is not allowed on the
        // main thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
            	Logger.d("");
            	Looper.prepare();
    			// With no peer from the intent, the first connected node is used. With no node at
    			// all, mPeerId stays null.
    			if (mPeerId == null) {
                    NodeApi.GetConnectedNodesResult result =
                        Wearable.NodeApi.getConnectedNodes(mGoogleApiClient).await();

                    List<Node> nodes = result.getNodes();
                    if (nodes.size() > 0) {
                        mPeerId = nodes.get(0).getId();
                    }
                }
    			if (mPeerId != null) {
                    Uri uri = new Uri.Builder()
                        .scheme("wear")
                        .path(PATH_WITH_FEATURE)
                        .authority(mPeerId)
                        .build();
                    Wearable.DataApi.getDataItem(mGoogleApiClient, uri)
                        .setResultCallback(activity);
                    // The result comes on the client's Looper, so this thread's loop can end.
                    Looper.myLooper().quitSafely();
                } else {
                	// With no watch, the loading dialog is closed and a notice is shown instead.
                	// setUpAllPickers never runs in this case.
                	mDialog.dismiss();
                	displayNoConnectedDeviceDialog();
                }
                Looper.loop();
            }
        }).start();
    }

    @Override
    public void onResult(DataApi.DataItemResult dataItemResult) {
        // A failed or missing data item leads to setUpAllPickers(null), so every control takes its
        // built-in default. The loading dialog is dismissed only after every control is set up,
        // and the rating prompt is configured and checked last.
        if (dataItemResult.getStatus().isSuccess() && (dataItemResult.getDataItem() != null)) {
            DataItem configDataItem = dataItemResult.getDataItem();
            DataMapItem dataMapItem = DataMapItem.fromDataItem(configDataItem);
            DataMap config = dataMapItem.getDataMap();
            setUpAllPickers(config);
        } else {
        	setUpAllPickers(null);
        }
        mDialog.dismiss();

		AppRate.with(this)
        .setStoreType(AppRate.StoreType.GOOGLEPLAY)
        .setInstallDays(1)
        .setLaunchTimes(3)
        .setRemindInterval(1)
        .setShowLaterButton(true)
        .setCancelable(false)
        .monitor();AppRate.showRateDialogIfMeetsConditions(this);
    }

    @Override
    public void onConnectionSuspended(int cause) {
        Logger.d(cause+"");
        mDialog.dismiss();
    }

    @Override
    public void onConnectionFailed(ConnectionResult result) {
        Logger.d(result+"");
        mDialog.dismiss();
    }
    
    /**
     * Called from the onConnected worker thread after Looper.prepare, so the dialog is created on
     * that thread, and that thread's loop keeps running until OK is pressed.
     */
    private void displayNoConnectedDeviceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        String messageText = getResources().getString(R.string.title_no_device_connected);
        String okText = getResources().getString(R.string.ok_no_device_connected);
        builder.setMessage(messageText)
            .setCancelable(false)
            .setPositiveButton(okText, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                    // The dialog's thread loops until its dismissal, already queued, is handled.
                    Looper.myLooper().quitSafely();
                }
            });
        AlertDialog alert = builder.create();
        alert.show();
    }

    /**
     * Key of the widget spinner (left, center or right) whose runner choice waits for the Fit
     * client to connect. It is set just before the connection is requested.
     */
    private String mWidgetRunnerPending = "";
    
    /**
     * The mask leaves the int unchanged. %X prints a negative int in its unsigned form, so opaque
     * red 0xFFFF0000 gives #FFFF0000, while 0x0000FF gives #0000FF. The 06 width only pads values
     * shorter than six digits. The result is used only in logs.
     */
    private String colorToHexString(int color) {
		return String.format("#%06X", (0xFFFFFFFF & color));
    }
    
    /**
     * Applies each setting to its control, the preview and the preset without sending. The value
     * comes from config, or from the given default when config is null or lacks the key. It then
     * installs listeners that send later changes. Called once, from onResult.
     */
    private void setUpAllPickers(DataMap config) {
    	setUpColorPicker(KEY_BORDER_COLOR, config, getResources().getColor(R.color.red600_color_widgets_center), R.array.color_main_array, R.string.borderColor, R.id.colorborderlayout);
    	setUpColorPicker(KEY_DIGIT_BG_COLOR, config, getResources().getColor(R.color.grey100_color_needle), R.array.color_background, R.string.bgColor, R.id.bgColorlayout);
    	setUpColorPicker(KEY_DIGIT_TEXT_COLOR, config, getResources().getColor(R.color.grey900_color_watch_background), R.array.color_background, R.string.textColor, R.id.textColorlayout);
    	setUpColorPicker(KEY_HANDS_COLOR, config, getResources().getColor(R.color.white900_color_watch_background), R.array.color_main_array, R.string.handsColor, R.id.colorhandslayout);
    	setUpColorPicker(KEY_AMBIENT_LUMINOSITY, config, getResources().getColor(R.color.white900_color_watch_background), R.array.color_ambient_array, R.string.ambientColor, R.id.ambientColorlayout);
    	
		setUpSpinner(KEY_BACKGROUND_IDX, config, 0, R.id.mySwitchBgIdx);
		setUpSpinner(KEY_FACE_IDX, config, 0, R.id.mySwitchFaceIdx);
		setUpSpinner(KEY_HANDS, config, 0, R.id.mySwitchHandsIdx);

		// Default widgets are unread SMS on the left, weather in the center and mobile on the
		// right.
		setUpSpinner(KEY_WIDGET_LEFT, config, WIDGET_TYPE_UNREAD_SMS, R.id.mySwitchWidgetLeft);
		setUpSpinner(KEY_WIDGET_CENTER, config, WIDGET_TYPE_WEATHER, R.id.mySwitchWidgetCenter);
		setUpSpinner(KEY_WIDGET_RIGHT, config, WIDGET_TYPE_MOBILE, R.id.mySwitchWidgetRight);
		
		setUpSpinner(KEY_HEART_REFRESH, config, 2, R.id.mySwitchRefreshHeart);
		setUpSpinner(KEY_WEATHER_REFRESH, config, 1, R.id.mySwitchRefreshWeather);
		setUpSpinner(KEY_WEATHER_UNIT, config, 0, R.id.mySwitchWeatherUnit);

		setUpSpinner(KEY_AMBIENT_FULL, config, 0, R.id.mySwitchAmbient);
		setUpSpinner(KEY_SCREEN_ON_DURATION, config, 0, R.id.mySwitchScreenOn);
		setUpSpinner(KEY_TIMEZONE, config, 0, R.id.mySwitchTimeZone);
		
		setUpSpinner(KEY_INTERACTIV_MODE, config, 0, R.id.mySwitchInteractive);
		
		setUpSwitchPicker(KEY_TWELVE_MODE, config, 0, R.id.mySwitchTwelve);
		setUpSwitchPicker(KEY_WIREFRAME_HANDS, config, 0, R.id.mySwitchWireframe);
		setUpSwitchPicker(KEY_BRAND_NAME, config, 1, R.id.mySwitchBrand);
		setUpSwitchPicker(KEY_DASHED_LINE, config, 1, R.id.mySwitchDashedLine);
		
		setUpSwitchPicker(KEY_CUSTOMSHORTCUT_BW, config, 0, R.id.mySwitchCustomShortcutBW);
		setUpSwitchPicker(KEY_CUSTOMSHORTCUT_AMB, config, 0, R.id.mySwitchCustomShortcutAmb);
		setUpSwitchPicker(KEY_DISPLAY_SECONDS, config, 0, R.id.mySwitchDisplaySeconds);

		setUpSwitchPicker(KEY_BIG_CARD, config, 0, R.id.mySwitchCard);
		setUpSwitchPicker(KEY_SECOND_DOTS, config, 1, R.id.mySwitchSecondDots);
		
		setUpSwitchPicker(KEY_INTERACTIV_DIGITAL, config, 0, R.id.mySwitchInteractiveDigital);
		setUpSwitchPicker(KEY_INTERACTIV_CHRONO, config, 0, R.id.mySwitchInteractiveChrono);
		
		// The weather provider is kept only in local preferences. It is not stored in the preset
		// and not sent to the watch.
		setUpPrefSpinner(0, R.id.mySwitchWProvider);
   		
	    // driver name
        String value;
        // The driver name is a string, read with getString and defaulting to DRIVER.
        if(config != null) {
            value = config.getString(KEY_DRIVER_NAME, "DRIVER");
        } else {
            value = "DRIVER";
        }
        
        String defaultValue = "DRIVER";
        Logger.d("defaultValue="+defaultValue);
        Logger.d("value="+value);
        // Fills the field, the preview and the preset without sending.
        updateFromEditText(KEY_DRIVER_NAME, value, false, true);
        
    	findViewById(R.id.buttonDriverReset).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				// Reset writes DRIVER back and sends it, but only if the preset value actually
				// changed.
				updateFromEditText(KEY_DRIVER_NAME, "DRIVER", true, true);
			}
		});
    	findViewById(R.id.buttonDriverSend).setOnClickListener(new View.OnClickListener() {				
			@Override
			public void onClick(View v) {
				EditText et = (EditText) findViewById(R.id.mySwitchDriver);
				String text = et.getText().toString();
				// Text that holds =, | or ; is refused with a toast, and nothing is stored or
				// sent.
				if(text.indexOf("=") < 0 && text.indexOf("|") < 0 && text.indexOf(";") < 0) {
					updateFromEditText(KEY_DRIVER_NAME, text, true, true);
				} else {
					Toast.makeText(getBaseContext(), getResources().getString(R.string.charNotAllowed), Toast.LENGTH_SHORT).show();
				}
			}
		});
    }
    
    /**
     * Preset-aware step of the text path. With updatePreset, the preset is updated, and the preset
     * button gets the modified suffix when the value changed. The inner call sends only when the
     * preset reported a change and sendNeeded is set, so an unchanged name, or any call with
     * updatePreset false, sends nothing.
     */
    private boolean updateFromEditText(String configKey, String value, boolean sendNeeded, boolean updatePreset) {
    	boolean presetUpdated = false;
    	if(updatePreset) {
			presetUpdated = mPreset.setStringValue(configKey, value);
			if(presetUpdated) {
				Button presetButton = (Button) findViewById(R.id.buttonManagePreset);
				presetButton.setText(getResources().getString(R.string.managePreset) + " (" + getResources().getString(R.string.presetModified) + ")");
			}
    	}
    	return updateFromEditText(configKey, value, presetUpdated && sendNeeded);
    }
    
    /**
     * Removes the modified suffix from the preset button.
     */
    public void resetPresetButton() {
		Button presetButton = (Button) findViewById(R.id.buttonManagePreset);
		presetButton.setText(getResources().getString(R.string.managePreset));
    }
    
    /**
     * Handles only KEY_DRIVER_NAME. The return value tells applyPreset whether the key was a text
     * setting, and any other key returns false with no effect.
     */
    private boolean updateFromEditText(String configKey, String value, boolean sendNeeded) {
    	boolean send = false;
        if(configKey.equals(KEY_DRIVER_NAME)) {
			EditText et = (EditText) findViewById(R.id.mySwitchDriver);
			et.setText(value);
			mPreviewView.setName(value);
			send = true;
        }
        if(send && sendNeeded) {
        	sendStrConfigUpdateMessage(configKey, value);
        }
        return send;
    }
    
    /**
     * Reads the stored provider index and falls back to 0 when it is beyond the spinner's entries.
     * For example, a stored 3 with three entries selects 0. Each selection is committed at once
     * under WEATHER_PROVIDER.
     */
    private void setUpPrefSpinner(int defaultValue, int idSwitch) {
	    SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
        int value = preferences.getInt("WEATHER_PROVIDER", defaultValue);
        
        Logger.d("defaultValue="+defaultValue);
        Logger.d("value="+value);
        
        Spinner aSpinner = (Spinner) findViewById(idSwitch);
		if(value >= aSpinner.getCount()) {
			value = 0;
		}
		aSpinner.setSelection(value);
		aSpinner.setOnItemSelectedListener(
			new OnItemSelectedListenerWrapper(value, new AdapterView.OnItemSelectedListener() {

				@Override
				public void onItemSelected(AdapterView<?> parent, View view,
						int position, long id) {
					Logger.d("position = "+position+" " + parent.getItemAtPosition(position).toString());
					SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					SharedPreferences.Editor editor = sharedPreferences.edit();
					editor.putInt("WEATHER_PROVIDER", position);
					editor.commit();
				}

				@Override
				public void onNothingSelected(AdapterView<?> parent) {
					return;
				}				
			})
		);
    }

    /**
     * Stores the switch as 1 or 0 in the preset and marks the preset button on change. As in the
     * text path, a message goes out only when the preset changed and sendNeeded is set.
     */
    private boolean updateFromSwitch(String configKey, boolean checked, boolean sendNeeded, boolean updatePreset) {
    	boolean presetUpdated = false;
    	if(updatePreset) {
    		presetUpdated = mPreset.setIntValue(configKey, checked ? 1 : 0);
			if(presetUpdated) {
				Button presetButton = (Button) findViewById(R.id.buttonManagePreset);
				presetButton.setText(getResources().getString(R.string.managePreset) + " (" + getResources().getString(R.string.presetModified) + ")");
			}
    	}
    	return updateFromSwitch(configKey, checked, presetUpdated && sendNeeded);
    }
    
    /**
     * Sets the matching switch and, for keys the preview draws, the preview flag. Keys not listed
     * here return false, so applyPreset can try them as other kinds. Checked is sent as 1 and
     * unchecked as 0.
     */
    private boolean updateFromSwitch(String configKey, boolean checked, boolean sendNeeded) {
    	boolean send = false;
        if(configKey.equals(KEY_TWELVE_MODE)) {
    		Switch aSwitch = (Switch) findViewById(R.id.mySwitchTwelve);
    		aSwitch.setChecked(checked);
    		mPreviewView.setTwelveMode(checked);
			send = true;
        } else if(configKey.equals(KEY_BRAND_NAME)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchBrand);
    		aSwitch.setChecked(checked);
    		mPreviewView.setBrandName(checked);
			send = true;
        } else if(configKey.equals(KEY_DASHED_LINE)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchDashedLine);
    		aSwitch.setChecked(checked);
    		mPreviewView.setDashedLine(checked);
        	send = true;
        } else if(configKey.equals(KEY_CUSTOMSHORTCUT_BW)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchCustomShortcutBW);
    		aSwitch.setChecked(checked);
    		mPreviewView.setCustomShortcutBW(checked);
        	send = true;
        } else if(configKey.equals(KEY_CUSTOMSHORTCUT_AMB)) {
        	// This key changes no preview, and neither do BIG_CARD, WIREFRAME_HANDS or the two
        	// interactive switches.
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchCustomShortcutAmb);
    		aSwitch.setChecked(checked);
        	send = true;
        } else if(configKey.equals(KEY_DISPLAY_SECONDS)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchDisplaySeconds);
    		aSwitch.setChecked(checked);
    		mPreviewView.setSecondsHand(checked);
        	send = true;
        } else if(configKey.equals(KEY_SECOND_DOTS)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchSecondDots);
    		aSwitch.setChecked(checked);
    		mPreviewView.setSecondsDots(checked);
        	send = true;
        } else if(configKey.equals(KEY_BIG_CARD)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchCard);
    		aSwitch.setChecked(checked);
        	send = true;
        } else if(configKey.equals(KEY_WIREFRAME_HANDS)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchWireframe);
    		aSwitch.setChecked(checked);
        	send = true;
        } else if(configKey.equals(KEY_INTERACTIV_DIGITAL)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchInteractiveDigital);
    		aSwitch.setChecked(checked);
        	send = true;
        } else if(configKey.equals(KEY_INTERACTIV_CHRONO)) {
        	Switch aSwitch = (Switch) findViewById(R.id.mySwitchInteractiveChrono);
    		aSwitch.setChecked(checked);
        	send = true;
        }
        if(send && sendNeeded) {
        	sendConfigUpdateMessage(configKey,(checked ? 1 : 0));
        }
        return send;
    }

	/**
	 * Any stored value other than 1 counts as off, so for example 2 leaves the switch unchecked.
	 * The initial state is applied before the listener is attached, so it cannot trigger this
	 * listener.
	 */
	private void setUpSwitchPicker(final String configKey, DataMap config, int defaultValue, int idSwitch) {
        int value;
        if(config != null) {
            value = config.getInt(configKey, defaultValue);
        } else {
            value = defaultValue;
        }
        Logger.d("defaultValue="+defaultValue);
        Logger.d("value="+value);
        
        final Switch aSwitch = (Switch) findViewById(idSwitch);
        updateFromSwitch(configKey, (value == 1), false, true);
        aSwitch.setOnCheckedChangeListener(
        	new OnCheckedChangeListenerWrapper(value == 1, new CompoundButton.OnCheckedChangeListener(){
				@Override
				public void onCheckedChanged(CompoundButton buttonView,	boolean isChecked) {
					// Reads the switch itself rather than the callback argument; both hold the new
					// state.
					updateFromSwitch(configKey, aSwitch.isChecked(), true, true);
				}
        	})
        );
    }
    
	/**
	 * The border color tints every section's background and title text, so the settings page
	 * follows that color.
	 */
	private void updateScrollView(int color) {
		findViewById(R.id.viewWidgets).setBackgroundColor(color);
		findViewById(R.id.viewRefresh).setBackgroundColor(color);
		findViewById(R.id.viewGeneral).setBackgroundColor(color);
		findViewById(R.id.viewFaces).setBackgroundColor(color);
		findViewById(R.id.viewNicoFaces).setBackgroundColor(color);
		findViewById(R.id.viewInteractiv).setBackgroundColor(color);
		findViewById(R.id.viewAmbient).setBackgroundColor(color);
		TextView titleWidgets = (TextView) findViewById(R.id.titleWidgets);
		titleWidgets.setTextColor(color);
		TextView titleRefresh = (TextView) findViewById(R.id.titleRefresh);
		titleRefresh.setTextColor(color);
		TextView titleGeneral = (TextView) findViewById(R.id.titleGeneral);
		titleGeneral.setTextColor(color);
		TextView titleAmbient = (TextView) findViewById(R.id.titleAmbient);
		titleAmbient.setTextColor(color);
		TextView titleFaces = (TextView) findViewById(R.id.titleFaces);
		titleFaces.setTextColor(color);
		TextView titleInteractiv = (TextView) findViewById(R.id.titleInteractiv);
		titleInteractiv.setTextColor(color);
		TextView titleNicoFaces = (TextView) findViewById(R.id.titleNicoFaces);
		titleNicoFaces.setTextColor(color);
	}
    
    /**
     * Same shape as setUpSwitchPicker: the stored or default index is applied without sending
     * before the listener is set.
     */
    private void setUpSpinner(final String configKey, DataMap config, int defaultValue, int idSwitch) {
    	int value;
        if(config != null) {
            value = config.getInt(configKey, defaultValue);
        } else {
            value = defaultValue;
        }
        Logger.d("defaultValue="+defaultValue);
        Logger.d("value="+value);
        
        Spinner aSpinner = (Spinner) findViewById(idSwitch);
        updateFromSpinner(configKey, value, false, true);
		aSpinner.setOnItemSelectedListener(new OnItemSelectedListenerWrapper(value, new AdapterView.OnItemSelectedListener() {

			@Override
			public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
				Logger.d("position = "+position+" " + parent.getItemAtPosition(position).toString());
				// Choosing the runner widget needs the Fitness client. When it is not connected,
				// the key is parked in mWidgetRunnerPending and the choice is applied only from
				// the Fit onConnected callback, so the preset and watch keep the old value until
				// then. The check compares the position with WIDGET_TYPE_RUNNER, so widget spinner
				// entries must follow the WIDGET_TYPE_* order.
				if((configKey.equals(KEY_WIDGET_LEFT) || configKey.equals(KEY_WIDGET_CENTER) || configKey.equals(KEY_WIDGET_RIGHT))
					&& position == WIDGET_TYPE_RUNNER) {
					Logger.d("will request");
					mWidgetRunnerPending = configKey;
					buildFitnessClient();
	                if (!mGoogleApiFitClient.isConnected()) {
	                	mGoogleApiFitClient.connect();
	                	return;
	                }
				}
				updateFromSpinner(configKey, position, true, true);
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent) {
				return;
			}
		}));
    }
    
	/**
	 * Stores the index in the preset and marks the preset button on change. It sends only when the
	 * preset changed and sendNeeded is set.
	 */
	private boolean updateFromSpinner(String configKey, int index, boolean sendNeeded, boolean updatePreset) {
    	boolean presetUpdated = false;
    	if(updatePreset) {

			presetUpdated = mPreset.setIntValue(configKey, index);
			if(presetUpdated) {
				Button presetButton = (Button) findViewById(R.id.buttonManagePreset);
				presetButton.setText(getResources().getString(R.string.managePreset) + " (" + getResources().getString(R.string.presetModified) + ")");
			}
    	}
    	return updateFromSpinner(configKey, index, presetUpdated && sendNeeded);
    }
    
    /**
     * Selects the index in the matching spinner. Widget, unit, face, hands and background keys
     * also update the preview. Refresh, ambient, screen-on, timezone and interactive keys change
     * only the spinner. Unknown keys return false.
     */
    private boolean updateFromSpinner(String configKey, int value, boolean sendNeeded) {
    	boolean send = false;
        if(configKey.equals(KEY_WIDGET_LEFT)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchWidgetLeft);
    		aSpinner.setSelection(value);
    		mPreviewView.setLeftWidget(value);
    		send = true;
        } else if(configKey.equals(KEY_WIDGET_CENTER)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchWidgetCenter);
    		aSpinner.setSelection(value);
    		mPreviewView.setCenterWidget(value);
    		send = true;
        } else if(configKey.equals(KEY_WIDGET_RIGHT)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchWidgetRight);
    		aSpinner.setSelection(value);
    		mPreviewView.setRightWidget(value);
    		send = true;
        } else if(configKey.equals(KEY_WEATHER_UNIT)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchWeatherUnit);
    		aSpinner.setSelection(value);
    		mPreviewView.setWeatherUnit(value);
    		send = true;
        } else if(configKey.equals(KEY_FACE_IDX)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchFaceIdx);
    		aSpinner.setSelection(value);
    		mPreviewView.setFaceIdx(value);
    		send = true;
        } else if(configKey.equals(KEY_HANDS)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchHandsIdx);
    		aSpinner.setSelection(value);
    		mPreviewView.setHandsIdx(value);
    		send = true;
        } else if(configKey.equals(KEY_BACKGROUND_IDX)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchBgIdx);
    		aSpinner.setSelection(value);
    		mPreviewView.setBgIdx(value);
    		send = true;
    	} else if(configKey.equals(KEY_HEART_REFRESH)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchRefreshHeart);
    		aSpinner.setSelection(value);
    		send = true;
    	} else if(configKey.equals(KEY_WEATHER_REFRESH)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchRefreshWeather);
    		aSpinner.setSelection(value);
    		send = true;
    	} else if(configKey.equals(KEY_AMBIENT_FULL)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchAmbient);
    		aSpinner.setSelection(value);
    		send = true;
    	} else if(configKey.equals(KEY_SCREEN_ON_DURATION)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchScreenOn);
    		aSpinner.setSelection(value);
    		send = true;
    	} else if(configKey.equals(KEY_TIMEZONE)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchTimeZone);
    		aSpinner.setSelection(value);
    		send = true;
    	} else if(configKey.equals(KEY_INTERACTIV_MODE)) {
    		Spinner aSpinner = (Spinner) findViewById(R.id.mySwitchInteractive);
    		aSpinner.setSelection(value);
    		send = true;
    	}
        if(send && sendNeeded) {
        	sendConfigUpdateMessage(configKey, value);
        }
        return send;
    }
    
    /**
     * Applies the stored or default color at once. Each later click on the layout opens a picker
     * whose palette is read fresh from colorArray.
     */
    private void setUpColorPicker(final String configKey, DataMap config, final int defaultColor, final int colorArray, final int titleResId, int colorLayoutId) {
        int color;
        if(config != null) {
            color = config.getInt(configKey, defaultColor);
        } else {
            color = defaultColor;
        }
        Logger.d("defaultColorIdx="+defaultColor+" "+colorToHexString(defaultColor));
        Logger.d("color="+color+" "+colorToHexString(color));

        updateColor(configKey, color, false, true);

        LinearLayout colorLayout = (LinearLayout) findViewById(colorLayoutId);
        colorLayout.setOnClickListener(new View.OnClickListener() {
        
            @Override
            public void onClick(View v) {
                Logger.d("");
        		
                // get the array here
                ColorPickerDialog colorPickerDialog = new ColorPickerDialog();
                TypedArray colorTypedArray = getResources().obtainTypedArray(colorArray);
                int [] colors = new int [colorTypedArray.length()];
                for(int i=0; i < colorTypedArray.length(); ++i) {
    		        // Entries that are not colors fall back to defaultColor.
    		        colors[i] = colorTypedArray.getColor(i, defaultColor);            	
                }
                // Recycled right after the copy, since the palette now lives in colors.
                colorTypedArray.recycle();
                // The picker preselects the color last applied to this key.
                colorPickerDialog.initialize(titleResId, colors, getCurrentColor(configKey), 4, ColorPickerDialog.SIZE_SMALL);
                colorPickerDialog.setOnColorSelectedListener(new ColorPickerSwatch.OnColorSelectedListener() {
                    	@Override
                    	public void onColorSelected(int color) {
                    		Logger.d("final value:" + color + " " + colorToHexString(color));
                    		// The chosen color updates the preview and the preset, and is sent if
                    		// the preset changed.
                    		updateColor(configKey, color, true, true);
                    	}
                    });

                colorPickerDialog.show(getSupportFragmentManager(), "colorpicker");

            }
        });
    }
    
    /**
     * Unknown keys return 0, which as a color is fully transparent black.
     */
    private int getCurrentColor(String configKey) {
        switch (configKey) {
            case KEY_DIGIT_BG_COLOR:
                return mBgColor;

            case KEY_BORDER_COLOR:
            	return mBorderColor;
            	
            case KEY_DIGIT_TEXT_COLOR:
            	return mTextColor;
            	
            case KEY_HANDS_COLOR:
            	return mHandsColor;
            	
            case KEY_AMBIENT_LUMINOSITY:
            	return mAmbientColor;
            	
            default:
              return 0;
          }
    }
    
    /**
     * Returns the live preset field itself, so changes made through it affect this screen's
     * preset.
     */
    public Preset getPreset() {
    	return mPreset;
    }
    
    /**
     * Applies every preset entry to the controls and preview, without touching the preset or
     * sending per key. It then sends all entries to the watch in one message if a peer is known.
     * Each key is tried in turn as text, then as a switch (only the string 1 means on), then as a
     * color and as a spinner index.
     */
    public void applyPreset() {
    	HashMap<String, String> map = mPreset.getDatas();
    	Iterator<String> keySetIterator = map.keySet().iterator();

    	DataMap config = new DataMap();
    	
    	while(keySetIterator.hasNext()){
    		int iVal;
    		boolean bVal;
    		String key = keySetIterator.next();
    		String value = map.get(key);
    		Logger.d("apply key="+key+" value= "+value);
    		boolean applied = false;
    		
    		// string
    		if(!applied) {
    			applied = updateFromEditText(key, value, false);
    			config.putString(key, value);
    		}
    		
    		//boolean
    		if(!applied) {
	    		bVal = value.equals("1");
	    		applied = updateFromSwitch(key, bVal,  false);
	    		config.putInt(key, (bVal ? 1 : 0));
    		}
    		
    		// color
    		if(!applied) {
	    		// updateColor's result is not kept, so every key that reaches this step also runs
	    		// the spinner step. A color key matches no spinner key and an index key matches no
	    		// color key, so each key changes one control at most. A value that is not an
	    		// integer makes parseInt throw NumberFormatException.
	    		iVal = Integer.parseInt(value);
	    		updateColor(key, iVal, false);
	    		config.putInt(key, iVal);
    		}
    		
    		// index
    		if(!applied) {
    			iVal = Integer.parseInt(value);
	    		updateFromSpinner(key, iVal, false);
	    		config.putInt(key, iVal);
    		}
    	}
    	
    	// With no peer, the controls change locally but nothing reaches the watch.
    	if (mPeerId != null) {
    		sendRawConfigUpdateMessage(config);
    		Logger.d("Sent watch face config message: Whole preset");
    	}
    }
    
    /**
     * Color version of the preset-aware updates. It stores the int color, marks the preset button
     * on change, and sends only when the preset changed and sendNeeded is set.
     */
    private boolean updateColor(String configKey, int color, boolean sendNeeded, boolean updatePreset) {
    	boolean presetUpdated = false;
    	if(updatePreset) {
			presetUpdated = mPreset.setIntValue(configKey, color);
			if(presetUpdated) {
				Button presetButton = (Button) findViewById(R.id.buttonManagePreset);
				presetButton.setText(getResources().getString(R.string.managePreset) + " (" + getResources().getString(R.string.presetModified) + ")");
			}
    	}
    	return updateColor(configKey, color, presetUpdated && sendNeeded);
    }
    
    /**
     * Updates the swatch panel, the preview and the stored field for the key. The ambient color
     * updates only its panel and field, and the border color also recolors the page. Unknown keys
     * return false.
     */
    private boolean updateColor(String configKey, int color, boolean sendNeeded) {
    	boolean send = false;
        if(configKey.equals(KEY_DIGIT_BG_COLOR)) {
    		mPreviewBgColorPanel.setColor(color);
    		mPreviewView.setBgColor(color);
            mBgColor = color;
    		send = true;
        } else if(configKey.equals(KEY_BORDER_COLOR)) {
    		mPreviewBorderColorPanel.setColor(color);
    		mPreviewView.setBorderColor(color);
    		updateScrollView(color);
            mBorderColor = color;
    		send = true;
        } else if(configKey.equals(KEY_DIGIT_TEXT_COLOR)) {
    		mPreviewTextColorPanel.setColor(color);
    		mPreviewView.setTextColor(color);
            mTextColor = color;
    		send = true;
        } else if(configKey.equals(KEY_HANDS_COLOR)) {
    		mPreviewHandsColorPanel.setColor(color);
    		mPreviewView.setHandsColor(color);
            mHandsColor = color;
    		send = true;
    	} else if(configKey.equals(KEY_AMBIENT_LUMINOSITY)) {
    		mPreviewAmbientColorPanel.setColor(color);
    		send = true;
    		mAmbientColor = color;
    	}
        if(send && sendNeeded) {
        	sendConfigUpdateMessage(configKey, color);
        }
        return send;
    }

    /**
     * Serializes the map and sends it to mPeerId on the config path without waiting for the
     * result, so the toast appears whether or not delivery succeeds. Callers check mPeerId first.
     */
    private void sendRawConfigUpdateMessage(DataMap config) {
	    byte[] rawData = config.toByteArray();
	    Wearable.MessageApi.sendMessage(mGoogleApiClient, mPeerId, PATH_WITH_FEATURE, rawData);
	    Toast.makeText(getBaseContext(), getResources().getString(R.string.configsent), Toast.LENGTH_SHORT).show();
    }
    
    /**
     * Sends one key per message. The value is logged in hex, which suits colors.
     */
    private void sendConfigUpdateMessage(String configKey, int value) {
		if (mPeerId != null) {
		    DataMap config = new DataMap();
		    config.putInt(configKey, value);
		    sendRawConfigUpdateMessage(config);
		    Logger.d("Sent watch face config message: " + configKey + " -> " + Integer.toHexString(value));
		}
    }
    
    /**
     * String version of sendConfigUpdateMessage, used for the driver name.
     */
    private void sendStrConfigUpdateMessage(String configKey, String value) {
		if (mPeerId != null) {
		    DataMap config = new DataMap();
		    config.putString(configKey, value);
		    sendRawConfigUpdateMessage(config);
		    Logger.d("Sent watch face config message: " + configKey + " -> " + value);
		}
    }
    
	/**
	 * Builds the Fit client once and reuses it afterwards. Building does not connect, so callers
	 * connect it. Its callbacks are separate from the Wearable ones the activity handles.
	 */
	private void buildFitnessClient() {
        // Create the Google API Client
		Logger.d("");
		if(mGoogleApiFitClient == null) {
			mGoogleApiFitClient = new GoogleApiClient.Builder(this)
		        .addApi(Fitness.HISTORY_API)
		        .addScope(new Scope("https://www.googleapis.com/auth/fitness.activity.write"))
		        .addConnectionCallbacks(
			        new GoogleApiClient.ConnectionCallbacks() {
		
				        @Override
				        public void onConnected(Bundle bundle) {
				            Logger.d("Fit Connected");
				            // Applies the runner widget to the spinner recorded in
				            // mWidgetRunnerPending, updating the preset and sending the change to
				            // the watch.
				            updateFromSpinner(mWidgetRunnerPending,  WIDGET_TYPE_RUNNER, true, true);
				        }
		
				        @Override
				        public void onConnectionSuspended(int cause) {
				            Logger.d("Fit Connection suspended");
				            if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_NETWORK_LOST) {
				            	Logger.d("Fit Connection lost. Cause: Network Lost.");
				            } else if (cause == GoogleApiClient.ConnectionCallbacks.CAUSE_SERVICE_DISCONNECTED) {
				            	Logger.d("Fit Connection lost. Reason: Service Disconnected");
				            }
				        }
				    }
			    )
			    .addOnConnectionFailedListener(new GoogleApiClient.OnConnectionFailedListener() {
		            @Override
		            public void onConnectionFailed(ConnectionResult result) {
		            	Logger.d("Fit Connection failed. Cause: " + result.toString());
		                // Without a resolution, only an error dialog is shown, and the pending
		                // runner choice is never applied.
		                if (!result.hasResolution()) {
		                    // Show the localized error dialog
		                	GooglePlayServicesUtil.getErrorDialog(result.getErrorCode(), WatchFaceCompanionConfigActivity.this, 0).show();
		                    return;
		                }
		                // The failure has a resolution. Resolve it.
		                if (!authInProgress) {
		                    try {
		                    	Logger.d("Fit Attempting to resolve failed connection");
		                    	authInProgress = true;
		                        result.startResolutionForResult(WatchFaceCompanionConfigActivity.this, REQUEST_OAUTH);
		                    } catch (IntentSender.SendIntentException e) {
		                    	Logger.d("Fit Exception while starting resolution activity: " + e.getMessage());
		                    }	            		
		            	}
		            }
		        })
		        .build();
		}
    }
    
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
	    // Any result clears the flag. Only RESULT_OK reconnects, and the new connection applies
	    // the pending runner widget through onConnected. A cancelled resolution leaves the widget
	    // unchanged.
	    if (requestCode == REQUEST_OAUTH) {
            authInProgress = false;
            if (resultCode == RESULT_OK) {
                // Make sure the app is not already connected or attempting to connect
                if (!mGoogleApiFitClient.isConnecting() && !mGoogleApiFitClient.isConnected()) {
                    mGoogleApiFitClient.connect();
                }
            }
        }
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
	    super.onSaveInstanceState(outState);
	    // Keeps the resolution flag across recreation, and onCreate reads it back.
	    outState.putBoolean(AUTH_PENDING, authInProgress);
	}

}
