/*
 * Shows a picture, finds up to two faces in it, and lets the user mark two regions, swap them and
 * then adjust each swapped face. setImage runs the detector and adds two draggable markers. Before
 * swapping, touches move those markers. swapFace or swapFlipedFace cuts each marked region through
 * a face-shaped mask and places it at the other marker, then sets swapped. From then on, drawing,
 * touch, pinch scaling and onRotation act on the faces instead of the markers. Two markers must
 * exist before either swap method is first called, because both read markers 0 and 1.
 */
package com.ralretro.faceswapeditor;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.media.FaceDetector;
import android.os.AsyncTask;
import android.util.Log;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

// this class contain all operation of facedection, selection, scalling, rotion etc
public class Neev_FaceSwapView extends View 
{
	/**
	 * Filled only by the swap methods with two entries: index 0 holds the region cut from marker
	 * 1, placed at marker 0's top-left, and index 1 holds the reverse.
	 */
	ArrayList<Neev_FaceAdjustment> faces = new ArrayList<Neev_FaceAdjustment>();
	Context context;
	int image = R.drawable.bg; //original image to swap face
	/**
	 * These are static, so every instance of this view shares them; setImage replaces
	 * originalImage, and with two faces replaces it again with a crop.
	 */
	static Bitmap originalImage , finalImage;
	static Bitmap verticalMark ; // to show the marker overlay image 
	static Bitmap horizontalMark;
	/**
	 * Regions the user drags before swapping; the swap methods read entries 0 and 1 and then clear
	 * the list.
	 */
	ArrayList<Neev_Marker> markers = new ArrayList<Neev_Marker>();
	/**
	 * Holds the last touch point so that each move passes a delta, not an absolute position.
	 */
	float prevX , prevY , prevAngle;// to maintain touch position
	
	/**
	 * Running pinch scale, kept between 0.5 and 2.0; it is not reset when another face is
	 * selected.
	 */
	float scaleValue = 1;
	/**
	 * Written in onMeasure; setImage divides by viewWidth, so measuring must have happened before
	 * a two-face image is set.
	 */
	static float viewWidth , viewHeight; 
	// gesture detecter for pinch zoom
	ScaleGestureDetector mScaleDetector;
	
	/**
	 * A value of -1 means no crop marker; ACTION_MOVE reads it only when it is not -1.
	 */
	int cropMarkerIndex = -1; // to select crop marker
	/**
	 * Index into faces of the face hit by the last down event, or -1; onRotation and
	 * swapFlipedFace act on it.
	 */
	int selectedFace = -1; // to get selected face
	/**
	 * False while markers are shown; set true by either swap method, and nothing here sets it
	 * back.
	 */
	boolean swapped; // to check if swaping is done or not 
	public Neev_FaceSwapView(Context context) 
	{
		super(context);
		initialisation(context);
	}

