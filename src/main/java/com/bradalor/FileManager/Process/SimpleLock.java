/*
 * Non-blocking lock where true means free, and tryLock wins only by flipping it to false.
 */
package com.bradalor.FileManager.Process;

import java.util.concurrent.atomic.AtomicBoolean;

public class SimpleLock {
	private AtomicBoolean lock = new AtomicBoolean(true);
	public boolean tryLock(){
		return lock.compareAndSet(true, false);
	}
	public void unlock(){
		lock.set(true);
	}
}
