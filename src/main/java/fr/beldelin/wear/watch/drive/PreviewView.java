/*
 * Renders a still, configurable preview of a watch face on a SurfaceView, using a fixed sample
 * time of 22:14:38, half battery and sample widget values. The constructors call init, which loads
 * source bitmaps, fonts and paints and registers a surface callback. When surfaceChanged fires,
 * the view records its size, sets mScale to width/500, scales bitmaps, stroke widths and text
 * sizes, builds the hand paths with initHands and asks for a draw. Each public setter changes
 * shared state or paint colors and then calls tryDrawing, which gathers requests into one delayed
 * drawStuff pass on the surface canvas. Layout coordinates live in a 500-unit design space
 * multiplied by mScale, shifted down by padding when the surface is taller than it is wide.
 */
package fr.beldelin.wear.watch.drive;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.DashPathEffect;
import android.graphics.EmbossMaskFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Paint.Align;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

public class PreviewView extends SurfaceView {
	/**
	 * Slot content codes read by getWidget and drawStuff. Widget codes carry sample text with an
	 * icon, shortcut codes an icon only, and the date code is drawn as text instead of through
	 * getWidget. Only the shortcut, date and watch codes are public.
	 */
	private final static int WIDGET_TYPE_WEATHER = 0;
	private final static int WIDGET_TYPE_MOBILE = 1;
	private final static int WIDGET_TYPE_RUNNER = 2;
	private final static int WIDGET_TYPE_UNREAD_SMS = 3;
	private final static int WIDGET_TYPE_GMAIL = 4;
	private final static int WIDGET_TYPE_MISSED_CALLS = 5;
	private final static int WIDGET_TYPE_HEART = 6;
	private final static int WIDGET_TYPE_NONE = 7;
	public final static int SHORTCUT_FLASHLIGHT = 8;
	public final static int SHORTCUT_SETTINGS = 9;
	public final static int SHORTCUT_TRANSLATE = 10;
	public final static int SHORTCUT_DESKCLOCK = 11;
	public final static int SHORTCUT_TIMER = 12;
	public final static int SHORTCUT_MAPS = 13;
	public final static int SHORTCUT_AGENDA = 14;
	public final static int SHORTCUT_HANGOUT = 15;
	public final static int WIDGET_TYPE_DATE = 16;
	public final static int SHORTCUT_STOPWATCH = 17;
	public final static int SHORTCUT_FINDMYPHONE = 18;
	public final static int SHORTCUT_CUSTOM = 19;
	public final static int WIDGET_TYPE_WATCH = 20;

	/**
	 * Each pair holds an unscaled source bitmap loaded in init and its copy scaled to the surface;
	 * drawStuff only ever draws the scaled copies.
	 */
	private Bitmap mBgBitmap;
	private Bitmap mBgScaledBitmap;
	private Bitmap mCadranBitmap;
	private Bitmap mCadranScaledBitmap;
	private Bitmap mPhoneBitmap;
	private Bitmap mPhoneScaledBitmap;
	private Bitmap mRunnerBitmap;
	private Bitmap mRunnerScaledBitmap;
	private Bitmap mHeartBitmap;
	private Bitmap mHeartScaledBitmap;
	private Bitmap mEmailBitmap;
	private Bitmap mEmailScaledBitmap;
	private Bitmap mMessageBitmap;
	private Bitmap mMessageScaledBitmap;
	private Bitmap mMissedCallsBitmap;
	private Bitmap mMissedCallsScaledBitmap;
	private Bitmap mWeatherBitmap;
	private Bitmap mWeatherScaledBitmap;
	/**
	 * Factor from design units to pixels, width/500. It stays 0 until the first surfaceChanged, so
	 * any size derived before then is zero; a 320 px wide surface gives 0.64.
	 */
	private float mScale = 0f;
	private Bitmap shcalendarBitmap;
	private Bitmap shcalendarScaledBitmap;
	private Bitmap shclockBitmap;
	private Bitmap shclockScaledBitmap;
	private Bitmap shhangoutBitmap;
	private Bitmap shhangoutScaledBitmap;
	private Bitmap shlightBitmap;
	private Bitmap shlightScaledBitmap;
	private Bitmap shmapsBitmap;
	private Bitmap shmapsScaledBitmap;
	private Bitmap shsettingsBitmap;
	private Bitmap shsettingsScaledBitmap;
	private Bitmap shtimerBitmap;
	private Bitmap shtimerScaledBitmap;
	private Bitmap shtranslateBitmap;
	private Bitmap shtranslateScaledBitmap;
	private Bitmap shshortcutBitmap;
	private Bitmap shshortcutScaledBitmap;
	private Bitmap shfindmyphoneBitmap;
	private Bitmap shfindmyphoneScaledBitmap;
	private Bitmap shstopwatchBitmap;
	private Bitmap shstopwatchScaledBitmap;
	private int faceIdx; // face idx
	private int bgIdx; // background idx
	/**
	 * Selected face index into R.array.faces_arrays. It also picks the face's vertical offset and
	 * gauge geometry in drawStuff, where 0, 1 and any other value are the three layouts.
	 */
	private int mCadranIdx = 0; // cadran idx
	/**
	 * Selected background index into R.array.bg_arrays and R.array.bordercolor_arrays. Value 2
	 * turns the titles black, and values below 3 draw the dashed line with the dashed paint.
	 */
	private int mBgIdx = 0; // background idx
	/**
	 * Slots default to messages on the left, weather in the center and phone battery on the right.
	 * Any int is accepted; codes getWidget does not know draw nothing.
	 */
	private int mWidgetLeft = WIDGET_TYPE_UNREAD_SMS;
	private int mWidgetCenter = WIDGET_TYPE_WEATHER;
	private int mWidgetRight = WIDGET_TYPE_MOBILE;
	private int mWeatherUnit = 0; //0: celsius, 1: fahrenheit
	/**
	 * When true, the digital time is shown in 12-hour form with an AM or PM tag.
	 */
	private boolean mTwelveMode = false;
	/**
	 * Battery fraction shown as a truncated percentage, so 0.5 draws 50%.
	 */
	private float mBatteryLevel = 0.5f;
	private boolean mBrandName = true;
	/**
	 * Hand style read by initHands: 0 builds kite-shaped hands, 1 tapered hands with a cut-out
	 * slot, 2 a center disc with straight bars. Other values build nothing and keep the previous
	 * paths.
	 */
	private int mHands = 0;
	/**
	 * Set while a delayed draw is pending, so further tryDrawing calls do not queue another one.
	 */
	private boolean mTryDrawing = false;
	private boolean mDashedLine = true;
	/**
	 * Text drawn as the large title; replaced through setName.
	 */
	private String mDriverName = "DRIVER";
	private boolean mDisplaySeconds = false;
	private boolean mDisplaySecondDots = true;
	private boolean mCustomShortCutBW = false;

	private Paint mBackgroundPaint;
	private Paint mTitlePaint;
	private Paint mSecondTitlePaint;
	private Paint mWidgetTextPaint;
	private Paint mWidgetTextPaint2;
	private Paint mWidgetPicPaint;
	private Paint mDigitalBgPaint;
	private Paint mDigitalHourPaint;
	private Paint mDigitalSecondPaint;
	private Paint mDigitalTipsPaint;
	private Paint mHandRightPaint;
	private Paint mHandRightEcoPaint;
	private Paint mHandLeftPaint;
	private Paint mSecondStrokePaint;
	private Paint mSecondPaint;
	private Paint mEmbossedCirclePaint;
	private Paint mMaskCirclePaint;
	private Paint mThreadPaint;
	private Paint mThreadLinearPaint;
	private Paint mTickCirclePaint;
	private Paint mTickSmallPaint;
	private Paint mTickBigPaint;
	/**
	 * Each hour marker is drawn twice: a wide embossed gray bar from mTickHour, then a narrower
	 * bar from mTickHour2 over most of its length.
	 */
	private Paint mTickHour;
	private Paint mTickHour2;
	private Paint mCadranPaint;
	private Paint mBatteryPaint;
	private Paint mDatePaint;
	/**
	 * Fonts loaded from assets in init: mDigitFont for the time, mArialFont for small text and
	 * widget captions, mDodgerFont for the titles.
	 */
	private Typeface mDigitFont;
	private Typeface mArialFont;
	private Typeface mDodgerFont;
	/**
	 * Colors start from resources in init and are replaced by the color setters; mColorEmboss
	 * follows the background selection in setBgIdx.
	 */
	private int mDigitalTextColor;
	private int mHandsColor;
	private int mDigitalBgColor;
	private int mInteractiveBorderColor;
	private int mColorEmboss;
	/**
	 * Surface size in pixels, recorded by surfaceChanged; drawStuff and initHands center
	 * everything on half of these values.
	 */
	private int mWidth;
	private int mHeight;

