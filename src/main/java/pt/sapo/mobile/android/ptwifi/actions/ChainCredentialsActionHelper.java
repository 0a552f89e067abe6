/*
 * Keeps the values passed to setUserPass in protected fields for subclasses to read. The id and
 * timestamp stay zero until set, and the method returns this for chaining.
 */
package pt.sapo.mobile.android.ptwifi.actions;

public abstract class ChainCredentialsActionHelper extends ChainActionHelper implements ChainCredentialsAction{

	protected int accountId = 0;
	protected long lastSuccessLogin = 0;

	protected String login;
	protected String storeValue;

	public ChainCredentialsActionHelper() {
		super();
	}

	@Override
	public ChainCredentialsAction setUserPass(int accountId, String login,
			String storeValue, long lastSuccessLogin) {
		this.accountId = accountId;
		this.login = login;
		this.storeValue = storeValue;
		this.lastSuccessLogin = lastSuccessLogin;
		return this;
	}

}
