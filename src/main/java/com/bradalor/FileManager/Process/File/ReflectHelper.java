/*
 * Resolves a class and a public method by name at run time and invokes the method statically,
 * turning every failure into a logged null.
 */
package com.bradalor.FileManager.Process.File;

import com.bradalor.FileManager.BaseCom.DebugLog;

import java.lang.reflect.Method;

/**
 * Calls methods that may be missing on a given platform through reflection.
 */
public class ReflectHelper {
	private static final String TAG = "ReflectHelper";

	/**
	 * Calls a public static method by name. Null types and args mean no parameters. Returns the
	 * method's result, or null if the class or method is missing or the call fails.
	 */
	public static Object callStaticMethod(String className, String methodName, Class<?>[] types, Object[] args) {
		try {
			// getMethod finds public methods, inherited ones too, whose parameter types match
			// types exactly.
			Method method = Class.forName(className).getMethod(methodName, types);
			// A void method also yields null, so null alone cannot tell a failure from a success.
			return method.invoke(null, args);
		} catch (Exception e) {
			DebugLog.e(TAG, "callStaticMethod " + className + "." + methodName + ": " + e);
			return null;
		}
	}
}
