/*
 * Builds a static tree of virtual paths whose shape depends on which storages VPathCom reports:
 * internal storage, a TF card, OTG, and whether only one USB device is supported. Level 0 holds
 * the root as a list of children, level 1 holds the storages, and level 2 holds the entries of a
 * storage that is itself a list. The tree and the index range are shared static state that changes
 * only when init runs, so init must be called before the table is read. getRootChildsBySearch
 * walks the index range to produce the search roots.
 */
package com.bradalor.FileManager.FileCom.VirtualFileSystem;

import com.bradalor.FileManager.FileCom.FileCom;

import java.util.ArrayList;

public class VPathData {
    /**
     * Inclusive range of storage indices that getRootChildsBySearch walks; init overwrites it, so
     * these starting values apply only before init.
     */
    private static int USED_PATH_MIN = 0;
    private static int USED_PATH_MAX = 2;

    private static VPathTable mPathTable_level0[] = null;
    private static VPathTable mPathTable_level1[] = null;
    private static VPathTable mPathTable_level2[] = null;

    /**
     * Indexed first by depth and then by entry. A VirtualFileList entry's children name entries in
     * the next row, and each child's index equals that entry's position in the row. A
     * MapToRealPath entry carries a real path instead. The table is null until init runs.
     */
    public static VPathTable mPathTable[][] = null;

