/*
 * Presents a directory tree as a flat, scrollable list with one row per tree node, in depth-first
 * order. Nodes live in nested maps whose keys run 0..size-1 in sibling order. Each node's
 * nextConut holds how many nodes lie beneath it, and mMaxConut holds the total row count. putData,
 * reName and DelData change the tree and keep these counts in step, while getData turns a row
 * position back into a node by skipping whole subtrees by their counts. getView draws each row
 * from getData and checks the row whose path matches the current folder.
 */
package com.bradalor.FileManager.View.DirectoryTree;

import android.content.Context;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.BaseCom.ExceptionPrint;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.FileData;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.debug.LogPool;

import java.io.File;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;

public class DirectoryTreeAdapter extends BaseAdapter {
    /**
     * Top-level siblings keyed by order; every child map uses the same contiguous 0-based keys,
     * since lookups here either stop at the first missing key or walk keys from 0 up to size.
     */
    private volatile HashMap<Integer, DirectoryTreeAdapterNode> mFileInfo = new HashMap<Integer, DirectoryTreeAdapterNode>();
    /**
     * Total number of rows, which is every node in the tree; kept in a holder so it can be
     * replaced or shared through getMaxConut and setMaxConut.
     */
    private volatile MaxConut mMaxConut = new MaxConut();
    private Context mActivityContext = null;
    private DirectoryTree mDirectoryTree = null;
    private GridView mListView;
    /**
     * Mutable holder so the row count can be changed in place, as in getMaxConut().value = ...
     * after a failed insert.
     */
    public static class MaxConut {
        public int value;
    } ;

    public DirectoryTreeAdapter(Context context, DirectoryTree tree) {
        mActivityContext = context;
        mDirectoryTree = tree;
    }

    /**
     * Recomputes nextConut for every node under buf from the nodes actually present and returns
     * the number of nodes in buf and below; e.g. root {A with children C, D; B} sets A.nextConut
     * to 2 and returns 4.
     */
    int fileinfoLength(HashMap<Integer, DirectoryTreeAdapterNode> buf) {
        int size = 0;
        int loop = 0;
        int loop_max = buf.size();
        size = loop_max;
        for (loop = 0; loop < loop_max; loop++) {
            DirectoryTreeAdapterNode p = buf.get(loop);
            p.nextConut = 0;
            if (p.next != null) {
                p.nextConut = fileinfoLength(p.next);
                size += p.nextConut;
            }
        }
        return size;
    }

    @Override
    public int getCount() {
        // Recreates the holder when clear has left it null, so an emptied adapter reports zero
        // rows.
        return mMaxConut == null ? (mMaxConut = new MaxConut()).value
                : mMaxConut.value;
    }

    public DirectoryTreeData getData(int position) {
        return getData(position, mFileInfo);
    }

    // Walks the tree depth-first, skipping whole subtrees by their nextConut,
    // and builds the full path of the node found at position.
    private DirectoryTreeData getData(int position,
            HashMap<Integer, DirectoryTreeAdapterNode> buf) {
        DirectoryTreeData ret = null;
        HashMap<Integer, DirectoryTreeAdapterNode> cur = buf;
        if (cur != null) {
            int loop = 0;
            int loop_max = cur.size();
            // Path built from the name of each ancestor descended into, each preceded by
            // FILE_OBLIQUE, so results look like /A/D.
            StringBuffer curLevelPath = new StringBuffer("");
            for (loop = 0; loop < loop_max; loop++) {
                if (cur == null) {
                    break;
                }
                DirectoryTreeAdapterNode p = cur.get(loop);
                if (p != null) {
                    // Rows for root {A(C, D), B} are A, C, D, B; for position 2, A covers 3 rows
                    // so the walk descends with path /A and position 1, C is skipped leaving 0,
                    // and D yields /A/D.
                    if (position == 0) {
                        if (curLevelPath != null) {
                            curLevelPath.append(FileCom.FILE_OBLIQUE).append(
                                    p.Data.FileData.file_path);
                            ret = new DirectoryTreeData();
                            ret.mShowing = p.Data.mShowing;
                            ret.FileData.file_err_info = p.Data.FileData.file_err_info;
                            ret.FileData.file_level = p.Data.FileData.file_level;
                            ret.FileData.file_status = p.Data.FileData.file_status;
                            ret.FileData.file_err_info = p.Data.FileData.file_err_info;
                            ret.FileData.file_path = curLevelPath.toString();

                        }
                        break;
                    } else if (position >= p.nextConut + 1) {
                        position -= p.nextConut + 1;
                    } else if (position < p.nextConut + 1) {
                        curLevelPath.append(FileCom.FILE_OBLIQUE).append(
                                p.Data.FileData.file_path);
                        if (p.next == null) {
                            ret = new DirectoryTreeData();
                            ret.mShowing = p.Data.mShowing;
                            ret.FileData.file_err_info = p.Data.FileData.file_err_info;
                            ret.FileData.file_level = p.Data.FileData.file_level;
                            ret.FileData.file_status = p.Data.FileData.file_status;
                            ret.FileData.file_err_info = p.Data.FileData.file_err_info;
                            ret.FileData.file_path = curLevelPath.toString();
                            break;
                        }
                        cur = p.next;
                        loop_max = cur.size();
                        // Restarts the sibling scan at key 0 of the child map once loop++ runs;
                        // position drops by one because the parent's own row has been passed.
                        loop = -1;
                        position--;
                    }
                }
            }
            // When no node matches, such as a position past the end, this logs and prints a stack
            // trace without throwing, and callers get null.
            if (ret == null) {
                DebugLog.e("Mydebug", "ret null");
                try {
                    throw new IllegalAccessException("Map err!");
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }
            }
        }
        return ret;
    }

