/*
 * Persistent account entity holding a login, a name, a password, a generated integer key and a
 * timestamp, kept in the storage of its AndroidBean base class. Each field is set and read only
 * through its own getter and setter pair.
 */
package pt.sapo.mobile.android.ptwifi.data.beans;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.Id;

import pt.sapo.mobile.android.sapokit.simpleorm.structure.beans.AndroidBean;

/**
 * The accessors are woven with around advice from the SimpleORM aspects
 * (AndroidBeanInsertion, AndroidBeanDateFieldInsertion), which read and
 * write the values through the AndroidBean storage.
 */
@Entity
public class Account extends AndroidBean {
	protected String login;
	protected String name;
	protected String password;

	public String getLogin() {
		return login;
	}

	public String getPassword() {
		return password;
	}

	public String getName() {
		return name;
	}

	public void setLogin(String login) {
		this.login = login;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public void setName(String name) {
		this.name = name;
	}

	@GeneratedValue
	@Id
	protected Integer accountId;

	public Integer getAccountId() {
		return accountId;
	}

	public void setAccountId(Integer accountId) {
		this.accountId = accountId;
	}

	/**
	 * Stays null until a value is set.
	 */
	protected java.util.Date lastSuccessfullTimestamp;

	public java.util.Date getLastSuccessfullTimestamp() {
		return lastSuccessfullTimestamp;
	}

	public void setLastSuccessfullTimestamp(
			java.util.Date lastSuccessfullTimestamp) {
		this.lastSuccessfullTimestamp = lastSuccessfullTimestamp;
	}
}
