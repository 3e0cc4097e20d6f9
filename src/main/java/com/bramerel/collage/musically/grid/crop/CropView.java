/*
 * Draws a bitmap scaled to fit the screen with a movable crop rectangle over it, and converts that
 * rectangle back to source pixels. The constructor works out the fit scale, a margin offset, four
 * corner points and four edge midpoints. A touch grabs a corner, an edge midpoint (free mode only)
 * or the inside of the rectangle; moveCorner or moveCropBy then edits the points, and
 * updateHandles derives the midpoints and handle boxes from them again. setMode sets an aspect
 * ratio and, outside free mode, resets the rectangle to the largest centered one of that ratio.
 * The position getters undo the offset and scale and multiply by sampleSize.
 */
package com.bramerel.collage.musically.grid.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

import com.bramerel.collage.musically.grid.storage.StorageDirs;

import rainbow.camera.glitter.sparkle.vscocam.fujifilmfilter.R;

public class CropView extends View {
    
	Bitmap bitmap;
	Matrix matrix;
	Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    Paint linePaint;
    Paint borderPaint;
    Paint handlePaint;
    Paint dimPaint;
	
    int bitmapWidth;
    int bitmapHeight;
    int sourceHeight;
    float scaledWidth;
    float scaledHeight;
    /**
     * Screen pixels per bitmap pixel. It is the smaller of the width fit and the height fit, so
     * the whole bitmap stays visible.
     */
    float scale = 1f;
    /**
     * Factor from the bitmap in memory back to the original image. Each position getter multiplies
     * by it.
     */
    public int sampleSize;
    
	int viewWidth;
	int viewHeight;
	/**
	 * The constructor replaces both values: padding becomes an even fifteenth of the shorter
	 * screen side, and offset half of it, which is the margin on each side of the drawn bitmap.
	 */
	int padding = 50;
	int offset = 25;
    /**
     * Screen limits of the drawn bitmap, to which the corners are clamped. boundLeft and boundTop
     * are both set to offset, so the two are interchangeable in the vertical checks below.
     */
    int boundLeft, boundTop, boundRight, boundBottom;
    
    float aspectRatio = 1f;
    /**
     * Smallest width and height, in screen pixels, that a corner move may leave. The constructor
     * sets it to a sixth of the shorter screen side.
     */
    float minCropSize = 70;
    
    /**
     * Points on a shared edge keep equal coordinates (topLeft.y equals topRight.y, topLeft.x
     * equals bottomLeft.x, and so on), so every corner move writes both points.
     */
    PointF topLeft, topRight, bottomLeft, bottomRight;
    PointF startCorner;
    /**
     * The exact point object grabbed on ACTION_DOWN, compared by identity in moveCorner. It is
     * null when the whole rectangle is being dragged or nothing was hit.
     */
    PointF activeHandle;
    PointF midLeft, midTop, midRight, midBottom;
    float lastX;
    float lastY;
    RectF topHandle, bottomHandle, leftHandle, rightHandle;
    float handleHalfWidth = 15;
    float handleHalfHeight = 10;
    float handleRadius = 25;
    float cornerRadius = 6;
    /**
     * Hit tests compare the squared distance with handleRadius squared times 2, so the touch zone
     * is about 1.41 times the drawn radius.
     */
    final float handleScale = 2;
    
    boolean dragging = false;
    boolean handleMoved = false;
    /**
     * Index into the mode list below; setMode only accepts 0 to 10.
     */
    int mode = 0;
    
    // modes:
    // 0 free
    // 1 square
    // 2 2:1
    // 3 1:2
    // 4 3:2
    // 5 2:3
    // 6 4:3
    // 7 3:4
    // 8 4:5
    // 9 5:7
    // 10 16:9

