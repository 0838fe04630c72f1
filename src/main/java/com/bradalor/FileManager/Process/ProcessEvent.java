/*
 * Abstract handler that maps an input object to a result object.
 */
package com.bradalor.FileManager.Process;

public abstract class ProcessEvent {
	public abstract Object event(Object in);
}
