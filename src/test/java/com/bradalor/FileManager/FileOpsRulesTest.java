/*
 * Checks the file manager's name, paste and context-menu rules through its own UI, using the
 * launch, menu, dialog and wait helpers statically imported from FileOpsJobsTest. Each test starts
 * with launch on a list of paths and ends by checking the files under sRoot, so the rules are
 * judged by what they leave on disk as well as by the messages shown. The private helpers refused,
 * answer and enabled each run one dialog round-trip and close the dialog they used, so the next
 * step never starts with a dialog still on top.
 */
package com.bradalor.FileManager;

import static com.bradalor.FileManager.FileOpsJobsTest.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.telephony.TelephonyManager;

import com.bradalor.FileManager.Activity.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

/**
 * Rules the file jobs rest on: the name checks, the paste clash and self-paste branches and the
 * context menu's enable rules.
 */
@RunWith(RobolectricTestRunner.class)
public class FileOpsRulesTest {
	/**
	 * The overwrite prompt's exact text: answer waits for a dialog showing it, and pasteClash
	 * counts the dialogs that carried it.
	 */
	private static final String EXISTS = "Items with the same names already exist here. Replace them?";

	/** New folder: an empty, invalid, dot- or space-ended or existing name gives its message, creates nothing. */
	@Test
	public void newFolderNameChecks() throws Exception {
		launch("dst/");
		// Root entries taken before any attempt, so the final comparison proves that no refused
		// name created anything.
		String[] before = sRoot.list();
		refused("", "Enter a name.");
		// Each of the nine forbidden characters is put between two letters, so the check must look
		// inside the name and not only at its ends.
		for (char c : "/*?\\<>|:\"".toCharArray()) {
			refused("a" + c + "b", "The name cannot contain these characters: /*?\\<>|:\"");
		}
		refused("a.", "The name cannot end with a period.");
		refused("a ", "The name cannot end with a space.");
		// launch made dst, so of all the rules only the clash one can refuse this name.
		refused("dst", "An item with this name already exists.");
		assertEquals(Arrays.asList(before), Arrays.asList(sRoot.list()));
		// The existing dst must still be empty: the refused name neither replaced it nor wrote
		// into it.
		assertEquals(0, new File(sRoot, "dst").list().length);
	}

	/** New folder: a pasted name is cut at 254 bytes. */
	@Test
	public void newFolderNameLimit() throws Exception {
		launch();
		menu(R.id.action_add);
		// new char[300] is all '\0', which replace turns into 300 'a' characters.
		String longName = new String(new char[300]).replace('\0', 'a');
		edit().setText(longName);
		// Each 'a' is one byte in UTF-8, so the 254-byte cap shows as a length of 254 characters.
		assertEquals(254, edit().length());
		// Cancel rather than OK, so the long name is never submitted.
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		idle();
	}

	/**
	 * Opens the new-folder dialog, submits the name and compares the message shown, then presses
	 * Cancel so the next call starts from the menu again.
	 */
	private static void refused(String name, String message) throws Exception {
		menu(R.id.action_add);
		edit().setText(name);
		ok();
		assertEquals(message, message());
		latest().getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
	}

