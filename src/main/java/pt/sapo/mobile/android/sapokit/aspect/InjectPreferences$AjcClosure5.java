/*
 * Closure handed to InjectSystemServices by the String-read advice; run ignores its arguments and
 * returns the sharedPreferences field of state[1].
 */
package pt.sapo.mobile.android.sapokit.aspect;

import org.aspectj.runtime.internal.AroundClosure;

public class InjectPreferences$AjcClosure5 extends AroundClosure {

    public InjectPreferences$AjcClosure5(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        return InjectPreferences.sharedPreferences_aroundBody4((InjectPreferences) this.state[0], (InjectPreferences) this.state[1]);
    }
}
