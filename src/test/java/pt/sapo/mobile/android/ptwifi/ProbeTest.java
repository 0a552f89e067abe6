package pt.sapo.mobile.android.ptwifi;

import android.preference.Preference;
import android.preference.PreferenceGroup;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ProbeTest {
	@Test
	public void probe() {
		Launcher l = Robolectric.buildActivity(Launcher.class).setup().get();
		dump(l.getPreferenceScreen(), "");
	}
	static void dump(PreferenceGroup g, String ind) {
		for (int i = 0; i < g.getPreferenceCount(); i++) {
			Preference p = g.getPreference(i);
			System.out.println(ind + p.getClass().getSimpleName() + " | " + p.getTitle() + " | " + p.getSummary());
			if (p instanceof PreferenceGroup) dump((PreferenceGroup) p, ind + "  ");
		}
	}
}
