package pt.sapo.mobile.android.sapokit.simpleorm.structure.beans;

import java.util.Date;

/**
 * Date fields of beans are stored as milliseconds: a new bean's writes land in its ContentValues as
 * a long, and a cursor wrapper's reads make a Date of the column's long.
 */
public aspect AndroidBeanDateFieldInsertion {

	void around(AndroidBean bean, Date value): set(!static Date AndroidBean+.*) && target(bean) && args(value) && !within(AndroidBean) {
		proceed(bean, value);
		if (!bean.lisCursorWrapper()) {
			bean.lputValue(thisJoinPointStaticPart.getSignature().getName(), value == null ? null : value.getTime());
		}
	}

	Date around(AndroidBean bean): get(!static Date AndroidBean+.*) && target(bean) && !within(AndroidBean) {
		if (bean.lgetCursor() == null) {
			return proceed(bean);
		}
		Long millis = (Long) bean.lreadColumn(thisJoinPointStaticPart.getSignature().getName(), Long.class);
		return millis == null ? null : new Date(millis);
	}
}
