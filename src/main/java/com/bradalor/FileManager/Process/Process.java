/*
 * Declares an init method whose body is empty.
 */
package com.bradalor.FileManager.Process;

public class Process {
	public void init(){
	}
}
