/*
 * Draws a ring timer: a grey full circle overlaid by a teal arc that fills once per minute, an
 * expected-charge line below the centre, an elapsed-duration line above it and a divider between
 * them. startCountdown seeds a seconds counter from a minute count and starts a handler loop.
 * Every second the loop pushes the counter into setProgressNotInUiThread and then increments it;
 * stopTimer ends the loop.
 */
package com.galraria.hyc.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

public class CircleView extends View {
	private int maxProgress = 60;
	private int progress = 1;
	private int strokeWidth = 6;
	private String expectedCharges ="预计收费:0元" ;
	private String durationText ="0分" ;
	private boolean firstTick = true;
	private int allSecond=0;
	private boolean running=true;
	
	  /**
	   * The handler is bound to the thread that builds the view, normally the UI thread. Each tick
	   * reschedules itself one second later while running is true, so after stopTimer at most one
	   * pending tick still runs.
	   */
	  private Handler uiHandler = new Handler() {
	    public void handleMessage(Message msg) {
	      switch (msg.what) {
	        // 刷新界面
	        case 1:
		        setProgressNotInUiThread(allSecond);
	        	allSecond++;
	        	if(running)
	        	uiHandler.sendEmptyMessageDelayed(1, 1000);
	          break;
	        default:
	          break;
	      }
	    }
	  };
	
	public CircleView(Context context, AttributeSet attrs) {
		super(context, attrs);
		

	}
	
	
	RectF arcBounds = new RectF();
	 Paint paint = new Paint();
	public String formatDuration(Long timeLength) {
		Integer MSEC_PER_MIN = Integer.valueOf(1000) * 60;
		Integer MSEC_PER_HOUR = MSEC_PER_MIN * 60;
		Integer MSEC_PER_DAY = MSEC_PER_HOUR * 24;

		// For example, 3,723,000 ms gives day 0, hour 1 and min 2, so only hour and minute are
		// printed, each with its suffix; seconds are always dropped.
		Long day = timeLength / MSEC_PER_DAY, hour = (timeLength - MSEC_PER_DAY
				* day) / MSEC_PER_HOUR, min = (timeLength - MSEC_PER_DAY * day - MSEC_PER_HOUR
				* hour) / MSEC_PER_MIN;

		StringBuffer result = new StringBuffer();
		if (day > 0) {
			result.append(day + "天");
			result.append(hour + "时");
			result.append(min + "分");
		} else if (hour > 0) {
			result.append(hour + "时");
			result.append(min + "分");
		} else {
			result.append(min + "分");
		}
		return result.toString();
	}
	
	public void stopTimer(){
		running=false;
		firstTick = true;
	}
	
	public void startCountdown(String preRentTimeSecond,String prePayMoney) {
		this.running=true;
		this.firstTick = true;
		this.allSecond =Integer.valueOf(preRentTimeSecond)* 60;
		
		// A negative amount replaces the price with the alternative no-estimate text.
		expectedCharges=(Double.valueOf(prePayMoney)<0?"暂无预计收费":"预计收费:" + prePayMoney + "元");
		// allSecond is a whole number of minutes in seconds here, so this passes 1. The tick sent
		// right after redraws from allSecond.
		setProgressNotInUiThread(allSecond != 0 && allSecond % 60 != 0 ? allSecond:1);
		uiHandler.removeMessages(1);
		uiHandler.sendEmptyMessage(1);
    }

	public int getAllSecond() {
		return allSecond;
	}

	public String getExpectedCharges() {
		return expectedCharges;
	}

	public int getMaxProgress() {
		return maxProgress;
	}

	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		int cx = getWidth() / 2;
		// The centre sits 50 px above the view's middle and the radius is a third of the width, so
		// the view must be tall enough for that offset.
		int cy = getHeight() / 2 - 50;
		int r = getWidth() / 3;
		paint.setAntiAlias(true);
		paint.setColor(Color.parseColor("#282b2d"));
		canvas.drawColor(Color.TRANSPARENT);
		paint.setStrokeWidth(strokeWidth);
		paint.setStyle(Paint.Style.STROKE);

		arcBounds.left = cx - r;
		arcBounds.top = cy - r;
		arcBounds.right = cx + r;
		arcBounds.bottom = cy + r;

		paint.setColor(Color.parseColor("#282b2d"));
		canvas.drawArc(arcBounds, -90, 360, false, paint);

		paint.setColor(Color.parseColor("#5cceb2"));
		// The sweep runs clockwise from twelve o'clock: progress 15 of maxProgress 60 draws 90
		// degrees.
		canvas.drawArc(arcBounds, -90, 360 * ((float) this.progress / (float) this.maxProgress),
				false, paint);

		paint.setStrokeWidth(1);
		paint.setColor(Color.WHITE);
		String text = expectedCharges;
		int textHeight = (int) (cy * 0.15);
		paint.setTextSize(textHeight);
		int textWidth = (int) (paint.measureText(text, 0, text.length()));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(text, this.getWidth() / 2 - textWidth / 2, arcBounds.bottom - r / 2
				+ (textHeight / 2), paint);

		paint.setColor(Color.WHITE);
		int durationTextHeight = (int) (cy * 0.15);
		paint.setTextSize(durationTextHeight);
		int durationTextWidth = (int) (paint.measureText(durationText, 0, durationText.length()));
		paint.setStyle(Paint.Style.FILL);
		canvas.drawText(durationText, this.getWidth() / 2 - durationTextWidth / 2,
				arcBounds.top + r / 2 + (durationTextHeight / 2), paint);

		// 画线
		paint.setColor(Color.parseColor("#282b2d"));
		paint.setStrokeWidth(strokeWidth - 1);
		canvas.drawLine((float) (arcBounds.left + r * 0.2), arcBounds.top + r,
				(float) (arcBounds.right - r * 0.2), arcBounds.top + r, paint);
	}

	public void setAllSecond(int allSecond) {
		this.allSecond = allSecond;
	}
	public void setExpectedCharges(String expectedCharges) {
		this.expectedCharges = expectedCharges;
	}

	public void setMaxProgress(int maxProgress) {
		this.maxProgress = maxProgress;
	}

	public void setProgress(int progress) {
		this.progress = progress;
		invalidate();
	}
	public  void setProgressNotInUiThread(int second){
		// A multiple of 60 maps to 0 only on the first call after a start or stop; later ones map
		// to 60, so the ring shows full at each minute boundary. For example, starting at 120
		// gives 0, then 121 gives 1 and 180 gives 60.
		int sec=second%60;
		if (sec==0) {
			if (firstTick) {
				firstTick = false;
			}else{
				sec = 60;
			}
		}
		
		int progress = sec;
		this.progress = progress;
		this.durationText = formatDuration(Long.valueOf(second * 1000L));
		// Unlike invalidate in setProgress, postInvalidate may be called from any thread.
		postInvalidate();
	}

}
