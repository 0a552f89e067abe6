/*
 * Chain action that also accepts an account id, login, stored value and timestamp.
 */
package pt.sapo.mobile.android.ptwifi.actions;

public interface ChainCredentialsAction extends ChainAction {

	public ChainCredentialsAction setUserPass( int accountId , String username , String storeValue , long time );
}