    /**
     * Finds the node by oldpath's segments, where strs[0] is the empty text before the leading
     * FILE_OBLIQUE and strs[i+1] names level i. Only the matched node's stored name changes;
     * descendants keep their names because full paths are rebuilt from names when read. Returns -1
     * if any segment is not found, 0 after renaming and refreshing.
     */
    public int reName(String oldpath, String newpath) {
        String[] strs = null;
        HashMap<Integer, DirectoryTreeAdapterNode> cur = mFileInfo;
        DirectoryTreeAdapterNode p = null;
        int loopLevel = 0;
        strs = oldpath.split(FileCom.FILE_OBLIQUE);
        boolean isfind = false;
        for (loopLevel = 0; loopLevel < strs.length - 1; loopLevel++) {
            isfind = false;
            int key = 0;
            for (key = 0; cur != null && cur.containsKey(key); key++) {
                p = cur.get(key);
                if (p.Data.FileData.file_path.equals(strs[loopLevel + 1])) {
                    isfind = true;
                    // Descends only before the last segment, so p stays on the node matched at the
                    // final level.
                    if (loopLevel < strs.length - 2) {
                        cur = p.next;
                        p = null;
                    }
                    break;
                }
            }
            if (isfind == false) {

                return -1;
            }
        }
        // Swaps the old final segment inside the stored name for newpath's last segment; no counts
        // change since no node is added or removed.
        p.Data.FileData.file_path = p.Data.FileData.file_path.replace(
                strs[strs.length - 1],
                newpath.substring(newpath.lastIndexOf(FileCom.FILE_OBLIQUE)+1));
        strs = null;
        notifyDataSetChanged();
        return 0;
    }