	/**
	 * Resource and font loading is skipped in edit mode, where the layout editor renders the view;
	 * init then never runs and nothing is drawn.
	 */
	public PreviewView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		if (!isInEditMode()) {
			init();
		}
	}

	public PreviewView(Context context) {
		this(context, null);
		if (!isInEditMode()) {
			init();
		}
	}

	public PreviewView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
		if (!isInEditMode()) {
			init();
		}
	}

	/**
	 * Surface holder obtained in init; tryDrawing uses it to lock and post the canvas, and it
	 * stays null if init never ran.
	 */
	private SurfaceHolder holder;

	/**
	 * Loads every source bitmap and font and builds all paints with colors but no sizes, then
	 * registers the callback that sizes them. Sizes wait for mScale, which is only known once the
	 * surface reports its width.
	 */
	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	private void init() {
		final Resources resources = getContext().getResources();
		// The background and face loaded here are overwritten in surfaceChanged with the entries
		// at mBgIdx and mCadranIdx.
		mBgBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.bg1)).getBitmap();
		mCadranBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.cadran1)).getBitmap();
		mPhoneBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.phone)).getBitmap();
		mRunnerBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.runner)).getBitmap();
		mHeartBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.heart)).getBitmap();
		mMissedCallsBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.missedcalls)).getBitmap();
		mEmailBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.email)).getBitmap();
		mMessageBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.message)).getBitmap();
		mWeatherBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.w01d)).getBitmap();
		shcalendarBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shcalendar)).getBitmap();
		shclockBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shclock)).getBitmap();
		shhangoutBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shhangout)).getBitmap();
		shlightBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shlight)).getBitmap();
		shmapsBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shmaps)).getBitmap();
		shsettingsBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shsettings)).getBitmap();
		shtimerBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shtimer)).getBitmap();
		shtranslateBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shtranslate)).getBitmap();
		shshortcutBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shshortcut)).getBitmap();
		shstopwatchBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shstopwatch)).getBitmap();
		shfindmyphoneBitmap = ((BitmapDrawable) resources.getDrawable(R.drawable.shfindmyphone)).getBitmap();
		mDigitalTextColor = resources
				.getColor(R.color.grey900_color_watch_background);
		mHandsColor = resources
				.getColor(R.color.white900_color_watch_background);
		mDigitalBgColor = resources.getColor(R.color.grey100_color_needle);
		mInteractiveBorderColor = resources
				.getColor(R.color.red600_color_widgets_center);
		mColorEmboss = resources.getColor(R.color.border0);
		mDigitalBgPaint = new Paint();
		mDigitalBgPaint.setColor(mDigitalBgColor);
		mDigitFont = Typeface.createFromAsset(getResources().getAssets(),
				"DS-DIGIT.TTF");
		mArialFont = Typeface.createFromAsset(getResources().getAssets(),
				"arialbi.ttf");
		mDodgerFont = Typeface.createFromAsset(getResources().getAssets(),
				"dodger3ital.ttf");

		// second hand
		mSecondStrokePaint = new Paint();
		mSecondStrokePaint.setColor(mInteractiveBorderColor);
		mSecondStrokePaint.setAntiAlias(true);
		mSecondStrokePaint.setStyle(Style.STROKE);

		// digital
		mDigitalHourPaint = new Paint();
		mDigitalHourPaint.setStyle(Style.FILL);
		mDigitalHourPaint.setColor(mDigitalTextColor);
		mDigitalHourPaint.setAntiAlias(true);
		mDigitalHourPaint.setTextAlign(Align.CENTER);
		// setLetterSpacing exists only from Lollipop on, hence the runtime check; on older
		// versions the digits keep the default spacing.
		int currentapiVersion = android.os.Build.VERSION.SDK_INT;
		if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
			mDigitalHourPaint.setLetterSpacing(-0.03f);
		}
		mDigitalHourPaint.setTypeface(mDigitFont);
		mDigitalHourPaint.setTextScaleX(0.8f);
		// The seconds paint copies the hour paint, so it inherits color, font and the 0.8
		// horizontal squeeze, but its text size is set separately in surfaceChanged. Right
		// alignment makes the seconds end at their x position.
		mDigitalSecondPaint = new Paint(mDigitalHourPaint);
		mDigitalSecondPaint.setTextAlign(Align.RIGHT);
		if (currentapiVersion >= Build.VERSION_CODES.LOLLIPOP) {
			mDigitalSecondPaint.setLetterSpacing(-0.03f);
		}
		mDigitalTipsPaint = new Paint();
		mDigitalTipsPaint.setStyle(Style.FILL);
		mDigitalTipsPaint.setColor(mDigitalTextColor);
		mDigitalTipsPaint.setAntiAlias(true);
		mDigitalTipsPaint.setTextAlign(Align.LEFT);
		mDigitalTipsPaint.setTypeface(mArialFont);
		mTitlePaint = new Paint();
		mTitlePaint.setStyle(Style.FILL);
		mTitlePaint.setColor(Color.WHITE);
		mTitlePaint.setAntiAlias(true);
		mTitlePaint.setTextAlign(Align.CENTER);
		mTitlePaint.setTypeface(mDodgerFont);
		// The subtitle paint is copied before any text size exists and gets its own size in
		// surfaceChanged; setBgIdx recolors both title paints together.
		mSecondTitlePaint = new Paint(mTitlePaint);

		// widgets
		mWidgetTextPaint = new Paint();
		mWidgetTextPaint.setStyle(Style.FILL);
		mWidgetTextPaint.setColor(Color.WHITE);
		mWidgetTextPaint.setAntiAlias(true);
		mWidgetTextPaint.setTextAlign(Align.CENTER);
		mWidgetTextPaint.setTypeface(mArialFont);
		// The second widget paint shares font and color but gets its own text size, which is used
		// for the large day number of the date slot.
		mWidgetTextPaint2 = new Paint(mWidgetTextPaint);
		mWidgetPicPaint = new Paint();
		mWidgetPicPaint.setFilterBitmap(true);
		// Battery and date paints start as copies of the tips paint, sharing its font and color
		// but taking their own alignment and sizes. setTextColor must update each copy on its own.
		mBatteryPaint = new Paint(mDigitalTipsPaint);
		mBatteryPaint.setTextAlign(Align.CENTER);
		mDatePaint = new Paint(mDigitalTipsPaint);
		mDatePaint.setTextAlign(Align.LEFT);

		// background
		mBackgroundPaint = new Paint();
		mBackgroundPaint.setColor(Color.BLACK);
		mBackgroundPaint.setAntiAlias(true);

		// emboss
		mMaskCirclePaint = new Paint();
		mMaskCirclePaint.setColor(Color.BLACK);
		mMaskCirclePaint.setStyle(Style.STROKE);
		mMaskCirclePaint.setAntiAlias(true);
		// The emboss ring takes the border color for the current background, which setBgIdx
		// updates.
		mEmbossedCirclePaint = new Paint();
		mEmbossedCirclePaint.setColor(mColorEmboss);
		mEmbossedCirclePaint.setStyle(Style.STROKE);
		mEmbossedCirclePaint.setAntiAlias(true);

		// ticks
		mTickSmallPaint = new Paint();
		mTickSmallPaint.setColor(Color.WHITE);
		mTickSmallPaint.setAntiAlias(true);
		mTickSmallPaint.setStyle(Style.STROKE);
		mTickBigPaint = new Paint();
		mTickBigPaint.setColor(mInteractiveBorderColor);
		mTickBigPaint.setAntiAlias(true);
		mTickBigPaint.setStyle(Style.STROKE);

		// dashline
		mThreadPaint = new Paint();
		mThreadPaint.setColor(mInteractiveBorderColor);
		mThreadPaint.setAntiAlias(true);
		mThreadPaint.setStyle(Style.STROKE);
		// The linear thread paint is copied here, before surfaceChanged adds the dash effect and
		// shadow to mThreadPaint, so it draws a plain solid line.
		mThreadLinearPaint = new Paint(mThreadPaint);

		mSecondPaint = new Paint();
		mSecondPaint.setColor(mInteractiveBorderColor);
		mSecondPaint.setAntiAlias(true);
		mSecondPaint.setStyle(Style.FILL);

		mCadranPaint = new Paint();
		mCadranPaint.setColor(mInteractiveBorderColor);
		mCadranPaint.setAntiAlias(true);
		mCadranPaint.setStyle(Style.STROKE);

		// circular ticks
		mTickCirclePaint = new Paint();
		mTickCirclePaint.setColor(Color.WHITE);
		mTickCirclePaint.setAntiAlias(true);
		mTickCirclePaint.setStyle(Style.STROKE);

		// mTickHour gets an emboss filter in surfaceChanged; mTickHour2 stays flat and is drawn
		// over it.
		mTickHour = new Paint();
		mTickHour.setColor(Color.LTGRAY);
		mTickHour.setAntiAlias(true);
		mTickHour.setStyle(Style.FILL);

		mTickHour2 = new Paint();
		mTickHour2.setColor(resources.getColor(R.color.innerTickColor));
		mTickHour2.setAntiAlias(true);
		mTickHour2.setStyle(Style.FILL);

		// hands
		mHandRightPaint = new Paint();
		mHandRightPaint.setColor(mHandsColor);
		mHandRightPaint.setAntiAlias(true);
		mHandRightPaint.setStyle(Style.FILL);

		mHandRightEcoPaint = new Paint();
		mHandRightEcoPaint.setAntiAlias(true);
		mHandRightEcoPaint.setStyle(Style.STROKE);
		mHandRightEcoPaint.setColor(Color.BLACK);

		mHandLeftPaint = new Paint();
		// The left half of each hand uses the hand color at 80 percent brightness, so white
		// becomes 204,204,204 while the right half stays white.
		mHandLeftPaint.setColor(darker(mHandsColor, 0.8f));
		mHandLeftPaint.setAntiAlias(true);
		mHandLeftPaint.setStyle(Style.FILL);

		holder = getHolder();
		// Of the three callbacks, only surfaceChanged does real work; the other two only log.
		holder.addCallback(new SurfaceHolder.Callback() {

			@Override
			public void surfaceDestroyed(SurfaceHolder holder) {
				Logger.d("" + holder);
			}

			@Override
			public void surfaceCreated(SurfaceHolder holder) {
				Logger.d("" + holder);
			}

			// Records the new size and, when no scaled background exists, rebuilds every
			// size-dependent resource before asking for a draw.
			@Override
			public void surfaceChanged(SurfaceHolder holder, int format,
					int width, int height) {
				Logger.d("" + holder);
				Logger.d("width=" + width + "height=" + height);
				mWidth = width;
				mHeight = height;
				// The null scaled background is the guard. It is null on the first call, and again
				// after setBgIdx until drawStuff rebuilds it, so a surface change in that window
				// reruns this whole block while other calls only redraw.
				if (mBgScaledBitmap == null) {
					// A width of 320 gives mScale 0.64. Icons are scaled by half of that again, so
					// a 100 px icon becomes 32 px.
					mScale = ((float) width) / 500;
					mWeatherScaledBitmap = Bitmap
							.createScaledBitmap(mWeatherBitmap,
									(int) (mWeatherBitmap.getWidth() * mScale * 0.5f),
									(int) (mWeatherBitmap.getHeight() * mScale * 0.5f),
									true);
					mPhoneScaledBitmap = Bitmap.createScaledBitmap(mPhoneBitmap,
							(int) (mPhoneBitmap.getWidth() * mScale * 0.5f),
							(int) (mPhoneBitmap.getHeight() * mScale * 0.5f),
							true);
					mRunnerScaledBitmap = Bitmap.createScaledBitmap(mRunnerBitmap,
							(int) (mRunnerBitmap.getWidth() * mScale * 0.5f),
							(int) (mRunnerBitmap.getHeight() * mScale * 0.5f),
							true);
					mEmailScaledBitmap = Bitmap.createScaledBitmap(mEmailBitmap,
							(int) (mEmailBitmap.getWidth() * mScale * 0.5f),
							(int) (mEmailBitmap.getHeight() * mScale * 0.5f),
							true);
					mMessageScaledBitmap = Bitmap.createScaledBitmap(mMessageBitmap,
							(int) (mMessageBitmap.getWidth() * mScale * 0.5f),
							(int) (mMessageBitmap.getHeight() * mScale * 0.5f),
							true);
					mHeartScaledBitmap = Bitmap.createScaledBitmap(mHeartBitmap,
							(int) (mHeartBitmap.getWidth() * mScale * 0.5f),
							(int) (mHeartBitmap.getHeight() * mScale * 0.5f),
							true);
					mMissedCallsScaledBitmap = Bitmap
							.createScaledBitmap(mMissedCallsBitmap,
									(int) (mMissedCallsBitmap.getWidth() * mScale * 0.5f),
									(int) (mMissedCallsBitmap.getHeight() * mScale * 0.5f),
									true);
					shcalendarScaledBitmap = Bitmap.createScaledBitmap(shcalendarBitmap,
							(int) (shcalendarBitmap.getWidth() * mScale * 0.5f),
							(int) (shcalendarBitmap.getHeight() * mScale * 0.5f),
							true);
					shclockScaledBitmap = Bitmap.createScaledBitmap(shclockBitmap,
							(int) (shclockBitmap.getWidth() * mScale * 0.5f),
							(int) (shclockBitmap.getHeight() * mScale * 0.5f),
							true);
					shhangoutScaledBitmap = Bitmap.createScaledBitmap(shhangoutBitmap,
							(int) (shhangoutBitmap.getWidth() * mScale * 0.5f),
							(int) (shhangoutBitmap.getHeight() * mScale * 0.5f),
							true);
					shlightScaledBitmap = Bitmap.createScaledBitmap(shlightBitmap,
							(int) (shlightBitmap.getWidth() * mScale * 0.5f),
							(int) (shlightBitmap.getHeight() * mScale * 0.5f),
							true);
					shmapsScaledBitmap = Bitmap.createScaledBitmap(shmapsBitmap,
							(int) (shmapsBitmap.getWidth() * mScale * 0.5f),
							(int) (shmapsBitmap.getHeight() * mScale * 0.5f),
							true);
					shsettingsScaledBitmap = Bitmap
							.createScaledBitmap(shsettingsBitmap,
									(int) (shsettingsBitmap.getWidth() * mScale * 0.5f),
									(int) (shsettingsBitmap.getHeight() * mScale * 0.5f),
									true);
					shtimerScaledBitmap = Bitmap.createScaledBitmap(shtimerBitmap,
							(int) (shtimerBitmap.getWidth() * mScale * 0.5f),
							(int) (shtimerBitmap.getHeight() * mScale * 0.5f),
							true);
					shtranslateScaledBitmap = Bitmap
							.createScaledBitmap(shtranslateBitmap,
									(int) (shtranslateBitmap.getWidth() * mScale * 0.5f),
									(int) (shtranslateBitmap.getHeight() * mScale * 0.5f),
									true);
					shshortcutScaledBitmap = Bitmap
							.createScaledBitmap(shshortcutBitmap,
									(int) (shshortcutBitmap.getWidth() * mScale * 0.5f),
									(int) (shshortcutBitmap.getHeight() * mScale * 0.5f),
									true);
					shfindmyphoneScaledBitmap = Bitmap
							.createScaledBitmap(shfindmyphoneBitmap,
									(int) (shfindmyphoneBitmap.getWidth() * mScale * 0.5f),
									(int) (shfindmyphoneBitmap.getHeight() * mScale * 0.5f),
									true);
					shstopwatchScaledBitmap = Bitmap
							.createScaledBitmap(shstopwatchBitmap,
									(int) (shstopwatchBitmap.getWidth() * mScale * 0.5f),
									(int) (shstopwatchBitmap.getHeight() * mScale * 0.5f),
									true);
					// The pictures of the current indices, which may have changed since init.
					final TypedArray bgArray = getResources().obtainTypedArray(R.array.bg_arrays);
					mBgBitmap = ((BitmapDrawable) bgArray.getDrawable(mBgIdx)).getBitmap();
					bgArray.recycle();
					final TypedArray facesArray = getResources().obtainTypedArray(R.array.faces_arrays);
					mCadranBitmap = ((BitmapDrawable) facesArray.getDrawable(mCadranIdx)).getBitmap();
					facesArray.recycle();
					// The background and face are scaled by the full mScale, unlike the icons,
					// which use half.
					mBgScaledBitmap = Bitmap.createScaledBitmap(mBgBitmap,
							(int) (mBgBitmap.getWidth() * mScale),
							(int) (mBgBitmap.getHeight() * mScale), true);
					mCadranScaledBitmap = Bitmap.createScaledBitmap(
							mCadranBitmap,
							(int) (mCadranBitmap.getWidth() * mScale),
							(int) (mCadranBitmap.getHeight() * mScale), true);
					// Text sizes, emboss radii and shadows use a second factor based on a
					// 320-pixel reference. A 320 px surface gives 1.0; a 400 px surface gives 1.25
					// while mScale is 0.8.
					float ratio = ((float) width) / 320;
					Logger.d("ratio = " + ratio);

					// second hand
					mSecondStrokePaint
							.setStrokeWidth(3 * mScale);

					// background
					mMaskCirclePaint.setStrokeWidth(24 * mScale);
					// The emboss ring is 50 units wide and the mask ring 24; drawStuff places the
					// mask over the emboss ring's outer part.
					mEmbossedCirclePaint.setStrokeWidth(50 * mScale);
					// Light comes from direction (1, 1, 0.5) with ambient 0.5; specular and blur
					// radius both scale with ratio.
					EmbossMaskFilter filter = new EmbossMaskFilter(
							new float[] { 1, 1, 0.5f }, 0.5f, 15 * ratio,
							15 * ratio);
					mEmbossedCirclePaint.setMaskFilter(filter);

					// dashline
					mThreadPaint.setStrokeWidth(1 * mScale);
					mTickCirclePaint.setStrokeWidth(3 * mScale);
					mThreadLinearPaint.setStrokeWidth(1 * mScale);

					// small ticks
					mTickSmallPaint.setStrokeWidth(1 * mScale);
					// Five-minute ticks are 4 units wide, against 1 unit for the other minute
					// ticks.
					mTickBigPaint.setStrokeWidth(4 * mScale);

					// big second
					mSecondPaint
							.setStrokeWidth(18 * mScale);

					// cadran arcs
					mCadranPaint
							.setStrokeWidth(6 * mScale);

					// inner ticks
					mTickHour.setStrokeWidth(22 * mScale);
					// The inner hour bar is 12 units wide, so the 22-unit embossed bar shows
					// around it; only the wide bar is embossed.
					mTickHour2.setStrokeWidth(12 * mScale);
					EmbossMaskFilter filter2 = new EmbossMaskFilter(new float[] {
							1, 1, 0.5f }, 0.5f, 1 * ratio, 6 * ratio);
					mTickHour.setMaskFilter(filter2);

					// paints text sizing
					mDigitalHourPaint.setTextSize(getResources().getDimension(
							R.dimen.mDigitalHourPaint)
							* ratio);
					// Every text size is a dimension resource multiplied by ratio, so these paints
					// grow with width/320 rather than with mScale.
					mDigitalSecondPaint.setTextSize(getResources()
							.getDimension(R.dimen.mDigitalSecondPaint) * ratio);
					mDigitalTipsPaint.setTextSize(getResources().getDimension(
							R.dimen.mDigitalTipsPaint)
							* ratio);
					mBatteryPaint.setTextSize(getResources().getDimension(
							R.dimen.mBatteryPaint)
							* ratio);
					// The date paint reuses the battery dimension, so both texts always share one
					// size.
					mDatePaint.setTextSize(getResources().getDimension(
							R.dimen.mBatteryPaint)
							* ratio);
					mTitlePaint.setTextSize(getResources().getDimension(
							R.dimen.mTitlePaint)
							* ratio);
					mSecondTitlePaint.setTextSize(getResources().getDimension(
							R.dimen.mSecondTitlePaint)
							* ratio);
					mWidgetTextPaint.setTextSize(getResources().getDimension(
							R.dimen.mWidgetTextPaint)
							* ratio);
					mWidgetTextPaint2.setTextSize(getResources().getDimension(
							R.dimen.mWidgetTextPaint2)
							* ratio);

					// Prepare hands
					initHands();
					// Hand paths are built just before this point because their coordinates are
					// absolute pixels from mWidth, mHeight and mScale. The dash pattern is 14
					// units on and 2 off with a 50 px phase, and only mThreadPaint gets the
					// shadow, not its solid copy.
					mThreadPaint.setPathEffect(new DashPathEffect(new float[] {
							14 * mScale, 2 * mScale }, 50));
					mThreadPaint.setShadowLayer(1 * ratio, 1 * ratio, 1
							* ratio, Color.BLACK);
					mHandRightPaint.setShadowLayer(3 * ratio, 3 * ratio, 3
							* ratio, Color.BLACK); // hands shadow
				}
				// Every surface change ends in a draw request, whether or not sizes were rebuilt.
				tryDrawing();
			}
		});
	}

	/**
	 * Scales each RGB channel by fraction and keeps alpha, with fraction expected between 0 and 1;
	 * 0.8 turns a channel of 200 into 160. The clamp at 0 only matters for a negative fraction.
	 */
	public int darker(final int color, final float fraction) {
		int red = Color.red(color);
		int green = Color.green(color);
		int blue = Color.blue(color);
		final int alpha = Color.alpha(color);
		red = Math.max((int) (red * fraction), 0);
		green = Math.max((int) (green * fraction), 0);
		blue = Math.max((int) (blue * fraction), 0);
		return Color.argb(alpha, red, green, blue);
	}

	/**
	 * Hour and minute hand outlines, built pointing to 12 o'clock in surface pixels. Each path
	 * ending in 2 is the left half, drawn in the darker paint over the full hand. drawStuff
	 * rotates transformed copies, so these stay unrotated.
	 */
	private Path mHourpath;
	private Path mMinutesPath;
	private Path mHourpath2;
	private Path mMinutesPath2;

	/**
	 * Builds the four hand paths for the style in mHands from mWidth, mHeight and mScale, so it
	 * must run after the surface size is known; surfaceChanged and setHandsIdx call it.
	 */
	private void initHands() {
		// Integer division makes fwidth half the width rounded down, so 321 gives 160. padding
		// shifts styles 1 and 2, which are measured from the top of the centered square; a 320x360
		// surface gives a padding of 20.
		float fwidth = mWidth / 2;
		float fheight = mHeight / 2;
		// Hands are a third larger than the design scale. At width 320, scale_hands is 0.64×1.33 ≈
		// 0.851, so the style 0 hour hand reaches 90×0.851 ≈ 77 px above center.
		float scale_hands = mScale * 1.33f;
		float padding = (mHeight - mWidth) / 2;
		if (mHands == 0) {
			// Style 0 is a kite with side points 11 units left and right of center, a tip 90 units
			// up and a tail 30 units down. The second path leaves out the right point, which gives
			// the left half.
			mHourpath = new Path();
			mHourpath.setFillType(Path.FillType.EVEN_ODD);
			mHourpath.moveTo(11 * scale_hands + fwidth, fheight);
			mHourpath.lineTo(fwidth, fheight - 90 * scale_hands);
			mHourpath.lineTo(fwidth - 11 * scale_hands, fheight);
			mHourpath.lineTo(fwidth, 30 * scale_hands + fheight);
			mHourpath.close();
			mHourpath2 = new Path();
			mHourpath2.setFillType(Path.FillType.EVEN_ODD);
			mHourpath2.moveTo(fwidth, fheight - 90 * scale_hands);
			mHourpath2.lineTo(fwidth - 11 * scale_hands, fheight);
			mHourpath2.lineTo(fwidth, 30 * scale_hands + fheight);
			mHourpath2.close();
			// The minute hand is the same kite with a 150-unit tip.
			mMinutesPath = new Path();
			mMinutesPath.setFillType(Path.FillType.EVEN_ODD);
			mMinutesPath.moveTo(11 * scale_hands + fwidth, fheight);
			mMinutesPath.lineTo(fwidth, fheight - 150 * scale_hands);
			mMinutesPath.lineTo(fwidth - 11 * scale_hands, fheight);
			mMinutesPath.lineTo(fwidth, 30 * scale_hands + fheight);
			mMinutesPath.close();
			mMinutesPath2 = new Path();
			mMinutesPath2.setFillType(Path.FillType.EVEN_ODD);
			mMinutesPath2.moveTo(fwidth, fheight - 150 * scale_hands);
			mMinutesPath2.lineTo(fwidth - 11 * scale_hands, fheight);
			mMinutesPath2.lineTo(fwidth, 30 * scale_hands + fheight);
			mMinutesPath2.close();
		} else if (mHands == 1) {
			// Style 1 is a tapered outline from y 86 to 225, widest at the center height, with a
			// second subpath inside it that the EVEN_ODD fill leaves as a hole. On a square 320
			// surface, 86×0.851 ≈ 73 px sits about 87 px above the 160 px center.
			mHourpath = new Path();
			mHourpath.setFillType(Path.FillType.EVEN_ODD);
			mHourpath.moveTo(fwidth + 5 * scale_hands, padding + 86
					* scale_hands);
			mHourpath.lineTo(fwidth + 12 * scale_hands, fheight);
			mHourpath.lineTo(fwidth + 5 * scale_hands, padding + 225
					* scale_hands);
			mHourpath.lineTo(fwidth - 5 * scale_hands, padding + 225
					* scale_hands);
			mHourpath.lineTo(fwidth - 12 * scale_hands, fheight);
			mHourpath.lineTo(fwidth - 5 * scale_hands, padding + 86
					* scale_hands);
			mHourpath.close();
			// inner hole
			mHourpath.moveTo(fwidth - 4 * scale_hands, padding + 177
					* scale_hands);
			mHourpath.lineTo(fwidth + 4 * scale_hands, padding + 177
					* scale_hands);
			mHourpath.lineTo(fwidth + 2 * scale_hands, padding + 90
					* scale_hands);
			mHourpath.lineTo(fwidth - 2 * scale_hands, padding + 90
					* scale_hands);
			mHourpath.close();
			// The left half follows the outer left edge to the axis, then back up along the hole's
			// left edge, so the darker fill also skips the hole.
			mHourpath2 = new Path();
			mHourpath2.setFillType(Path.FillType.EVEN_ODD);
			mHourpath2.moveTo(fwidth - 5 * scale_hands, padding + 86
					* scale_hands);
			mHourpath2.lineTo(fwidth - 12 * scale_hands, fheight);
			mHourpath2.lineTo(fwidth - 5 * scale_hands, padding + 225
					* scale_hands);
			mHourpath2.lineTo(fwidth, padding + 225 * scale_hands);
			mHourpath2.lineTo(fwidth, padding + 177 * scale_hands);
			mHourpath2.lineTo(fwidth - 4 * scale_hands, padding + 177
					* scale_hands);
			mHourpath2.lineTo(fwidth - 2 * scale_hands, padding + 90
					* scale_hands);
			mHourpath2.lineTo(fwidth, padding + 90 * scale_hands);
			mHourpath2.lineTo(fwidth, padding + 86 * scale_hands);
			mHourpath2.close();
			// The minute hand uses the same shape from y 28, with its hole reaching up to 32.
			mMinutesPath = new Path();
			mMinutesPath.setFillType(Path.FillType.EVEN_ODD);
			mMinutesPath.moveTo(fwidth + 5 * scale_hands, padding + 28
					* scale_hands);
			mMinutesPath.lineTo(fwidth + 12 * scale_hands, fheight);
			mMinutesPath.lineTo(fwidth + 5 * scale_hands, padding + 225
					* scale_hands);
			mMinutesPath.lineTo(fwidth - 5 * scale_hands, padding + 225
					* scale_hands);
			mMinutesPath.lineTo(fwidth - 12 * scale_hands, fheight);
			mMinutesPath.lineTo(fwidth - 5 * scale_hands, padding + 28
					* scale_hands);
			mMinutesPath.close();
			// inner hole
			mMinutesPath.moveTo(fwidth - 4 * scale_hands, padding + 177
					* scale_hands);
			mMinutesPath.lineTo(fwidth + 4 * scale_hands, padding + 177
					* scale_hands);
			mMinutesPath.lineTo(fwidth + 2 * scale_hands, padding + 32
					* scale_hands);
			mMinutesPath.lineTo(fwidth - 2 * scale_hands, padding + 32
					* scale_hands);
			mMinutesPath.close();
			mMinutesPath2 = new Path();
			mMinutesPath2.setFillType(Path.FillType.EVEN_ODD);
			mMinutesPath2.moveTo(fwidth - 5 * scale_hands, padding + 28
					* scale_hands);
			mMinutesPath2.lineTo(fwidth - 12 * scale_hands, fheight);
			mMinutesPath2.lineTo(fwidth - 5 * scale_hands, padding + 225
					* scale_hands);
			mMinutesPath2.lineTo(fwidth, padding + 225 * scale_hands);
			mMinutesPath2.lineTo(fwidth, padding + 177 * scale_hands);
			mMinutesPath2.lineTo(fwidth - 4 * scale_hands, padding + 177
					* scale_hands);
			mMinutesPath2.lineTo(fwidth - 2 * scale_hands, padding + 32
					* scale_hands);
			mMinutesPath2.lineTo(fwidth, padding + 32 * scale_hands);
			mMinutesPath2.lineTo(fwidth, padding + 28 * scale_hands);
			mMinutesPath2.close();
		} else if (mHands == 2) {
			// Style 2 uses a WINDING fill to join a 10-unit disc at the center with a 10-unit-wide
			// bar from 86 to 225. arcTo with forceMoveTo true starts the disc as its own subpath.
			mHourpath = new Path();
			mHourpath.setFillType(Path.FillType.WINDING);
			RectF arc = new RectF(fwidth - 10 * scale_hands, fheight - 10
					* scale_hands, fwidth + 10 * scale_hands, fheight + 10
					* scale_hands);
			mHourpath.arcTo(arc, 90f, 359f, true);
			mHourpath.moveTo(fwidth - 5 * scale_hands, padding + 86
					* scale_hands);
			mHourpath.lineTo(fwidth + 5 * scale_hands, padding + 86
					* scale_hands);
			mHourpath.lineTo(fwidth + 5 * scale_hands, padding + 225
					* scale_hands);
			mHourpath.lineTo(fwidth - 5 * scale_hands, padding + 225
					* scale_hands);
			mHourpath.close();
			// The left half is the disc's left semicircle, from the top at 270° sweeping −180°
			// through 9 o'clock to the bottom, joined to the left half of the bar.
			mHourpath2 = new Path();
			mHourpath2.setFillType(Path.FillType.WINDING);
			mHourpath2
					.arcTo(arc, 270f, -180f, false);
			mHourpath2.lineTo(fwidth, padding + 86 * scale_hands);
			mHourpath2.lineTo(fwidth - 5 * scale_hands, padding + 86
					* scale_hands);
			mHourpath2.lineTo(fwidth - 5 * scale_hands, padding + 225
					* scale_hands);
			mHourpath2.lineTo(fwidth, padding + 225 * scale_hands);
			mHourpath2.close();
			// The minute bar spans 28 to 225 and has no disc of its own.
			mMinutesPath = new Path();
			mMinutesPath.setFillType(Path.FillType.WINDING);
			mMinutesPath.moveTo(fwidth - 5 * scale_hands, padding + 28
					* scale_hands);
			mMinutesPath.lineTo(fwidth + 5 * scale_hands, padding + 28
					* scale_hands);
			mMinutesPath.lineTo(fwidth + 5 * scale_hands, padding + 225
					* scale_hands);
			mMinutesPath.lineTo(fwidth - 5 * scale_hands, padding + 225
					* scale_hands);
			mMinutesPath.close();
			mMinutesPath2 = new Path();
			mMinutesPath2.setFillType(Path.FillType.WINDING);
			mMinutesPath2.moveTo(fwidth, padding + 28 * scale_hands);
			mMinutesPath2.lineTo(fwidth - 5 * scale_hands, padding + 28
					* scale_hands);
			mMinutesPath2.lineTo(fwidth - 5 * scale_hands, padding + 225
					* scale_hands);
			mMinutesPath2.lineTo(fwidth, padding + 225 * scale_hands);
			mMinutesPath2.close();
		}
	}

	/**
	 * Only a changed index discards the scaled face; drawStuff rebuilds it from
	 * R.array.faces_arrays on the next draw. A draw is requested even when the index is unchanged.
	 */
	public void setFaceIdx(int idx) {
		if (mCadranIdx != idx) {
			mCadranIdx = idx;
			if (mCadranScaledBitmap != null)
				mCadranScaledBitmap.recycle();
			mCadranScaledBitmap = null;
			Logger.d("Update Cadran");
		}
		tryDrawing();
	}

	/**
	 * Rebuilds the hand paths at once. Before the first surfaceChanged the size is zero, so the
	 * paths stay degenerate until surfaceChanged rebuilds them.
	 */
	public void setHandsIdx(int idx) {
		if (mHands != idx) {
			mHands = idx;
			Logger.d("Update hands");
			initHands();
		}
		tryDrawing();
	}

	/**
	 * Discards the scaled background so the next draw rebuilds it, and recolors the emboss ring
	 * from the border color array. It falls back to R.color.border0 when the array has no color at
	 * that index.
	 */
	public void setBgIdx(int idx) {
		if (mBgIdx != idx) {
			mBgIdx = idx;
			if (mBgScaledBitmap != null)
				mBgScaledBitmap.recycle();
			mBgScaledBitmap = null;
			Logger.d("Update bg");
			final TypedArray colorArray = getResources().obtainTypedArray(
					R.array.bordercolor_arrays);
			mColorEmboss = colorArray.getColor(mBgIdx,
					getResources().getColor(R.color.border0));
			colorArray.recycle();
			mEmbossedCirclePaint.setColor(mColorEmboss);
			// Background 2 gets black title and subtitle text; every other background gets white.
			if (mBgIdx == 2) {
				mTitlePaint.setColor(Color.BLACK);
				mSecondTitlePaint.setColor(Color.BLACK);
			} else {
				mTitlePaint.setColor(Color.WHITE);
				mSecondTitlePaint.setColor(Color.WHITE);
			}
		}
		tryDrawing();
	}

	public void setBrandName(boolean brandName) {
		mBrandName = brandName;
		tryDrawing();
	}

	public void setDashedLine(boolean dashedLine) {
		mDashedLine = dashedLine;
		tryDrawing();
	}

	public void setSecondsHand(boolean displaySeconds) {
		mDisplaySeconds = displaySeconds;
		tryDrawing();
	}
	
	public void setSecondsDots(boolean displaySecondDots) {
		mDisplaySecondDots = displaySecondDots;
		tryDrawing();
	}

	public void setName(String driver) {
		mDriverName = driver;
		tryDrawing();
	}

	/**
	 * Saturation 0 makes the filter grayscale. It applies to every widget icon drawn with
	 * mWidgetPicPaint, not only custom shortcuts.
	 */
	public void setCustomShortcutBW(boolean customShortcutBW) {
		mCustomShortCutBW = customShortcutBW;
		if (mCustomShortCutBW) {
			ColorMatrix matrix = new ColorMatrix();
			matrix.setSaturation(0);
			ColorMatrixColorFilter cf = new ColorMatrixColorFilter(matrix);
			mWidgetPicPaint.setColorFilter(cf);
		} else {
			mWidgetPicPaint.setColorFilter(null);
		}
		tryDrawing();
	}
	/**
	 * Pair returned by getWidget. An empty text marks a shortcut, which drawStuff centers without
	 * lifting it for a caption.
	 */
	private class WidgetInfo{
		public Bitmap icon;
		public String text;
	}
	/**
	 * Maps a slot code to sample text and a scaled icon; icons are null before the first
	 * surfaceChanged, and drawStuff then skips the slot. Codes with no case, such as
	 * WIDGET_TYPE_DATE and WIDGET_TYPE_WATCH, reach default and give empty text with no icon.
	 */
	private WidgetInfo getWidget(int wIdx) {
		WidgetInfo w = new WidgetInfo();
		switch (wIdx) {
		case WIDGET_TYPE_MOBILE:
			w.text = "50%";
			w.icon = mPhoneScaledBitmap;
			break;
		case WIDGET_TYPE_RUNNER:
			w.text = "2567";
			w.icon = mRunnerScaledBitmap;
			break;
		case WIDGET_TYPE_HEART:
			w.text = "79";
			w.icon = mHeartScaledBitmap;
			break;
		case WIDGET_TYPE_GMAIL:
			w.text = "5";
			w.icon = mEmailScaledBitmap;
			break;
		case WIDGET_TYPE_UNREAD_SMS:
			w.text = "1";
			w.icon = mMessageScaledBitmap;
			break;
		case WIDGET_TYPE_MISSED_CALLS:
			w.text = "2";
			w.icon = mMissedCallsScaledBitmap;
			break;
		case WIDGET_TYPE_NONE:
			w.text = "";
			w.icon = null;
			break;
		case WIDGET_TYPE_WEATHER:
			// Weather shows 22 in Celsius for unit 0 and 72 in Fahrenheit for any other value.
			if (mWeatherUnit == 0)
				w.text = "22 \u2103";
			else
				w.text = "72 \u2109";
			w.icon = mWeatherScaledBitmap;
			break;
		case SHORTCUT_AGENDA:
			w.text = "";
			w.icon = shcalendarScaledBitmap;
			break;
		case SHORTCUT_DESKCLOCK:
			w.text = "";
			w.icon = shclockScaledBitmap;
			break;
		case SHORTCUT_FINDMYPHONE:
			w.text = "";
			w.icon = shfindmyphoneScaledBitmap;
			break;
		case SHORTCUT_STOPWATCH:
			w.text = "";
			w.icon = shstopwatchScaledBitmap;
			break;
		case SHORTCUT_CUSTOM:
			w.text = "";
			w.icon = shshortcutScaledBitmap;
			break;
		case SHORTCUT_FLASHLIGHT:
			w.text = "";
			w.icon = shlightScaledBitmap;
			break;
		case SHORTCUT_HANGOUT:
			w.text = "";
			w.icon = shhangoutScaledBitmap;
			break;
		case SHORTCUT_MAPS:
			w.text = "";
			w.icon = shmapsScaledBitmap;
			break;
		case SHORTCUT_SETTINGS:
			w.text = "";
			w.icon = shsettingsScaledBitmap;
			break;
		case SHORTCUT_TIMER:
			w.text = "";
			w.icon = shtimerScaledBitmap;
			break;
		case SHORTCUT_TRANSLATE:
			w.text = "";
			w.icon = shtranslateScaledBitmap;
			break;
		default:
			w.text = "";
			w.icon = null;
		}
		return w;
	}

	// Draw method
	protected void drawStuff(Canvas canvas) {
		// Paints one full preview frame for 22:14:38, back to front: black fill, embossed bezel,
		// minute ticks and seconds dots, digital background, background and face bitmaps, texts,
		// three gauges, the optional dashed line, hour markers, hands, the optional seconds hand
		// and the hub.
		Logger.d("" + canvas);
		float fwidth = mWidth / 2.0f;
		float fheight = mHeight / 2.0f;
		// padding uses int arithmetic on the extra height, so 320x361 gives 20.
		float padding = (mHeight - mWidth) / 2;
		int hour = 22;
		int minute = 14;
		int second = 38;
		// Rescales the background or face that setBgIdx or setFaceIdx discarded, reading the
		// current index from the resource arrays.
		if (mBgScaledBitmap == null) {
			final TypedArray bgArray = getResources().obtainTypedArray(
					R.array.bg_arrays);
			BitmapDrawable bgDrawable = (BitmapDrawable) bgArray
					.getDrawable(mBgIdx);
			bgArray.recycle();
			Bitmap bgBitmap = bgDrawable.getBitmap();
			mBgScaledBitmap = Bitmap.createScaledBitmap(bgBitmap,
					(int) (bgBitmap.getWidth() * mScale),
					(int) (bgBitmap.getHeight() * mScale), true);
		}
		if (mCadranScaledBitmap == null) {
			final TypedArray facesArray = getResources().obtainTypedArray(
					R.array.faces_arrays);
			BitmapDrawable cadranDrawable = (BitmapDrawable) facesArray
					.getDrawable(mCadranIdx);
			facesArray.recycle();
			Bitmap cadranBitmap = cadranDrawable.getBitmap();
			mCadranScaledBitmap = Bitmap.createScaledBitmap(cadranBitmap,
					(int) (cadranBitmap.getWidth() * mScale),
					(int) (cadranBitmap.getHeight() * mScale), true);
		}

		// draw background
		canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(),
				mBackgroundPaint);

		float scale = 0;
		float emboss0 = 0;
		float emboss1 = 0;
		float emboss2 = 0;
		// scale and the emboss variables are reused below for several unrelated distances; here
		// they are 18, 25 and 39 units in from the rim.
		scale = mScale * 18;
		emboss0 = mScale * 25;
		emboss1 = mScale * 39;
		// Cercle en émbossage
		canvas.drawCircle(fwidth, fheight, mWidth / 2 - scale, mEmbossedCirclePaint);
		// Cercle interne
		canvas.drawCircle(fwidth, fheight, mWidth / 2 - scale + mScale * 13, mMaskCirclePaint);

		float outerX = 0;
		float outerY = 0;
		float innerX = 0;
		float innerY = 0;
		float outerR = 0;
		float innerR = 0;
		float outerR2 = 0;
		float innerRsmall = 0;
		float outerRsmall = 0;

		// At width 320 (mScale 0.64, fwidth 160) the emboss stroke spans about 132 to 164 px and
		// the mask about 149 to 164, leaving a 16 px embossed band. Five-minute ticks run from
		// fwidth−18 to fwidth−39 units, the other ticks from fwidth−25, and the dots from fwidth−4
		// to fwidth−12.
		innerR = fwidth - scale;
		outerRsmall = fwidth - emboss1;
		outerR2 = fwidth - emboss0;
		scale = mScale * 4;
		innerRsmall = fwidth - scale;
		scale = mScale * 12;
		outerR = fwidth - scale;

		float angle = 0;
		float sinAngle = 0;
		float cosAngle = 0;
		// Angles run clockwise from 12 o'clock because x uses the sine and y subtracts the cosine;
		// i = 15 gives sin 1 and cos 0, a tick at 3 o'clock.
		for (int i = 0; i < 60; i++) {
			// Draw inner line - first pass
			angle = (float) (i * Math.PI * 2f / 60);
			cosAngle = (float) Math.cos(angle);
			sinAngle = (float) Math.sin(angle);
			outerX = sinAngle * outerRsmall;
			outerY = cosAngle * outerRsmall;
			if (i % 5 == 0) {
				innerX = sinAngle * innerR;
				innerY = cosAngle * innerR;
				canvas.drawLine(fwidth + innerX, fheight - innerY, fwidth
						+ outerX, fheight - outerY, mTickBigPaint);
			} else {
				innerX = sinAngle * outerR2;
				innerY = cosAngle * outerR2;
				canvas.drawLine(fwidth + innerX, fheight - innerY, fwidth
						+ outerX, fheight - outerY, mTickSmallPaint);
			}

			// Draw inner line - second pass
			if (mDisplaySecondDots && (i <= second)) {
				// Dots are drawn for every index from 0 up to and including second, so 38 lights
				// 39 positions. An 18-unit stroke on an 8-unit line makes each one a short thick
				// mark.
				innerX = sinAngle * innerRsmall;
				outerX = sinAngle * outerR;
				innerY = cosAngle * innerRsmall;
				outerY = cosAngle * outerR;
				canvas.drawLine(fwidth + innerX, fheight - innerY,
						fwidth + outerX, fheight - outerY, mSecondPaint);
			}
		}

		// Draw digital background circle
		canvas.drawCircle(fwidth, fheight, fwidth - 44 * mScale,
				mDigitalBgPaint);

		// Draw background
		canvas.drawBitmap(mBgScaledBitmap, fwidth - mBgScaledBitmap.getWidth()
				/ 2, fheight - mBgScaledBitmap.getHeight() / 2, null);
		// The face bitmap is centered horizontally and placed 62, 72 or 80 units below the top of
		// the square for face 0, 1 or any other.
		float posYCadran = padding;
		if (mCadranIdx == 0)
			posYCadran += mScale * 62;
		else if (mCadranIdx == 1)
			posYCadran += mScale * 72;
		else
			posYCadran += mScale * 80;
		canvas.drawBitmap(mCadranScaledBitmap,fwidth - mCadranScaledBitmap.getWidth()/ 2,posYCadran, null);

		// Draw title
		canvas.drawText(mDriverName, 150 * mScale, 285 * mScale + padding,
				mTitlePaint);
		// The subtitle is drawn only when mBrandName is set.
		if (mBrandName)
			canvas.drawText("by VELTRO", 165 * mScale, 299 * mScale + padding,
					mSecondTitlePaint);

		// Draw hour/second
		if (mTwelveMode) {
			// Converts the sample hour to 12-hour form: 0 becomes 12 and 13 to 23 drop by 12, so
			// 22 shows as 10 with PM because 22 is not below 12.
			int twelveHour = hour;
			if (twelveHour == 0)
				twelveHour = 12;
			else if (twelveHour > 12) {
				twelveHour -= 12;
			}

			if (hour < 12)
				canvas.drawText("AM", 202 * mScale, 363 * mScale + padding,
						mDigitalTipsPaint);
			else
				canvas.drawText("PM", 202 * mScale, 363 * mScale + padding,
						mDigitalTipsPaint);
			canvas.drawText(String.format("%d:%02d", twelveHour, minute),
					282 * mScale, 363 * mScale + padding, mDigitalHourPaint);
		} else
			canvas.drawText(String.format("%d:%02d", hour, minute),
					282 * mScale, 363 * mScale + padding, mDigitalHourPaint);

		// battery
		int batteryLevel = (int) (mBatteryLevel * 100);
		// The battery text is the truncated percentage, so 0.5 shows 50%.
		canvas.drawText(batteryLevel + "%", 360 * mScale, 295 * mScale
				+ padding, mBatteryPaint);
		// Seconds are drawn without zero padding and right-aligned at x 374 units.
		canvas.drawText("" + second, 374 * mScale, 363 * mScale + padding,
				mDigitalSecondPaint);

		// Draw date
		final String[] days_array = getResources().getStringArray(
				R.array.days_array);
		// The date uses the fourth entry of R.array.days_array with day 20, in both this line and
		// the date slot text.
		canvas.drawText(days_array[3] + ". 20", 202 * mScale,
				402 * mScale + padding, mDatePaint);

		// draw widgets
		if (mCadranIdx == 0){
			// The center gauge box is 114 units square. For face 0 its left edge is 54 units left
			// of center, so the gauge center sits 3 units right of fwidth.
			scale = padding + 92 * mScale;
			emboss0 = fwidth - 54 * mScale;
			emboss1 = scale + 114 * mScale;
			emboss2 = emboss0 + 114 * mScale;
		}else if (mCadranIdx == 1){
			scale = padding + 92 * mScale;
			emboss0 = fwidth - 57 * mScale;
			emboss1 = scale + 114 * mScale;
			emboss2 = emboss0 + 114 * mScale;
		}else{
			scale = padding + 99 * mScale;
			emboss0 = fwidth - 56 * mScale;
			emboss1 = scale + 114 * mScale;
			emboss2 = emboss0 + 114 * mScale;
		}
		RectF arc = new RectF(emboss0, scale, emboss2, emboss1);
		// Ten 33° arcs at 36° steps, starting at −90° (12 o'clock, since drawArc counts clockwise
		// from 3 o'clock), make a full ring split by 3° gaps.
		canvas.drawArc(arc, -90, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 2 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 3 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 4 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 5 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 6 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 7 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 8 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 9 * 36, 33, false, mCadranPaint);
		float centerX = emboss0 + (emboss2 - emboss0) / 2.0f;
		float centerY = scale + (emboss1 - scale) / 2.0f;
		WidgetInfo w = getWidget(mWidgetCenter);
		// The date code draws the day number and weekday instead of an icon; every other code
		// needs a non-null icon to draw anything.
		if (mWidgetCenter == WIDGET_TYPE_DATE) {
			canvas.drawText("20", centerX, centerY - 5 * mScale,
					mWidgetTextPaint2);
			canvas.drawText(days_array[3].toUpperCase(), centerX,
					centerY + 25 * mScale, mWidgetTextPaint);
		} else if (w.icon != null) {
			// Shortcuts center their icon, while widgets lift it 14 units to make room for the
			// caption. The center slot places the caption 30 units below center; the side slots
			// use 25.
			if (w.text.equals("")) { // Shortcut
				canvas.drawBitmap(w.icon, centerX - w.icon.getWidth() / 2,centerY - w.icon.getHeight() / 2, mWidgetPicPaint);	
			} else {
				canvas.drawBitmap(w.icon, centerX - w.icon.getWidth() / 2,centerY - 14 * mScale - w.icon.getHeight() / 2, mWidgetPicPaint);
			}
			canvas.drawText(w.text, centerX, centerY + 30 * mScale,	mWidgetTextPaint);
		}

		// The right gauge box is 86, 96 or 72 units square depending on the face, centered at x
		// 359, 339 or 372 units.
		if (mCadranIdx == 0){
			scale = padding + 145 * mScale;
			emboss0 = 359 * mScale - 43 * mScale;
			emboss1 = scale + 86 * mScale;
			emboss2 = emboss0 + 86 * mScale;
		}else if (mCadranIdx == 1){
			scale = padding + 139 * mScale;
			emboss0 = 339 * mScale - 48 * mScale;
			emboss1 = scale + 96 * mScale;
			emboss2 = emboss0 + 96 * mScale;
		}else{
			scale = padding + 158 * mScale;
			emboss0 = 372 * mScale - 36 * mScale;
			emboss1 = scale + 72 * mScale;
			emboss2 = emboss0 + 72 * mScale;
		}
		arc = new RectF(emboss0, scale, emboss2, emboss1);
		// Five arcs from −90° cover only the right half of the ring, from 12 o'clock round to 6.
		canvas.drawArc(arc, -90, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 2 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 3 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, -90 + 4 * 36, 33, false, mCadranPaint);
		centerX = emboss0 + (emboss2 - emboss0) / 2.0f;
		centerY = scale + (emboss1 - scale) / 2.0f;
		w = getWidget(mWidgetRight);
		if (mWidgetRight == WIDGET_TYPE_DATE) {
			canvas.drawText("20", centerX, centerY - 5 * mScale,
					mWidgetTextPaint2);
			canvas.drawText(days_array[3].toUpperCase(), centerX,
					centerY + 25 * mScale, mWidgetTextPaint);
		} else if (w.icon != null) {
			if (w.text.equals("")) { // Shortcut
				canvas.drawBitmap(w.icon, centerX - w.icon.getWidth() / 2,centerY - w.icon.getHeight() / 2, mWidgetPicPaint);	
			} else {
				canvas.drawBitmap(w.icon, centerX - w.icon.getWidth() / 2,centerY - 14 * mScale - w.icon.getHeight() / 2, mWidgetPicPaint);
			}
			canvas.drawText(w.text, centerX, centerY + 25 * mScale,	mWidgetTextPaint);
		}

		// The left gauge mirrors the right, with centers at x 150, 161 or 129 units.
		if (mCadranIdx == 0){
			scale = padding + 148 * mScale;
			emboss0 = 150 * mScale - 45 * mScale;
			emboss1 = scale + 90 * mScale;
			emboss2 = emboss0 + 90 * mScale;
		}else if (mCadranIdx == 1){
			scale = padding + 139 * mScale;
			emboss0 = 161 * mScale - 48 * mScale;
			emboss1 = scale + 96 * mScale;
			emboss2 = emboss0 + 96 * mScale;
		}else{
			scale = padding + 158 * mScale;
			emboss0 = 129 * mScale - 36 * mScale;
			emboss1 = scale + 72 * mScale;
			emboss2 = emboss0 + 72 * mScale;
		}
		arc = new RectF(emboss0, scale, emboss2, emboss1);
		// Starting at 90°, the five arcs cover the left half, from 6 o'clock through 9 to 12 (90°
		// to 267°).
		canvas.drawArc(arc, 90, 33, false, mCadranPaint);
		canvas.drawArc(arc, 90 + 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, 90 + 2 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, 90 + 3 * 36, 33, false, mCadranPaint);
		canvas.drawArc(arc, 90 + 4 * 36, 33, false, mCadranPaint);
		centerX = emboss0 + (emboss2 - emboss0) / 2.0f;
		centerY = scale + (emboss1 - scale) / 2.0f;
		w = getWidget(mWidgetLeft);
		if (mWidgetLeft == WIDGET_TYPE_DATE) {
			canvas.drawText("20", centerX, centerY - 5 * mScale,
					mWidgetTextPaint2);
			canvas.drawText(days_array[3].toUpperCase(), centerX,
					centerY + 25 * mScale, mWidgetTextPaint);
		} else if (w.icon != null) {
			if (w.text.equals("")) { // Shortcut
				canvas.drawBitmap(w.icon, centerX - w.icon.getWidth() / 2,centerY - w.icon.getHeight() / 2, mWidgetPicPaint);	
			} else {
				canvas.drawBitmap(w.icon, centerX - w.icon.getWidth() / 2,centerY - 14 * mScale - w.icon.getHeight() / 2, mWidgetPicPaint);
			}
			canvas.drawText(w.text, centerX, centerY + 25 * mScale,	mWidgetTextPaint);
		}

		if (mDashedLine) {
			// draw dashed line
			Paint usedPaint;
			// Backgrounds below 3 use the dashed, shadowed paint; higher indices use the solid
			// copy.
			if (mBgIdx < 3) {
				usedPaint = mThreadPaint;
			} else {
				usedPaint = mThreadLinearPaint;
			}
			// The arc on this 177-unit circle starts at 64×1.75 = 112°, that is 22° past 6
			// o'clock, and sweeps 68° to 9 o'clock.
			scale = 177 * mScale; // distance from center
			arc = new RectF(fwidth - scale, fheight - scale, fwidth + scale,
					fheight + scale);
			canvas.drawArc(arc, 64f * 1.75f, 68f, false, usedPaint);
			// angle2 of 22° makes the vertical segment start exactly at the arc's first point. The
			// path then rises 86 units, slants to 66 units right of center on the horizontal axis,
			// and runs along it to the circle.
			float coeff2 = 66f;
			float angle2 = 22f;
			canvas.drawLine(fwidth - (float) Math.sin(angle2 * Math.PI / 180f)	* scale, 
							fheight + (float) Math.cos(angle2 * Math.PI/ 180f) * scale, 
							fwidth - (float) Math.sin(angle2 * Math.PI / 180f) * scale, 
							fheight + (float) Math.cos(angle2 * Math.PI / 180f) * scale - 86 * mScale,
							usedPaint);
			canvas.drawLine(fwidth - (float) Math.sin(angle2 * Math.PI / 180f)
					* scale, fheight + (float) Math.cos(angle2 * Math.PI / 180f)
					* scale - 86 * mScale, fwidth + coeff2 * mScale,
					fheight, usedPaint);
			canvas.drawLine(fwidth + coeff2 * mScale, fheight, fwidth + scale,
					fheight, usedPaint);
		}
		// draw hour ticks
		emboss0 = mScale * 50;
		// Hour markers start at fwidth−50 units. The embossed bar reaches to fwidth−70, and the
		// inner-color bar, drawn on top, stops at fwidth−65, leaving 5 units of the wide bar
		// beyond it.
		emboss1 = mScale * 70;
		emboss2 = mScale * 65;
		innerR = fwidth - emboss0;
		outerR = fwidth - emboss1;
		outerR2 = fwidth - emboss2;
		for (int i = 0; i < 12; i++) {

			// The hour markers sit 30° apart, clockwise from 12 as for the minute ticks.
			angle = (float) (i * Math.PI * 2f / 12);
			cosAngle = (float) Math.cos(angle);
			sinAngle = (float) Math.sin(angle);
			innerX = sinAngle * innerR;
			outerX = sinAngle * outerR;
			float outerX2 = sinAngle * outerR2;
			innerY = cosAngle * innerR;
			outerY = cosAngle * outerR;
			float outerY2 = cosAngle * outerR2;
			canvas.drawLine(fwidth + innerX, fheight - innerY, fwidth + outerX,
					fheight - outerY, mTickHour);
			canvas.drawLine(fwidth + innerX, fheight - innerY, fwidth
					+ outerX2, fheight - outerY2, mTickHour2);
		}

		// draw tick circle
		canvas.drawCircle(fwidth, fheight, fwidth - 44 * mScale,
				mTickCirclePaint);

		// The hour angle includes the minute fraction: (22 + 14/60)×30 ≈ 667°, one full turn plus
		// 307°. Rotation goes into new transformed copies so the stored paths still point up for
		// the next frame.
		angle = (float) ((hour + minute / 60f) * 30);
		Matrix matrix1 = new Matrix();
		matrix1.postRotate(angle, fwidth, fheight);
		Path transformPath = new Path();
		mHourpath.transform(matrix1, transformPath);
		canvas.drawPath(transformPath, mHandRightPaint);
		// The darker left half is drawn after the full hand, so it covers that side.
		Path transformPath2 = new Path();
		mHourpath2.transform(matrix1, transformPath2);
		canvas.drawPath(transformPath2, mHandLeftPaint);
		// The minute angle includes the seconds: (14 + 38/60)×6 = 87.8°.
		angle = (float) ((minute + second / 60f) * 6);
		Matrix matrix = new Matrix();
		matrix.postRotate(angle, fwidth, fheight);
		Path transformPath3 = new Path();
		mMinutesPath.transform(matrix, transformPath3);
		canvas.drawPath(transformPath3, mHandRightPaint);
		Path transformPath4 = new Path();
		mMinutesPath2.transform(matrix, transformPath4);
		canvas.drawPath(transformPath4, mHandLeftPaint);

		// draw second hand
		if (mDisplaySeconds) {
			// 38/30·π radians is 228°. The hand is 220 units long, with x from the sine and y from
			// the negated cosine, so it turns clockwise from 12.
			float angle4second = (float) (second / 30f * Math.PI);
			float xSecondHand2 = (float) (Math.sin(angle4second)) * 220 * mScale;
			float ySecondHand2 = (float) (-Math.cos(angle4second)) * 220 * mScale;

			canvas.drawLine(fwidth, fheight, fwidth + xSecondHand2, fheight + ySecondHand2, mSecondStrokePaint);
		}

		// draw center
		canvas.drawCircle(fwidth, fheight, 4 * mScale, mBackgroundPaint);
	}

	public void setTwelveMode(boolean b) {
		mTwelveMode = b;
		tryDrawing();
	}

	/**
	 * Sets only the color of the digital background circle.
	 */
	public void setBgColor(int c) {
		mDigitalBgColor = c;
		mDigitalBgPaint.setColor(mDigitalBgColor);
		tryDrawing();
	}

	/**
	 * Updates the six accent paints. mTickCirclePaint, the hour marker paints and the hand paints
	 * keep their colors.
	 */
	public void setBorderColor(int c) {
		mInteractiveBorderColor = c;
		mSecondStrokePaint.setColor(mInteractiveBorderColor);
		mThreadLinearPaint.setColor(mInteractiveBorderColor);
		mTickBigPaint.setColor(mInteractiveBorderColor);
		mThreadPaint.setColor(mInteractiveBorderColor);
		mSecondPaint.setColor(mInteractiveBorderColor);
		mCadranPaint.setColor(mInteractiveBorderColor);
		tryDrawing();
	}

	/**
	 * Applies the text color to the five digital paints; title and widget text keep their own
	 * colors.
	 */
	public void setTextColor(int c) {
		mDigitalTextColor = c;
		mDigitalHourPaint.setColor(mDigitalTextColor);
		mBatteryPaint.setColor(mDigitalTextColor);
		mDigitalTipsPaint.setColor(mDigitalTextColor);
		mDatePaint.setColor(mDigitalTextColor);
		mDigitalSecondPaint.setColor(mDigitalTextColor);
		tryDrawing();
	}

	/**
	 * The left-half paint is derived again at 80 percent brightness so both halves follow the new
	 * color.
	 */
	public void setHandsColor(int c) {
		mHandsColor = c;
		mHandRightPaint.setColor(mHandsColor);
		mHandLeftPaint.setColor(darker(mHandsColor, 0.8f));
		tryDrawing();
	}

	/**
	 * The first call posts one draw 100 ms later; new Handler binds it to the calling thread's
	 * Looper, which that thread must have. Calls made before it runs are dropped, since drawStuff
	 * reads the latest state anyway. If lockCanvas returns null because the surface is not ready,
	 * the frame is skipped.
	 */
	public void tryDrawing() {
		if (!mTryDrawing) {
			mTryDrawing = true;
			Handler handler = new Handler();
			handler.postDelayed(new Runnable() {

				@Override
				public void run() {
					Canvas c = holder.lockCanvas(null);
					if (c != null) {
						drawStuff(c);
						holder.unlockCanvasAndPost(c);
					}
					// Cleared whether or not a frame was drawn, so the next request can schedule
					// again.
					mTryDrawing = false;
				}
			}, 100);
		}
	}

	/**
	 * Slot setters accept any code. getWidget decides what is shown, and unknown codes draw
	 * nothing.
	 */
	public void setLeftWidget(int widgetType) {
		mWidgetLeft = widgetType;
		tryDrawing();
	}

	public void setRightWidget(int widgetType) {
		mWidgetRight = widgetType;
		tryDrawing();
	}

	public void setCenterWidget(int widgetType) {
		mWidgetCenter = widgetType;
		tryDrawing();
	}
	/**
	 * Any value other than 0 selects the Fahrenheit sample text.
	 */
	public void setWeatherUnit(int weatherUnit) {
		mWeatherUnit = weatherUnit;
		tryDrawing();
	}
}
