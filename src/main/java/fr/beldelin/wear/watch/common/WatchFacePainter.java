/*
 * Paints a watch face that combines analog hands, a large digital hour and minute readout, a date,
 * optional second-timezone text, three complication slots, two battery gauges and four corner
 * shortcuts, in both interactive and ambient modes. The constructor loads the raw bitmaps and
 * builds the Paint objects. changeSurface and setRound then scale bitmaps and place touch areas
 * for the current size and shape, and both are needed before drawNow. drawNow lays down a cached,
 * pre-rendered background, built by generateBackground and dropped by the needGenerateBackground
 * methods, and then draws the time-dependent layers on top. Configuration keys reach
 * updateUiForKey, which stores new colours and re-tints the shared Paint objects through the
 * set...Color helpers; updateForAmbientMode re-runs those helpers when the mode flips.
 */
package fr.beldelin.wear.watch.common;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import fr.beldelin.wear.watch.framework.AbstractWatchFacePainter;
import fr.beldelin.wear.watch.framework.PathGiver;
import fr.beldelin.wear.watch.framework.bridge.BridgeBattery;
import fr.beldelin.wear.watch.framework.bridge.BridgeConfig;
import fr.beldelin.wear.watch.framework.interactivearea.IInteractiveAreaUser;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaLocker;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaShortcut;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaToggle;
import fr.beldelin.wear.watch.framework.interactivearea.InteractiveAreaWidget;
import fr.beldelin.wear.watch.framework.utils.Logger;
import fr.beldelin.wear.watch.framework.utils.Utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.TimeZone;

/**
 * Relies on inherited state not declared here: mContext, mConfig, mTime, mWidth, mHeight, mScale,
 * mIsRound, mIsWidget, mLowBitAmbient, mAmbientColor, mDataReady and mWidgetFormatter. Coordinates
 * below are written for a 600-unit square layout and multiplied by mScale.
 */
public class WatchFacePainter extends AbstractWatchFacePainter {
    private final static String TAG = "WatchFacePainter";
    /**
     * Touch area size handed, together with mScale, to every setAreaParameters call in this class.
     */
    public static final int TOUCH_AREA_SIZE = 40;

    /**
     * Picture and range sizes passed only to the three complication slots in changeSurface.
     */
    public final static float WIDGET_FULL_PICTURE_SIZE = 106;
    public final static float WIDGET_RANGE_COMPLICATION_SIZE = 80;
    /**
     * Dial indices passed to newComplication; a subclass overriding that hook receives them.
     */
    public final static int LEFT_DIAL_COMPLICATION = 0;
    public final static int CENTER_DIAL_COMPLICATION = 1;
    public final static int RIGHT_DIAL_COMPLICATION = 2;
    /**
     * Icon scale factor used by every area except the locker, which is given 0.8 instead.
     */
    public final static float ICON_FACTOR = 0.5f;

    /**
     * The two battery gauges have their bridge data cast to BridgeBattery, so the ids chosen in
     * the constructor must yield that type or the casts throw ClassCastException.
     */
    public InteractiveAreaWidget mWBatteryWatch;
    public InteractiveAreaWidget mWBatteryMobile;
    /**
     * Complication slots; setType for their keys is honoured only when this painter is not running
     * as a widget.
     */
    public InteractiveAreaWidget mWidgetLeft;
    public InteractiveAreaWidget mWidgetCenter;
    public InteractiveAreaWidget mWidgetRight;
    /**
     * Corner shortcuts: their touch positions depend on screen shape and are set in setRound, and
     * their labels are drawn on curved paths in drawNow.
     */
    public InteractiveAreaShortcut mShortcutTLeft;
    public InteractiveAreaShortcut mShortcutTRight;
    public InteractiveAreaShortcut mShortcutBLeft;
    public InteractiveAreaShortcut mShortcutBRight;
    public InteractiveAreaToggle mToggle;
    public InteractiveAreaLocker mLocker;

    /**
     * Index into the bg_arrays resource array. Changing it through BACKGROUND_IDX only sets
     * mNeedRecycleBg; the picture is reloaded later, in generateBackground.
     */
    private int mBgIdx = 1;
    /**
     * When true, the picture background is skipped and only the plain fill of mBackgroundPaint
     * shows.
     */
    private boolean mBgIsPlainColor = false;
    private int mBgPlainColor = 0xFF000000;

    /**
     * Set when mBgIdx changes; generateBackground recycles and reloads mBgScaledBitmap, then
     * clears the flag.
     */
    private boolean mNeedRecycleBg = false;

    /**
     * Unscaled source bitmaps, kept so changeSurface can rescale them for each new surface size.
     */
    private Bitmap mHoursBitmap;
    private Bitmap mMinutesBitmap;
    private Bitmap mSecondsBitmap;
    private Bitmap mBgTimeBitmap;
    private Bitmap mBgTime2Bitmap;
    private Bitmap mBgTime2aBitmap;
    private Bitmap mBgTime3Bitmap;

    /**
     * Copies scaled by mScale in changeSurface; drawNow centres each one on the face centre before
     * rotating it.
     */
    private Bitmap mHoursScaledBitmap;
    private Bitmap mMinutesScaledBitmap;
    private Bitmap mSecondsScaledBitmap;

    private Bitmap mBgTimeScaledBitmap;
    private Bitmap mBgTime2ScaledBitmap;
    private Bitmap mBgTime2aScaledBitmap;
    private Bitmap mBgTime3ScaledBitmap;

    /**
     * Configurable colours. Each has a set...Color helper that copies it into the Paints that use
     * it, or substitutes the ambient colour in plain ambient mode.
     */
    private int mElementsColor;
    private int mNeedlesColor;
    private int mInteractiveBlendBgColor;
    private int mDigitalTextColor;
    private int mWidgetTextColor;
    private int mInteractiveColor;

    /**
     * Stroke paints handed to the complication display calls, one at full colour and one at
     * reduced alpha.
     */
    private Paint mTickUnColoredBattBigPaint;
    private Paint mTickColoredBattBigPaint;

    /**
     * Fill for the whole generated background: the plain colour in interactive or ambient-full
     * mode, black otherwise (see setBgPlainColor).
     */
    private Paint mBackgroundPaint;
    /**
     * Filters the background picture; it carries an OVERLAY tint unless the blend colour is white.
     */
    private Paint mBlenderBgPaint;
    /**
     * Bitmap paints whose LightingColorFilter multiplies each pixel's RGB by the chosen colour,
     * tinting the hand and ring artwork.
     */
    private Paint mNeedlesPaint;
    private Paint mElementsPaint;
    private Paint mBackgroundDigitalPaint;
    private Paint mTickSmallPaint;
    private Paint mTickVerySmallPaint;
    private Paint mTickCadranVerySmallPaint;
    private Paint mTickCadranSmallPaint;
    private Paint mTickCadranBigPaint;
    private Paint mWidgetTextPaint;
    private Paint mCandranTextPaint;
    private Paint mTextBatteryPaint;
    private Paint mDigitalHourPaint;
    private Paint mDigitalMinutesPaint;
    private Paint mDigitalSecondsPaint;
    private Paint mDigitalTwelveTipsPaint;
    private Paint mWidgetPicPaint;
    private Paint mBattPicPaint;
    private Paint mDatePaint;
    private Paint mDatePaint2;
    private Paint mTzPaint;
    private Paint mTitlePaint;
    private Paint mSecondTitlePaint;
    private Paint mShortcutPaint;
    /**
     * Paints for the ten seconds dots: the bright one for lit seconds, and a dim copy drawn once
     * into the background.
     */
    private Paint mSecondPaint;
    private Paint mSecondSubPaint;

    /**
     * Watch and phone icons at half of mScale, drawn above the battery percentages.
     */
    private Bitmap mWatchSmallScaledBitmap;
    private Bitmap mPhoneSmallScaledBitmap;

    /**
     * The chosen background picture, plus the shape-specific overlay, ambient decoration and
     * battery backdrops built in setRound.
     */
    private Bitmap mBgScaledBitmap;
    private Bitmap mBg2ScaledBitmap;
    private Bitmap mBgAmbScaledBitmap;
    private Bitmap mBattWOverlayScaledBitmap;
    private Bitmap mBattMOverlayScaledBitmap;

    // cache
    private Bitmap mGenBgAmbient;
    /**
     * Full-screen backgrounds, with the ambient one declared just above. Each is rendered once by
     * generateBackground and reused every frame until needGenerateBackgroundAmbient or
     * needGenerateBackgroundInteractive recycles it.
     */
    private Bitmap mGenBgInteractive;

    /**
     * Typefaces read from asset font files. The digital time and date paints use the first; the
     * widget, battery and title paints use the second.
     */
    private Typeface mGoodTimesFont;
    private Typeface mRobotoBoldFont;



