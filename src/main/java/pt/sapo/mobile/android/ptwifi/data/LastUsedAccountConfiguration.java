/*
 * Describes a one-row view over the Account table that yields the account used most recently with
 * success. The shared instance gives the view its name and SQL query, and reflects the three
 * Account fields that query selects. The endpoint, middle action and custom cursor stay null.
 */
package pt.sapo.mobile.android.ptwifi.data;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDataTypeConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.IMiddleAction;

public class LastUsedAccountConfiguration implements IAndroidBeanDataTypeConfiguration<Account, Account> {

	private static IAndroidBeanDataTypeConfiguration<Account, Account> instance;

	/**
	 * Filled on the first getViewConfiguration call and returned unchanged afterwards.
	 */
	private Map<Class<? extends AndroidBean>, Field[]> viewConfiguration;

	public static IAndroidBeanDataTypeConfiguration<Account, Account> getInstance(){
		if(instance == null){
			instance = new LastUsedAccountConfiguration();
		}
		return instance;
	}

	private LastUsedAccountConfiguration(){}

	@Override
	public Account getCursorObjectWrapper() {
		return AndroidBean.lgetCursorObjectWrapper(Account.class, true, Account.class.getSimpleName().toLowerCase());
	}

	@Override
	public Map<Class<? extends AndroidBean>, Field[]> getViewConfiguration() throws SecurityException, NoSuchFieldException {
		if(viewConfiguration == null){
			viewConfiguration = new HashMap<Class<? extends AndroidBean>, Field[]>();
			// The names are string literals, so renaming a field on Account makes this lookup
			// throw NoSuchFieldException; they match one to one the three columns selected in
			// getViewQuery.
			viewConfiguration.put(Account.class, new Field[]{
					Account.class.getDeclaredField("accountId"),
					Account.class.getDeclaredField("login"),
					Account.class.getDeclaredField("password")});
		}
		return viewConfiguration;
	}

    @Override
    public String getEndpoind(String token, String query) {
    	// XXX Accounts has no endpoint
    	return null;
    }

	@Override
	public IMiddleAction<Account> getMiddleAction() {
		// XXX Accounts has no middle action
		return null;
	}

	@Override
	public Class<Account> getResponseContainer() {
		return Account.class;
	}

	@Override
	public String getViewNameToBuild() {
		// Name under which the view built from getViewQuery is registered.
		return "LAST_USED_ACCOUNT";
	}

	@Override
	public String getViewQuery() {
		// Rows sort by newest lastSuccessfullTimestamp first, then by lowest accountId, and LIMIT
		// 1 keeps the top row. For example, if accounts 3 and 5 share the newest timestamp,
		// account 3 is returned. An empty table yields no row.
		return "SELECT account_accountId, account_login, account_password FROM Account account ORDER BY account_lastSuccessfullTimestamp DESC, account_accountId ASC LIMIT 1";
	}

    @Override
    public Cursor getHomebrewCursor(){
    	// XXX Accounts has no custom home-brew cursor
    	return null;
    }
}
