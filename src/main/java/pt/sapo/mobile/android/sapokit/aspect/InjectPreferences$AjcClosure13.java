/*
 * Closure handed to InjectSystemServices by the float-read advice; run ignores its arguments and
 * returns the sharedPreferences field of state[1].
 */
package pt.sapo.mobile.android.sapokit.aspect;

import org.aspectj.runtime.internal.AroundClosure;

public class InjectPreferences$AjcClosure13 extends AroundClosure {

    public InjectPreferences$AjcClosure13(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        return InjectPreferences.sharedPreferences_aroundBody12((InjectPreferences) this.state[0], (InjectPreferences) this.state[1]);
    }
}