    public CropView(Context context, String fileName, int displayWidth, int displayHeight, Bitmap loadedBitmap, int loadedSampleSize) {
    	
        super(context);
        
        linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        linePaint.setStrokeWidth(3);
        linePaint.setColor(Color.WHITE);
        borderPaint = new Paint(linePaint);
        borderPaint.setStrokeWidth(4);
        handlePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        handlePaint.setColor(Color.WHITE);
        
        dimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        dimPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_OUT));
        
    	// Worked example for a 1080 by 1920 screen: minDimension is 1080, padding is 72 and offset
    	// 36, so handleRadius is 36. minCropSize comes to 180, the handle half sizes to 27 and 36,
    	// and cornerRadius to 21.6.
    	int minDimension = Math.min(displayHeight, displayWidth);
    	padding = (int)(minDimension/15f);
    	// Keeps padding even so that offset is exactly half of it. A screen side of 1005 gives 67,
    	// which drops to 66, and offset becomes 33.
    	if (padding%2==1) padding--;
    	offset = padding/2;
    	boundLeft = boundTop = offset;
    	handleRadius = offset;
    	minCropSize = minDimension/6f;
    	handleHalfHeight = minDimension/40f;
    	handleHalfWidth = minDimension/30f;
    	cornerRadius = minDimension/50f;

        viewWidth = displayWidth;
        viewHeight = displayHeight;
        
        // Without a bitmap, one is decoded from the named file in the storage directory.
        // decodeBitmap fills the one-element arrays with the sample size used and the original
        // height.
        if (loadedBitmap == null) {
        	int[] pSample = new int[1];
        	int[] originalHeight = new int[1];
        	bitmap = CropBitmapUtils.decodeBitmap(fileName, StorageDirs.getDirectoryPath(context), pSample, originalHeight);
        	this.sampleSize = pSample[0];
        	sourceHeight = originalHeight[0];
        } else {
        	bitmap = loadedBitmap;
        	this.sampleSize = loadedSampleSize;
        }
        
        // Height reserved for the button row (1.2 times the button size) and the toolbar, taken
        // off the space available to the bitmap.
        float buttonHeight = context.getResources().getDimension(R.dimen.crop_button_size) * 1.2f;
        float toolbarHeight = context.getResources().getDimension(R.dimen.toolbar_height);
        
        if (bitmap != null) {
        	bitmapWidth = bitmap.getWidth();
            bitmapHeight = bitmap.getHeight();

            // Example: a 2000 by 1500 bitmap with padding 72 on a 1080 wide screen gives scalex
            // 1008/2000 = 0.504. If the reserved height leaves 1548 of 1920, scaley is 1.032, so
            // scale is 0.504 and the bitmap is drawn at 1008 by 756.
            float scalex = (float)(this.viewWidth - padding) / bitmapWidth;
            float scaley = (this.viewHeight - padding - buttonHeight - toolbarHeight) / bitmapHeight;        	
            scale = Math.min(scalex, scaley);
            
            // Scaling first and translating second puts the bitmap's top-left at (offset, offset),
            // the same point as (boundLeft, boundTop), with no scaling applied to the shift.
            matrix = new Matrix();
            matrix.postScale(scale, scale);
            matrix.postTranslate(offset, offset);

            scaledWidth = Math.round(bitmapWidth * scale);
            scaledHeight = Math.round(bitmapHeight * scale);

            startCorner = new PointF(boundLeft, boundTop);

            // The crop rectangle starts out covering the whole scaled bitmap.
            topLeft = new PointF(boundLeft, boundTop);
            bottomLeft = new PointF(boundLeft, boundTop + scaledHeight);
            topRight = new PointF(boundLeft + scaledWidth, boundTop);
            bottomRight = new PointF(boundLeft + scaledWidth, boundTop + scaledHeight);

            boundRight = (int)(scaledWidth + boundLeft);
            boundBottom = (int)(scaledHeight + boundLeft);

            midLeft = new PointF(boundLeft, boundTop + scaledHeight/2f);
            midRight = new PointF(boundRight, boundTop + scaledHeight/2f);
            midTop = new PointF(boundLeft + scaledWidth/2f, boundTop);
            midBottom = new PointF(boundLeft + scaledWidth/2f, boundBottom);

            // Top and bottom handles are wide and flat. Left and right handles swap the half sizes
            // so they are tall and narrow.
            topHandle = new RectF(midTop.x - handleHalfWidth, midTop.y - handleHalfHeight, midTop.x + handleHalfWidth, midTop.y + handleHalfHeight);
            bottomHandle = new RectF(midBottom.x - handleHalfWidth, midBottom.y - handleHalfHeight, midBottom.x + handleHalfWidth, midBottom.y + handleHalfHeight);
            leftHandle = new RectF(midLeft.x - handleHalfHeight, midLeft.y - handleHalfWidth, midLeft.x + handleHalfHeight, midLeft.y + handleHalfWidth);
            rightHandle = new RectF(midRight.x - handleHalfHeight, midRight.y - handleHalfWidth, midRight.x + handleHalfHeight, midRight.y + handleHalfWidth);
        }
    }
    
    /**
     * Resets the rectangle to the largest one with aspectRatio, centered on the bitmap. A bitmap
     * wider than the ratio gets a rectangle of full height centered horizontally; otherwise it is
     * full width and centered vertically. Example: 1008 by 756 with ratio 1 gives a 756 wide
     * square starting at boundLeft + 126.
     */
    private void applyAspectRatio() {
        // set min and max coordinates for crop view
        topLeft.x = boundLeft;
        topLeft.y = boundLeft;

        bottomLeft.x = boundLeft;
        topRight.y = boundLeft;

        if (scaledWidth / scaledHeight > aspectRatio) {
            // crop should resize horizontally
            topLeft.x = boundLeft + (scaledWidth - Math.round(scaledHeight * aspectRatio)) / 2f;
            bottomLeft.x = topLeft.x;
            bottomLeft.y = boundBottom;
            bottomRight.y = boundBottom;
            topRight.x = topLeft.x + (scaledHeight * aspectRatio);
            bottomRight.x = topRight.x;
        } else {
            // Example: 1008 by 756 at 16:9 takes this branch because 1.333 is less than 1.778. The
            // height becomes 1008 / 1.778 = 567, and the top sits at boundTop + (756 - 567) / 2 =
            // boundTop + 94.5.
            topRight.y = boundTop + (scaledHeight - Math.round(scaledWidth / aspectRatio)) / 2f;
            topLeft.y = topRight.y;
            bottomRight.y = topRight.y + (scaledWidth / aspectRatio);
            bottomLeft.y = bottomRight.y;
            topRight.x = boundRight;
            bottomRight.x = topRight.x;
        }
        // Brings the midpoints and handle boxes in line with the new corners.
        updateHandles();
    }

    /**
     * Checks topLeft, bottomLeft, topRight and bottomRight in that order and returns the first
     * corner within the touch zone, as the field object itself so moveCorner can match it by
     * identity. Returns null if none is hit.
     */
    PointF findCornerAt(float x, float y) {
    	
        return ((x - topLeft.x) * (x - topLeft.x) + (y - topLeft.y) * (y - topLeft.y)) < handleRadius * handleRadius * handleScale ? topLeft :
        	((x - bottomLeft.x) * (x - bottomLeft.x) + (y - bottomLeft.y) * (y - bottomLeft.y)) < handleRadius * handleRadius * handleScale ? bottomLeft :
        	((x - topRight.x) * (x - topRight.x) + (y - topRight.y) * (y - topRight.y)) < handleRadius * handleRadius * handleScale ? topRight :
        	((x - bottomRight.x) * (x - bottomRight.x) + (y - bottomRight.y) * (y - bottomRight.y)) < handleRadius * handleRadius * handleScale ? bottomRight : null;
    }

    /**
     * Derives the midpoints from the corners: the side midpoints take the x of their edge, and all
     * of them take the middle along the other axis. It must run after every corner change so the
     * edge handles are hit-tested and drawn in the right place.
     */
    void updateHandles() {
        midRight.x = topRight.x;
        midLeft.x = topLeft.x;
        midTop.y = topLeft.y;
        midBottom.y = bottomLeft.y;
        midRight.y = midLeft.y = topLeft.y + ((bottomLeft.y - topLeft.y) / 2f);
        midBottom.x = midTop.x = topLeft.x + ((topRight.x - topLeft.x) / 2f);
        topHandle.set(midTop.x - handleHalfWidth, midTop.y - handleHalfHeight, midTop.x + handleHalfWidth, midTop.y + handleHalfHeight);
        bottomHandle.set(midBottom.x - handleHalfWidth, midBottom.y - handleHalfHeight, midBottom.x + handleHalfWidth, midBottom.y + handleHalfHeight);
        leftHandle.set(midLeft.x - handleHalfHeight, midLeft.y - handleHalfWidth, midLeft.x + handleHalfHeight, midLeft.y + handleHalfWidth);
        rightHandle.set(midRight.x - handleHalfHeight, midRight.y - handleHalfWidth, midRight.x + handleHalfHeight, midRight.y + handleHalfWidth);
    }

    /**
     * Clamps the target to the bitmap bounds and turns an edge handle into a corner move with one
     * axis frozen. In ratio modes it then works out y from the change in x, so the opposite corner
     * stays put and the ratio holds. The move is applied only if both sides stay at least
     * minCropSize; otherwise nothing moves. A null or unknown corner only refreshes the handles.
     */
    void moveCorner(PointF corner, float x, float y) {
    	
        x = x < boundLeft ? boundLeft : x > boundRight ? boundRight : x;
        y = y < boundLeft ? boundLeft : y > boundBottom ? boundBottom : y;

        // middle handles: simulate corner move
        if (corner == midLeft) { 
        	// A left-edge drag moves topLeft with its y held, so only the left x changes. The
        	// right and bottom edges work the same way through bottomRight.
        	corner = topLeft; 
        	y = topLeft.y; 
        } else if (corner == midTop) { 
        	corner = topLeft; 
        	x = topLeft.x; 
        } else if (corner == midRight) { 
        	corner = bottomRight; 
        	y = bottomRight.y; 
        } else if (corner == midBottom) { 
        	corner = bottomRight; 
        	x = bottomRight.x; 
        }
        
        if (corner == topLeft) {
            if (mode != 0) {                
            	// In ratio modes the finger's y is ignored. With ratio 1.5, dragging topLeft 90
            	// pixels right moves it 60 down, so the rectangle shrinks around bottomRight.
            	y = topLeft.y + ((x - topLeft.x) / aspectRatio);
            	// If that would cross the top bound, the corner stops at the top and x is worked
            	// out so the width matches the full height down to bottomLeft at the ratio.
            	if (y < boundLeft) {
                	y = boundTop;
                	x = topRight.x - ((bottomLeft.y - boundTop) * aspectRatio);
            	}
            }
            
            // The whole move is rejected, not clamped, when it would leave the rectangle smaller
            // than minCropSize. A fast drag past the limit therefore stops short of it.
            if (x <= topRight.x - minCropSize && y <= bottomLeft.y - minCropSize) {
                topLeft.x = midLeft.x = bottomLeft.x = x;
                topLeft.y = midTop.y = topRight.y = y;
            }
        } else if (corner == bottomLeft) {
            if (mode != 0) {                
            	// For bottomLeft, moving left adds to the height (y grows), which keeps topRight
            	// fixed.
            	y = bottomLeft.y + ((bottomLeft.x - x) / aspectRatio);
                if (y > boundBottom) {
                	y = boundBottom;
                	x = bottomRight.x - (aspectRatio * (boundBottom - topLeft.y));
                }
            }
            
            if (x <= bottomRight.x - minCropSize && y >= topLeft.y + minCropSize) {
                bottomLeft.x = midLeft.x = topLeft.x = x;
                bottomLeft.y = midBottom.y = bottomRight.y = y;
            }
        } else if (corner == topRight) {
            if (mode != 0) {                
            	// For topRight, moving left shrinks the width and moves y down by width change
            	// divided by ratio, which keeps bottomLeft fixed.
            	y = topRight.y + ((topRight.x - x) / aspectRatio);
                if (y < boundTop) {
                	y = boundTop;
                	x = topLeft.x + ((bottomRight.y - boundTop) * aspectRatio);
                }
            }

            if (x >= topLeft.x + minCropSize && y <= bottomRight.y - minCropSize) {
                topRight.x = midRight.x = bottomRight.x = x;
                topRight.y = midTop.y = topLeft.y = y;
            }
        } else if (corner == bottomRight) {
        	if (mode != 0) {                
            	// For bottomRight, moving right makes the rectangle bigger toward the bottom
            	// bound, which keeps topLeft fixed.
            	y = bottomRight.y + ((x - bottomRight.x) / aspectRatio);
                if (y > boundBottom) {
                	y = boundBottom;
                	x = bottomLeft.x + (aspectRatio * (boundBottom - topRight.y));
                }
            }
            
            if (x >= bottomLeft.x + minCropSize && y >= topRight.y + minCropSize) {
                bottomRight.x = midRight.x = topRight.x = x;
                bottomRight.y = midBottom.y = bottomLeft.y = y;
            }
        }

        updateHandles();
    }

    /**
     * The same squared-distance test as findCornerAt, on the midpoints in the order left, top,
     * right, bottom. onTouchEvent only asks for it in free mode.
     */
    PointF findMidHandleAt(float x, float y) {
        return ((x - midLeft.x) * (x - midLeft.x) + (y - midLeft.y) * (y - midLeft.y)) < handleRadius * handleRadius * handleScale ? midLeft :
           ((x - midTop.x) * (x - midTop.x) + (y - midTop.y) * (y - midTop.y)) < handleRadius * handleRadius * handleScale ? midTop :
           ((x - midRight.x) * (x - midRight.x) + (y - midRight.y) * (y - midRight.y)) < handleRadius * handleRadius * handleScale ? midRight :
           ((x - midBottom.x) * (x - midBottom.x) + (y - midBottom.y) * (y - midBottom.y)) < handleRadius * handleRadius * handleScale ? midBottom : null;
    }
    
    /**
     * Strict comparisons, so a touch exactly on the border counts as outside and starts no drag.
     */
    boolean isInsideCrop(float x, float y) {
    	return !(x <= topLeft.x || x >= bottomRight.x || y <= topLeft.y || y >= bottomRight.y);
    }
    
    /**
     * Shifts all four corners by one delta, first shrinking it so no edge leaves the bounds, which
     * keeps the size unchanged. Example: topLeft.x 40 with boundLeft 36 turns dx -10 into -4.
     */
    void moveCropBy(float dx, float dy) {
    	if (topLeft.x + dx < boundLeft) {
        	dx = boundLeft - topLeft.x;
        }
    	
    	if (topLeft.y + dy < boundLeft) {
        	dy = boundLeft - topLeft.y;
        }
    	
    	if (bottomRight.x + dx > boundRight) {
        	dx = boundRight - bottomRight.x;
        }
        
    	if (bottomRight.y + dy > boundBottom) {
        	dy = boundBottom - bottomRight.y;
        }
    	
    	topLeft.x += dx;
    	topLeft.y += dy;
    	bottomLeft.x += dx;
    	bottomLeft.y += dy;
    	topRight.x += dx;
    	topRight.y += dy;
    	bottomRight.x += dx;
    	bottomRight.y += dy;
    	
    	updateHandles();
    }
    
    /**
     * Each getter takes off the offset, divides by scale, rounds to bitmap pixels and multiplies
     * by sampleSize. Example: topLeft.y 162, boundTop 36, scale 0.504 and sample 1 give 126 /
     * 0.504 = 250. Negative results become 0.
     */
    public int getTopPos() {
        int topPos = sampleSize * Math.round((topLeft.y - boundTop) / scale);
        return (topPos < 0) ? 0 : topPos;
    }

    public int getBottomPos() {
        int bottomPos = sampleSize * Math.round((bottomRight.y - boundTop) / scale);
        return (bottomPos < 0) ? 0 : bottomPos;
    }

    public int getLeftPos() {
        int leftPos = sampleSize * Math.round((topLeft.x - boundLeft) / scale);
        return (leftPos < 0) ? 0 : leftPos;
    }

    public int getRightPos() {
        int rightPos = sampleSize * Math.round((bottomRight.x - boundLeft) / scale);
        return (rightPos < 0) ? 0 : rightPos;
    }
    
    @Override
    public void onDraw(Canvas canvas) {
        // A bitmap that could not be decoded leaves the corners unset, so there is nothing to draw.
        if (topLeft == null) return;
        if (bitmap != null && !bitmap.isRecycled()) {
            canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        }
        
        // Dims the bitmap area in an offscreen layer: the layer is filled with translucent black,
        // then the DST_OUT paint erases the crop rectangle from it, so once the layer is restored
        // only the area outside the crop looks dark.
        int sc = canvas.saveLayer(boundLeft, boundTop, boundRight, boundBottom, null, Canvas.ALL_SAVE_FLAG);
        canvas.drawColor(0x95000000);
        canvas.drawRect(topLeft.x, topLeft.y, bottomRight.x, bottomRight.y, dimPaint);
        canvas.restoreToCount(sc);
    	
        float currentY = topLeft.y;
        float currentX = topLeft.x;
        float dx = (topRight.x - topLeft.x) / 3;
        float dy = (bottomLeft.y - topLeft.y) / 3;
        
        for (int i = 0; i < 4; i++) {
        	if (i == 0 || i == 3) {
        		canvas.drawLine(currentX, topLeft.y, currentX, bottomLeft.y, borderPaint);
	            canvas.drawLine(topLeft.x, currentY, topRight.x, currentY, borderPaint);
        	} else {
	            canvas.drawLine(currentX, topLeft.y, currentX, bottomLeft.y, linePaint);
	            canvas.drawLine(topLeft.x, currentY, topRight.x, currentY, linePaint);
        	}
            currentY += dy;
            currentX += dx;
        }
        
        canvas.drawCircle(topLeft.x, topLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(bottomLeft.x, bottomLeft.y, handleRadius, handlePaint);
        canvas.drawCircle(topRight.x, topRight.y, handleRadius, handlePaint);
        canvas.drawCircle(bottomRight.x, bottomRight.y, handleRadius, handlePaint);

        // Edge handles are drawn only in free mode, to match that only free mode hit-tests them.
        if (mode == 0) {
        	canvas.drawRoundRect(leftHandle, cornerRadius, cornerRadius, handlePaint);
        	canvas.drawRoundRect(topHandle, cornerRadius, cornerRadius, handlePaint);
        	canvas.drawRoundRect(rightHandle, cornerRadius, cornerRadius, handlePaint);
        	canvas.drawRoundRect(bottomHandle, cornerRadius, cornerRadius, handlePaint);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Reports the scaled bitmap size plus padding, leaving room for an offset margin on each
        // side.
        setMeasuredDimension(Math.round(bitmapWidth * scale) + padding, Math.round(bitmapHeight * scale) + padding);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a decoded bitmap there are no corners to move.
        if (topLeft == null) return false;
        
    	float x = event.getX();
    	float y = event.getY();
    	
    	// Reset on every event; only a move that goes through moveCorner sets it again.
    	handleMoved = false;
    	
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Priority on touch down: a corner first, then an edge handle in free mode, then a
                // drag if the touch is inside the rectangle.
                activeHandle = findCornerAt(x, y);
                
                if (activeHandle == null) {
                	if (mode == 0) {
                		activeHandle = findMidHandleAt(x, y);
                	}
                	
                	if (activeHandle == null) {
                		dragging = isInsideCrop(x, y);
                		lastX = x;
                		lastY = y;
                	}
                }
                
                break;
            case MotionEvent.ACTION_MOVE:
            	if (activeHandle == null && dragging) {
                	// Moves by the change since the last event and then stores the new position,
                	// so the rectangle follows the finger step by step.
                	moveCropBy(x - lastX, y - lastY);
                	lastX = x;
                	lastY = y;
            	} else {
                    // Also reached with no handle and no drag, where moveCorner is handed null and
                    // only refreshes the handles.
                    handleMoved = true;	 
                    moveCorner(activeHandle, x, y);
            	}
                break;
            case MotionEvent.ACTION_UP:
            	if (activeHandle == null) {
            		dragging = false;
            		// without a handle, releasing goes through the handle-move path as well
            		handleMoved = true;
            		moveCorner(activeHandle, x, y);
            	} else {
            		dragging = false;
            	}
                break;
        }
        // With corners, always returns true, so the view keeps receiving the rest of the gesture.
        postInvalidate();
        return true;
    }
    
    /**
     * An out-of-range value keeps the previous mode and sets its ratio again. Mode 0 sets a ratio
     * of 1 that moveCorner never reads and leaves the rectangle alone; the other modes reset it
     * through applyAspectRatio once the corners exist.
     */
    public void setMode(int mode) {
    	if (mode >= 0 && mode < 11)
    		this.mode = mode;
    	
    	if (this.mode == 0) {
    		aspectRatio = 1f;
    	}

    	// 1 square
		if (this.mode == 1) {
			aspectRatio = 1f;
	    // 2 2:1	
		} else if (this.mode == 2) {
			aspectRatio = 2f;
			
		// 3 1:2	
		} else if (this.mode == 3) {
			aspectRatio = 0.5f;
			
		// 4 3:2	
		} else if (this.mode == 4) {
			aspectRatio = 1.5f;
			
		// 5 2:3	
		} else if (this.mode == 5) {
			// Each value is width divided by height as a float, here 2 / 3.
			aspectRatio = 0.6666667f;
			
		// 6 4:3	
		} else if (this.mode == 6) {
			aspectRatio = 1.3333334f;
			
		// 7 3:4	
		} else if (this.mode == 7) {
			aspectRatio = 0.75f;
			
		// 8 4:5	
		} else if (this.mode == 8) {
			aspectRatio = 0.8f;
			
		// 9 5:7	
		} else if (this.mode == 9) {
			// 5 / 7 as a float, so the crop is 5 units wide for every 7 tall.
			aspectRatio = 0.71428573f;
			
		// 10 16:9	
		} else if (this.mode == 10) {
			aspectRatio = 1.7777778f;
		}
    	
    	// topLeft is null when the constructor had no bitmap, and applyAspectRatio would fail
    	// without corners.
    	if (this.mode != 0 && topLeft != null)
    		applyAspectRatio();
    	
    	postInvalidate();
    }

}
