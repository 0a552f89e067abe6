package pt.sapo.mobile.android.sapokit.example;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.widget.FrameLayout;

import org.json.JSONObject;

import pt.sapo.mobile.android.sapokit.about.AboutFragment;
import pt.sapo.mobile.android.sapokit.about.interfaces.AboutFragmentInterface;
import pt.sapo.mobile.android.sapokit.annotation.InjectExtra;
import pt.sapo.mobile.android.sapokit.annotation.InjectPreference;
import pt.sapo.mobile.android.sapokit.annotation.Timestamp;

/**
 * A caller's activity: a preference field, two intent extra fields, the backoffice timestamp on
 * onCreate, and the About fragment.
 */
public class ExampleActivity extends FragmentActivity implements AboutFragmentInterface {

	/**
	 * Read and written through the preference of this key; KitExample prints it after onCreate has
	 * added 1.
	 */
	@InjectPreference("example_launches")
	long launches;

	@InjectExtra("example_greeting")
	String greeting;

	@InjectExtra("example_place")
	JSONObject place;

	boolean loading;

	@Override
	@Timestamp
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		FrameLayout content = new FrameLayout(this);
		// An id other than android.R.id.content, which the window's own content parent already
		// has, so the fragment transaction finds this frame.
		content.setId(android.R.id.content + 1);
		setContentView(content);
		// Added only after setContentView, so the container with this id is in the view hierarchy
		// when the transaction runs.
		getSupportFragmentManager().beginTransaction().add(content.getId(), new AboutFragment()).commit();
		launches = launches + 1;
	}

	/** The injected extras are read and written from the activity's own code. */
	String greeting() {
		return greeting;
	}

	void greet(String greeting) {
		this.greeting = greeting;
	}

	String placeName() {
		// optString does not throw when the key is missing.
		return place.optString("name");
	}

	@Override
	public void startLoading() {
		// The loading state reported through AboutFragmentInterface is kept only in this flag.
		loading = true;
	}

	@Override
	public void stopLoading() {
		loading = false;
	}
}
