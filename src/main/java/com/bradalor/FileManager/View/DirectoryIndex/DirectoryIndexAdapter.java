/*
 * Adapter that splits a path on FileCom.FILE_OBLIQUE into directory levels, with position 0
 * standing for the root, and shows each level as a DirectoryIndexChildView. The path and its level
 * list are static, so all instances share them, while the selected index belongs to each instance.
 * setPath, reName and del rewrite the path, rebuild the level list through setPathList, and keep
 * the selection within the list. getItem turns a position back into a full path by joining levels
 * 1 through that position.
 */
package com.bradalor.FileManager.View.DirectoryIndex;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.bradalor.FileManager.FileCom.FileCom;
import com.bradalor.FileManager.FileCom.VirtualFileSystem.VirtualFileSystem;
import com.bradalor.FileManager.Process.PathChangeData;

import java.io.File;

public class DirectoryIndexAdapter extends BaseAdapter {
	private DirectoryIndex mDirectoryIndex = null;
	/**
	 * Static: shared by every adapter instance, and cleared by destroy.
	 */
	private static String mPath = null;
	private static String[] mPathList = null;
	private int mSelectId_Real = -1;

	public DirectoryIndexAdapter(DirectoryIndex directoryIndex) {
		mDirectoryIndex = directoryIndex;
	}

	public DirectoryIndexAdapter(DirectoryIndex directoryIndex,String path) {
		mDirectoryIndex = directoryIndex;
		setPath(new PathChangeData(path));
	}
	@Override
	public int getCount() {
		return (mPathList == null)?0:mPathList.length;
	}

	public String get(int position){
		return (mPathList != null && position < mPathList.length)?mPathList[position]:null;
	}

	@Override
	public Object getItem(int position) {
		String Str = null;
		// 先頭アイテムは、自分で選択された階層のrootのPath
		if(position <= 0){
			Str = FileCom.FILE_ROOT;
		}else if(mPathList == null){
			Str = FileCom.FILE_ROOT;
		}else{ //その他は選択されたアイテムに階層に所属するPath

			// Positions past the end wrap around. With levels {root, "a", "b"}, position 2 joins
			// separator+"a"+separator+"b", and position 4 wraps to 1, giving separator+"a".
			int i= position % mPathList.length; // ラッピング用
			if(i < mPathList.length){
				StringBuffer Str_bf = new StringBuffer();
				for( int loop = 1 ; loop <= i ; loop++ ){ //0は、"/"の為
					Str_bf.append(FileCom.FILE_OBLIQUE).append(mPathList[loop]);
				}
				Str = Str_bf.toString();
			}
		}
		return Str;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Reads the level name by raw index; position 0 is then shown as the root.
		String str = (mPathList == null)?"":mPathList[position];
		// 先頭アイテムは、自分で選択された階層のrootのPath
		if(position == 0){
			str = FileCom.FILE_ROOT;
		}
		
		DirectoryIndexChildView sv = null;
		// A newly created view remembers the position it was built for; click listeners fall back
		// to that value when they have no adapter position.
		if (convertView == null) {
			sv = new DirectoryIndexChildView(mDirectoryIndex.getContext(),position);
			sv.setOnClickListener(new DirectoryIndexItemClickListener(mDirectoryIndex));
			sv.setOnLongClickListener(new DirectoryIndexItemLongClickListener(mDirectoryIndex));
		} else {
			sv = (DirectoryIndexChildView) convertView;
		}
		
		if(position ==mSelectId_Real){
			sv.setInfo(str,true);
		}else{
			sv.setInfo(str,false);
		}
		return sv;
	}

	public int setPathList(){
		int i = 0;
		if(mPath != null){	
			mPathList = null;
			// Splitting a path that starts with the separator yields an empty first element, which
			// is replaced by FILE_ROOT. A path of only separators splits to an empty array and
			// becomes a one-element root list.
			mPathList = mPath.split(FileCom.FILE_OBLIQUE);
			if(mPathList != null && mPathList.length != 0){
				mPathList[0] = FileCom.FILE_ROOT;
			}else{
				mPathList = new String[1];
				mPathList[0] = FileCom.FILE_ROOT;
			}
			// Returns 0 and leaves the list untouched when no path is set.
			i = mPathList.length;
		}
		return i;
	}

