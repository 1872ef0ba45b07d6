package de.ixsario.bva.views;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import de.ixsario.bva.R;
import de.ixsario.bva.data.Colors;

import java.util.Locale;

/**
 * A ProtractorView displays an angle measure
 *
 */
@SuppressLint("NewApi")
public class ProtractorView extends ViewGroup {

	//default spans (dip)
	static final int CENTER_FROM_BOTTOM_SPAN = 50;
	/**
	 * Base values in dip; only the instance fields below are converted to pixels in init().
	 */
	static final int DEGREE_TEXT_BORDER_SPAN = 45;
	static final int INNER_COLOR_SCALA_SPAN = 100;
	static final int SCALA_POS_SPAN = 80;
	static final int SCALA_SPAN = 80;
	static final int SCALA_STOP1 = 10;
	static final int SCALA_STOP2 = 5;

	//distance of the degree text from the radius (px)
	private float mDegreeTextBorderSpan = DEGREE_TEXT_BORDER_SPAN;
	//top of the compass from the bottom (px)
	private float mCenterFromBottomSpan = CENTER_FROM_BOTTOM_SPAN;
	//the span of the scala from the border of the circle (px)
	private float mScalaSpan = SCALA_SPAN;
	//stop1 will be shown every 10 degree
	private float mScalaStop1 = SCALA_STOP1;
    //stop2 will be shown every 5 degree
	private float mScalaStop2 = SCALA_STOP2;
	
	//the center of the gradient from the border (px)
	private float mScalaPosSpan = SCALA_POS_SPAN;
	//the colored scala will start from the border by this span (px)
	private float mInnerColorScalaSpan = INNER_COLOR_SCALA_SPAN;

	/**
	 * Unreferenced constants; angles in this class are handled directly in radians.
	 */
	static final double PI_2 = Math.PI / 2;
	static final double PI_3_2 = 3 * Math.PI / 2;
	
	//colors
	static final int BLACK = 0xff222222;
	static final int GREY = 0xffBCBCBC;
	
	//the pre-rendered background of the measure
	private Bitmap mBackground;
	//the sensor listener
	private ProtractorListener mProtractorListener;
	//paint class for the compass face 
	private Paint mFacePaint; 

	//the current angle the measure rotated by
	private double mCurrentAngle;
	//the temporarily shown degree value
	private double mCurrentGradTextValueAbs;
	//the current max radius of the measure for drawing
	private int currentMaxRadius;
	//the current orientation of the device
	private int mOrientation;
	//paint class for the angle text
	private Paint mTextDegreePaint;
	//paint class for the scala values 
	private Paint mTextScalaPaint;

	/**
	 * Warning bitmap, drawn from the centre with a size that grows frame by frame while the
	 * inclination is at least 60°.
	 */
	private Bitmap mWarning; 
	private int animatedWarningWidth;
	private Handler	handler;

	/**
	 * Delay in ms between warning animation steps.
	 */
	static final int WARNING_FRAME_RATE = 80;
	static final int WARNING_SHOW_DELAY = 1500;

	//bounds of the currently measured text
	private Rect bounds = new Rect();

	/**
	 * Colour stop positions of the scala gradient; onSizeChanged recomputes them from the current
	 * radius.
	 */
	private float[] mScalaGradientValues = {0.7f, 0.8f, 0.9f};


	/**
	 * Each run enlarges the warning by one eighteenth of the coloured disc radius, so the disc is
	 * filled after about 18 steps, roughly 1.4 s at 80 ms each.
	 */
	private Runnable rWarning = new Runnable() {
		//grows the warning sign until it fills the colored scala
		public void run() {
			// Stops growing once the warning reaches the coloured disc radius, although onDraw
			// keeps posting this runnable.
			if (animatedWarningWidth < currentMaxRadius-mInnerColorScalaSpan) {
				animatedWarningWidth += (currentMaxRadius-mInnerColorScalaSpan )/ 18;
				invalidate();
			}
		}

	};

	/**
	 * Constructor. 
	 * 
	 * @param context 	the context of the android system this view is running in
	 */
	public ProtractorView(Context context) {
		super(context);
		init();
	}

	/**
	 * Constructor which uses attributes. 
	 * 
	 * @param context 	the context of the android system this view is running in
	 * @param attrs	 	attribute set to get the attributes
	 */
	public ProtractorView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// The styled attributes are obtained but not read, so XML attributes do not change any
		// span.
		context.getTheme().obtainStyledAttributes(
				attrs,
				R.styleable.ProtractorView,
				0, 0
				).recycle();

