/*
 * An AspectJ around closure for the LocationManager injection; run ignores its argument and
 * returns what context_aroundBody10 gives for the first two state entries, both cast to
 * InjectSystemServices.
 */
package pt.sapo.mobile.android.sapokit.aspect;

import org.aspectj.runtime.internal.AroundClosure;

/**
 * Closure that yields the Context used for LocationManager injection.
 */
public class InjectSystemServices$AjcClosure11
  extends AroundClosure
{
  public InjectSystemServices$AjcClosure11(Object[] args)
  {
    super(args);
  }
  
  @Override
  public Object run(Object[] args)
  {
    Object[] state = this.state;
    return InjectSystemServices.context_aroundBody10((InjectSystemServices)state[0], (InjectSystemServices)state[1]);
  }
}
