/*
 * Converts between rich text held in an Editable, where pictures are ImageSpans, and HTML or a
 * lighter tagged string. The parse methods run Jsoup, then walk the node tree recursively. Text is
 * appended as it is, br becomes a newline, and each img is rebuilt through Html.fromHtml with
 * MImageGetter, which loads the bitmap synchronously. The serialising methods sort the ImageSpans
 * by start position, escape the text between them and emit an img tag for each span. With block
 * images, parsing wraps each picture in newlines, and editableToHtml strips those newlines again.
 */
package com.renrevo.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.Editable;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Node;
import org.jsoup.nodes.TextNode;

public class EditableHtmlHelper {

	public static final String DEFAULT_HTML_SOURCE_PREFIX = "<div style=\"text-align: center; padding: 8px 0;\"><img src=\"";
	public static final String DEFAULT_HTML_SOURCE_SUFFIX = "\" /></div>";

	/**
	 * 从html中解析Editable
	 */
	public static Editable parseEditableFromHtml(Context context, String htmlString) {
		// A null input yields an empty, non-null Editable.
		Editable editable = new SpannableStringBuilder("");
		if (null != htmlString) {
			Document htmlSource = Jsoup.parse(htmlString);
			// Passing true surrounds every image with newlines so it sits on its own line.
			parseHtmlNodeToEditable(context, htmlSource, editable, true);
		}
		return editable;
	}

	/**
	 * 从string中解析一个Editable
	 */
	public static Editable parseEditableFromString(Context context, String htmlString) {
		Editable editable = new SpannableStringBuilder("");
		if (null != htmlString) {
			Document htmlSource = Jsoup.parse(htmlString);
			// Passing false inserts images inline with no extra newlines, which matches the output
			// of editableToString.
			parseHtmlNodeToEditable(context, htmlSource, editable, false);
		}
		return editable;
	}

	/**
	 * 将EditText转换为适合html发表的html，带上img标签（表情和图片）
	 * 
	 * @param htmlMap
	 *            这是一个binding的map，提供替代显示的键值
	 */
	public static String editableToHtml(Editable editable, HashMap<String, String> htmlMap) {
		if (null == editable) {
			return "";
		}

		StringBuilder htmlSource = new StringBuilder();

		// 生成span列表，并按照span的起始位置排序
		List<ImageSpan> imageSpans = Arrays.asList(editable.getSpans(0, editable.length(), ImageSpan.class));
		// Sorting is needed because subSequence(nextPosition, start) assumes the spans are visited
		// left to right.
		Collections.sort(imageSpans, new ImageSpanComparator(editable));

		int nextPosition = 0;
		for (ImageSpan imageSpan : imageSpans) {
			int start = editable.getSpanStart(imageSpan);
			// Steps back over the newlines that block parsing put before an image, but never past
			// nextPosition, so the range stays valid. For example, "ab\n[img]\n\ncd" yields "ab",
			// the image div, then "cd".
			while (start > 0 && editable.charAt(start - 1) == '\n' && start > nextPosition) {
				start--;
			}

			// Angle brackets are escaped, spaces become &nbsp; and newlines become <br/> so the
			// layout survives in HTML.
			htmlSource.append(editable.subSequence(nextPosition, start).toString()
					.replace("<", "&lt;").replace(">", "&gt;") // html编码
					.replace(" ", "&nbsp;").replace("\n", "<br/>"));
			// The span's source serves as a key into htmlMap, and the mapped value becomes the
			// published src.
			htmlSource.append(DEFAULT_HTML_SOURCE_PREFIX + htmlMap.get(imageSpan.getSource()) + DEFAULT_HTML_SOURCE_SUFFIX); // 插入图片

			nextPosition = editable.getSpanEnd(imageSpan);
			// Skips the newlines that block parsing put after an image, so they do not turn into
			// extra <br/> tags.
			while (nextPosition < editable.length() && editable.charAt(nextPosition) == '\n') {
				nextPosition++;
			}
		}

		if (nextPosition < editable.length()) {
			htmlSource.append(editable.subSequence(nextPosition, editable.length()).toString() // 都插入完成了就把剩下的文字全部加进去
					.replace("<", "&lt;").replace(">", "&gt;") // html编码
					.replace(" ", "&nbsp;").replace("\n", "<br/>"));
		}
		return htmlSource.toString();
	}

	/**
	 * 将edittext中的内容转换为string，用图片填充标签
	 */
	public static String editableToString(Editable editable) {
		if (null == editable) {
			return "";
		}

		StringBuilder htmlSource = new StringBuilder();

		// 生成span列表，并按照span的起始位置排序
		List<ImageSpan> imageSpans = Arrays.asList(editable.getSpans(0, editable.length(), ImageSpan.class));
		Collections.sort(imageSpans, new ImageSpanComparator(editable));

		int nextPosition = 0;
		for (ImageSpan imageSpan : imageSpans) {
			int start = editable.getSpanStart(imageSpan);

			// Unlike editableToHtml, this keeps newlines and spaces unchanged and escapes only
			// angle brackets.
			htmlSource.append(editable.subSequence(nextPosition, start).toString()
					.replace("<", "&lt;").replace(">", "&gt;")); // html编码

			// Writes the span's own source, so the string can be parsed back with
			// parseEditableFromString.
			htmlSource.append("<img src=\"" + imageSpan.getSource() + "\" />"); // 插入图片

			nextPosition = editable.getSpanEnd(imageSpan);
		}

		htmlSource.append(editable.subSequence(nextPosition, editable.length()).toString().replace("<", "&lt;").replace(">", "&gt;")); // 最后加上剩下的东西
		return htmlSource.toString();
	}

