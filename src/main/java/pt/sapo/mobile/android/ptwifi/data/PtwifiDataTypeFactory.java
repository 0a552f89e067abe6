/*
 * Converts names to PtwifiDataTypes constants for the ORM; Enum.valueOf throws
 * IllegalArgumentException on unknown names.
 */
package pt.sapo.mobile.android.ptwifi.data;

import pt.sapo.mobile.android.sapokit.simpleorm.IAndroidBeanDataType;

public class PtwifiDataTypeFactory implements IAndroidBeanDataType.IAndroidBeanDataTypeFactory {

	@Override
	public IAndroidBeanDataType convert(String androidBeanDataType) {
		return PtwifiDataTypes.valueOf(androidBeanDataType);
	}

	@Override
	public IAndroidBeanDataType[] dataTypes() {
		return PtwifiDataTypes.values();
	}

}
