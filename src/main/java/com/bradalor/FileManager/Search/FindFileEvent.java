/*
 * Searches directory trees breadth-first for entries whose displayed name matches a search text,
 * and collects the matches into a SearchFileMap. Each find overload clears the map, walks every
 * root with a FIFO queue of directories and passes each candidate to checkFile. checkFile tests
 * the lowercased name taken from VirtualFileSystem's path against the pattern from SearchFileCom,
 * and appends hits to the map under a lock on it. The progress event fires once per match and the
 * end event once after all roots, both with null.
 */
package com.bradalor.FileManager.Search;

import android.util.Log;

import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.ProcessEvent;

import java.io.File;
import java.util.ArrayList;

public class FindFileEvent {
    /**
     * Works like the unlimited overload but stops after searchCount matches; -1 means no limit.
     * countIndex is shared across roots, so with searchCount 3 the third match ends the walk, and
     * the while condition then fails at once for every later root. Always returns true.
     */
    public static boolean find(String[] dir, String txt, SearchFileMap file, ProcessEvent event,
        ProcessEvent endEvent, boolean includeCurPath, int searchCount) {
        int countIndex = 0;
        file.clear();
        for (String path : dir) {
            ArrayList<File> files = new ArrayList<File>();
            files.add(new File(path));
            // Taking directories from the front visits the tree level by level. Subdirectories are
            // name-checked when they are dequeued, plain files when their parent is listed.
            while ((-1 == searchCount ? true : (countIndex < searchCount)) && files.size() > 0) {
                File f = files.get(0);
                files.remove(0);
                // The root is tested only when includeCurPath is true.
                if (includeCurPath || !path.equals(f.getPath())) {
                    if (checkFile(f, txt, file, event)) {
                        countIndex++;
                        if ((-1 == searchCount ? false : (countIndex >= searchCount))) {
                            break;
                        }
                    }
                }
                if (f.isDirectory()) {
                    File[] fList = f.listFiles();
                    // listFiles returns null for unreadable directories, which are then not
                    // descended into.
                    if (fList != null) {
                        for (File ff : fList) {
                            if (ff.isDirectory()) {
                                files.add(ff);
                            } else {
                                if (checkFile(ff, txt, file, event)) {
                                    countIndex++;
                                    if ((-1 == searchCount ? false : (countIndex >= searchCount))) {
                                        // Leaves only the listing loop; the while condition then
                                        // ends the walk.
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        if (endEvent != null) {
            endEvent.event(null);
        }
        return true;
    }

    public static boolean find(String[] dir, String txt, SearchFileMap file, ProcessEvent event,
            ProcessEvent endEvent, boolean includeCurPath) {
        file.clear();
        for (String path : dir) {
            ArrayList<File> files = new ArrayList<File>();
            files.add(new File(path));
            while (files.size() > 0) {
                File f = files.get(0);
                files.remove(0);
                if (includeCurPath || !path.equals(f.getPath())) {
                    checkFile(f, txt, file, event);
                }
                if (f.isDirectory()) {
                    File[] fList = f.listFiles();
                    if (fList != null) {
                        for (File ff : fList) {
                            if (ff.isDirectory()) {
                                files.add(ff);
                            } else {
                                checkFile(ff, txt, file, event);
                            }
                        }
                    }
                }
            }
        }
        if (endEvent != null) {
            endEvent.event(null);
        }
        return true;
    }
    
    private static boolean checkFile(File f, String txt, SearchFileMap file, ProcessEvent event) {
        if (txt != null && !txt.isEmpty()) {
            //加入通配符的部分
            boolean isFuzzySearch = false;
            // Text without '?' or '*' is treated as a fuzzy query. The pattern returned is used as
            // a regular expression matched against the whole lowercased name.
            if (txt.indexOf('?') == -1 && txt.indexOf('*') == -1) {
                isFuzzySearch = true;  //排除通配符说明是模糊查询 
            }
            String findStr = SearchFileCom.getSearchText(txt, isFuzzySearch).toLowerCase();
           
            try {
                String vPath = VirtualFileSystem.doR2V(f.getPath());
                File vf = new File(vPath);

                if (vf.getName().toLowerCase().matches(findStr)) {
                    // A screen may copy the list meanwhile, under the same lock.
                    synchronized (file) {
                        file.add(f);
                    }
                    if (event != null) {
                        event.event(null);
                    }

                    return true;
                }
           
            } catch (Exception e) {
                Log.d("Mydebug","Exception >>>>>>>>>>FindFileEvent !!!");
            }
        }

        return false;
    }
}
