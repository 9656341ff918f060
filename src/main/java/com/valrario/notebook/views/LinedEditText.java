package com.valrario.notebook.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.valrario.notebook.R;

/**
 * An EditText that rules a line under each line of text, down to the bottom of the view, like
 * note paper.
 */
public class LinedEditText extends AppCompatEditText {
    private final Paint mPaint = new Paint();

    public LinedEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setColor(getResources().getColor(R.color.grey_divider));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int lineHeight = getLineHeight();
        int lines = Math.max(getLineCount(), getHeight() / Math.max(lineHeight, 1));
        int baseline = getLineBounds(0, null);
        for (int i = 0; i < lines; i++) {
            canvas.drawLine(0, baseline + 1, getWidth(), baseline + 1, mPaint);
            baseline += lineHeight;
        }
        super.onDraw(canvas);
    }
}
