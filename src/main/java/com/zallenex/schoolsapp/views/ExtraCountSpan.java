package com.zallenex.schoolsapp.views;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.text.style.ReplacementSpan;

import com.zallenex.schoolsapp.utils.StringHelper;

public class ExtraCountSpan extends ReplacementSpan{
	
    private final String COUNT_SUFFIX = ", +%d";
	
	private int count;
	
	private String text;

	public ExtraCountSpan (int count){
		this.count = count;
	}

	// Important for measuring size
	public int getSize(Paint paint, CharSequence text, int start, int end, Paint.FontMetricsInt fm) {

		// Measure dimensions of drawn text
		if (this.text == null){
			// The text is captured on the first measure only; later changes to the spanned text
			// are not picked up.
			this.text = text.toString();
		}

		if (fm != null) {
		    paint.getFontMetricsInt(fm);
		}
		//just use maximum char count, so that space will be allocated before view is drawn
		return textWidth(this.text + String.format(COUNT_SUFFIX, 100000), paint);

	}

	// Actual drawing of the span on canvas
	public void draw(Canvas canvas, CharSequence text, int start, int end, float x, int top, int y, int bottom, Paint paint) {
		
		String builtText = buildText(this.text, count, canvas, paint);

		// Draw the text with the specified paint
		canvas.drawText(builtText, 0, builtText.length(), x, y, paint);
	}
	
	/**
	 * Takes comma-separated names one at a time while the text plus ", +N" for the remaining count
	 * still fits the canvas. With count 3 and "A, B, C": "A, +2", then "A, B, +1", then "A, B, C".
	 */
	private String buildText(String text, int attendCount, Canvas canvas, Paint paint){
		String newText = "", attendByText = "";
		int viewWidth = canvas.getWidth();
		while(StringHelper.isValid(text)){
			//find comma
			int index = text.indexOf(',', 1);

			if (index == -1){
				attendByText += text;
				text = null;
			}
			else {				
				attendByText += text.substring(0, index);
				// The comma stays at the front of the rest; indexOf starts at 1 so the next pass
				// skips it.
				text = text.substring(index);
			}
			attendCount--;
			String countText = "";
			if (attendCount > 0){
				countText = String.format(COUNT_SUFFIX, attendCount);  
			}
			int width = textWidth(attendByText + countText, paint);
			
			if (width <= viewWidth)
				newText = attendByText + countText;
			else {
				// If even the first name does not fit, it is cut down and "..." goes before the
				// count.
				if (count - attendCount == 1){//only one
					newText = ellipsize (attendByText, "..." + countText, paint, viewWidth);		
				}
				break;
			}
		}
		return newText;
	}

	
	/** 
	* Width of the text on the given paint, rounded up to whole pixels.
	*/
	private int textWidth(String text, Paint paint) {
	    return (int) Math.ceil(paint.measureText(text));
	}

	private String ellipsize(String text, String postfix, Paint paint, int maxWidth){
		int width = textWidth(postfix, paint);
		
		// Removes one character at a time until the text and postfix fit within maxWidth.
		while(textWidth(text, paint) > maxWidth - width){
			text = text.substring(0, text.length() - 1);
		}
		return text + postfix;
	}
}
