package pt.sapo.mobile.android.sapokit.ads.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import pt.sapo.mobile.android.sapokit.ads.R;

/**
 * Layout container for ad content whose display options are read from XML attributes once, at
 * construction, and never change afterwards.
 */
public class AdLinearLayout extends LinearLayout {

	/**
	 * Default time in seconds for the banner to be visible.
	 */
	private static final int TIME_IN_SECONDS_FOR_BANNER_VISIBILITY = 5;

	/**
	 * Flag that controls de transparency display of the component.
	 */
	private boolean transparentFlag;

	/**
	 * Flag that controls de temporal-capability of the component:<br>
	 * If <code>true</code>: the component will be visible for a given time period, then it will be hidden<br>
	 * Otherwise: the component will always be visible.
	 */
	private boolean temporalFlag;

	private boolean clickableFlag;

	private boolean hideableFlag;

	private boolean allowBackground;

	private boolean allowOpenBrowser;

	/**
	 * Value for the parental-control
	 */
	private String parentalControl;

	private int temporalValueInSeconds;

	public AdLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);

		TypedArray customAttributes = context.obtainStyledAttributes(attrs, R.styleable.AdLinearLayout);

		// Attribute indexes within the AdLinearLayout styleable
		this.transparentFlag = customAttributes.getBoolean(0, false);
		// The numeric indexes must match the attribute order of the AdLinearLayout styleable;
		// reordering the declared attributes silently swaps these flags.
		this.temporalFlag = customAttributes.getBoolean(2, false);
		this.clickableFlag = customAttributes.getBoolean(4, false);
		this.hideableFlag = customAttributes.getBoolean(5, false);
		this.allowBackground = customAttributes.getBoolean(1, false);
		// Unlike the other flags, opening the browser is allowed unless the layout turns it off.
		this.allowOpenBrowser = customAttributes.getBoolean(7, true);
		// Null when the attribute is not set in the layout.
		this.parentalControl = customAttributes.getString(6);
		this.temporalValueInSeconds = customAttributes.getInteger(3, TIME_IN_SECONDS_FOR_BANNER_VISIBILITY);
		// The TypedArray is shared and must be returned before the constructor ends; no attribute
		// may be read after this call.
		customAttributes.recycle();
	}

	public boolean isTransparent() {
		return this.transparentFlag;
	}

	public boolean isTemporal() {
		return this.temporalFlag;
	}

	/**
	 * Reports the XML flag instead of the state set through setClickable, so a later setClickable
	 * call does not change what this returns.
	 */
	@Override
	public boolean isClickable() {
		return this.clickableFlag;
	}

	public boolean isHideableFlag() {
		return this.hideableFlag;
	}

	public String getParentalControl() {
		return parentalControl;
	}

	public boolean allowBackground() {
		return this.allowBackground;
	}

	public int getTemporalValueInSeconds() {
		return temporalValueInSeconds;
	}
	
	public boolean allowOpenBrowser() {
	    return this.allowOpenBrowser;
	}
}
