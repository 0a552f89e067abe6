/*
 * Closure handed to InjectSystemServices by the long-read advice; run ignores its arguments and
 * returns the sharedPreferences field of state[1].
 */
package pt.sapo.mobile.android.sapokit.aspect;

import org.aspectj.runtime.internal.AroundClosure;

public class InjectPreferences$AjcClosure1 extends AroundClosure {

    public InjectPreferences$AjcClosure1(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        return InjectPreferences.sharedPreferences_aroundBody0((InjectPreferences) this.state[0], (InjectPreferences) this.state[1]);
    }
}
