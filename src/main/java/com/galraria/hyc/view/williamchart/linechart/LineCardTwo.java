/*
 * Drives a line chart card. show builds one smooth white line set from the label and value arrays
 * and sizes the y range from the largest value. It then plays a bounce animation whose end action
 * first runs the caller's action and then pins a tooltip over each inner point. update pushes the
 * current value array into set 0 and redraws, and dismiss animates the chart out before running
 * the given action. The arrays and avg come through setters and are read again on each call.
 */
package com.galraria.hyc.view.williamchart.linechart;

import android.animation.PropertyValuesHolder;
import android.content.Context;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.os.Build;
import android.view.View;
import android.widget.RelativeLayout;

import com.galraria.hyc.R;
import com.galraria.hyc.utils.MathUtils;
import com.galraria.hyc.view.williamchart.CardController;
import com.db.chart.Tools;
import com.db.chart.view.animation.Animation;
import com.db.chart.view.animation.easing.BounceEase;
import com.db.chart.model.LineSet;
import com.db.chart.model.Point;
import com.db.chart.view.AxisController;
import com.db.chart.view.Tooltip;
import com.db.chart.view.LineChartView;

import java.text.DecimalFormat;

public class LineCardTwo extends CardController {

	/** Instance of the chart, to access it when a new value is set. */
	private final LineChartView mChart;
	private Context mContext;
	/**
	 * Ten empty labels by default; the label count sets how many points show draws and where the
	 * line ends.
	 */
	private String[] mLabels = {"", "", "", "", "","", "", "", "", ""};
	/**
	 * All zeros by default, which makes show fall back to an axis top of 1.
	 */
	private float[] mValues = {0, 0, 0, 0, 0,0, 0, 0, 0, 0};

	/**
	 * Subtracted from each truncated value before it is scaled for its tooltip.
	 */
	private long avg;
	/**
	 * Kept in a field so the end action, built later in show, can run the caller's action.
	 */
	private Runnable mBaseAction;



	public LineCardTwo(RelativeLayout card,Context context) {
		super(card);
		mContext = context;
		mChart = (LineChartView) card.findViewById(R.id.lcv_fuel_charging);
	}

