/*
 * Contract for objects that hold a last-usage timestamp and a unique id, and report a global
 * session id.
 */
package pt.sapo.mobile.android.sapokit.notification;

public interface ILastUsageTimestamp {
	public long getLastUsageTimestamp();
	public void setLastUsageTimestamp(long timestamp);
	public String getUniqueId();
	public void setUniqueId(String uniqueId);
	public Long getUniqueGlobalSessionId();
}
