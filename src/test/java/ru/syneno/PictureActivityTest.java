/*
 * Drives the whole drawing flow under Robolectric: setup checks that PhotoActivity is the
 * launcher, answers its pick with a freshly written blue PNG and builds PictureActivity from the
 * intent that PhotoActivity then starts. Tests act only through the screen, draining the main
 * looper after clicks and dialog presses so that posted work has run. They read results as pixels,
 * either of a bitmap the view draws or of PNG files written under external storage.
 */
package ru.syneno;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.preference.EditTextPreference;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.SeekBar;

import com.photolab.BillboardFrames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;

/** What the drawing screen does, each test starting from the launcher's PhotoActivity with a blue 40x20 picture. */
@RunWith(RobolectricTestRunner.class)
public class PictureActivityTest {

	// the drawing view is 320x318 and the picture is fitted to 320x160, so it spans y 79..238
	static final int TOP = 79, MID = 159;

	/**
	 * Kept so that a test can hand PictureActivity's reply back to it later.
	 */
	PhotoActivity photo;
	Intent draw;
	PictureActivity a;

	@Before
	public void start() throws Exception {
		// Checks through the package manager that PhotoActivity is the launcher entry, looking
		// only at the first match.
		Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.photolab.BillboardFrames");
		List<ResolveInfo> found = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(launch, 0);
		assertEquals(PhotoActivity.class.getName(), found.get(0).activityInfo.name);
		photo = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// onCreate has already asked for an image; its request is taken back here so it can be
		// answered.
		Intent pick = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		assertEquals("image/*", pick.getType());
		// A real PNG on disk lets the content resolver open the file Uri and decode it in the pick
		// branch.
		File f = File.createTempFile("pic", ".png");
		f.deleteOnExit();
		// The 2:1 shape gives the 320x160 fit that TOP and MID assume.
		Bitmap b = Bitmap.createBitmap(40, 20, Bitmap.Config.ARGB_8888);
		b.eraseColor(Color.BLUE);
		try (FileOutputStream out = new FileOutputStream(f)) {
			b.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		// Matched to the pick request, this runs the RESULT_OK branch, which decodes the file and
		// starts PictureActivity.
		shadowOf(photo).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(f)));
		draw = shadowOf(photo).getNextStartedActivityForResult().intent;
		assertEquals(PictureActivity.class.getName(), draw.getComponent().getClassName());
		a = Robolectric.buildActivity(PictureActivity.class, draw).setup().get();
	}

	void stroke(int y) {
		// A horizontal drag from x 20 to x 300 along one row, so column 160, which the tests read,
		// is always on the line.
		long t = SystemClock.uptimeMillis();
		a.mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, y, 0));
		a.mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 160, y, 0));
		a.mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 300, y, 0));
		a.mv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, 300, y, 0));
	}

	/** What the drawing view shows. */
	Bitmap screen() {
		// A fresh bitmap of the view's own size, so pixel coordinates match touch coordinates.
		Bitmap b = Bitmap.createBitmap(a.mv.getWidth(), a.mv.getHeight(), Bitmap.Config.ARGB_8888);
		a.mv.draw(new Canvas(b));
		return b;
	}

	void click(int id) {
		a.findViewById(id).performClick();
		// Runs what the click posted, such as showing a dialog, before the caller asserts.
		ShadowLooper.idleMainLooper();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}

	static void press(int which) {
		dialog().getButton(which).performClick();
		ShadowLooper.idleMainLooper();
	}

	static <T extends View> T find(View v, Class<T> type) {
		// Searches depth-first in child order, the view itself included, and returns the first
		// match, or null when none is found.
		if (type.isInstance(v))
			return type.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				T t = find(((ViewGroup) v).getChildAt(i), type);
				if (t != null)
					return t;
			}
		return null;
	}

	/** Opens a SeekBar dialog with the given button, moves the bar and presses the given dialog button. */
	void seek(int button, int progress, int which) {
		click(button);
		// The bar is found by its type inside the dialog's window, not by an id.
		find(dialog().getWindow().getDecorView(), SeekBar.class).setProgress(progress);
		press(which);
	}

	static File folderFile(String name) {
		// Mirrors the default of the folder preference, so it points where the app writes only
		// while that setting is unchanged; an empty name gives the folder itself.
		return new File(Environment.getExternalStorageDirectory() + "/PhotoArt/", name);
	}

	@Test
	public void pickedPictureIsFittedAndCentred() {
		Bitmap s = screen();
		// Opposite corners of the fitted picture are blue and the rows just outside it are not, so
		// the picture fills the width and is centred vertically.
		assertEquals(Color.BLUE, s.getPixel(0, TOP));
		assertEquals(Color.BLUE, s.getPixel(319, TOP + 159));
		assertNotEquals(Color.BLUE, s.getPixel(0, TOP - 1));
		assertNotEquals(Color.BLUE, s.getPixel(0, TOP + 160));
	}

	@Test
	public void cancelledPickClosesTheLauncher() {
		PhotoActivity p = Robolectric.buildActivity(PhotoActivity.class).setup().get();
		// A cancel arrives with null data and must finish before that data is touched.
		shadowOf(p).receiveResult(shadowOf(p).getNextStartedActivityForResult().intent, Activity.RESULT_CANCELED, null);
		assertTrue(p.isFinishing());
	}

	@Test
	public void dragDrawsAStroke() {
		stroke(MID);
		// Red is the starting colour; ten rows below the centre line the pixel stays blue, so the
		// default stroke reaches less than 10 px down.
		assertEquals(Color.RED, screen().getPixel(160, MID));
		assertEquals(Color.BLUE, screen().getPixel(160, MID + 10));
	}

	@Test
	public void undoAndRedo() {
		// Undo and then redo with nothing drawn must leave the picture unchanged.
		click(R.id.button6);
		click(R.id.button7);
		assertEquals(Color.BLUE, screen().getPixel(160, MID));
		stroke(MID);
		click(R.id.button6);
		assertEquals(Color.BLUE, screen().getPixel(160, MID));
		click(R.id.button7);
		assertEquals(Color.RED, screen().getPixel(160, MID));
		click(R.id.button7);
		assertEquals(Color.RED, screen().getPixel(160, MID));
	}

	@Test
	public void eraserPaintsTheCleanColourUntilPressedAgain() {
		click(R.id.button9);
		stroke(MID);
		assertEquals(Color.WHITE, screen().getPixel(160, MID));
		click(R.id.button9);
		stroke(MID + 40);
		int p = screen().getPixel(160, MID + 40);
		assertTrue(Color.red(p) > 150 && Color.blue(p) < 100);
	}

	/** Opens the colour dialog, picks green on its hue bar and presses the given button. */
	void pickGreen(int which) {
		click(R.id.button10);
		View hue = dialog().findViewById(yuku.ambilwarna.R.id.ambilwarna_viewHue);
		long t = SystemClock.uptimeMillis();
		// Only a down event is sent, at x 1 and two thirds of the way down the bar; the later
		// assertion shows that this selects a green hue.
		hue.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 1, hue.getHeight() * 2 / 3f, 0));
		press(which);
	}

	@Test
	public void colourDialogOkSetsTheNextStrokesColour() {
		pickGreen(DialogInterface.BUTTON_POSITIVE);
		stroke(MID);
		int p = screen().getPixel(160, MID);
		assertTrue(Integer.toHexString(p), Color.green(p) > 150 && Color.red(p) < 100);
	}

	@Test
	public void colourDialogCancelKeepsTheColour() {
		pickGreen(DialogInterface.BUTTON_NEGATIVE);
		stroke(MID);
		assertEquals(Color.RED, screen().getPixel(160, MID));
	}

	@Test
	public void intensityDialogAppliesOnOkOnly() {
		seek(R.id.button11, 25, DialogInterface.BUTTON_NEGATIVE);
		stroke(TOP + 20);
		assertEquals(Color.RED, screen().getPixel(160, TOP + 20));
		// After OK at 25 the stroke shows mostly the blue beneath it (red under 80, blue over
		// 170); each stroke uses its own row, so the checks don't overlap.
		seek(R.id.button11, 25, DialogInterface.BUTTON_POSITIVE);
		stroke(TOP + 60);
		int p = screen().getPixel(160, TOP + 60);
		assertTrue(Integer.toHexString(p), Color.red(p) < 80 && Color.blue(p) > 170);
	}

	@Test
	public void strokeDialogAppliesOnOkOnly() {
		seek(R.id.button12, 40, DialogInterface.BUTTON_NEGATIVE);
		stroke(TOP + 20);
		// A point 12 rows below the stroke's centre stays blue after cancel and is painted once
		// width 40 is applied with OK.
		assertEquals(Color.BLUE, screen().getPixel(160, TOP + 32));
		seek(R.id.button12, 40, DialogInterface.BUTTON_POSITIVE);
		stroke(TOP + 100);
		assertNotEquals(Color.BLUE, screen().getPixel(160, TOP + 112));
	}

	@Test
	public void saveWritesTheDrawingAndPhotoActivityShowsIt() {
		stroke(MID);
		// The button answers with result code 1 and finishes, writing temp.png into the default
		// folder.
		click(R.id.button3);
		assertEquals(1, shadowOf(a).getResultCode());
		assertTrue(a.isFinishing());
		Bitmap saved = BitmapFactory.decodeFile(folderFile("temp.png").getPath());
		// The saved image shares the view's coordinates: the stroke is at (160, MID) and the top
		// row of the picture is at (160, TOP).
		assertEquals(Color.RED, saved.getPixel(160, MID));
		assertEquals(Color.BLUE, saved.getPixel(160, TOP));
		// Delivered under the drawing request, the reply runs PhotoActivity's reload branch;
		// assertSame shows that the ImageView holds that same bitmap object.
		shadowOf(photo).receiveResult(draw, 1, null);
		assertEquals(Color.RED, PhotoActivity.baseBmp.getPixel(160, MID));
		assertSame(PhotoActivity.baseBmp, ((android.graphics.drawable.BitmapDrawable) photo.image.getDrawable()).getBitmap());
	}

	@Test
	public void shareWritesTheFileAndOpensAChooser() throws Exception {
		stroke(MID);
		click(R.id.button4);
		// The chooser wraps an ACTION_SEND of image/png whose stream Uri must decode through the
		// content resolver.
		Intent chooser = shadowOf(a).getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals(Intent.ACTION_SEND, send.getAction());
		assertEquals("image/png", send.getType());
		Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
		Bitmap shared = BitmapFactory.decodeStream(a.getContentResolver().openInputStream(stream));
		assertEquals(Color.RED, shared.getPixel(160, MID));
		assertEquals(Color.WHITE, shared.getPixel(160, TOP - 10));
		assertTrue(folderFile("MyPhotoArt.png").exists());
	}

	@Test
	public void settingsFolderIsWhereSaveWrites() {
		click(R.id.button8);
		Intent settings = shadowOf(a).getNextStartedActivity();
		SettingsActivity s = Robolectric.buildActivity(SettingsActivity.class, settings).setup().get();
		EditTextPreference folder = (EditTextPreference) s.findPreference("folder");
		assertEquals("/PhotoArt/", folder.getText());
		// The preference is changed after PictureActivity has started and still moves the next
		// save, so the folder is read at save time; "/" puts temp.png straight under external
		// storage.
		folder.setText("/");
		click(R.id.button3);
		assertTrue(new File(Environment.getExternalStorageDirectory(), "temp.png").exists());
		assertFalse(folderFile("temp.png").exists());
	}

	@Test
	public void clearAllEmptiesTheDrawingOnYesOnly() {
		stroke(MID);
		stroke(MID + 40);
		click(R.id.button6);
		click(R.id.button5);
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(Color.RED, screen().getPixel(160, MID));
		click(R.id.button5);
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(Color.BLUE, screen().getPixel(160, MID));
		// Redo after Yes does not bring back the stroke that was undone earlier, so clearing also
		// empties the redo history.
		click(R.id.button7);
		assertEquals(Color.BLUE, screen().getPixel(160, MID + 40));
	}

	void back() {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void backOffersSaveAsThenCloses() {
		stroke(MID);
		back();
		assertFalse(a.isFinishing());
		find(dialog().getWindow().getDecorView(), EditText.class).setText("Mine");
		press(DialogInterface.BUTTON_POSITIVE);
		assertTrue(a.isFinishing());
		assertEquals(Color.RED, BitmapFactory.decodeFile(folderFile("Mine.png").getPath()).getPixel(160, MID));
	}

	@Test
	public void backThenCancelClosesWithoutSaving() {
		stroke(MID);
		back();
		press(DialogInterface.BUTTON_NEGATIVE);
		assertTrue(a.isFinishing());
		// File.list() gives null for a missing directory, so this check passes only if the folder
		// exists and holds no file.
		assertArrayEquals(new String[0], folderFile("").list());
	}

	@Test
	public void getDrawableFindsTheDrawablesId() {
		// Looks up a drawable by its resource name and returns its R id.
		assertEquals(R.drawable.btn_icon13, PictureActivity.getDrawable(a, "btn_icon13"));
	}
}
