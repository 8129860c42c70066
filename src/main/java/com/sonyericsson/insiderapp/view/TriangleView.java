/*
 * Draws three horizontally scrolling rows of triangles as parallax layers: big light triangles at
 * the back, small ones in the middle and big blue ones in front. updateXPosition stores a position
 * and invalidates the view. Each row shifts left by that position times its own slowFactor (0.3,
 * 0.5, 0.7), so the rows further back move more slowly. A row holds at most ten evenly spaced
 * triangles, and only those near the visible span are drawn. The triangle paths come from
 * onSizeChanged and must exist before onDraw runs; the rotation also follows the position.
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

public class TriangleView extends View {
	
	private Paint darkPaint;
	private Paint lightPaint;
	private Paint bluePaint;
	
	private Path samllObjectPath;
	private Path bigObjectPath;
	
	private int samllObjectSideLength;
	private int bigObjectSideLength;

	private float movementX;
	
	public TriangleView(Context context, AttributeSet attrs) {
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
		lightPaint.setColor(Color.parseColor("#33ffffff"));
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
		float smallHeightOffest = PixelCalculator.getPixelForDisplayPoints(getContext(), 50);
		float bigHeightOffest = PixelCalculator.getPixelForDisplayPoints(getContext(), 10);
		
		// The small side is 70% of the view height. Its apex sits at half a side across, and its
		// base lies 0.85 of a side below the apex plus the offset.
		samllObjectSideLength = (int) (getHeight() * 0.7);
		
		samllObjectPath = new Path();
		samllObjectPath.setFillType(Path.FillType.EVEN_ODD);
		samllObjectPath.moveTo(samllObjectSideLength / 2, smallHeightOffest); // Top
		samllObjectPath.lineTo(0, samllObjectSideLength * 0.85f + smallHeightOffest); // Bottom left
		samllObjectPath.lineTo(samllObjectSideLength, samllObjectSideLength * 0.85f + smallHeightOffest); // Bottom Right
		samllObjectPath.lineTo(samllObjectSideLength / 2, smallHeightOffest); // Back to Top
		samllObjectPath.close();
		
		
		// The big side is 110% of the height, so the big triangles are taller than the view.
		bigObjectSideLength = (int) (getHeight() * 1.1);
		
		bigObjectPath = new Path();
		bigObjectPath.setFillType(Path.FillType.EVEN_ODD);
		bigObjectPath.moveTo(bigObjectSideLength / 2, bigHeightOffest); // Top
		bigObjectPath.lineTo(0, bigObjectSideLength * 0.85f + bigHeightOffest); // Bottom left
		bigObjectPath.lineTo(bigObjectSideLength, bigObjectSideLength * 0.85f + bigHeightOffest); // Bottom Right
		bigObjectPath.lineTo(bigObjectSideLength / 2, bigHeightOffest); // Back to Top
		bigObjectPath.close();
	}
	
	public TriangleView(Context context) {
		super(context);
		init();
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		// Back row: offset of half a big side, spacing of 1.5 big sides, factor 0.3, base angle
		// -20. Middle row: spaced two small sides from 0, factor 0.5. Front row: spaced one big
		// side from 0, factor 0.7.
		drawBigObjects(canvas, bigObjectSideLength / 2, bigObjectSideLength * 1.5f, bigObjectSideLength, 0.3f, -20);
		drawSamllObjects(canvas, 0, samllObjectSideLength * 2, samllObjectSideLength, 0.5f);
		drawBigObjectsFront(canvas, 0, bigObjectSideLength, bigObjectSideLength, 0.7f, -70);
	}
	
	private void drawSamllObjects(Canvas canvas, float offset, float distance, int sideLength, float slowFactor) {
		// The culling window, in row coordinates, runs from the scaled scroll minus two sides to
		// the scaled scroll plus the view width plus two sides, so triangles partly on screen are
		// still drawn.
		float maxSideLength = sideLength * 2;
		float start = movementX * slowFactor - maxSideLength;
		float end = movementX * slowFactor + getWidth() + maxSideLength;
		
		for (int i = 0; i < 10; i++) {
			if (i * distance + offset >= start &&
				i * distance + offset <= end) {
			// Each small triangle gets its own base angle of 10, 20, up to 100 degrees.
			drawSmallObject(canvas, i * distance + offset, slowFactor, i * 10 + 10);
			}
		}
	}
	
	private void drawBigObjects(Canvas canvas, float offset, float distance, int sideLength, float slowFactor, int angleOffset) {
		// E.g. height 400 gives a big side of 440 and back-row positions 220, 880, 1540, 2200,
		// 2860 and on. With movementX 1000 the scaled scroll is 300, and a 1080 wide view gives
		// the window -580 to 2260, so the first four are drawn.
		float maxSideLength = sideLength * 2;
		float start = movementX * slowFactor - maxSideLength;
		float end = movementX * slowFactor + getWidth() + maxSideLength;
		
		for (int i = 0; i < 10; i++) {
			if (i * distance + offset >= start &&
				i * distance + offset <= end) {
			drawBigObject(canvas, i * distance + offset, slowFactor, angleOffset);
			}
		}
	}
	
	private void drawBigObjectsFront(Canvas canvas, float offset, float distance, int sideLength, float slowFactor, int angleOffset) {
		float maxSideLength = sideLength * 2;
		float start = movementX * slowFactor - maxSideLength;
		float end = movementX * slowFactor + getWidth() + maxSideLength;
		
		for (int i = 0; i < 10; i++) {
			if (i * distance + offset >= start &&
				i * distance + offset <= end) {
			// The front base angle is multiplied by the position index: -70, -140, -210 and so on.
			drawBigObjectFront(canvas, i * distance + offset, slowFactor, angleOffset * (i + 1));
			}
		}
	}
	
	private void drawSmallObject(Canvas canvas, double offset, float slowFactor, float angelOffset) {
		// save and restore confine this triangle's translate and rotate.
		canvas.save();
		
		float fullRotate = getWidth() * 10;
		// Rotation uses the unscaled movementX, one full turn per ten view widths, so small and
		// back triangles all turn at the same rate whatever their row's factor.
		float percent = ((movementX % fullRotate) * 100) / fullRotate;
		float angel = (360 * percent) / 100;
		angel += angelOffset;
		
		
		RectF bounds = new RectF();
		samllObjectPath.computeBounds(bounds, true);
		// Places the triangle at its row position minus the scaled scroll; in the example above,
		// position 880 lands at 580 on screen.
		canvas.translate((float) (movementX * -1f * slowFactor + offset), 0);
		canvas.rotate(angel, (bounds.right + bounds.left) / 2f, (bounds.bottom + bounds.top) / 2f);

		canvas.drawPath(samllObjectPath, darkPaint);
		
		canvas.restore();
	}
	
	private void drawBigObject(Canvas canvas, double offset, float slowFactor, int angelOffset) {
		canvas.save();

		float fullRotate = getWidth() * 10;
		float percent = ((movementX % fullRotate) * 100) / fullRotate;
		float angel = (360 * percent) / 100;
		angel = angel + angelOffset;

		RectF bounds = new RectF();
		bigObjectPath.computeBounds(bounds, true);
		canvas.translate((float) (movementX * -1f * slowFactor + offset), 0);
		canvas.rotate(angel, (bounds.right + bounds.left) / 2f, (bounds.bottom + bounds.top) / 2f);
		
		canvas.drawPath(bigObjectPath, lightPaint);
		
		canvas.restore();
	}
	
	private void drawBigObjectFront(Canvas canvas, double offset, float slowFactor, int angelOffset) {
		canvas.save();

		float fullRotate = getWidth() * 10;
		// The front row scales movementX by slowFactor before the modulo, so at 0.7 it turns 0.7
		// times as fast as the other rows.
		float percent = ((movementX * slowFactor % fullRotate) * 100) / fullRotate;
		float angel = (360 * percent) / 100;
		angel = (float) (angel + angelOffset);

		RectF bounds = new RectF();
		bigObjectPath.computeBounds(bounds, true);
		canvas.translate((float) (movementX * -1f * slowFactor + offset), 0);
		canvas.rotate(angel, (bounds.right + bounds.left) / 2f, (bounds.bottom + bounds.top) / 2f);
		
		canvas.drawPath(bigObjectPath, bluePaint);
		
		canvas.restore();
	}
	
	public void updateXPosition(int posX) {
		movementX = posX;
		
		// Requests a redraw so the rows shift and turn to the new position.
		invalidate();
	}
}