    /**
     * Adds the node for data.file_path at depth data.file_level, creating placeholder nodes for
     * missing ancestors and raising each ancestor's nextConut and the total by the number of nodes
     * created. Stored nodes keep only their last segment as name. Example: empty tree, "/a/b" at
     * level 1: nothing matches, addCount is 2, placeholder "a" goes at the root, its nextConut
     * becomes 1 and "b" goes into its new child map; rows are a, b.
     */
    public void putData(FileData data) {
        LogPool.ModuleLog.Tree.addLog("putData path:" + data.file_path);
        int addCount = 0;
        int key = 0;
        int loopLevel = 0;
        HashMap<Integer, DirectoryTreeAdapterNode> cur = mFileInfo;
        HashMap<Integer, Integer> buf_index = new HashMap<Integer, Integer>();
        String[] strs = data.file_path.split(FileCom.FILE_OBLIQUE);
        try {
            // First pass records in buf_index the key matched at each level, stopping at the first
            // level with no match.
            for (loopLevel = 0; loopLevel <= data.file_level; loopLevel++) {
                for (key = 0; cur != null && cur.containsKey(key); key++) {
                    DirectoryTreeAdapterNode p = cur.get(key);
                    if (p.Data.FileData.file_path.equals(strs[loopLevel + 1])) {
                        buf_index.put(buf_index.size(), key);
                        cur = p.next;
                        break;
                    }
                }
                if (buf_index.size() <= loopLevel) {
                    break;
                }
            }
            // One new node per level from the first unmatched level down to data's own; zero means
            // the path is already present.
            addCount = data.file_level + 1 - buf_index.size();

            if (addCount == 0) {
                DebugLog.e("Mydebug", "no add");
                return;
            }
            if (mMaxConut == null) {
                mMaxConut = new MaxConut();
            }
            mMaxConut.value += addCount;
            cur = mFileInfo;
            loopLevel = 0;
            // A miss at the root means either data itself becomes a top node or a placeholder for
            // strs[1] is created there first.
            if (!buf_index.containsKey(loopLevel)) {
                if (addCount == 1) {
                    data.file_path = data.file_path.substring(data.file_path
                            .lastIndexOf(FileCom.FILE_OBLIQUE) + 1);

                    cur.put(mFileInfo.size(), new DirectoryTreeAdapterNode(
                            data));

                    return;
                }
                FileData placeholder = new FileData();
                placeholder.file_path = strs[1];
                placeholder.file_err_info = "";
                placeholder.file_level = 0;
                placeholder.file_status = data.file_status;
                {
                    cur.put(cur.size(), new DirectoryTreeAdapterNode(placeholder));
                    key = cur.size() - 1;
                    buf_index.put(loopLevel, key);
                    addCount--;
                }
            }
            while (addCount != 0) {
                if (!buf_index.containsKey(loopLevel)) {
                    if (addCount != 1) {
                        // A missing level below a directory that has children also gets a
                        // placeholder, which the next pass walks into.
                        FileData placeholder = new FileData();
                        placeholder.file_path = strs[loopLevel + 1];
                        placeholder.file_err_info = "";
                        placeholder.file_level = loopLevel;
                        placeholder.file_status = data.file_status;
                        cur.put(cur.size(), new DirectoryTreeAdapterNode(placeholder));
                        buf_index.put(loopLevel, cur.size() - 1);
                        addCount--;
                        continue;
                    }
                    data.file_path = data.file_path.substring(data.file_path
                            .lastIndexOf(FileCom.FILE_OBLIQUE) + 1);

                    cur.put(cur.size(), new DirectoryTreeAdapterNode(data));

                    break;
                } else {
                    key = buf_index.get(loopLevel);
                    DirectoryTreeAdapterNode p = cur.get(key);
                    // Every node added below this ancestor, including those still to be created,
                    // counts toward its subtree.
                    p.nextConut += addCount;
                    if (p.next == null) {
                        p.next = new HashMap<Integer, DirectoryTreeAdapterNode>();
                        cur = p.next;
                        if (addCount == 1) {
                            data.file_path = data.file_path
                                    .substring(data.file_path
                                            .lastIndexOf(FileCom.FILE_OBLIQUE) + 1);
                            cur.put(cur.size(), new DirectoryTreeAdapterNode(
                                    data));
                            return;
                        } else {
                            FileData placeholder = new FileData();
                            placeholder.file_level = p.Data.FileData.file_level + 1;
                            placeholder.file_path = strs[placeholder.file_level + 1];
                            placeholder.file_err_info = "";
                            placeholder.file_status = data.file_status;
                            {
                                cur.put(cur.size(), new DirectoryTreeAdapterNode(placeholder));
                                key = cur.size() - 1;
                                // Advancing the level makes the next pass raise the new
                                // placeholder's nextConut and create its child map.
                                buf_index.put(++loopLevel, key);
                                addCount--;
                            }
                        }
                    } else {
                        // The node already has children, so descend; the next pass either uses the
                        // recorded key or adds a new sibling in this map.
                        cur = p.next;
                        loopLevel++;
                    }
                }
            }
        } catch (Exception e) {
            ExceptionPrint.printStackTrace(e);
            DebugLog.e("Mydebug", e.toString());
            // The counts may have been raised before the failure; they are recounted from the
            // nodes that are in place.
            if (mFileInfo != null) {
                getMaxConut().value = fileinfoLength(mFileInfo);
            }
        } finally {
            buf_index.clear();
            strs = null;
        }
    }

