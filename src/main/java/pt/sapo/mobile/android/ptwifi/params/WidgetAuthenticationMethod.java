/*
 * Two widget authentication modes, each tied to a lowercase preference string;
 * matchPreferenceValue compares a stored string against it, case-sensitively.
 */
package pt.sapo.mobile.android.ptwifi.params;

public enum WidgetAuthenticationMethod {
    AUTO("auto"),
    MANUAL("manual");

    String preferenceValue;

    private WidgetAuthenticationMethod(String preferenceValue) {
        this.preferenceValue = preferenceValue;
    }

    public boolean matchPreferenceValue(String preferenceValue) {
        return this.preferenceValue.equals(preferenceValue);
    }

    public String getPreferenceValue() {
        return preferenceValue;
    }
}
