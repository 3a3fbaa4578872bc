/*
 * An Activity subclass that adds no members or behaviour of its own.
 */
package ru.syneno;

import android.app.Activity;

public class GraphicsActivity extends Activity {
}
