package pt.sapo.mobile.android.sapokit.simpleorm.utils;

/**
 * A step a data type runs on the beans of type T between fetching them from its endpoint and storing
 * them. Data types without one return null.
 */
public interface IMiddleAction<T> {
}
