/*
 * Holds the string-id tables for the sort and view spinners and a Data holder that pairs a
 * spinner's view id with an adapter of the resolved labels.
 */
package com.bradalor.FileManager.View.Spinner;

import android.content.Context;
import android.widget.ArrayAdapter;

import com.bradalor.FileManager.Activity.R;

/**
 *
 * FileManager SpinnerData<br>
 * <br>
 *
 */
public class FileManagerSpinnerData {
	/**
	 * Array order is spinner position order, so reordering these changes which sort type each
	 * position selects.
	 */
	public static final int[] Sort_String_ID = { 
		R.string.Sort_Name,
		R.string.Sort_Type,
		R.string.Sort_Size,
		R.string.Sort_Time,
		R.string.Sort_TypeUp,
		R.string.Sort_SizeUp,
		R.string.Sort_TimeUp,
		R.string.Sort_NameUp,
	};

	public static final int[] View_String_ID = { 
		R.string.View_ListView, 	//列表
		R.string.View_GridView,	//网格
	};

	public static class Data{
		public int ID = 0;
		public int[] StringID = null;
		public ArrayAdapter<String> adapter = null;

		/**
		 * Labels are resolved once here, in table order, so adapter position N shows the text of
		 * stringIds[N].
		 */
		Data(Context context,int id, int[] stringIds){
			ID = id;
			StringID = stringIds;

			String[] labels = new String[StringID.length];
			for (int loop = 0; loop < labels.length; loop++) {
				labels[loop] = context.getString(StringID[loop]);
			}

			adapter = new ArrayAdapter<String>(context, R.layout.simple_spinner_item, labels);
			adapter.setDropDownViewResource(R.layout.simple_spinner_dropdown_item);
		}
	}
}
