/*
 * Reads and writes Account rows through the app's content provider. A write clears AndroidBean's
 * static list of ContentValues, creates an Account and calls its setters, then copies whatever the
 * list holds into an array, clears it and passes the array to bulkInsert. The lock keeps two
 * writes from mixing entries in that shared list. A read queries the provider and returns the
 * Account cursor wrapper moved to its first row, or with its cursor set to null when no row
 * matched; a non-null cursor stays open and the caller must close it.
 */
package pt.sapo.mobile.android.ptwifi.widget.activities;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.Date;

import pt.sapo.mobile.android.ptwifi.data.PtwifiDataTypes;
import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.ptwifi.data.beans.AccountAccessor;
import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;

public class CredentialsOperations {

	/**
	 * Guards AndroidBean's static ContentValues list, which each write here clears, fills and
	 * clears again.
	 */
	static private Object lock = new Object();

	public static void storeAccount(Context context, Integer accountId,
			String loginString, String passwordCrypt, String accountName) {

		synchronized (lock) {

			// Cleared first so that stale entries left by other bean use are not sent with this
			// write.
			AndroidBean.lgetListContentValues().clear();

			Account account = new Account();

			// A null or non-positive id sets no id on the bean.
			if (accountId != null && accountId > 0) {
				account.setAccountId(accountId);
			}
			account.setLogin(loginString);

			// A new password also resets the last-success time to Date(0), the epoch, so in
			// getLastUsedAccount's DESC order this account ranks below any account with a later
			// success time.
			if (passwordCrypt != null) {
				account.setPassword(passwordCrypt);
				account.setLastSuccessfullTimestamp(new Date(0));
			}

			// A null name falls back to the login; an empty string is not null and is stored as
			// given.
			if (accountName != null) {
				account.setName(accountName);
			} else {
				account.setName(loginString);
			}

			ContentValues[] values = AndroidBean.lgetListContentValues()
					.toArray(new ContentValues[0]);

			// Cleared again so the list is empty for the next write.
			AndroidBean.lgetListContentValues().clear();

			context.getContentResolver().bulkInsert(
					PtwifiDataTypes.Account.lgetContentUri(), values);
		}

	}

	/**
	 * Writes only the id and the last-success time, through the same collect-and-bulkInsert steps
	 * as storeAccount.
	 */
	public static void storeLastSuccessfullAccess(Context context,
			Integer accountId, Date when) {

		synchronized (lock) {

			AndroidBean.lgetListContentValues().clear();

			Account account = new Account();

			account.setAccountId(accountId);

			account.setLastSuccessfullTimestamp(when);

			ContentValues[] values = AndroidBean.lgetListContentValues()
					.toArray(new ContentValues[0]);

			AndroidBean.lgetListContentValues().clear();

			context.getContentResolver().bulkInsert(
					PtwifiDataTypes.Account.lgetContentUri(), values);
		}

	}

	public static void removeAccount(Context context, Integer accountId) {

		// Only the shared list is touched under the lock; the delete below runs outside it.
		synchronized (lock) {
			AndroidBean.lgetListContentValues().clear();
		}

		String where = "AccountId = ?";

		String[] selectionArgs = new String[] { accountId + "" };

		context.getContentResolver().delete(
				PtwifiDataTypes.Account.lgetContentUri(), where, selectionArgs);
	}

	public static Account getLastUsedAccount(Context context) {

		Uri uri = PtwifiDataTypes.Account.lgetContentUri();

		String[] columns = new String[] { "Account.*" };

		String where = null;

		String[] selectionArgs = null;

		// LIMIT 1 is carried inside the sort-order argument, so at most one row comes back: the
		// most recent success, with ties going to the lowest id.
		String sortOrder = "LastSuccessfullTimestamp DESC, AccountId ASC LIMIT 1";

		Cursor cursor = context.getContentResolver().query(uri, columns,
				where, selectionArgs, sortOrder);

		Account account = Account.class.cast(PtwifiDataTypes.Account
				.getCursorObjectWrapper());

		// If the resolver returns null, the wrapper is returned without any cursor being set on
		// it.
		if (cursor != null) {
			// On a hit the open cursor stays on the wrapper for the caller to close; with no rows
			// it is closed here.
			if (cursor.moveToFirst()) {
				account.lsetCursor(cursor);
			} else {
				cursor.close();
				account.lsetCursor(null);
			}
		}

		return account;
	}

	public static Account getAccounts(Context context) {

		Uri uri = PtwifiDataTypes.Account.lgetContentUri();

		// _id aliases rowid, the column name Android's CursorAdapter requires.
		String[] columns = new String[] { "rowid as _id, Account.*" };

		String where = null;

		String[] selectionArgs = null;

		String sortOrder = "Account_AccountId ASC";

		Cursor cursor = context.getContentResolver().query(uri, columns,
				where, selectionArgs, sortOrder);

		Account account = Account.class.cast(PtwifiDataTypes.Account
				.getCursorObjectWrapper());

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				account.lsetCursor(cursor);
			} else {
				cursor.close();
				account.lsetCursor(null);
			}
		}

		return account;
	}

	public static Account getAccount(Context context, int accountId) {

		Uri uri = PtwifiDataTypes.Account.lgetContentUri();

		String[] columns = new String[] { "rowid as _id, Account.*" };

		String where = AccountAccessor.i().accountId + " = ?";

		// The id is bound as text through selectionArgs to fill the ? in the where clause.
		String[] selectionArgs = new String[] { accountId + "" };

		String sortOrder = AccountAccessor.i().accountId
				+ " ASC";

		Cursor cursor = context.getContentResolver().query(uri, columns,
				where, selectionArgs, sortOrder);

		Account account = Account.class.cast(PtwifiDataTypes.Account
				.getCursorObjectWrapper());

		if (cursor != null) {
			if (cursor.moveToFirst()) {
				account.lsetCursor(cursor);
			} else {
				cursor.close();
				account.lsetCursor(null);
			}
		}

		return account;
	}

	/**
	 * Carries whether a login had ever succeeded and whether the failure was a password error;
	 * only the two-boolean constructor sets passwordError, and every other constructor leaves it
	 * false.
	 */
	public static class CredentialException extends Exception {

		boolean hadOneSuccessfullLogin;

		boolean passwordError;

		public CredentialException(boolean hadOneSuccessfullLogin) {
			super();
			this.hadOneSuccessfullLogin = hadOneSuccessfullLogin;
		}

		public CredentialException(boolean hadOneSuccessfullLogin,
				boolean passwordError) {
			super();
			this.hadOneSuccessfullLogin = hadOneSuccessfullLogin;
			this.passwordError = passwordError;
		}

		public CredentialException(boolean hadOneSuccessfullLogin,
				String message, Throwable cause) {
			super(message, cause);
			this.hadOneSuccessfullLogin = hadOneSuccessfullLogin;
		}

		public CredentialException(boolean hadOneSuccessfullLogin,
				String message) {
			super(message);
			this.hadOneSuccessfullLogin = hadOneSuccessfullLogin;
		}

		public CredentialException(boolean hadOneSuccessfullLogin, Throwable t) {
			super(t);
			this.hadOneSuccessfullLogin = hadOneSuccessfullLogin;
		}

		public boolean hadOneSuccessfullLogin() {
			return hadOneSuccessfullLogin;
		}

		public boolean isPasswordError() {
			return passwordError;
		}

	}
}
