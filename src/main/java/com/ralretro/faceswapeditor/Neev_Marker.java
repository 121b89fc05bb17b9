/*
 * Models an oval selection by its bounding box, drawn with a handle bitmap on each edge midpoint,
 * and edits it from touch input. A gesture calls onTouchDown with the touch point, which picks a
 * handle or a whole-oval move. It then calls onTouchMove with movement deltas, and finally
 * onTouchUp, which clears the mode flags. Handle drags resize about the centre, and every move
 * ends clamped to originalImage's size. Handle bitmaps, view size and originalImage are statics on
 * Neev_FaceSwapView and must be set before drawing or touching.
 */
package com.ralretro.faceswapeditor;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

public class Neev_Marker {
    
	/**
	 * The oval is drawn inscribed in this box, and the handles sit on the midpoints of its edges.
	 */
	float left, top, right, bottom;
	boolean leftTouch, rightTouch, topTouch, bottomTouch, touch, moveAll;

    public Neev_Marker(float l, float t, float r, float b) {
        left = l;
        top = t;
        right = r;
        bottom = b;
    }

    int getWidth() {
        return (int) (right - left);
    }

    int getHeight() {
        return (int) (bottom - top);
    }
    
    /**
     * Draws a red 3-pixel outline, then centres a handle bitmap on each edge midpoint; the half
     * sizes use integer division.
     */
    void drawOnCanvas(Canvas canvas) {
        Paint paint = new Paint();
        paint.setColor(Color.RED);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(3);
        canvas.drawOval(new RectF(left, top, right, bottom), paint);
        
        // left vertical indicator
        canvas.drawBitmap(Neev_FaceSwapView.horizontalMark, left - Neev_FaceSwapView.horizontalMark.getWidth() / 2,
        		(top + bottom) / 2.0f - Neev_FaceSwapView.horizontalMark.getHeight() / 2, null);
        
        // right vertical indicator
        canvas.drawBitmap(Neev_FaceSwapView.horizontalMark, right - Neev_FaceSwapView.horizontalMark.getWidth() / 2,
        		(top + bottom) / 2.0f - Neev_FaceSwapView.horizontalMark.getHeight() / 2, null);
        
        // top horizontal indicator
        canvas.drawBitmap(Neev_FaceSwapView.verticalMark, (right + left) / 2.0f - Neev_FaceSwapView.verticalMark.getWidth() / 2,
        		top - Neev_FaceSwapView.verticalMark.getHeight() / 2, null);
        
        // bottom horizontal indicator
        canvas.drawBitmap(Neev_FaceSwapView.verticalMark, (right + left) / 2.0f - Neev_FaceSwapView.verticalMark.getWidth() / 2,
        		bottom - Neev_FaceSwapView.verticalMark.getHeight() / 2, null);
    }

    /**
     * Every handle uses horizontalMark's height as its hit radius, and handles are tried in the
     * order left, top, right, bottom, so the first one in reach wins. Example: box 100,50 to
     * 300,150 with a 24-pixel mark; a touch at 110,105 is about 11.2 from the left handle at
     * 100,100, so leftTouch is set.
     */
    boolean onTouchDown(float x, float y) {
        // x and y are the event coordinates, the marker coordinates are
        // left, top, right and bottom
        if (Math.sqrt(Math.pow(left - x, 2.0) + Math.pow((top + bottom) / 2.0f - y, 2.0)) <= Neev_FaceSwapView.horizontalMark.getHeight()) {
        	leftTouch = true;
        	touch = true;
        } else if (Math.sqrt(Math.pow((left + right) / 2.0f - x, 2.0) + Math.pow(top - y, 2.0)) <= Neev_FaceSwapView.horizontalMark.getHeight()) {
        	topTouch = true;
        	touch = true;
        } else if (Math.sqrt(Math.pow(right - x, 2.0) + Math.pow((top + bottom) / 2.0f - y, 2.0)) <= Neev_FaceSwapView.horizontalMark.getHeight()) {
        	rightTouch = true;
        	touch = true;
        } else if (Math.sqrt(Math.pow((left + right) / 2.0f - x, 2.0) + Math.pow(bottom - y, 2.0)) <= Neev_FaceSwapView.horizontalMark.getHeight()) {
        	bottomTouch = true;
        	touch = true;
        } else {
        	// a touch inside the oval starts a move but is not reported as a handle touch
        	if (x > left && x < right && y < bottom && y > top) {
        		moveAll = true;
        	}
        	return false;        	
        }
        return true;
    }
    
