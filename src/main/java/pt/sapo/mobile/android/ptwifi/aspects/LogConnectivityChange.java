/*
 * Declares an AspectJ aspect with no pointcuts or advice.
 */
package pt.sapo.mobile.android.ptwifi.aspects;

import org.aspectj.lang.annotation.Aspect;

@Aspect
public class LogConnectivityChange {

}
