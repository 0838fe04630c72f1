/*
 * Drives a gallery of the current path's directory levels. The constructor finds a
 * DirectoryIndexGallery by ID in the activity behind the context, attaches an adapter that starts
 * at ActivityData.CurPath, and lets the gallery ask the adapter for the selected index. Item
 * clicks reach toggle, which has the adapter select the item and turn it into a full path. That
 * path is then reported through the registered ChangeEvent.
 */
package com.bradalor.FileManager.View.DirectoryIndex;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.View;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Com.ActivityData;
import com.bradalor.FileManager.Process.ChangeEvent;
import com.bradalor.FileManager.Process.PathChangeData;
import com.bradalor.FileManager.View.Com.DirectoryIndexGallery;

public class DirectoryIndex{
	/**
	 * Read when the object is created, so a later change to ActivityData.CurPath does not affect
	 * it.
	 */
	private final String BEGINPATH = ActivityData.CurPath;
	public DirectoryIndexGallery mGallery = null;
	private DirectoryIndexAdapter mAdapter = null;
	private Context mContext = null;
	private ChangeEvent mPathChange = null;
	public DirectoryIndex(Context context, int id) {
		mContext = context;
		init( id);
	}

	// 項目定義等 初期化
	public int init(int id){
		initGallery(id);
		return 0;
	}

	// ギャラリー 初期化
	public int initGallery(int id){
		DebugLog.d("Mydebug", "--------initGallery-----enter");
		Log.d("Mydebug", "------initGallery--id:"+id);
		// The context must be an Activity for this cast; if the ID is not in its layout, the
		// gallery stays null and the adapter gets no path.
		mGallery = (DirectoryIndexGallery) ((Activity)mContext).findViewById(id);
		mAdapter = new DirectoryIndexAdapter(this);
		if(mGallery != null){
			mAdapter.setPath(new PathChangeData(BEGINPATH));
			mGallery.setAdapter(mAdapter);
			mGallery.reDraw();
			mGallery.setLastShowView(new DirectoryIndexGallery.LastShowView() {

				@Override
				public int getlastShowViewID() {
					// The gallery reads the highlighted level straight from the adapter on each
					// query.
					return mAdapter.getSelectId();
				}
			});
		}
		return 0;
	}

	// パス指定
	public void setPath(PathChangeData data){
		DebugLog.d("Mydebug", "--------setPath-----newPath:"+data.newPath);
		mAdapter.setPath(data);
		mAdapter.notifyDataSetChanged();
	}

	// クリックされたアイテムIDを処理
	public void toggle(View view, int position, long id){
		String path = mAdapter.onItemClick(view, position, id);
		DebugLog.d("Mydebug", "--------toggle-----path:"+path);
		if(mPathChange != null){
			// The sender's class is passed so listeners can tell where the path change came from.
			mPathChange.Change(new PathChangeData(path), this.getClass());
		}
	}

	public void setPathChange(ChangeEvent pathChange) {
		mPathChange = pathChange;
	}

	// 配列取得
	public DirectoryIndexAdapter getAdapter(){
		return mAdapter;
	}

	// Context取得
	public Context getContext(){
		return mContext;
	}

	public void destroy(){
		// The adapter's path state is static, so this clears it for every adapter instance.
		mAdapter.destroy();
	}


	// デバッグ用関数
	public boolean dump(){
		DebugLog.MethodBegin("Mydebug");
		String line = " =================================== ";
		
		DebugLog.d("Mydebug",line);

		int MAX = mAdapter.getCount();
		DebugLog.d("Mydebug","[Count] "+MAX);
		DebugLog.d("Mydebug","[Data] ");
		for (int index = 0; index < MAX; index++) {
			String name = mAdapter.get(index);
			String out = String.format("  (%03d): \"%s\"",index,name);
			DebugLog.d("Mydebug",out);
		}
		DebugLog.d("Mydebug",line);
		DebugLog.MethodEnd("Mydebug");

		return true;
	}
}
