package pt.sapo.mobile.android.sapokit.ads;

/** Wrapper class exposing resources from a shared library. */
public final class R {

	public static final class id {
		public static final int buttonCloseAd=0x7f080004;
		public static final int iv_ad_full_container=0x7f080003;
		public static final int ad_interstitial_popup_image_close=0x7f080006;
	}

	public static final class layout {
		public static final int ad_interstitial_fullpage=0x7f030006;
		public static final int ad_interstitial_popup=0x7f030007;
	}

	public static final class style {
		public static final int Animations_GrowFromTop=0x7f090002;
	}

	public static final class styleable {
		public static final int[] AdLinearLayout = {
			0x7f010000, 0x7f010001, 0x7f010002, 0x7f010003, 0x7f010004, 0x7f010005, 0x7f010006, 0x7f010007
		};
	}
}