		init();
	}

	/**
	 * Get the current angle.
	 * 
	 * @return the value of the angle the protractor displays
	 */
	public double getCurrentAngle() {
		return mCurrentAngle;
	}

	/**
	 * Set the current angle.
	 * 
	 * @param angle the value of the angle the protractor will display
	 */
	public void setCurrentAngle(double angle) {
		mCurrentAngle = angle;
	}

	/**
	 * The view has no children, so no layout work is needed.
	 */
	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		//sets a layout for the views in this view ->there are no child views
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		//size of the ProtractorView is available

		//draw the background for the current size
		mBackground = makeBackground();
		// The radius is limited by half the width and by the height above the centre, which lies
		// mCenterFromBottomSpan above the bottom.
		currentMaxRadius = (int) Math.min(getWidth() / 2, getHeight() - mCenterFromBottomSpan);
		// The first stop is the ratio of the coloured disc radius to the gradient radius, so the
		// colour starts where the coloured disc ends. With radius 300, inner span 100 and position
		// span 80, this gives 200/220 ≈ 0.909.
		mScalaGradientValues[0] = (currentMaxRadius-mInnerColorScalaSpan) / (currentMaxRadius-mScalaPosSpan);
		// The later stops sit 20% and 50% of the way from the first stop to the outer edge (1.0).
		mScalaGradientValues[1] = (float) (mScalaGradientValues[0] + (1.0 - mScalaGradientValues[0]) * 0.2);
		mScalaGradientValues[2] = (float) (mScalaGradientValues[0] + (1.0 - mScalaGradientValues[0]) * 0.5);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int centerX = getWidth() / 2;
		int centerY = (int) (getHeight() - mCenterFromBottomSpan);

		// The displayed angle is offset by the device rotation so that the degree reading matches
		// screen orientation.
		double correctAngle = calcCorrectAngle(0);

		//draw the compass face
		canvas.save();
		//draw compass background
		canvas.drawBitmap(mBackground, 0, 0, mFacePaint);
		canvas.restore();

		//draw the grad-text
		canvas.save();
		// calcAngle folds angles above π onto 2π − angle, and the result is converted to degrees;
		// only its absolute value is displayed.
		double gradTextValue = ((calcAngle(mCurrentAngle-correctAngle) * 180) / Math.PI);//get angle in grad (array 0 to 180)
		//the value will be displayed in the grad-text
		mCurrentGradTextValueAbs = Math.abs(gradTextValue);
		// The German locale uses a decimal comma, for example "12,5°".
		String gradText = String.format(Locale.GERMAN, "%1.1f°", mCurrentGradTextValueAbs);
		mTextDegreePaint.getTextBounds(gradText, 0, gradText.length(), bounds);  
		double angle = (mCurrentAngle-correctAngle);//get angle in rad
		double radius = currentMaxRadius - mDegreeTextBorderSpan;

		// Places the text on a circle at radius − text span, at the measured angle, rotated to
		// follow the circle and centred on its own width.
		canvas.translate((float) (centerX - Math.sin(angle) * radius)//x cord 
				, (float) (centerY - Math.cos(angle) * radius));						//y cord 
		canvas.rotate((float) (-(angle * 180) / Math.PI));
		canvas.translate(-bounds.width() / 2, 0);	
		canvas.drawText(gradText, 0, 0, mTextDegreePaint);							
		canvas.restore();

		/*draw the scala*/
		int[] scalaGradientColors = new int[3];
		//set arc to green (inclination: < 7°)
		if (mCurrentGradTextValueAbs < 7) {
			scalaGradientColors[1] = Colors.P_GREEN_TRANSPARENT;
			scalaGradientColors[2] = Colors.P_GREEN;
		}
		//set arc to yellow (inclination: < 45°)
		else if (mCurrentGradTextValueAbs < 45) {
			scalaGradientColors[1] = Colors.P_YELLOW_TRANSPARENT;
			scalaGradientColors[2] = Colors.P_YELLOW;
		}		
		//set arc to orange (inclination: < 60°)
		else if (mCurrentGradTextValueAbs < 60) { //inclination angle
			scalaGradientColors[1] = Colors.P_ORANGE_TRANSPARENT;
			scalaGradientColors[2] = Colors.P_ORANGE;
		}		

		//set arc to red (inclination: >= 60°)
		else {
			scalaGradientColors[1] = Colors.P_RED_TRANSPARENT;
			scalaGradientColors[2] = Colors.P_RED;
		}
		
		RadialGradient scalaGradient = new RadialGradient(
				centerX, //x
				centerY, //y
				currentMaxRadius-mScalaPosSpan, //the radius
				scalaGradientColors,
				mScalaGradientValues, 
				Shader.TileMode.CLAMP);
		
		mTextScalaPaint.setShader(scalaGradient);


		float start;

		// The modulo keeps the sign of the dividend, so negative angles never reach this branch.
		// Angles from π upward start the sweep at the top (270°) and run clockwise; otherwise the
		// sweep ends at the top.
		if (((mCurrentAngle-correctAngle)%(2*Math.PI)) >= Math.PI) {
			start = 270;
		}
		else {
			start = (float) (270 - mCurrentGradTextValueAbs);
		}

		
		//draw arc with gradient
		canvas.drawArc(new RectF(centerX - (currentMaxRadius-mScalaPosSpan),			//left-coord of left-top-corner
				centerY - (currentMaxRadius-mScalaPosSpan),						//top-coord of left-top-corner
				centerX + (currentMaxRadius-mScalaPosSpan),				//right-coord of right-bottom-corner
				centerY + (currentMaxRadius-mScalaPosSpan)),				//bottom-coord of right-bottom-corner
				start,						//start of arc (rotate clock-wise when positive
				(float) (mCurrentGradTextValueAbs),	//sweep angle
				true, mTextScalaPaint);												//paint

		// At 60° and above the warning is drawn and the next animation step is scheduled from
		// inside onDraw, in place of one still pending.
		if (mCurrentGradTextValueAbs >= 60) {
			Rect rectEnd = new Rect(centerX-animatedWarningWidth,
					centerY-animatedWarningWidth,
					centerX+animatedWarningWidth,			
					centerY+animatedWarningWidth	);
			//draw warning sign
			canvas.drawBitmap(mWarning, null, rectEnd, mTextScalaPaint);
			handler.removeCallbacks(rWarning);
			handler.postDelayed(rWarning, WARNING_FRAME_RATE);	


		}
		else {
			// Resets the warning size so it grows from zero the next time 60° is reached.
			animatedWarningWidth = 0;
		}

	}

	/**
	 * Maps Surface.ROTATION_0 to −π and ROTATION_90 to −π/2. Any other rotation keeps the value
	 * passed in.
	 */
	private double calcCorrectAngle(double correctAngle) {
		//turn the protractor according to the device rotation
		switch(mOrientation) {
		case Surface.ROTATION_0:
			correctAngle = -Math.PI;
			break;
		case Surface.ROTATION_90:
			correctAngle = -Math.PI / 2;
			break;
		default:
			break;
		}
		return correctAngle;
	}

	/**
	 * Tell the view the current orientation of the device. 
	 * 
	 * @param orientation the current orientation of the device
	 */
	public void setOrientation(int orientation) {
		mOrientation = orientation;
	}

	/**
	 * Getter for the SensorEventListener used for this view.
	 * 
	 * @return the implementation of the SensorEventListener
	 */
	public SensorEventListener getSensorEventListener() {
		return mProtractorListener;
	}

	/**
	 * Decodes the measure spans and creates the paint objects
	 */
	private void init() {
		//convert DIP to PX
		mDegreeTextBorderSpan = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mDegreeTextBorderSpan, getResources().getDisplayMetrics());
		mCenterFromBottomSpan = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mCenterFromBottomSpan, getResources().getDisplayMetrics());
		mScalaSpan = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mScalaSpan, getResources().getDisplayMetrics());
		mScalaStop1 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mScalaStop1, getResources().getDisplayMetrics());
		mScalaStop2 = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mScalaStop2, getResources().getDisplayMetrics());
		mScalaPosSpan = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mScalaPosSpan, getResources().getDisplayMetrics());
		mInnerColorScalaSpan = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 
				mInnerColorScalaSpan, getResources().getDisplayMetrics());
		//set the layer to software rendering
		setLayerToSW(this);		
		//enable onDraw for this layout
		setWillNotDraw(false);

		//initialize sensoreventlistener
		mProtractorListener = new ProtractorListener();

		//initialize paint object for compass face
		mFacePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFacePaint.setStyle(Paint.Style.FILL);
		//initialize paint object for the degree text
		mTextDegreePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextDegreePaint.setColor(Color.WHITE);
		mTextDegreePaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 25, getResources().getDisplayMetrics()));

		//initialize paint object for the scala values 
		mTextScalaPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mTextScalaPaint.setStrokeWidth(0);
		
		mWarning = BitmapFactory.decodeResource(getResources(),
				R.drawable.warning_high_density);
		handler = new Handler();

	}

	/**
	 * Draws the background of the view to a bitmap
	 * 
	 * @return Bitmap	the background object
	 */
	@SuppressWarnings("unused")
	private Bitmap makeBackground() {

		// Draws the static dial into a bitmap the size of the view, so it must be rebuilt whenever
		// the size changes.
		int centerX = getWidth() / 2;
		int centerY = (int) (getHeight() - mCenterFromBottomSpan);

		int maxRadius = (int) Math.min(getWidth() / 2, getHeight() - mCenterFromBottomSpan);

		LinearGradient backgroundGradient = new LinearGradient(0, 0, getWidth(), getHeight(), BLACK, GREY, Shader.TileMode.CLAMP);
		LinearGradient backgroundGradient2 = new LinearGradient(0, 0, getWidth(), getHeight(), GREY,BLACK,  Shader.TileMode.CLAMP);

		int[] radialGradientColors = {GREY, BLACK};
		//the radial gradient positions
		float[] radialGradientValues = {0.8f, 1f};
		RadialGradient backgroundGradient3 = new RadialGradient(
				centerX, //x
				centerY, //y
				maxRadius, //the radius
				radialGradientColors,
				radialGradientValues, 
				Shader.TileMode.CLAMP);


		Paint p = new Paint();
		p.setDither(true);
		p.setAntiAlias(true);
		p.setShader(backgroundGradient);
		//width and height of the bitmap
		Bitmap background = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
		//canvas to draw the bitmap on
		Canvas c = new Canvas(background);
		//draw the compass background according to current size
		c.drawCircle(centerX, centerY, maxRadius, p);

		p.setShader(backgroundGradient2);
		// Three concentric circles, inset by 0, 12 and 20 dip, give a layered bevel effect.
		c.drawCircle(centerX, centerY, maxRadius - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, getResources().getDisplayMetrics()), p);

		p.setShader(backgroundGradient3);
		c.drawCircle(centerX, centerY, maxRadius - TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics()), p);

		p.setShader(null);

		p.setStyle(Paint.Style.STROKE);

		//innerer ring
		c.drawCircle(centerX, centerY, maxRadius - mScalaSpan, p);

		//draw scales
		for (int i = -120; i <= 120; i += 5) {
			double angle = (i * Math.PI) / 180;
			//outSpan returns the size of the out-stop-rectangle
			double outSpan;
			// make every 10°-stop bigger (mScalaStop1)
			if (i % 10 == 0)
				outSpan = mScalaStop1;
			else 
				outSpan = mScalaStop2;
			float startX = (float) (getWidth() / 2 + Math.sin(angle) * (maxRadius-mScalaSpan));
			float startY = (float) (getHeight()-mCenterFromBottomSpan - Math.cos(angle) * (maxRadius-mScalaSpan));
			float stopX = (float) (getWidth() / 2 + Math.sin(angle) * (maxRadius-mScalaSpan+outSpan));
			float stopY = (float) (getHeight()-mCenterFromBottomSpan - Math.cos(angle) * (maxRadius-mScalaSpan+outSpan));

			//draw the scala
			c.drawLine(startX, startY, stopX, stopY, p);
		}

		/*get the scala text */
		int[] gradScala = {7,45,60};
		// The label angles do not use this correction value.
		double correctAngle = calcCorrectAngle(0);
		p.setColor(Colors.P_GREYDARK);
		p.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, getResources().getDisplayMetrics()));
		//draw every scala value on both sides
		for (int grad : gradScala) {
			String gradText = Integer.toString(grad);
			p.getTextBounds(gradText, 0, gradText.length(), bounds);  			//get gradText Boundings to bounds
			double angle = (grad * Math.PI) / 180;								//get angle in rad
			// Labels sit 5 dip beyond the long tick marks.
			double radius = maxRadius - mScalaSpan + mScalaStop1 + TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, getResources().getDisplayMetrics());

			c.save();

			c.translate((float) (getWidth() / 2 + Math.sin(angle) * radius)//x cord 
					, (float) (getHeight()-mCenterFromBottomSpan - Math.cos(angle) * radius));						//y cord 
			c.rotate((float) ((angle * 180) / Math.PI));

			c.translate(-bounds.width() / 2, 0);		

			c.drawText(gradText, 0, 0, p);							
			c.restore();
			// Mirrors the label on the other side of vertical (360° − grad).
			angle = ((360 - grad) * Math.PI) / 180;								//get angle in rad



			c.save();

			c.translate((float) (getWidth() / 2 + Math.sin(angle) * radius)//x cord 
					, (float) (getHeight()-mCenterFromBottomSpan - Math.cos(angle) * radius));						//y cord 
			c.rotate((float) ((angle * 180) / Math.PI));
			c.translate(-bounds.width() / 2, 0);

			c.drawText(gradText, 0, 0, p);							
			c.restore();
		}

		//set colored arc 
		//red for inclinations >= 60°, orange below 60°, yellow below 45°, green below 7°

		p.setStyle(Paint.Style.FILL);
		p.setColor(Colors.P_RED);
		c.drawCircle(centerX, centerY, maxRadius-mInnerColorScalaSpan, p);
		p.setStrokeCap(Paint.Cap.ROUND);
		p.setColor(Colors.P_ORANGE); 
		c.drawArc(new RectF(centerX - (maxRadius-mInnerColorScalaSpan),			//left-coord of left-top-corner
				centerY - (maxRadius-mInnerColorScalaSpan),						//top-coord of left-top-corner
				centerX + (maxRadius-mInnerColorScalaSpan),				//right-coord of right-bottom-corner
				centerY + (maxRadius-mInnerColorScalaSpan)),				//bottom-coord of right-bottom-corner
				210,							//start of arc (rotate clock-wise when positive
				120,	//sweep angle
				true, p);
		p.setColor(Colors.P_YELLOW);
		c.drawArc(new RectF(centerX - (maxRadius-mInnerColorScalaSpan),			//left-coord of left-top-corner
				centerY - (maxRadius-mInnerColorScalaSpan),						//top-coord of left-top-corner
				centerX + (maxRadius-mInnerColorScalaSpan),				//right-coord of right-bottom-corner
				centerY + (maxRadius-mInnerColorScalaSpan)),	 					//bottom-coord of right-bottom-corner
				225,										//start of arc (rotate clock-wise when positive
				90,                										//sweep angle
				true, p);
		p.setColor(Colors.P_GREEN);
		c.drawArc(new RectF(centerX - (maxRadius-mInnerColorScalaSpan),			//left-coord of left-top-corner
				centerY - (maxRadius-mInnerColorScalaSpan),						//top-coord of left-top-corner
				centerX + (maxRadius-mInnerColorScalaSpan),				//right-coord of right-bottom-corner
				centerY + (maxRadius-mInnerColorScalaSpan)),				//bottom-coord of right-bottom-corner
				263,							//start of arc (rotate clock-wise when positive
				14,					//sweep angle
				true, p);


		return background;
	}

	/**
	 * Applies the layer change only on API 11 and above and never in the layout editor.
	 */
	private void setLayerToSW(View v) {
		if (!v.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(ProtractorView.LAYER_TYPE_SOFTWARE, null);
		}
	}

	@SuppressWarnings("unused")
	private void setLayerToHW(View v) {
		if (!v.isInEditMode() && Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
			setLayerType(ProtractorView.LAYER_TYPE_HARDWARE, null);
		}
	}

	/**
	 * Reflects angles above π, so the result covers 0 to π for inputs in 0 to 2π. Negative inputs
	 * are returned unchanged.
	 */
	private double calcAngle(double angle) {
		return (angle > Math.PI) ? (Math.PI * 2) - angle : angle;
	}

	

	/**
	 * Turns each accelerometer reading into the current angle and redraws.
	 */
	private class ProtractorListener implements SensorEventListener {
		public void onAccuracyChanged(Sensor sensor, int accuracy) {
		}

		public void onSensorChanged(SensorEvent event) {
			// Direction of the measured acceleration (upwards at rest), counter-clockwise from the
			// device's top edge, turned into the screen's frame by the display rotation.
			int rotation = ((WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE))
					.getDefaultDisplay().getRotation();
			double angle = Math.atan2(-event.values[0], event.values[1]) + rotation * Math.PI / 2;
			// onDraw takes the orientation correction off again and expects 0 to 2π then.
			mCurrentAngle = (angle % (2 * Math.PI) + 2 * Math.PI) % (2 * Math.PI) + calcCorrectAngle(0);
			invalidate();
		}
	}
}
