/*
 * Draws its drawable cropped to a circle, with an optional ring border. The constructor reads
 * border_width and border_color from XML. onDraw scales the image to cover the circle and paints
 * it through a BitmapShader, then strokes the border. getBitmap turns any drawable into a Bitmap
 * for the shader.
 */
package com.dalrarix.pocketshop.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Shader;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.dalrarix.pocketshop.R;

public class CircleImageView extends ImageView {

	private int borderWidth;
	private Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Matrix matrix = new Matrix();

	public CircleImageView(Context context) {
		this(context, null);
	}

	public CircleImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public CircleImageView(Context context, AttributeSet attrs, int defStyle) {
		// Both shorter constructors end here, so every path reads the attributes. The default is
		// no border, with a black border colour.
		super(context, attrs, defStyle);
		TypedArray a = context.obtainStyledAttributes(attrs,
				R.styleable.CircleImageView, defStyle, 0);
		borderWidth = a.getDimensionPixelSize(
				R.styleable.CircleImageView_border_width, 0);
		borderPaint.setColor(a.getColor(
				R.styleable.CircleImageView_border_color, Color.BLACK));
		a.recycle();
		// A stroke is centred on its path, which is why onDraw insets the border circle by half
		// the width.
		borderPaint.setStyle(Paint.Style.STROKE);
		borderPaint.setStrokeWidth(borderWidth);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// super.onDraw is not called, so ImageView's own scaleType drawing is replaced entirely by
		// this one.
		Bitmap bitmap = getBitmap(getDrawable());
		float cx = getWidth() / 2f;
		float cy = getHeight() / 2f;
		float radius = Math.min(cx, cy);
		if (bitmap != null) {
			// Fitting the shorter side to the diameter makes the image cover the circle, as in a
			// centre crop. For a 200x100 view with a 400x300 bitmap: cx 100, cy 50, radius 50,
			// scale 100/300 ≈ 0.333.
			float scale = radius * 2
					/ Math.min(bitmap.getWidth(), bitmap.getHeight());
			matrix.setScale(scale, scale);
			// Centres the scaled bitmap on the view. In the example it is shifted by 100 − 66.7 =
			// 33.3 and 50 − 50 = 0.
			matrix.postTranslate(cx - bitmap.getWidth() * scale / 2, cy
					- bitmap.getHeight() * scale / 2);
			BitmapShader shader = new BitmapShader(bitmap,
					Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
			shader.setLocalMatrix(matrix);
			bitmapPaint.setShader(shader);
			canvas.drawCircle(cx, cy, radius, bitmapPaint);
		}
		if (borderWidth > 0) {
			// Inset by half the stroke so the ring stays inside the radius. With no drawable, only
			// the ring is drawn.
			canvas.drawCircle(cx, cy, radius - borderWidth / 2f, borderPaint);
		}
	}

	private Bitmap getBitmap(Drawable drawable) {
		if (drawable == null) {
			return null;
		}
		if (drawable instanceof BitmapDrawable) {
			return ((BitmapDrawable) drawable).getBitmap();
		}
		// Drawables without an intrinsic size report −1, so the size is floored at 1 pixel. A new
		// bitmap is rendered for every onDraw call.
		int width = Math.max(drawable.getIntrinsicWidth(), 1);
		int height = Math.max(drawable.getIntrinsicHeight(), 1);
		Bitmap bitmap = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		drawable.setBounds(0, 0, width, height);
		drawable.draw(canvas);
		return bitmap;
	}

}