	/** Paste: a clash in the source's folder gets a new name each time; elsewhere one prompt, whose Cancel keeps the targets. */
	@Test
	public void pasteClash() throws Exception {
		launch("src/a.txt", "src/b.txt", "dst/a.txt", "dst/b.txt");
		open("src");
		menu(R.id.action_FileCopy);
		// Selects both files in src and runs the copy.
		selectAllAndRun("Copy (2)");
		// Both pastes go into src, the source folder itself, so each one renames instead of
		// prompting and ends with the Pasted toast.
		menu(R.id.action_FilePaste);
		waitToast("Pasted");
		menu(R.id.action_FilePaste);
		waitToast("Pasted");
		// The first clash gives "Copy of a.txt"; in the second paste that name is taken too, so b
		// gets "Copy of(2) b.txt".
		assertEquals("src/a.txt", read("src/Copy of a.txt"));
		assertEquals("src/b.txt", read("src/Copy of(2) b.txt"));
		// 2 originals plus 2 new names per paste gives 2 + 2 + 2 = 6, so neither paste overwrote
		// anything.
		assertEquals(6, new File(sRoot, "src").list().length);
		open("..");
		open("dst");
		menu(R.id.action_FilePaste);
		// In dst the names clash with other files, so one prompt appears; Cancel must leave
		// dst/a.txt with its own content.
		answer(DialogInterface.BUTTON_NEGATIVE);
		// Waits until loading ends so the cancelled job has settled before the file is read.
		waitFor(() -> !loading());
		assertEquals("dst/a.txt", read("dst/a.txt"));
		menu(R.id.action_FilePaste);
		// A second paste answered with Replace overwrites both targets with the src contents.
		answer(DialogInterface.BUTTON_POSITIVE);
		waitToast("Pasted");
		assertEquals("src/a.txt", read("dst/a.txt"));
		assertEquals("src/b.txt", read("dst/b.txt"));
		// Exactly two overwrite prompts over the whole test: one per paste into dst and none for
		// the two pastes into src.
		assertEquals(2, ShadowDialog.getShownDialogs().stream().filter(d -> d instanceof AlertDialog
				&& EXISTS.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage()))).count());
	}

	/** Waits for the overwrite prompt and answers it. */
	private static void answer(int button) throws Exception {
		// Polls until the latest dialog shows the prompt's text, as it may not be up yet when the
		// menu action returns.
		waitFor(() -> EXISTS.equals(String.valueOf(shadowOf(latest()).getMessage())));
		latest().getButton(button).performClick();
		idle();
	}

	/** Paste of a copied folder into itself, or of a cut one into its subfolder, is refused. */
	@Test
	public void pasteFolderIntoItself() throws Exception {
		launch("src/sub/");
		// Copies src from its row's context menu, then pastes it inside src.
		contextItem("src", R.id.action_FileCopy);
		open("src");
		menu(R.id.action_FilePaste);
		waitToast("A folder cannot be copied into itself");
		open("..");
		// Cuts src instead and pastes it two levels down, into src/sub.
		contextItem("src", R.id.action_FileCut);
		open("src");
		open("sub");
		menu(R.id.action_FilePaste);
		waitToast("A folder cannot be moved into its own subfolder");
		// src still holds only sub, and sub stays empty: neither refused paste copied or moved
		// anything.
		assertEquals("[sub]", Arrays.toString(new File(sRoot, "src").list()));
		assertEquals(0, new File(sRoot, "src/sub").list().length);
	}

	/** Context menu: edits off on a virtual path, share off for a folder, set-as only for media, unzip only for a zip. */
	@Test
	public void contextMenuRules() throws Exception {
		launch("dir/", "a.txt", "b.jpg", "c.mp4", "d.mp3", "folder.jpg", "e.zip");
		// The six items an ordinary file enables; the folder dir lacks only share.
		String edits = "del copy cut share rename zip";
		assertEquals("del copy cut rename zip", enabled("dir"));
		assertEquals(edits, enabled("a.txt"));
		assertEquals(edits + " setTo", enabled("b.jpg"));
		assertEquals(edits + " setTo", enabled("c.mp4"));
		assertEquals(edits + " setTo", enabled("d.mp3"));
		// folder.jpg has a media extension yet gets no setTo, so that rule does not go by
		// extension alone.
		assertEquals(edits, enabled("folder.jpg"));
		assertEquals(edits + " unzip", enabled("e.zip"));
		// With voice capability turned off, the mp3 loses setTo.
		shadowOf((TelephonyManager) sFm.getSystemService(Context.TELEPHONY_SERVICE)).setVoiceCapable(false);
		assertEquals(edits, enabled("d.mp3"));
		// Going up from the storage root shows a Phone row, a virtual path on which none of the
		// eight items is enabled.
		open("..");
		assertEquals("", enabled("Phone"));
	}

	/** The enabled items among the edit, set-as and unzip items of a row's context menu. */
	private static String enabled(String name) throws Exception {
		AlertDialog menu = contextMenu(name);
		// ids and names are parallel arrays, and their order fixes the order of the returned
		// words, e.g. "del copy cut rename zip" for a folder.
		int[] ids = { R.id.action_FileDel, R.id.action_FileCopy, R.id.action_FileCut, R.id.action_FileShare,
				R.id.action_FileRename, R.id.action_FileZip, R.id.action_FileSetTo, R.id.action_FileUnzip };
		String[] names = { "del", "copy", "cut", "share", "rename", "zip", "setTo", "unzip" };
		StringBuilder on = new StringBuilder();
		for (int i = 0; i < ids.length; i++) {
			if (item(menu, ids[i]).isEnabled()) {
				on.append(' ').append(names[i]);
			}
		}
		menu.dismiss();
		// Every name was added with a leading space; trim drops the first one, and gives "" when
		// nothing is enabled.
		return on.toString().trim();
	}
}
