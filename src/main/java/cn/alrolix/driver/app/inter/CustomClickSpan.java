/*
 * Highlights regex-matched stretches of a TextView's text as clickable spans with a chosen color,
 * underline and optional relative size. A CustomClickSpan is both the span that is drawn and
 * clicked and a template whose settings are copied into a fresh span for every match. SpanBuilder
 * applies several regex-to-template pairs at once, either into a TextView or into a returned
 * SpannableString. The static helpers do the same for one pattern or one literal string.
 */
package cn.alrolix.driver.app.inter;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CustomClickSpan extends ClickableSpan {
	public static class SpanBuilder {
		/**
		 * Keyed by regex source, so adding the same pattern twice keeps only the last template;
		 * HashMap gives no fixed order across keys.
		 */
		Map<String, CustomClickSpan> spanMap = new HashMap<>();

		public SpanBuilder addSpan(String regEx, CustomClickSpan span) {
			this.spanMap.put(regEx, span);
			return this;
		}

		/**
		 * A null TextView is left untouched. Each match of each key gets its own copy of that
		 * key's color, underline and listener, but not its text size. An invalid regex ends the
		 * loop, yet the text, with any spans added so far, is still set.
		 */
		public void build(TextView tvDetail, String detail) {
			if (tvDetail == null)
				return;
			if (this.spanMap == null || this.spanMap.size() < 0) {
				tvDetail.setText(detail);
				return;
			}
			// Without LinkMovementMethod the spans draw but get no taps; the transparent highlight
			// hides the press tint.
			tvDetail.setClickable(true);
			tvDetail.setHighlightColor(Color.TRANSPARENT);
			tvDetail.setMovementMethod(LinkMovementMethod.getInstance());
			SpannableString span = new SpannableString(detail);
			try {
				Iterator<String> iterator = spanMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Pattern pattern = Pattern.compile(key);
					Matcher matcher = pattern.matcher(span);
					while (matcher.find()) {
						int start = matcher.start();
						int end = matcher.end();
						// A new span per match is needed because setting one span object again on
						// the same text moves it, leaving only the last match styled. Example: key
						// "\\d+" on "Call 10086 or 10010" yields ranges 5-10 and 14-19, each with
						// its own span.
						CustomClickSpan aspan = spanMap.get(key);
						if (aspan != null) {
							span.setSpan(new CustomClickSpan(aspan.mHighLightColor, aspan.mUnderLine, aspan.mClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			tvDetail.setText(span);
		}

		/**
		 * Builds the same spans without touching any TextView, so the caller must enable tapping
		 * itself, for example with setClickable.
		 */
		public SpannableString buildToSpan(String detail) {
			SpannableString span = new SpannableString(detail);
			try {
				Iterator<String> iterator = spanMap.keySet().iterator();
				while (iterator.hasNext()) {
					String key = iterator.next();
					Pattern pattern = Pattern.compile(key);
					Matcher matcher = pattern.matcher(span);
					while (matcher.find()) {
						int start = matcher.start();
						int end = matcher.end();
						CustomClickSpan aspan = spanMap.get(key);
						if (aspan != null) {
							span.setSpan(new CustomClickSpan(aspan.mHighLightColor, aspan.mUnderLine, aspan.mClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
							// The default of 0 adds no size span; 1.5 draws the match at one and a
							// half times the base size.
							if (aspan.mTextSizeProportion > 0f)
								span.setSpan(new RelativeSizeSpan(aspan.mTextSizeProportion), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
						}
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			return span;
		}
	}

	public static class SpanBean {
		public String key;
		public CustomClickSpan span;

		public SpanBean() {
		}

		public SpanBean(String key, CustomClickSpan span) {
			this.key = key;
			this.span = span;
		}
	}

	public int mHighLightColor = Color.parseColor("#0086f6");
	public boolean mUnderLine = false;
	public OnClickListener mClickListener;
	public float mTextSizeProportion = 0f;

	public CustomClickSpan(int highlightcolor, boolean underline, OnClickListener listener) {
		this.mHighLightColor = highlightcolor;
		this.mUnderLine = underline;
		this.mClickListener = listener;
	}

	public CustomClickSpan(OnClickListener listener) {
		this.mClickListener = listener;
	}

	public CustomClickSpan(int highlightcolor) {
		this.mHighLightColor = highlightcolor;
	}

	/**
	 * Each setter returns this so a template can be set up in one chained expression.
	 */
	public CustomClickSpan setTextSize(float textSizeProportion) {
		mTextSizeProportion = textSizeProportion;
		return this;
	}

	public CustomClickSpan setHighLightColor(int mHighLightColor) {
		this.mHighLightColor = mHighLightColor;
		return this;
	}

	public CustomClickSpan setUnderLine(boolean mUnderLine) {
		this.mUnderLine = mUnderLine;
		return this;
	}

	public CustomClickSpan setClickListener(OnClickListener mClickListener) {
		this.mClickListener = mClickListener;
		return this;
	}

	/**
	 * Without a listener a tap on the span does nothing.
	 */
	@Override
	public void onClick(View widget) {
		if (mClickListener != null) {
			mClickListener.onClick(widget);
		}
	}

	/**
	 * Runs when the span is drawn and changes color and underline for the matched range only.
	 */
	@Override
	public void updateDrawState(@SuppressWarnings("NullableProblems") TextPaint ds) {
		try {
			ds.setColor(mHighLightColor);
			ds.setUnderlineText(mUnderLine);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * 设置文本内容高亮，且可以响应点击时间
	 * @param tvDetail 内容显示控件
	 * @param detail 内容字符串
	 * @param regEx 需要高亮的文本字符串正则表达式
	 * @param listener 响应点击事件
	 */
	public static void setTextHighLightWithClick(TextView tvDetail, String detail, String regEx, OnClickListener listener) {
		tvDetail.setClickable(true);
		tvDetail.setHighlightColor(Color.TRANSPARENT);
		tvDetail.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString span = new SpannableString(detail);
		try {
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(span);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				span.setSpan(new CustomClickSpan(listener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvDetail.setText(span);
	}

	/**
	 * 设置文本内容高亮，且可以响应点击时间
	 * @param tvDetail 内容显示控件
	 * @param detail 内容字符串
	 * @param regEx 需要高亮的文本字符串正则表达式
	 * @param span 修改请参考{@link SpanBuilder}
	 */
	public static void setTextHighLightWithClick(TextView tvDetail, String detail, String regEx, CustomClickSpan span) {
		// A null template falls back to the default color, no underline and no click action.
		if (span == null) {
			span = new CustomClickSpan(null);
		}
		tvDetail.setClickable(true);
		tvDetail.setHighlightColor(Color.TRANSPARENT);
		tvDetail.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString span2 = new SpannableString(detail);
		try {
			Pattern pattern = Pattern.compile(regEx);
			Matcher matcher = pattern.matcher(span2);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				span2.setSpan(new CustomClickSpan(span.mHighLightColor, span.mUnderLine, span.mClickListener), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		tvDetail.setText(span2);
	}

	public static void setHighLightSpan(TextView tvDetail, String detail, String markstr, int highlightColor, boolean isUnderline, OnClickListener clickListener) {
		if (tvDetail == null)
			return;
		//设置TextView可点击
		tvDetail.setClickable(true);
		tvDetail.setHighlightColor(Color.TRANSPARENT);
		tvDetail.setMovementMethod(LinkMovementMethod.getInstance());
		SpannableString span = new SpannableString(detail);
		Pattern pattern;
		Matcher matcher;
		try {
			// Pattern.quote makes markstr match literally, so "1.5" matches only "1.5", not "105";
			// a null markstr becomes the text "null" through the concatenation.
			pattern = Pattern.compile(Pattern.quote(markstr + ""));
			// Offsets from the plain string fit span, since both hold the same characters.
			matcher = pattern.matcher(detail);
			while (matcher.find()) {
				int start = matcher.start();
				int end = matcher.end();
				CustomClickSpan what = new CustomClickSpan(highlightColor, isUnderline, clickListener);
				span.setSpan(what, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		tvDetail.setText(span);
	}

	/**
	 * Enables taps on spans already in the text, for example after buildToSpan.
	 */
	public static void setClickable(TextView tvDetail) {
		tvDetail.setClickable(true);
		tvDetail.setHighlightColor(Color.TRANSPARENT);
		tvDetail.setMovementMethod(LinkMovementMethod.getInstance());
	}
}
