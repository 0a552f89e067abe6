/*
 * Describes the Account table to the simpleorm layer. A single lazily created instance supplies
 * the cursor wrapper, the reflected Account columns and the response class. Its endpoint, middle
 * action, view name, view query and custom cursor all return null. PtwifiDataTypes.Account holds
 * this instance and forwards its data-type calls here.
 */
package pt.sapo.mobile.android.ptwifi.data;

import android.database.Cursor;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.ptwifi.data.beans.AccountAccessor;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDataTypeConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;
import pt.sapo.mobile.android.sapokit.simpleorm.utils.IMiddleAction;

public class AccountsConfiguration implements IAndroidBeanDataTypeConfiguration<Account, Account> {

	private static IAndroidBeanDataTypeConfiguration<Account, Account> instance;

	/**
	 * Keyed by bean class; filled on the first getViewConfiguration call and reused on every later
	 * call.
	 */
	private Map<Class<? extends AndroidBean>, Field[]> viewConfiguration;

	/**
	 * Creates the instance on the first call; later calls return that same object.
	 */
	public static IAndroidBeanDataTypeConfiguration<Account, Account> getInstance(){
		if(instance == null){
			instance = new AccountsConfiguration();
		}
		return instance;
	}

	private AccountsConfiguration(){}

	@Override
	public Account getCursorObjectWrapper() {
		// Account.class.getSimpleName().toLowerCase() gives "account", the same prefix the column
		// names in LastUsedAccountConfiguration's query carry.
		return AndroidBean.lgetCursorObjectWrapper(Account.class, true, Account.class.getSimpleName().toLowerCase());
	}

	@Override
	public Map<Class<? extends AndroidBean>, Field[]> getViewConfiguration() throws SecurityException, NoSuchFieldException {
		if(viewConfiguration == null){
			viewConfiguration = new HashMap<Class<? extends AndroidBean>, Field[]>();
			// The five names come from AccountAccessor rather than literals, and getDeclaredField
			// throws NoSuchFieldException if any of them is not declared on Account itself
			// (inherited fields are not found).
			viewConfiguration.put(Account.class, new Field[]{
					Account.class.getDeclaredField(AccountAccessor.f().accountId),
					Account.class.getDeclaredField(AccountAccessor.f().login),
					Account.class.getDeclaredField(AccountAccessor.f().password),
					Account.class.getDeclaredField(AccountAccessor.f().name),
					Account.class.getDeclaredField(AccountAccessor.f().lastSuccessfullTimestamp)});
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
    	// XXX Accounts has no view to build
		return null;
	}

	@Override
	public String getViewQuery() {
    	// XXX Accounts has no view to query
		return null;
	}

    @Override
    public Cursor getHomebrewCursor(){
    	// XXX Accounts has no custom home-brew cursor
    	return null;
    }
}