	@Override
	public void show(Runnable action) {
		super.show(action);

		// Data
		LineSet dataset = new LineSet(mLabels, mValues);
		dataset.setColor(Color.WHITE)
				.setThickness(
						Tools.fromDpToPx(0))
				.setSmooth(true)
				.beginAt(0)
				.endAt(mLabels.length);

		// Only inner points are recoloured; the first and last index are skipped, matching the
		// tooltip loop.
		for (int i = 1;i < mLabels.length - 1; i++){
			((Point)dataset.getEntry(i)).setColor(Color.WHITE);
		}

		mChart.addData(dataset);

		Paint thresPaint = new Paint();
		thresPaint.setColor(Color.parseColor("#0079ae"));
		thresPaint.setStyle(Paint.Style.STROKE);
		thresPaint.setAntiAlias(true);
		thresPaint.setStrokeWidth(Tools.fromDpToPx(0.75f));
		thresPaint.setPathEffect(new DashPathEffect(new float[]{10, 10},
				0));

		Paint whitePaint = new Paint();
		whitePaint.setColor(Color.parseColor("#ffffff"));
		whitePaint.setStyle(Paint.Style.STROKE);
		whitePaint.setAntiAlias(true);
		whitePaint.setStrokeWidth(Tools.fromDpToPx(0.75f));


		// The top of the y axis is the largest value plus a third, e.g. 30 gives 40; all-zero or
		// all-negative data leaves 0, so it is forced to 1 to keep a non-empty range.
		float max = 0;
		for (int i=0; i < mValues.length; i++) {
			if (max < mValues[i])
				max = mValues[i];
		}
		max = max + max/3;
		if (max == 0) {
			max = 1;
		}
		mChart.setBorderSpacing(Tools.fromDpToPx(0))
				.setXLabels(AxisController.LabelPosition.OUTSIDE)
				.setLabelsColor(Color.WHITE)
				.setYLabels(AxisController.LabelPosition.NONE)
				.setXAxis(false)
				.setYAxis(false)
				.setAxisBorderValues(0, (int) max
				);

		// Action run when the show animation ends
		mBaseAction = action;
		// Runs after the show animation, with the caller's action first and the tooltips after it.
		Runnable chartAction = new Runnable() {
			@Override
			public void run() {
				mBaseAction.run();

				// One tooltip per inner point; how its value compares with its two neighbours
				// picks the placement.
				for (int i = 1; i < mLabels.length-1; i++) {
					Tooltip tip = new Tooltip(mContext,R.layout.linechart_three_tooltip_two,R.id.value);
					float x = mValues[i];
					float lx;
					if (i > 0) {
						lx = mValues[i-1];
					} else {
						lx = 0;
					}
					float rx;
					if (i < mValues.length - 1) {
						rx = mValues[i+1];
					} else {
						rx = 0;
					}

					// Only a local minimum (lower than both neighbours) gets TOP_BOTTOM; every
					// other case, ties included, gets BOTTOM_TOP, and all cases centre
					// horizontally.
					if (x >=lx && x <rx) {
						tip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
						tip.setHorizontalAlignment(Tooltip.Alignment.CENTER);
						
					} else if (x < lx && x < rx) {
						//         0  @
						//         |  |
						//         @MSG
						tip.setVerticalAlignment(Tooltip.Alignment.TOP_BOTTOM);
						tip.setHorizontalAlignment(Tooltip.Alignment.CENTER);
						
					} else if (x > rx && x > lx) {
						//          0
						//          @
						//         MSG
						tip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
						tip.setHorizontalAlignment(Tooltip.Alignment.CENTER);
						
					} else if (x < lx && x >= rx) {
						//         0
						//         @
						//         MSG
						tip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
						tip.setHorizontalAlignment(Tooltip.Alignment.CENTER);
						
					} else {
						tip.setVerticalAlignment(Tooltip.Alignment.BOTTOM_TOP);
						tip.setHorizontalAlignment(Tooltip.Alignment.CENTER);
					}
					// A fixed 58 by 15 dp box, converted to pixels.
					int mWidth = (int)Tools.fromDpToPx(58);  //提示宽
					int mHeight = (int)Tools.fromDpToPx(15);   //提示高
					tip.setDimensions(mWidth, mHeight);

					// Enter and exit fade and scale between zero and full size over 200 ms,
					// pivoting at 15 dp across and the full 15 dp height.
					if(Build.VERSION.SDK_INT  >= Build.VERSION_CODES.ICE_CREAM_SANDWICH) {

						tip.setEnterAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 1),
								PropertyValuesHolder.ofFloat(View.SCALE_Y, 1f),
								PropertyValuesHolder.ofFloat(View.SCALE_X, 1f)).setDuration(200);

						tip.setExitAnimation(PropertyValuesHolder.ofFloat(View.ALPHA, 0),
								PropertyValuesHolder.ofFloat(View.SCALE_Y, 0f),
								PropertyValuesHolder.ofFloat(View.SCALE_X, 0f)).setDuration(200);

						tip.setPivotX(Tools.fromDpToPx(30) / 2);
						tip.setPivotY(Tools.fromDpToPx(15));

					}

					tip.setValueFormat(new DecimalFormat("#.##"));

					// The value passed is the point truncated to a long minus avg, e.g. 12.7 with
					// avg 10 gives 2, handed with 100 to MathUtils; the tip is anchored to the
					// entry area of point i in set 0.
					tip.prepare(mChart.getEntriesArea(0).get(i), MathUtils.scale2Long2Float((long)(mValues[i]) - avg, 100));

					mChart.showTooltip(tip, true);
				}
			}
		};

		// Animation
		Animation anim = new Animation()
				.setEasing(new BounceEase())
				.setEndAction(chartAction);
		mChart.show(anim);




	}

	@Override
	public void update() {
		super.update();
		// Tooltips from the last show are removed first, since they were placed for the old
		// values.
		mChart.dismissAllTooltips();
		if (firstStage){
			mChart.updateValues(0, mValues);
		} else {
			mChart.updateValues(0, mValues);
		}
		
		// Applies the values just pushed into set 0 to the drawn chart.
		mChart.notifyDataUpdate();


	}

	@Override
	public void dismiss(Runnable action) {
		super.dismiss(action);
		// The caller's action is the end action, so it runs only after the chart has animated out.
		Animation anim = new Animation().setStartPoint(1, 0.5f).setEndAction(action);
		mChart.dismiss(anim);
	}

	/**
	 * Replaces the reference; show reads it when called, so set labels before show.
	 */
	public void setmLabels(String[] mLabels) {
		this.mLabels = mLabels;
	}

	/**
	 * The tooltip loop reads this field when the animation ends, so values set in between are what
	 * the tooltips show.
	 */
	public void setmValues(float[] mValues) {
		this.mValues = mValues;
	}

	public String[] getmLabels() {
		return mLabels;
	}

	public float[] getmValues() {
		return mValues;
	}


	public long getAvg() {
		return avg;
	}

	public void setAvg(long avg) {
		this.avg = avg;
	}

}