	private static void parseHtmlNodeToEditable(Context context, Node nodeNow, Editable editable, boolean blockImage) {
		List<Node> nodeList = nodeNow.childNodes();
		if (nodeList.size() > 0) {
			for (Node node : nodeList) {
				if (node instanceof TextNode) {
					// Appends the text node's whole text with the three entity strings turned back
					// into characters.
					appendText(editable, ((TextNode) node).getWholeText().replace("&nbsp;", " ").replace("&lt;", "<").replace("&gt;", ">"));// 如果是字符串的话
				}

				else if (node.nodeName().equals("img")) {
					if (blockImage) {
						appendText(editable, "\n");// 在图片上下添加一个换行
					}
					// The src attribute becomes the ImageSpan source, which the serialisers read
					// back through getSource.
					appendImage(context, editable, node.attr("src"));// 如果是图片的话
					if (blockImage) {
						appendText(editable, "\n\n");
					}
					continue;
				}

				else if (node.nodeName().equals("br")) {
					appendText(editable, "\n");
				}

				else { // 递归处理子节点
					// Other elements such as div or p add no breaks of their own; only their
					// children are appended.
					parseHtmlNodeToEditable(context, node, editable, blockImage);
				}
			}
		}
	}

	private static void appendImage(Context context, Editable editable, String imgSource) {
		if (TextUtils.isEmpty(imgSource)) {
			return;
		}
		Uri imgUri = Uri.parse(imgSource);
		// Only schemes starting with "http" or equal to "file" are accepted. Any other source is
		// dropped and leaves no trace in the text.
		if (imgUri != null && !TextUtils.isEmpty(imgUri.getScheme()) && (imgUri.getScheme().startsWith("http") || imgUri.getScheme().equals("file"))) {
			Spanned spanned = Html.fromHtml("<img src=\"" + imgSource.toString() + "\" />", new MImageGetter(context), null);
			editable.append(spanned);
		}
	}

	private static void appendText(Editable editable, String text) {
		editable.append(text);
	}

	public static class MImageGetter implements Html.ImageGetter {

		private Context mContext;

		public MImageGetter(Context context) {
			mContext = context;
		}

		@Override
		public Drawable getDrawable(String source) {
			Drawable drawable = null;
			Uri imgUri = Uri.parse(source);
			if (imgUri == null) {
				return drawable;
			}
			if (!TextUtils.isEmpty(imgUri.toString()) && !TextUtils.isEmpty(imgUri.getScheme())) {
				try {
					if (imgUri.getScheme().startsWith("http")) { // 加载网络图片
						// loadImageSync blocks until the image is loaded, so parsing HTML with
						// remote images blocks the calling thread.
						Bitmap bitmap = ImageLoader.getInstance().loadImageSync(imgUri.toString());
						drawable = new BitmapDrawable(bitmap);

						// 如果读取成功并且没有缓存就存一份
						if (bitmap != null) {
							try {
								// Writes the bitmap to the disk cache only when no file is cached
								// under that URL.
								File file = ImageLoader.getInstance().getDiskCache().get(imgUri.toString());
								if (null == file) {
									ImageLoader.getInstance().getDiskCache().save(imgUri.toString(), bitmap);
								}
							} catch (IOException e) {
								e.printStackTrace();
							}
						}
					} else if (imgUri.getScheme().equals("file")) { // 加载本地图片
						drawable = Drawable.createFromStream(mContext.getContentResolver().openInputStream(imgUri), source);
					}
				} catch (FileNotFoundException e) {
					e.printStackTrace();
				}
			}

			if (drawable == null) {
				return null;
			} else {
				// 按比例缩小到不超过250x400
				float sw = drawable.getIntrinsicWidth() / 250.0F;
				float sh = drawable.getIntrinsicHeight() / 400.0F;
				int w = drawable.getIntrinsicWidth();
				int h = drawable.getIntrinsicHeight();
				float s = Math.max(sw, sh);
				if (s > 1) {
					w = (int) (w / s);
					h = (int) (h / s);
				}
				drawable.setBounds(0, 0, w, h);
				return drawable;
			}
		}

	}

	private static class ImageSpanComparator implements Comparator<ImageSpan> {

		private Editable editable;

		public ImageSpanComparator(Editable editable) {
			this.editable = editable;
		}

		@Override
		public int compare(ImageSpan lhs, ImageSpan rhs) {
			// Orders spans by ascending start offset in the captured Editable, and spans with
			// equal starts compare equal.
			return editable.getSpanStart(lhs) - editable.getSpanStart(rhs);
		}
	}
}
