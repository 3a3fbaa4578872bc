/*
 * Lets the user draw freehand strokes over a picture taken from PhotoActivity, then save, share or
 * discard the result. onCreate scales the picture to fit the display, builds the MyView canvas and
 * wires the buttons. Each finished stroke becomes a Path plus its own Paint in the paths/paints
 * lists, and undo and redo move pairs between these and pathsf/paintsf. Every file writer renders
 * a fresh bitmap the size of the view: the picture, centered vertically, with the strokes replayed
 * on top. The Back key and the save dialog share the lastSaved and needClose flags to decide when
 * to close.
 */
package ru.syneno;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BlurMaskFilter;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.EmbossMaskFilter;
import android.graphics.MaskFilter;
import android.graphics.Paint;
import android.graphics.Path;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;

import com.google.ads.InterstitialAd;
import com.photolab.BillboardFrames.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.ArrayList;

import junit.framework.Assert;
import yuku.ambilwarna.AmbilWarnaDialog;

public class PictureActivity  extends GraphicsActivity {
	
	public static Bitmap bmp;
	
	Context ctx;
	Bitmap bg;
	/**
	 * Current pen color; the eraser swaps it out of mPaint and restores it from here.
	 */
	int color = Color.RED;
	boolean erase = false;
	Button save, share, back, fv, pal, pen, clear, set, dep, str; 
	boolean photoart = false;
	MyView mv;
	int num;
	String name;
	boolean delMode = false;
	/**
	 * Stroke width in pixels, also used as the width seek bar's starting position.
	 */
	int stroke = 12;
	/**
	 * Opacity level from the intensity seek bar; paints get alpha intens*2, so the default 100
	 * gives 200 of 255.
	 */
	int intens = 100;
	RelativeLayout rl1;
	Display display;
	int count =0;
	
	private InterstitialAd interstitial;
	private MaskFilter mBlur;
	private MaskFilter mEmboss;
	private Paint mPaint;
	
	/**
	 * Committed strokes, index-aligned with paints: every add and remove touches both lists so
	 * paints.get(i) always belongs to paths.get(i).
	 */
	private final ArrayList<Path> paths = new ArrayList<Path>();
	private final ArrayList<Paint> paints = new ArrayList<Paint>();
	/**
	 * Redo stacks, filled by backAction and drained by forwardAction, kept index-aligned the same
	 * way.
	 */
	private final ArrayList<Path> pathsf = new ArrayList<Path>();
	private final ArrayList<Paint> paintsf = new ArrayList<Paint>();
	
	/**
	 * True once showSave has written a file; each new stroke resets it, and Back checks it before
	 * closing.
	 */
	boolean lastSaved=false;
	/**
	 * Tells the save-as dialog to close the screen after OK or Cancel; only the Back key sets it.
	 */
	boolean needClose =false;
	
	private static final int IDD_ALERT = 1;
	boolean landImage = false;
	/**
	 * Height of the scaled picture, used to center it vertically as (viewHeight - lendH) / 2.
	 */
	int lendH = 0;
	
	/**
	 * The eraser paints this opaque white over the strokes rather than making pixels transparent.
	 */
	int cleanColor = 0xFFFFFFFF;
	
	int bgColor = 0xFFFFFFFF;
	
	/**
	 * Resolves a drawable resource id from its name in this app's package; getIdentifier returns 0
	 * when no such drawable exists, and null arguments fail the assertions.
	 */
	public static int getDrawable(Context context, String name)
	{
	    Assert.assertNotNull(context);
	    Assert.assertNotNull(name);

	    return context.getResources().getIdentifier(name, "drawable", context.getPackageName());
	}
	
	 /**
	  * Builds the path by plain string concatenation, so dirName needs a leading slash, e.g.
	  * "/PhotoArt".
	  */
	 public void checkAndCreateDirectory(String dirName){
	        File new_dir = new File( Environment.getExternalStorageDirectory() + dirName );
	        if( !new_dir.exists() ){
	            new_dir.mkdirs();
	        }
	    }
	    
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
	 super.onConfigurationChanged(newConfig);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The picture must be scaled into bg before MyView is built, because the view copies bg as
		// its background; mPaint is created afterwards, before any touch or draw can use it.
		super.onCreate(savedInstanceState);
		
