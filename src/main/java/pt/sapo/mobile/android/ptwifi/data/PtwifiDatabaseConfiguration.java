/*
 * Gives the ORM its database settings: file name, schema version, content scheme, URI matcher
 * start index and the bean classes stored as tables.
 */
package pt.sapo.mobile.android.ptwifi.data;

import pt.sapo.mobile.android.ptwifi.data.beans.Account;
import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDatabaseConfiguration;
import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;

public class PtwifiDatabaseConfiguration implements IAndroidBeanDatabaseConfiguration {
	@SuppressWarnings("unused")
	private static final String TAG = "PtwifiDatabaseConfiguration";

	private Class<? extends AndroidBean>[] foundedBeans;

	@Override
	public String getAuthority() {
		// Derived from this class's package, giving "pt.sapo.mobile.android.ptwifi.data", so
		// moving the class changes the authority.
		return PtwifiDatabaseConfiguration.class.getPackage().getName();
	}

	@Override
	public String getDatabaseName() {
		return "ptwifi.db";
	}

	@Override
	public int getDatabaseVersion() {
		return 2;
	}

	@Override
	public String getScheme() {
		return "content";
	}

	@Override
	public int uriMatcherStartIndex() {
		return 0;
	}

	@SuppressWarnings("unchecked")
	@Override
	public Class<? extends AndroidBean>[] getTableBeans() {
		if (foundedBeans == null) {
			// Built on the first call and reused; the unchecked suppression covers creating a
			// generic Class array, and Account is its only table bean.
			foundedBeans = new Class[] { Account.class };
		}
		return foundedBeans;
	}	

}
