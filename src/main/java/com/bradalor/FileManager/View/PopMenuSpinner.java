/*
 * Extends Spinner so its adapter's choices can also open in a PopupWindow at a stored screen
 * offset: setPopPosDxAndDy sets the offset, and performClick_V builds and shows the popup, then
 * runs the caller's event.
 */
package com.bradalor.FileManager.View;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;

import com.bradalor.FileManager.Process.ProcessEvent;

/**
 * A Spinner whose choices can also be shown as a popup list at a given screen position, for a
 * menu that opens it as a child of itself.
 */
public class PopMenuSpinner extends Spinner {
	/**
	 * Until setPopPosDxAndDy is called, these put the popup at the screen's top left.
	 */
	private int mPopwinDx = 0;
	private int mPopwinDy = 0;

	public PopMenuSpinner(Context context) {
		super(context);
	}

	public PopMenuSpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Screen position of the popup's top left corner.
	 */
	public void setPopPosDxAndDy(int dx, int dy) {
		mPopwinDx = dx;
		mPopwinDy = dy;
	}

	/**
	 * Shows the choices at the set position, then runs the event (the caller's closes its own
	 * menu). Picking a choice selects it, as the Spinner's own drop-down does.
	 */
	public void performClick_V(ProcessEvent processEvent) {
		ListView listView = new ListView(getContext());
		// The spinner's adapter must also be a ListAdapter, or the cast throws.
		listView.setAdapter((ListAdapter) getAdapter());
		// A new list and window are made on each call; focusable so the popup takes key input
		// while shown.
		final PopupWindow popwin = new PopupWindow(listView, WindowManager.LayoutParams.WRAP_CONTENT,
				WindowManager.LayoutParams.WRAP_CONTENT, true);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				setSelection(position);
				popwin.dismiss();
			}
		});
		popwin.showAtLocation(this, Gravity.TOP | Gravity.LEFT, mPopwinDx, mPopwinDy);
		// Runs right after showing, before any choice is made.
		processEvent.event(null);
	}
}
