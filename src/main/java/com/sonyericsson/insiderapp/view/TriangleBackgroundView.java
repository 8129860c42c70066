/*
 * Draws a fixed arrangement of six filled triangles: one big triangle in lightPaint behind, four
 * small ones in darkPaint, and one big triangle in bluePaint in front, each placed by offsets
 * proportional to the view size. onSizeChanged builds both triangle paths from the view height,
 * and onDraw needs those paths, so it relies on a size change happening first. updateXPosition
 * stores a position and invalidates the view. The stored value changes only the rotation of the
 * back and small triangles, one full turn per ten view widths, not where they sit.
 */
package com.sonyericsson.insiderapp.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.sonyericsson.insiderapp.utils.PixelCalculator;

public class TriangleBackgroundView extends View {
	
	private Paint darkPaint;
	private Paint lightPaint;
	private Paint bluePaint;
	
	private Path samllObjectPath;
	private Path bigObjectPath;
	
	private int samllObjectSideLength;
	private int bigObjectSideLength;

	/**
	 * Last value passed to updateXPosition; it feeds the rotation angles.
	 */
	private float movementX;
	
	public TriangleBackgroundView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}
	
	private void init() {
		darkPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		darkPaint.setStrokeWidth(0);
		darkPaint.setColor(Color.parseColor("#267b67ae"));
		darkPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		darkPaint.setAntiAlias(true);
		
		lightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		lightPaint.setStrokeWidth(0);
		lightPaint.setColor(Color.parseColor("#edecf5"));;
		lightPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		lightPaint.setAntiAlias(true);
		
		bluePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		bluePaint.setStrokeWidth(0);
		bluePaint.setColor(Color.parseColor("#263287bd"));
		bluePaint.setStyle(Paint.Style.FILL_AND_STROKE);
		bluePaint.setAntiAlias(true);
	}
	
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// Vertical offsets that push the small and big triangles down, from PixelCalculator for 50
		// and 10.
		float smallHeightOffest = PixelCalculator.getPixelForDisplayPoints(getContext(), 50);
		float bigHeightOffest = PixelCalculator.getPixelForDisplayPoints(getContext(), 10);
		
		// The small side is 60% of the height; e.g. height 400 gives side 240, apex at (120,
		// offset) and base at y 204 plus offset. The base sits 0.85 of a side below the apex,
		// close to the height of an equilateral triangle.
		samllObjectSideLength = (int) (getHeight() * 0.6);
		
		samllObjectPath = new Path();
		samllObjectPath.setFillType(Path.FillType.EVEN_ODD);
		samllObjectPath.moveTo(samllObjectSideLength / 2, smallHeightOffest); // Top
		samllObjectPath.lineTo(0, samllObjectSideLength * 0.85f + smallHeightOffest); // Bottom left
		samllObjectPath.lineTo(samllObjectSideLength, samllObjectSideLength * 0.85f + smallHeightOffest); // Bottom Right
		samllObjectPath.lineTo(samllObjectSideLength / 2, smallHeightOffest); // Back to Top
		samllObjectPath.close();
		
		
		// The big side is 1.5 times the view height, so this triangle extends past the view.
		bigObjectSideLength = (int) (getHeight() * 1.5);
		
		bigObjectPath = new Path();
		bigObjectPath.setFillType(Path.FillType.EVEN_ODD);
		bigObjectPath.moveTo(bigObjectSideLength / 2, bigHeightOffest); // Top
		bigObjectPath.lineTo(0, bigObjectSideLength * 0.85f + bigHeightOffest); // Bottom left
		bigObjectPath.lineTo(bigObjectSideLength, bigObjectSideLength * 0.85f + bigHeightOffest); // Bottom Right
		bigObjectPath.lineTo(bigObjectSideLength / 2, bigHeightOffest); // Back to Top
		bigObjectPath.close();
	}
	
	public TriangleBackgroundView(Context context) {
		super(context);
		init();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Drawn back to front: the big light triangle, then four small ones, then the big blue one
		// over them. Negative offsets place parts of the shapes above or left of the view.
		drawBigObject(canvas, (float) (getWidth() * 0.7 * -1f), (float)(getHeight() * 0.2 * -1f), 0, -42);
		drawSmallObject(canvas, (float) (getWidth() / 2 * -1f), (float)(getHeight() * 0.4 * -1f), 0, 50);
		drawSmallObject(canvas, (float) (getWidth() * 0.03), (float)(getHeight() * 0.2), 0, 95);
		drawSmallObject(canvas, getWidth() / 2, (float)(getHeight() * 0.6), 0, 5);
		drawSmallObject(canvas,  (getWidth() / 2 * -1f), (float)(getHeight() * 0.7), 0, 90);
		
		// slowFactor 0 makes this triangle's angle ignore movementX, so it stays at -10 degrees.
		drawBigObjectFront(canvas, (float) (getWidth() * 0.3), (float)(getHeight() * 0.65) * -1f, 0, -10);
	}
	
	private void drawSamllObjects(Canvas canvas, float offset, float distance, int sideLength, float slowFactor) {
		float maxSideLength = sideLength * 2;
		float start = movementX * slowFactor - maxSideLength;
		float end = movementX * slowFactor + getWidth() + maxSideLength;
		
		for (int i = 0; i < 10; i++) {
		}
	}
	
	private void drawBigObjects(Canvas canvas, float offset, float distance, int sideLength, float slowFactor, int angleOffset) {
		float maxSideLength = sideLength * 2;
		float start = movementX * slowFactor - maxSideLength;
		float end = movementX * slowFactor + getWidth() + maxSideLength;
		
		for (int i = 0; i < 10; i++) {
		}
	}
	
	private void drawBigObjectsFront(Canvas canvas, float offset, float distance, int sideLength, float slowFactor, int angleOffset) {
		float maxSideLength = sideLength * 2;
		float start = movementX * slowFactor - maxSideLength;
		float end = movementX * slowFactor + getWidth() + maxSideLength;
		
		for (int i = 0; i < 10; i++) {
		}
	}
	
	private void drawSmallObject(Canvas canvas, float offsetX, float offsetY, float slowFactor, float angelOffset) {
		// save and restore confine the translate and rotate, so each triangle starts from the
		// untransformed canvas.
		canvas.save();
		
		float fullRotate = getWidth() * 10;
		// The angle grows with movementX modulo ten view widths: width 1000 and movementX 2500
		// give percent 25, so 90 degrees plus angelOffset.
		float percent = ((movementX % fullRotate) * 100) / fullRotate;
		float angel = (360 * percent) / 100;
		angel += angelOffset;
		
		
		RectF bounds = new RectF();
		samllObjectPath.computeBounds(bounds, true);
		canvas.translate(offsetX, offsetY);
		// The pivot is the centre of the path bounds, so after being moved by the offset the
		// triangle turns about its own middle.
		canvas.rotate(angel, (bounds.right + bounds.left) / 2f, (bounds.bottom + bounds.top) / 2f);

		canvas.drawPath(samllObjectPath, darkPaint);
		
		canvas.restore();
	}
	
	private void drawBigObject(Canvas canvas, float offsetX, float offsetY, float slowFactor, int angelOffset) {
		canvas.save();

		float fullRotate = getWidth() * 10;
		float percent = ((movementX % fullRotate) * 100) / fullRotate;
		float angel = (360 * percent) / 100;
		angel = angel + angelOffset;

		RectF bounds = new RectF();
		bigObjectPath.computeBounds(bounds, true);
		canvas.translate(offsetX, offsetY);
		canvas.rotate(angel, (bounds.right + bounds.left) / 2f, (bounds.bottom + bounds.top) / 2f);
		
		canvas.drawPath(bigObjectPath, lightPaint);
		
		canvas.restore();
	}
	
	private void drawBigObjectFront(Canvas canvas, float offsetX, float offsetY, float slowFactor, int angelOffset) {
		canvas.save();

		float fullRotate = getWidth() * 10;
		// Scales movementX by slowFactor before the modulo, unlike the other two single-triangle
		// draw methods.
		float percent = ((movementX * slowFactor % fullRotate) * 100) / fullRotate;
		float angel = (360 * percent) / 100;
		angel = (float) (angel + angelOffset);

		RectF bounds = new RectF();
		bigObjectPath.computeBounds(bounds, true);
		canvas.translate(offsetX, offsetY);
		canvas.rotate(angel, (bounds.right + bounds.left) / 2f, (bounds.bottom + bounds.top) / 2f);
		
		canvas.drawPath(bigObjectPath, bluePaint);
		
		canvas.restore();
	}
	
	public void updateXPosition(int posX) {
		movementX = posX;
		
		// Requests a redraw so onDraw picks up the new angles.
		invalidate();
	}
}