        setContentView(R.layout.activity_picture);
  
    	rl1 = (RelativeLayout) findViewById(R.id.relativeLayout1);
    	
		   save = (Button) findViewById(R.id.button3);
		   share = (Button) findViewById(R.id.button4);
		    back = (Button) findViewById(R.id.button6);
		    fv = (Button) findViewById(R.id.button7);
		    set = (Button) findViewById(R.id.button8);
		    pen = (Button) findViewById(R.id.button5);
		    clear = (Button) findViewById(R.id.button9);
		    pal = (Button) findViewById(R.id.button10);
		    dep = (Button) findViewById(R.id.button11);
		    str = (Button) findViewById(R.id.button12);
		    
		    ctx = this;
		    
		    save.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					// This button closes the screen itself, so the close-after-dialog flag is
					// cleared.
					needClose = false;
					
					// Writes to temp.png in the folder from the "folder" preference, by default
					// /PhotoArt/ under external storage.
					File f = new File(Environment.getExternalStorageDirectory() + PreferenceManager.getDefaultSharedPreferences(PictureActivity.this).getString("folder", "/PhotoArt/"), "temp"+".png");
	                
	                OutputStream fout = null;
	                
	                try 
	                {
	                    fout = new  FileOutputStream(f);
	                    
	                    // mv.mBitmap is sized to the view by onSizeChanged, so the output matches
	                    // the view, not the original picture.
	                    Bitmap bmp = Bitmap.createBitmap(mv.mBitmap.getWidth() , mv.mBitmap.getHeight() , Bitmap.Config.ARGB_8888);
	                    
	                    Canvas c = new Canvas(bmp);
	                    
	                    // No fill is drawn first, so areas above and below the centered picture
	                    // stay transparent in the PNG.
	                    c.drawBitmap(bg, 0, (c.getHeight() - lendH) / 2, null);

	                    
	                    for(int i=0;i<paths.size();i++)
	    	  		    	  c.drawPath(paths.get(i), paints.get(i));
	    	  		      
	                    bmp.compress(Bitmap.CompressFormat.PNG, 100, fout);
	                    
	                    fout.flush();
	                    fout.close();
	                    
	                    // Result code 1 is set and the screen closed only once the file is written;
	                    // if writing threw, the screen stays open with the drawing.
	                    setResult(1);
	                    
	                    finish();
	                } 
	                catch (Exception e) 
	                {
	                    e.printStackTrace();
	                }
				}
			});
		    
		    clear.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					 // Toggles the eraser on the current paint. Paint.setColor also sets alpha
					 // from the color int, so the toggled stroke is fully opaque until
					 // generatePaint makes the next paint.
					 if(!erase){
						 erase = true;
						 mPaint.setColor(cleanColor);
						 
						 clear.setBackgroundResource(R.drawable.eraser_on);
					}	 
					 else {
						 erase = false; 
					     mPaint.setColor(color);
					     
					     clear.setBackgroundResource(R.drawable.eraser_off);
						 
					}

				}
			});
	    	
	    	share.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					share();
				}
			});
	    	
	    	
	    	set.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
				   startActivity(new Intent(PictureActivity.this, SettingsActivity.class));
				}
			});
	    	
	    	pen.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
				   // The pen button opens the clear-all confirmation built in onCreateDialog.
				   showDialog(IDD_ALERT);
				}
			});
	    	
	    	
	    	pal.setOnClickListener(new View.OnClickListener() {
				
				public void onClick(View v) {
					 // The picker starts at the current color; OK stores the choice, reapplies the
					 // intensity alpha that setColor just overwrote, and leaves eraser mode.
					 AmbilWarnaDialog picker =new AmbilWarnaDialog(ctx, color, new AmbilWarnaDialog.OnAmbilWarnaListener() {
					
					public void onOk(AmbilWarnaDialog dialog, int color) {
						PictureActivity.this.color = color;
						
						mPaint.setColor(color);
						
						mPaint.setAlpha(intens * 2);
						
						 erase = false; 
						
					}
					
					public void onCancel(AmbilWarnaDialog dialog) {
					}

				});
				 picker.show();
				}
			});
		    
		    display = getWindowManager().getDefaultDisplay(); 
	    	 // Takes a mutable copy of the shared static picture from PhotoActivity.
	    	 bg = PhotoActivity.baseBmp.copy(PhotoActivity.baseBmp.getConfig(), true);
	    	
	    	 int width = bg.getWidth();
	         int height = bg.getHeight();
	         
	         // fit the picture into the screen keeping its aspect ratio
	         float scaleWidth = ((float) display.getWidth()) / width;
			 float scaleHeight = ((float) display.getHeight()) / height;
			 
			 float scale=1;
			 
			 // The smaller ratio wins so both sides fit; e.g. a 1440x1080 picture on a 720x1280
			 // display gives 0.5 and 1.19, so scale is 0.5 and the result is 720x540.
			 if (scaleWidth > scaleHeight) {
					scale = scaleHeight;
			}
			 else
				 scale = scaleWidth;
			 
			 // The cast truncates, so the scaled size can be up to one pixel short of the display
			 // edge.
			 int newWidth = (int) (scale * width);
			 int newHeight = (int) (scale * height);
			 
			 // Set unconditionally here, so every drawing path centers the picture vertically
			 // using lendH.
			 landImage = true;
			 lendH = newHeight;
	    	 bg = Bitmap.createScaledBitmap(bg, newWidth, newHeight, true);	
		    
		     mv = new MyView(this,bg);
		    		
		    		dep.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							setIntens();
							
						}
					});
		    		
		    		str.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
							setStroke();
							
						}
					});
		    		
		    		
		    		back.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
								// Undo runs only with something to undo; afterwards the icons show
								// whether more undo is possible, and the save icon changes once
								// nothing is left.
								if(paths.size()>0){
									mv.backAction();
									mv.invalidate();
									if(paths.size()>0)
									back.setBackgroundResource(R.drawable.undo_on);
									else {
									back.setBackgroundResource(R.drawable.undo_off);	
									
									save.setBackgroundResource(R.drawable.btn_icon12);
									}
								}
								
							 
						}
					});
		    		
		    		fv.setOnClickListener(new View.OnClickListener() {
						
						public void onClick(View v) {
								// Redo runs only when undone strokes exist, then updates the redo
								// icon to match what remains.
								if(pathsf.size()>0){
									mv.forwardAction();
									mv.invalidate();
									if(pathsf.size()>0)
									fv.setBackgroundResource(R.drawable.redo_on);
									else{
										fv.setBackgroundResource(R.drawable.redo_off);
									}
								}
								
							 
						}
					});
		    		
		   	    	rl1.addView(mv);
		   	    	
		   	     rl1.setBackgroundColor(bgColor);
	    	
	        checkAndCreateDirectory("/PhotoArt");
	        // Paint for the stroke in progress; touch_up hands this object to the paints list and
	        // replaces it, so later changes don't alter finished strokes.
	        mPaint = new Paint();
	        mPaint.setAntiAlias(true);
	        mPaint.setDither(true);
	        mPaint.setColor(color);
	        mPaint.setStyle(Paint.Style.STROKE);
	        mPaint.setStrokeJoin(Paint.Join.ROUND);
	        mPaint.setStrokeCap(Paint.Cap.ROUND);
	        mPaint.setStrokeWidth(stroke);
		    
		     // Emboss light comes from direction (1,1,1) with ambient 0.4, specular 6 and blur
		     // radius 3.5; the blur filter uses radius 8.
		     float[] direction = new float[]{ 1, 1, 1 };
		        float light = 0.4f;
		        float specular = 6;
		        float blur = 3.5f;
		        mEmboss = new EmbossMaskFilter(direction, light, specular, blur);
		        mBlur = new BlurMaskFilter(8, BlurMaskFilter.Blur.NORMAL);
		    
		    
	}
	
	
	@Override
	protected Dialog onCreateDialog(int id)  {  
	   
	 Dialog dlg;
	  
		 // Only IDD_ALERT is known; any other id yields null.
		 switch(id) {
	  
	    case IDD_ALERT:
	   
	     AlertDialog.Builder builder=new AlertDialog.Builder(this);
	     
	     builder.setTitle(getString(R.string.clear_all));
	     builder.setMessage(getString(R.string.clear_all_question));
	     
	     builder.setPositiveButton( getString(R.string.yes),new DialogInterface.OnClickListener() {
	   	  
	   	   public void onClick(DialogInterface dialog, int which) {
	   	    
	   		    	  // Clears all strokes and the redo history together, so the lists stay
	   		    	  // index-aligned.
	   		    	  paths.clear();
	   		    	  paints.clear();
	   		    	  
	   		    	  pathsf.clear();
	   		    	  paintsf.clear();
	   		    	  mv.invalidate();
	   		    	  
	   		    	 if(paths.size()>0)
						back.setBackgroundResource(R.drawable.undo_on);
						else {
						back.setBackgroundResource(R.drawable.undo_off);	
						}
	   		    	 
	   		    	 if(pathsf.size()>0)
							fv.setBackgroundResource(R.drawable.redo_on);
						else{
							fv.setBackgroundResource(R.drawable.redo_off);
						}
	   		    
	   	     // Discards the cached dialog so the next showDialog calls onCreateDialog again
	   	     // instead of reusing this one.
	   	     removeDialog(IDD_ALERT);
	   	   }
	   	  });
	     
	     builder.setNegativeButton(getString(R.string.no),new DialogInterface.OnClickListener() {
	   	  
	   	   public void onClick(DialogInterface dialog, int which) {
	   	     removeDialog(IDD_ALERT);
	   	   }
	   	  });
	     
	     builder.setCancelable(true);
	     
	     dlg = builder.create();
	     break;
	  
	    default:
	     dlg=null;
	   }
	  
	 return dlg;  
	 } 
	
	 /**
	  * Back closes the screen straight away once the drawing is saved; otherwise it first offers
	  * the save-as dialog, which closes the screen whether the user saves or cancels.
	  */
	 public boolean onKeyDown(int keyCode, KeyEvent event) {
		 // Back always reports the key as handled, so the system takes no default action of its
		 // own.
		 boolean res=true;
		  if(keyCode==KeyEvent.KEYCODE_BACK) {
			  if(lastSaved)
				  finish();
			  else {
				  needClose = true;
				  showSave();
			  }
		  }
		  else res=super.onKeyDown(keyCode, event);
		 
		  return res;
	 }
	
	 /**
	  * Drawing surface: it shows the picture, replays committed strokes from the outer lists and
	  * turns touch events into smooth paths.
	  */
	 public class MyView extends View {

	        private static final float MINP = 0.25f;
	        private static final float MAXP = 0.75f;
	        
	        boolean photoart = true;
	        
	        boolean drawed = false;
	        
	        /**
	         * Offscreen bitmap that finished strokes are committed to; save and share read only
	         * its size.
	         */
	        private Bitmap  mBitmap;
	        private Bitmap background;
	        
	        private Canvas  mCanvas;
	        private Path    mPath;
	        private final Paint mBitmapPaint;

	        /**
	         * With this constructor photoart stays true, so onDraw draws no background.
	         */
	        public MyView(Context c) {
	            super(c);

	            mPath = new Path();
	            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	        }
	        
	        public MyView(Context c, Bitmap baseBmp) {
	            super(c);
	            this.mBitmap = baseBmp;
	            // Keeps its own mutable copy for onDraw, because onSizeChanged replaces mBitmap.
	            background = baseBmp.copy(baseBmp.getConfig(), true);
	            mPath = new Path();
	            mBitmapPaint = new Paint(Paint.DITHER_FLAG);
	            
	            this.photoart = false;
	        }
	        
	        public Bitmap getBmp(){
	        	return mBitmap;
	        }
	        
	        @Override
	        protected void onSizeChanged(int w, int h, int oldw, int oldh) {
	        	  
	            super.onSizeChanged(w, h, oldw, oldh);
	         
	            // Runs on first layout and on every resize, starting an empty bitmap and a canvas
	            // for it, which touch_up needs.
	            mBitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
	            
	            mCanvas = new Canvas(mBitmap);
	        }
	        
	        @Override
	        protected void onDraw(Canvas canvas) {
	            // Draws the background first, then committed strokes in order, then the stroke in
	            // progress, so later strokes cover earlier ones.
	            if(!this.photoart){
	            	if(landImage){
	            		
	            		canvas.drawBitmap(background, 0, (getHeight() - lendH) / 2, null);
            		
	            	}
	            	else
	            	  canvas.drawBitmap(background, 0, 0, null);
	            
	            }
	            
	            for(int i=0;i<paths.size();i++)
		  		      canvas.drawPath(paths.get(i), paints.get(i));
		  		      
	            canvas.drawPath(mPath, mPaint);
	        }
	      
	        private float mX, mY;
	        /**
	         * Movement below 4 pixels on both axes is ignored so small jitter adds no segments.
	         */
	        private static final float TOUCH_TOLERANCE = 4;

	        /**
	         * Starts a new stroke at the touch point and remembers it as the last point.
	         */
	        private void touch_start(float x, float y) {
	            mPath.reset();
	         
	            mPath.moveTo(x, y);
	            mX = x;
	            mY = y;
	        }
	        /**
	         * Curves toward the midpoint with the previous point as control; e.g. from (10,10) to
	         * (20,14) dx is 10, so quadTo(10,10,15,12) and (20,14) becomes the last point.
	         */
	        private void touch_move(float x, float y) {
	            
	            float dx = Math.abs(x - mX);
	            float dy = Math.abs(y - mY);
	            if (dx >= TOUCH_TOLERANCE || dy >= TOUCH_TOLERANCE) {
	                mPath.quadTo(mX, mY, (x + mX)/2, (y + mY)/2);
	                mX = x;
	                mY = y;
	            }
	        }
	        private void touch_up() {
	           
	            // Extends the path to the last accepted point, which the midpoint curves stop
	            // short of.
	            mPath.lineTo(mX, mY);
	            // commit the path to our offscreen
	            mCanvas.drawPath(mPath, mPaint);
	            // Stores these exact objects, which is why a fresh Path and Paint are made below.
	            paths.add(mPath);
	            paints.add(mPaint);
	 	 	     
	            if(paths.size()>0)
					back.setBackgroundResource(R.drawable.undo_on);
					else {
					back.setBackgroundResource(R.drawable.undo_off);	
					}
					
					// A new stroke leaves the redo lists as they are, so redo stays available
					// after drawing.
					if(pathsf.size()>0)
						fv.setBackgroundResource(R.drawable.redo_on);
					else{
						fv.setBackgroundResource(R.drawable.redo_off);
					}
	            // The next stroke gets a paint with the current color or eraser, width and alpha.
	            mPaint = generatePaint();
	             
	            mPath = new Path(); 	            
	             lastSaved = false;
	        }

	        /**
	         * Moves the top redo pair back onto the stroke lists; callers must ensure pathsf is
	         * not empty.
	         */
	        public void forwardAction(){
	        	
	        	back.setBackgroundResource(R.drawable.undo_on);
	        	
	        	paths.add(pathsf.get(pathsf.size()-1));
	        	paints.add(paintsf.get(paintsf.size()-1));
	        	
	        	pathsf.remove(pathsf.size()-1);
	        	paintsf.remove(paintsf.size()-1);
	        	
	        	 if(paths.size()>0)
		 	 	     save.setBackgroundResource(R.drawable.btn_icon13);
	        	
	        	 
	        }
	        
	        /**
	         * Moves the newest stroke pair onto the redo lists; callers must ensure paths is not
	         * empty.
	         */
	        public void backAction(){
	        	
	        	fv.setBackgroundResource(R.drawable.redo_on);
	             	
	        	paintsf.add(paints.get(paints.size()-1));
	        	pathsf.add(paths.get(paths.size()-1));
	        	
	        	paths.remove(paths.size()-1);
	             paints.remove(paints.size()-1);
	             
	             if(paths.size()==0){
	            	 save.setBackgroundResource(R.drawable.btn_icon12);
	             }
	             
	        }
	        
	        /**
	         * Toggles the eraser on mPaint, reading the pen color back from the paint before
	         * switching to cleanColor.
	         */
	        public void eraseMode(){
	        	
	        	 if(!erase){
	        		 color = mPaint.getColor();
	        		 mPaint.setColor(cleanColor);
	        		 erase = true;
	        	 }
	        	 else {
	        		 erase = false;
	        		 mPaint.setColor(color);
	        	 }
	        }
	        
	        /**
	         * Builds a paint with the same round-stroke setup as onCreate, plus the current
	         * intensity alpha.
	         */
	        public Paint generatePaint(){
	    		Paint paint = new Paint();
    	        paint.setAntiAlias(true);
    	        paint.setDither(true);
    	        if(erase)
    	        	paint.setColor(cleanColor);
    	        else
    	          paint.setColor(color);
    	        paint.setStyle(Paint.Style.STROKE);
    	        paint.setStrokeJoin(Paint.Join.ROUND);
    	        paint.setStrokeCap(Paint.Cap.ROUND);
    	        paint.setStrokeWidth(stroke);
    	        
    	        paint.setAlpha(intens*2);
    	        
    	        return paint;
	        }
	        
	        /**
	         * Returning true for every event keeps MOVE and UP events coming after a DOWN; other
	         * actions only return.
	         */
	        @Override
	        public boolean onTouchEvent(MotionEvent event) {
	            float x = event.getX();
	            float y = event.getY();
	           
	            switch (event.getAction()) {
	                case MotionEvent.ACTION_DOWN:
	                    touch_start(x, y);
	                    invalidate();
	                    break;
	                case MotionEvent.ACTION_MOVE:
	                    touch_move(x, y);
	                    invalidate();
	                    break;
	                case MotionEvent.ACTION_UP:
	                    touch_up();
	                    invalidate();
	                    break;
	            }
	            
	           return true;
	        }
	    }
	 
	 /**
	  * The seek bar starts at the current intensity; with the default maximum of 100, alpha stays
	  * within 0 to 200.
	  */
	 public void setIntens(){
			 AlertDialog.Builder builder = new AlertDialog.Builder(PictureActivity.this);	
				
				builder.setTitle(getString(R.string.intensity));
				
			    LinearLayout ll1 = new LinearLayout(this);
				ll1.setOrientation(LinearLayout.VERTICAL);
			
				final SeekBar seek = new SeekBar(this);
				
				seek.setProgress(intens);
				
				ll1.addView(seek); 
				
				builder.setView(ll1);
				
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
					  intens = seek.getProgress();
					  
					  // Only the current paint changes; committed strokes keep their own alpha.
					  mPaint.setAlpha(intens*2);
					  
				    
				  }
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
				   // User cancelled the dialog
				  }
				});
				 
				builder.show();
			    
			
			
		}
		
		
		/**
		 * Width comes from the seek bar; progress 0 gives width 0, which Paint draws as a
		 * one-pixel hairline.
		 */
		public void setStroke(){
				 AlertDialog.Builder builder = new AlertDialog.Builder(PictureActivity.this);	
					
					builder.setTitle(getString(R.string.stroke_width));
					
				    LinearLayout ll1 = new LinearLayout(this);
					ll1.setOrientation(LinearLayout.VERTICAL);
				
					final SeekBar seek = new SeekBar(this);
					
					seek.setProgress(stroke);
					
					ll1.addView(seek); 
					
					builder.setView(ll1);
					
					builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
						  stroke = seek.getProgress();
						  
						  mPaint.setStrokeWidth(seek.getProgress());
					    
					  }
					});
					builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
					  public void onClick(DialogInterface dialog, int id) {
					   // User cancelled the dialog
					  }
					});
					 
					builder.show();		
				
			}	
	 
		/**
		 * Writes MyPhotoArt.png, replacing any earlier one, then offers it to other apps; if
		 * writing throws, no share chooser is shown.
		 */
		public void share(){
			   File f = new File(Environment.getExternalStorageDirectory() + PreferenceManager.getDefaultSharedPreferences(this).getString("folder", "/PhotoArt/"), "MyPhotoArt"+".png");
               
               OutputStream fout = null;
               
               try 
               {
                   fout = new  FileOutputStream(f);
                   
                   Bitmap bmp = Bitmap.createBitmap(mv.mBitmap.getWidth() , mv.mBitmap.getHeight() , Bitmap.Config.ARGB_8888);
                   
                   Canvas c = new Canvas(bmp);
                   
                   // Fills with bgColor first so uncovered areas match the screen background
                   // instead of being transparent.
                   c.drawColor(bgColor);
                   
                   if(!photoart){
                 	  if(landImage)
                 		  c.drawBitmap(bg, 0, (c.getHeight() - lendH) / 2, null);
                 	  else
                   c.drawBitmap(bg, 0, 0, null);
                   }
                   
                   for(int i=0;i<paths.size();i++)
                	   c.drawPath(paths.get(i), paints.get(i));
                   
                   // PNG is lossless, so the quality value 85 has no effect.
                   bmp.compress(Bitmap.CompressFormat.PNG, 85, fout);
                   
                   fout.flush();
                   fout.close();
               } 
               catch (Exception e) 
               {
            	   return;
               }
               
               Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
               sharingIntent.setType("image/png");
                   
               // The extra holds a file Uri of the written picture, which the receiving app opens.
               sharingIntent.putExtra(android.content.Intent.EXTRA_STREAM, Uri.fromFile(f));
               startActivity(Intent.createChooser(sharingIntent, "Share Using"));

	    }
		
		/**
		 * Asks for a file name, prefilled with MyPhotoArt, then writes the drawing as that name
		 * plus .png in the preferred folder.
		 */
		public void showSave(){
			 AlertDialog.Builder builder = new AlertDialog.Builder(PictureActivity.this);	
				
				builder.setTitle(getString(R.string.save_as));
				
			    LinearLayout ll1 = new LinearLayout(this);
				ll1.setOrientation(LinearLayout.VERTICAL);
			
				final EditText edit = new EditText(this);
				 
				ll1.addView(edit); 
				
				builder.setView(ll1);
				
				edit.setText("MyPhotoArt");
				
				builder.setPositiveButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
					  File f = new File(Environment.getExternalStorageDirectory() + PreferenceManager.getDefaultSharedPreferences(PictureActivity.this).getString("folder", "/PhotoArt/"), edit.getText().toString()+".png");
		                
		                OutputStream fout = null;
		                
		                try 
		                {
		                    fout = new  FileOutputStream(f);
		                    
		                    Bitmap bmp = Bitmap.createBitmap(mv.mBitmap.getWidth() , mv.mBitmap.getHeight() , Bitmap.Config.ARGB_8888);
		                    
		                    Canvas c = new Canvas(bmp);
		                    
		                    c.drawColor(bgColor);
		                    
		                    if(!photoart){
		                   	  if(landImage)
		                   		  c.drawBitmap(bg, 0, (c.getHeight() - lendH) / 2, null);
		                   	  else
		                     c.drawBitmap(bg, 0, 0, null);
		                    }
		                    
		                    for(int i=0;i<paths.size();i++)
		    	  		    	  c.drawPath(paths.get(i), paints.get(i));
		    	  		      
		                    bmp.compress(Bitmap.CompressFormat.PNG, 85, fout);
		                    
		                    fout.flush();
		                    fout.close();
		                    
		                    // lastSaved is set only once the file is written.
		                    lastSaved = true;
		                } 
		                catch (Exception e) 
		                {
		                    e.printStackTrace();
		                }  
		                
		                // When opened from Back, the screen closes after OK even if writing
		                // failed.
		                if(needClose){
		                	
		                	finish();
		                	
		                }
					  
				    
				  }
				});
				builder.setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
				  public void onClick(DialogInterface dialog, int id) {
					// Cancel closes the screen only when Back opened the dialog.
					if(needClose){
	                	
	                	finish();
	                	
	                }
				  }
				});
				 
				builder.show();
		}
		
}