    /**
     * Converts path to its row position by adding, for each sibling passed over, its own row plus
     * its nextConut, and one for each ancestor descended into; returns -1 if any segment is
     * missing. E.g. rows A(C, D), B: for /B, skipping A adds 3, so B is row 3.
     */
    public int DelData(final String path, boolean isfile) {
        int ret = 0;
        int level = 0;
        int ls_level = 0;
        String[] strs = null;
        HashMap<Integer, DirectoryTreeAdapterNode> cur = mFileInfo;
        if (path != null) {
            strs = path.split(FileCom.FILE_OBLIQUE);
            boolean isfind = false;
            for (level = 0; level < strs.length - 1; level++) {
                isfind = false;
                for (int key = 0; true; key++) {
                    if (cur == null) {
                        return -1;
                    } else if (cur.containsKey(key) == false) {
                        return -1;
                    }
                    DirectoryTreeAdapterNode p = cur.get(key);
                    if (p.Data.FileData.file_path.equals(strs[level + 1])) {
                        if (level < strs.length - 2) {
                            cur = p.next;
                            ls_level++;
                        }
                        isfind = true;
                        break;
                    } else {
                        ls_level += p.nextConut + 1;
                    }
                }
                if (isfind == false) {
                    return -1;
                }
            }
            strs = null;
            // isshelf decides whether the node itself goes or only its children: non-file requests
            // always remove it; for files the virtual path is mapped to a real one, and the node
            // is kept when that path is a directory or cannot be mapped.
            boolean isshelf = true;
            if (isfile) {
                String r_path = VirtualFileSystem.doV2R(path, false);
                isshelf = r_path == null ? false : (new File(r_path)
                        .isDirectory() ? false : true);
            }
            ret = DelData(ls_level, isshelf);
            // The refresh is posted to the tree's activity handler rather than called directly.
            mDirectoryTree.getActivityHandler().post(new Runnable() {
                @Override
                public void run() {

                    notifyDataSetChanged();
                }
            });
        } else {
            Log.d("Mydebug", "Error >>>>>>>>>> DelData" + ">>>" + "path"
                    + " == null !!!");
        }
        return ret;
    }

    public int DelData(int child, boolean shelfdel) {
        return DelData(child, mFileInfo, shelfdel);
    }

    /**
     * Removes every node below p, using a stack of pending child maps instead of recursion, and
     * leaves p in place; returns p's old nextConut, the number of rows removed.
     */
    private int Del(DirectoryTreeAdapterNode p) {
        HashMap<Integer, HashMap<Integer, DirectoryTreeAdapterNode>> buf = new HashMap<Integer, HashMap<Integer, DirectoryTreeAdapterNode>>();
        HashMap<Integer, DirectoryTreeAdapterNode> cur = p.next;
        int key = 0;
        while (cur != null) {
            if (cur.containsKey(key)) {
                DirectoryTreeAdapterNode pp = cur.get(key);
                if (pp.next != null) {
                    buf.put(buf.size(), pp.next);
                }
                cur.remove(key);
                key++;
            } else {
                if (buf.size() == 0) {
                    break;
                }
                cur = buf.get(buf.size() - 1);
                buf.remove(buf.size() - 1);
                key = 0;
            }
        }
        p.next = null;
        int ret = p.nextConut;
        p.nextConut = 0;
        return ret;
    }

