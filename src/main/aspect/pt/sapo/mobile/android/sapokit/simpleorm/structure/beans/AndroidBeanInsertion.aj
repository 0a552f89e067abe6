package pt.sapo.mobile.android.sapokit.simpleorm.structure.beans;

import org.aspectj.lang.reflect.FieldSignature;

/**
 * Field writes of a new bean also land in its ContentValues; field reads of a cursor wrapper with a
 * cursor come from the cursor's current row. Date fields are AndroidBeanDateFieldInsertion's.
 */
public aspect AndroidBeanInsertion {

	void around(AndroidBean bean, Object value): set(!static !java.util.Date AndroidBean+.*) && target(bean) && args(value)
			&& !within(AndroidBean) {
		proceed(bean, value);
		if (!bean.lisCursorWrapper()) {
			bean.lputValue(thisJoinPointStaticPart.getSignature().getName(), value);
		}
	}

	Object around(AndroidBean bean): get(!static !java.util.Date AndroidBean+.*) && target(bean) && !within(AndroidBean) {
		if (bean.lgetCursor() == null) {
			return proceed(bean);
		}
		FieldSignature field = (FieldSignature) thisJoinPointStaticPart.getSignature();
		return bean.lreadColumn(field.getName(), field.getFieldType());
	}
}