	// to initilise variable 
	void initialisation(Context context)
	{
		this.context=context;
		originalImage =  BitmapFactory.decodeResource(context.getResources(),image);
		finalImage =  BitmapFactory.decodeResource(context.getResources(),image);
		
		verticalMark = BitmapFactory.decodeResource(context.getResources(),R.drawable.vertical_scroll);
		horizontalMark = BitmapFactory.decodeResource(context.getResources(),R.drawable.horizontal_scroll);
		mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureListener());
	}
	
	/**
	 * Lint flags direct calls to methods named onDraw; here the call is to each face's own drawing
	 * method.
	 */
	@SuppressLint("WrongCall")
	protected void onDraw(Canvas canvas) 
	{
		super.onDraw(canvas);
		// drawing image on view
		if(originalImage!=null)
			canvas.drawBitmap(originalImage, 0, 0, null);
		
		// Before swapping, faces is empty; after swapping, markers has been cleared, so only one
		// of the two lists has content.
		if(swapped)
		{
			for(int i=0;i<faces.size();i++)
			{
				faces.get(i).onDraw(canvas); // swap face image 
			}
		}
		else
		{
			for(int i=0;i<markers.size();i++)
			{
				markers.get(i).drawOnCanvas(canvas); // show marker image for controller
			}
		}
		
	}

	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) 
	{
		Log.d("check", "InstaView onMeasure() "+widthMeasureSpec+","+heightMeasureSpec);
		// The incoming measure specs are ignored; height is 80% of the screen height, e.g.
		// 1080x1920 gives 1080x1536.
		setMeasuredDimension(Neev_MainActivity.width, (int)(Neev_MainActivity.height*0.8));
		
		viewWidth = Neev_MainActivity.width;
		viewHeight = (float) (Neev_MainActivity.height*0.8);
	    
	}
	
	// get touch event.
	public boolean onTouchEvent(MotionEvent event) 
	{
		// The scale detector sees every event first, so a pinch also reaches the switch below as
		// move events.
		mScaleDetector.onTouchEvent(event);// to zoming facr detecte
		switch (event.getAction()) 
		{
	    case MotionEvent.ACTION_DOWN:
	        prevX = event.getX();
	        prevY = event.getY();
	        
	        // The first face in list order that reports itself selected wins; the others are
	        // deselected, and returning early skips the remaining faces.
	        if(swapped)
	        {
	        	for(int i=0;i<faces.size();i++)
	        	{
	        		faces.get(i).onTouchDown(prevX, prevY); // select face
	        		if(faces.get(i).isSelected())
	        		{
	        			selectedFace = i;
	        			for(int j=0;j<faces.size();j++)
	        			{
	        				if(j!=selectedFace)
	        				{ faces.get(j).setSelected(false);
	        				}
	        			}
	        			return true;
	        		}
	        	}
	        	// No face was hit, so rotation does nothing and mirroring shows a hint.
	        	selectedFace = -1;
	        	Log.d("faceswap", "selected face "+selectedFace);
	        }
	        else
	        {
	        	// Every marker gets the down event and decides for itself whether it was hit.
	        	for(int i=0;i<markers.size();i++)
	        	{
	        		markers.get(i).onTouchDown(prevX, prevY);
	        	}
	        }
	        return true;
	        
	    case MotionEvent.ACTION_MOVE:
	    	if(swapped)
	         {
	        		for(int i=0;i<faces.size();i++)
	        		{
	        			if(faces.get(i).isSelected())
	        			{
	        				Log.d("FaceSwap", "selected "+i);
	        				faces.get(i).onTouchMove(event.getX() - prevX, event.getY() - prevY);
	        			}
	        		}
	        }
	        else
	        {
	        	for(int i=0;i<markers.size();i++)
	        	{
	        		markers.get(i).onTouchMove(event.getX() - prevX, event.getY() - prevY);
	        	}
	        	if(cropMarkerIndex!=-1)
		        	{
		        		markers.get(cropMarkerIndex).onTouchMove(event.getX() - prevX, event.getY() - prevY);
		        	}
	        }
	        // Stored after moving so the next delta is incremental: touches at x 100, 105, 112
	        // give deltas 5 and then 7.
	        prevX = event.getX();
	        prevY = event.getY();
	        invalidate();
	        break;
	        
	    case MotionEvent.ACTION_UP:
	    	if(!swapped)
	        {
	        for(int i=0;i<markers.size();i++)
	        {
	        	markers.get(i).onTouchUp();
    		}
	        }
	       
	        prevX = event.getX();
	        prevY = event.getY();
	        invalidate();
	        break;
	    }
		// Down returns true above so the view keeps receiving the gesture; move and up fall
		// through to the superclass result.
		return super.onTouchEvent(event);
	}
	
	/**
	 * The angle is set, not added, and only when a face is selected after swapping.
	 */
	void onRotation(float angle)
	{
		if(swapped)
		if(selectedFace!=-1)
		{
					faces.get(selectedFace).setAngle(angle);
					invalidate();
		}
	}
	
	void setImage(Bitmap bitmap) 
	{
		// face detection code
		System.gc();
		// Replaced before detection, so with one face or none the marker coordinates are in this
		// bitmap's own pixels.
		originalImage = bitmap;
 
	    Bitmap grayBitmap=Neev_Effects.toGrayscale(bitmap);
	    // The array size and maxFaces of 2 cap detection at two faces; findFaces returns how many
	    // entries it filled.
	    FaceDetector.Face[] fullResults = new FaceDetector.Face[2];
	    
		FaceDetector facedetective = new FaceDetector(grayBitmap.getWidth(), grayBitmap.getHeight(), 2);
		int no_of_face_detected = facedetective.findFaces(grayBitmap, fullResults);
        System.gc();
        Log.d("FaceSwap", "No. of facedetected "+no_of_face_detected);
	        // midX/midY is each face's midpoint between the eyes. The crop spans both
	        // faces with a margin of two eye distances. E.g. midpoints x 300 and 700, eye
	        // distances 50 and 60: left 200, right edge 820, width 620.
	        if (no_of_face_detected >= 2)
	        {
		        PointF myMidPoint = new PointF();//get face 1
		        FaceDetector.Face face = fullResults[0];
				face.getMidPoint(myMidPoint);
				float eye_distance = face.eyesDistance();
				
				Log.d("FaceSwap", "eye distance "+eye_distance);
				Log.d("FaceSwap", "face confidence  "+face.confidence());
				
				float midX = myMidPoint.x;
				float midY = myMidPoint.y;
				
				//get secound face
				face = fullResults[1];
				myMidPoint = new PointF();
				face.getMidPoint(myMidPoint);
				float eye_distance2 = face.eyesDistance();
				
				Log.d("FaceSwap", "eye distance "+eye_distance2);
				Log.d("FaceSwap", "face confidence  "+face.confidence());
				
				float midX2 = myMidPoint.x;
				float midY2 = myMidPoint.y;
				
				// crop region around both faces
				float left =0;
				float top =0;
				float width = 0;
				float height = 0;
				
				// Left comes from the face further left, top from the face higher up; each edge
				// uses that face's own eye distance.
				if(midX<midX2)
				{
					left = midX-eye_distance*2;
				}
				else 
				{
					left = midX2-eye_distance2*2;
				}
				if(left<=0)
					left=0;
				
				if(midY<midY2)
				{
					top = midY-eye_distance*2;
				}
				else 
				{
					top = midY2-eye_distance2*2;
				}
				if(top<=0)
					top=0;
				
				// At this point width holds the right edge, taken from the face further right and
				// capped at the image width.
				if(midX>midX2)
				{
					width = midX+eye_distance*2;
				}
				else 
				{
					width = midX2+eye_distance2*2;
				}
				if(width>originalImage.getWidth())
					width = originalImage.getWidth();
				
				// Width becomes the crop width, and height follows the view's aspect ratio: width
				// 620 in a 1080x1536 view gives about 882.
				width = width - left;
				height =	 (viewHeight*width)/viewWidth;
				
				// The crop height is trimmed so it stops at the image bottom.
				if(top+height>=originalImage.getHeight())
					 height = originalImage.getHeight()-top;
				
				Matrix matrix = new Matrix();
				// Enlarges the crop back to the full image width, e.g. an image width of 1240 and
				// a crop of 620 give a scale of 2.
				float scaleWidth = originalImage.getWidth() / width;
		        matrix.setScale(scaleWidth , scaleWidth);
		        Log.d("FaceSwap", "original image old W "+bitmap.getWidth()+" H "+bitmap.getHeight());
		        Log.d("FaceSwap", "original image new X "+left+" Y "+top+" W "+ width+ " H "+height);
		        originalImage  =   Bitmap.createBitmap(originalImage , (int)left, (int)top, (int)width, (int)(height) , matrix, true);
		 		
		        // Each marker is two eye distances wide and 3.4 tall around the midpoint, shifted
		        // by the crop origin and then scaled. With midX 300, left 200, eye distance 50 and
		        // scale 2, its edges are at 100 and 300.
		        markers.add(new Neev_Marker((midX-left-eye_distance)*scaleWidth, (midY-top-1.7f*eye_distance)*scaleWidth, (midX-left+eye_distance)*scaleWidth, (midY-top+1.7f*eye_distance)*scaleWidth));
				markers.add(new Neev_Marker((midX2-left-eye_distance2)*scaleWidth, (midY2-top-1.7f*eye_distance2)*scaleWidth, (midX2-left+eye_distance2)*scaleWidth, (midY2-top+1.7f*eye_distance2)*scaleWidth));
				invalidate();
				
	        }
	        else if(no_of_face_detected ==1)
	        {
	        	PointF myMidPoint = new PointF();//get face 1
		        FaceDetector.Face face = fullResults[0];
				face.getMidPoint(myMidPoint);
				float eye_distance = face.eyesDistance();
				
				Log.d("FaceSwap", "eye distance "+eye_distance);
				Log.d("FaceSwap", "face confidence  "+face.confidence());
				
				float midX = myMidPoint.x;
				float midY = myMidPoint.y;
				
				// One face: a marker goes around it, a fixed marker covers 10–45% of the width and
				// 10–70% of the height, and a toast asks the user to place it.
				markers.add(new Neev_Marker(midX-eye_distance, (float)(midY-1.7*eye_distance), midX+eye_distance, (float)(midY+1.7*eye_distance)));
				
				Log.d("faceswap", "view W "+viewWidth+" H "+viewHeight);
				Log.d("faceswap", "rectangle "+viewWidth*0.1f+" "+originalImage.getWidth()*0.1f+" "+originalImage.getHeight()*0.45f+" "+viewHeight*0.7f);
				markers.add(new Neev_Marker(originalImage.getWidth()*0.1f, originalImage.getHeight()*0.1f, originalImage.getWidth()*0.45f, originalImage.getHeight()*0.7f));
				invalidate();
				Toast.makeText(context, "Please Set Image Manually ", Toast.LENGTH_LONG).show();
	        }
	        else
	        {
	        	// No face: fixed markers cover the left and right parts of the image for the user
	        	// to position.
	        	markers.add(new Neev_Marker(originalImage.getWidth()*0.1f, originalImage.getHeight()*0.1f, originalImage.getWidth()*0.45f, originalImage.getHeight()*0.7f));
				markers.add(new Neev_Marker(originalImage.getWidth()*0.6f, originalImage.getHeight()*0.1f, originalImage.getWidth()*.9f, originalImage.getHeight()*0.7f));
				invalidate();
	        }
		
	}
	
	/**
	 * Degrees of the line from pointer 1 to pointer 0, from -180 to 180; the event needs at least
	 * two pointers.
	 */
	private float rotationAngle(MotionEvent event)
	{
		return (float)Math.toDegrees(Math.atan2(event.getY(0) - event.getY(1), event.getX(0) - event.getX(1)));
	}
	
	private Bitmap scaleBitmap(Bitmap bm, float mScale)
	{    
		 Matrix localMatrix = new Matrix();    
		 localMatrix.setScale(mScale, mScale);    
		 return Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), localMatrix, true);
	} 
	
	/**
	 * Deselects the faces and drops the markers; swapped keeps its value.
	 */
	void swapingDone()
	{
		for(int i=0;i<faces.size();i++)
    		faces.get(i).setSelected(false);
		markers.clear();
		invalidate();
	}
	
	// to swap face using marker region after marker region is fixed 
	void swapFace()
	{
		// When already swapped, the two face images are exchanged, each resized to the other's
		// size, so each position keeps its dimensions; temp holds face 0's image because it is
		// overwritten first.
		if(swapped)
		{
			Bitmap temp = faces.get(0).getFaceImage();
			faces.get(0).setFaceImage(Bitmap.createScaledBitmap( faces.get(1).getFaceImage(), temp.getWidth(), temp.getHeight(), true));
			faces.get(1).setFaceImage(Bitmap.createScaledBitmap(temp, faces.get(1).getFaceImage().getWidth(), faces.get(1).getFaceImage().getHeight(), true));
		}
		else
		{
			int x1,y1 , width , height;
			
			// Left and top are clamped at 0, and the size is trimmed at the right and bottom
			// edges: a marker at left 900 with width 300 on a 1080-wide image gives width 180.
			x1 = (int)markers.get(1).getLeft()>0?(int)markers.get(1).getLeft():0;
			y1 = (int)markers.get(1).getTop()>0?(int)markers.get(1).getTop():0;

			width = (int)markers.get(1).getLeft()+markers.get(1).getWidth()<=originalImage.getWidth()?markers.get(1).getWidth():originalImage.getWidth()-(int)markers.get(1).getLeft();
			height = (int)markers.get(1).getTop()+markers.get(1).getHeight()<=originalImage.getHeight()?markers.get(1).getHeight():originalImage.getHeight()-(int)markers.get(1).getTop();
			
			 // Both markers must still exist here, because the next block reads marker 0 before
			 // the list is cleared.
			 faces.add(new Neev_FaceAdjustment(getFace(Bitmap.createBitmap(originalImage , x1	, y1, width, height)), markers.get(0).getLeft(), markers.get(0).getTop()));
			 
			 x1 = (int)markers.get(0).getLeft()>0?(int)markers.get(0).getLeft():0;
			 y1 = (int)markers.get(0).getTop()>0?(int)markers.get(0).getTop():0;

			width = (int)markers.get(0).getLeft()+markers.get(0).getWidth()<=originalImage.getWidth()?markers.get(0).getWidth():originalImage.getWidth()-(int)markers.get(0).getLeft();
			height = (int)markers.get(0).getTop()+markers.get(0).getHeight()<=originalImage.getHeight()?markers.get(0).getHeight():originalImage.getHeight()-(int)markers.get(0).getTop();
			
			faces.add(new Neev_FaceAdjustment(getFace(Bitmap.createBitmap(originalImage , x1	, y1, width, height)), markers.get(1).getLeft(), markers.get(1).getTop()));
			markers.clear();
		}
		
		swapped = true; // mark that swapping is done
		
		invalidate();// to refres blnk image
	
	}
	
	// swap faces and mirror them, or mirror the selected face once swapped
	void swapFlipedFace()
	{
		// Same cut and placement as swapFace, but each region is mirrored before it is placed.
		if(!swapped)
		{
			 int x1 ,y1,width ,height;
				
				x1 = (int)markers.get(1).getLeft()>0?(int)markers.get(1).getLeft():0;
				y1 = (int)markers.get(1).getTop()>0?(int)markers.get(1).getTop():0;

				width = (int)markers.get(1).getLeft()+markers.get(1).getWidth()<=originalImage.getWidth()?markers.get(1).getWidth():originalImage.getWidth()-(int)markers.get(1).getLeft();
				height = (int)markers.get(1).getTop()+markers.get(1).getHeight()<=originalImage.getHeight()?markers.get(1).getHeight():originalImage.getHeight()-(int)markers.get(1).getTop();
				 
				 faces.add(new Neev_FaceAdjustment(Neev_Effects.getMirrorImageY(getFace(Bitmap.createBitmap(originalImage , x1	, y1, width, height))), markers.get(0).getLeft(), markers.get(0).getTop()));
			 
				 x1 = (int)markers.get(0).getLeft()>0?(int)markers.get(0).getLeft():0;
				 y1 = (int)markers.get(0).getTop()>0?(int)markers.get(0).getTop():0;

				width = (int)markers.get(0).getLeft()+markers.get(0).getWidth()<=originalImage.getWidth()?markers.get(0).getWidth():originalImage.getWidth()-(int)markers.get(0).getLeft();
				height = (int)markers.get(0).getTop()+markers.get(0).getHeight()<=originalImage.getHeight()?markers.get(0).getHeight():originalImage.getHeight()-(int)markers.get(0).getTop();
				
				faces.add(new Neev_FaceAdjustment(Neev_Effects.getMirrorImageY(getFace(Bitmap.createBitmap(originalImage , x1	, y1, width, height))), markers.get(1).getLeft(), markers.get(1).getTop()));
			markers.clear();
		}
		else
		{
			// After swapping, only the selected face is mirrored, in place.
			if(selectedFace!=-1)
			{
				faces.get(selectedFace).setFaceImage(Neev_Effects.getMirrorImageY(faces.get(selectedFace).getFaceImage()));
			}
			else
			{
				Toast.makeText(context, "Please select face by touching it", Toast.LENGTH_LONG).show();
			}
		}
		
		
		swapped = true; // mark that swapping is done
		
		invalidate();// to refres blnk image
		
	}
	
	
	    //	get face bitmap crop face part from origional image using mask 
	Bitmap getFace(Bitmap srcBitmap) 
     {

             // The mask is decoded on every call and then scaled to the source size.
             Bitmap faceMask = BitmapFactory.decodeResource(
            		getResources(), R.drawable.facemask);

	        // This is the final bitmap we are going to export.
	        Bitmap resultBitmap = Bitmap.createBitmap(
	        		srcBitmap.getWidth(),
	        		srcBitmap.getHeight(),
	                        Bitmap.Config.ARGB_8888);

	        Canvas myCanvas = new Canvas(resultBitmap);

	        // And now we just create that bitmap by taking the mask and only
	        // taking the parts of the image that intersect with it.
	        myCanvas.drawBitmap(Bitmap.createScaledBitmap(faceMask, srcBitmap.getWidth(),
	        		srcBitmap.getHeight(), true), 0, 0, null);
	        Paint paintDefault = new Paint();
	        // SRC_IN keeps source pixels only where the mask already drawn is opaque, so areas
	        // outside the face shape stay transparent.
	        paintDefault.setXfermode(new PorterDuffXfermode(
	                        PorterDuff.Mode.SRC_IN));
	        myCanvas.drawBitmap(srcBitmap, 0, 0, paintDefault);

	        return resultBitmap;
    } 
	
	
	/**
	 * The background step does nothing; the post step only redraws the view on the UI thread.
	 */
	class SetMarker extends AsyncTask<Void, Void, Void>
	{
		
		@Override
		protected void onPostExecute(Void result) {
			super.onPostExecute(result);
			invalidate();
		}

		@Override
		protected Void doInBackground(Void... arg0) {
			return null;
		}

		
		
	}
	
	int getSelectedFace ()
	{
		return selectedFace;
	}
	boolean isSwapped()
	{
		return swapped;
	}
	
	private class ScaleGestureListener extends ScaleGestureDetector.SimpleOnScaleGestureListener 
	{
		@Override
		public boolean onScale(ScaleGestureDetector detector) {
			
			// The factor is multiplied into the running value: 1.5 then 1.6 gives 2.4, which is
			// clamped to 2.0.
			scaleValue *= detector.getScaleFactor();
		    
		    // don't let the object get too small or too large.
		    scaleValue = Math.max(0.5f, Math.min(scaleValue, 2.0f));
		    // Only the first selected face gets the scale; before swapping, a pinch changes
		    // scaleValue but nothing applies it.
		    if(swapped)
		   {
		    	for(int i=0;i<faces.size();i++)
				{
					if(faces.get(i).isSelected())
					{
						faces.get(i).setScaleFactor(scaleValue);
						invalidate();
						return true;
					}
				}
		    	
		   }
			return true;
		}
		
	}

}