    /**
     * Builds everything that does not depend on surface size: raw bitmaps, default colours, the
     * Paint objects, the interactive areas and their formatter patterns. Text sizes, stroke widths
     * and area positions stay unset until changeSurface and setRound run.
     */
    public WatchFacePainter(Context context, IInteractiveAreaUser iInteractiveAreaUser, PathGiver config, BridgeConfig bridgeConfig, boolean isWidget) {
        super(context,bridgeConfig,isWidget);

        mNeedPreviewOverlay = true;

        //Formatters
        mWidgetFormatter.addFormatter(1,"%s");
        // Formatter patterns keyed by numeric id; the two-placeholder patterns join a value to a
        // second string.
        mWidgetFormatter.addFormatter(18,"%s");
        mWidgetFormatter.addFormatter(0,"%s°%s");
        mWidgetFormatter.addFormatter(10,"%s%s");

        Resources resources = mContext.getResources();

        // Each getDrawable result is cast straight to BitmapDrawable, so these resources must be
        // bitmap images; any other drawable type would fail the cast.
        mHoursBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.hour1)).getBitmap();
        mMinutesBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.minute1)).getBitmap();
        mSecondsBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.seconds1)).getBitmap();
        mBgTimeBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.bgtime)).getBitmap();
        mBgTime2Bitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.bgtime2)).getBitmap();
        mBgTime2aBitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.bgtime2a)).getBitmap();
        mBgTime3Bitmap = ((BitmapDrawable)resources.getDrawable(R.drawable.bgtime3)).getBitmap();

        //Color
        mAmbientColor = Color.WHITE;
        // Starting colours, later replaced through updateUiForKey. mAmbientColor, set just above,
        // is what most set...Color helpers fall back to in plain ambient mode.
        mElementsColor = resources.getColor(R.color.red400_color_widgets_border);
        mNeedlesColor = resources.getColor(R.color.bluegrey100_color_needle);
        mInteractiveBlendBgColor = Color.WHITE;
        mDigitalTextColor = resources.getColor(R.color.white);
        mWidgetTextColor = resources.getColor(R.color.white);

        mTickColoredBattBigPaint = new Paint();
        mTickColoredBattBigPaint.setAntiAlias(true);
        mTickColoredBattBigPaint.setStyle(Paint.Style.STROKE);
        mTickColoredBattBigPaint.setColor(mWidgetTextColor);

        // Copy of the coloured stroke paint with its alpha reduced by masking. With white text,
        // 0xFFFFFFFF & 0x88ffffff gives 0x88FFFFFF: the same RGB at about half opacity.
        mTickUnColoredBattBigPaint = new Paint(mTickColoredBattBigPaint);
        mTickUnColoredBattBigPaint.setColor(mWidgetTextColor & 0x88ffffff);

        mGoodTimesFont = Typeface.createFromAsset(resources.getAssets(), "GoodTimes rg.ttf");
        mRobotoBoldFont = Typeface.createFromAsset(resources.getAssets(), "Roboto-Bold.ttf");

        mBackgroundPaint = new Paint();

        mBackgroundPaint.setAntiAlias(true);

        mBlenderBgPaint = new Paint();

        mBlenderBgPaint.setFilterBitmap(true);


        mNeedlesPaint = new Paint();
        mNeedlesPaint.setAntiAlias(true);
        mNeedlesPaint.setFilterBitmap(true);

        // LightingColorFilter(mul, 0) multiplies each channel by mul/255, so white artwork takes
        // exactly the needle colour while darker pixels stay proportionally darker.
        mNeedlesPaint.setColorFilter(new LightingColorFilter(mNeedlesColor,0));

        // The elements paint copies the needle paint's flags and then replaces only its filter.
        mElementsPaint = new Paint(mNeedlesPaint);
        mElementsPaint.setColorFilter(new LightingColorFilter(mElementsColor,0));

        mBackgroundDigitalPaint = new Paint();

        mBackgroundDigitalPaint.setFilterBitmap(true);
        mBackgroundDigitalPaint.setColorFilter(new LightingColorFilter(mInteractiveColor,0));


        //Ticks
        mTickSmallPaint = new Paint();
        mTickSmallPaint.setColor(mElementsColor);
        mTickSmallPaint.setAntiAlias(true);
        mTickSmallPaint.setStyle(Paint.Style.STROKE);

        // Tick paints are copied from mTickSmallPaint so they inherit its stroke style and
        // anti-aliasing; their stroke widths are set per surface in changeSurface.
        mTickVerySmallPaint=new Paint(mTickSmallPaint);
        mTickVerySmallPaint.setColor(0xFFCCCCCC);

        mTickCadranVerySmallPaint=new Paint(mTickSmallPaint);
        mTickCadranVerySmallPaint.setColor(mWidgetTextColor);
        mTickCadranVerySmallPaint.setStyle(Paint.Style.FILL);

        mTickCadranSmallPaint=new Paint(mTickSmallPaint);
        mTickCadranSmallPaint.setColor(mWidgetTextColor);
        mTickCadranSmallPaint.setStyle(Paint.Style.FILL);

        mTickCadranBigPaint = new Paint();
        mTickCadranBigPaint.setColor(mElementsColor);
        mTickCadranBigPaint.setAntiAlias(true);
        mTickCadranBigPaint.setStyle(Paint.Style.STROKE);

        //Text
        mWidgetTextPaint = new Paint();
        mWidgetTextPaint.setStyle(Paint.Style.FILL);
        mWidgetTextPaint.setColor(mWidgetTextColor);
        mWidgetTextPaint.setAntiAlias(true);
        mWidgetTextPaint.setTypeface(mRobotoBoldFont);
        mWidgetTextPaint.setTextAlign(Paint.Align.CENTER);

        // The sub-dial label paint starts as a copy of the widget text paint; its text size is set
        // separately in changeSurface.
        mCandranTextPaint =new Paint(mWidgetTextPaint);

        mTextBatteryPaint = new Paint();
        mTextBatteryPaint.setStyle(Paint.Style.FILL);
        mTextBatteryPaint.setColor(mDigitalTextColor);
        mTextBatteryPaint.setAntiAlias(true);
        mTextBatteryPaint.setTextAlign(Paint.Align.CENTER);
        mTextBatteryPaint.setTypeface(mRobotoBoldFont);

        mDigitalHourPaint = new Paint();
        mDigitalHourPaint.setStyle(Paint.Style.FILL);
        mDigitalHourPaint.setColor(mDigitalTextColor);
        mDigitalHourPaint.setAntiAlias(true);
        mDigitalHourPaint.setTextAlign(Paint.Align.CENTER);
        mDigitalHourPaint.setTypeface(mGoodTimesFont);

        // Minutes share the hour paint's setup. Seconds are left-aligned and the AM/PM tip
        // right-aligned, so drawNow can anchor them on either side of the centred minutes.
        mDigitalMinutesPaint = new Paint(mDigitalHourPaint);
        mDigitalSecondsPaint = new Paint(mDigitalHourPaint);
        mDigitalSecondsPaint.setTextAlign(Paint.Align.LEFT);
        mDigitalTwelveTipsPaint = new Paint(mDigitalHourPaint);
        mDigitalTwelveTipsPaint.setTextAlign(Paint.Align.RIGHT);

        // Tints complication icons, the locker and, in ambient, the decoration bitmap.
        mWidgetPicPaint = new Paint();
        mWidgetPicPaint.setFilterBitmap(true);
        mWidgetPicPaint.setColorFilter(new LightingColorFilter(mWidgetTextColor,0));

        // Tints battery icons, level bitmaps and backdrops with the digital text colour.
        mBattPicPaint = new Paint();
        mBattPicPaint.setFilterBitmap(true);
        mBattPicPaint.setColorFilter(new LightingColorFilter(mDigitalTextColor,0));

        mDatePaint = new Paint();
        mDatePaint.setStyle(Paint.Style.FILL);
        mDatePaint.setColor(mDigitalTextColor);
        mDatePaint.setAntiAlias(true);
        mDatePaint.setTextAlign(Paint.Align.CENTER);
        mDatePaint.setTypeface(mGoodTimesFont);

        mDatePaint2 =new Paint(mDatePaint);

        mTzPaint =new Paint(mDatePaint);
        mTzPaint.setTextAlign(Paint.Align.CENTER);

        // The two title paints keep this fixed grey in every mode; the shortcut paint copied from
        // them is recoloured in updateForAmbientMode.
        mTitlePaint = new Paint();
        mTitlePaint.setStyle(Paint.Style.FILL);
        mTitlePaint.setColor(0xFF888888);
        mTitlePaint.setAntiAlias(true);
        mTitlePaint.setTextAlign(Paint.Align.CENTER);
        mTitlePaint.setTypeface(mRobotoBoldFont);

        mSecondTitlePaint =new Paint(mTitlePaint);

        mShortcutPaint =new Paint(mTitlePaint);

        mSecondPaint=new Paint();
        mSecondPaint.setColor(mDigitalTextColor);
        mSecondPaint.setAntiAlias(true);
        mSecondPaint.setStyle(Paint.Style.FILL);

        mSecondSubPaint=new Paint(mSecondPaint);
        // The 0x44 alpha mask leaves the unlit dots at roughly a quarter of full opacity.
        mSecondSubPaint.setColor(mDigitalTextColor & 0x44ffffff);

        //Battery
        TypedArray drawables = resources.obtainTypedArray(R.array.battw_arrays);

        // Each battery gauge receives its TypedArray of level bitmaps through its BridgeBattery;
        // the array is handed over here without being recycled.
        mWBatteryWatch=newWidget(iInteractiveAreaUser, "BATT_WATCH",18,config);

        ((BridgeBattery)mWBatteryWatch.getBridgeData()).setBitmapArray(drawables);
        drawables = resources.obtainTypedArray(R.array.battm_arrays);

        mWBatteryMobile=newWidget(iInteractiveAreaUser, "BATT_MOBILE",1,config);

        ((BridgeBattery)mWBatteryMobile.getBridgeData()).setBitmapArray(drawables);
        // Widgets
        mWidgetLeft =newComplication(iInteractiveAreaUser,"WIDGET_LEFT",0,LEFT_DIAL_COMPLICATION,config);
        // Complication slots are created with numeric ids; their tags are the same strings that
        // updateUiForKey matches as keys.
        mWidgetCenter =newComplication(iInteractiveAreaUser,"WIDGET_CENTER",7,CENTER_DIAL_COMPLICATION,config);
        mWidgetRight =newComplication(iInteractiveAreaUser,"WIDGET_RIGHT",11,RIGHT_DIAL_COMPLICATION,config);

        // Shortcuts
        mShortcutTLeft=newShortcut("SHORTCUT_TLEFT","CUSTOM_SHORTCUT_VALUE0", 0);
        // Each shortcut takes a tag, which updateUiForKey matches for setType, a custom-value key
        // and a numeric id.
        mShortcutTRight=newShortcut("SHORTCUT_TRIGHT","CUSTOM_SHORTCUT_VALUE1", 4);
        mShortcutBLeft=newShortcut("SHORTCUT_BLEFT","CUSTOM_SHORTCUT_VALUE2", 3);
        mShortcutBRight=newShortcut("SHORTCUT_BRIGHT","CUSTOM_SHORTCUT_VALUE3", 8);
        // Toggle
        mToggle = new InteractiveAreaToggle(mContext,"KEY_TOGGLE");

        // Both are positioned in changeSurface. The toggle's state suppresses the hands in
        // drawNow, and the locker is drawn only when getLockerActivated is set.
        mLocker= new InteractiveAreaLocker(mContext,"KEY_LOCKER");
    }

    /**
     * Factory hooks that a subclass can override to supply its own area objects.
     */
    protected InteractiveAreaWidget newComplication(IInteractiveAreaUser iInteractiveAreaUser,String tag,int id,int dialId,PathGiver config) {
        return new InteractiveAreaWidget(mContext,iInteractiveAreaUser,tag,id,config);
    }

    protected InteractiveAreaWidget newWidget(IInteractiveAreaUser iInteractiveAreaUser,String tag,int id,PathGiver config) {
        return new InteractiveAreaWidget(mContext,iInteractiveAreaUser,tag,id,config);
    }

    protected InteractiveAreaShortcut newShortcut(String tag,String value,int id) {
        return new InteractiveAreaShortcut(mContext,tag,value,id);
    }

    /**
     * Ratio of the surface width to the 600-unit layout; a 390-px face gives 0.65.
     */
    protected float getScale() {
        return mWidth/600f;
    }

    /**
     * Rebuilds all size-dependent state for the current mWidth, mHeight and mScale: area
     * positions, scaled bitmaps, stroke widths and text sizes. With mScale = 0.5, for example, the
     * left complication is centred at (93.5, 170) and the centre one at (150, 170).
     */
    @Override
    public void changeSurface() {
        Resources resources= mContext.getResources();

        // The toggle sits 60 units above the face centre. The battery areas are mirrored about x =
        // 300, at 75 and 525.
        mLocker.setAreaParameters(170*mScale,180*mScale,mScale,TOUCH_AREA_SIZE,0.8f);
        mToggle.setAreaParameters(mWidth/2,mHeight/2-60*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
        mWBatteryMobile.setAreaParameters(525*mScale,300*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
        mWBatteryWatch.setAreaParameters(75*mScale,300*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
        mWidgetLeft.setAreaParameters(187*mScale,340*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR,WIDGET_FULL_PICTURE_SIZE,WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetCenter.setAreaParameters(300*mScale,340*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR,WIDGET_FULL_PICTURE_SIZE,WIDGET_RANGE_COMPLICATION_SIZE);
        mWidgetRight.setAreaParameters(413*mScale,340*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR,WIDGET_FULL_PICTURE_SIZE,WIDGET_RANGE_COMPLICATION_SIZE);
        // All three slots receive identical icon and range-line settings, so a change here must be
        // repeated for each slot.
        mWidgetLeft.setIconDisplayOffset(0,-20,0,32);
        mWidgetCenter.setIconDisplayOffset(0,-20,0,32);
        mWidgetRight.setIconDisplayOffset(0,-20,0,32);
        mWidgetLeft.setRangeAsLine();
        mWidgetLeft.setRangeLineDisplayOffset(0,43);
        mWidgetCenter.setRangeAsLine();
        mWidgetCenter.setRangeLineDisplayOffset(0,43);
        mWidgetRight.setRangeAsLine();
        mWidgetRight.setRangeLineDisplayOffset(0,43);

        // The integer casts truncate the scaled size: a 50-px-wide hand at mScale 0.65 becomes 32
        // px, not 32.5.
        mHoursScaledBitmap= Bitmap.createScaledBitmap(mHoursBitmap,(int)(mHoursBitmap.getWidth()*mScale),(int)(mHoursBitmap.getHeight()*mScale),true);
        mMinutesScaledBitmap= Bitmap.createScaledBitmap(mMinutesBitmap,(int)(mMinutesBitmap.getWidth()*mScale),(int)(mMinutesBitmap.getHeight()*mScale),true);
        mSecondsScaledBitmap= Bitmap.createScaledBitmap(mSecondsBitmap,(int)(mSecondsBitmap.getWidth()*mScale),(int)(mSecondsBitmap.getHeight()*mScale),true);
        mBgTimeScaledBitmap= Bitmap.createScaledBitmap(mBgTimeBitmap,(int)(mBgTimeBitmap.getWidth()*mScale),(int)(mBgTimeBitmap.getHeight()*mScale),true);
        mBgTime2ScaledBitmap= Bitmap.createScaledBitmap(mBgTime2Bitmap,(int)(mBgTime2Bitmap.getWidth()*mScale),(int)(mBgTime2Bitmap.getHeight()*mScale),true);
        mBgTime2aScaledBitmap= Bitmap.createScaledBitmap(mBgTime2aBitmap,(int)(mBgTime2aBitmap.getWidth()*mScale),(int)(mBgTime2aBitmap.getHeight()*mScale),true);
        mBgTime3ScaledBitmap= Bitmap.createScaledBitmap(mBgTime3Bitmap,(int)(mBgTime3Bitmap.getWidth()*mScale),(int)(mBgTime3Bitmap.getHeight()*mScale),true);

        Bitmap phone= ((BitmapDrawable)resources.getDrawable(R.drawable.phone)).getBitmap();
        Bitmap watch= ((BitmapDrawable)resources.getDrawable(R.drawable.watch)).getBitmap();

        // Phone and watch icons are scaled to half of mScale.
        mWatchSmallScaledBitmap= Bitmap.createScaledBitmap(watch,(int)(watch.getWidth()*mScale*0.5f),(int)(watch.getHeight()*mScale*0.5f),true);
        mPhoneSmallScaledBitmap= Bitmap.createScaledBitmap(phone,(int)(phone.getWidth()*mScale*0.5f),(int)(phone.getHeight()*mScale*0.5f),true);

        // Loads the selected background picture; the TypedArray is recycled as soon as the
        // drawable has been fetched.
        TypedArray drawables = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
        BitmapDrawable bitmapDrawable = (BitmapDrawable)drawables.getDrawable(mBgIdx);
        drawables.recycle();
        Bitmap ab= bitmapDrawable.getBitmap();

        mBgScaledBitmap= Bitmap.createScaledBitmap(ab,(int)(ab.getWidth()*mScale),(int)(ab.getHeight()*mScale),true);

        // Stroke widths scale with mScale, so a 6-unit stroke is 3 px at mScale 0.5.
        mTickCadranBigPaint.setStrokeWidth(6*mScale);
        mTickSmallPaint.setStrokeWidth(2*mScale);
        mTickCadranSmallPaint.setStrokeWidth(2*mScale);
        mTickVerySmallPaint.setStrokeWidth(1*mScale);
        mTickCadranVerySmallPaint.setStrokeWidth(1*mScale);
        mTickColoredBattBigPaint.setStrokeWidth(6*mScale);
        mTickUnColoredBattBigPaint.setStrokeWidth(6*mScale);
        mSecondPaint.setStrokeWidth(6*mScale);
        mSecondSubPaint.setStrokeWidth(6*mScale);

// TEXT
        Logger.d(TAG, "changeSurface: ratio = " + (mWidth / 320f));
        float ratio = mWidth / 320f;
        mDigitalSecondsPaint.setTextSize(resources.getDimension(R.dimen.mDigitalSecondsPaint)*ratio);
        mDigitalTwelveTipsPaint.setTextSize(resources.getDimension(R.dimen.mDigitalSecondsPaint)*ratio);
        mTextBatteryPaint.setTextSize(resources.getDimension(R.dimen.mTextBatteryPaint)*ratio);
        mDigitalMinutesPaint.setTextSize(resources.getDimension(R.dimen.mDigitalMinutesPaint)*ratio);
        mDigitalHourPaint.setTextSize(resources.getDimension(R.dimen.mDigitalHourPaint)*ratio);
        mDatePaint.setTextSize(resources.getDimension(R.dimen.mDatePaint)*ratio);
        mDatePaint2.setTextSize(resources.getDimension(R.dimen.mDatePaint2)*ratio);
        mTzPaint.setTextSize(resources.getDimension(R.dimen.mTzPaint)*ratio);
        mWidgetTextPaint.setTextSize(resources.getDimension(R.dimen.mWidgetTextPaint)*ratio);
        mCandranTextPaint.setTextSize(resources.getDimension(R.dimen.mCandranTextPaint)*ratio);
        mTitlePaint.setTextSize(resources.getDimension(R.dimen.mTitlePaint)*ratio);
        mSecondTitlePaint.setTextSize(resources.getDimension(R.dimen.mSecondTitlePaint)*ratio);
        mShortcutPaint.setTextSize(resources.getDimension(R.dimen.mShortcutPaint)*ratio);
    }

    //-----------------------------------------------------------
    //UI
    //-----------------------------------------------------------
    private void setBgBlenderColor() {
        // White is treated as no blend and clears the filter. Any other colour is combined with
        // the background picture through an OVERLAY PorterDuff filter.
        if(mInteractiveBlendBgColor==Color.WHITE) {
            mBlenderBgPaint.setColorFilter(null);
        }
        else {
            mBlenderBgPaint.setColorFilter(new PorterDuffColorFilter(mInteractiveBlendBgColor, PorterDuff.Mode.OVERLAY));
        }
    }

    /**
     * Tints mBackgroundDigitalPaint with mInteractiveColor, except in ambient mode with
     * getAmbientFull() other than 2, where the filter is cleared.
     */
    private void setBgColor() {
        if(!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mBackgroundDigitalPaint.setColorFilter(new LightingColorFilter(mInteractiveColor,0));
        }
        else {
            mBackgroundDigitalPaint.setColorFilter(null);
        }
    }

    /**
     * Sets the digital text and battery paints to mDigitalTextColor, or to the ambient colour in
     * ambient mode unless getAmbientFull() is 2. Because the condition reads the current mode, a
     * colour stored while in ambient reaches the paints only when updateForAmbientMode later runs
     * for interactive mode.
     */
    private void setDigitalTextColor() {
        if(!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mBattPicPaint.setColorFilter(new LightingColorFilter(mDigitalTextColor,0));

            mTextBatteryPaint.setColor(mDigitalTextColor);
            mDigitalSecondsPaint.setColor(mDigitalTextColor);
            mDigitalTwelveTipsPaint.setColor(mDigitalTextColor);
            mSecondPaint.setColor(mDigitalTextColor);
            // The dim dots keep the same alpha mask as in the constructor, so recolouring them
            // keeps them faint.
            mSecondSubPaint.setColor(mDigitalTextColor&0x44ffffff);
            mDigitalMinutesPaint.setColor(mDigitalTextColor);
            mDigitalHourPaint.setColor(mDigitalTextColor);
            mDatePaint.setColor(mDigitalTextColor);
            mDatePaint2.setColor(mDigitalTextColor);
            mTzPaint.setColor(mDigitalTextColor);
        }
        else {
            mTextBatteryPaint.setColor(mAmbientColor);
            mBattPicPaint.setColorFilter(new LightingColorFilter(mAmbientColor,0));

            mDigitalSecondsPaint.setColor(mAmbientColor);
            mDigitalTwelveTipsPaint.setColor(mAmbientColor);
            mSecondPaint.setColor(mAmbientColor);
            mSecondSubPaint.setColor(mAmbientColor&0x44ffffff);
            mDigitalMinutesPaint.setColor(mAmbientColor);
            mDigitalHourPaint.setColor(mAmbientColor);
            mDatePaint.setColor(mAmbientColor);
            mDatePaint2.setColor(mAmbientColor);
            mTzPaint.setColor(mAmbientColor);
        }
    }

    /**
     * Same mode rule as setDigitalTextColor, applied to complication text, icons, gauge strokes
     * and the sub-dial ticks.
     */
    private void setWidgetsColor() {
        if(!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mWidgetPicPaint.setColorFilter(new LightingColorFilter(mWidgetTextColor,0));
            mWidgetTextPaint.setColor(mWidgetTextColor);
            mTickColoredBattBigPaint.setColor(mWidgetTextColor);
            mTickUnColoredBattBigPaint.setColor(mWidgetTextColor & 0x88ffffff);
            mCandranTextPaint.setColor(mWidgetTextColor);
            mTickCadranSmallPaint.setColor(mWidgetTextColor);
            mTickCadranVerySmallPaint.setColor(mWidgetTextColor);

        }
        else {
            mWidgetTextPaint.setColor(mAmbientColor);
            mWidgetPicPaint.setColorFilter(new LightingColorFilter(mAmbientColor,0));

            mTickColoredBattBigPaint.setColor(mAmbientColor);
            mTickUnColoredBattBigPaint.setColor(mAmbientColor & 0x88ffffff);
            mCandranTextPaint.setColor(mAmbientColor);
            mTickCadranSmallPaint.setColor(mAmbientColor);
            mTickCadranVerySmallPaint.setColor(mAmbientColor);
        }
    }

    /**
     * Recolours the minute ticks, the large sub-dial stroke and the ring artwork drawn through
     * mElementsPaint.
     */
    private void setElementsColor() {
        if(!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mTickCadranBigPaint.setColor(mElementsColor);
            mTickSmallPaint.setColor(mElementsColor);

            mElementsPaint.setColorFilter(new LightingColorFilter(mElementsColor,0));
        }
        else {
            mTickSmallPaint.setColor(mAmbientColor);
            mTickCadranBigPaint.setColor(mAmbientColor);


            mElementsPaint.setColorFilter(new LightingColorFilter(mAmbientColor,0));
        }
    }


    /**
     * Only the hand bitmaps are drawn with mNeedlesPaint, so this changes just the hands' tint.
     */
    private void setNeedlesColor(){
        if(!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mNeedlesPaint.setColorFilter(new LightingColorFilter(mNeedlesColor,0));
        }
        else {
            mNeedlesPaint.setColorFilter(new LightingColorFilter(mAmbientColor,0));
        }
    }

    /**
     * Plain ambient forces a black fill regardless of mBgPlainColor.
     */
    private void setBgPlainColor() {
        if(!isInAmbientMode() || mConfig.getAmbientFull() == 2) {
            mBackgroundPaint.setColor(mBgPlainColor);
        }
        else {
            mBackgroundPaint.setColor(Color.BLACK);
        }
    }

    /**
     * Applies one configuration key and returns true when this class handled it. Unknown keys, and
     * the complication keys while mIsWidget is set, go to the superclass. Colour keys compare
     * against the stored value first, so a repeated identical value skips the Paint updates. None
     * of these branches clears the cached backgrounds, so changes drawn into them appear only
     * after needGenerateBackgroundInteractive or needGenerateBackgroundAmbient has been called.
     */
    public boolean updateUiForKey(IInteractiveAreaUser iInteractiveAreaUser,String key, int value) {
        // Value 1 selects the plain-colour background; any other value selects the picture.
        if (key.equals("BACKGROUND_SW")) {
            mBgIsPlainColor=(value==1);
            return true;
        }
        else if (key.equals("BACKGROUND_COL")) {
            if(value!=mBgPlainColor) {
                Logger.d(TAG, "updateUiForKey: mBgPlainColor value=" + value);
                mBgPlainColor =value;
                setBgPlainColor();
            }
            return true;
        }
        else if (key.equals("BACKGROUND_IDX")) {
            // Only flags the change; the old scaled picture stays in use until generateBackground
            // reloads it for the new index.
            if(mBgIdx!=value) {
                mBgIdx=value;
                mNeedRecycleBg = true;
                Logger.d(TAG, "updateUiForKey: Update Bg");
            }
            return true;
        }
        else if (key.equals("BG_COLOR")) {
            if(value!=mInteractiveColor) {
                Logger.d(TAG, "updateUiForKey: mInteractiveColor value=" + value);
                mInteractiveColor =value;
                setBgColor();
            }
            return true;
        }
        else if (key.equals("DIGIT_TEXT_COLOR")) {
            if(value!=mDigitalTextColor) {
                Logger.d(TAG, "updateUiForKey: mDigitalTextColor value=" + value);
                mDigitalTextColor =value;
                setDigitalTextColor();
            }
            return true;
        }
        else if (key.equals("WIDGETS_COLOR")) {
            if(value!=mWidgetTextColor) {
                Logger.d(TAG, "updateUiForKey: mWidgetTextColor value=" + value);
                mWidgetTextColor =value;
                setWidgetsColor();
            }
            return true;
        }
        else if (key.equals("ELEMENTS_COLOR")) {
            if(value!=mElementsColor) {
                Logger.d(TAG, "updateUiForKey: mElementsColor value=" + value);
                mElementsColor =value;
                setElementsColor();
            }
            return true;
        }
        else if (key.equals("NEEDLES_COLOR")) {
            if(value!=mNeedlesColor) {
                Logger.d(TAG, "updateUiForKey: mNeedlesColor value=" + value);
                mNeedlesColor = value;
                setNeedlesColor();
            }
            return true;
        }
        else if (key.equals("BG_BLEND_COLOR")) {
            if(value!= mInteractiveBlendBgColor) {
                Logger.d(TAG, "updateUiForKey: mInteractiveBlendBgColor value=" + value);
                mInteractiveBlendBgColor = value;
                setBgBlenderColor();
            }
            return true;
        }
        else if (key.equals("SHORTCUT_TLEFT")) {
            // Shortcut type changes also ask the user object to recompute the watch face style.
            mShortcutTLeft.setType(value);
            iInteractiveAreaUser.computeWatchFaceStyle();
            return true;
        }
        else if (key.equals("SHORTCUT_TRIGHT")) {
            mShortcutTRight.setType(value);
            iInteractiveAreaUser.computeWatchFaceStyle();
            return true;
        }
        else if (key.equals("SHORTCUT_BRIGHT")) {
            mShortcutBRight.setType(value);
            iInteractiveAreaUser.computeWatchFaceStyle();
            return true;
        }
        else if (key.equals("SHORTCUT_BLEFT")) {
            mShortcutBLeft.setType(value);
            iInteractiveAreaUser.computeWatchFaceStyle();
            return true;
        }

        // When running as a widget, these keys are not handled here and fall through to the
        // superclass.
        if (!mIsWidget) {
            if (key.equals("WIDGET_LEFT")) {
                mWidgetLeft.setType(value);
                return true;
            } else if (key.equals("WIDGET_CENTER")) {
                mWidgetCenter.setType(value);
                return true;
            } else if (key.equals("WIDGET_RIGHT")) {
                mWidgetRight.setType(value);
                return true;
            }
        }
        return super.updateUiForKey(iInteractiveAreaUser,key,value);
    }

    /**
     * Re-applies the colour helpers so the paints match the new mode, and switches anti-aliasing:
     * off in ambient only when mLowBitAmbient is set, and back on when leaving ambient.
     */
    public void updateForAmbientMode(boolean inAmbientMode) {

        if(inAmbientMode) {
            setElementsColor();
            setNeedlesColor();
            setDigitalTextColor();
            setWidgetsColor();
            setBgColor();
            setBgPlainColor();
            // The shortcut labels and the very small ticks have no configurable colour; they
            // switch between the ambient colour and the fixed greys set in the constructor.
            mShortcutPaint.setColor(mAmbientColor);
            mTickVerySmallPaint.setColor(mAmbientColor);
            // The interactive branch below re-enables exactly the same set of paints, so the two
            // lists must be kept in step.
            if (mLowBitAmbient) {
                mTickColoredBattBigPaint.setAntiAlias(false);
                mTickUnColoredBattBigPaint.setAntiAlias(false);
                mTickCadranBigPaint.setAntiAlias(false);
                mBackgroundPaint.setAntiAlias(false);
                mWidgetTextPaint.setAntiAlias(false);
                mCandranTextPaint.setAntiAlias(false);
                mWidgetPicPaint.setAntiAlias(false);
                mTextBatteryPaint.setAntiAlias(false);
                mDigitalHourPaint.setAntiAlias(false);
                mDigitalMinutesPaint.setAntiAlias(false);
                mDigitalSecondsPaint.setAntiAlias(false);
                mDigitalTwelveTipsPaint.setAntiAlias(false);
                mDatePaint.setAntiAlias(false);
                mDatePaint2.setAntiAlias(false);
                mTzPaint.setAntiAlias(false);
                mTitlePaint.setAntiAlias(false);
                mSecondTitlePaint.setAntiAlias(false);
                mShortcutPaint.setAntiAlias(false);
                mSecondPaint.setAntiAlias(false);
                mSecondSubPaint.setAntiAlias(false);
                mTickSmallPaint.setAntiAlias(false);
                mTickCadranSmallPaint.setAntiAlias(false);
                mTickVerySmallPaint.setAntiAlias(false);
                mTickCadranVerySmallPaint.setAntiAlias(false);
            }
        }
        else {
            setElementsColor();
            setDigitalTextColor();
            setWidgetsColor();
            setBgColor();
            setNeedlesColor();
            setBgPlainColor();
            mShortcutPaint.setColor(0xFF888888);
            mTickVerySmallPaint.setColor(0xFFCCCCCC);
            mTickColoredBattBigPaint.setAntiAlias(true);
            mTickUnColoredBattBigPaint.setAntiAlias(true);
            mTickCadranBigPaint.setAntiAlias(true);
            mBackgroundPaint.setAntiAlias(true);
            mWidgetTextPaint.setAntiAlias(true);
            mCandranTextPaint.setAntiAlias(true);
            mWidgetPicPaint.setAntiAlias(true);
            mDigitalSecondsPaint.setAntiAlias(true);
            mDigitalTwelveTipsPaint.setAntiAlias(true);
            mTextBatteryPaint.setAntiAlias(true);
            mDigitalHourPaint.setAntiAlias(true);
            mDigitalMinutesPaint.setAntiAlias(true);
            mDatePaint.setAntiAlias(true);
            mDatePaint2.setAntiAlias(true);
            mTzPaint.setAntiAlias(true);
            mTitlePaint.setAntiAlias(true);
            mSecondTitlePaint.setAntiAlias(true);
            mShortcutPaint.setAntiAlias(true);
            mSecondPaint.setAntiAlias(true);
            mSecondSubPaint.setAntiAlias(true);
            mTickSmallPaint.setAntiAlias(true);
            mTickCadranSmallPaint.setAntiAlias(true);
            mTickVerySmallPaint.setAntiAlias(true);
            mTickCadranVerySmallPaint.setAntiAlias(true);
        }
    }

    /**
     * Positions the four shortcut areas for the screen shape: 110 units in from each corner on
     * round screens, 79 on square ones. It then loads and scales the shape-specific overlay, the
     * ambient decoration and the battery backdrops that generateBackground draws, so it needs
     * valid mScale, mWidth and mHeight.
     */
    public void setRound(boolean isRound) {
        super.setRound(isRound);
        if(isRound) {
            mShortcutTLeft.setAreaParameters(110*mScale,110*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
            // Right and bottom positions are mirrored from mWidth and mHeight; on a 300-px round
            // face with mScale 0.5, the top-right shortcut is at (245, 55).
            mShortcutTRight.setAreaParameters(mWidth-110*mScale,110*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
            mShortcutBLeft.setAreaParameters(110*mScale,mHeight-110*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
            mShortcutBRight.setAreaParameters(mWidth-110*mScale,mHeight-110*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
        }
        else {
            mShortcutTLeft.setAreaParameters(79*mScale,79*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
            mShortcutTRight.setAreaParameters(mWidth-79*mScale,79*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
            mShortcutBLeft.setAreaParameters(79*mScale,mHeight-79*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
            mShortcutBRight.setAreaParameters(mWidth-79*mScale,mHeight-79*mScale,mScale,TOUCH_AREA_SIZE,ICON_FACTOR);
        }
        Resources resources = mContext.getResources();

        Drawable bitmapDrawable;
        Drawable bitmapDrawableAmb;

        Drawable batt_bBM,batt_bBW;

        // This branch reads the mIsRound field rather than the isRound argument. The battery
        // backdrops are the same resources for both shapes.
        if(mIsRound) {
            bitmapDrawable = resources.getDrawable(R.drawable.bgoverlay);
            bitmapDrawableAmb = resources.getDrawable(R.drawable.bgambient);

            batt_bBM= resources.getDrawable(R.drawable.battmbg);
            batt_bBW= resources.getDrawable(R.drawable.battwbg);
        }
        else {
            bitmapDrawable = resources.getDrawable(R.drawable.bgoverlaysq);
            bitmapDrawableAmb = resources.getDrawable(R.drawable.bgambientsq);

            batt_bBM = resources.getDrawable(R.drawable.battmbg);
            batt_bBW = resources.getDrawable(R.drawable.battwbg);
        }
        Bitmap ab= ((BitmapDrawable)bitmapDrawable).getBitmap();
        mBg2ScaledBitmap = Bitmap.createScaledBitmap(ab, (int) (ab.getWidth() * mScale), (int) (ab.getHeight() * mScale), true);

        ab= ((BitmapDrawable)bitmapDrawableAmb).getBitmap();
        mBgAmbScaledBitmap = Bitmap.createScaledBitmap(ab, (int) (ab.getWidth() * mScale), (int) (ab.getHeight() * mScale), true);

        ab= ((BitmapDrawable)batt_bBW).getBitmap();
        mBattWOverlayScaledBitmap = Bitmap.createScaledBitmap(ab, (int) (ab.getWidth() * mScale), (int) (ab.getHeight() * mScale), true);

        ab= ((BitmapDrawable)batt_bBM).getBitmap();
        mBattMOverlayScaledBitmap = Bitmap.createScaledBitmap(ab, (int) (ab.getWidth() * mScale), (int) (ab.getHeight() * mScale), true);
    }

    /**
     * Recycles and nulls the cached ambient background, so the next ambient drawNow rebuilds it
     * with current colours and settings; it does nothing when no bitmap is cached.
     */
    public void needGenerateBackgroundAmbient() {
        if(mGenBgAmbient != null) {
            mGenBgAmbient.recycle();
            mGenBgAmbient = null;
        }
    }
    /**
     * Interactive counterpart: the next interactive frame regenerates this bitmap.
     */
    public void needGenerateBackgroundInteractive() {
        if(mGenBgInteractive != null) {
            mGenBgInteractive.recycle();
            mGenBgInteractive = null;
        }
    }
    /**
     * Draws one frame in fixed layers: cached background, digital time with the optional second
     * timezone, date, seconds dots, complications, shortcut labels, locker, hands, the centre ring
     * artwork over the hands, and finally the battery gauges. In ambient, getAmbientFull() decides
     * the rest: 2 draws nearly everything as in interactive mode, any non-zero value allows the
     * complications, and 0 leaves the optional layers to their own ambient flags.
     */
    protected void drawNow(Canvas canvas) {
        boolean l_interactive= !isInAmbientMode();
        int l_ambientFull= mConfig.getAmbientFull();

        // Interactive and ambient backgrounds are cached separately, so once both exist, switching
        // modes rebuilds neither.
        if(l_interactive) {
            if(mGenBgInteractive != null) {
                canvas.drawBitmap(mGenBgInteractive,0,0,null);
            }
            else {
                mGenBgInteractive = generateBackground(true);
                canvas.drawBitmap(mGenBgInteractive,0,0,null);
            }
        }
        else {
            if(mGenBgAmbient != null) {
                canvas.drawBitmap(mGenBgAmbient,0,0,null);
            }
            else {
                // With ambientFull 2, the ambient cache is built with the interactive layout.
                mGenBgAmbient = generateBackground(l_ambientFull == 2);
                canvas.drawBitmap(mGenBgAmbient,0,0,null);
            }
        }

        int watchX=mWidth;
        int watchY=mHeight;

        float x = (float) watchX/2;
        float y = (float) watchY/2;

        int hours = mTime.getHours();
        int minutes = mTime.getMinutes();
        int secondes = mTime.getSeconds();
        int fraction = mTime.getMilliSeconds();


        // With getLeadingZero off, hours lose their padding (7:05 instead of 07:05); minutes stay
        // two digits either way.
        String timeFormat= "%02d:%02d";
        String hFormat= "%02d";
        if(!mConfig.getLeadingZero()) {
            timeFormat= "%d:%02d";
            hFormat = "%d";
        }

        // The digital block is skipped only in plain ambient mode (ambientFull not 2) when the
        // ambient-digital option is off.
        if(!l_interactive && (mConfig.getAmbientFull() != 2)&&(!mConfig.getDigitalAmb()))
        {
            //nothing
        }
        else {
            float yModif= 0;

            // A second-timezone index of 0 disables this line, and index n reads entry n-1 of the
            // timezones array. When the line is shown, the main digits move up 20 units.
            if(mConfig.getSecondTimezone() != 0) {
                yModif= -20*mScale;
                TimeZone currentTimeZone = TimeZone.getTimeZone(mContext.getResources().getStringArray(R.array.timezones)[mConfig.getSecondTimezone()-1]);


                // Hour and minute come from a Calendar in that zone, independently of mTime.
                Calendar cal = Calendar.getInstance(currentTimeZone);
                int h = cal.get(Calendar.HOUR_OF_DAY);
                int m = cal.get(Calendar.MINUTE);
                // The zone label is the last segment of the zone ID, with underscores turned into
                // spaces and cut to 6 characters; America/New_York gives NEW YO after
                // upper-casing.
                ArrayList<String> l_zoneList=new ArrayList<>(Arrays.asList(currentTimeZone.getID().split("/")));


                String name=l_zoneList.get(l_zoneList.size()-1);

                name=name.replace("_"," ");

                if(name.length()>6) {
                    name=name.substring(0,6);
                }

                // Twelve-hour conversion maps 0 to 12 and 13..23 to 1..11, and AM/PM is taken from
                // the unconverted hour. At 15:05 with leading zeros off, the line reads 3:05 PM -
                // NEW YO.
                if(mConfig.getTwelveMode()) {
                    if (h == 0) {
                        h = 12;
                    } else if (h > 12) {
                        h = h-12;
                    }
                    name = String.format(timeFormat, h, m) + (cal.get(Calendar.HOUR_OF_DAY) < 12 ? " AM" : " PM") + " - " + name.toUpperCase();
                }
                else {
                    name = String.format(timeFormat, h, m) + " - " + name.toUpperCase();
                }



                // Centred at x = 300, 276 units down, in mTzPaint.
                canvas.drawText(name,mScale*300f,276f*mScale,mTzPaint);
            }

            // Minutes are always two digits, and their measured width positions the AM/PM tip and
            // the seconds on either side of the centred minutes.
            String l_minVal=String.format("%02d", minutes);
            float  l_widthMin=Utils.getWidthFromString(l_minVal, mDigitalMinutesPaint);

            String l_hourVal;
            if(mConfig.getTwelveMode()) {
                  // Same 12-hour mapping as above: hour 0 shows 12, hour 14 shows 2.
                  l_hourVal = String.format(hFormat, hours == 0 ? 12 : hours > 12 ? hours - 12 : hours);

                if(hours <12) {
                    // The tip paint is right-aligned, so the text ends 10 units left of the
                    // minutes' left edge.
                    canvas.drawText("AM",x-l_widthMin/2f-10*mScale,262f*mScale+yModif,mDigitalTwelveTipsPaint);
                }
                else {
                    canvas.drawText("PM",x-l_widthMin/2f-10*mScale,262f*mScale+yModif,mDigitalTwelveTipsPaint);
                }

            }
            else {
                l_hourVal = String.format(hFormat, hours);
            }

            canvas.drawText(l_hourVal,x,195f*mScale+yModif,mDigitalHourPaint);
            canvas.drawText(l_minVal,x,262f*mScale+yModif,mDigitalMinutesPaint);

            // Seconds text appears only when interactive and not a widget, left-aligned 10 units
            // right of the minutes.
            if(l_interactive && !mIsWidget) {
                String l_secVal = String.format("%02d", secondes);
                canvas.drawText(l_secVal, x + l_widthMin / 2f + 10 * mScale, 262f * mScale + yModif, mDigitalSecondsPaint);
            }
        }
        // The date line and month line are drawn when interactive, in ambient-full mode, or when
        // the date-in-ambient option is on.
        if(l_interactive || (l_ambientFull == 2) || (mConfig.getDateAmb())) {
            canvas.drawText(Utils.getWatchDate(mConfig.getSmallDate(),mConfig.getForcedUsDate()).toUpperCase(),mScale*300f,460f*mScale,mDatePaint);
            canvas.drawText(Utils.getWatchMonth(mConfig.getSmallDate(), mConfig.getEuropeanDate(),mConfig.getForcedUsDate()).toUpperCase(), mScale*300f, 490f*mScale, mDatePaint2);
        }
        // The lit dot count runs 1..10 within each ten seconds: second 23 lights 3 dots, second 30
        // lights all 10. Dots sit at x = 210 + 20i units, spanning 210..390 around the centre line
        // x = 300, over the dim set baked into the background.
        int l_litDots= 0;
        if(mConfig.getDisplaySecondDots() && (l_interactive || (l_ambientFull == 2))) {

            if(l_interactive && !mIsWidget) {

                l_litDots = secondes % 10;
                if (l_litDots == 0) {
                    l_litDots = 10;
                }
                for (int i = 0; i < l_litDots; i += 1) {
                    canvas.drawCircle((210 + 20 * i) * mScale, 410 * mScale, 5 * mScale, mSecondPaint);
                }
            }
        }

        // Complications draw only once mDataReady is set, in interactive mode or with a non-zero
        // ambientFull; the boolean argument is true in interactive or ambient-full mode.
        if(l_interactive || (l_ambientFull != 0)) {
            if (mDataReady.get()) {
                mWidgetRight.display(canvas, mWidgetFormatter, l_interactive || l_ambientFull == 2, mWidgetTextPaint, mWidgetPicPaint, mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
            // An empty centre slot becomes a small dial whose hand rotates over the ticks
            // displayCadran drew into the background. At 12.5 s with smooth animation on, the
            // angle is 12 × 6 + 500 × 6 / 1000 = 75°; as a widget at 15 min 30 s, it is 15.5 × 6 =
            // 93°.
            if (mWidgetCenter.isNone() && l_interactive) {
                float widgetX = 300 * mScale, widgetY = 340 * mScale;

                float angle;
                if (mIsWidget) {
                    angle = (minutes + (float) secondes / 60) * 6f;
                } else {
                    angle = secondes * 6f;
                    if (mConfig.getSmoothAnim() != 0) {
                        angle += ((float) fraction * 6f / 1000f);
                    }
                }
                canvas.save();
                canvas.rotate(angle, widgetX, widgetY);
                canvas.drawLine(widgetX, widgetY, widgetX, widgetY - mScale * 40f, mTickCadranBigPaint);
                canvas.restore();
            } else {
                if (mDataReady.get())
                    mWidgetCenter.display(canvas, mWidgetFormatter, l_interactive || l_ambientFull == 2, mWidgetTextPaint, mWidgetPicPaint, mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
            if (mDataReady.get()) {
                mWidgetLeft.display(canvas, mWidgetFormatter, l_interactive || l_ambientFull == 2, mWidgetTextPaint, mWidgetPicPaint, mTickUnColoredBattBigPaint, mTickColoredBattBigPaint);
            }
        }
        //Shortcuts
        if(!mConfig.getShortcutHide() && (l_interactive || (l_ambientFull == 2) || (mConfig.getAmbientDeco())))
        {
            // Labels are drawn along two short arcs, one around 3 o'clock and one around 9
            // o'clock; the canvas is then rotated so each arc lands on a corner. -135° puts them
            // top-left and bottom-right, and a further 90° puts them top-right and bottom-left.
            float hp1,hp2;

            // Square screens use negative insets, giving an oval larger than the screen so the
            // diagonal labels land nearer the corners.
            if(mIsRound) {
                hp1=22*mScale;
                hp2=8*mScale;
            }
            else {
                hp1=-10*mScale;
                hp2=-24*mScale;
            }

            Path path1= new Path();
            // path1 spans -20° to +20° around the 3 o'clock position.
            path1.addArc(new RectF(hp1, hp1, watchX - hp1, watchX - hp1), -20f, 40f);

            Path path2= new Path();

            // The negative sweep runs path2 from 200° back to 160°, reversing its direction so the
            // lower pair's text keeps its tops toward the centre and reads upright.
            path2.addArc(new RectF(hp2, hp2, watchX - hp2, watchX - hp2),200f,-40f);

            canvas.save();

            canvas.rotate(-135f,x,y);
            mShortcutTLeft.displayAsTextOnPath(canvas,path1,0,0,mShortcutPaint);
            mShortcutBRight.displayAsTextOnPath(canvas,path2,0,0,mShortcutPaint);
            canvas.rotate(90f,x,y);
            mShortcutTRight.displayAsTextOnPath(canvas,path1,0,0,mShortcutPaint);
            mShortcutBLeft.displayAsTextOnPath(canvas,path2,0,0,mShortcutPaint);

            canvas.restore();
        }

        //Locker
        if(mConfig.getLockerActivated()) {
            // The locker is drawn whenever it is activated, in either mode, with the widget icon
            // paint.
            mLocker.display(canvas,mWidgetPicPaint);
        }
        //Needles
        if (mToggle.get()) {
            //nothing
        }
        else if(!l_interactive && (l_ambientFull != 2)) {
            // Plain ambient draws only the hour and minute hands, and only with the
            // needles-in-ambient option; there is no seconds hand here.
            if(mConfig.getNeedlesAmb()) {
                float rotate;

                // The hour angle is 30° per hour plus half a degree per minute, and hours % 12
                // folds 15 into 3: 15:30 gives (3 + 30/60) × 30 = 105°.
                float hours2 = hours % 12;
                float minutes2 = minutes;
                float secondes2 = secondes;

                //Hours
                rotate = ((hours2) + minutes2 / 60f) * 30f;

                canvas.save();
                canvas.rotate(rotate, x, y);
                // Each hand bitmap is centred on the face centre before rotation, so the artwork
                // must have its pivot at its own centre.
                canvas.drawBitmap(mHoursScaledBitmap, x - mHoursScaledBitmap.getWidth() / 2, y - mHoursScaledBitmap.getHeight() / 2, mNeedlesPaint);
                canvas.restore();
                //Minutes
                rotate = (minutes2 + secondes2 / 60) * 6f;

                // The minute angle is 6° per minute plus 0.1° per second; 30 min 30 s gives 183°.
                canvas.save();
                canvas.rotate(rotate, x, y);
                canvas.drawBitmap(mMinutesScaledBitmap, x - mMinutesScaledBitmap.getWidth() / 2, y - mMinutesScaledBitmap.getHeight() / 2, mNeedlesPaint);
                canvas.restore();
            }
        }
        else {
            // In interactive or ambient-full mode, hands follow getNeedles, and the seconds hand
            // is added only when interactive and not a widget.
            if(mConfig.getNeedles()) {
                float rotate;

                float hours2 = hours%12;
                float minutes2 = minutes;
                float secondes2 = secondes;

                //Hours
                rotate = ((hours2)+minutes2/60f)*30f;

                canvas.save();
                canvas.rotate(rotate,x,y);
                canvas.drawBitmap(mHoursScaledBitmap, x - mHoursScaledBitmap.getWidth() / 2, y - mHoursScaledBitmap.getHeight()/2,mNeedlesPaint);
                canvas.restore();
                //Minutes
                rotate = (minutes2+secondes2/60)*6f;

                canvas.save();
                canvas.rotate(rotate,x,y);
                canvas.drawBitmap(mMinutesScaledBitmap, x - mMinutesScaledBitmap.getWidth() / 2, y - mMinutesScaledBitmap.getHeight()/2,mNeedlesPaint);
                canvas.restore();
                //Secondes
                if(!mIsWidget && l_interactive) {
                    rotate = (secondes2) * 6f;

                    // Smooth animation adds the sub-second fraction at 6° per 1000 ms, so the hand
                    // sweeps instead of stepping.
                    if (mConfig.getSmoothAnim() != 0) {
                        rotate += (float) fraction * 6f / 1000f;
                    }
                    canvas.save();
                    canvas.rotate(rotate, x, y);
                    canvas.drawBitmap(mSecondsScaledBitmap, x - mSecondsScaledBitmap.getWidth() / 2, y - mSecondsScaledBitmap.getHeight() / 2, mNeedlesPaint);
                    canvas.restore();
                }
            }
        }
        //Background
        if(l_interactive || (l_ambientFull == 2)) {
            // The centre ring artwork is drawn after the hands, so it sits above them. bgtime is
            // tinted with the elements colour and bgtime2 is drawn untinted; plain ambient uses
            // bgtime2a alone.
            canvas.drawBitmap(mBgTime2ScaledBitmap,x-mBgTime2ScaledBitmap.getWidth()/2,y-mBgTime2ScaledBitmap.getHeight()/2,null);
            canvas.drawBitmap(mBgTimeScaledBitmap,x-mBgTimeScaledBitmap.getWidth()/2,y-mBgTimeScaledBitmap.getHeight()/2,mElementsPaint);
        }
        else {
            canvas.drawBitmap(mBgTime2aScaledBitmap,x-mBgTime2aScaledBitmap.getWidth()/2,y-mBgTime2aScaledBitmap.getHeight()/2,null);
        }
        //Battery
        if(l_interactive || (l_ambientFull == 2) || (mConfig.getBatteryAmb())) {
            // The watch battery text appears whenever this block runs. Its icon and level bitmap
            // need interactive mode or a non-zero ambientFull, and a null level bitmap is skipped.
            if(!mConfig.getHideBattW()) {
                canvas.drawText(mWBatteryWatch.getAsText(mWidgetFormatter), mScale * 80f, mScale * 330f, mTextBatteryPaint);
                if(l_interactive || (l_ambientFull != 0)) {
                    canvas.drawBitmap(mWatchSmallScaledBitmap,mScale*80f-mWatchSmallScaledBitmap.getWidth()/2,mScale*300f-mWatchSmallScaledBitmap.getHeight(),mBattPicPaint);
                    Bitmap l_bitmap = ((BridgeBattery) mWBatteryWatch.getBridgeData()).getBitmapBattery();

                    if(l_bitmap != null) {
                        canvas.drawBitmap(l_bitmap, mScale * 30, mScale * 193, mBattPicPaint);
                    }
                }
            }
            // The phone gauge also waits for mDataReady. Its level bitmap is right-aligned at 570
            // units, mirroring the watch gauge's left edge at 30.
            if(!mConfig.getHideBattM() && mDataReady.get() && (l_interactive || (l_ambientFull != 0))) {
                canvas.drawText(mWBatteryMobile.getAsText(mWidgetFormatter), mScale * 520f, mScale * 330f, mTextBatteryPaint);
                canvas.drawBitmap(mPhoneSmallScaledBitmap,mScale*520f-mPhoneSmallScaledBitmap.getWidth()/2,mScale*300f-mPhoneSmallScaledBitmap.getHeight(),mBattPicPaint);
                Bitmap l_bitmap = ((BridgeBattery) mWBatteryMobile.getBridgeData()).getBitmapBattery();

                if(l_bitmap != null) {
                    canvas.drawBitmap(l_bitmap, mScale * 570 - l_bitmap.getWidth(), mScale * 193, mBattPicPaint);
                }
            }
        }
    }

    /**
     * Renders the static layers into a new full-screen ARGB_8888 bitmap that drawNow caches, first
     * reloading the background picture if mBgIdx changed. Interactive or ambient-full mode gets
     * the picture (unless plain colour), battery backdrops, shape overlay, tinted centre ring,
     * title lines, minute ticks, the sub-dial for an empty centre slot and the dim seconds dots.
     * Otherwise it gets only the ambient decoration and the battery backdrops enabled by their
     * options.
     */
    private Bitmap generateBackground(boolean isInteractive) {

        Bitmap l_genBitmap =Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(l_genBitmap);

        Logger.d(TAG, "generateBackground: ");

        // Recycling here frees the old picture before the reload below, and the flag is cleared so
        // later regenerations reuse the new bitmap.
        if(mNeedRecycleBg) {
            if(mBgScaledBitmap != null) {
                mBgScaledBitmap.recycle();
            }
            mBgScaledBitmap = null;
            mNeedRecycleBg = false;
        }

        if(mBgScaledBitmap == null) {
            TypedArray drawables = mContext.getResources().obtainTypedArray(R.array.bg_arrays);
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawables.getDrawable(mBgIdx);
            drawables.recycle();
            Bitmap ab = bitmapDrawable.getBitmap();

            mBgScaledBitmap = Bitmap.createScaledBitmap(ab, (int) (ab.getWidth() * mScale), (int) (ab.getHeight() * mScale), true);
        }

        float x = (float)mWidth/2;
        float y = (float)mHeight/2;

        // The full-screen fill comes first; in plain ambient, setBgPlainColor has made it black.
        canvas.drawRect(0,0,canvas.getWidth(),canvas.getHeight(),mBackgroundPaint);

        if(isInteractive || (mConfig.getAmbientFull() == 2)) {
            if(!mBgIsPlainColor) {
                canvas.drawBitmap(mBgScaledBitmap, 0, 0, mBlenderBgPaint);
            }
            if(!mConfig.getHideBattM()) {
                canvas.drawBitmap(mBattMOverlayScaledBitmap, mScale * 570 - mBattMOverlayScaledBitmap.getWidth(), mScale * 193, mBattPicPaint);
            }
            if(!mConfig.getHideBattW()) {
                canvas.drawBitmap(mBattWOverlayScaledBitmap, mScale * 30, mScale * 193, mBattPicPaint);
            }

            // The shape overlay goes over the picture and battery backdrops and under the tinted
            // centre ring.
            canvas.drawBitmap(mBg2ScaledBitmap,0,0,null);

            canvas.drawBitmap(mBgTime3ScaledBitmap, x-mBgTime3ScaledBitmap.getWidth()/2, y-mBgTime3ScaledBitmap.getHeight()/2, mElementsPaint);

            // The face name line is drawn only when the configured name is non-empty; the second
            // line has fixed text.
            if (mConfig.getWfName().length() > 0) {
                canvas.drawText(mConfig.getWfName(), mScale * 300f, mScale * 550f, mTitlePaint);
            }
            if (mConfig.getBrandName()) {
                canvas.drawText("BY SAMPLE STUDIO", mScale * 300f, mScale * 570f, mSecondTitlePaint);
            }

            printTick(canvas, true);

            // The sub-dial is painted only when the centre slot is empty, matching the hand drawn
            // over it in drawNow; its label is min for a widget and sec otherwise.
            if(mWidgetCenter.isNone()) {
                float widgetX = 300 * mScale, widgetY = 340 * mScale;

                if (mIsWidget) {
                    displayCadran(canvas, widgetX, widgetY, 48 * mScale, "min");
                } else {
                    displayCadran(canvas, widgetX, widgetY, 48 * mScale, "sec");
                }
            }

            // Ten dim dots are baked in here, and drawNow paints the lit ones over them.
            if(mConfig.getDisplaySecondDots()) {
                for (int i = 0; i < 10; i += 1) {
                    canvas.drawCircle((210 + 20 * i) * mScale, 410 * mScale, 5 * mScale, mSecondSubPaint);
                }
            }

        }
        else {
            // The decoration is tinted through mWidgetPicPaint, which setWidgetsColor has set to
            // the ambient colour in this mode.
            if(mConfig.getAmbientDeco()){
                canvas.drawBitmap(mBgAmbScaledBitmap,0,0,mWidgetPicPaint);
                printTick(canvas, false);
            }
            // Battery backdrops in ambient need ambientFull to be exactly 1, plus the
            // battery-in-ambient option.
            if (mConfig.getAmbientFull() == 1) {
                if(mConfig.getBatteryAmb()) {
                    if(!mConfig.getHideBattM()) {
                        canvas.drawBitmap(mBattMOverlayScaledBitmap, mScale * 570 - mBattMOverlayScaledBitmap.getWidth(), mScale * 193, mBattPicPaint);
                    }
                    if(!mConfig.getHideBattW()) {
                        canvas.drawBitmap(mBattWOverlayScaledBitmap, mScale * 30, mScale * 193, mBattPicPaint);
                    }
                }
            }
        }
        return l_genBitmap;
    }

    /**
     * Draws a 60-tick sub-dial of radius p_rad around (p_x, p_y). Every fifth tick runs from 18 to
     * 4 units inside the radius and the others from 18 to 8. Angles go clockwise from 12 o'clock
     * because x uses sin and y subtracts cos. A centre dot and a label 22 units below finish the
     * dial.
     */
    private void displayCadran(Canvas canvas, float p_x, float p_y, float p_rad, String text) {
        float l_tbs =4*mScale;
        float l_tbe =18*mScale;
        float l_ts =8*mScale;
        float l_te = 18*mScale;

        float l_tbs2=p_rad-l_tbs;
        float l_tbe2=p_rad-l_tbe;
        float l_ts2=p_rad-l_ts;
        float l_te2=p_rad-l_te;

        float cx, cy;

        for(int t=0;t<60;t+=1)
        {
            // t = 15 gives angle π/2, with sin 1 and cos 0: a tick pointing straight right, at 3
            // o'clock.
            double angle = (float) (t * Math.PI * 2 / 60);

            cx = (float) Math.cos(angle);
            cy = (float) Math.sin(angle);

            if (t % 5 == 0) {
                canvas.drawLine(p_x + l_tbe2 * cy, p_y - l_tbe2 * cx, p_x + l_tbs2 * cy, p_y - l_tbs2 * cx, mTickCadranSmallPaint);
            }
            else {
                canvas.drawLine(p_x + l_te2 * cy, p_y - l_te2 * cx, p_x + l_ts2 * cy, p_y - l_ts2 * cx, mTickCadranVerySmallPaint);
            }
        }
        canvas.drawCircle(p_x,p_y,6*mScale,mTickCadranSmallPaint);

        canvas.drawText(text,p_x,p_y+22f*mScale,mCandranTextPaint);
    }

    /**
     * Draws the outer minute ticks, around a circle on round screens or along the four straight
     * edges on square ones. Positions use a 240-step scale, four steps per minute. Steps divisible
     * by 4 get the longer tick except at hour marks (multiples of 20); other steps get a very
     * small tick only when step % 20 lies in 4..16, leaving the area near each hour mark clear.
     */
    private void printTick(Canvas canvas, boolean inInteractive) {
        int watchX=mWidth;
        int watchY=mHeight;

        float l_x = (float)watchX/2;
        float l_y = (float)watchY/2;

        // On a 400-px face with mScale 0.667, long ticks run from radius 188 to about 197.3 and
        // short ones from 188 to about 193.3.
        float l_tbs =4*mScale;
        float l_tbe =18*mScale;
        float l_ts =10*mScale;
        float l_te =18*mScale;

        // tick radii, measured inward from the half height
        float l_tbs2=l_y-l_tbs;
        float l_tbe2=l_y-l_tbe;
        float l_ts2=l_y-l_ts;
        float l_te2=l_y-l_te;

        float cx,cy;

        if(mIsRound) {
            for (int t = 0; t < 240; t += 1) {
                double angle = (float) (t * Math.PI * 2 / 240);

                cx = (float) Math.cos(angle);
                cy = (float) Math.sin(angle);

                // With the shortcuts shown, sectors t/20 = 1, 4, 7 and 10 are left empty; t =
                // 20..39, for example, covers 30° to 58.5°, the top-right area where a shortcut
                // label sits. Java's % gives (0 - 1) % 3 = -1, so sector 0 is drawn.
                if (t % 4 == 0) {
                    if((t % 5 != 0) && (mConfig.getShortcutHide() || ((Math.floor(t/20)-1)%3) != 0)) {
                        canvas.drawLine(l_x + l_tbe2 * cy, l_y - l_tbe2 * cx, l_x + l_tbs2 * cy, l_y - l_tbs2 * cx, mTickSmallPaint);
                    }
                }
                else {
                    if((t%20 < 17) && (t%20 > 3) && (mConfig.getShortcutHide() || ((Math.floor(t/20)-1)%3) != 0)) {
                        canvas.drawLine(l_x + l_te2 * cy, l_y - l_te2 * cx, l_x + l_ts2 * cy, l_y - l_ts2 * cx, mTickVerySmallPaint);
                    }
                }
            }
        }
        else {
            // Square screens project the same 240-step pattern onto a straight edge: x offset =
            // radius × tan(angle), with y fixed at radius above the centre, for t from -30 to 29
            // (±45°). offset starts at 210, the step number for t = -30 on the round scale, and
            // wraps at 240; the canvas turns 90° after each edge. The shortcut-gap rule is not
            // applied here.
            int offset=210;

            canvas.save();

            for (int s = 0; s < 4; s++) {
                for (int t = -30; t < 30; t += 1) {
                    // t = 10 gives tan(15°) ≈ 0.268, so that tick sits 0.268 × radius right of
                    // centre on the top edge.
                    cx = (float) Math.tan((float) (t * Math.PI * 2 / 240));

                    if (offset % 4 == 0) {
                        if((offset % 5 != 0)) {
                            canvas.drawLine(l_x + l_tbs2 * cx, l_y - l_tbs2, l_x + l_tbe2 * cx, l_y - l_tbe2, mTickSmallPaint);
                        }
                    }
                    else {
                        if((offset%20 < 17) && (offset%20 > 3)) {
                            canvas.drawLine(l_x + l_ts2 * cx, l_y - l_ts2, l_x + l_te2 * cx, l_y - l_te2, mTickVerySmallPaint);
                        }
                    }
                    offset++;

                    if(offset==240) {
                        offset=0;
                    }
                }

                // Rotating about the centre moves the next pass to the following edge clockwise;
                // the restore afterwards undoes the full 360°.
                canvas.rotate(90f,l_x,l_y);
            }

            canvas.restore();
        }
    }
}
