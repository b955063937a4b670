/*
 * RelativeLayout whose height is computed from its measured width and a width-to-height ratio,
 * square by default at 1:1. setViewSizeProportion changes the ratio and requests a new layout, and
 * a zero in either value falls back to normal measurement.
 */
package com.example.finfs.xycz.View;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class SquareLayout extends RelativeLayout {

	private float widthProportion = 1;// 宽和长的比值
	private float heightProportion = 1;// 高和长的比值
	private Context context;

	public SquareLayout(Context context) {
		super(context);
		this.context = context;
	}

	public SquareLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public SquareLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * 设置该控件高度在宽度上的比例，
	 * 
	 * @param widthProportion
	 *            宽度的比例
	 * @param heightProportion
	 */
	public void setViewSizeProportion(float widthProportion,
			float heightProportion) {
		this.widthProportion = widthProportion;
		this.heightProportion = heightProportion;
		requestLayout();
	}

	/**
	 * Width 600 at ratio 4:3 gives a height of 600 × 3 / 4 = 450; both values then reach
	 * RelativeLayout as EXACTLY specs.
	 */
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		if (widthProportion != 0 && heightProportion != 0) {
			setMeasuredDimension(getDefaultSize(0, widthMeasureSpec),
					getDefaultSize(0, heightMeasureSpec));
			int width = getMeasuredWidth();
			heightMeasureSpec = (int) (width * heightProportion / widthProportion);
			MeasureSpec.makeMeasureSpec(width,
					heightMeasureSpec);
			widthMeasureSpec = MeasureSpec.makeMeasureSpec(width,
					MeasureSpec.EXACTLY);
			heightMeasureSpec = MeasureSpec.makeMeasureSpec(heightMeasureSpec,
					MeasureSpec.EXACTLY);
		}

		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
