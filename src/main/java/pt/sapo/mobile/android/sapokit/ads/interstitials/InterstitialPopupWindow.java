/*
 * Builds a full-screen popup around an inflated interstitial layout and hands out its ad container
 * so callers can fill it before display. The constructor inflates the layout once, keeps the root
 * and the AdLinearLayout, and wires the close image to dismiss the popup and then notify an
 * optional listener. showPopUpWindow applies the size, touch, focus and animation settings and
 * shows that same root centered over the anchor's window.
 */
package pt.sapo.mobile.android.sapokit.ads.interstitials;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.PopupWindow.OnDismissListener;

import pt.sapo.mobile.android.sapokit.ads.R;
import pt.sapo.mobile.android.sapokit.ads.component.AdLinearLayout;
import pt.sapo.mobile.android.sapokit.common.Log;

/**
 * InterstitialPopupWindow is a PopUp for displaying Interstitial Ads.
 */
public class InterstitialPopupWindow {

	/**
	 * The Log Cat Tag
	 */
	private static final String TAG = "InterstitialPopupWindow";

	/**
	 * The PopUp that displays the interstitial content.
	 */
	private PopupWindow popupWindow;

	/**
	 * A handle to the ViewGroup inflated through XML
	 */
	private ViewGroup root;

	/**
	 * A handle to the AdLinearLayout.
	 */
	private AdLinearLayout adLinearLayout;

	public InterstitialPopupWindow(Activity activity) {
		popupWindow = new PopupWindow(activity);
		LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent, so the root gets no layout params from a container; its size
		// comes from the popup settings applied in showPopUpWindow.
		root = (ViewGroup) inflater.inflate(R.layout.ad_interstitial_popup, null);
		adLinearLayout = (AdLinearLayout) root.findViewById(R.id.iv_ad_full_container);

		ImageView imageViewCloseInterstitialPopup = (ImageView) root.findViewById(R.id.ad_interstitial_popup_image_close);
		imageViewCloseInterstitialPopup.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				// The popup is dismissed before the listener runs, so the listener always sees it
				// closed; with no listener set, only the dismissal happens.
				dismiss();

				if (onInterstitialPopupListener != null) {
					onInterstitialPopupListener.onButtonCloseClick();
				}
			}
		});
	}

	/**
	 * Read only when the close image is clicked, so the listener can be set at any time before
	 * that click.
	 */
	private OnInterstitialPopupListener onInterstitialPopupListener;

	public void setOnInterstitialPopupListener(OnInterstitialPopupListener onInterstitialPopupListener) {
		this.onInterstitialPopupListener = onInterstitialPopupListener;
	}

	public interface OnInterstitialPopupListener {
		public void onButtonCloseClick();
	}

	public View getRoot() {
		return root;
	}

	public AdLinearLayout getAdLinearLayout() {
		return adLinearLayout;
	}

	public void setOnDismissListener(OnDismissListener onDismissListener) {
		this.popupWindow.setOnDismissListener(onDismissListener);
	}

    @TargetApi(Build.VERSION_CODES.FROYO)
	public void showPopUpWindow(View anchor) {
		Log.d(TAG, "showPopUpWindow() - Start");
		popupWindow.setWidth(LayoutParams.MATCH_PARENT);
		popupWindow.setHeight(LayoutParams.MATCH_PARENT);
		// Width, height and window layout mode all use MATCH_PARENT so the popup covers the
		// anchor's whole window.
		popupWindow.setWindowLayoutMode(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		// The same root inflated in the constructor is reused on every show.
		popupWindow.setContentView(root);
		popupWindow.setAnimationStyle(R.style.Animations_GrowFromTop);
		// The anchor supplies the window token; CENTER with zero offsets places the popup in the
		// middle.
		popupWindow.showAtLocation(anchor, Gravity.CENTER, 0, 0);
	}

	public synchronized void dismiss() {
		popupWindow.dismiss();
	}
}
