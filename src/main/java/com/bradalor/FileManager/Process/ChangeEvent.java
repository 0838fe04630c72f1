/*
 * Callback that receives changed data together with the class that sent it.
 */
package com.bradalor.FileManager.Process;

public interface ChangeEvent {
	abstract void Change(Object changeData, Class<? extends Object> FromClass);
}
