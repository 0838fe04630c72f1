/*
 * Starts the app under Robolectric without asserting anything: it prepares the host, then launches
 * the two launcher activities in turn. launch builds each one with a MAIN/LAUNCHER intent naming
 * the app's package and drains the main looper. show then walks the decor view with collect to
 * print the visible text and draws the same view into a PNG under target/, using native graphics.
 */
package com.bradalor.FileManager;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bradalor.FileManager.Activity.FileManagerTab;
import com.bradalor.FileManagerIFTest.FileManagerIFTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Starts the app under Robolectric: launches each MAIN/LAUNCHER activity with its launcher intent, prints the text its
 * window shows and writes a PNG of the window under target/. Run with the README's start command.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start {

	@Test
	public void start() throws Exception {
		File root = Host.prepare();
		System.out.println("storage: " + root);
		show(launch(FileManagerTab.class), "FileManagerTab");
		show(launch(FileManagerIFTest.class), "FileManagerIFTest");
	}

	private static Activity launch(Class<? extends Activity> cls) {
		Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
		intent.setClassName("com.bradalor.FileManager.Activity", cls.getName());
		Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
		// Twenty idles let the first listing and any work it posts finish before the window is
		// read.
		for (int i = 0; i < 20; i++) {
			shadowOf(Looper.getMainLooper()).idle();
		}
		return activity;
	}

	private static void show(Activity activity, String name) throws Exception {
		View root = activity.getWindow().getDecorView();
		StringBuilder text = new StringBuilder();
		collect(root, text);
		System.out.println("== " + name + " ==\n" + text);
		// Math.max(1, …) keeps createBitmap from getting a zero size when the window was never
		// laid out; such a window gives a 1x1 picture.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()),
				Bitmap.Config.ARGB_8888);
		root.draw(new Canvas(bitmap));
		// target/ is relative to the working directory and must already exist, since
		// FileOutputStream does not create folders.
		File png = new File("target", name + ".png");
		try (FileOutputStream out = new FileOutputStream(png)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("picture: " + png.getAbsolutePath());
	}

	private static void collect(View view, StringBuilder text) {
		// An invisible or gone view is skipped together with all its children.
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		// Empty TextViews add no blank lines.
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			text.append(((TextView) view).getText()).append('\n');
		}
		if (view instanceof ViewGroup) {
			// Depth-first in child order, so the text comes out in the order of the view tree.
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				collect(((ViewGroup) view).getChildAt(i), text);
			}
		}
	}
}
