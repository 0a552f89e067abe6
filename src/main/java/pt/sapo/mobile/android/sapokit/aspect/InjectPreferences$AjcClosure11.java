/*
 * Closure handed to InjectSystemServices by the boolean-write advice; run ignores its arguments
 * and returns the sharedPreferences field of state[1].
 */
package pt.sapo.mobile.android.sapokit.aspect;

import org.aspectj.runtime.internal.AroundClosure;

public class InjectPreferences$AjcClosure11 extends AroundClosure {

    public InjectPreferences$AjcClosure11(Object[] state) {
        super(state);
    }

    @Override
    public Object run(Object[] args) {
        return InjectPreferences.sharedPreferences_aroundBody10((InjectPreferences) this.state[0], (InjectPreferences) this.state[1]);
    }
}
