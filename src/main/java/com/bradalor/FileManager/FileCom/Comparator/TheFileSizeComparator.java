/*
 * Orders files for sorting, with directories placed before files and entries of the same kind
 * ordered by byte length. Descending order negates the whole result, so it also puts directories
 * after files. The long difference is clamped to int range before it is returned.
 */
package com.bradalor.FileManager.FileCom.Comparator;

import java.io.File;
import java.util.Comparator;

public class TheFileSizeComparator implements Comparator<File> {

	private final boolean mIsAsc;
	
	public TheFileSizeComparator(boolean isAsc){
		this.mIsAsc = isAsc;
	}
	@Override
	public int compare(File f1, File f2) {
		int ret  = 0;
		long  retLong  = comp(f1, f2);
		
		if(!mIsAsc) 
			retLong = -retLong;
		// Clamping stops a length difference beyond int range from wrapping to the wrong sign when
		// it is cast.
		if(retLong >= Integer.MAX_VALUE) retLong = Integer.MAX_VALUE;
		if(retLong <= Integer.MIN_VALUE) retLong = Integer.MIN_VALUE;
		ret = (int)retLong;
		return ret;
	}
	
	    public  long comp(File f1, File f2) {       
        
	        if (f1.isDirectory() && f2.isFile())     
	            return -1; 
	        else if(f1.isFile() && f2.isDirectory())
	            return 1 ;                                
	        else 
	            return f1.length() -  f2.length();     
	    }  

}
