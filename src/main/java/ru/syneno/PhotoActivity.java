/*
 * On creation it asks for an image, decodes the chosen content into the static baseBmp, shows it
 * and opens PictureActivity for drawing. A later reply with result code 1 reloads the bitmap from
 * temp.png in the configured folder and shows it again. A cancelled pick or an unopenable file
 * finishes the activity.
 */
package ru.syneno;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.widget.ImageView;

import java.io.FileNotFoundException;

public class PhotoActivity extends Activity {

	/**
	 * Static, so the bitmap outlives this instance and other classes read it directly.
	 */
	public static Bitmap baseBmp;

	private static final int PICK = 0;
	private static final int DRAW = 1;

	ImageView image;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		image = new ImageView(this);
		setContentView(image);

		Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
		pick.setType("image/*");
		startActivityForResult(pick, PICK);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == PICK) {
			if (resultCode != RESULT_OK) {
				finish();
				return;
			}
			try {
				baseBmp = BitmapFactory.decodeStream(getContentResolver().openInputStream(data.getData()));
			} catch (FileNotFoundException e) {
				e.printStackTrace();
				finish();
				return;
			}
			image.setImageBitmap(baseBmp);
			startActivityForResult(new Intent(this, PictureActivity.class), DRAW);
		}
		// result code 1 is what the save button of PictureActivity answers
		else if (resultCode == 1) {
			// The path is built by plain concatenation, so the folder value needs both slashes:
			// the default "/PhotoArt/" gives <external storage>/PhotoArt/temp.png.
			baseBmp = BitmapFactory.decodeFile(Environment.getExternalStorageDirectory()
					+ PreferenceManager.getDefaultSharedPreferences(this).getString("folder", "/PhotoArt/") + "temp.png");
			image.setImageBitmap(baseBmp);
		}
	}
}