    /**
     * Tests the bounding rectangle, not the oval, with strict bounds, so a point exactly on an
     * edge counts as outside.
     */
    boolean touch(float x, float y) {
        // x and y are the event coordinates, the marker coordinates are
        // left, top, right and bottom
         return !(x <= left || x >= right || y <= top || y >= bottom);
    }
    
    void onTouchMove(float x, float y) {
    	// x and y are the movement deltas, the marker coordinates are left, top, right and bottom
    	if (leftTouch && left + 2 * x < right - Neev_FaceSwapView.horizontalMark.getWidth()) {
    		left = left + x;
    		right = right - x;
    	} else if (rightTouch && right + 2 * x > left + Neev_FaceSwapView.horizontalMark.getWidth()) {
    		right = right + x;
    		left = left - x;
    	} else if (bottomTouch && bottom + 2 * y > top + Neev_FaceSwapView.horizontalMark.getHeight()) {
    		top = top - y;
    		bottom = bottom + y;
    	} else if (topTouch && top + Neev_FaceSwapView.horizontalMark.getHeight() < bottom - 2 * y) {
    		top = top + y;
    		bottom = bottom - y;
    	}
    	
    	if (isMoveAll()) {
    		boolean moveVertical = false, moveHorizontal = false;
    		// moveVertical is set when the horizontal shift would leave 0 to viewWidth, and then
    		// only y is applied; moveHorizontal likewise keeps only x, and if both are set the box
    		// stays put. Example: left 10 with x -15 applies only y.
    		if (left + x < 0 || right + x >= Neev_FaceSwapView.viewWidth) {
    			moveVertical = true;
    		}
    		if (top + y <= 0 || bottom + y >= Neev_FaceSwapView.viewHeight) {
    			moveHorizontal = true;
    		}
    		if (!moveHorizontal && !moveVertical) {
				left = left + x;
				right = right + x;
				top = top + y;
				bottom = bottom + y;
    		} else if (moveHorizontal && moveVertical) {
    		}  else if (moveHorizontal) {
    			left = left + x;
    			right = right + x;
    		} else if (moveVertical) {
    			top = top + y;
    			bottom = bottom + y;
    		}
    	}
    	
    	// Each edge is clamped on its own, so a clamp shrinks the box instead of sliding it.
    	if (left < 0) {
    		left = 0;
    	}
    	if (right > Neev_FaceSwapView.originalImage.getWidth()) {
    		right = Neev_FaceSwapView.originalImage.getWidth();
    	}
    	if (top <= 0) {
    		top = 0;
    	}
    	if (bottom > Neev_FaceSwapView.originalImage.getHeight()) {
    		bottom = Neev_FaceSwapView.originalImage.getHeight();
    	}
    }

	public boolean isLeftTouch() {
		return leftTouch;
	}

	public void setLeftTouch(boolean leftTouch) {
		this.leftTouch = leftTouch;
	}

	public boolean isRightTouch() {
		return rightTouch;
	}

	public void setRightTouch(boolean rightTouch) {
		this.rightTouch = rightTouch;
	}

	public boolean isTopTouch() {
		return topTouch;
	}

	public void setTopTouch(boolean topTouch) {
		this.topTouch = topTouch;
	}

	public boolean isBottomTouch() {
		return bottomTouch;
	}

	public void setBottomTouch(boolean bottomTouch) {
		this.bottomTouch = bottomTouch;
	}

	public boolean isTouch() {
		return touch;
	}

	public void setTouch(boolean touch) {
		this.touch = touch;
	}

	public boolean isMoveAll() {
		return moveAll;
	}

	public void setMoveAll(boolean moveAll) {
		this.moveAll = moveAll;
	}

	void onTouchUp() {
		leftTouch = topTouch = rightTouch = bottomTouch = moveAll = touch = false;
    }

	public float getLeft() {
		return left;
	}

	public void setLeft(float left) {
		this.left = left;
	}

	public float getTop() {
		return top;
	}

	public void setTop(float top) {
		this.top = top;
	}

	public float getRight() {
		return right;
	}

	public void setRight(float right) {
		this.right = right;
	}

	public float getBottom() {
		return bottom;
	}

	public void setBottom(float bottom) {
		this.bottom = bottom;
	}
}
