/*
 * Calls a public static method chosen by class name, method name and parameter types; any lookup
 * or invocation failure propagates to the caller.
 */
package com.iflytek.phoneshow.utils;

import java.lang.reflect.Method;

public class Reflection {

	public static Object invokeStaticMethod(String className, String methodName, Class<?>[] argTypes, Object[] args)
			throws Exception {
		Class<?> cls = Class.forName(className);
		Method method = cls.getMethod(methodName, argTypes);
		return method.invoke(null, args);
	}
}
