// Stand-in for the Windows registry's value types, which this host lacks.
package com.registry;

public enum ValueType {
	REG_SZ
}
