/*
 * An AspectJ around closure for the WifiManager injection; run ignores its argument and returns
 * what context_aroundBody4 gives for the first two state entries, both cast to
 * InjectSystemServices.
 */
package pt.sapo.mobile.android.sapokit.aspect;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that yields the Context used for WifiManager injection.
 */
public class InjectSystemServices$AjcClosure5
  extends AroundClosure
{
  public InjectSystemServices$AjcClosure5(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return InjectSystemServices.context_aroundBody4((InjectSystemServices)state[0], (InjectSystemServices)state[1]);
  }
}