    /**
     * Builds the virtual path tables from the storages supported by VPathCom.
     */
    public static void init() {
        // Each branch sets the rows and the index range together, so any new layout has to set
        // both.
        if (VPathCom.isSupportInternalStorage()) {
            if (VPathCom.isTFCardSupported()) {
                // Card plus several USB devices: the third root child is itself a list of two USB
                // paths, which is why this layout needs a third level.
                if (VPathCom.isOTGSupported()
                        && !VPathCom.isOnlyOneUSBSupported()) {
                    mPathTable_level0 = new VPathTable[] { new VPathTable(new VPathString(FileCom.FILE_ROOT),
                            VPathType.VirtualFileList, null, new VFileList[] { new VFileList(VPathCom.VPath_1, 0),
                                    new VFileList(VPathCom.VPath_2, 1), new VFileList(VPathCom.VPath_3, 2), }), };

                    mPathTable_level1 = new VPathTable[] {
                            new VPathTable(VPathCom.VPath_1, VPathType.MapToRealPath, VPathCom.VPath_1_R, null),
                            new VPathTable(VPathCom.VPath_2, VPathType.MapToRealPath, VPathCom.VPath_2_R, null),
                            new VPathTable(VPathCom.VPath_3, VPathType.VirtualFileList, null, new VFileList[] {
                                    new VFileList(VPathCom.VPath_3_1, 0), new VFileList(VPathCom.VPath_3_2, 1), }), };

                    mPathTable_level2 = new VPathTable[] {
                            new VPathTable(VPathCom.VPath_3_1, VPathType.MapToRealPath, VPathCom.VPath_3_1_R, null),
                            new VPathTable(VPathCom.VPath_3_2, VPathType.MapToRealPath, VPathCom.VPath_3_2_R, null), };

                    mPathTable = new VPathTable[][] { mPathTable_level0, mPathTable_level1, mPathTable_level2 };

                    USED_PATH_MIN = 0;
                    USED_PATH_MAX = 2;
                } else if(VPathCom.isOTGSupported() && VPathCom.isOnlyOneUSBSupported()){ 
                    mPathTable_level0 = new VPathTable[] { new VPathTable(new VPathString(FileCom.FILE_ROOT),
                            VPathType.VirtualFileList, null, new VFileList[] { new VFileList(VPathCom.VPath_1, 0),
                                    new VFileList(VPathCom.VPath_2, 1), new VFileList(VPathCom.VPath_4_one_otg, 2), }), };

                    mPathTable_level1 = new VPathTable[] {
                            new VPathTable(VPathCom.VPath_1, VPathType.MapToRealPath, VPathCom.VPath_1_R, null),
                            new VPathTable(VPathCom.VPath_2, VPathType.MapToRealPath, VPathCom.VPath_2_R, null),
                            new VPathTable(VPathCom.VPath_4_one_otg, VPathType.MapToRealPath, VPathCom.VPath_4_one_otg_R, null), };

                    mPathTable = new VPathTable[][] { mPathTable_level0, mPathTable_level1 };

                    USED_PATH_MIN = 0;
                    USED_PATH_MAX = 6;
                }else {
                    // No OTG: the root lists only internal storage and the card.
                    mPathTable_level0 = new VPathTable[] { new VPathTable(new VPathString(FileCom.FILE_ROOT),
                            VPathType.VirtualFileList, null, new VFileList[] { new VFileList(VPathCom.VPath_1, 0),
                                    new VFileList(VPathCom.VPath_2, 1), }), };

                    mPathTable_level1 = new VPathTable[] {
                            new VPathTable(VPathCom.VPath_1, VPathType.MapToRealPath, VPathCom.VPath_1_R, null),
                            new VPathTable(VPathCom.VPath_2, VPathType.MapToRealPath, VPathCom.VPath_2_R, null), };

                    mPathTable = new VPathTable[][] { mPathTable_level0, mPathTable_level1 };

                    USED_PATH_MIN = 0;
                    USED_PATH_MAX = 1;
                }
            } else {
                if(VPathCom.isOTGSupported()) {
                    // Without a card, the USB list becomes the root's child at index 1 and keeps
                    // the three-level shape.
                    mPathTable_level0 = new VPathTable[] { new VPathTable(new VPathString(FileCom.FILE_ROOT),
                            VPathType.VirtualFileList, null, new VFileList[] { new VFileList(VPathCom.VPath_1, 0),
                                    new VFileList(VPathCom.VPath_3, 1), }), };

                    mPathTable_level1 = new VPathTable[] {
                            new VPathTable(VPathCom.VPath_1, VPathType.MapToRealPath, VPathCom.VPath_1_R, null),
                            new VPathTable(VPathCom.VPath_3, VPathType.VirtualFileList, null, new VFileList[] {
                                    new VFileList(VPathCom.VPath_3_1, 0), new VFileList(VPathCom.VPath_3_2, 1), }), };

                    mPathTable_level2 = new VPathTable[] {
                            new VPathTable(VPathCom.VPath_3_1, VPathType.MapToRealPath, VPathCom.VPath_3_1_R, null),
                            new VPathTable(VPathCom.VPath_3_2, VPathType.MapToRealPath, VPathCom.VPath_3_2_R, null), };

                    mPathTable = new VPathTable[][] { mPathTable_level0, mPathTable_level1, mPathTable_level2 };

                    USED_PATH_MIN = 0;
                    USED_PATH_MAX = 2;
                }
                else{
                    // Internal storage only; the range 0..0 yields exactly one search root.
                    mPathTable_level0 = new VPathTable[] { new VPathTable(new VPathString(FileCom.FILE_ROOT),
                            VPathType.VirtualFileList, null, new VFileList[] { new VFileList(VPathCom.VPath_1, 0), }), };

                    mPathTable_level1 = new VPathTable[] {
                            new VPathTable(VPathCom.VPath_1, VPathType.MapToRealPath, VPathCom.VPath_1_R, null), };

                    mPathTable = new VPathTable[][] { mPathTable_level0, mPathTable_level1 };

                    USED_PATH_MIN = 0;
                    USED_PATH_MAX = 0;                    
                }
            }
        } else {
            // Without internal storage the card sits at position 0 of each row, while the range
            // 1..1 selects index 1 for search, so tree positions and search indices are separate
            // numberings.
            mPathTable_level0 = new VPathTable[] { new VPathTable(new VPathString(FileCom.FILE_ROOT),
                    VPathType.VirtualFileList, null, new VFileList[] { new VFileList(VPathCom.VPath_2, 0), }), };

            mPathTable_level1 = new VPathTable[] {
                    new VPathTable(VPathCom.VPath_2, VPathType.MapToRealPath, VPathCom.VPath_2_R, null), };

            mPathTable = new VPathTable[][] { mPathTable_level0, mPathTable_level1 };

            USED_PATH_MIN = 1;
            USED_PATH_MAX = 1;
        }
    }

    /**
     * Returns one search root for each index in the range, in index order. The real path is used
     * unless VPathCom reports it as "unmounted", in which case the virtual path is used; a range
     * of 0..1 therefore gives two strings.
     */
    public static String[] getRootChildsBySearch() {
        ArrayList<String> rootChilds = new ArrayList<String>();
        for (int index = USED_PATH_MIN; index <= USED_PATH_MAX; index++) {
            String rPath = VPathCom.getRPathWithIndex(index);
            String vPath = VPathCom.getVPathWithIndex(index);
            if (rPath.equals("unmounted")) {
                rootChilds.add(vPath);
            } else {
                rootChilds.add(rPath);
            }
        }
        // toArray fills this presized array and returns it.
        String[] searchPaths = new String[rootChilds.size()];
        return rootChilds.toArray(searchPaths);
    }

}