	public int reName(String oldName, String newName) {

		if(mPath == null){
			return mSelectId_Real;
		}

		// Plain substring replacement of every occurrence, anywhere in the path.
		mPath = mPath.replace(oldName, newName);
		int len = setPathList();

		// Keeps the selection within the rebuilt list, for example 4 becomes 2 when only 3 levels
		// remain.
		if(mSelectId_Real > len -1   ){
			mSelectId_Real = len -1;
		}
		notifyDataSetChanged();
		
		return mSelectId_Real;
	}
	public int del(String path){
		// Acts only when the current path starts with the deleted path, compared as plain strings.
		if(mPath == null || !mPath.startsWith(path)){
			return mSelectId_Real;
		}
		// Index of the deleted path's last level: a path that splits into 3 parts starts the scan
		// at 2.
		int position = path.split(FileCom.FILE_OBLIQUE).length - 1;
		// Walks deeper while each level still maps to an existing directory through
		// VirtualFileSystem.doV2R; at the first level that does not, it trims the path.
		while(true){
			String curItem = (String)getItem(position);
			if(curItem == null){
				break;
			}
			if(new File(VirtualFileSystem.doV2R(curItem, true)).isDirectory()){
				position++;
				continue;
			}
			// 存在しなくなった階層の一つ上までパスを戻す
			mPath = (String) getItem(position - 1);
			int len = setPathList();
			if(mSelectId_Real > len -1 ){
				mSelectId_Real = len -1;
            }
            notifyDataSetChanged();
			break;
		}


		return mSelectId_Real;
	}
	public int setPath(PathChangeData data){
		// When the new path is a prefix of the current one and the change is not a close, the
		// deeper levels stay visible and only the selection moves.
		if(data.isClose == false && mPath != null && mPath.startsWith(data.newPath)){
			if(data.newPath.equals(FileCom.FILE_ROOT)){
				// Selection is the root's split count minus one, raised to 0 when the split comes
				// out empty.
				mSelectId_Real = data.newPath.split(FileCom.FILE_OBLIQUE).length - 1;
				if(mSelectId_Real < 0){
					mSelectId_Real = 0;
				}
			} else{
				// The prefix must end on a level boundary. With current "/a/bc" and new "/a/b",
				// the next character is 'c', so the path is replaced instead.
				if(mPath.length() == data.newPath.length() || mPath.charAt(data.newPath.length()) == File.separatorChar){
					mSelectId_Real = data.newPath.split(FileCom.FILE_OBLIQUE).length - 1;
					if(mSelectId_Real < 0){
						mSelectId_Real = 0;
					}

		
				}else{
					mPath = data.newPath;
					mSelectId_Real = setPathList() - 1;
				}
			}
			
		}else{
			// Otherwise the new path replaces the old one and its last level is selected.
			mPath = data.newPath;
			mSelectId_Real = setPathList() - 1;
		}

		return mSelectId_Real;
	}

	// クリックイベントを処理
	public String onItemClick(View view, int position, long id){
		// A negative position comes from a plain view click; the view's stored position is used
		// instead.
		if(position < 0){
			position = ((DirectoryIndexChildView)view).mPosition;
		}
		mSelectId_Real = position;
		notifyDataSetChanged();
		return (String) getItem(position);
	}

	// 選択されたアイテムIDを取得
	public int getSelectId(){
		return mSelectId_Real;
	}

	@Override
	public void notifyDataSetChanged() {
		// Redraws the gallery before notifying observers, which needs mGallery to be non-null.
		mDirectoryIndex.mGallery.reDraw();
		super.notifyDataSetChanged();
	}

	public void destroy(){
		mPath = null;
		mPathList = null;
	}
}
