/*
 * Builds the database column names for Account's fields under a given table prefix, and caches one
 * accessor per prefix in a static map. Each field of an instance holds a column name: the prefix,
 * an underscore and the field name, or just the field name when the prefix is empty. Every factory
 * method is synchronized on the class, which guards the shared HashMap.
 */
package pt.sapo.mobile.android.ptwifi.data.beans;

import java.util.HashMap;
import java.util.Map;

public class AccountAccessor {
	/**
	 * Keyed by the prefix string as given; entries are created lazily on first request and never
	 * removed.
	 */
	private static final Map<String, AccountAccessor> instances = new HashMap<String, AccountAccessor>();

	public static synchronized AccountAccessor i(String table_prefix) {
		return i(table_prefix, false);
	}

	protected static synchronized AccountAccessor i(String table_prefix, boolean skipOtherAcessors) {
		// A null prefix becomes "account", so i(null) returns the same cached instance as i().
		if (table_prefix == null) {
			table_prefix = "account";
		}

		if (!instances.containsKey(table_prefix)) {
			instances.put(table_prefix, new AccountAccessor(table_prefix, skipOtherAcessors));
		}

		return instances.get(table_prefix);
	}

	public static synchronized AccountAccessor i() {
		String prefix = "account";

		if (!instances.containsKey(prefix)) {
			instances.put(prefix, new AccountAccessor(prefix));
		}

		return instances.get(prefix);
	}

	/**
	 * An empty prefix gives bare column names, e.g. "accountId" rather than "account_accountId".
	 */
	public static synchronized AccountAccessor f() {
		String prefix = "";

		if (!instances.containsKey(prefix)) {
			instances.put(prefix, new AccountAccessor(prefix));
		}

		return instances.get(prefix);
	}

	private AccountAccessor(String table_prefix) {
		this(table_prefix, false);
	}

	private AccountAccessor(String table_prefix, boolean skipOtherAcessors) {
		String _pref = table_prefix;
		// The separator is added only for a non-empty prefix, e.g. "account" gives "account_login"
		// while "" gives "login".
		if (_pref.length() > 0) {
			_pref = _pref.concat("_");
		}

		this.accountId = _pref + "accountId";
		this.lastSuccessfullTimestamp = _pref + "lastSuccessfullTimestamp";
		this.login = _pref + "login";
		this.name = _pref + "name";
		this.password = _pref + "password";
	}

	public String accountId;
	public String lastSuccessfullTimestamp;
	public String login;
	public String name;
	public String password;
}