    /**
     * Locates the row the same way as getData while recording in buf_index the key of each
     * ancestor descended into. It clears the node's subtree, optionally removes the node itself,
     * then subtracts the removed count from each ancestor and from the total, returning that
     * count.
     */
    private int DelData(int position,
            HashMap<Integer, DirectoryTreeAdapterNode> buf, boolean shelfdel) {
        int loop = 0;
        int loop_max = 0;
        HashMap<Integer, DirectoryTreeAdapterNode> cur = buf;
        int needDel = 0;
        HashMap<Integer, Integer> buf_index = new HashMap<Integer, Integer>();
        loop_max = cur.size();

        for (loop = 0; loop < loop_max; loop++) {
            DirectoryTreeAdapterNode p = cur.get(loop);
            if (position == 0) {
                needDel = Del(p);
                break;
            } else if (position >= p.nextConut + 1) {
                position -= p.nextConut + 1;
            } else if (position < p.nextConut + 1) {
                if (p.next == null) {
                    needDel = p.nextConut;
                    p.nextConut = 0;
                    break;
                }
                buf_index.put(buf_index.size(), loop);
                cur = p.next;
                loop_max = cur.size();
                loop = -1;
                position--;
            }
        }
        // Removing the node shifts later siblings down one key to keep keys contiguous; e.g.
        // deleting key 1 of 0, 1, 2 moves 2 to 1 and drops key 2.
        if (shelfdel && loop < loop_max) {
            cur.remove(loop);
            needDel++;
            loop++;
            for (; loop < loop_max; loop++) {
                DirectoryTreeAdapterNode p = cur.get(loop);
                cur.put(loop - 1, p);
            }
            cur.remove(loop_max - 1);
        }
        // Replays the recorded path from the root so each ancestor's nextConut shrinks by the same
        // amount.
        cur = mFileInfo;
        loop = 0;
        while (buf_index.size() != 0 && buf_index.containsKey(loop)==true) {
            int key = buf_index.get(loop++);
            DirectoryTreeAdapterNode p = cur.get(key);
            p.nextConut -= needDel;
            cur.put(key, p);
            cur = p.next;
            buf_index.remove(loop - 1);
        }
        buf_index.clear();
        mMaxConut.value -= needDel;
        return needDel;
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View v;
        DirectoryTreeData data = getData(position);
        // A position with no node requests a refresh and draws an empty row instead of failing.
        if (data == null) {
            notifyDataSetChanged();
            data = new DirectoryTreeData();
        }
        if (convertView == null) {
            v = new DirectoryTreeChildView(mActivityContext, data,
                    mDirectoryTree);
        } else {
            vIewupdata((DirectoryTreeChildView) convertView, data);
            v = convertView;
        }
        // setListView must have been called before rows are drawn, since mListView is used here to
        // check the row of the current folder.
        if (isCurPath(data.FileData.file_path)) {
            mListView.setItemChecked(position, true);
        } else {
            mListView.setItemChecked(position, false);
        }
        return v;
    }

    /**
     * ActivityData.CurPath is turned into its virtual form when VirtualFileSystem can map it, so
     * it compares against paths as getData builds them.
     */
    private boolean isCurPath(String path) {
        String curPath = new String(ActivityData.CurPath);
        String hmctPath = VirtualFileSystem.doR2V(curPath);
        curPath = hmctPath == null ? curPath : hmctPath;
        return curPath.equals(path);
    }

    private void vIewupdata(DirectoryTreeChildView v, DirectoryTreeData data) {
        v.setfileinfo(data);
    }
    /**
     * @return the mFileInfo
     */
    public HashMap<Integer, DirectoryTreeAdapterNode> getFileInfo() {
        return mFileInfo;
    }
    /**
     * @param fileInfo the mFileInfo to set
     */
    public void setFileInfo(HashMap<Integer, DirectoryTreeAdapterNode> fileInfo) {
        this.mFileInfo = fileInfo;
    }
    /**
     * @return the mMaxConut
     */
    public MaxConut getMaxConut() {
        if (mMaxConut == null) {
            mMaxConut = new MaxConut();
        }
        return mMaxConut;
    }
    /**
     * @param maxConut the mMaxConut to set
     */
    public void setMaxConut(MaxConut maxConut) {
        this.mMaxConut = maxConut;
    }

    public void setListView(GridView listview) {
        mListView = listview;
        
    }

    /**
     * Empties the tree by collecting each visited map's child maps into a set and clearing them
     * one by one, then drops the root map and the count holder; until setFileInfo supplies a new
     * map, getData returns null and getCount reports zero.
     */
    public void clear() {
        HashMap<Integer,DirectoryTreeAdapterNode> p = mFileInfo;
        HashSet<HashMap<Integer,DirectoryTreeAdapterNode>> s = new HashSet<HashMap<Integer,DirectoryTreeAdapterNode>>();
        int loop_max = p.size();
        while(true){
            s.remove(p);
            for( int loop = 0 ; loop<loop_max; loop++){
                DirectoryTreeAdapterNode data =  p.get(loop);
                if( data==null || data.next==null)continue;
                s.add(data.next);
            }
            try{
                p.clear();
            }catch(Exception e){

            }
            Iterator<HashMap<Integer,DirectoryTreeAdapterNode>> iterator = s.iterator();
            if(iterator.hasNext()){
                p = iterator.next();
                if(p==null)break;
            }else{
                break;
            }
        }
        mMaxConut.value =0;
        mFileInfo = null;
        mMaxConut = null;
    }
}
