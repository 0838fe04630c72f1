/*
 * Lists the rows of the recent-file table and keeps the list in step with it. onCreate wires the
 * views and the two listeners. onResume and the clear button both call refreshList, which replaces
 * mFileList and the adapter together, so a tapped position always indexes the list the rows were
 * built from. Taps go through openFile, which checks that the path still names a file before
 * handing it to FileProcess.doOpen.
 */
package com.bradalor.FileManager.Activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.bradalor.FileManager.BaseCom.DebugLog;
import com.bradalor.FileManager.Database.DBHelper;
import com.bradalor.FileManager.Database.RecentFileInfo;
import com.bradalor.FileManager.Process.File.FileProcess;
import com.bradalor.FileManager.Search.RecentFileListAdapter;
import com.bradalor.FileManager.View.FileManagerToast;

import java.io.File;
import java.util.List;

/**
 * Recent files screen, opened from the category screen's recently tile: the files opened before,
 * newest first, from the "latesttable" database. A tap opens a file; the clear button empties
 * the list.
 */
public class RecentActivity extends Activity {
	private static final String TAG = "RecentActivity";
	private static final String RECENT_TABLE = "latesttable";

	private ListView mListView;
	private DBHelper mDBHelper;
	private List<RecentFileInfo> mFileList;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.recent_list);
		// Every read and the clear below go through this helper, which is bound to the recent
		// table.
		mDBHelper = DBHelper.getInstance(this, RECENT_TABLE);
		mListView = (ListView) findViewById(R.id.recent_ls);
		mListView.setEmptyView(findViewById(R.id.LayoutEmptyRecent));
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				openFile(mFileList.get(position).getPath());
			}
		});
		findViewById(R.id.clear_recent_button).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empties the table, then reads it again so the list drops to its empty view at
				// once.
				mDBHelper.clearDB();
				refreshList();
			}
		});
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Opening a file moves it to the top, so the list is read again on return.
		refreshList();
	}

	/** Reads the list again; with no rows the adapter is removed and the empty view shows. */
	private void refreshList() {
		mFileList = mDBHelper.getRecentFileListFromDB();
		DebugLog.d(TAG, "recent files: " + mFileList.size());
		mListView.setAdapter(null);
		RecentFileListAdapter adapter = RecentFileListAdapter.BuildSimpleAdapter(this, mFileList,
				mListView, null);
		// The adapter also reacts to scrolling, so it is registered as the scroll listener as
		// well.
		mListView.setOnScrollListener(adapter);
	}

	/** Opens a file as the other lists do; a file gone since is reported instead. */
	private void openFile(String path) {
		// isFile is false both for a missing path and for a directory, so either case shows the
		// error toast.
		if (new File(path).isFile()) {
			FileProcess.doOpen(this, new String[] { path });
		} else {
			FileManagerToast.Toast.makeText(this, R.string.BaseActivity_ERR_DIRECTORY_CANNOT_ACCESS,
					Toast.LENGTH_LONG).show();
		}
	}
}
